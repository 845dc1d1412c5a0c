/*
 * Shows a paged list of test records. Query parameters are built once from the arguments:
 * recordsType 1 filters by courseId, 2 filters by courseIdMid, and the page size is 10.
 * Pull-to-refresh and becoming visible reset to page 1, and load-more advances the page. A page-1
 * success replaces the list, later pages append to it, and reaching the last page turns load-more
 * off.
 */
package com.ixsarix.android.college.newykt.business.exam.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseFragment;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.adapter.TestHistoryAdapter;
import com.ixsarix.android.college.newykt.business.exam.entity.TestRecords;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiProvider;
import api.ApiService;

public class TestHistoryFragment extends BaseFragment {

    private XRecyclerView recordsList;
    private int recordsType;
    private String courseIdMid;
    private String courseId;
    /**
     * Set in initParams; setUserVisibleHint can fire before the views and parameters exist, and
     * this flag keeps it from loading until then.
     */
    private boolean loaded = false;
    private ApiService examApi;
    private TestHistoryAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Shared with the adapter, which reads the same list instance, so it is changed in place and
     * followed by notifyDataSetChanged.
     */
    private List<TestRecords> records = new ArrayList<>();
    /**
     * Reused for every request; only pageIndex changes between calls.
     */
    private Map queryParams;
    /**
     * Pages are 1-based; for example, after two load-mores this is 3 and the request asks for
     * records 21–30.
     */
    private int pageIndex = 1;

    @Override
    protected int getLayoutId2() {
        return R.layout.new_fragment_test_history;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recordsList = view.findViewById(R.id.xrv_fragment_test_history_xRecyclerView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initParams();
        initAdapter();
        initRefresh();
        loadRecords();
    }


    private void initParams() {
        this.loaded = true;
        examApi = ApiProvider.create();
        recordsType = getArguments().getInt("recordsType");
        courseIdMid = getArguments().getString("courseIdMid");
        courseId = getArguments().getString("courseId");
        queryParams = new HashMap();
        // Any recordsType other than 1 or 2 sends neither course filter.
        if (1 == recordsType)
            queryParams.put("courseId", courseId);
        else if (2 == recordsType) {
            queryParams.put("courseIdMid", courseIdMid);
        }
        queryParams.put("pageSize", 10);
        queryParams.put("recordsType", recordsType);
    }

    private void initAdapter() {
        layoutManager = new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false);
        adapter = new TestHistoryAdapter(hostActivity, records, this.recordsType);
        recordsList.setLayoutManager(layoutManager);
        recordsList.setAdapter(adapter);
    }

    private void initRefresh() {
        recordsList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                recordsList.setLoadingMoreEnabled(true);
                loadRecords();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                loadRecords();
            }
        });
    }

    private void loadRecords() {
        // Null until initParams has run, so an early call does nothing.
        if (queryParams == null) {
            return;
        }
        // Written on every call because the shared map would otherwise keep the previous page
        // number.
        queryParams.put("pageIndex", pageIndex);
        NetRequestUtils.subscribeContextWithProgress(examApi.pageTestRecords(this.queryParams), hostActivity, new HttpCallBack<ResponseResult<Page<TestRecords>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<TestRecords>> data) {
                if (data.data != null) {
                    // Load-more is turned off on the last page and turned back on only by a
                    // refresh or by becoming visible again.
                    if (data.data.isLastPage) {
                        recordsList.setLoadingMoreEnabled(false);
                    }
                    if (data.data.list != null) {
                        // Page 1 replaces the old records, and any later page appends to them.
                        if (pageIndex == 1) {
                            records.clear();
                        }
                        records.addAll(data.data.list);
                    }
                }
                // Both loading indicators are ended on every success, because the same callback
                // serves refresh and load-more.
                recordsList.loadMoreComplete();
                recordsList.refreshComplete();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // A failed first page empties the list. A failed load-more keeps the records and
                // steps back so the same page is requested again.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    records.clear();
                }
                recordsList.loadMoreComplete();
                recordsList.refreshComplete();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible after setup, page 1 is reloaded and load-more is
        // re-enabled.
        if (isVisibleToUser && this.loaded) {
            pageIndex = 1;
            recordsList.setLoadingMoreEnabled(true);
            loadRecords();
        }
    }

}
