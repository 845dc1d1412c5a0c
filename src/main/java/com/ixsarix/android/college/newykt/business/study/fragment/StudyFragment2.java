/*
 * Drives the study tab: on each resume it either sends a user without a stored elecId to the login
 * screen and closes the host activity, or refreshes today's study time, the joined courses, the
 * collected courses and the first page of popular courses. View lookup, API setup, adapters and
 * listeners are wired once in onActivityCreated, in that order, because the listeners and network
 * callbacks use those views and adapters. Popular courses page through the shared request map,
 * whose pageIndex is advanced when the scroll view reports its end and stepped back on failure,
 * while mIsLastPage stops further loads. Tile taps open course lists, with company and institution
 * courses gated on a cached or freshly fetched real-name flag. The join and collect callbacks from
 * the grid adapters save a change and reload the matching list.
 */
package com.ixsarix.android.college.newykt.business.study.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.AuthenDialogActivity;
import com.ixsarix.android.college.activity.XYkeJianActivity;
import com.ixsarix.android.college.newykt.business.base.BaseToFragment;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktApiFactory;
import com.ixsarix.android.college.newykt.business.course.adapter.CourseAdapter;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareJoinsResponse;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.login.widget.SettingApi;
import com.ixsarix.android.college.newykt.business.login.widget.SettingApiFactory;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.study.activity.CourseDetailActivity;
import com.ixsarix.android.college.newykt.business.study.activity.MyCourseActivity;
import com.ixsarix.android.college.newykt.business.study.adapter.CourseJoinAdapter;
import com.ixsarix.android.college.newykt.business.study.adapter.MyCollectionAdapter;
import com.ixsarix.android.college.newykt.business.study.entity.StudyTimeDay;
import com.ixsarix.android.college.newykt.business.userCenter.entity.HeadInfo;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtil;
import com.ixsarix.android.college.utils.DateUtil;
import com.ixsarix.android.college.utils.SizeUtil;
import com.ixsarix.android.college.utils.SpUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.widget.CustomScrollView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives clicks from the tiles and buttons and the join and collect callbacks from its two grid
 * adapters, all handled by the methods below.
 */
public class StudyFragment2 extends BaseToFragment implements View.OnClickListener, CourseJoinAdapter.CourseJoinListener, MyCollectionAdapter.MyCollectionListener {

    // 公开好课 特种作业 企业课程 机构课程
    private LinearLayout ll_fragment_study2_gkhk, ll_fragment_study2_zxkc, ll_fragment_study2_qykc, ll_fragment_study2_jgkc;

    // 显示今日已学时间
    private TextView tv_fragment_study2_studyTime, tv_fragment_study2_allJoin, tv_fragment_study2_allCollection;

    // 已加入课程为空时显示的
    private LinearLayout ll_fragment_study2_noJoin;

    // 已加入课程 收藏课程
    private GridView gv_fragment_study2_hasJoin, gv_fragment_study2_collection;

    // 已加入课程列表
    private List<Courseware> mJoinCoursewareList = new ArrayList<>();
    // 收藏课程列表
    private List<Courseware> mCollectionCoursewareList = new ArrayList<>();

    /**
     * Wraps mJoinCoursewareList, which holds at most two entries; the adapter is created once in
     * initList and refreshed in place.
     */
    private CourseJoinAdapter mCourseJoinAdapter;
    /**
     * Unlike the other adapters, this one is created anew on every collection load, so the grid is
     * re-bound each time.
     */
    private MyCollectionAdapter mMyCollectionAdapter;


    /**
     * Opens the same public-course list as the first tile.
     */
    private ImageView iv_fragment_study2_add_course;

    // 热门课程recyclerView
    private RecyclerView rv_fragment_study2_recyclerView;
    private CourseAdapter mCourseAdapter;

    /**
     * Container for the whole collection section; hidden when the collection request returns no
     * items.
     */
    private LinearLayout ll_fragment_study2_collect;

    /**
     * Set in init, so every request method must run only after onActivityCreated has finished.
     */
    private YktApi api;
    private LinearLayoutManager manager;
    //分页的页数
    private int pageIndex = 1;
    //传到服务器的对象信息
    private Map map = new HashMap();

    // 为true时已经是最后一页
    private boolean mIsLastPage = false;

    /**
     * Last head info fetched by auth; it is read only inside that callback.
     */
    private HeadInfo mHeadInfo;
    private SettingApi sApi;

    // 滑动scrollView
    private CustomScrollView2 sv_fragment_study2_scrollView;

    // 热门课程列表
    private List<Courseware> mCoursewareList = new ArrayList<Courseware>();

    /**
     * Assigned only when a result code of 1009 arrives in onActivityResult.
     */
    private XYMainToActivity xyMainToActivity;

    @Override
    protected int getLayout() {
        return R.layout.new_fragment_study2;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be found before init and initList use them, and the adapters must exist
        // before initListener and the network callbacks refer to them.
        initView();
        init();
        initList();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // elecId is the same stored value that init sends as userId in the hot-course query; an
        // empty value ends this screen and opens login.
        if (StringUtil.isEmpty(SpUtil.getSpUtil(activity).get("elecId"))) {
            Intent intent = new Intent(getActivity(), LoginToActivity.class);
            startActivity(intent);
            activity.finish();
        } else {
            // These four requests run independently, so their callbacks may finish in any order.
            getTodayLearnTime();
            myCourseWareJoin();
            myCourseWareCollection();
            // Reset before the hot-course request so its callback clears and replaces the list
            // instead of appending to it.
            pageIndex = 1;
            getHOtCourseWare();
        }
    }

    private void initView() {
        // Views are looked up on the host activity rather than on the fragment's own view, so
        // these ids must be unique within the activity's layout.
        ll_fragment_study2_gkhk = (LinearLayout) activity.findViewById(R.id.ll_fragment_study2_gkhk);
        ll_fragment_study2_zxkc = (LinearLayout) activity.findViewById(R.id.ll_fragment_study2_zxkc);
        ll_fragment_study2_qykc = (LinearLayout) activity.findViewById(R.id.ll_fragment_study2_qykc);
        ll_fragment_study2_jgkc = (LinearLayout) activity.findViewById(R.id.ll_fragment_study2_jgkc);
        tv_fragment_study2_studyTime = (TextView) activity.findViewById(R.id.tv_fragment_study2_studyTime);
        ll_fragment_study2_noJoin = (LinearLayout) activity.findViewById(R.id.ll_fragment_study2_noJoin);
        gv_fragment_study2_hasJoin = (GridView) activity.findViewById(R.id.gv_fragment_study2_hasJoin);
        iv_fragment_study2_add_course = (ImageView) activity.findViewById(R.id.iv_fragment_study2_add_course);

        rv_fragment_study2_recyclerView = (RecyclerView) activity.findViewById(R.id.rv_fragment_study2_recyclerView);
        sv_fragment_study2_scrollView = (CustomScrollView2) activity.findViewById(R.id.sv_fragment_study2_scrollView);
        gv_fragment_study2_collection = (GridView) activity.findViewById(R.id.gv_fragment_study2_collection);
        ll_fragment_study2_collect = (LinearLayout) activity.findViewById(R.id.ll_fragment_study2_collect);
        tv_fragment_study2_allJoin = (TextView) activity.findViewById(R.id.tv_fragment_study2_allJoin);
        tv_fragment_study2_allCollection = (TextView) activity.findViewById(R.id.tv_fragment_study2_allCollection);
    }

    private void init() {
        StatusBarUtil.setStatusBarDarkTheme(activity, false);
        StatusBarUtil.setRootViewFitsSystemWindows(activity, false);
        api = YktApiFactory.get();
        sApi = SettingApiFactory.get();
        //课程分类 bigId 1=公开好课
        map.put("pageSize", 5);
        // bigId 1 limits hot courses to the public category and pageSize 5 sets the items per
        // page; userId is captured once here, so a later change of elecId does not reach this map.
        map.put("bigId", "1");
        map.put("userId", SpUtil.getSpUtil(activity).get("elecId"));
    }

    private void initList() {
        mCourseJoinAdapter = new CourseJoinAdapter(activity, mJoinCoursewareList, this);
        gv_fragment_study2_hasJoin.setAdapter(mCourseJoinAdapter);

        // 热门课程列表
        manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mCourseAdapter = new CourseAdapter(activity, mCoursewareList);
        rv_fragment_study2_recyclerView.setLayoutManager(manager);
        rv_fragment_study2_recyclerView.setAdapter(mCourseAdapter);
        // With nested scrolling off, the list scrolls along with the outer CustomScrollView2,
        // whose end-of-scroll callback drives paging.
        rv_fragment_study2_recyclerView.setHasFixedSize(true);
        rv_fragment_study2_recyclerView.setNestedScrollingEnabled(false);
    }

    private void initListener() {
        ll_fragment_study2_gkhk.setOnClickListener(this);
        ll_fragment_study2_zxkc.setOnClickListener(this);
        ll_fragment_study2_qykc.setOnClickListener(this);
        ll_fragment_study2_jgkc.setOnClickListener(this);
        iv_fragment_study2_add_course.setOnClickListener(this);
        tv_fragment_study2_allJoin.setOnClickListener(this);
        tv_fragment_study2_allCollection.setOnClickListener(this);
        // The position indexes mJoinCoursewareList directly, which matches the grid because the
        // adapter was built on that same list.
        gv_fragment_study2_hasJoin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(activity, XYkeJianActivity.class);
                intent.putExtra("courseid", mJoinCoursewareList.get(position).getCoursewareId());
                activity.startActivity(intent);
            }
        });

        sv_fragment_study2_scrollView.setOnScrollChangeListener(new CustomScrollView2.OnScrollChangeListener() {

            @Override
            public void onScrollToStart() {
            }

            @Override
            public void onScrollToEnd() {
                // isScrollToEnd is set before the request so repeated end events while a page
                // loads do not ask for more pages, and once mIsLastPage is true nothing more is
                // requested. Example: after page 1 has loaded, reaching the end asks for pageIndex
                // 2.
                if (!mIsLastPage && !sv_fragment_study2_scrollView.isScrollToEnd) {
                    sv_fragment_study2_scrollView.isScrollToEnd = true;
                    pageIndex++;
                    getHOtCourseWare();
                }
            }
        });
    }

    /**
     * 获取今日已学时间
     */
    private void getTodayLearnTime() {
        RxUtil.subscribeWithLife(api.getTodayLearnTime(), activity, new HttpCallBack<ResponseResult<StudyTimeDay>>() {
            @Override
            public void onSuccess(ResponseResult<StudyTimeDay> result) {
                // The duration from the response is formatted by DateUtil.minuteToHour and
                // appended to the fixed label.
                tv_fragment_study2_studyTime.setText("今日已学"+ DateUtil.minuteToHour(result.data.getStudyDuration()));
            }
        });
    }

    /**
     * 获取课程已加入信息（只显示前两条）
     */
    private void myCourseWareJoin() {
        RxUtil.subscribeWithLife(api.myCourseWareJoin(), activity, new HttpCallBack<ResponseResult<List<Courseware>>>() {
            @Override
            public void onSuccess(ResponseResult<List<Courseware>> result) {
                // An empty or missing list shows the placeholder and hides the grid; earlier
                // entries stay in mJoinCoursewareList but are not shown.
                if (result.data == null || result.data.size() == 0) {
                    ll_fragment_study2_noJoin.setVisibility(View.VISIBLE);
                    gv_fragment_study2_hasJoin.setVisibility(View.GONE);
                } else {
                    ll_fragment_study2_noJoin.setVisibility(View.GONE);
                    gv_fragment_study2_hasJoin.setVisibility(View.VISIBLE);
                    mJoinCoursewareList.clear();

                    // 只显示前两条
                    mJoinCoursewareList.add(result.data.get(0));
                    // Example: three joined courses give two grid items, and one joined course
                    // gives one.
                    if (result.data.size() > 1) {
                        mJoinCoursewareList.add(result.data.get(1));
                    }

                    mCourseJoinAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 获取我的收藏课程列表
     */
    private void myCourseWareCollection() {
        RxUtil.subscribeWithLife(api.myCourseWareCollection(), activity, new HttpCallBack<ResponseResult<List<Courseware>>>() {
            @Override
            public void onSuccess(ResponseResult<List<Courseware>> result) {
                // With no collected courses the whole section is hidden and getCollectionList is
                // not called, so the previous adapter stays bound.
                if (result.data == null || result.data.size() <= 0) {
                    ll_fragment_study2_collect.setVisibility(View.GONE);
                } else {
                    ll_fragment_study2_collect.setVisibility(View.VISIBLE);
                    // Replaces rather than appends, so a reload after collect shows the server's
                    // full current list.
                    mCollectionCoursewareList.clear();
                    mCollectionCoursewareList.addAll(result.data);
                    getCollectionList();
                }
            }
        });
    }

    private void getCollectionList() {
        mMyCollectionAdapter = new MyCollectionAdapter(activity, mCollectionCoursewareList, this);
        gv_fragment_study2_collection.setAdapter(mMyCollectionAdapter);

        // Sets the grid width to 155dp per item, converted to pixels; for example, 4 collected
        // courses give a width of 620dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SizeUtil.dip2px(activity, 155) * mMyCollectionAdapter.getCount(), LinearLayout.LayoutParams.WRAP_CONTENT);
        gv_fragment_study2_collection.setLayoutParams(params);

        // The listener is set again on each reload; the position maps into
        // mCollectionCoursewareList, the list the new adapter wraps.
        gv_fragment_study2_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(activity, XYkeJianActivity.class);
                intent.putExtra("courseid", mCollectionCoursewareList.get(position).getCoursewareId());
                activity.startActivity(intent);

            }
        });
    }

    /**
     * 获取热门课程
     */
    private void getHOtCourseWare() {
        // The field map keeps pageSize, bigId and userId from init, so only pageIndex changes from
        // one request to the next.
        map.put("pageIndex", pageIndex);
        RxUtil.subscribeWithLife(api.getHOtCourseWare(map), activity, new HttpCallBack<ResponseResult<Page<Courseware>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<Courseware>> result) {
                if (result.data != null) {
                    // Last-page state is taken from every non-null page, even one that carries no
                    // list.
                    mIsLastPage = result.data.isLastPage;
                }
                if (result.data != null && result.data.list != null) {
                    // Page 1 replaces the list; each later page is appended, so the list grows by
                    // up to pageSize (5) items per loaded page.
                    if (pageIndex == 1) {
                        mCoursewareList.clear();
                    }
                    mCoursewareList.addAll(result.data.list);
                    mCourseAdapter.notifyDataSetChanged();

                    // 加载完成后通知滚动视图
                    sv_fragment_study2_scrollView.mHandler.sendEmptyMessageDelayed(2, 0);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // After the base handling, the shown list is left as it was; only the page counter
                // is adjusted.
                super.onFailure(e);
                // A failed later page steps pageIndex back so the next scroll to the end asks for
                // it again.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.ll_fragment_study2_gkhk) {
            Intent intent = new Intent();
            intent.setClass(activity, CourseDetailActivity.class);
            // bigCourseId selects the category: "1" for this tile and the add button, "2" for the
            // second tile.
            intent.putExtra("bigCourseId", "1");
            intent.putExtra("title", "公开好课");
            startActivity(intent);

        } else if (i == R.id.ll_fragment_study2_zxkc) {
            Intent intent = new Intent();
            intent.setClass(activity, CourseDetailActivity.class);
            intent.putExtra("bigCourseId", "2");
            intent.putExtra("title", "特种作业");
            startActivity(intent);

        } else if (i == R.id.ll_fragment_study2_qykc) {
            // A stored isreal of "1" skips the network check; any other value, including none,
            // goes through auth with planType 1.
            if ("1".equals(SpUtil.getSpUtil(activity).get("isreal"))) {
                Intent intent = new Intent();
                intent.setClass(activity, CourseDetailActivity.class);
                intent.putExtra("title", "企业课程");
                // The company and institution tiles pass planType, 1 or 2, instead of bigCourseId.
                intent.putExtra("planType", 1);
                startActivity(intent);
            } else {
                auth(1, "企业课程");
            }

        } else if (i == R.id.ll_fragment_study2_jgkc) {
            if ("1".equals(SpUtil.getSpUtil(activity).get("isreal"))) {
                Intent intent = new Intent();
                intent.setClass(activity, CourseDetailActivity.class);
                intent.putExtra("title", "机构课程");
                intent.putExtra("planType", 2);
                startActivity(intent);
            } else {
                auth(2, "机构课程");
            }

        } else if (i == R.id.iv_fragment_study2_add_course) {
            Intent intent = new Intent();
            intent.setClass(activity, CourseDetailActivity.class);
            intent.putExtra("bigCourseId", "1");
            intent.putExtra("title", "公开好课");
            startActivity(intent);
        } else if (i == R.id.tv_fragment_study2_allJoin) {
            Intent intent = new Intent();
            intent.setClass(activity, MyCourseActivity.class);
            // currentTab 0 here and 1 for the collection button select which tab MyCourseActivity
            // opens on.
            intent.putExtra("currentTab", 0);
            activity.startActivity(intent);
        } else if (i == R.id.tv_fragment_study2_allCollection) {
            Intent intent = new Intent();
            intent.setClass(activity, MyCourseActivity.class);
            intent.putExtra("currentTab", 1);
            activity.startActivity(intent);
        }
    }

    /**
     * 实名认证
     */
    private void auth(final int type, final String title) {

        // Head info is fetched each time the flag is not cached; a verified result stores isreal
        // as "1", so later taps open the list directly.
        RxUtil.subscribeWithLife(sApi.getMyHeadInfo(), activity, new HttpCallBack<ResponseResult<HeadInfo>>() {

            @Override
            public void onSuccess(ResponseResult<HeadInfo> result) {
                mHeadInfo = result.data;
                // A null body does nothing, so the tap then has no visible effect.
                if (mHeadInfo != null) {
                    int ifVerified = mHeadInfo.getIfVerified();
                    if (1 == ifVerified) {
                        SpUtil.getSpUtil(activity).put("isreal", "1");
                        Intent intent = new Intent();
                        intent.setClass(activity, CourseDetailActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("planType", type);
                        startActivity(intent);
                    } else {
                        // Unverified users are sent to AuthenDialogActivity, and the course list
                        // is not opened.
                        Intent intent = new Intent(getActivity(), AuthenDialogActivity.class);
                        getActivity().startActivity(intent);
                    }

                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1009 is handled, whatever the request code; the host is cast to
        // XYMainToActivity and its first tab is clicked, so this fragment must be hosted there.
        if (1009 == resultCode) {
            xyMainToActivity = (XYMainToActivity) getActivity();
            xyMainToActivity.onClick(xyMainToActivity.tabs.get(0));
        }
    }

    @Override
    public void join(String coursewareId) {
        // A local map, separate from the paging map field, so join requests leave the hot-course
        // query untouched.
        Map map = new HashMap();
        map.put("coursewareId", coursewareId);
        map.put("status", 1);
        RxUtil.subscribeWithLife(api.saveCoursewareJoin(map), activity, new HttpCallBack<ResponseResult<CoursewareJoinsResponse>>() {
            @Override
            public void onSuccess(ResponseResult<CoursewareJoinsResponse> result){
                // Reloading the joined list refreshes the two-item preview once the server has
                // accepted the join.
                myCourseWareJoin();
            }
        });
    }

    @Override
    public void collect(String coursewareId) {
        // Built the same way as in join, with status 1 and the course id, and kept apart from the
        // paging map.
        Map map = new HashMap();
        map.put("coursewareId", coursewareId);
        map.put("status", 1);
        RxUtil.subscribeWithLife(api.saveCoursewareCollection(map), activity, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result){
                // Reloading rebuilds the collection adapter and recomputes the grid width through
                // getCollectionList.
                myCourseWareCollection();
            }
        });
    }
}
