/*
 * Shows a paged list fetched through api.pageCoursewareOrder, with pull-to-refresh at both ends.
 * onActivityCreated puts pageSize 10 and orderType "0" into the shared request map, wires the
 * views and listeners, then loads the first page. Every load goes through initListview, which
 * writes pageIndex into that map and, on success, appends the returned items to myJoinCourseList,
 * the list the adapter shows. Pulling down resets pageIndex to 1 and clears the list, and pulling
 * up advances pageIndex. The adapter's join callback sends a separate saveCoursewareJoin request.
 */
package com.ixsarix.android.college.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.XyOrderListViewAdpater0;
import com.ixsarix.android.college.domain.MyJoinCourseList;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktApiFactory;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareJoinsResponse;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.widget.OnTabActivityResultListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我加入的课程
 *
 */
public class AllOrderListFragment extends Fragment implements
        OnTabActivityResultListener {

    private View view;
    /**
     * This one list object is handed to the adapter and is afterwards only cleared or appended to,
     * never replaced, so the adapter and the loader keep seeing the same items.
     */
    private List<MyJoinCourseList> myJoinCourseList = new ArrayList<MyJoinCourseList>();
    private PullToRefreshListView mRefreshListView;
    private XyOrderListViewAdpater0 courseManagerListViewAdpater;
    private ListView xyUCMListview;
    private Handler mHandler;
    /**
     * A one-based page number sent with every request; pull-down resets it to 1, and pull-up
     * raises it before the request goes out.
     */
    private int pageIndex;
    private int rows = 1;
    private int count;
    private boolean isLastPage;
    /**
     * True from the moment a request is sent until its success or failure callback runs; only the
     * result-area tap reads it.
     */
    private boolean loading;
    private int onCount;
    private String userid;
    private ProcessResult processResult;
    /**
     * A raw request map reused for every page load: pageSize and orderType are put once, and
     * pageIndex is overwritten before each call.
     */
    private Map map;
    private LinearLayout allOrderLlProcResult;
    private YktApi api;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * the delayed refresh runnables run on that looper.
     */
    public AllOrderListFragment() {
        mHandler = new Handler();
        pageIndex = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.xy_order_list0, container, false);
        return view;
    }

    /**
     * The order matters: map and api must exist before initListview uses them, and initview must
     * set processResult, the adapter and mRefreshListView before initListener and the first load
     * touch them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        map = new HashMap();
        map.put("pageSize", 10);
        map.put("orderType", "0");
        api = YktApiFactory.get();
        initview();
        initListener();
        initListview();

    }

    private void initview() {
        processResult = ProcessResult.getInstants(getActivity());
        // Looked up through the activity rather than through the fragment's own view, so it
        // resolves whichever view with this id the activity hierarchy yields first.
        allOrderLlProcResult = (LinearLayout) getActivity().findViewById(
                R.id.all_order_ll_procResult);
        allOrderLlProcResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no request is pending, a tap reloads the current pageIndex without
                // clearing the list.
                if (!loading) {
                    initListview();
                }

            }
        });
        mRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.pull_to_refresh_listview);
        xyUCMListview = mRefreshListView.getRefreshableView();
        courseManagerListViewAdpater = new XyOrderListViewAdpater0(
                getActivity(), myJoinCourseList);
        xyUCMListview.setAdapter(courseManagerListViewAdpater);
        courseManagerListViewAdpater
                .setOrderListClick(new XyOrderListViewAdpater0.OrderListClick() {
                    @Override
                    public void saveCoursewareJoin(String coursewareId) {
                        saveJoin(coursewareId);
                    }
                });
    }

    private void initListener() {
        // Both directions are allowed until the first successful load, which then sets the mode
        // from isLastPage.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 下拉刷新操作
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshListView.onRefreshComplete();
                                // Clearing before the reload makes the fresh first page replace
                                // the old items instead of being appended after them.
                                pageIndex = 1;
                                if (myJoinCourseList != null) {
                                    myJoinCourseList.clear();
                                }
                                initListview();
                            }

                        }, 1500);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 上拉加载更多操作
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The page number rises before the request, so with pages 1 and 2
                                // loaded, a pull-up asks for page 3.
                                pageIndex++;
                                mRefreshListView.onRefreshComplete();
                                initListview();
                            }
                        }, 1500);
                    }
                });
    }

    private void saveJoin(String coursewareId) {
        // A local map, separate from the paging field, so the join request never carries pageSize
        // or pageIndex.
        Map map = new HashMap();
        map.put("coursewareId", coursewareId);
        map.put("status", 0);
        RxUtil.subscribeWithLife(api.saveCoursewareJoin(map), getActivity(), new HttpCallBack<ResponseResult<CoursewareJoinsResponse>>() {
            @Override
            public void onSuccess(ResponseResult<CoursewareJoinsResponse> result) {
                // Only success is handled here; it calls the adapter's setData, and the paged list
                // itself is not reloaded.
                courseManagerListViewAdpater.setData();
            }
        });
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void initListview() {
        // The alert is shown with code -2 before the request; every callback path then replaces or
        // hides it.
        processResult.showAlert(-2);
        loading = true;
        map.put("pageIndex", pageIndex);
        RxUtil.subscribeWithLife2(api.pageCoursewareOrder(map), getActivity(), new HttpCallBack<ResponseResult<Page<MyJoinCourseList>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<MyJoinCourseList>> result) {
                loading = false;
                // result.data is read without a null check, so a successful response must carry a
                // page object.
                isLastPage = result.data.isLastPage;
                List<MyJoinCourseList> myJoinCourselistMap = result.data.list;
                if (myJoinCourselistMap != null && myJoinCourselistMap.size() > 0) {
                    processResult.hideAlert();
                    mRefreshListView.setVisibility(View.VISIBLE);
                    allOrderLlProcResult.setVisibility(View.GONE);
                    // Items accumulate across pages: if page 1 returns 10 items and page 2 returns
                    // 3, the list holds 13.
                    myJoinCourseList.addAll(myJoinCourselistMap);
                } else if (myJoinCourseList.isEmpty()) {
                    // An empty page hides the list only while no earlier pages are held.
                    processResult.showAlert(2);
                    mRefreshListView.setVisibility(View.GONE);
                } else {
                    // An empty page that follows earlier pages keeps the held items visible and
                    // only clears the alert.
                    processResult.hideAlert();
                }

                // 如果是最后一页将模式改为仅支持查看顶部数据，防止ListView先上啦，再下拉
                if (isLastPage) {
                    mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // Runs on every success path, including empty pages, so the adapter redraws the
                // shared list after each append or clear.
                courseManagerListViewAdpater.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                loading = false;
                // On failure the list is hidden while it holds no items, and pageIndex keeps
                // whatever value it had.
                processResult.showAlert(-10);
                if (myJoinCourseList.isEmpty()) {
                    mRefreshListView.setVisibility(View.GONE);
                }
            }
        });
    }

}
