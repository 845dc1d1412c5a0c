/*
 * Drives the home screen of a course app. onActivityCreated binds the views and wires their
 * listeners. It then shows any banner list cached on ElecApplication, requests the home data,
 * loads the entry pictures and reports a live user. The one handler initDataHondler fills the
 * public, hot and new-course grids and the banner from the parsed response map, and it serves the
 * first load, pull-to-refresh and the retry tap alike. loginInfo is re-read from AppCache in
 * initData, onResume and initMsgIsLook, and it gates the login-only entries and every statistic.
 * While the user is logged in, a Handler ticks once a second and adds online milliseconds to
 * SharedPreferences until an uploaded flag is set. onDestroy adds the whole seconds the fragment
 * lived to a second per-user total.
 */
package com.ixsarix.android.college.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.CoursewareDetailWebViewActivity;
import com.ixsarix.android.college.activity.LoginActivity;
import com.ixsarix.android.college.activity.NeedPassActivity;
import com.ixsarix.android.college.activity.NeedPassActivitySpecial;
import com.ixsarix.android.college.activity.ProjectdtailWebViewActivity;
import com.ixsarix.android.college.activity.RecommendedSpecialTraining;
import com.ixsarix.android.college.activity.SafetyTrainingActivity;
import com.ixsarix.android.college.activity.SignActivity;
import com.ixsarix.android.college.activity.SkillCertActivity;
import com.ixsarix.android.college.activity.XYAllCourseType;
import com.ixsarix.android.college.activity.XYMainFragmentActivity;
import com.ixsarix.android.college.activity.XYMsgList;
import com.ixsarix.android.college.activity.XYSearchCourse;
import com.ixsarix.android.college.activity.XYSearchCourseSpecial;
import com.ixsarix.android.college.activity.XYkeJianActivity;
import com.ixsarix.android.college.adapter.EntrusClassGridAdpater;
import com.ixsarix.android.college.adapter.HotClassGridAdpater;
import com.ixsarix.android.college.adapter.NewClassGridAdpater;
import com.ixsarix.android.college.adapter.PublicClassGrigViewAdpater;
import com.ixsarix.android.college.base.BaseFragment;
import com.ixsarix.android.college.domain.CoursePicMap;
import com.ixsarix.android.college.domain.HomePlayImg;
import com.ixsarix.android.college.domain.HotlList;
import com.ixsarix.android.college.domain.InitDataList;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.MsgList;
import com.ixsarix.android.college.domain.MsgListDB;
import com.ixsarix.android.college.domain.NewCourseList;
import com.ixsarix.android.college.domain.OvertList;
import com.ixsarix.android.college.netapi.XYMsgListApi;
import com.ixsarix.android.college.netapi.XYSearchCourseApi;
import com.ixsarix.android.college.netapi.XyHomeDataApi;
import com.ixsarix.android.college.utils.AdSlidingPlayView;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.DBUtilsMsgManager;
import com.ixsarix.android.college.utils.ElecApplication;
import com.ixsarix.android.college.utils.ImageLoaderHelper;
import com.ixsarix.android.college.utils.PermissionUtil;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.ToastCommom;
import com.ixsarix.android.college.utils.UrlUtil;
import com.ixsarix.android.college.widget.MyGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.socialize.utils.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Holds the views, lists, adapters and statistics state as fields because the many anonymous
 * listeners and HTTP callbacks below read and replace them long after the method that created them
 * has returned.
 */
public class XYHomeFragment extends BaseFragment {

    /*
    * 专项培训
    * 心考
     */
    private TextView tvSign;

    /**
     * The first two open RecommendedSpecialTraining with bgiCourseId "3" and "2"; ll_procResult
     * hosts the loading or error alert and retries the home request when tapped; the banner layout
     * launches or fetches the app named by packageName.
     */
    private LinearLayout weiTuoPeiXunOther, zhuanXiangPeiXunOther,
            ll_procResult, ll_fragment_xyhome2_body_banner;

    /**
     * The search box opens XYSearchCourseSpecial, the message row opens XYMsgList or the login
     * page, and the all-course-type row opens XYAllCourseType.
     */
    private RelativeLayout frHomeSearch, rlMsgList, ivAllvourseType;
    /**
     * The four entry images have their pictures replaced by updataImgView according to the code of
     * each server entry; iv_msg_islook is the unread-message marker that initMsgIsLook shows or
     * hides.
     */
    private ImageView xySkillCert,
            xy_skill_about, xy_skill_xinkao, ivSafetyTraining, iv_msg_islook;
    // 公开课
    private GridView publicClassGrid, entrusClassGrid, hotClassGrid,
            newClassGrid;
    //专属定制
    private MyGridView specialClassGrid;

    /**
     * Replaced on every successful home load; the public grid's click listener indexes it by the
     * clicked position, so it has to stay the same list the current adapter shows.
     */
    private List<OvertList> overtList;
    /**
     * Created in initData, which runs after init, so callbacks that can run before any load check
     * it for null before use.
     */
    private ProcessResult processResult;
    //公开课
    private PublicClassGrigViewAdpater publicClassGrigViewAdpater;
    //热点

    private List<HotlList> hotInfoList;
    /**
     * A new adapter is built on each successful load rather than updating the old one with new
     * data.
     */
    private HotClassGridAdpater hotClassGridAdpater;
    //最新上架
    private List<NewCourseList> newCourseList;
    private NewClassGridAdpater newClassGridAdpater;

    /**
     * Not built anywhere in this class, which is why initDataHondler's failure path checks it for
     * null first.
     */
    private EntrusClassGridAdpater entrusClassGridAdpater;

    /**
     * Only the pull-down gesture does anything; the pull-up callback is empty.
     */
    private PullToRefreshScrollView mRefreshScrollView;

    /**
     * Filled either from the application-wide cache in initPlay or from a fresh response, then
     * turned into banner pages by initBanner.
     */
    private List<HomePlayImg> homePlayImgList = new ArrayList<HomePlayImg>();
    private HomePlayImg homePlayImg = new HomePlayImg();
    /**
     * Auto-play runs only between onResume and onPause.
     */
    private AdSlidingPlayView mSpvAds;

    /**
     * Result of the last successful home parse; the handler reads the keys overtList, hotList,
     * newCourseInfoList and homePlayImgList from it.
     */
    private Map<String, Object> map;

    /**
     * Wraps the latest banner list and is stored on ElecApplication, where initPlay reads it back
     * on the next creation so the banner shows before the network answers.
     */
    private InitDataList idl = null;

    /**
     * Null means nobody is logged in; it decides whether the message list and the two training
     * entries open or send the user to LoginActivity, and whether any statistic is kept.
     */
    private LoginInfo loginInfo = null;

    /**
     * Created on the thread that builds the fragment; used only to delay the refresh and the retry
     * by 1500 ms.
     */
    private Handler mHandler = new Handler();
    // Banner
    private ViewPager mViewPager;

    private LinearLayout home_footer;

    /**
     * Both Intents are reused on every call to mainHomeJudgePass and mainHomeJudgePass2, so each
     * putExtra overwrites the value left under the same key by an earlier click.
     */
    private Intent intentToSearch = new Intent();
    private Intent intentToSearch2 = new Intent();

    /**
     * onlineStartTime is the time of the last live-user tick, with -1 meaning no tick yet.
     * startTime marks when init() first ran and is used by onDestroy.
     */
    private long onlineStartTime = -1, startTime;
    /**
     * The banner-layout listener launches the app with this package if it is installed, and
     * otherwise opens a web page for it.
     */
    String packageName = "com.ixsarix.android.elec";

    /**
     * Equals 60000 ms; the check is strictly greater, so a total of exactly 60000 does not trigger
     * the upload, while 60500 does.
     */
    private static final long LIVE_USER_DURATION = 60 * 1000;//累计在线时长超过该值后上传在线用户
    /**
     * Private file "statical_pref" holding three per-user keys built by StringUtil: accumulated
     * live-user milliseconds as a long, the uploaded flag as a boolean, and product-live seconds
     * as an int.
     */
    protected SharedPreferences staticalPreferences;//存放统计数据的sharepreference


    /**
     * Only inflates; the views are looked up later through getActivity().findViewById, which works
     * only once this layout is attached to the activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_xyhome2, container, false);
    }

    /**
     * init must come first so the grids and listeners exist before the home request's handler uses
     * them; initData must come before initImg and initUploadLiveUser because it is what loads
     * loginInfo, which both of them read.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Emptied before anything can read it, so this fragment restores nothing from saved state.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
        init();
        initData();
        initImg();
        initUploadLiveUser();
    }

    /**
     * Views are found first because every later step calls methods on them; initPlay then shows
     * the cached banner, if any, before any request returns.
     */
    private void init() {
        initfindId();
        initListviewHeard();
        initListent();
        initPlay();

        // Loaded here, before the first tick fires one second later and before onDestroy, since
        // both read and write this file.
        staticalPreferences = getActivity().getSharedPreferences("statical_pref", Context.MODE_PRIVATE);
        // Zero only until the first init, so later calls from a refresh keep the original start.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        // Starts the live-user tick chain. Each call to init() restarts it,
        // including calls from a refresh and from a result code of 12.
        liveUserHandler.removeMessages(1);
        liveUserHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * One handler instance serves the first load, pull-to-refresh and the retry tap, so a late
     * response from an older request is handled the same way as the newest one.
     */
    TextHttpResponseHandler initDataHondler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            // Makes the alert area visible; tapping it runs the retry listener set in initListent.
            ll_procResult.setVisibility(View.VISIBLE);
            processResult.showAlert(-10);
            try {
                // The catch below covers the case where no successful load has yet created the
                // other three adapters; the exception is only printed.
                if (entrusClassGridAdpater != null) {
                    entrusClassGridAdpater.notifyDataSetChanged();
                }
                publicClassGrigViewAdpater.notifyDataSetChanged();
                hotClassGridAdpater.notifyDataSetChanged();
                newClassGridAdpater.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String response) {
            // Hides the alert only if initData has created processResult; the grids are rebuilt
            // either way.
            if (processResult != null) {
                processResult.hideAlert();
                ll_procResult.setVisibility(View.GONE);
            }

            try {
                // Any exception from the parse or from a cast below is printed and stops the
                // remaining steps, so grids after the failing one keep their previous contents.
                map = XyHomeDataApi.initDataRsParse(response);

                // 公开课
                overtList = (List<OvertList>) map.get("overtList");
                // A fresh adapter and a fresh click listener per load; the listener reads the
                // overtList field, so it always indexes the newest list.
                publicClassGrigViewAdpater = new PublicClassGrigViewAdpater(
                        publicClassGrid, getActivity(), overtList);
                publicClassGrid.setAdapter(publicClassGrigViewAdpater);
                publicClassGrid
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    final int position, long id) {
                                Log.i("overtList", overtList.size() + ":" + position);
                                // The last cell opens the full course-type list: with 8 entries,
                                // position 7 gives 8 == 7 + 1 and opens XYAllCourseType, while
                                // positions 0 to 6 start a course search.
                                if (overtList.size() == (position + 1)) {
                                    startActivity(new Intent(getActivity(),XYAllCourseType.class));
                                } else {
                                    // 公开课点击动作

                                    String userid = null;
                                    try {

                                        if (loginInfo != null) {
                                            userid = loginInfo.getUserId();
                                        }

                                        // The loading alert is shown before the request so the
                                        // user sees progress while the course search runs.
                                        ll_procResult.setVisibility(View.VISIBLE);
                                        processResult
                                                .showAlert(-2);
                                        // Searches only by the clicked course id, with null and
                                        // zero for the remaining arguments; the reply decides the
                                        // next page through mainHomeJudgePass2.
                                        XYSearchCourseApi.initCourseSearch(userid,
                                                overtList.get(position).getCourseId(),
                                                null, null, 0, 0,
                                                new TextHttpResponseHandler() {

                                                    @Override
                                                    public void onFailure(
                                                            int statusCode,
                                                            Header[] headers,
                                                            String responseString,
                                                            Throwable throwable) {

                                                        // A failed course search empties all three lists and
                                                        // refreshes the grids, leaving the error alert
                                                        // visible so a tap on it reloads the home data.
                                                        overtList.clear();
                                                        hotInfoList.clear();
                                                        newCourseList.clear();
                                                        try {
                                                            entrusClassGridAdpater
                                                                    .notifyDataSetChanged();
                                                            publicClassGrigViewAdpater
                                                                    .notifyDataSetChanged();
                                                            hotClassGridAdpater
                                                                    .notifyDataSetChanged();
                                                            newClassGridAdpater
                                                                    .notifyDataSetChanged();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        if (processResult != null) {
                                                            processResult
                                                                    .showAlert(-10);
                                                        }
                                                    }

                                                    @Override
                                                    public void onSuccess(
                                                            int statusCode,
                                                            Header[] headers, String response) {
                                                        if (processResult != null) {
                                                            processResult.hideAlert();
                                                            ll_procResult
                                                                    .setVisibility(View.GONE);
                                                        }
                                                        try {
                                                            // The reply is URL-decoded as UTF-8 before JSON
                                                            // parsing; a decoding or parse error is printed and
                                                            // nothing opens, with the alert already hidden.
                                                            JSONObject jsonResult = JSONObject
                                                                    .parseObject(URLDecoder
                                                                            .decode(response,
                                                                                    "UTF-8"));
                                                            // Reads overtList again when the reply arrives,
                                                            // using the position captured at click time, and
                                                            // passes id, mid id and name to mainHomeJudgePass2.
                                                            String courseid = overtList
                                                                    .get(position)
                                                                    .getCourseId();
                                                            String coursename = overtList
                                                                    .get(position).getName();
                                                            String midCourseid = overtList
                                                                    .get(position)
                                                                    .getMidCourseid();
                                                            mainHomeJudgePass2(jsonResult,
                                                                    getActivity(), courseid,
                                                                    midCourseid, coursename);

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });

                                    } catch (Exception e) {
                                        // Reached when the request cannot be started, so the
                                        // loading alert shown above is hidden again.
                                        e.printStackTrace();
                                        if (processResult != null) {
                                            processResult.hideAlert();
                                            ll_procResult.setVisibility(View.GONE);
                                        }
                                    }
                                }


                            }
                        });

                // 热点
                hotInfoList = (List<HotlList>) map.get("hotList");
                // Hot items open XYkeJianActivity with the item's coursewareId under the extra
                // "courseid"; the new-course grid below does the same with its own list.
                hotClassGridAdpater = new HotClassGridAdpater(getActivity(),
                        hotInfoList);
                hotClassGrid.setAdapter(hotClassGridAdpater);
                hotClassGrid
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                Intent hotIntent = new Intent();
                                hotIntent.setClass(getActivity(),
                                        XYkeJianActivity.class);
                                hotIntent.putExtra("courseid", hotInfoList.get(
                                        position).getCoursewareId());
                                startActivity(hotIntent);
                            }
                        });

                // 最新上架
                newCourseList = (List<NewCourseList>) map
                        .get("newCourseInfoList");
                newClassGridAdpater = new NewClassGridAdpater(getActivity(),
                        newCourseList);
                newClassGrid.setAdapter(newClassGridAdpater);
                newClassGrid
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                Intent hotIntent = new Intent();
                                hotIntent.setClass(getActivity(),
                                        XYkeJianActivity.class);
                                hotIntent.putExtra("courseid", newCourseList.get(
                                        position).getCoursewareId());
                                startActivity(hotIntent);
                            }
                        });

                // banner
                homePlayImgList = (List<HomePlayImg>) map
                        .get("homePlayImgList");
                // The banner is rebuilt on every successful load, then the same list is saved on
                // ElecApplication for initPlay on the next creation.
                initBanner(homePlayImgList);
                idl = new InitDataList();
                idl.setHomePlayList(homePlayImgList);
                ElecApplication.getInstance().setInitActModel(idl);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Looks views up in the activity's hierarchy rather than in the fragment's own view;
     * initListent calls setOnClickListener on most of them, so each id has to exist in the loaded
     * layout.
     */
    private void initfindId() {

        home_footer = (LinearLayout) getActivity().findViewById(
                R.id.home_footer);

        frHomeSearch = (RelativeLayout) getActivity().findViewById(R.id.fr_home_search);
        // 公开课
        publicClassGrid = (GridView) getActivity().findViewById(
                R.id.public_class_grid);
        // 专属定制
        specialClassGrid = (MyGridView) getActivity().findViewById(
                R.id.special_class_grid);
        entrusClassGrid = (GridView) getActivity().findViewById(
                R.id.entrus_class_grid);
        // 热点
        hotClassGrid = (GridView) getActivity().findViewById(R.id.hot_class_grid);
        // 最新课程
        newClassGrid = (GridView) getActivity().findViewById(R.id.new_class_grid);

        mSpvAds = (AdSlidingPlayView) getActivity().findViewById(R.id.frag_home_spv_ads);

        weiTuoPeiXunOther = (LinearLayout) getActivity().findViewById(
                R.id.weituopeixun_other);

        zhuanXiangPeiXunOther = (LinearLayout) getActivity().findViewById(
                R.id.zhuanxiangpeixun_other);

        ll_procResult = (LinearLayout) getActivity().findViewById(
                R.id.home_ll_procResult);

        rlMsgList = (RelativeLayout) getActivity().findViewById(R.id.rl_msgList);

        ivAllvourseType = (RelativeLayout) getActivity().findViewById(R.id.all_course_type);
        // 证书
        xySkillCert = (ImageView) getActivity().findViewById(R.id.xy_skill_cert);
        iv_msg_islook = (ImageView) getActivity().findViewById(R.id.iv_msg_islook);
        // 续期
        xy_skill_about = (ImageView) getActivity().findViewById(
                R.id.xy_skill_about);
        // 心考
        xy_skill_xinkao = (ImageView) getActivity().findViewById(R.id.xy_skill_xinkao);
        // 新培训
        ivSafetyTraining = (ImageView) getActivity().findViewById(R.id.im_safety_training);
        tvSign = (TextView) getActivity().findViewById(R.id.TTTEst);

        mRefreshScrollView = (PullToRefreshScrollView) getActivity().findViewById(R.id.pull_to_refresh_scrollview);

        ll_fragment_xyhome2_body_banner = (LinearLayout) getActivity().findViewById(R.id.ll_fragment_xyhome2_body_banner);

    }


    /**
     * Adds whole seconds since the first init() to the per-user product-live total. For example,
     * 90500 ms adds 90, because the integer division drops the remainder. Nothing is stored when
     * no user is logged in.
     */
    @Override
    public void onDestroy() {
        // Clearing every pending tick stops liveUserHandler from touching statistics after the
        // fragment is gone.
        super.onDestroy();
        liveUserHandler.removeCallbacksAndMessages(null);

        // With nobody logged in there is no per-user key to add to, so the elapsed time is
        // dropped.
        if (loginInfo != null) {
            // startTime is set by the first init() only, so a pull-to-refresh or a result code
            // of 12 does not shorten this span.
            int t = (int) ((System.currentTimeMillis() - startTime) / 1000);
            String key = StringUtil.getProductLiveKey(loginInfo);
            SharedPreferences.Editor editor = staticalPreferences.edit();
            // Read, add, write: an earlier total of 300 plus 90 now stores 390; commit writes at
            // once, so the total is stored before destruction finishes.
            int oldT = staticalPreferences.getInt(key, 0);
            editor.putInt(key, oldT + t);
            editor.commit();
        }
    }

    /**
     * Registers only the refresh listener; the scroll view's mode itself is not changed here.
     */
    private void initListviewHeard() {
        mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // 下拉刷新
                initImg();
                try {
                    // After the delay the refresh closes the indicator, re-runs init, which finds
                    // the views, sets the listeners and shows the cached banner again, and then
                    // requests the home data with the shared handler.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            // Lists are cleared only if a previous load assigned them.
                            if (overtList != null) {
                                overtList.clear();
                            }
                            if (hotInfoList != null) {
                                hotInfoList.clear();
                            }
                            if (newCourseList != null) {
                                newCourseList.clear();
                            }

                            // The indicator closes before the request is sent, so it never waits
                            // for the network result.
                            mRefreshScrollView.onRefreshComplete();
                            init();

                            try {
                                // initData is not called here, so loginInfo and processResult keep
                                // the values set by the last initData or onResume.
                                XyHomeDataApi.initData(0, initDataHondler);
                            } catch (Exception e) {
                                if (processResult != null) {
                                    processResult
                                            .showAlert(-10);
                                }
                                e.printStackTrace();
                            }
                        }
                    }, 1500);

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // 上拉刷新

            }

        });
    }

    /**
     * Builds four pages per banner entry by cycling the index: with 3 entries, i runs 0 to 11 and
     * i % 3 gives 0,1,2,0,1,2,... so each picture appears four times; an empty list adds no views.
     */
    private void initBanner(List<HomePlayImg> hpimg) {
        List<ImageView> bannerList = new ArrayList<ImageView>();
        if (hpimg.size() > 0) {
            ArrayList<View> views = new ArrayList<View>();

            for (int i = 0; i < (hpimg.size() * 4); i++) {
                ImageView img = new ImageView(getActivity());
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                // The model is kept in the view's tag because the click listener reads it from
                // there instead of from the loop index.
                img.setTag(hpimg.get(i % hpimg.size()));
                views.add(img);
                // Loads the picture from the entry's getFileOne value into the page.
                ImageLoaderHelper.displayImage(hpimg.get(i % hpimg.size())
                        .getFileOne().toString(), img);

                mSpvAds.setPageListener(new AdSlidingPlayView.PageListener() {

                    @Override
                    public void onPageScrollStateChanged(int paramInt) {

                    }
                });

                // All four copies of an entry carry the same tagged model, so they open the same
                // target.
                img.setOnClickListener(new View.OnClickListener() {

                    public static final int MIN_CLICK_DELAY_TIME = 500;
                    private long lastClickTime = 0;

                    @Override
                    public void onClick(View v) {


                        HomePlayImg nModel = (HomePlayImg) v.getTag();

                        // 1.项目详情网页 2.课件 3.课件详情网页
                        if (nModel.getActivityType().equals("1")) {

                            Intent intent = new Intent(getActivity(),
                                    ProjectdtailWebViewActivity.class);
                            // When UrlUtil.isNeedAddHttp says the content path needs a base, the
                            // fixed server base is put in front of it; otherwise the content is
                            // used as it stands.
                            intent.putExtra("htmluri",
                                    UrlUtil.isNeedAddHttp(nModel.getContentHtml()) ? "http://course.example:8829" + nModel.getContentHtml()
                                            : nModel.getContentHtml());
                            intent.putExtra("tag", "XYHomeFragment");
                            intent.putExtra("htmltitle", nModel.getTitle());
                            startActivity(intent);

                        } else if (nModel.getActivityType().equals("2")) {

                            Intent intent = new Intent();
                            intent.setClass(getActivity(), XYkeJianActivity.class);
                            intent.putExtra("courseid", nModel.getCoursewareId());
                            getActivity().startActivity(intent);

                        } else if (nModel.getActivityType().equals("3")) {
                            // Type 3 needs the host's city, so the host must be an
                            // XYMainFragmentActivity; with an empty city it shows a toast and
                            // opens nothing.
                            if (StringUtil.isEmpty(((XYMainFragmentActivity) getActivity()).city)) {
                                android.util.Log.e("location", "xyhomefragment----" +
                                        ((XYMainFragmentActivity) getActivity()).city);
                                ToastCommom.ToastShow(activity, "请打开定位");
                                return;
                            }
                            Intent intent = new Intent(getActivity(), CoursewareDetailWebViewActivity.class);

                            // The separator depends on the content: "/a?x=1" becomes
                            // "/a?x=1&userId=U&areaName=C", while "/a" becomes
                            // "/a?userId=U&areaName=C"; userId is added only for a logged-in user
                            // with a non-empty id.
                            if (nModel.getContentHtml().contains("?")) {
                                if (loginInfo != null && !StringUtil.isEmpty(loginInfo.getUserId())) {
                                    intent.putExtra("htmluri",
                                            UrlUtil.isNeedAddHttp(nModel.getContentHtml())
                                                    ? "http://course.example:8829" + nModel.getContentHtml() + "&userId=" +
                                                    loginInfo.getUserId() + "&areaName=" + ((XYMainFragmentActivity) getActivity()).city
                                                    : nModel.getContentHtml() + "&userId=" + loginInfo.getUserId() +
                                                    "&areaName=" + ((XYMainFragmentActivity) getActivity()).city);
                                } else {
                                    intent.putExtra("htmluri",
                                            UrlUtil.isNeedAddHttp(nModel.getContentHtml())
                                                    ? "http://course.example:8829" + nModel.getContentHtml() + "&areaName=" +
                                                    ((XYMainFragmentActivity) getActivity()).city
                                                    : nModel.getContentHtml() + "&areaName=" + ((XYMainFragmentActivity) getActivity()).city);
                                }
                            } else {
                                if (loginInfo != null && !StringUtil.isEmpty(loginInfo.getUserId())) {
                                    intent.putExtra("htmluri",
                                            UrlUtil.isNeedAddHttp(nModel.getContentHtml())
                                                    ? "http://course.example:8829" + nModel.getContentHtml() + "?userId=" +
                                                    loginInfo.getUserId() + "&areaName=" + ((XYMainFragmentActivity) getActivity()).city
                                                    : nModel.getContentHtml() + "?userId=" + loginInfo.getUserId() + "&areaName=" +
                                                    ((XYMainFragmentActivity) getActivity()).city);
                                } else {
                                    intent.putExtra("htmluri",
                                            UrlUtil.isNeedAddHttp(nModel.getContentHtml())
                                                    ? "http://course.example:8829" + nModel.getContentHtml() + "?areaName=" +
                                                    ((XYMainFragmentActivity) getActivity()).city
                                                    : nModel.getContentHtml() + "?areaName=" + ((XYMainFragmentActivity) getActivity()).city);
                                }
                            }
                            intent.putExtra("htmltitle", nModel.getTitle());
                            startActivity(intent);
                        }

                    }
                });
            }
            mSpvAds.addView(views);
        }
    }

    /**
     * 判断Android手机安装应用
     */
    private boolean isAvilible(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> pName = new ArrayList<String>();
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            // Copies each installed package name into a list and then checks membership with
            // contains; a null package list leaves the list empty, so the result is false.
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        // 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
        return pName.contains(packageName);
    }

    /**
     * Has to run after initfindId, because every statement here calls a method on a view that
     * lookup assigned.
     */
    private void initListent() {

        ll_fragment_xyhome2_body_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An installed app is started through its launch intent; otherwise an ACTION_VIEW
                // intent opens a web page for the same package.
                if (isAvilible(activity, packageName)) {
                    Intent intent = activity.getPackageManager()
                            .getLaunchIntentForPackage(packageName);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.ixsarix.android.elec";
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });

        frHomeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), XYSearchCourseSpecial.class));
            }
        });

        // The footer, the all-course-type row and the last public-grid cell all lead to
        // XYAllCourseType.
        home_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),
                        XYAllCourseType.class));
            }
        });

        xySkillCert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SkillCertActivity.class));
            }

        });

        tvSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SignActivity.class));
            }
        });

        // Paint.setFlags replaces the paint's whole flag set with the single strike-through flag.
        tvSign.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // The retry shows the loading alert and requests after 1500 ms; the alert area itself is
        // hidden only by a later successful response.
        ll_procResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            processResult.showAlert(-2);
                            XyHomeDataApi.initData(0, initDataHondler);
                        } catch (Exception e) {
                            e.printStackTrace();
                            processResult.showAlert(-10);
                        }
                    }
                }, 1500);

            }
        });


        // Both training rows open the same activity and differ only in bgiCourseId; userId is
        // added only for a logged-in user.
        zhuanXiangPeiXunOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent zhuanXiangPeiXunOtherIntent = new Intent();
                zhuanXiangPeiXunOtherIntent.setClass(getActivity(), RecommendedSpecialTraining.class);
                zhuanXiangPeiXunOtherIntent.putExtra("bgiCourseId", "2");
                if (loginInfo != null) {

                    zhuanXiangPeiXunOtherIntent.putExtra("userId",
                            loginInfo.getUserId());
                }
                startActivity(zhuanXiangPeiXunOtherIntent);
            }
        });

        weiTuoPeiXunOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent weiTuoPeiXunOtherIntent = new Intent();
                weiTuoPeiXunOtherIntent.setClass(getActivity(), RecommendedSpecialTraining.class);
                weiTuoPeiXunOtherIntent.putExtra("bgiCourseId", "3");
                if (loginInfo != null) {

                    weiTuoPeiXunOtherIntent.putExtra("userId",
                            loginInfo.getUserId());
                }
                startActivity(weiTuoPeiXunOtherIntent);
            }
        });

        // Without a login, LoginActivity starts with request code 0; onActivityResult checks only
        // the result code, so a login that returns 12 reloads the page.
        rlMsgList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginInfo != null) {
                    startActivity(new Intent(getActivity(), XYMsgList.class));
                } else {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
                }
            }
        });

        ivAllvourseType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),XYAllCourseType.class));
            }
        });

        // For a logged-in user this sets menuType and testType on the host and calls its
        // initFragment; this listener sets testType 2, while the one for xy_skill_xinkao below
        // sets 1.
        xy_skill_about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loginInfo != null) {
                    ((XYMainFragmentActivity) getActivity()).menuType = "NewSpaTrainFragment";
                    ((XYMainFragmentActivity) getActivity()).testType = 2;
                    ((XYMainFragmentActivity) getActivity()).initFragment();
                    NewSpaTrainFragment newSpaTrainFragment = new NewSpaTrainFragment();
                    newSpaTrainFragment.switchType(2);

                } else {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
                }

            }
        });

        xy_skill_xinkao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loginInfo != null) {
                    ((XYMainFragmentActivity) getActivity()).menuType = "NewSpaTrainFragment";
                    ((XYMainFragmentActivity) getActivity()).testType = 1;
                    ((XYMainFragmentActivity) getActivity()).initFragment();
                    NewSpaTrainFragment newSpaTrainFragment = new NewSpaTrainFragment();
                    newSpaTrainFragment.switchType(1);
                } else {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
                }
            }
        });

        ivSafetyTraining.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks for both location permissions together and opens SafetyTrainingActivity
                // only when the callback reports true.
                String[] permissions = {
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION};
                PermissionUtil.checkGroup(permissions, activity,
                        new PermissionUtil.PermissionCallback() {
                            @Override
                            public void call(boolean extraPermission) {
                                if (extraPermission) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), SafetyTrainingActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });

            }
        });
    }

    /**
     * Restarts banner auto-play and re-reads loginInfo so that a login or logout done on another
     * screen takes effect here before the unread check runs.
     */
    @Override
    public void onResume() {
        if (mSpvAds != null) {
            mSpvAds.startPlay();
        }

        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ",
                getActivity());

        initMsgIsLook();

        super.onResume();
    }

    /**
     * Pairs with onResume so that the banner never auto-plays while the fragment is paused.
     */
    @Override
    public void onPause() {
        if (mSpvAds != null) {
            mSpvAds.stopPlay();
        }
        super.onPause();
    }


    /**
     * Sets loginInfo and processResult before the request is sent, so the handler's failure path
     * can call processResult without a null check; a request that cannot start switches the alert
     * to the -10 state used for every failure here.
     */
    private void initData() {
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ",
                getActivity());
        processResult = ProcessResult.getInstants(activity);
        processResult.showAlert(-2);

        try {
            XyHomeDataApi.initData(0, initDataHondler);
        } catch (Exception e) {
            e.printStackTrace();
            processResult.showAlert(-10);
        }
    }

    /**
     * On a first start the application holds no cached model, so the banner stays empty until the
     * first response fills it.
     */
    private void initPlay() {

        idl = ElecApplication.getInstance().getInitActModel();
        if (idl != null) {
            homePlayImgList = idl.getHomePlayList();
            initBanner(homePlayImgList);
        }

    }

    // 判断是否有新的消息，是则显示消息图标为未读
    private void initMsgIsLook() {
        // A logged-out user still sends the request, with a null user id.
        String userId = null;
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ",
                getActivity());
        if (loginInfo != null) {

            userId = loginInfo.getUserId();

        }

        try {
            // Failures are ignored and leave the marker in whatever state it was already in.
            XYMsgListApi.getMsgList(userId, 1, 5, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseString) {

                    try {
                        Map<String, Object> map = XYMsgListApi
                                .getMsgListRsParse(responseString);
                        // The marker is hidden first and then shown if any returned message's
                        // coursewareId is missing from the local store: 5 messages with 4 stored
                        // makes it visible, and an empty or null list leaves it hidden.
                        if (map.get("rs").toString().equals("1")) {

                            List<MsgList> xyMsgListss = (List<MsgList>) map
                                    .get("msgLists");

                            DBUtilsMsgManager dbUtils = new DBUtilsMsgManager();
                            // 对比消息ID是否在本地存在
                            iv_msg_islook.setVisibility(View.GONE);
                            if (xyMsgListss != null) {
                                for (int j = 0; j < xyMsgListss.size(); j++) {
                                    MsgListDB entity = dbUtils.loadPerson(xyMsgListss
                                            .get(j).getCoursewareId());
                                    if (entity == null) {
                                        iv_msg_islook.setVisibility(View.VISIBLE);
                                    }

                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On rs "1" this opens XYSearchCourse with the course id; otherwise it shows the server's msg
     * as a toast; the local Intent shadows the field of the same name, so the field keeps its
     * extras.
     */
    private void getCoursePiv(final String courseId, String userId, String code)
            throws Exception {
        final Intent intentToSearch = new Intent();
        XyHomeDataApi.getCoursePiv(courseId, userId, code,
                new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        if (processResult != null) {
                            processResult
                                    .showAlert(-10);
                        }
                    }

                    @SuppressWarnings("unused")
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String response) {
                        if (processResult != null) {
                            processResult.hideAlert();
                            ll_procResult.setVisibility(View.GONE);
                        }
                        try {

                            Map<String, Object> responseMap = XyHomeDataApi
                                    .getCoursePivIsParse(response);

                            if (responseMap.get("rs").toString().equals("1")) {

                                intentToSearch.setClass(getActivity(),
                                        XYSearchCourse.class);
                                intentToSearch.putExtra("courseId", courseId);
                                startActivity(intentToSearch);

                            } else {

                                showToast(responseMap.get("msg").toString());

                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            showToast(getActivity().getResources().getString(
                                    R.string.msg_abnormal_net2work));
                        }
                    }
                });
    }

    /**
     * The request code is not checked, so a login started with request 0 and a password page
     * started with request 1 are handled alike.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 12 reloads everything. That re-runs init(), so the listeners are set again
        // and the live-user tick chain is restarted, and then the home data is requested again.
        if (resultCode == 12) {

            init();
            initData();
        }
    }

    // 根据rs跳转到验证页面或课程搜索页面
    public void mainHomeJudgePass(JSONObject jsonResult, Context context,
                                  String courseId, String midcourseid, String courseName) {
        // rs values 1010 and 1011 lead to the same path: a logged-in user gets NeedPassActivity
        // with request code 1, and anyone else gets LoginActivity; every other value opens
        // XYSearchCourse, whose extras use the keys "courseId" and "courseName" instead of
        // "courseid" and "coursename".
        int rs = jsonResult.getInteger("rs");
        if (rs == 1010) {
            if (loginInfo != null) {
                String userid = loginInfo.getUserId();
                intentToSearch.setClass(getActivity(), NeedPassActivity.class);
                intentToSearch.putExtra("userid", userid);
                intentToSearch.putExtra("midcourseid", midcourseid);
                intentToSearch.putExtra("courseid", courseId);
                intentToSearch.putExtra("coursename", courseName);
                startActivityForResult(intentToSearch, 1);
            } else {
                startActivityForResult(new Intent(context, LoginActivity.class), 0);
            }
        } else if (rs == 1011) {
            if (loginInfo != null) {
                String userid = loginInfo.getUserId();
                intentToSearch.setClass(context, NeedPassActivity.class);
                intentToSearch.putExtra("userid", userid);
                intentToSearch.putExtra("midcourseid", midcourseid);
                intentToSearch.putExtra("courseid", courseId);
                intentToSearch.putExtra("coursename", courseName);
                startActivityForResult(intentToSearch, 1);
            } else {
                startActivityForResult(new Intent(context, LoginActivity.class), 0);
            }

        } else {

            intentToSearch.setClass(context, XYSearchCourse.class);
            intentToSearch.putExtra("midcourseid", midcourseid);
            intentToSearch.putExtra("courseId", courseId);
            intentToSearch.putExtra("courseName", courseName);
            startActivity(intentToSearch);
        }
    }

    // 根据rs跳转到专项验证页面或专项课程搜索页面
    public void mainHomeJudgePass2(JSONObject jsonResult, Context context,
                                   String courseId, String midcourseid, String courseName) {
        // Same decision as mainHomeJudgePass but with the NeedPassActivitySpecial and
        // XYSearchCourseSpecial targets; a missing rs makes getInteger return null, and the
        // unboxing throws into the caller's catch, so nothing opens.
        int rs = jsonResult.getInteger("rs");
        if (rs == 1010) {
            if (loginInfo != null) {
                String userid = loginInfo.getUserId();
                intentToSearch2.setClass(getActivity(),
                        NeedPassActivitySpecial.class);
                intentToSearch2.putExtra("userid", userid);
                intentToSearch2.putExtra("midcourseid", midcourseid);
                intentToSearch2.putExtra("courseid", courseId);
                intentToSearch2.putExtra("coursename", courseName);
                startActivityForResult(intentToSearch2, 1);
            } else {
                startActivityForResult(new Intent(context, LoginActivity.class), 0);
            }
        } else if (rs == 1011) {
            if (loginInfo != null) {
                String userid = loginInfo.getUserId();
                intentToSearch2.setClass(context, NeedPassActivitySpecial.class);
                intentToSearch2.putExtra("userid", userid);
                intentToSearch2.putExtra("midcourseid", midcourseid);
                intentToSearch2.putExtra("courseid", courseId);
                intentToSearch2.putExtra("coursename", courseName);
                startActivityForResult(intentToSearch2, 1);
            } else {
                startActivityForResult(new Intent(context, LoginActivity.class), 0);
            }
        } else {
            intentToSearch2.setClass(context, XYSearchCourseSpecial.class);
            intentToSearch2.putExtra("midcourseid", midcourseid);
            intentToSearch2.putExtra("courseId", courseId);
            intentToSearch2.putExtra("courseName", courseName);
            startActivity(intentToSearch2);
        }
    }

    /**
     * 按code更新首页四个入口图片
     */
    private void updataImgView(List<CoursePicMap> courseMapList) {
        // Each entry with a known code updates one image and unknown codes are skipped; if two
        // entries share a code, the later one's picture wins.
        for (CoursePicMap coursePicMap : courseMapList) {
            switch (coursePicMap.getCode()) {
                case "peixun":
                    ImageLoaderHelper.displayImage(coursePicMap.getPictureUrl(), ivSafetyTraining);
                    break;
                case "xuqi":
                    ImageLoaderHelper.displayImage(coursePicMap.getPictureUrl(), xy_skill_about);
                    break;
                case "renzheng":
                    ImageLoaderHelper.displayImage(coursePicMap.getPictureUrl(), xySkillCert);
                    break;
                case "xinkao":
                    ImageLoaderHelper.displayImage(coursePicMap.getPictureUrl(), xy_skill_xinkao);
                    break;
            }

        }
    }

    /*
    * 获取并更新首页入口图片
     */
    private void initImg() {
        // Uses whatever loginInfo holds at call time, which may be null; a failure only shows a
        // toast and keeps the current pictures.
        XyHomeDataApi.getPictureList(loginInfo, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("网络异常!");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    Map<String, Object> resultData = XyHomeDataApi.getPictureListRsParse(responseString);
                    // Images change only when checkResponseMap accepts the parsed result; a parse
                    // exception is printed and nothing changes.
                    if (checkResponseMap(resultData)) {
                        List<CoursePicMap> courseMapList = (List<CoursePicMap>) resultData.get("courseMapList");
                        updataImgView(courseMapList);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs once per onActivityCreated and only for a logged-in user; the parsed reply is not kept.
     */
    private void initUploadLiveUser() {
        if (loginInfo != null) {
            XyHomeDataApi.uploadLiveUser(loginInfo, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        XyHomeDataApi.uploadLiveUserRsParse(responseString);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Marks the upload as done once the server answers, whether it fails, succeeds or returns
     * another rs; that flag is what stops liveUserHandler from adding more time or rescheduling
     * itself.
     */
    private void uploadProductLive() {
        final String uploadedKey = StringUtil.getUploadedLiveUserKey(loginInfo);
        // The editor is created before the request and committed from inside the callback, once
        // the request finishes.
        final SharedPreferences.Editor editor = staticalPreferences.edit();

        XyHomeDataApi.uploadProductLiveUser(loginInfo, "",
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        //无论是否失败，都算上传完成
                        editor.putBoolean(uploadedKey, true);
                        editor.commit();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        try {
                            Map<String, Object> result = XyHomeDataApi.uploadProductLiveUserRsParse(responseString);
                            // If parsing or the Integer cast throws, the flag stays unset, so a
                            // later tick that still finds the total over the limit uploads again.
                            int rs = (Integer) result.get("rs");
                            if (rs == 1) {
                                editor.putBoolean(uploadedKey, true);
                                editor.commit();
                            } else {
                                //无论是否出错，都算上传完成
                                editor.putBoolean(uploadedKey, true);
                                editor.commit();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Created without a Looper, so it runs on the thread that builds the fragment; each message
     * message 1 adds the time since the previous tick and, while not uploaded, posts the next
     * message 1 a second later.
     */
    @SuppressLint("HandlerLeak")
    private Handler liveUserHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // While logged out, no tick reschedules itself, so the chain stays stopped until the
            // next init posts a new message.
            if (loginInfo != null) {
                // The first tick only sets the start, so its delta is zero; onlineStartTime is not
                // reset by init, so after a refresh the first delta covers the whole gap since the
                // previous tick.
                if (onlineStartTime == -1) {
                    onlineStartTime = System.currentTimeMillis();
                }

                String uploadedKey = StringUtil.getUploadedLiveUserKey(loginInfo);
                // Once the flag is true, nothing is added and the chain ends here.
                boolean uploaded = staticalPreferences.getBoolean(uploadedKey, false);
                if (!uploaded) {
                    String key = StringUtil.getLiveUserKey(loginInfo);
                    // Example: with 59500 stored and a 1000 ms delta, newT is 60500, which exceeds
                    // 60000, so the upload starts on this tick.
                    long t = System.currentTimeMillis() - onlineStartTime;
                    SharedPreferences.Editor editor = staticalPreferences.edit();
                    long oldT = staticalPreferences.getLong(key, 0);
                    long newT = t + oldT;

                    editor.putLong(key, newT);
                    editor.commit();
                    // Moving the start to now makes the next tick count only the time after this
                    // one, so no span is counted twice.
                    onlineStartTime = System.currentTimeMillis();
                    if (newT > LIVE_USER_DURATION) {
                        uploadProductLive();
                    }
                }

                // Uses the flag read at the start of this tick, so the tick that starts an upload
                // still reschedules; the next tick sees the flag only after the callback has
                // committed it.
                if (!uploaded) {
                    liveUserHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };

}
