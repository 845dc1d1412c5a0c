/*
 * Lists courseware either page by page for a course or all at once for a training plan, depending
 * on whether a course ID arrives in the intent. onCreate binds the list, reads the intent extras
 * and attaches an adapter that holds the same coursewares list the loaders fill, so each loader
 * changes that list in place and then notifies the adapter. Each onResume reloads the data, so the
 * list is fresh every time the screen returns. In course mode, pageIndex is the cursor shared by
 * pull-to-refresh, load-more and the paged request: refresh resets it to 1, load-more advances it
 * before requesting, and a failure steps it back.
 */
package com.ixsarix.android.college.newykt.business.exam.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewarePageParam;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanDetailResponse;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.adapter.CoursewareAdapter;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.utils.StringUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import api.ApiProvider;
import api.ApiService;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试页面-课程学习页面
 */
public class CourseStudyActivity extends BaseToActivity {

    private XRecyclerView recyclerView;     // 列表
    private LinearLayoutManager layoutManager;
    private CoursewareAdapter adapter;
    private String courseId;    // 课程ID
    private String planId;      // 培训计划id
    /**
     * Read from the intent in init and only handed on to the adapter; the intent key is spelled
     * "bigCourstid" and must match what the sender puts.
     */
    private int bigCourseId;
    private int newTime;
    private ApiService apiService;
    /**
     * This instance is given to the adapter, so it must be cleared and refilled, never replaced by
     * a new list.
     */
    private List<Courseware> coursewares = new ArrayList<>();
    /**
     * 1-based page number of the most recent course-mode request.
     */
    private int pageIndex = 1;
    /**
     * One request object reused for every page: init fixes the page size at 10, and
     * loadCoursewareList rewrites the index and course ID before each call.
     */
    private CoursewarePageParam pageParam;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_course_study);
        // initViews must run before init, which calls setters on recyclerView. init must run
        // before initRecyclerView, which passes newTime and bigCourseId to the adapter. The
        // adapter exists before onResume starts the first load.
        initViews();
        init();
        initRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, so the list is reloaded each time. With a
        // course ID, the reload restarts at page 1 and re-enables load-more.
        if (!StringUtils.isEmpty(courseId)) {  // 有课程ID,分页加载课件
            pageIndex = 1;
            recyclerView.setLoadingMoreEnabled(true);
            loadCoursewareList();
        } else {  // 无课程ID,按培训计划加载
            loadPlanDetail();
        }
    }


    /**
     * 获取view得实例
     */
    private void initViews() {
        recyclerView = findViewById(R.id.xrv_activity_course_study_xRecyclerView);
    }


    /**
     * 初始化业务数据
     */
    private void init() {
        apiService = ApiProvider.getApiService();
        setStatusBar(false);
        initBlackBackButton();
        setTitleStyle("\u8bfe\u7a0b\u5b66\u4e60", R.color.color_222222, true);
        pageParam = new CoursewarePageParam();
        pageParam.setPageSize(10);
        // Absent extras leave the strings null and the ints 0; the emptiness of courseId picks the
        // mode here and in onResume.
        courseId = getIntent().getStringExtra("courseId");
        planId = getIntent().getStringExtra("planId");
        newTime = getIntent().getIntExtra("newTime", 0);
        bigCourseId = getIntent().getIntExtra("bigCourstid", 0);
        // Only course mode is paged, so only it gets the refresh and load-more gestures.
        if (!StringUtils.isEmpty(courseId)) {  // 有课程ID
            recyclerView.setLoadingMoreEnabled(true); // 上拉加载更多
            recyclerView.setPullRefreshEnabled(true); // 下拉刷新
        } else {  // 无课程ID
            recyclerView.setLoadingMoreEnabled(false); // 上拉加载更多
            recyclerView.setPullRefreshEnabled(false); // 下拉刷新
        }
    }


    /**
     * 获取培训计划下的课件
     */
    private void loadPlanDetail() {
        // One request with a progress indicator; the plan's whole courseware list replaces the
        // current one.
        NetRequestUtils.subscribeContextWithProgress(apiService.getPlanPeriodPersonalDetail(planId, elecId), this,
                new HttpCallBack<ResponseResult<PlanDetailResponse>>() {
                    @Override
                    public void onSuccess(ResponseResult<PlanDetailResponse> result) {
                        // Clearing first keeps repeated onResume reloads from stacking duplicates.
                        coursewares.clear();
                        if (result.data != null && result.data.getCoursewareList() != null) {
                            coursewares.addAll(result.data.getCoursewareList());
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }


    /**
     * 获取课件列表
     */
    private void loadCoursewareList() {
        // The shared param is updated just before sending, so the request always carries the
        // current cursor.
        pageParam.setPageIndex(pageIndex);
        pageParam.setCourseId(courseId);
        NetRequestUtils.subscribeContextWithProgress(apiService.pageCourseware(pageParam), this,
                new HttpCallBack<ResponseResult<Page<Courseware>>>() {
                    @Override
                    public void onSuccess(ResponseResult<Page<Courseware>> result) {
                        if (result.data != null) {
                            // After the last page, load-more stays off until a pull-to-refresh
                            // or a return to the screen turns it back on.
                            if (result.data.isLastPage) {
                                recyclerView.setLoadingMoreEnabled(false);
                            }
                            if (result.data.list != null) {
                                // Page 1 replaces the list while later pages append. Example with
                                // page size 10: after pages 1 and 2 the list holds 20 items, and a
                                // refresh requests page 1 again and cuts it back to 10.
                                if (pageIndex == 1) {
                                    coursewares.clear();
                                }
                                coursewares.addAll(result.data.list);
                            }
                        }
                        // The same callback serves refresh, load-more and the onResume load, so
                        // both indicators are ended, even when data is null.
                        recyclerView.loadMoreComplete();
                        recyclerView.refreshComplete();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        // A failed later page steps pageIndex back so it is requested again; a
                        // failed first page empties the list.
                        if (pageIndex > 1) {
                            pageIndex -= 1;
                        } else {
                            coursewares.clear();
                        }
                        recyclerView.loadMoreComplete();
                        recyclerView.refreshComplete();
                        adapter.notifyDataSetChanged();
                    }
                });
    }


    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // The adapter gets the shared coursewares list plus the two intent values.
        adapter = new CoursewareAdapter(this, coursewares, newTime, bigCourseId);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched back on because reaching the last page may have turned it
                // off.
                pageIndex = 1;
                recyclerView.setLoadingMoreEnabled(true);
                loadCoursewareList();
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request; onFailure steps it back if the page fails.
                pageIndex += 1;
                loadCoursewareList();
            }
        });
    }


}
