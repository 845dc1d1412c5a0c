/*
 * Shows a training page: a list of courseware items with a header holding a practice button and an
 * exam button. Setup must run in order, because view lookup fills the fields that the listeners
 * and the first request rely on. The courseware request's handler shows either an empty-state
 * alert or a fresh list adapter. Pull-down refresh either logs in again from cached login data,
 * which ends by reloading the list, or asks for the list directly. The practice button loads a
 * course tree into a two-pane popup; picking a child course stores its id, searches it, and, if
 * the server demands a password, verifies it before opening the exercise screen with that id.
 */
package com.ixsarix.android.college.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.ExamFragmentMainActivity;
import com.ixsarix.android.college.activity.LoginActivity;
import com.ixsarix.android.college.activity.XYEnterTrainExamList;
import com.ixsarix.android.college.adapter.HeardGridAdpater2;
import com.ixsarix.android.college.adapter.SmallGridAdpater2;
import com.ixsarix.android.college.adapter.XYSearchFenleiListViewAdpater;
import com.ixsarix.android.college.adapter.XYSearchFenleiListViewAdpater2;
import com.ixsarix.android.college.base.BaseFragment;
import com.ixsarix.android.college.domain.LoginEDGInfo;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.MidRecommendspecialTrainingBean;
import com.ixsarix.android.college.domain.RecommendspecialTrainingBean;
import com.ixsarix.android.college.domain.TestCoursewareInfo;
import com.ixsarix.android.college.domain.children;
import com.ixsarix.android.college.netapi.ApiHttpClient;
import com.ixsarix.android.college.netapi.LoginEDianGongXYLogin;
import com.ixsarix.android.college.netapi.RecommendedSpecialTrainingApi;
import com.ixsarix.android.college.netapi.XYSearchCourseApi;
import com.ixsarix.android.college.netapi.XyHomeDataApi;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ElecApplication;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.utils.TagAliasOperatorHelper;
import com.ixsarix.android.college.widget.HeighListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.message.UmengRegistrar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.cookie.Cookie;

/**
 * 企业培训页面
 */

public class EntrTrainFragment extends BaseFragment {
    private LinearLayout ll_back;
    private ImageView viewXiti;
    private ImageView viewKaoshi;
    /**
     * Header layouts shown opposite to each other: a company id of "1" shows ll_no_injon, any
     * other shows ll_injon, and a non-empty list forces ll_injon visible.
     */
    LinearLayout llinjon;
    LinearLayout lloninjon;
    private PullToRefreshScrollView mRefreshScrollView;
    /**
     * Replaced by each successful list response with whatever the parser returned under
     * "midRecList", so it can become null after a parse.
     */
    private List<MidRecommendspecialTrainingBean> midRecommendspecialTrainingBeenList = new ArrayList<MidRecommendspecialTrainingBean>();
    private HeardGridAdpater2 heardGridAdpater;
    private SmallGridAdpater2 smallGridAdpater;
    private HeighListView smallListview;
    /**
     * Stays null until initData copies it from the inherited user; with no user the list request
     * is still sent with a null id.
     */
    private String userId = null;
    private final String bigCourse = "3"; //类型企业课件编号
    private List<RecommendspecialTrainingBean> recommendspecialTrainingBeanList;
    /**
     * Set in onCreate so that onHiddenChanged only reloads data once the fragment has been
     * created.
     */
    private boolean isCreate = false;
    /**
     * Bound to the thread that constructs the fragment; used only to delay the end of a pull-down
     * refresh.
     */
    private Handler mHandler = new Handler();
    private ProcessResult processResult;
    private LinearLayout home_ll_procResult;
    private TextView tv_topWode;
    private TextView tv_topHeadText;
    /**
     * Last login result: 1 means success and -2 shows the server message, while -10 and 500 are
     * set locally when the login response handler throws.
     */
    private int result = 1;
    /**
     * Push registration id, or the current time in milliseconds when no id is available.
     */
    private String deviceToken;
    private String remark; /*判断返回信息*/
    private LoginInfo loginInfo;

    // 课程编号
    private String courseIds;

    private List<TestCoursewareInfo> kechengPrentList; //从服务器拿到的父节点集合
    /**
     * Swapped whenever a left-hand parent is clicked; the right-hand click handlers index into
     * this field, so it must match the adapter currently on the right list.
     */
    private List<children> kechengChaildList; //当前选择父节点的子节点集合
    private ListView searchListFenleiLeft;
    private ListView searchListFenleiRight;
    private XYSearchFenleiListViewAdpater xYSearchFenleiListViewAdpater;
    private XYSearchFenleiListViewAdpater2 xYSearchFenleiListViewAdpater2;
    private PopupWindow needPassPop; //需要密码验证
    private PopupWindow kPopWindow;
    private View contentView;
    /**
     * Holds the same id as courseIds; it is the course id sent with the password check.
     */
    private String courseChildsId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_entr_train, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView because the lookups search the
        // activity's window.
        init();

    }

    /**
     * Order matters: initFindById assigns viewXiti, viewKaoshi and processResult, which
     * initListener and initData then use.
     */
    private void init() {
        initFindById();
        initListener();
        initData();
    }

    private void initFindById() {
        smallListview = (HeighListView) getActivity().findViewById(R.id.small_listview2);
        // The header is inflated without a parent and added to the list, so the two buttons scroll
        // together with the list rows.
        View view = getActivity().getLayoutInflater().inflate(R.layout.small_entr_head, null);
        viewXiti = (ImageView) view.findViewById(R.id.qypx_xiti);
        viewKaoshi = (ImageView) view.findViewById(R.id.qypx_kaoshi);
        llinjon = (LinearLayout)view.findViewById(R.id.ll_injon);
        lloninjon = (LinearLayout)view.findViewById(R.id.ll_no_injon);
        smallListview.addHeaderView(view);
        processResult = ProcessResult.getInstants(getActivity());
        home_ll_procResult = (LinearLayout) getActivity().findViewById(R.id.home_ll_procResult);
        tv_topWode = (TextView) getActivity().findViewById(R.id.tv_topWodeQiyePeixun);
        // With no user the two header layouts and the title keep their layout defaults.
        if(user!=null) {
            tv_topWode.setText(user.getCompanyId().equals("1") ? "企业培训" : user.getCompanyName());
            llinjon.setVisibility(user.getCompanyId().equals("1") ? View.GONE : View.VISIBLE);
            lloninjon.setVisibility(user.getCompanyId().equals("1") ? View.VISIBLE : View.GONE);
        }


    }

    private void initListener() {


        mRefreshScrollView = (PullToRefreshScrollView) getActivity().findViewById(R.id.entr_pull_to_refresh_listview);
        // Only pull-down does work; pull-up is an empty callback.
        mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ScrollView> refreshView) {


                // Keeps the spinner for 1500 ms, then completes it before starting the reload, so
                // the spinner does not wait for the network.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshScrollView.onRefreshComplete();


                        // A cached login object under "LOGININFO_OBJ" means the login path runs;
                        // on success it calls initData itself.
                        LoginEDGInfo loginInfoedg = (LoginEDGInfo)AppCache.getEDG("LOGININFO_OBJ",getActivity());
                        if (loginInfoedg != null) {
                            loginUserInfo(loginInfoedg);
                        }else{
                            try {
                                // Fallback path when nothing is cached: it asks for the same
                                // courseware list as initData, and failure to send shows alert
                                // -10.
                                RecommendedSpecialTrainingApi.getKejianActivity(bigCourse, userId, textHttpResponseHandler);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (processResult != null)
                                    processResult.showAlert(-10);
                            }
                        }

                    }
                }, 1500);

            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        //练习按钮的点击事件
        viewXiti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If user is null, the NullPointerException is caught and printed, and no popup
                // appears.
                try {
                    initCourseTree(user.getUserId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the exam list screen with no extras.
        viewKaoshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentLearning = new Intent(activity,XYEnterTrainExamList.class);
                startActivity(intentLearning);
            }
        });



    }





    /**
     * Only sends the request; the tree arrives later in handlerCourseTree.
     */
    private void initCourseTree(String userid) throws Exception {
        XYSearchCourseApi.initTestCourseTree(userid,handlerCourseTree);
    }
    /**
     * Parses the course tree: rs "1" with parents opens the popup, rs "1" with none gives a toast,
     * and any other rs shows the server's msg.
     */
    TextHttpResponseHandler handlerCourseTree =new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            try {
                Map<String,Object> map = XYSearchCourseApi.initTestCourseTreeRsPase3(s);
                if(map.get("rs").toString().equals("1")){
                    kechengPrentList = (List<TestCoursewareInfo>) map.get("kechengBeanList");
                    if(kechengPrentList.size()>0){
                        showKechengPopupWindow(kechengPrentList);
                    }else{
                        showToast("暂无习题!");
                    }
                }else {
                    Toast.makeText(getActivity(),map.get("msg").toString(),Toast.LENGTH_LONG).show();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows alert -2 before sending, so the user sees a state while waiting; the response goes to
     * textHttpResponseHandler. Also called on refresh, after login and when the fragment is shown
     * again.
     */
    private void initData() {
        processResult.showAlert(-2);
        if (user != null)
            userId = user.getUserId();
        try {
            RecommendedSpecialTrainingApi.getKejianActivity(bigCourse, userId, textHttpResponseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes a grid at 65 px per adapter item with 10 px margins on every side; for example, 5
     * items give a height of 5 × 65 = 325. It does nothing if the grid has no adapter, and the
     * cast requires the grid's layout params to be MarginLayoutParams.
     */
    public static void setGridview(GridView gridview,List<MidRecommendspecialTrainingBean> midRe){
        ListAdapter heardGridAdpater = gridview.getAdapter(); //得到GridView的适配器对象
        if (heardGridAdpater == null) //没数据的话在这种状态下
        {
            return;
        }

        //获得总行数
        int lines = midRe.size() % 2 == 1? midRe.size()/2 + 1 : midRe.size()/2;
        int totaHeight = 0;
        // Each item adds a fixed 65, whatever the number of columns.
        for (int i = 0; i < heardGridAdpater.getCount(); i++) //循环所有的条目一项一项的慢慢加高度
        {
            totaHeight += 65; //加上每一项的高度后赋值给总的高度
        }
        ViewGroup.LayoutParams params = gridview.getLayoutParams();

        params.height = totaHeight;
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        gridview.setLayoutParams(params);
    }
    /**
     * 回调
     */
    TextHttpResponseHandler textHttpResponseHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            processResult.showAlert(0);
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {


            try {
                Map<String, Object> recommendspecialTrainingBeanMap;
                recommendspecialTrainingBeanMap = RecommendedSpecialTrainingApi.getKejianActivityRsParse(s);
                midRecommendspecialTrainingBeenList = (List<MidRecommendspecialTrainingBean>) recommendspecialTrainingBeanMap.get("midRecList");

                // An empty or null list only changes the alert; the code below still builds an
                // adapter from that same list.
                if (midRecommendspecialTrainingBeenList == null || midRecommendspecialTrainingBeenList.size() == 0) {
                    processResult.showAlert(2);
                }else{
                    if (processResult != null)
                        processResult.hideAlert();
                    // Any non-empty result shows ll_injon regardless of company id.
                    llinjon.setVisibility(View.VISIBLE);
                    lloninjon.setVisibility(View.GONE);
                }


                //中推荐
                smallGridAdpater = new SmallGridAdpater2(getActivity(), midRecommendspecialTrainingBeenList,bigCourse);
                // A new adapter replaces the previous one on every response instead of updating
                // it.
                smallListview.setAdapter(smallGridAdpater);

            } catch (Exception e) {
                processResult.showAlert(0);
                e.printStackTrace();
            }
        }
    };

    /**
     * Puts the window alpha back to 1 after a popup has dimmed it; every popup close path calls
     * it, sometimes twice, and repeated calls leave the same alpha.
     */
    private void toumingd() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }
    /**
     * The user id comes from the cached LoginInfo and is null when nothing is cached; both callers
     * pass null sort type, filter 0, null keyword and row 0.
     */
    private void searchCourseId(String courseId, String stortype, int filterType, String keyWord, int rownum){
        try {
            String userid = null;
            LoginInfo loginInfo = (LoginInfo)AppCache.get("LOGININFO_OBJ",getActivity());
            if (loginInfo != null) {
                userid = loginInfo.getUserId();
            }
            XYSearchCourseApi.initCourseSearch(userid,courseId,keyWord,stortype,filterType,rownum,searchHandlerText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Title shown at the top of the course category popup.
     */
    private String ExerciseClassification = "请选择习题分类";
    private String ExerciseExplain = "";

    /**
     * Decides how to open the chosen course: rs 1010 or 1011 asks for a course password (or opens
     * login when there is no user), and any other rs opens the exercises at once.
     */
    TextHttpResponseHandler searchHandlerText = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

        }
        @SuppressLint("WrongConstant")
        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            try {

                Map<String,Object> map = XYSearchCourseApi.initCourseSearchIsParse(s);
                List courseMap = (List) map.get("courseMap");
                if (map.get("rs").toString().equals("1010") ||map.get("rs").toString().equals("1011")) {
                    if (user != null) {
                        user.getUserId();
                        // The password popup and the references to its fields are rebuilt on each
                        // such response.
                        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_need_pass, null);
                        needPassPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
                        needPassPop.setBackgroundDrawable(cd);
                        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                        // Dims the activity to 40% while the popup shows; toumingd restores it.
                        lp.alpha = 0.4f;
                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        getActivity().getWindow().setAttributes(lp);
                        // setSoftInputMode replaces the earlier value, so the second call keeps
                        // SOFT_INPUT_ADJUST_RESIZE with SOFT_INPUT_STATE_UNCHANGED; for
                        // kPopWindow below the later call leaves SOFT_INPUT_ADJUST_RESIZE.
                        needPassPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        needPassPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                        // Anchored below the activity's R.id.iv_purse view, looked up through the
                        // activity.
                        needPassPop.showAsDropDown(getActivity().findViewById(R.id.iv_purse), 0, 0);
                        // Closing by any route, including back or touching outside, also restores
                        // the window alpha.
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
                                // Cancel closes the popup and undims the window without sending
                                // anything.
                                needPassPop.dismiss();
                                toumingd();
                            }
                        });
                        TextView tv_queren = (TextView) contentView.findViewById(R.id.tv_queren);
                        // Confirm trims the input; an empty password only shows a hint, otherwise
                        // the password is checked for courseChildsId.
                        tv_queren.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String coursePass = pass.getText().toString().trim();
                                if (coursePass.equals("")) {
                                    showToast(getResources().getString(R.string.course_pass));
                                } else {
                                    try {
                                        XyHomeDataApi.getCoursePiv(courseChildsId, user.getUserId(), coursePass, new TextHttpResponseHandler() {
                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                                            }

                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                                                Map<String, Object> reaponseMap = null;
                                                try {
                                                    reaponseMap = XyHomeDataApi.getCoursePivIsParse(responseString);
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }

                                                // Only rs 1 opens the exercises and closes the
                                                // popup; otherwise the server msg is shown and the
                                                // popup stays open for another try.
                                                if (Integer.parseInt(reaponseMap.get("rs").toString()) == 1) {

                                                    simulationExercises();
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
                        // With no logged-in user the login screen opens instead, with request code
                        // 0.
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
                    }

                } else {
                    simulationExercises();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Builds a two-pane chooser: parents on the left and the children of the selected parent on
     * the right. It starts with parent 0 selected, so the list must not be empty; the only caller
     * checks the size first.
     */
    @SuppressLint("WrongConstant")
    private void showKechengPopupWindow(List<TestCoursewareInfo> kechengList) {
        kechengPrentList = kechengList;
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.wd_fenlei_grid_pop,null);
        kPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        searchListFenleiLeft = (ListView) contentView.findViewById(R.id.search_list_fenlei_left);
        searchListFenleiRight = (ListView) contentView.findViewById(R.id.search_list_fenlei_right);
        TextView tv_content_title = (TextView) contentView.findViewById(R.id.tv_content_title);
        tv_content_title.setVisibility(View.VISIBLE);
        TextView view1 = (TextView) contentView.findViewById(R.id.tv_content_explain);
        xYSearchFenleiListViewAdpater = new XYSearchFenleiListViewAdpater(getActivity(), kechengList);
        searchListFenleiLeft.setAdapter(xYSearchFenleiListViewAdpater);

        xYSearchFenleiListViewAdpater.setSelectedPosition(0);  //默认选中第一项
        xYSearchFenleiListViewAdpater.notifyDataSetChanged();

        if (kechengPrentList != null) {
            // The right pane starts with the children of the first parent, which matches the
            // default selection on the left.
            kechengChaildList = kechengPrentList.get(0).getChildrenList();
            //默认为第一项
            xYSearchFenleiListViewAdpater2 = new XYSearchFenleiListViewAdpater2(getActivity(), kechengChaildList);
            searchListFenleiRight.setAdapter(xYSearchFenleiListViewAdpater2);
            xYSearchFenleiListViewAdpater2.setSelectedPosition(0);//默认第一项
            tv_content_title.setText(ExerciseClassification);
            // Picking a child stores its id in courseIds and courseChildsId, closes the popup, and
            // then searches that course; the search response decides whether a password is needed.
            searchListFenleiRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {  //点击右边跳转事件
                    courseIds = kechengChaildList.get(position).getCourseId();
                    kPopWindow.dismiss();
                    toumingd();
                    courseChildsId = kechengChaildList.get(position).getCourseId();
                    searchCourseId(kechengChaildList.get(position).getCourseId(), null, 0, null, 0);
                }
            });
            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
            kPopWindow.setBackgroundDrawable(cd);
            // Dims the activity to 40% behind the popup, as the password popup does.
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 0.4f;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getActivity().getWindow().setAttributes(lp);

            // Switching parents moves the highlight, swaps kechengChaildList, puts a fresh adapter
            // on the right pane with item 0 selected, and attaches a click handler with the same
            // effect as the first one.
            searchListFenleiLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    xYSearchFenleiListViewAdpater.setSelectedPosition(position);
                    xYSearchFenleiListViewAdpater.notifyDataSetChanged();
                    kechengChaildList = kechengPrentList.get(position).getChildrenList();
                    xYSearchFenleiListViewAdpater2 = new XYSearchFenleiListViewAdpater2(getActivity(), kechengChaildList);
                    searchListFenleiRight.setAdapter(xYSearchFenleiListViewAdpater2);
                    xYSearchFenleiListViewAdpater2.setSelectedPosition(0);
                    searchListFenleiRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {     //点击右边跳转事件
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            courseIds = kechengChaildList.get(position).getCourseId();
                            kPopWindow.dismiss();
                            toumingd();
                            courseChildsId = kechengChaildList.get(position).getCourseId();
                            searchCourseId(kechengChaildList.get(position).getCourseId(), null, 0, null, 0);
                        }
                    });
                }
            });
            // A focusable popup and content view let the popup take key and touch input while it
            // is shown.
            kPopWindow.setFocusable(true);
            contentView.setFocusable(true); // 这个很重要
            contentView.setFocusableInTouchMode(true);
            // Touches outside the popup are not handled as outside touches.
            kPopWindow.setOutsideTouchable(false);
            kPopWindow.setBackgroundDrawable(new BitmapDrawable());
            kPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            kPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Anchored directly below the practice button in the list header.
            kPopWindow.showAsDropDown(viewXiti, 0, 0);
            kPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    kPopWindow.dismiss();
                    toumingd();
                }
            });
        }
    }
    /**
     * 点击模拟习题跳转
     */
    private void simulationExercises() {
        // All extras except courseid are fixed values; the result comes back with request code 0.
        Intent intent = new Intent(getActivity(), ExamFragmentMainActivity.class);  //跳转到ExamFragmentMainActivity 页面
        intent.putExtra("menuType", "exampleMain");
        intent.putExtra("inType", "exampleFragment");
        intent.putExtra("errorType", "1");
        intent.putExtra("testNo", "1");
        intent.putExtra("courseid", courseIds);
        intent.putExtra("enrollCount",0);
        intent.putExtra("bigCourseid",1);
        startActivityForResult(intent, 0);
    }
    /**
     * 登录电工学院信息
     *
     * @param loginEDGInfo
     */
    private void loginUserInfo(final LoginEDGInfo loginEDGInfo) {
        try {
            //获取注册成功后返回的deviceToken

            deviceToken = UmengRegistrar.getRegistrationId(getActivity());
            if (TextUtils.isEmpty(deviceToken)) {
                deviceToken = String.valueOf(new Date().getTime());
            }
            LoginEDianGongXYLogin.loginXY(getContext(), loginXYHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Processes the login reply: saves cookies and the push alias on success, then refreshes the
     * header and reloads the list, or shows a message.
     */
    private final TextHttpResponseHandler loginXYHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            try {
                Map<String, Object> map = LoginEDianGongXYLogin.loginXYRsParse(response);
                // The cast requires "rs" to be an Integer; a missing or different value lands in
                // the general catch and becomes 500.
                result = (Integer) map.get("rs");
                remark = (String) map.get("msg");
                if (result == 1) { //登录成功
                    loginInfo = (LoginInfo) map.get("loginInfo");
                    AsyncHttpClient client = ApiHttpClient.getHttpClient();
                    // Reads the client's cookie store from its HTTP context and joins the cookies
                    // as name=value pairs, each ending in ";"; for example, cookies a=1 and b=2
                    // give "a=1;b=2;".
                    CookieStore cookies = (CookieStore) client.getHttpContext().getAttribute("http.cookie-store");
                    if (cookies != null) {
                        //get cookie
                        StringBuffer tmpcookiessb = new StringBuffer();
                        for (Cookie c : cookies.getCookies()) {
                            tmpcookiessb.append(c.getName() + "=" + c.getValue()).append(";");
                        }
                        AppCache.getAppCache(getActivity()).put("cookie", tmpcookiessb.toString()); //set cookoe
                        // Reloads the cookie header from the value just cached, so later requests
                        // carry the new session.
                        ApiHttpClient.setCookie(ApiHttpClient.getCookie(ElecApplication.getInstance()));
                        //增加别名
                        Set<String> tags = null;
                        String alias = loginInfo.getUserId();
                        // An empty user id returns from onSuccess entirely, which skips the header
                        // update and initData below.
                        if (TextUtils.isEmpty(alias)) {
                            return;
                        }
                        boolean isAliasAction = true; //只处理别名操作
                        int action = 2;
                        // The request carries action 2 and the user id as alias, with
                        // isAliasAction set.
                        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                        tagAliasBean.action = action;
                        // The shared sequence number is increased before use, so each request gets
                        // a new number.
                        TagAliasOperatorHelper.sequence++;
                        if (isAliasAction) {
                            tagAliasBean.alias = alias;
                        } else {
                            tagAliasBean.tags = tags;
                        }
                        tagAliasBean.isAliasAction = isAliasAction;
                        TagAliasOperatorHelper.getInstance().handleAction(getContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
                    }
                } else if (result == -2) {
                    showToast(remark);
                }
            } catch (HttpHostConnectException e) {
                result = -10;
                e.printStackTrace();
            } catch (Exception e) {
                result = 500;
                e.printStackTrace();
            }
            // The branch uses result as set above, including values set by the catch blocks.
            if (result == 500 || result == -10) {
                showToast(getResources().getString(R.string.msg_abnormal_network));
            } else if (result == 1) {
                // Reloads the cached login info, writes it through AppCache.writeIsLoginContentXY
                // and calls toLogin; the local loginInfo declared next hides the field for the
                // rest of this block.
                loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ",getContext());
                AppCache.writeIsLoginContentXY(getActivity(), loginInfo);
                LoginInfo loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", getActivity());
                toLogin();
                if (loginInfo != null) {
                    tv_topWode.setText(loginInfo.getCompanyId().equals("1")?"企业培训":user.getCompanyName());
                     // The same company id rule as initFindById, now applied to the freshly cached
                     // login.
                     llinjon.setVisibility(loginInfo.getCompanyId().equals("1")?View.GONE:View.VISIBLE);
                    lloninjon.setVisibility(loginInfo.getCompanyId().equals("1")?View.VISIBLE:View.GONE);
                }
                // Reloads the courseware list for the logged-in user.
                initData();
            } else {
                // Any other result code, including -2, shows the server's message here.
                showToast(remark);
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isCreate) {
            //UI更新
            initData();
        }
    }
}
