/*
 * Shows a course's catalogue tab and the host's last-viewed entry. Loading runs in two chained
 * requests: initLook fetches the courseware's pay, join, state and timing values into fields, then
 * initKejainData fetches the catalogue and builds the list adapter from those fields. If initLook
 * fails, the catalogue still loads with the field values left from before; if it succeeds with
 * null data, nothing further loads. A reload is triggered by every onResume after the first, by an
 * activity result with code 12, and by tapping the error view. When the host reports "1", the
 * last-viewed entry appears in ll_liulan, and tapping it opens a viewer chosen by catalogType.
 * mXyKejainMuluMap keeps that title so setUserVisibleHint can restore the bars.
 */
package com.ixsarix.android.college.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.AliYunPlayerActivity;
import com.ixsarix.android.college.activity.XYHtmlPDFandTextActivity;
import com.ixsarix.android.college.activity.XYkeJianActivity;
import com.ixsarix.android.college.adapter.ViewPagerTabListviewFragmentAdpater;
import com.ixsarix.android.college.base.BaseFragment;
import com.ixsarix.android.college.domain.CoursewareInfo;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.XyKejainMulu;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktNoTokenApiFactory;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareCatalog;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareCatalogResponse;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.NoDoubleUtil;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.utils.SpUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 目录
 *
 */
public class ViewPagerTab1ListViewFragment extends BaseFragment {
    private View view;

    private Activity parentActivity;

    private ObservableListView listView;

    private List<XyKejainMulu> xyKejainMuluList = new ArrayList<XyKejainMulu>();

    public LoginInfo loginInfo = null;

    private ProcessResult processResult;

    private String courseid;

    private String state;

    private String dateCount;

    private String timeCoefficient;

    private int verifyTimes;

    private String ispay;

    private String isJoin;

    private String userid = null;

    private ViewPagerTabListviewFragmentAdpater viewPagerTabListviewFragmentAdpater;

    private String vourseware;

    private int bigCourseid;

    /**
     * The first onResume only raises this to 2, because onActivityCreated has already called
     * initLook. Every later onResume reloads.
     */
    private int isOnRum = 1; // 1表示第一次进入

    /**
     * Refreshed from the host on each catalogue load and passed as the "joinid" extra to every
     * viewer.
     */
    private String joinid;

    // 如果为1，说明正在参与课程
    private String isjoinCourse;

    /**
     * setUserVisibleHint does nothing until this is true.
     */
    private boolean isCreate = false;// 页面是否被初始化了？

    private LinearLayout fragment1LlProcResult;

    /**
     * In the shown code it holds only "liulan_title", present while the last content has a
     * non-empty content id.
     */
    private Map<String, Object> mXyKejainMuluMap = new HashMap<>();

    /**
     * Copied from the host once and passed straight to the adapter.
     */
    private int noHeadCheck;

    private CoursewareInfo coursewareInfo;

    private YktApi api;

    /**
     * Replaced only by a non-empty server list. After an empty response the previous list,
     * initially empty, is still handed to the new adapter.
     */
    private List<CoursewareCatalog> mCoursewareCatalogList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_listvie1, group, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isCreate = true;
        api = YktNoTokenApiFactory.get();

        parentActivity = getActivity();
        // These values are read once, here. The cast means the fragment works only inside
        // XYkeJianActivity.
        courseid = XYkeJianActivity.courseId;
        bigCourseid = ((XYkeJianActivity) parentActivity).bigCourstid; // 课程id
        noHeadCheck = ((XYkeJianActivity) parentActivity).noHeadCheck; // 是否展示分包
        processResult = ProcessResult.getInstants(getActivity());

        // The error/retry view belongs to the activity layout, not the fragment's own layout.
        // Tapping it reruns the whole two-step load.
        fragment1LlProcResult = (LinearLayout) getActivity().findViewById(R.id.fragment1_ll_procResult);

        fragment1LlProcResult.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initLook();
            }
        });

        listView = (ObservableListView) view.findViewById(R.id.scrollfragment1);
        listView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.container));

        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            listView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
        }

        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", getActivity());

        // The first load. onResume skips its first call so that this request is not duplicated.
        initLook();
    }

    private void initLook() {

        RxUtil.subscribeWithLife(api.getCoursewareById(courseid, SpUtil.getSpUtil(activity).get("elecId")), getActivity(),
                new HttpCallBack<ResponseResult<Courseware>>() {
                    @Override
                    public void onSuccess(ResponseResult<Courseware> courseware) {
                        Courseware courseware11 = courseware.data;
                        if (courseware11 != null) {
                            // These values are stored as strings so they can be passed as adapter
                            // arguments and extras. For example, a dateCount of 30 becomes "30".
                            ispay = String.valueOf(courseware11.getIsPay());
                            isJoin = String.valueOf(courseware11.getIsJoin());
                            state = String.valueOf(courseware11.getState());
                            verifyTimes = courseware11.getVerifyTimes();
                            dateCount = courseware11.getDateCount() + "";
                            timeCoefficient = courseware11.getTimeCoefficient() + "";


                            if (courseware11 != null) {

                                // Set to "1" only when isJoin is 1 and isPay is 3. Any other pair,
                                // such as join 1 with pay 2, leaves the previous value.
                                if (1 == courseware11.getIsJoin() && 3 == courseware11.getIsPay()) {
                                    isjoinCourse = "1";
                                }

                            }


                            // Called only after the fields above are set, so the adapter built in
                            // the next step sees current values.
                            initKejainData();

                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        // The catalogue still loads after a failure. The adapter then gets
                        // whatever status fields remain: null strings and zero verifyTimes on a
                        // first load.
                        initKejainData();
                    }
                });
    }

    private void initKejainData() {

        // Puts processResult into its -2 state before the request. A successful result hides it or
        // switches it to 2; a failure switches it to -10.
        processResult.showAlert(-2);

        RxUtil.subscribeWithLife(api.getCoursewareCatalogAndContent(courseid, SpUtil.getSpUtil(activity).get("elecId")), getActivity(),
                new HttpCallBack<ResponseResult<CoursewareCatalogResponse>>() {


                    @Override
                    public void onSuccess(ResponseResult<CoursewareCatalogResponse> courseware) {
                        CoursewareCatalogResponse mCoursewareCatalog = courseware.data;

                        // A missing response, a missing list and an empty list are all treated the
                        // same: the list is hidden and the error view is shown.
                        if (mCoursewareCatalog != null && mCoursewareCatalog.getCoursewareCatalogList() != null && mCoursewareCatalog.getCoursewareCatalogList().size() > 0) {
                            mCoursewareCatalogList = mCoursewareCatalog.getCoursewareCatalogList();
                            processResult.hideAlert();
                            listView.setVisibility(View.VISIBLE);
                            fragment1LlProcResult.setVisibility(View.GONE);

                        } else {
                            processResult.showAlert(2);
                            listView.setVisibility(View.GONE);
                            fragment1LlProcResult.setVisibility(View.VISIBLE);
                        }

                        joinid = ((XYkeJianActivity) getActivity()).getJoinid();
                        // A new adapter is built on every load, even after an empty response. It
                        // combines this fragment's status fields with static values from
                        // XYkeJianActivity.
                        viewPagerTabListviewFragmentAdpater = new ViewPagerTabListviewFragmentAdpater(verifyTimes, bigCourseid, isJoin, ispay, state,
                                getActivity(), mCoursewareCatalogList, dateCount, timeCoefficient, XYkeJianActivity.enrollCount, XYkeJianActivity.testType,
                                XYkeJianActivity.titileTopName, XYkeJianActivity.courseSmallName, XYkeJianActivity.courseSmallId, noHeadCheck, XYkeJianActivity
                                .needTip);
                        listView.setAdapter(viewPagerTabListviewFragmentAdpater);


                        // The last-viewed entry is handled only when the host reports "1".
                        // Otherwise the bars keep their current state.
                        if ("1".equals(((XYkeJianActivity) getActivity()).getVoursewareInfo())) {

                            // A last entry counts only if it has a non-empty content id. Its title
                            // is then shown on the host button and cached for setUserVisibleHint.
                            if (mCoursewareCatalog != null && mCoursewareCatalog.getLastContent() != null && !StringUtil.isEmpty(mCoursewareCatalog.getLastContent().getContentId())) {
                                ((XYkeJianActivity) getActivity()).ll_soucang.setVisibility(View.GONE);
                                ((XYkeJianActivity) getActivity()).ll_liulan.setVisibility(View.VISIBLE);
                                ((XYkeJianActivity) getActivity()).bt_liulanjilu.setText(mCoursewareCatalog.getLastContent().getTitle());
                                mXyKejainMuluMap.put("liulan_title", mCoursewareCatalog.getLastContent().getTitle());

                            } else {
                                // Removing the cached title stops setUserVisibleHint from showing
                                // an entry that no longer exists.
                                mXyKejainMuluMap.remove("liulan_title");
                                ((XYkeJianActivity) getActivity()).ll_soucang.setVisibility(View.VISIBLE);
                                ((XYkeJianActivity) getActivity()).ll_liulan.setVisibility(View.GONE);
                            }

                            ((XYkeJianActivity) getActivity()).ll_liulan.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Picks the viewer by catalogType: 3 opens html5, 1 opens pdf,
                                    // 2 opens vedio, and 0 opens html. Any other value does
                                    // nothing.
                                    if (3 == mCoursewareCatalog.getLastContent().getCatalogType()) {
                                        html5(mCoursewareCatalog.getLastContent().getContentId(), mCoursewareCatalog.getLastContent().getTitle(), mCoursewareCatalog
                                                .getLastContent().getFile());
                                    } else if (1 == mCoursewareCatalog.getLastContent().getCatalogType()) {
                                        pdf(mCoursewareCatalog.getLastContent().getContentId(), mCoursewareCatalog.getLastContent().getTitle(),
                                                mCoursewareCatalog.getLastContent().getFile());
                                    } else if (2 == mCoursewareCatalog.getLastContent().getCatalogType()) {
                                        // The type is passed as a string, so a video entry sends
                                        // "2" as the catalogType extra.
                                        vedio(mCoursewareCatalog.getLastContent().getContentId(), mCoursewareCatalog.getLastContent().getTitle(), mCoursewareCatalog
                                                .getLastContent().getFile(), String.valueOf(mCoursewareCatalog.getLastContent().getCatalogType()), "" + dateCount,
                                                "" + timeCoefficient);

                                    } else if (mCoursewareCatalog.getLastContent().getCatalogType() == 0) {
                                        AsyncHttpClient.log.i("上次浏览", "html");
                                        html(mCoursewareCatalog.getLastContent().getContentId(), mCoursewareCatalog.getLastContent().getTitle(), mCoursewareCatalog
                                                .getLastContent().getFile());
                                    }
                                }
                            });
                        }

                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        // On a network failure, the list is hidden and the error view is shown, so
                        // the user can tap it to retry.
                        processResult.showAlert(-10);
                        listView.setVisibility(View.GONE);
                        fragment1LlProcResult.setVisibility(View.VISIBLE);
                    }
                });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 12 triggers a reload. Exceptions from the reload are printed and
        // swallowed.
        if (resultCode == 12) {
            try {
                initLook();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (isOnRum == 1) {
            isOnRum = isOnRum + 1;
        } else {
            try {
                initLook();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Opens XYHtmlPDFandTextActivity with catalogType "1". Unlike html and html5, it sends no
     * dateCount, timeCoefficient or enrollCount extras. NoDoubleUtil blocks the launch during a
     * fast repeated tap.
     */
    private void pdf(String countid, String title, String file) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), XYHtmlPDFandTextActivity.class);
        try {
            intent.putExtra("courseFile", file);
            intent.putExtra("courseName", title);
            intent.putExtra("contentid", countid);
            intent.putExtra("courseid", courseid);
            intent.putExtra("joinid", joinid);
            intent.putExtra("catalogType", "1");
            intent.putExtra("needTip", XYkeJianActivity.needTip);
            if (!NoDoubleUtil.isFastDoubleClick()) {
                getActivity().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the same viewer with catalogType "0". It adds the timing, enrollment, test-type and
     * bigCourseid extras that pdf leaves out.
     */
    private void html(String countid, String title, String file) {
        Intent intent = new Intent();

        intent.setClass(getActivity(), XYHtmlPDFandTextActivity.class);
        try {
            intent.putExtra("courseFile", file);
            intent.putExtra("courseName", title);
            intent.putExtra("contentid", countid);
            intent.putExtra("courseid", courseid);
            intent.putExtra("joinid", joinid);
            intent.putExtra("catalogType", "0");
            intent.putExtra("dateCount", dateCount);
            intent.putExtra("bigCourseid", bigCourseid);
            intent.putExtra("timeCoefficient", timeCoefficient);
            intent.putExtra("enrollCount", XYkeJianActivity.enrollCount);
            intent.putExtra("testType", XYkeJianActivity.testType);
            intent.putExtra("titileTopName", XYkeJianActivity.titileTopName);
            intent.putExtra("needTip", XYkeJianActivity.needTip);
            if (!NoDoubleUtil.isFastDoubleClick()) {
                getActivity().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Launches AliYunPlayerActivity through the activity field with request code 807. The bundle
     * adds TITLE, URI (the file) and decode_type 1 to the intent's extras.
     */
    private void vedio(String countid, String title, String file, String type, String deteCount, String timeCoefficient) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", "自定义视频");
        bundle.putString("URI", file);
        bundle.putInt("decode_type", 1);
        intent.putExtra("contentid", countid);
        intent.putExtra("courseid", courseid);
        intent.putExtra("joinid", joinid);
        intent.putExtra("videoName", title);
        intent.putExtra("catalogType", type);
        intent.putExtra("dateCount", deteCount);
        intent.putExtra("timeCoefficient", timeCoefficient);

        // Extras with the same key overwrite each other. "dateCount" ends up as the field value
        // rather than the deteCount parameter. "timeCoefficient" here is the parameter, which
        // shadows the field, so both puts store the same value.
        intent.putExtra("dateCount", dateCount);
        intent.putExtra("timeCoefficient", timeCoefficient);
        intent.putExtra("enrollCount", XYkeJianActivity.enrollCount);
        intent.putExtra("testType", XYkeJianActivity.testType);
        intent.putExtra("titileTopName", XYkeJianActivity.titileTopName);
        intent.putExtra("bigCourseid", bigCourseid);
        intent.putExtra("needTip", XYkeJianActivity.needTip);
        intent.putExtras(bundle);
        intent.setClass(getActivity(), AliYunPlayerActivity.class);
        if (!NoDoubleUtil.isFastDoubleClick()) {
            activity.startActivityForResult(intent, 807);
        }
    }

    /**
     * Used for catalogType 3. It sends the same extras as html, including catalogType "0", so the
     * viewer receives the same type for both.
     */
    private void html5(String countid, String title, String file) {

        Intent intent = new Intent();
        intent.setClass(getActivity(), XYHtmlPDFandTextActivity.class);
        try {

            intent.putExtra("courseFile", file);
            intent.putExtra("courseName", title);
            intent.putExtra("contentid", countid);
            intent.putExtra("courseid", courseid);
            intent.putExtra("joinid", joinid);
            intent.putExtra("dateCount", dateCount);
            intent.putExtra("timeCoefficient", timeCoefficient);
            intent.putExtra("enrollCount", XYkeJianActivity.enrollCount);
            intent.putExtra("testType", XYkeJianActivity.testType);
            intent.putExtra("titileTopName", XYkeJianActivity.titileTopName);
            intent.putExtra("bigCourseid", bigCourseid);
            intent.putExtra("catalogType", "0");
            intent.putExtra("needTip", XYkeJianActivity.needTip);
            if (!NoDoubleUtil.isFastDoubleClick()) {
                getActivity().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the host reports "1", the cached title decides which bar shows: ll_liulan if a
        // title is cached, ll_soucang otherwise. For any other value ll_soucang shows.
        if (isVisibleToUser && isCreate) {
            if ("1".equals(((XYkeJianActivity) getActivity()).getVoursewareInfo())) {
                if (mXyKejainMuluMap.get("liulan_title") != null && !StringUtil.isEmpty(mXyKejainMuluMap.get("liulan_title").toString())) {
                    ((XYkeJianActivity) getActivity()).ll_soucang.setVisibility(View.GONE);
                    ((XYkeJianActivity) getActivity()).ll_liulan.setVisibility(View.VISIBLE);
                } else {
                    ((XYkeJianActivity) getActivity()).ll_soucang.setVisibility(View.VISIBLE);
                    ((XYkeJianActivity) getActivity()).ll_liulan.setVisibility(View.GONE);
                }
            } else {
                ((XYkeJianActivity) getActivity()).ll_soucang.setVisibility(View.VISIBLE);
                ((XYkeJianActivity) getActivity()).ll_liulan.setVisibility(View.GONE);
            }

        }
    }


}
