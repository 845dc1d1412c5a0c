/*
 * Shows safety-training courses for a region and lets the user move from a course to its middle
 * categories, its courseware pages, and exercise or test screens. At start it checks whether a
 * location provider is enabled: if so, the location client reports a city that feeds initData; if
 * not, an area grid is shown and a tapped area feeds initData instead. initData loads the course
 * list for that city, selects the first course through checkListView, resets the middle-category
 * state through checkisOnlineTestSet, and requests page 1 of courseware. The fields courseId,
 * courseIdMid, rows and courseWaresListFenye are shared by the HTTP handlers, the pull-to-refresh
 * listener and the password popup, so that a reload after any of them repeats the current query.
 * checkListView must run before the other two calls, because it sets courseId and isOnlineTestSet,
 * which they read.
 */
package com.ixsarix.android.college.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.RecycleViewAdapter;
import com.ixsarix.android.college.adapter.SearchListViewAdpater;
import com.ixsarix.android.college.adapter.XYSafetyTrainregionViewAdpater;
import com.ixsarix.android.college.adapter.XYSafetyTrainregionViewPagerAdpater;
import com.ixsarix.android.college.adapter.XYregionViewAdpater;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.CourseSafeTrain;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.SafeAreaMap;
import com.ixsarix.android.college.domain.TestCoursewareInfo;
import com.ixsarix.android.college.domain.children;
import com.ixsarix.android.college.fragment.SafetyTrainingFragment;
import com.ixsarix.android.college.netapi.XYLearningApi;
import com.ixsarix.android.college.netapi.XYSearchCourseApi;
import com.ixsarix.android.college.netapi.XyHomeDataApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.TimeUtil;
import com.ixsarix.android.college.widget.ActionSheet;
import com.ixsarix.android.college.widget.HeighListView;
import com.ixsarix.android.college.widget.HorizontalListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Serves as the click listener for two widgets: OnItemClick(View, int) receives taps on the
 * middle-category RecyclerView, and onItemClick(int) receives the choice from the exercise/test
 * ActionSheet menu.
 */
public class SafetyTrainingActivity extends BaseActivity implements RecycleViewAdapter.OnRecycleViewItemClickListener,
        ActionSheet.MenuItemClickListener {
    /**
     * Id of the course highlighted in the horizontal list, set only by checkListView;
     * initCourseAll, initCourseMidList, btn_ljck and the password check read it, and it stays null
     * until the first selection.
     */
    private String courseId;

    /**
     * Created with the activity so that the same instance is registered in initMap and
     * unregistered in onDestroy.
     */
    private MyLocationListenner myListener = new MyLocationListenner();
    private LinearLayout ll_mnxt, ll_mnks, ll_mid_class;
    private ImageView iv_point;
    private Button btn_ljck;
    private PopupWindow mPopWindow, needPassPop;
    private TextView tvRegoin;
    private HeighListView pull_to_refresh_listview;
    private PullToRefreshScrollView mScrollView;
    private HorizontalListView mHorizontalListView;
    private Button mButton2, mButton3;
    /**
     * Next position that mButton3 selects in the horizontal list.
     */
    private int nextSelection = 1;
    /**
     * Equals 1 only before the first region popup opens; openRegionPop uses it to show the current
     * city the first time and the saved city afterwards.
     */
    private int cityisVisible = 1;
    private GridView llGradleView;
    private XYregionViewAdpater mXYregionViewAdpater;
    private XYSafetyTrainregionViewPagerAdpater mXYSafetyTrainregionViewPagerAdpater;
    private XYSafetyTrainregionViewAdpater mXYSafetyTrainregionViewAdpater;
    private LinearLayout llGradle;
    private LinearLayout ll_pullRefrsh2;
    private double latitude;
    private double longitude;
    private LocationClient mLocClient;
    private String region;
    /**
     * Backing list of the horizontal course list. Each successful getSafeCourseList response
     * replaces it, and checkListView indexes it by the selected position.
     */
    private List<CourseSafeTrain> courseSafeTrainList;
    private ProcessResult processResult;
    private HeighListView mHeighListView;
    private GridView searchGridPop;
    /**
     * Empty at first; set to "无" when no location is available, otherwise to the located city or
     * the area the user picked; the region popup compares against that marker value.
     */
    private String city = "";
    private SearchListViewAdpater searchListViewAdpater;
    private List<TestCoursewareInfo> kechengPrentList;
    /**
     * Children of the first node in the latest course-tree response; onItemClick(int) indexes it
     * with the ActionSheet position, so its order must match the menu items.
     */
    private List<children> children = null;
    /**
     * Test and Exercise are the two values topicTypes can take; onItemClick(int) compares
     * topicTypes against Exercise to choose the screen to open.
     */
    private String Test = "zaixiankaoshi";
    private String Exercise = "monixiti";
    private String topicTypes;
    private LinearLayout ll_all_ckcj, ll_all_xtks;
    private RelativeLayout rl_all_fl;
    private RelativeLayout rl_fl;
    private LinearLayout llSafeTrainTitle;
    private TextView topTextView;
    /**
     * The one list instance handed to searchListViewAdpater in initView; handlers clear and append
     * to it in place and then notify, so this list must not be replaced by another object.
     */
    private List<Courseware> courseWaresListFenye = new ArrayList<Courseware>();
    /**
     * rows is the 1-based page to request next, and count is the total reported by the latest
     * search response.
     */
    private int count, rows = 1;
    private int pageSize = 10;
    private String courseid = "3";
    /**
     * Empty string means no middle category is chosen; pull-to-refresh and a correct password use
     * this to choose between initCourseAll and searchCourseId.
     */
    private String courseIdMid = "";
    private RecycleViewAdapter adapter;
    /**
     * List shown by the RecyclerView adapter; OnItemClick indexes it, so it must be the same list
     * last passed to adapter.setData.
     */
    private List<children> mDataChildren;
    private RecyclerView mRecycleView;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private SafetyTrainingFragment fragment;
    private String userid;
    /**
     * Copied from the selected course by checkListView; checkisOnlineTestSet uses it to show or
     * hide ll_all_xtks and ll_all_ckcj.
     */
    private boolean isOnlineTestSet;
    private Handler mHandler = new Handler();
    /**
     * Tracks whether the ll_mid_class panel is open; rl_fl toggles it, and onResume,
     * checkisOnlineTestSet and OnItemClick reset it to closed.
     */
    private Boolean isShow = false;
    private LinearLayout back_button;
    private String courseSmallId, courseSmallName, courseIds;
    private int fragmentPosition, dateCount;
    /**
     * Handles the initTestCourseTree request started from ll_mnxt or ll_mnks: parses the tree for
     * courseId and, when rs is "1", builds an ActionSheet from the first node's children.
     */
    TextHttpResponseHandler handlerCourseTree = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Map<String, Object> courseMap;
            try {
                courseMap = XYSearchCourseApi.initTestCourseTreeRsPase5(responseString, courseId);
                // Any rs other than "1" shows the server's msg text; an empty tree or a first node
                // with no children shows a fixed toast instead.
                if (courseMap.get("rs").toString().equals("1")) {
                    kechengPrentList = (List<TestCoursewareInfo>) courseMap.get("kechengBeanList");

                    if (kechengPrentList.size() > 0) {
                        if (children != null) {
                            children.clear();
                        }
                        // The previous children are cleared and then replaced by the first node's
                        // list, which is the list onItemClick(int) will read.
                        children = kechengPrentList.get(0).getChildrenList();

                        if (children.size() > 0) {
                            // items2 has one slot per child, in the same order, so the index the
                            // ActionSheet reports maps straight back to children.
                            String[] items2 = new String[children.size()];

                            // each entry shows the category name with its time
                            for (int j = 0; j < children.size(); j++) {
                                children.get(j).getDateCount();
                                // The label is the child's name followed by TimeUtil.updataTime of
                                // its dateCount in parentheses; the same dateCount is later passed
                                // as an extra to the exam screen.
                                String timeCount = children.get(j).getName()
                                        + "(" + TimeUtil.updataTime(children.get(j).getDateCount()) + ")";
                                items2[j] = timeCount;
                            }

                            ActionSheet menuView = new ActionSheet(SafetyTrainingActivity.this);
                            menuView.setCancelButtonTitle("取消");
                            menuView.addItems(items2);
                            // The chosen index comes back through this activity's
                            // onItemClick(int), which reads topicTypes as set just before the
                            // request.
                            menuView.setItemClickListener(SafetyTrainingActivity.this);
                            menuView.setCancelableOnTouchMenuOutside(true);
                            menuView.showMenu();


                        } else {
                            Toast.makeText(SafetyTrainingActivity.this, "暂无分类，请联系您绑定的企业/机构", Toast.LENGTH_LONG)
                                    .show();
                        }
                    } else {
                        Toast.makeText(SafetyTrainingActivity.this, "暂无分类，请联系您绑定的企业/机构", Toast.LENGTH_LONG)
                                .show();
                    }
                } else {
                    Toast.makeText(SafetyTrainingActivity.this, courseMap.get("msg").toString(), Toast.LENGTH_LONG)
                            .show();
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

        }

        // A failed tree request shows no message and leaves the menu unopened.
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        }
    };
    /**
     * Results for a chosen middle category.
     */
    TextHttpResponseHandler searchCourseSmallHandlerText = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Map<String, Object> courseMap;
            try {
                // Hides the loading alert that searchCourseId showed with showAlert(-2), before
                // the body is parsed.
                processResult.hideAlert();
                courseMap = XYSearchCourseApi.initCourseSearchIsParse(responseString);
                List<Courseware> courseWaresList = (List<Courseware>) courseMap.get("courseMap");

                // these codes mean the course needs a password
                if ((courseMap.get("rs").toString().equals("1010")) || (courseMap.get("rs").toString().equals("1011"))) {

                    writePass();
                } else {
                    // Page 1 replaces the list, and later pages append to it; OnItemClick,
                    // pull-down and writePass set rows to 1 to make a fresh query.
                    if (rows == 1) {
                        courseWaresListFenye.clear();
                    }
                    // Total number of matching items; a missing or non-numeric value throws and
                    // ends up in the catch below.
                    count = Integer.parseInt(courseMap.get("count").toString());
                    // With no results, showAlert(2) shows the empty state, and the notify redraws
                    // the list after it was cleared for page 1.
                    if (count <= 0) {
                        processResult.showAlert(2);
                        searchListViewAdpater.notifyDataSetChanged();
                    } else {
                        int countRow;
                        // Page count from the total: count 25 with pageSize 10 gives 25 % 10 = 5,
                        // not below 10, so 25 / 10 + 1 = 3 pages; count 20 gives 2; count 7 gives
                        // 1.
                        if (count % pageSize == 0) {
                            countRow = count / pageSize;
                        } else if (count < pageSize) {
                            countRow = 1;
                        } else {
                            countRow = (count / pageSize) + 1;
                        }
                        // A response for a page past the last one is dropped, so pulling up past
                        // the end leaves the list as it is.
                        if (rows <= countRow) {
                            courseWaresListFenye.addAll(courseWaresList);
                            searchListViewAdpater.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Clears the loading alert and shows a fixed server-error toast.
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A failed later page steps rows back so the next pull-up asks for it again.
            if (rows > 1) {
                rows--;
            }
            processResult.hideAlert();
            showToast("服务器异常!");

        }

    };
    /**
     * Handles the whole-course search started by initCourseAll; its paging and password handling
     * follow the same steps as searchCourseSmallHandlerText.
     */
    TextHttpResponseHandler searchHandlerText = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Map<String, Object> courseMap;
            try {
                processResult.hideAlert();
                courseMap = XYSearchCourseApi.initCourseSearchIsParse(responseString);
                List<Courseware> courseWaresList = (List<Courseware>) courseMap.get("courseMap");

                // these codes mean the course needs a password
                if ((courseMap.get("rs").toString().equals("1010")) || (courseMap.get("rs").toString().equals("1011"))) {
                    writePass();
                } else {
                    if (rows == 1) {
                        courseWaresListFenye.clear();
                    }
                    // The same page arithmetic as the middle-category handler: for example, count
                    // 31 gives countRow 4, so pages 1 to 4 are appended.
                    count = Integer.parseInt(courseMap.get("count").toString());
                    if (count <= 0) {
                        processResult.showAlert(2);
                        searchListViewAdpater.notifyDataSetChanged();
                    } else {
                        int countRow;
                        if (count % pageSize == 0) {
                            countRow = count / pageSize;
                        } else if (count < pageSize) {
                            countRow = 1;
                        } else {
                            countRow = (count / pageSize) + 1;
                        }
                        if (rows <= countRow) {
                            courseWaresListFenye.addAll(courseWaresList);
                            searchListViewAdpater.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Steps the page back after a failed later page, so the next pull-up requests the same
            // page again.
            if (rows > 1) {
                rows--;
            }
            processResult.hideAlert();
            showToast("服务器异常!");

        }

    };
    /**
     * Handles initTestCourseMidTree: on rs "1" the middle-category list is swapped for the parsed
     * one and pushed to the RecyclerView adapter.
     */
    TextHttpResponseHandler handlercourseMid = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Map<String, Object> courseMap;
            try {
                courseMap = XYSearchCourseApi.initTestCourseMidRsPase(responseString);
                if (courseMap.get("rs").toString().equals("1")) {
                    // The old list is cleared and then replaced by a new reference; setData hands
                    // the new one to the adapter, so OnItemClick indexes the list that is on
                    // screen.
                    if (mDataChildren != null) {
                        mDataChildren.clear();
                    }
                    mDataChildren = (List<children>) courseMap.get("childrenList");
                    adapter.setData(mDataChildren);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(SafetyTrainingActivity.this, courseMap.get("msg").toString(), Toast.LENGTH_LONG)
                            .show();
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }

        // A failed middle-category request leaves the previous list in place without a message.
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        }
    };


    /**
     * setContentView must come before initView, which looks up the views; initView must come
     * before initListener, because it creates the RecyclerView adapter that initListener attaches
     * to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_training);
        ActivityUtil.addActivity(this);
        setTheme(R.style.ActionSheetStyle);



        initView();
        initListener();
        // isOPen is true when either the GPS or the network provider is enabled; the main content
        // is then shown, and the course list follows once the location listener reports a city.
        if (isOPen(SafetyTrainingActivity.this)) {
            llGradle.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
            ll_pullRefrsh2.setVisibility(View.VISIBLE);
            ll_all_ckcj.setVisibility(View.VISIBLE);
            ll_all_xtks.setVisibility(View.VISIBLE);
            rl_all_fl.setVisibility(View.VISIBLE);
            initMap();
        } else {
            // no location available: let the user pick a region
            llGradle.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
            ll_pullRefrsh2.setVisibility(View.GONE);
            ll_all_ckcj.setVisibility(View.GONE);
            ll_all_xtks.setVisibility(View.GONE);
            rl_all_fl.setVisibility(View.GONE);
            initNoGps();
            // Marks that no location is known; openRegionPop, the tvCity click and the location
            // listener all compare against this value.
            city = "无";
            tvRegoin.setText((StringUtil.isEmpty(city) ? "无" : city));
        }

    }

    /**
     * Collapses the middle-category panel each time the activity returns to the foreground,
     * including after the exam screens, so the next rl_fl tap opens it and refetches.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ll_mid_class.setVisibility(View.GONE);
        isShow = false;
        iv_point.setImageResource(R.drawable.list_arrowright);


    }

    @Override
    protected void onDestroy() {
        // mLocClient stays null when no provider was enabled at start, because initMap never ran.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Loads the area list for the no-location layout; tapping an area shows the main content and
     * loads that area's courses through initData.
     */
    private void initNoGps() {
        XYLearningApi.getSafeAreaList(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Map<String, Object> objectMap = XYLearningApi.getSafeAreaListRsparse(responseString);
                if (objectMap.get("rs").equals("1")) {
                    final List<SafeAreaMap> courseSafeTrainList = (List<SafeAreaMap>) objectMap.get("courseSafeTrainList");
                    // Providers are checked again because the response is asynchronous; if a
                    // provider was turned on in the meantime, the grid is left without an adapter.
                    if (!isOPen(SafetyTrainingActivity.this)) {
                        mXYregionViewAdpater = new XYregionViewAdpater(SafetyTrainingActivity.this, courseSafeTrainList);
                        llGradleView.setAdapter(mXYregionViewAdpater);
                        // A ColorDrawable with colour 0 is fully transparent, which removes the
                        // grid's default selection highlight.
                        llGradleView.setSelector(new ColorDrawable(
                                0));
                        llGradleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                llGradle.setVisibility(View.GONE);
                                mScrollView.setVisibility(View.VISIBLE);
                                ll_pullRefrsh2.setVisibility(View.VISIBLE);
                                ll_all_ckcj.setVisibility(View.VISIBLE);
                                ll_all_xtks.setVisibility(View.VISIBLE);
                                rl_all_fl.setVisibility(View.VISIBLE);
                                // initData receives the area name as an argument, so it does not
                                // depend on city being assigned on the next line.
                                initData(courseSafeTrainList.get(position).getAreaName());
                                city = courseSafeTrainList.get(position).getAreaName();
                                tvRegoin.setText(city);
                            }
                        });

                    }

                } else {
                    showToast(objectMap.get("msg").toString());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("服务器异常!");
            }
        });
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        tvRegoin = (TextView) findViewById(R.id.tv_regoin);
        llSafeTrainTitle = (LinearLayout) findViewById(R.id.ll_safe_train_title);
        back_button = (LinearLayout) findViewById(R.id.back_button);
        mHorizontalListView = (HorizontalListView) findViewById(R.id.hl_listview);
        mButton2 = (Button) findViewById(R.id.select_2);
        mButton3 = (Button) findViewById(R.id.select_3);
        // Inflated with a null parent; only the list view inside that layout is kept in
        // mHeighListView.
        mHeighListView = (HeighListView) LayoutInflater.from(this).inflate(R.layout.region_safe_train_view_pager, null)
                .findViewById(R.id.viewpager_heigh_list_view);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.ll_pullRefrsh);
        // BOTH turns on pull-down and pull-up; initListener's OnRefreshListener2 maps them to
        // reloading page 1 and loading the next page.
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        llGradle = (LinearLayout) findViewById(R.id.ll_gradle);
        llGradleView = (GridView) findViewById(R.id.gradle_region_traing);
        ll_pullRefrsh2 = (LinearLayout) findViewById(R.id.ll_pullRefrsh2);
        ll_mnxt = (LinearLayout) findViewById(R.id.ll_mnxt);
        ll_mnks = (LinearLayout) findViewById(R.id.ll_mnks);
        btn_ljck = (Button) findViewById(R.id.btn_ljck);
        iv_point = (ImageView) findViewById(R.id.iv_point);
        rl_fl = (RelativeLayout) findViewById(R.id.rl_fl);
        ll_mid_class = (LinearLayout) findViewById(R.id.ll_mid_class);
        ll_all_ckcj = (LinearLayout) findViewById(R.id.ll_all_ckcj);
        ll_all_xtks = (LinearLayout) findViewById(R.id.ll_all_xtks);
        rl_all_fl = (RelativeLayout) findViewById(R.id.rl_all_fl);
        mRecycleView = (RecyclerView) findViewById(R.id.rv_class_list);
        // Shared loading and empty-state helper: showAlert(-2) is shown while a search runs, and
        // showAlert(2) when a search returns no items.
        processResult = ProcessResult.getInstants(this);

        pull_to_refresh_listview = (HeighListView) findViewById(R.id.pull_to_refresh_listview);
        pull_to_refresh_listview.setFocusable(false);

        // The adapter holds courseWaresListFenye itself, so the HTTP handlers only need to mutate
        // that list and notify.
        searchListViewAdpater = new SearchListViewAdpater(this, courseWaresListFenye);
        pull_to_refresh_listview.setAdapter(searchListViewAdpater);

        // The default course list is requested here, before any location result; the RecyclerView
        // adapter is created here so initListener can attach to it.
        initViewpagerListDate();
        initRecyclerData();
    }

    /**
     * 中间分类列表的布局与适配器
     */
    private void initRecyclerData() {
        // Two spans laid out horizontally, so the middle categories form two rows that scroll
        // sideways.
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.HORIZONTAL);


        mRecycleView.setHasFixedSize(false);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());

        mRecycleView.setLayoutManager(mStaggeredGridLayoutManager);
        // Starts empty so that checkisOnlineTestSet can clear it and OnItemClick can index it
        // before any response arrives.
        mDataChildren = new ArrayList<children>();
        adapter = new RecycleViewAdapter(this, R.layout.item_recycleview, mDataChildren);
        mRecycleView.setAdapter(adapter);
    }


    /**
     * 顶部横向列表的安全培训课程
     */
    private void initViewpagerListDate() {
        // Requests the course list for a fixed city name so the horizontal list has content at
        // once; unlike initData, it selects nothing and loads no courseware until the user picks
        // an item.
        XYLearningApi.getSafeCourseList("5", "杭州市", "", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    Map<String, Object> objectMap = XYLearningApi.getSafeCourseListRsparse(responseString);
                    if (objectMap.get("rs").equals("1")) {

                        // The initial list is kept in the field that checkListView reads, so
                        // selecting in it works before initData replaces it.
                        courseSafeTrainList = (List<CourseSafeTrain>) objectMap.get("courseSafeTrainList");
                        mXYSafetyTrainregionViewAdpater = new XYSafetyTrainregionViewAdpater(SafetyTrainingActivity.this, courseSafeTrainList, mHorizontalListView);
                        mHorizontalListView.setAdapter(mXYSafetyTrainregionViewAdpater);
                        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        showToast(objectMap.get("msg").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("服务器异常!");
            }
        });
    }

    /**
     * Wires every click and refresh listener; it must run after initView, because it uses the
     * adapter and views created there.
     */
    private void initListener() {
        adapter.setOnItemClickListener(this);
        // Toggles the middle-category panel; each time it opens, the list is fetched again for the
        // current courseId.
        rl_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    ll_mid_class.setVisibility(View.GONE);
                    isShow = false;
                    iv_point.setImageResource(R.drawable.list_arrowright);
                } else {
                    initCourseMidList();
                    ll_mid_class.setVisibility(View.VISIBLE);
                    isShow = true;
                    iv_point.setImageResource(R.drawable.list_arrowbottom);
                }
            }
        });
        btn_ljck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the cached login into the inherited loginInfo field; no login opens
                // LoginActivity, getIsReal "1" continues, and any other value opens
                // AuthenDialogActivity.
                loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ",
                        getApplicationContext());
                if (loginInfo == null) {
                    startActivity(new Intent(SafetyTrainingActivity.this,
                            LoginActivity.class));
                } else {
                    if ("1".equals(loginInfo.getIsReal())) {
                        Intent intentLearning = new Intent(SafetyTrainingActivity.this, XYExamList.class);
                        // Passes the selected course's courseId under the extra key "courseIdMid".
                        intentLearning.putExtra("courseIdMid", courseId);
                        startActivity(intentLearning);

                    } else {
                        Intent intent = new Intent(SafetyTrainingActivity.this,
                                AuthenDialogActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        ll_mnxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ",
                        getApplicationContext());
                if (loginInfo == null) {
                    startActivity(new Intent(SafetyTrainingActivity.this,
                            LoginActivity.class));
                } else {
                    if ("1".equals(loginInfo.getIsReal())) {
                        try {
                            // topicTypes is set before the request, because the ActionSheet built
                            // later in handlerCourseTree reports the choice to onItemClick(int),
                            // which reads it.
                            topicTypes = Exercise;
                            initCourseTree(loginInfo.getUserId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent = new Intent(SafetyTrainingActivity.this,
                                AuthenDialogActivity.class);
                        startActivity(intent);
                    }

                }

            }
        });

        ll_mnks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ",
                        getApplicationContext());
                if (loginInfo == null) {
                    startActivity(new Intent(SafetyTrainingActivity.this,
                            LoginActivity.class));
                } else {
                    if ("1".equals(loginInfo.getIsReal())) {
                        try {
                            topicTypes = Test;
                            initCourseTree(loginInfo.getUserId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent = new Intent(SafetyTrainingActivity.this,
                                AuthenDialogActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        // On selection, checkListView sets courseId and isOnlineTestSet first;
        // checkisOnlineTestSet then clears the old state, and page 1 of the new course is
        // requested.
        mHorizontalListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                checkListView(position);
                checkisOnlineTestSet();
                rows = 1;
                initCourseAll(rows);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                finish();
            }
        });
        tvRegoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initRegion();
            }
        });
        // Both directions wait 2000 ms through mHandler, end the refresh indicator, and then
        // reload; pull-down resets rows to 1 so the handler replaces the list, and pull-up
        // increments rows so it appends.
        mScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {

                        try {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mScrollView.onRefreshComplete();
                                    rows = 1;
                                    // An empty courseIdMid means the whole selected course is
                                    // searched; otherwise only the chosen middle category is.
                                    if ("".equals(courseIdMid)) {
                                        initCourseAll(rows);
                                    } else {
                                        searchCourseId(courseIdMid);
                                    }
                                }
                            }, 2000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {

                        try {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mScrollView.onRefreshComplete();
                                    rows++;
                                    if ("".equals(courseIdMid)) {
                                        initCourseAll(rows);
                                    } else {
                                        searchCourseId(courseIdMid);
                                    }
                                }
                            }, 2000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 标记选中的课程，并记录其课程id与是否在线考试
     *
     * @param position
     */
    private void checkListView(int position) {
        // 先把所有项设为未选中
        for (int i = 0; i < courseSafeTrainList.size(); i++) {
            courseSafeTrainList.get(i).setBack(false);
        }
        // 更新选中的item
        for (int i = 0; i < courseSafeTrainList.size(); i++) {
            if (i == position) {
                courseSafeTrainList.get(i).setBack(true);
                courseId = courseSafeTrainList.get(i).getCourseId();

                // Only an onlineTestSet value of exactly 1 counts as an online test; any other
                // value hides the test entries.
                if (1 == courseSafeTrainList.get(i).getOnlineTestSet()) {
                    isOnlineTestSet = true;
                } else {
                    isOnlineTestSet = false;
                }
            }
        }
        // Redraws the horizontal list so the highlight flag set above becomes visible.
        mXYSafetyTrainregionViewAdpater.notifyDataSetChanged();
    }

    /**
     * The rows parameter hides the field of the same name; callers pass the field, so the request
     * asks for the current page.
     */
    private void initCourseAll(final int rows) {
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ",
                getApplicationContext());
        // userid stays null when nobody is logged in, and the search is still sent, unlike
        // searchCourseId, which sends the user to log in.
        String userid = null;
        try {
            if (loginInfo != null) {
                userid = loginInfo.getUserId();
            }

            // The alert shown here is hidden by searchHandlerText on both success and failure.
            processResult.showAlert(-2);
            XYSearchCourseApi.initCourseSearch(userid, courseId, "", "", 0,
                    rows, searchHandlerText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData(String city) {
        // Replaces the course list and creates a new adapter for the given city; when the list is
        // non-empty, the first item goes through the same select, reset and page-1 sequence as a
        // user selection.
        XYLearningApi.getSafeCourseList("5", city, "", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    Map<String, Object> objectMap = XYLearningApi.getSafeCourseListRsparse(responseString);
                    if (objectMap.get("rs").equals("1")) {
                        courseSafeTrainList = (List<CourseSafeTrain>) objectMap.get("courseSafeTrainList");
                        mXYSafetyTrainregionViewAdpater = new XYSafetyTrainregionViewAdpater(SafetyTrainingActivity.this, courseSafeTrainList, mHorizontalListView);
                        mHorizontalListView.setAdapter(mXYSafetyTrainregionViewAdpater);
                        if (courseSafeTrainList.size() > 0) {
                            // Order matters: checkListView sets courseId and isOnlineTestSet,
                            // which checkisOnlineTestSet and initCourseAll then read.
                            checkListView(0);
                            checkisOnlineTestSet();
                            rows = 1;
                            initCourseAll(rows);
                        }
                    } else {
                        showToast(objectMap.get("msg").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("服务器异常!");
            }
        });
    }

    /**
     * 是否是在线考试,中间类型
     */
    private void checkisOnlineTestSet() {
        //中间类型改变清空recycleView
        mDataChildren.clear();
        // Clears the list in place and hands the same instance back to the adapter, so
        // mDataChildren and the adapter stay in step.
        adapter.setData(mDataChildren);
        adapter.notifyDataSetChanged();
        //课件集合刷新
        courseWaresListFenye.clear();
        // Emptying the courseware list now stops the previous course's items from showing while
        // page 1 of the new course loads.
        searchListViewAdpater.notifyDataSetChanged();
        //显示框隐藏
        isShow = false;
        iv_point.setImageResource(R.drawable.list_arrowright);
        //中间对象清空
        courseIdMid = "";


        // Both branches keep rl_all_fl visible and the panel closed; only ll_all_xtks and
        // ll_all_ckcj depend on isOnlineTestSet.
        if (isOnlineTestSet) {
            //中间类型是在线考试
            ll_all_xtks.setVisibility(View.VISIBLE);
            ll_all_ckcj.setVisibility(View.VISIBLE);
            rl_all_fl.setVisibility(View.VISIBLE);
            ll_mid_class.setVisibility(View.GONE);
            isShow = false;
            iv_point.setImageResource(R.drawable.list_arrowright);
        } else {
            ll_all_xtks.setVisibility(View.GONE);
            ll_all_ckcj.setVisibility(View.GONE);
            rl_all_fl.setVisibility(View.VISIBLE);
            ll_mid_class.setVisibility(View.GONE);
            isShow = false;
            iv_point.setImageResource(R.drawable.list_arrowright);
        }
        // The middle categories of the newly selected course are prefetched so the panel has data
        // when rl_fl opens it.
        initCourseMidList();
    }

    private void initCourseMidList() {
        try {

            loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ",
                    getApplicationContext());
            String userid = null;
            if (loginInfo != null) {
                userid = loginInfo.getUserId();
            }
            // Skipped while courseId is still null, which is the case before any course has been
            // selected.
            if (courseId != null) {
                XYSearchCourseApi
                        .initTestCourseMidTree(userid, courseId, handlercourseMid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners are set on every focus change; setOnClickListener replaces the previous listener,
     * so each button keeps exactly one.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects position nextSelection, then moves one further on each click. It starts at 1 and is
                // never bounded in this code.
                mHorizontalListView.setSelection(nextSelection);
                nextSelection++;
            }
        });
        mButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always selects position 1, while mButton3 steps through the following positions.
                mHorizontalListView.setSelection(1);
            }
        });
    }


    /**
     * 启动百度定位
     */
    private void initMap() {
        // Opens GPS, asks for bd09ll coordinates and sets the address type to "all" so the
        // BDLocation carries the address city that the listener reads.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        // Fixes arrive in MyLocationListenner.onReceiveLocation, which restarts or stops this
        // client.
        mLocClient.start();


    }

    /**
     * 加载城市框
     */
    private void initRegion() {
        if (loginInfo != null)
            userid = loginInfo.getUserId();
        // The area list is fetched again each time the region text is tapped, and the popup is
        // built from that fresh list.
        XYLearningApi.getSafeAreaList(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Map<String, Object> objectMap = XYLearningApi.getSafeAreaListRsparse(responseString);
                if (objectMap.get("rs").equals("1")) {
                    List<SafeAreaMap> courseSafeTrainList = (List<SafeAreaMap>) objectMap.get("courseSafeTrainList");
                    openRegionPop(courseSafeTrainList);
                } else {
                    showToast(objectMap.get("msg").toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("服务器异常!");
            }
        });
    }


    /**
     * 显示城市选择弹窗
     */
    private void openRegionPop(final List<SafeAreaMap> courseSafeTrainList) {
        // Builds and shows the region popup with three ways to choose: an area from the grid, the
        // located city (tvCity) or the last saved city (tv_common_city).
        View contentView = LayoutInflater.from(SafetyTrainingActivity.this).inflate(
                R.layout.region_safe_train_pop, null);
        final TextView tvPopRegoin = (TextView) contentView.findViewById(R.id.tv_pop_regoin);
        final TextView tvCity = (TextView) contentView.findViewById(R.id.tv_city);
        TextView tv_common_city = (TextView) contentView.findViewById(R.id.tv_common_city);
        LinearLayout llHaveCity = (LinearLayout) contentView.findViewById(R.id.ll_have_city);
        LinearLayout llNullCity = (LinearLayout) contentView.findViewById(R.id.ll_null_city);

        // Shows the located city, or a fixed failure text when city holds the "无" marker.
        tvCity.setText((city.equals("无") ? "定位失败" : city));
        // The "city" preferences file holds the last chosen area under the key "city";
        // tv_common_city is shown only when that value is non-empty.
        SharedPreferences sp = getSharedPreferences("city", MODE_PRIVATE);
        final String spcity = sp.getString("city", "");
        tv_common_city.setVisibility(View.GONE);
        if (!StringUtil.isEmpty(spcity)) {
            tv_common_city.setVisibility(View.VISIBLE);
            tv_common_city.setText(spcity);
        }
        // The first popup shows the current city as its header; later ones show the saved city,
        // falling back to the current city when nothing is saved.
        if (cityisVisible == 1) {
            tvPopRegoin.setText(city);
            cityisVisible = cityisVisible + 1;
        } else {
            tvPopRegoin.setText(StringUtil.isEmpty(spcity) ? city : spcity);
        }


        LinearLayout back_button = (LinearLayout) contentView.findViewById(R.id.back_button);
        searchGridPop = (GridView) contentView.findViewById(R.id.gradle_region_pop);
        mXYregionViewAdpater = new XYregionViewAdpater(SafetyTrainingActivity.this, courseSafeTrainList);
        searchGridPop.setAdapter(mXYregionViewAdpater);
        searchGridPop.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Saves the tapped area, closes the popup, and then compares the area with the popup's
        // header text: if they differ, that area's course list is fetched; if they match, the
        // first item of the current list is selected again and page 1 reloaded without a
        // course-list request.
        searchGridPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                llGradle.setVisibility(View.GONE);
                mScrollView.setVisibility(View.VISIBLE);
                ll_pullRefrsh2.setVisibility(View.VISIBLE);
                SharedPreferences sp = getSharedPreferences("city", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("city", courseSafeTrainList.get(position).getAreaName());
                // commit writes synchronously, so the next openRegionPop reads the new value from
                // the preferences.
                edit.commit();

                mPopWindow.dismiss();
                toumingd();

                // For example, with header "A", tapping "A" reuses the loaded list, while tapping
                // "B" calls initData("B").
                if (!tvPopRegoin.getText().toString().equals(courseSafeTrainList.get(position).getAreaName())) {
                    initData(courseSafeTrainList.get(position).getAreaName());
                } else {
                    checkListView(0);
                    checkisOnlineTestSet();
                    rows = 1;
                    initCourseAll(rows);
                }
                tvPopRegoin.setText(courseSafeTrainList.get(position).getAreaName());
                tvRegoin.setText(courseSafeTrainList.get(position).getAreaName());

            }
        });
        // Saves the located city, including the "无" marker, and switches between the area-grid
        // layout and the course layout depending on whether a location is known.
        tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("city", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("city", city);
                edit.commit();

                mPopWindow.dismiss();
                toumingd();
                if (!tvPopRegoin.getText().toString().equals(tvCity.getText().toString())) {
                    if ("无".equals(city)) {
                        llGradle.setVisibility(View.VISIBLE);
                        mScrollView.setVisibility(View.GONE);
                        ll_pullRefrsh2.setVisibility(View.GONE);
                        ll_all_xtks.setVisibility(View.GONE);
                        ll_all_ckcj.setVisibility(View.GONE);
                        rl_all_fl.setVisibility(View.GONE);
                        ll_mid_class.setVisibility(View.GONE);
                    } else {
                        llGradle.setVisibility(View.GONE);
                        mScrollView.setVisibility(View.VISIBLE);
                        ll_pullRefrsh2.setVisibility(View.VISIBLE);
                    }
                    if (!StringUtil.isEmpty(city) || !city.equals(tvPopRegoin.getText().toString())) {
                        initData(city);
                    }
                } else {
                    checkListView(0);
                    checkisOnlineTestSet();
                    rows = 1;
                    initCourseAll(rows);
                }
                tvPopRegoin.setText(city);
                tvRegoin.setText(city);

            }
        });
        // Saves spcity again, resets the page, and always fetches that city's course list through
        // initData, whether or not it matches the current header.
        tv_common_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("city", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("city", spcity);
                edit.commit();

                rows = 1;

                tvPopRegoin.setText(spcity);
                tvRegoin.setText(spcity);
                mPopWindow.dismiss();
                toumingd();

                // The saved value can be "无" when it was stored from the tvCity option without a
                // location; in that case the area grid is shown instead of the course content.
                if ("无".equals(spcity)) {
                    llGradle.setVisibility(View.VISIBLE);
                    mScrollView.setVisibility(View.GONE);
                    ll_pullRefrsh2.setVisibility(View.GONE);
                    ll_all_xtks.setVisibility(View.GONE);
                    ll_all_ckcj.setVisibility(View.GONE);
                    rl_all_fl.setVisibility(View.GONE);
                    ll_mid_class.setVisibility(View.GONE);
                } else {
                    llGradle.setVisibility(View.GONE);
                    mScrollView.setVisibility(View.VISIBLE);
                    ll_pullRefrsh2.setVisibility(View.VISIBLE);
                }
                initData(spcity);


            }
        });
        // The last argument makes the popup focusable, so it receives touches and key events
        // before the activity does.
        mPopWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        final ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        mPopWindow.setBackgroundDrawable(cd);
        // dim the window behind the popup
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window alpha 0.4 stays in effect until toumingd sets it back to 1, so every path that
        // closes the popup also calls toumingd.
        lp.alpha = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        mPopWindow.setFocusable(true);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        mPopWindow.setBackgroundDrawable(new BitmapDrawable());

        mPopWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        llNullCity.setVisibility(View.GONE);
        llHaveCity.setVisibility(View.VISIBLE);
        // Anchored directly below the ll_heard view with no offset.
        mPopWindow.showAsDropDown(findViewById(R.id.ll_heard), 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopWindow.dismiss();
                toumingd();
            }
        });
        // Tapping the header text only closes the popup and keeps the current selection.
        tvPopRegoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                toumingd();
            }
        });
        // This back_button is the popup's own view, which hides the activity field of the same
        // name; tapping it closes the whole activity.
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 恢复窗口透明度
     */
    private void toumingd() {
        // Restores full opacity after a popup dims the window; FLAG_DIM_BEHIND is added again but
        // has no visible effect at alpha 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }


    /**
     * Receives location fixes: it retries until the address has a city, then loads that city's
     * courses once and stops the client.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // A fix without an address city restarts the client, so it keeps locating until a city
            // arrives.
            if (StringUtil.isEmpty(location.getAddress().city)) {
                // no city yet, locate again
                mLocClient.restart();
            } else {
                // Inside this branch the city is non-empty, so the address city is always used and
                // the "无" fallback is not taken here.
                city = StringUtil.isEmpty(location.getAddress().city) ? "无"
                        : location.getAddress().city;
                initData(city);
                tvRegoin.setText(StringUtil.isEmpty(city) ? "杭州" : city);
                if ("无".equals(city)) {
                    llGradle.setVisibility(View.VISIBLE);
                    mScrollView.setVisibility(View.GONE);
                    ll_pullRefrsh2.setVisibility(View.GONE);
                    ll_all_ckcj.setVisibility(View.GONE);
                    ll_all_xtks.setVisibility(View.GONE);
                    rl_all_fl.setVisibility(View.GONE);

                }
                // Stopping after the first fix with a city means initData runs only once per start
                // of the client.
                mLocClient.stop();
            }
        }

    }

    /**
     * Returns true when either the GPS or the network provider is enabled, whether or not a fix
     * has been obtained yet.
     */
    public static final boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    /**
     * The response is handled by handlerCourseTree; the declared Exception is caught by the
     * ll_mnxt and ll_mnks listeners.
     */
    private void initCourseTree(String userid) throws Exception {
        XYSearchCourseApi.initTestCourseTree(userid, handlerCourseTree);
    }

    /**
     * Handles the ActionSheet choice: the index selects the entry in children, and topicTypes
     * decides whether the exercise screen or the test screen opens.
     */
    @Override
    public void onItemClick(int itemPosition) {
        // courseIds is passed to the exam screens. It is only assigned here, from the menu
        // choice.
        courseIds = children.get(itemPosition).getCourseId();

        // courseSmallId and courseIds both hold the same child's course id and are passed under
        // the keys "courseId" and "courseid".
        courseSmallId = children.get(itemPosition).getCourseId();
        courseSmallName = children.get(itemPosition).getName();
        dateCount = children.get(itemPosition).getDateCount();

        // topicTypes is always set before the menu appears, because only the ll_mnxt and ll_mnks
        // listeners start the tree request that builds it.
        if (topicTypes.equals(Exercise)) {
            simulationExercises();

        } else {
            onlineTest();
        }
    }

    /**
     * Opens ExamFragmentMainActivity in exercise mode with the chosen child's id, name and
     * dateCount; request code 0 brings a return through onActivityResult.
     */
    private void simulationExercises() {
        Intent intent = new Intent(SafetyTrainingActivity.this,
                ExamFragmentMainActivity.class);
        intent.putExtra("menuType", "exampleMain");
        intent.putExtra("inType", "exampleFragment");
        intent.putExtra("errorType", "1");
        intent.putExtra("testNo", "1");
        intent.putExtra("courseid", courseIds);
        intent.putExtra("bigCourseid", 5);
        intent.putExtra("courseName", courseSmallName);
        intent.putExtra("courseId", courseSmallId);
        intent.putExtra("dateCount", dateCount);

        startActivityForResult(intent, 0);

    }

    /**
     * Opens the same screen in mock-test mode, with isMock true and fromType "skill", also with
     * request code 0.
     */
    private void onlineTest() {
        Intent intent = new Intent(SafetyTrainingActivity.this,
                ExamFragmentMainActivity.class);
        intent.putExtra("menuType", "mockExaminationMain");
        intent.putExtra("inType", "mockExaminationFragment");
        intent.putExtra("fromType", "skill");
        intent.putExtra("courseid", courseIds);
        intent.putExtra("dateCount", dateCount);
        intent.putExtra("isMock", true);
        intent.putExtra("bigCourseid", 5);
        intent.putExtra("courseName", courseSmallName);
        intent.putExtra("courseId", courseSmallId);
        intent.putExtra("dateCount", dateCount);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both exam screens use request code 0; on return the middle categories are fetched again
        // for the current courseId.
        if (requestCode == 0) {

            initCourseMidList();

        }
    }

    /**
     * Handles a tap on a middle category: storing courseIdMid sends later refreshes and password
     * retries to searchCourseId, and setting rows to 1 makes the handler replace the list.
     */
    @Override
    public void OnItemClick(View view, int position) {

        // 中间类别的course id
        courseIdMid = mDataChildren.get(position).getCourseId();
        ll_mid_class.setVisibility(View.GONE);
        rows = 1;
        //显示框隐藏
        isShow = false;
        iv_point.setImageResource(R.drawable.list_arrowright);
        searchCourseId(courseIdMid);

    }

    /**
     * Searches inside one middle category at the current rows page; unlike initCourseAll, it
     * requires a login and opens LoginActivity when none is cached.
     */
    public void searchCourseId(String courseIdMid) {
        try {
            LoginInfo loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ",
                    SafetyTrainingActivity.this);
            if (loginInfo != null) {
                String userid = loginInfo.getUserId();
                processResult.showAlert(-2);
                XYSearchCourseApi.initCourseSearch(userid, courseIdMid, "",
                        "", 0, rows,
                        searchCourseSmallHandlerText);
            } else {
                Intent intent = new Intent(SafetyTrainingActivity.this,
                        LoginActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the course-password popup for a logged-in user; a correct password reloads the same
     * query that triggered it, and no login opens LoginActivity instead.
     */
    private void writePass() {
        final LoginInfo loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", SafetyTrainingActivity.this);

        if (loginInfo != null) {
            loginInfo.getUserId();
            // 课程需输入密码来获取权限
            View contentView = LayoutInflater.from(SafetyTrainingActivity.this).inflate(
                    R.layout.activity_need_pass, null);
            needPassPop = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, true);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.4f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp);
            needPassPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            needPassPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            // Anchored below the need_pass_kj view, after the window has been dimmed to 0.4 alpha.
            needPassPop.showAsDropDown(findViewById(R.id.need_pass_kj), 0, 0);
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
                    // The input is trimmed, so a password of only spaces counts as empty and shows
                    // the string resource course_pass.
                    String coursePass = pass.getText().toString().trim();
                    if (coursePass.equals("")) {
                        showToast(getResources().getString(R.string.course_pass));
                    } else {
                        try {
                            // Sends the middle-category id when one is chosen and the course id
                            // otherwise, matching the search that returned 1010 or 1011.
                            XyHomeDataApi.getCoursePiv(StringUtil.isEmpty(courseIdMid) ? courseId : courseIdMid,
                                    loginInfo.getUserId(), coursePass, new TextHttpResponseHandler() {

                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                            Map<String, Object> reaponseMap = null;
                                            try {
                                                reaponseMap = XyHomeDataApi
                                                        .getCoursePivIsParse(responseString);
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            int rs = Integer.parseInt(reaponseMap.get(
                                                    "rs").toString());
                                            // Only rs 1 closes the popup and reloads; any other
                                            // value shows the server's msg, and the popup stays
                                            // open for another try.
                                            if (rs == 1) {
                                                // 密码正确，重新加载课程
                                                if ("".equals(courseIdMid)) {

                                                    // The whole-course branch restarts at page 1, while
                                                    // the middle-category branch calls searchCourseId
                                                    // with the current rows value.
                                                    rows = 1;
                                                    initCourseAll(rows);
                                                } else {

                                                    searchCourseId(courseIdMid);
                                                }

                                                needPassPop.dismiss();
                                                toumingd();
                                            } else {
                                                showToast(reaponseMap.get("msg").toString());
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        } else {
            Intent intent = new Intent(SafetyTrainingActivity.this,
                    LoginActivity.class);
            startActivity(intent);
        }
    }
}
