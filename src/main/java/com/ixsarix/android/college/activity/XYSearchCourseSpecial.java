/*
 * Shows a pull-to-refresh list of coursewares fetched page by page from pageCourseware. The query
 * is narrowed by a course id, a sort type string, a filter number and an optional name typed in
 * the search box. onCreate binds the views and reads the course ids and name from the launching
 * Intent. It then starts two separate requests: the course tree that feeds the category popup, and
 * the first courseware page. Three header tabs each open a dropdown PopupWindow; choosing an
 * option updates the shared query fields, resets pageIndex to 1 and calls searchCourseId again,
 * which rebuilds mCoursewarePageParam from those fields. While a popup is open the activity window
 * is dimmed, the ifShow flags record which popup dismissPhpWindow should close, and toumingd
 * restores full opacity on dismissal.
 */
package com.ixsarix.android.college.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.SearchListViewAdpater;
import com.ixsarix.android.college.adapter.TeachTimeJieListAdapter;
import com.ixsarix.android.college.adapter.XYSearchFenleiListViewAdpater2;
import com.ixsarix.android.college.adapter.XYSearchFenleiListViewAdpaterMid;
import com.ixsarix.android.college.adapter.XYSearchGrigViewAdpater;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.CourseWares;
import com.ixsarix.android.college.domain.TeacherTime;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktNoTokenApiFactory;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewarePageParam;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.newykt.business.utils.ToastUtil;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.widget.ClearEditText;
import com.ixsarix.android.college.widget.OnTabActivityResultListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class XYSearchCourseSpecial extends BaseActivity implements View.OnClickListener, OnTabActivityResultListener {

    /**
     * Client taken from YktNoTokenApiFactory in init; both the courseware page request and the
     * course tree request go through it.
     */
    private YktApi api;
    private LinearLayout llsearchBack;
    private LinearLayout llZonghe;
    private LinearLayout llKecheng;
    private LinearLayout llShaixuan;
    private TextView tvZonghe;
    private TextView tvKecheng;
    private TextView tvShaixuan;
    private TextView searchSearch;
    private ImageView iv_zonghe;
    private ImageView iv_kecheng;
    private ImageView iv_shaixuan;
    private ImageView searchBack;
    /**
     * Built when the activity object is constructed on the main thread, so the delayed refresh
     * runnables it posts run on the UI thread and can touch views directly.
     */
    private Handler mHandler = new Handler();
    private int courseId = 0;
    /**
     * Id sent with every courseware query; searchCourseId picks which parameter field receives it
     * from this value and from midCourseId.
     */
    private String mCurrentCourseId;
    private List<CourseWares> courseWaresListFenye = new ArrayList<>();
    /**
     * Bound to the list view in initFindId; onSuccess changes mCoursewareList in place and then
     * calls notifyDataSetChanged on this adapter, which was given that same list.
     */
    private SearchListViewAdpater searchListViewAdpater;
    private int SHUAIXIN_SHUJU = 0;
    private ListView xy_search_listview;
    private PullToRefreshListView mRefreshListView;

    private View xy_search_liner;
    private LinearLayout xySearchSpecialLlProcResult; //点击重新加载
    private ProcessResult processResult;
    private GridView searchGridPop;
    private ListView searchListFenleiLeft;
    private ListView searchListFenleiRight;

    private XYSearchGrigViewAdpater xYSearchGrigViewAdpater;
    private XYSearchFenleiListViewAdpaterMid xYSearchFenleiListViewAdpater;
    private XYSearchFenleiListViewAdpater2 xYSearchFenleiListViewAdpater2;
    /**
     * Sort type string copied into the query through setType; it starts as "4" and each option in
     * the sort popup overwrites it before a page-1 search.
     */
    private String ZONGHEPAIXU = "4";
    private String ispass = "0";
    private LinearLayout xy_teach_time;
    private EditText xySearchEditext;

    private String courseNameSearch = null;
    /**
     * Each flag is set to 1 by the matching show method and reset to 0 by dismissPhpWindow; the
     * header toggles read them to decide between closing and opening.
     */
    private int ifShowmPopWindow = 0;
    private int ifShowkPopWindow = 0;
    private int ifShowsPopWindow = 0;
    private PopupWindow mPopWindow;
    private PopupWindow timePopWindows;
    private String userid = null;
    private String strCourseName;

    private PopupWindow sPopWindow;
    private PopupWindow examPopWindows;

    /**
     * Top-level entries of the course tree, refilled by initCourseTree and read by the category
     * popup's left list; it stays empty until that request succeeds.
     */
    private List<Course> mCourseList = new ArrayList<Course>();
    private String courseIds;
    /**
     * Children of the top-level course currently selected in the left list; both right-list click
     * handlers read positions from whichever list was stored here last.
     */
    private List<Course> kechengChaildList;
    /**
     * One query object is reused for every request, so each search overwrites only the fields it
     * sets and the rest keep their last values.
     */
    private CoursewarePageParam mCoursewarePageParam;
    /**
     * One-based page number; set back to 1 for every new query and raised only by the pull-up
     * gesture.
     */
    private int pageIndex = 1;
    /**
     * Copied from each reply that has data; while true the list allows only pull-down.
     */
    private boolean isLastPage = false;
    /**
     * Rows shown in the list: replaced when page 1 arrives, appended to for later pages.
     */
    private List<Courseware> mCoursewareList = new ArrayList<>();
    /**
     * Read from the Intent and passed to getCourseTreeList and to the popup show methods.
     */
    private String mBigCourseId;
    /**
     * A non-empty value makes searches use setMidId; picking a child in the category popup sets it
     * to "".
     */
    private String midCourseId;
    private PopupWindow needPassPop;
    private View contentView;
    private PopupWindow kPopWindow;
    private int count;
    /**
     * Filter number sent through setFilterType; it is 0 until a grid item is chosen, then that
     * item's position plus one.
     */
    private int posotion_pic;

    // 刷新过程中不允许退出界面
    private boolean canDestroy = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xy_search_course_special);
        ActivityUtil.addActivity(this);
        // initFindId must run before init, which writes the chosen course name into tvKecheng, and
        // before initListener, which registers clicks on the views it finds.
        initFindId();
        init();
        courseWaresListFenye.clear();
        initListener();
        // The course tree and the first page are requested independently; the category popup has
        // data only after the tree request has succeeded.
        initCourseTree(mBigCourseId);
        initListData();
    }

    private void init() {
        // Reads the query settings from the Intent; mBigCourseId must be set here before onCreate
        // uses it to request the course tree.
        api = YktNoTokenApiFactory.get();
        processResult = ProcessResult.getInstants(this);
        mCoursewarePageParam = new CoursewarePageParam();
        // A fixed size of 10, so each pull-up asks for the next 10 coursewares.
        mCoursewarePageParam.setPageSize(10);

        courseIds = getIntent().getStringExtra("courseId");
        midCourseId = getIntent().getStringExtra("midCourseId");

        // Example: extras courseId "20" and midCourseId "7" give mCurrentCourseId "7"; with
        // midCourseId missing or empty it becomes "20".
        if (StringUtil.isEmpty(midCourseId)) {
            mCurrentCourseId = courseIds;
        } else {
            mCurrentCourseId = midCourseId;
        }

        mBigCourseId = getIntent().getStringExtra("bigCourseId");

        strCourseName = getIntent().getStringExtra("courseName");
        // With no name in the Intent the header keeps its layout text.
        if (!StringUtil.isEmpty(strCourseName)) {
            tvKecheng.setText(strCourseName);
        }
    }

    private void initFindId() {
        xySearchSpecialLlProcResult = (LinearLayout) findViewById(R.id.xy_search_special_ll_procResult);
        xySearchEditext = findViewById(R.id.xy_search_editext);
        xySearchEditext.setHorizontallyScrolling(true);
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        // BOTH allows pull-down to restart at page 1 and pull-up to load the next page;
        // searchCourseId narrows this to PULL_FROM_START once the last page has arrived.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setVisibility(View.VISIBLE);

        xy_search_listview = mRefreshListView.getRefreshableView();
        xy_teach_time = (LinearLayout) findViewById(R.id.xy_teach_time);
        xy_teach_time.setOnClickListener(this);
        searchListViewAdpater = new SearchListViewAdpater(this, mCoursewareList);
        xy_search_listview.setAdapter(searchListViewAdpater);
        xy_search_liner = findViewById(R.id.xy_search_liner);
        xy_search_liner.setVisibility(View.VISIBLE);

        llZonghe = (LinearLayout) findViewById(R.id.ll_zonghe);
        tvZonghe = (TextView) findViewById(R.id.tv_zonghe);
        iv_zonghe = (ImageView) findViewById(R.id.iv_zonghe);
        iv_zonghe.setImageResource(R.drawable.shaixuan_down_icon);

        llKecheng = (LinearLayout) findViewById(R.id.ll_kecheng);
        tvKecheng = (TextView) findViewById(R.id.tv_kecheng);
        iv_kecheng = (ImageView) findViewById(R.id.iv_kecheng);
        iv_kecheng.setImageResource(R.drawable.shaixuan_down_icon);

        llShaixuan = (LinearLayout) findViewById(R.id.ll_shaixuan);
        tvShaixuan = (TextView) findViewById(R.id.tv_shaixuan);
        iv_shaixuan = (ImageView) findViewById(R.id.iv_shaixuan);
        iv_shaixuan.setImageResource(R.drawable.shaixuan_down_icon);

        searchBack = (ImageView) findViewById(R.id.search_back);
        llsearchBack = (LinearLayout) findViewById(R.id.ll_search_back);
        searchSearch = (TextView) findViewById(R.id.search_search);

        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // canDestroy stays false for the 1500 ms delay, so back presses and the back
                // buttons do nothing until the runnable has issued the request.
                canDestroy = false;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Restarting at page 1 makes onSuccess clear the old rows before adding
                        // the new page.
                        pageIndex = 1;
                        searchCourseId();
                        mRefreshListView.onRefreshComplete();
                        canDestroy = true;

                    }
                }, 1500);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                canDestroy = false;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with two pages shown, pageIndex goes from 2 to 3 and the reply
                        // is appended below the existing rows.
                        pageIndex++;
                        mRefreshListView.onRefreshComplete();
                        searchCourseId();
                        canDestroy = true;
                    }
                }, 1500);


            }
        });

    }

    private void initListData() {
        // Loads whatever page pageIndex holds, which is 1 on start and after reFreshListvew.
        searchCourseId();

    }

    private void searchCourseId() {
        // The alert shown here is hidden in onSuccess only when a non-empty page arrives; the
        // other outcomes replace it with a different alert.
        processResult.showAlert(-2);
        mRefreshListView.setVisibility(View.VISIBLE);
        mCoursewarePageParam.setPageIndex(pageIndex);

        // Example: mCurrentCourseId "1" goes into bigId; "35" with an empty midCourseId goes into
        // courseId with midId cleared; "35" taken from a non-empty midCourseId goes into midId.
        if ("1".equals(mCurrentCourseId)) {
            // 大课程ID
            mCoursewarePageParam.setBigId(mCurrentCourseId);
        } else {
            if (StringUtil.isEmpty(midCourseId)) {
                // 小课程ID
                mCoursewarePageParam.setCourseId(mCurrentCourseId);
                // Because the query object is reused, a mid id set by an earlier search would
                // otherwise still be sent after a category child is picked.
                mCoursewarePageParam.setMidId(null);
            } else {
                // 中间课程ID
                mCoursewarePageParam.setMidId(mCurrentCourseId);
            }
        }
        mCoursewarePageParam.setType(ZONGHEPAIXU);
        // Sends 0 until a filter has been chosen.
        mCoursewarePageParam.setFilterType(posotion_pic);
        // Null until the search button is pressed; after that it is the trimmed box text, which
        // may be "".
        mCoursewarePageParam.setCoursewareName(courseNameSearch);
        RxUtil.subscribeWithLife(api.pageCourseware(mCoursewarePageParam), this,
                new HttpCallBack<ResponseResult<Page<Courseware>>>() {
                    @Override
                    public void onSuccess(ResponseResult<Page<Courseware>> result) {
                        // A reply without data leaves isLastPage at its previous value.
                        if (result.data != null) {
                            isLastPage = result.data.isLastPage;
                        }

                        // Only page 1 clears, so later pages append; the clear happens even when
                        // the new page is empty, which leaves an empty list with the alert
                        // showing.
                        if (pageIndex == 1) {
                            mCoursewareList.clear();
                        }

                        if (result.data != null && result.data.list != null && (result.data.list.size() > 0)) {

                            processResult.hideAlert();
                            mRefreshListView.setVisibility(View.VISIBLE);
                            xySearchSpecialLlProcResult.setVisibility(View.GONE);
                            mCoursewareList.addAll(result.data.list);
                        } else {
                            // An empty or missing page shows alert 2 and makes the retry panel
                            // unclickable, so a reply with no rows is not retried by tapping it.
                            processResult.showAlert(2);
                            xySearchSpecialLlProcResult.setClickable(false);
                            mRefreshListView.setVisibility(View.VISIBLE);
                        }
                        // Once isLastPage is true only pull-down remains, so pageIndex cannot move
                        // past the last page until a pull-down or a new query resets it to 1.
                        if (isLastPage) {
                            mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        searchListViewAdpater.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Failure keeps the current rows and pageIndex, shows alert -10 and makes
                        // the retry panel clickable; tapping it runs reFreshListvew from page 1.
                        super.onFailure(t);
                        processResult.showAlert(-10);
                        mRefreshListView.setVisibility(View.VISIBLE);
                        xySearchSpecialLlProcResult.setClickable(true);
                    }
                });
    }

    private void initListener() {
        // These are the activity's own header views; the popup show methods later point the same
        // fields at views in the popup and give those views their own listeners in
        // initFindId(View).
        llZonghe.setOnClickListener(this);
        llKecheng.setOnClickListener(this);
        llShaixuan.setOnClickListener(this);
        searchBack.setOnClickListener(this);
        llsearchBack.setOnClickListener(this);
        searchSearch.setOnClickListener(this);
        xySearchSpecialLlProcResult.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_zonghe:
                // Each tab closes whichever popup is flagged open, resets all arrows and colours,
                // then opens its own popup; the highlight lines run after the show call, when the
                // icon and text fields already point at the popup's copy of the header.
                dismissPhpWindow();
                setDefileThem();
                // 打开综合排序
                showZhonghePopupWindow(mBigCourseId);
                iv_zonghe.setImageResource(R.drawable.shaixuan_up_icon);
                iv_kecheng.setImageResource(R.drawable.shaixuan_down_icon);
                iv_shaixuan.setImageResource(R.drawable.shaixuan_down_icon);
                tvZonghe.setTextColor(getResources().getColor(R.color.edg_XY_theme));
                tvKecheng.setTextColor(getResources().getColor(R.color.blackTV));
                tvShaixuan.setTextColor(getResources().getColor(R.color.blackTV));
                break;
            case R.id.ll_kecheng:
                // 打开课程分类
                dismissPhpWindow();
                setDefileThem();
                showKechengPopupWindow();
                // showKechengPopupWindow sets the flag back to 0 and shows nothing when the course
                // tree is empty, so the tab is not highlighted in that case.
                if (ifShowkPopWindow == 0) break;
                iv_zonghe.setImageResource(R.drawable.shaixuan_down_icon);
                iv_kecheng.setImageResource(R.drawable.shaixuan_up_icon);
                iv_shaixuan.setImageResource(R.drawable.shaixuan_down_icon);
                tvZonghe.setTextColor(getResources().getColor(R.color.blackTV));
                tvKecheng.setTextColor(getResources().getColor(R.color.edg_XY_theme));
                tvShaixuan.setTextColor(getResources().getColor(R.color.blackTV));
                break;
            case R.id.ll_shaixuan:
                // 打开筛选
                dismissPhpWindow();
                setDefileThem();
                showshaiXuanPopupWindow(mBigCourseId);
                iv_zonghe.setImageResource(R.drawable.shaixuan_down_icon);
                iv_kecheng.setImageResource(R.drawable.shaixuan_down_icon);
                iv_shaixuan.setImageResource(R.drawable.shaixuan_up_icon);
                tvZonghe.setTextColor(getResources().getColor(R.color.blackTV));
                tvKecheng.setTextColor(getResources().getColor(R.color.blackTV));
                tvShaixuan.setTextColor(getResources().getColor(R.color.edg_XY_theme));
                break;
            case R.id.search_back:
            case R.id.ll_search_back:
                // Both back controls are ignored while a pull-to-refresh delay is pending.
                if (canDestroy) finish();
                break;
            case R.id.search_search:
                courseWaresListFenye.clear();
                // A name search restarts at page 1 and keeps the current course, sort and filter
                // choices.
                courseNameSearch = xySearchEditext.getText().toString().trim();
                pageIndex = 1;
                searchCourseId();
                break;
            // rl_search_top is given this listener only inside a popup's header, by
            // initFindId(View).
            case R.id.rl_search_top:
                dismissPhpWindow();
                break;

            // The retry panel reacts only after a failed request, since an empty reply makes it
            // unclickable.
            case R.id.xy_search_special_ll_procResult:
                reFreshListvew();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here instead of by the superclass, so the activity never finishes while
        // canDestroy is false; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canDestroy) finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }


    //打开综合排序
    @SuppressLint("WrongConstant")
    private void showZhonghePopupWindow(String midCourseId) {
        // The flag is set first so dismissPhpWindow can close this popup when another tab is
        // tapped.
        ifShowmPopWindow = 1;
        // The last constructor argument makes the popup focusable, so it takes touches and key
        // presses while it is shown.
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.search_zonghe_pop, null);
        // 设置popwindow显示的大小
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置触碰外部，就使window消失
        ColorDrawable cd = new ColorDrawable(0x000000);
        mPopWindow.setBackgroundDrawable(cd);
        // 设置背景色得透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha 0.4 dims the whole activity window behind the popup; toumingd sets it back to 1
        // when the popup is dismissed.
        lp.alpha = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        mPopWindow.setFocusable(true);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        //价格最高
        final TextView jiagezuigao = (TextView) contentView
                .findViewById(R.id.zonghe_jiagezuigao);
        jiagezuigao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                courseWaresListFenye.clear();
                // The text field is found again on the activity because initFindId(View) pointed
                // it into the popup; the chosen label therefore goes onto the activity header.
                tvZonghe = (TextView) findViewById(R.id.tv_zonghe);
                tvZonghe.setText(jiagezuigao.getText().toString());
                SHUAIXIN_SHUJU = 1;
                pageIndex = 1;
                // The three options set "6", "5" and "4"; "4" is also the starting value, so that
                // option brings back the order used on launch.
                ZONGHEPAIXU = "6";
                searchCourseId();
                mPopWindow.dismiss();
                setDefileThem();
                toumingd();
            }
        });

        //价格最低
        final TextView jiagezuidi = (TextView) contentView
                .findViewById(R.id.zonghe_jiagezuidi);
        jiagezuidi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                courseWaresListFenye.clear();
                tvZonghe = (TextView) findViewById(R.id.tv_zonghe);
                tvZonghe.setText(jiagezuidi.getText().toString());
                SHUAIXIN_SHUJU = 1;  //更新数据
                pageIndex = 1;
                ZONGHEPAIXU = "5";
                searchCourseId();
                mPopWindow.dismiss();
                setDefileThem();
                toumingd();
            }
        });

        //人气最高
        final TextView renqizuigao = (TextView) contentView
                .findViewById(R.id.zonghe_renqizuigao);
        renqizuigao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                courseWaresListFenye.clear();
                tvZonghe = (TextView) findViewById(R.id.tv_zonghe);
                tvZonghe.setText(renqizuigao.getText().toString());
                SHUAIXIN_SHUJU = 1;  //更新数据
                pageIndex = 1;
                ZONGHEPAIXU = "4";
                searchCourseId();
                mPopWindow.dismiss();
                setDefileThem();
                toumingd();
            }
        });
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        mPopWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // All three tab popups drop down directly under ll_heard.
        mPopWindow.showAsDropDown(findViewById(R.id.ll_heard), 0, 0);
        /**
         * 当popwindow消失的时候，将背景色设置成全透明
         */
        mPopWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener()
                {
                    @Override
                    public void onDismiss() {
                        // Runs however the popup goes away (an option, a touch outside or
                        // dismissPhpWindow) and resets the arrows, colours and window alpha.
                        mPopWindow.dismiss();
                        setDefileThem();
                        toumingd();
                    }
                });
        // Called after showing, so the header fields now refer to this popup's header copy and its
        // tabs get toggle listeners.
        initFindId(contentView);
    }

    //打开课程分类
    @SuppressLint("WrongConstant")
    private void showKechengPopupWindow() {
        // Set before the empty check, which resets it to 0 if there is nothing to show.
        ifShowkPopWindow = 1;
        contentView = LayoutInflater.from(this).inflate(R.layout.search_fenlei_grid_pop, null);
        kPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        searchListFenleiLeft = (ListView) contentView.findViewById(R.id.search_list_fenlei_left);
        searchListFenleiRight = (ListView) contentView.findViewById(R.id.search_list_fenlei_right);


        // The left adapter is created even for an empty tree; the early return then skips building
        // and showing the popup and shows only a toast.
        xYSearchFenleiListViewAdpater = new XYSearchFenleiListViewAdpaterMid(this, mCourseList);
        searchListFenleiLeft.setAdapter(xYSearchFenleiListViewAdpater);
        xYSearchFenleiListViewAdpater.setSelectedPosition(0);
        xYSearchFenleiListViewAdpater.notifyDataSetChanged();
        if (mCourseList == null || mCourseList.size() == 0) {
            ToastUtil.getInstance().showToast("无更多课件");
            ifShowkPopWindow = 0;
            return;
        }
        // The right list starts with the children of the first top-level course, matching the left
        // selection set to 0 above.
        kechengChaildList = mCourseList.get(0).getChildren();
        xYSearchFenleiListViewAdpater2 = new XYSearchFenleiListViewAdpater2(this, kechengChaildList);
        searchListFenleiRight.setAdapter(xYSearchFenleiListViewAdpater2);
        xYSearchFenleiListViewAdpater2.setSelectedPosition(0);

        searchListFenleiRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                courseWaresListFenye.clear();
                tvKecheng = (TextView) findViewById(R.id.tv_kecheng);
                tvKecheng.setText(kechengChaildList.get(position).getCourseName());
                // Clearing midCourseId sends the chosen child's id through setCourseId on the next
                // search, unless that id is "1", which goes to setBigId.
                mCurrentCourseId = kechengChaildList.get(position).getCourseId();
                midCourseId = "";
                SHUAIXIN_SHUJU = 2;  //更新数据
                pageIndex = 1;
                courseIds = kechengChaildList.get(position).getCourseId();
                searchCourseId();
                kPopWindow.dismiss();
                setDefileThem();
                toumingd();
            }
        });
        ColorDrawable cd = new ColorDrawable(0x000000);
        kPopWindow.setBackgroundDrawable(cd);
        // 设置背景色得透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        // Picking a top-level course rebuilds the right list from its children and replaces the
        // right click handler; example: left item 2 then right item 0 searches by
        // mCourseList.get(2).getChildren().get(0).getCourseId().
        searchListFenleiLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                xYSearchFenleiListViewAdpater.setSelectedPosition(i);
                xYSearchFenleiListViewAdpater.notifyDataSetChanged();
                kechengChaildList = mCourseList.get(i).getChildren();
                xYSearchFenleiListViewAdpater2 = new XYSearchFenleiListViewAdpater2(XYSearchCourseSpecial.this, kechengChaildList);
                searchListFenleiRight.setAdapter(xYSearchFenleiListViewAdpater2);
                xYSearchFenleiListViewAdpater2.setSelectedPosition(0);

                searchListFenleiRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        courseWaresListFenye.clear();
                        tvKecheng = (TextView) findViewById(R.id.tv_kecheng);
                        tvKecheng.setText(kechengChaildList.get(position).getCourseName());
                        mCurrentCourseId = kechengChaildList.get(position).getCourseId();
                        midCourseId = "";
                        SHUAIXIN_SHUJU = 2;  //更新数据
                        pageIndex = 1;
                        courseIds = kechengChaildList.get(position).getCourseId();
                        searchCourseId();

                        kPopWindow.dismiss();
                        setDefileThem();
                        toumingd();
                    }
                });
            }
        });

        kPopWindow.setFocusable(true);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // Touches outside do not reach the activity; closing goes through the popup's own controls
        // or dismissPhpWindow.
        kPopWindow.setOutsideTouchable(false);
        kPopWindow.setBackgroundDrawable(new BitmapDrawable());
        kPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        kPopWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        kPopWindow.showAsDropDown(findViewById(R.id.ll_heard), 0, 0);
        /**
         * 当popwindow消失的时候，将背景色设置成全透明
         */
        kPopWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener()
                {
                    @Override
                    public void onDismiss() {
                        kPopWindow.dismiss();
                        setDefileThem();
                        toumingd();
                    }
                });
        initFindId(contentView);
    }

    //打开课程筛选
    @SuppressLint("WrongConstant")
    private void showshaiXuanPopupWindow(String midCourseId) {
        ifShowsPopWindow = 1;
        View contentView = LayoutInflater.from(this).inflate(R.layout.search_shaixuan_grid_pop, null);
        sPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        searchGridPop = (GridView) contentView.findViewById(R.id.search_grid_pop);
        // The grid adapter is given only the context, so the grid's cells come from the adapter
        // itself.
        xYSearchGrigViewAdpater = new XYSearchGrigViewAdpater(this);
        searchGridPop.setAdapter(xYSearchGrigViewAdpater);
        searchGridPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first runs the dismiss listener, which already resets the header and
                // the window alpha.
                sPopWindow.dismiss();
                tvShaixuan = (TextView) findViewById(R.id.tv_shaixuan);
                // The position indexes these six labels, so it must be 0 to 5; a larger grid
                // position would throw IndexOutOfBoundsException.
                List<String> filterTypeList = new ArrayList<String>();
                filterTypeList.add(getResources().getString(R.string.xy_filterTypeList1));
                filterTypeList.add(getResources().getString(R.string.xy_filterTypeList2));
                filterTypeList.add(getResources().getString(R.string.xy_filterTypeList3));
                filterTypeList.add(getResources().getString(R.string.xy_filterTypeList4));
                filterTypeList.add(getResources().getString(R.string.xy_filterTypeList5));
                filterTypeList.add(getResources().getString(R.string.xy_filterTypeList6));
                tvShaixuan.setText(filterTypeList.get(position));
                setDefileThem();
                toumingd();
                courseWaresListFenye.clear();
                SHUAIXIN_SHUJU = 3;
                // Example: the third cell, position 2, sends filter type 3.
                posotion_pic = (int) (position + 1);
                pageIndex = 1;
                searchCourseId();

            }

        });
        sPopWindow.setFocusable(true);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // Here the header fields are pointed at the popup before it is shown; they still end up
        // referring to this popup's content.
        initFindId(contentView);
        ColorDrawable cd = new ColorDrawable(0x000000);
        sPopWindow.setBackgroundDrawable(cd);
        // 设置背景色得透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        sPopWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sPopWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        sPopWindow.showAsDropDown(findViewById(R.id.ll_heard), 0, 0);
        /**
         * 当popwindow消失的时候，将背景色设置成全透明
         */
        sPopWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener()
                {
                    @Override
                    public void onDismiss() {
                        sPopWindow.dismiss();
                        setDefileThem();
                        toumingd();
                    }
                });
    }

    /**
     * Checks the flags in the order m, k, s and closes and resets only the first one found at 1,
     * leaving any others unchanged.
     */
    private void dismissPhpWindow() {
        if (ifShowmPopWindow == 1) {
            mPopWindow.dismiss();
            ifShowmPopWindow = 0;
        } else if (ifShowkPopWindow == 1) {
            kPopWindow.dismiss();
            ifShowkPopWindow = 0;
        } else if (ifShowsPopWindow == 1) {
            sPopWindow.dismiss();
            ifShowsPopWindow = 0;
        }
    }

    /**
     * Resets whichever header views the fields point to at the time, which after a popup opens is
     * the popup's copy.
     */
    private void setDefileThem() {
        iv_zonghe.setImageResource(R.drawable.shaixuan_down_icon);
        iv_kecheng.setImageResource(R.drawable.shaixuan_down_icon);
        iv_shaixuan.setImageResource(R.drawable.shaixuan_down_icon);
        tvZonghe.setTextColor(getResources().getColor(R.color.blackTV));
        tvKecheng.setTextColor(getResources().getColor(R.color.blackTV));
        tvShaixuan.setTextColor(getResources().getColor(R.color.blackTV));
    }

    /**
     * Each popup layout passed here must contain ll_zonghe, tv_zonghe, iv_zonghe and the other
     * header ids, or the setImageResource calls throw NullPointerException.
     */
    private void initFindId(View view) {
        llZonghe = (LinearLayout) view.findViewById(R.id.ll_zonghe);
        tvZonghe = (TextView) view.findViewById(R.id.tv_zonghe);
        iv_zonghe = (ImageView) view.findViewById(R.id.iv_zonghe);
        iv_zonghe.setImageResource(R.drawable.shaixuan_down_icon);

        llKecheng = (LinearLayout) view.findViewById(R.id.ll_kecheng);
        tvKecheng = (TextView) view.findViewById(R.id.tv_kecheng);
        iv_kecheng = (ImageView) view.findViewById(R.id.iv_kecheng);
        iv_kecheng.setImageResource(R.drawable.shaixuan_down_icon);

        llShaixuan = (LinearLayout) view.findViewById(R.id.ll_shaixuan);
        tvShaixuan = (TextView) view.findViewById(R.id.tv_shaixuan);
        iv_shaixuan = (ImageView) view.findViewById(R.id.iv_shaixuan);
        iv_shaixuan.setImageResource(R.drawable.shaixuan_down_icon);

        searchBack = (ImageView) view.findViewById(R.id.search_back);
        // In a popup the back arrow only closes the popup and does not finish the activity.
        searchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPhpWindow();
            }
        });

        RelativeLayout frHomeSearch = (RelativeLayout) view.findViewById(R.id.rl_search_top);
        // Routes to the activity's onClick, whose rl_search_top case closes the open popup.
        frHomeSearch.setOnClickListener(this);

        ClearEditText xySearchEditext = view.findViewById(R.id.xy_search_editext);
        // Without touch focus a tap on the popup's search box fires the click listener and closes
        // the popup instead of focusing the box.
        xySearchEditext.setFocusableInTouchMode(false);
        xySearchEditext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPhpWindow();
            }
        });

        llZonghe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tab of the popup that is already open closes it; any other state
                // closes the open popup and opens this one.
                if (ifShowmPopWindow == 1) {
                    dismissPhpWindow();
                } else {
                    dismissPhpWindow();
                    setDefileThem();
                    showZhonghePopupWindow(mBigCourseId);
                    iv_zonghe.setImageResource(R.drawable.shaixuan_up_icon);
                    iv_kecheng.setImageResource(R.drawable.shaixuan_down_icon);
                    iv_shaixuan.setImageResource(R.drawable.shaixuan_down_icon);
                    tvZonghe.setTextColor(getResources().getColor(R.color.edg_XY_theme));
                    tvKecheng.setTextColor(getResources().getColor(R.color.blackTV));
                    tvShaixuan.setTextColor(getResources().getColor(R.color.blackTV));
                }
            }
        });
        llKecheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ifShowkPopWindow == 1) {
                    dismissPhpWindow();
                } else {
                    dismissPhpWindow();
                    setDefileThem();
                    showKechengPopupWindow();
                    // Stops before the highlight when the empty course tree kept the popup from
                    // opening.
                    if (ifShowkPopWindow == 0) return;
                    iv_zonghe.setImageResource(R.drawable.shaixuan_down_icon);
                    iv_kecheng.setImageResource(R.drawable.shaixuan_up_icon);
                    iv_shaixuan.setImageResource(R.drawable.shaixuan_down_icon);
                    tvZonghe.setTextColor(getResources().getColor(R.color.blackTV));
                    tvKecheng.setTextColor(getResources().getColor(R.color.edg_XY_theme));
                    tvShaixuan.setTextColor(getResources().getColor(R.color.blackTV));
                }
            }
        });
        llShaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ifShowsPopWindow == 1) {
                    dismissPhpWindow();
                } else {
                    dismissPhpWindow();
                    setDefileThem();
                    showshaiXuanPopupWindow(mBigCourseId);
                    iv_zonghe.setImageResource(R.drawable.shaixuan_down_icon);
                    iv_kecheng.setImageResource(R.drawable.shaixuan_down_icon);
                    iv_shaixuan.setImageResource(R.drawable.shaixuan_up_icon);
                    tvZonghe.setTextColor(getResources().getColor(R.color.blackTV));
                    tvKecheng.setTextColor(getResources().getColor(R.color.blackTV));
                    tvShaixuan.setTextColor(getResources().getColor(R.color.edg_XY_theme));
                }
            }
        });

    }

    /**
     * Sets alpha back to 1 and leaves FLAG_DIM_BEHIND on the window.
     */
    private void toumingd() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 设置背景色得透明度
        getWindow().setAttributes(lp);
    }

    /**
     * The parameter named midCourseId hides the field of the same name; both callers pass
     * mBigCourseId.
     */
    private void initCourseTree(String midCourseId) {
        RxUtil.subscribeWithLife2(api.getCourseTreeList(midCourseId), this,
                new HttpCallBack<ResponseResult<List<Course>>>() {
                    @Override
                    public void onSuccess(ResponseResult<List<Course>> result) {
                        // mCourseList is changed only on success, and a reply with no data leaves
                        // it empty.
                        mCourseList.clear();
                        if (result.data != null && result.data.size() > 0) {
                            mCourseList.addAll(result.data);
                        }
                    }
                });
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Unlike the tab popups it keeps the window at full alpha and drops down under rl_search_top;
     * dismissing it calls toumingd.
     */
    @SuppressLint("WrongConstant")
    private void showExamPopwindows() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.xy_search_exam, null);
        // 设置popwindow显示的大小
        examPopWindows = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置触碰外部，就使window消失
        ColorDrawable cd = new ColorDrawable(0xFFFFFF);
        examPopWindows.setBackgroundDrawable(cd);
        // 设置背景色得透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        examPopWindows
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        examPopWindows
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

        examPopWindows.showAsDropDown(findViewById(R.id.rl_search_top), 0, 0);
        /**
         * 当popwindow消失的时候，将背景色设置成全透明
         */
        examPopWindows
                .setOnDismissListener(new PopupWindow.OnDismissListener()
                {
                    @Override
                    public void onDismiss() {
                        toumingd();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @Description: 打开讲师上课时间安排
     * @param teacherTimelist 讲师上课时间列表
     */
    @SuppressLint("WrongConstant")
    private void teachTime(List<TeacherTime> teacherTimelist) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.search_teach_time_pop, null);
        timePopWindows = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout tab_fenlei = (LinearLayout) contentView.findViewById(R.id.tab_fenlei);
        // The popup layout has its own tab_fenlei and xy_teach_time rows, which are hidden so only
        // the time list remains.
        tab_fenlei.setVisibility(View.GONE);
        LinearLayout xy_teach_time = (LinearLayout) contentView.findViewById(R.id.xy_teach_time);
        xy_teach_time.setVisibility(View.GONE);
        ColorDrawable cd = new ColorDrawable(0xFFFFFF);
        timePopWindows.setBackgroundDrawable(cd);
        // 设置背景色得透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        timePopWindows
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        timePopWindows
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

        // Gravity 0 with offsets 0, 0 places the popup in the window that ll_heard belongs to
        // rather than dropping it under a view.
        timePopWindows.showAtLocation((View) findViewById(R.id.ll_heard), 0, 0, 0);

        ClearEditText xySearchEditext = contentView.findViewById(R.id.xy_search_editext);
        xySearchEditext.setFocusableInTouchMode(false);
        xySearchEditext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePopWindows.dismiss();
            }
        });
        timePopWindows
                .setOnDismissListener(new PopupWindow.OnDismissListener()
                {
                    @Override
                    public void onDismiss() {
                        timePopWindows.dismiss();
                    }
                });
        // Rows come from the list passed in; the method fetches nothing itself.
        TeachTimeJieListAdapter teachTimeJieListAdapter = new TeachTimeJieListAdapter(this, teacherTimelist);
        ListView teachTimeList = (ListView) contentView.findViewById(R.id.teach_time_list);
        teachTimeList.setAdapter(teachTimeJieListAdapter);
    }

    private void reFreshListvew() {
        // Restarts at page 1 so onSuccess replaces the rows instead of appending.
        pageIndex = 1;//默认第1页
        initListData();
        // The try covers only setting up the course tree request; an exception there is printed
        // and ignored.
        try {
            initCourseTree(mBigCourseId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ispass must not be null, since equals is called on it; LoginActivity opens only when it is
     * "1" and loginInfo is null.
     */
    private void isLogin(String ispass) {
        //ispass 若为1 则为需要登录才可以学习的课程
        if (ispass.equals("1") && loginInfo == null) {
            startActivity(new Intent(XYSearchCourseSpecial.this, LoginActivity.class));
        }
    }

}
