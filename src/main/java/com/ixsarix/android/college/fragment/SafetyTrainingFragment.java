/*
 * Shows one safety-training course's courseware list in a tab page and handles courses that answer
 * with a password prompt. onActivityCreated reads the course id and name from the arguments,
 * attaches the adapter to courseWaresListFenye and calls lazyLoad, which requests page 1 through
 * searchCourseId. searchHandlerText either appends the returned courseware to that shared list or
 * sets isPass and opens the password popup in writePass. A correct password reloads page 1, and
 * onHiddenChanged reopens the popup whenever the page is shown again while isPass is set.
 */
package com.ixsarix.android.college.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.LoginActivity;
import com.ixsarix.android.college.adapter.SearchListViewAdpater;
import com.ixsarix.android.college.base.BaseViewpagerFragment;
import com.ixsarix.android.college.domain.CourseSafeTrain;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.netapi.XYSearchCourseApi;
import com.ixsarix.android.college.netapi.XyHomeDataApi;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.widget.HeighListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SafetyTrainingFragment extends BaseViewpagerFragment {
    private CourseSafeTrain mCourseSafeTrain;
    private PullToRefreshScrollView mScrollView;
    private HeighListView pull_to_refresh_listview;
    private View view;
    /**
     * Backing list shared with the adapter; it is changed only in place (clear/addAll), so the
     * adapter keeps seeing the same list object.
     */
    private List<Courseware> courseWaresListFenye = new ArrayList<>();
    private SearchListViewAdpater searchListViewAdpater;
    /**
     * Total item count reported by the last successful search response.
     */
    private int count;
    /**
     * Page number of the last request; 1 means a fresh load that replaces the list.
     */
    private int rows = 1;
    /**
     * Used only to work out the page count locally; it is not passed to the search request.
     */
    private int pageSize = 10;
    private ProcessResult processResult;
    private PopupWindow needPassPop;
    private PopupWindow kPopWindow;
    private String courseIds;
    private LinearLayout ll_procResult;
    private boolean isPrepared;
    /**
     * 标志位，标志已经初始化完成
     */
    private boolean mHasLoadedOnce;
    private String courseName;
    private boolean isPass = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_safety_traing, container, false);
        pull_to_refresh_listview = (HeighListView) view.findViewById(R.id.pull_to_refresh_listview);
        processResult = ProcessResult.getInstants(activity);
        //listview 不抢占焦点
        pull_to_refresh_listview.setFocusable(false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() must be non-null and carry the "CourseSafeTrain", "courseId" and "name"
        // entries.
        mCourseSafeTrain = (CourseSafeTrain) bundle.getParcelable("CourseSafeTrain");
        courseIds = bundle.getString("courseId");
        courseName = bundle.getString("name");
        showToast(courseName);
        // Emptied before the adapter is built, so the adapter starts from an empty list.
        courseWaresListFenye.clear();
        initView();
        isPrepared = true;
        lazyLoad();
    }

    private void initView() {
        searchListViewAdpater = new SearchListViewAdpater(getActivity(), courseWaresListFenye);
        pull_to_refresh_listview.setAdapter(searchListViewAdpater);
    }


    TextHttpResponseHandler searchHandlerText = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            processResult.hideAlert();
            showToast("服务器异常!");
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            processResult.hideAlert();

            try {
                // The parsed map supplies "rs" (result code), "courseMap" (this page's courseware)
                // and "count".
                Map<String, Object> courseMap = XYSearchCourseApi.initCourseSearchIsParse(s);
                List<Courseware> courseWaresList = (List<Courseware>) courseMap.get("courseMap");
                // Codes 1010 or 1011 leave the list untouched and route to the password popup,
                // which opens only when this page is visible; otherwise onHiddenChanged shows it
                // later.
                if (courseMap.get("rs").toString().equals("1010") || courseMap.get("rs").toString().equals("1011")) {
                    isPass = true;
                    if (getUserVisibleHint()) {
                        writePass();
                    }
                } else {
                    // A page-1 response replaces earlier items; later pages are appended.
                    if (rows == 1) {
                        courseWaresListFenye.clear();
                    }
                    count = Integer.parseInt(courseMap.get("count").toString());
                    if (count <= 0) {
                        // A zero or negative count shows the ProcessResult alert in state 2
                        // instead of changing the list.
                        processResult.showAlert(2);
                    } else {
                        int pageCount;
                        // Example: count 25 gives 25 % 10 = 5, which is not below 10, so pageCount
                        // = 25 / 10 + 1 = 3; count 7 gives 1 and count 20 gives 2.
                        if (count % pageSize == 0) {
                            pageCount = count / pageSize;
                        } else if (count < pageSize) {
                            pageCount = 1;
                        } else {
                            pageCount = count / pageSize + 1;
                        }
                        // Items are appended only for a page within range, and only then is
                        // mHasLoadedOnce set, which stops lazyLoad from requesting again.
                        if (rows <= pageCount) {
                            courseWaresListFenye.addAll(courseWaresList);
                            searchListViewAdpater.notifyDataSetChanged();
                            mHasLoadedOnce = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Records the page in this.rows before sending, so the handler can decide between clearing and
     * appending when the response arrives.
     */
    public void searchCourseId(int rows) {
        this.rows = rows;
        try {
            String userid = null;
            // user is inherited; without a logged-in user the request goes out with a null user
            // id.
            if (user != null) {
                userid = user.getUserId();
            }
            // Alert state -2 stays up until either callback of searchHandlerText calls hideAlert.
            processResult.showAlert(-2);
            XYSearchCourseApi.initCourseSearch(userid, courseIds, "", "", 0, rows, searchHandlerText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复背景
     */
    private void toumingd() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Undoes the 0.4 alpha that writePass applies to the activity window.
        lp.alpha = 1f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reopens the password popup each time the page is shown again while the course is still
        // marked isPass.
        if (!hidden && isPass) {
            writePass();
        }
    }

    @Override
    protected void lazyLoad() {
        // Loads page 1 only until one successful page has been added to the list.
        if (!mHasLoadedOnce) {
            searchCourseId(1);
        }
    }

    private void writePass() {
        // With a logged-in user a password popup is built; otherwise LoginActivity is started with
        // request code 0.
        if (user != null) {
            user.getUserId();
            View contentView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.activity_need_pass, null);
            // A new focusable popup is created on each call, and needPassPop points to the latest
            // one.
            needPassPop = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ColorDrawable cd = new ColorDrawable(0x000000);

            WindowManager.LayoutParams lp = getActivity().getWindow()
                    .getAttributes();
            // Dims the whole activity window; every dismissal path calls toumingd to restore alpha
            // 1.
            lp.alpha = 0.4f;
            getActivity().getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getActivity().getWindow().setAttributes(lp);

            needPassPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 设置模式，和Activity的一样，覆盖，调整大小。
            needPassPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            // The anchor comes from the activity's layout, not the popup, so the host activity
            // must contain the need_pass_kj view.
            needPassPop.showAsDropDown(getActivity().findViewById(R.id.need_pass_kj), 0, 0);
            needPassPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    needPassPop.dismiss();
                    toumingd();
                }
            });

            final EditText pass = (EditText) contentView.findViewById(R.id.course_pass);
            TextView tv_quxiao = (TextView) contentView.findViewById(R.id.tv_quxiao);
            tv_quxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    needPassPop.dismiss();
                    toumingd();
                }
            });
            TextView tv_queren = (TextView) contentView.findViewById(R.id.tv_queren);
            tv_queren.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String coursePass = pass.getText().toString().trim();
                    // A trimmed empty password shows a hint toast and sends no request.
                    if (coursePass.equals("")) {
                        showToast(getResources().getString(R.string.course_pass));
                    } else {
                        try {
                            XyHomeDataApi.getCoursePiv(courseIds, user.getUserId(),
                                    coursePass, new TextHttpResponseHandler() {
                                        @Override
                                        public void onFailure(int statusCode,
                                                              Header[] headers, String responseString,
                                                              Throwable throwable) {
                                        }

                                        @Override
                                        public void onSuccess(int statusCode,
                                                              Header[] headers, String responseString) {
                                            Map<String, Object> reaponseMap = null;
                                            try {
                                                reaponseMap = XyHomeDataApi.getCoursePivIsParse(responseString);
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            int rs = Integer.parseInt(reaponseMap.get("rs").toString());
                                            // rs 1 reloads page 1, which clears and refills the
                                            // list, then closes the popup; any other code shows
                                            // the server's msg text.
                                            if (rs == 1) {
                                                searchCourseId(1);
                                                needPassPop.dismiss();
                                                toumingd();
                                            } else {
                                                showToast(reaponseMap.get("msg").toString());
                                            }
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
        }
    }
}
