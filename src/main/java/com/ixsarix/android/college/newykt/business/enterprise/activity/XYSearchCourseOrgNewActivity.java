/*
 * Lists coursewares for the course, parent id and org taken from the launching intent, ten per
 * page, with pull-down refresh, load-more and a name search. onCreate sets up the views, reads the
 * intent into the shared CoursewarePageParam, binds mCoursewareList to the adapter and loads page
 * 1. Refresh, load-more and search each adjust pageIndex and call initCourseware, which writes the
 * current page and ids into the param and sends it. A page-1 response replaces the rows and a
 * later page appends them, while the last-page flag decides whether load-more stays on.
 */
package com.ixsarix.android.college.newykt.business.enterprise.activity;

import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktApiFactory;
import com.ixsarix.android.college.newykt.business.course.adapter.CourseAdapter;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewarePageParam;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtil;
import com.ixsarix.android.college.newykt.business.widget.CustomGifHeader;

import java.util.ArrayList;
import java.util.List;

public class XYSearchCourseOrgNewActivity extends BaseToActivity implements View.OnClickListener {

    private YktApi api;

    private XRefreshView xrv_xy_search_course_org_new_refreshView;
    private RecyclerView rv_xy_search_course_org_new_recyclerView;

    private LinearLayoutManager manager;

    private LinearLayout llsearchBack;

    private TextView searchSearch;

    private EditText xySearchEditext;

    private View xy_search_liner;
    private LinearLayout tab_fenlei;

    /**
     * The intent's "parentId" extra, sent to the server as the param's bigId.
     */
    private String mParentId;

    private String mCourseId;

    /**
     * 1-based page for the next request; refresh and search reset it to 1, load-more raises it,
     * and a failed later page lowers it back.
     */
    private int pageIndex = 1;

    /**
     * This starts true, and load-more stays disabled until a loaded page is not the last one.
     */
    private boolean isLastPage = true;

    /**
     * One param object reused by every request: pageSize is fixed at 10, pageIndex and the ids are
     * rewritten on each call, and the name set by a search stays until the next search.
     */
    private CoursewarePageParam mCoursewarePageParam;

    private static final int PAGESIZE = 10;

    /**
     * Rows drawn by mCourseAdapter; a page-1 success or a page-1 failure clears it, and later
     * pages are appended.
     */
    private List<Courseware> mCoursewareList = new ArrayList<Courseware>();

    private CourseAdapter mCourseAdapter;

    private String mOrgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xy_search_course_org_new);
        // initView must run before initListener and initList, which use its views, and init and
        // initList must run before initCourseware, whose request and callback need the param, the
        // api and the adapter.
        initView();
        init();
        initListener();
        initList();
        initCourseware();
    }

    private void init() {
        setBarInit(true);
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        // A missing extra gives null here, and initCourseware still copies that null into the
        // param.
        mCourseId = getIntent().getStringExtra("courseId");
        mParentId = getIntent().getStringExtra("parentId");
        mOrgId = getIntent().getStringExtra("orgId");
        mCoursewarePageParam = new CoursewarePageParam();
        mCoursewarePageParam.setPageSize(PAGESIZE);
        api = YktApiFactory.get();
    }

    private void initView() {
        rv_xy_search_course_org_new_recyclerView = (RecyclerView) findViewById(R.id.rv_xy_search_course_org_new_recyclerView);
        xrv_xy_search_course_org_new_refreshView = (XRefreshView) findViewById(R.id.xrv_xy_search_course_org_new_refreshView);
        xrv_xy_search_course_org_new_refreshView.setPullRefreshEnable(true);
        // Load-more starts off and is enabled once a loaded page is not the last one.
        xrv_xy_search_course_org_new_refreshView.setPullLoadEnable(false);
        CustomGifHeader header = new CustomGifHeader(this);
        xrv_xy_search_course_org_new_refreshView.setCustomHeaderView(header);
        xrv_xy_search_course_org_new_refreshView.setMoveForHorizontal(true);
        xrv_xy_search_course_org_new_refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {
                // Waits two seconds, then reloads page 1 with load-more switched back on, and the
                // response sets load-more again from its last-page flag.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        xrv_xy_search_course_org_new_refreshView.setPullLoadEnable(true);
                        initCourseware();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // No delay here: the next page is requested at once, and if it fails onFailure
                // steps pageIndex back.
                pageIndex++;
                initCourseware();
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
        xySearchEditext = (EditText) findViewById(R.id.xy_search_editext);
        xySearchEditext.setHorizontallyScrolling(true);
        xy_search_liner = findViewById(R.id.xy_search_liner);
        xy_search_liner.setVisibility(View.VISIBLE);
        llsearchBack = (LinearLayout) findViewById(R.id.ll_search_back);
        searchSearch = (TextView) findViewById(R.id.search_search);;
        tab_fenlei = (LinearLayout) findViewById(R.id.tab_fenlei);
        tab_fenlei.setVisibility(View.GONE);
    }

    private void initList() {
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mCourseAdapter = new CourseAdapter(this, mCoursewareList);
        rv_xy_search_course_org_new_recyclerView.setAdapter(mCourseAdapter);
        rv_xy_search_course_org_new_recyclerView.setLayoutManager(manager);
    }

    private void initCourseware() {
        // pageIndex and the three ids are rewritten on every call, so only the name filter carries
        // over from earlier requests.
        mCoursewarePageParam.setPageIndex(pageIndex);
        mCoursewarePageParam.setCourseId(mCourseId);
        mCoursewarePageParam.setBigId(mParentId);
        mCoursewarePageParam.setOrgId(mOrgId);
        RxUtil.subscribeWithLife(api.pageCourseware(mCoursewarePageParam), this, new HttpCallBack<ResponseResult<Page<Courseware>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<Courseware>> result) {

                // When data is null, isLastPage keeps its previous value and the rows stay as they
                // are, but the adapter is still notified and both indicators stop.
                if (result.data != null) {
                    isLastPage = result.data.isLastPage;
                }
                if (result.data != null && result.data.list != null) {
                    // For example, after a search, a page 1 with 10 rows replaces the old rows
                    // with those 10, and a load-more page 2 with 4 rows makes 14.
                    if (pageIndex == 1) {
                        mCoursewareList.clear();
                    }
                    mCoursewareList.addAll(result.data.list);
                }

                mCourseAdapter.notifyDataSetChanged();

                // Load-more follows the last-page flag here and is disabled on failure. A refresh
                // or a search also enables it.
                xrv_xy_search_course_org_new_refreshView.setPullLoadEnable(!isLastPage);
                // Both stop calls run whichever action started the request, so the indicator that
                // is showing, refresh or load-more, ends.
                xrv_xy_search_course_org_new_refreshView.stopRefresh();
                xrv_xy_search_course_org_new_refreshView.stopLoadMore();
                // The name filter and the input box are kept after a response, so later
                // load-more or refresh requests carry the same name.
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);

                // Any failure turns off load-more. A failed first page empties the list; a failed
                // later page keeps the rows and steps back. The name filter is kept.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    mCoursewareList.clear();
                }
                mCourseAdapter.notifyDataSetChanged();
                xrv_xy_search_course_org_new_refreshView.setPullLoadEnable(false);
                xrv_xy_search_course_org_new_refreshView.stopRefresh();
                xrv_xy_search_course_org_new_refreshView.stopLoadMore();
            }
        });
    }

    private void initListener() {
        llsearchBack.setOnClickListener(this);
        searchSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search_back:
                finish();
                break;
            case R.id.search_search:
                // The trimmed text becomes the name filter for this request and every later one
                // until the next search.
                mCoursewarePageParam.setCoursewareName(xySearchEditext.getText().toString().trim());
                pageIndex = 1;
                xrv_xy_search_course_org_new_refreshView.setPullLoadEnable(true);
                initCourseware();
                break;
        }
    }

}
