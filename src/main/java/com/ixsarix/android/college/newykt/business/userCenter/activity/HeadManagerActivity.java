/*
 * Shows the user's invoice headers in a pull-to-refresh, load-more list backed by a paged finance
 * API. One shared params map carries page size, user id and user type set in init, and initData
 * adds the current pageIndex before each request. Every resume, including the first, reloads from
 * page 1, and a successful delete does the same; edit and add open AddHeadInvoiceActivity, and
 * coming back from it triggers that resume reload. Each callback compares the page it asked for
 * with the current counter and ignores the answer if they differ.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.userCenter.adapter.InvoiceHeadManagerAdapter;
import com.ixsarix.android.college.newykt.business.userCenter.entity.InvoiceInfo;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.finance.FinanceApi;
import app.finance.FinanceApiFactory;

public class HeadManagerActivity extends BaseToActivity implements View.OnClickListener {

    /**
     * Request body reused for every page query; only pageIndex changes between calls.
     */
    private Map params = new HashMap();
    private XRecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private InvoiceHeadManagerAdapter mInvoiceAdapter;
    private List<InvoiceInfo> mInvoices = new ArrayList<>();
    private FinanceApi financeApiService;
    /**
     * 1-based page last requested; load more increments it before requesting, refresh sets it back
     * to 1.
     */
    private int page = 1;
    private TextView mTvAdd;

    private void findViews() {
        mRecyclerView = findViewById(R.id.xrv_activity_head_manager_recyclerView);
        mTvAdd = findViewById(R.id.tv_activity_head_manager_add);
    }

    private void initData() {
        params.put("pageIndex", page);
        // Captured so the callbacks can tell whether the counter moved while the request was
        // running.
        final int requestedPage = page;
        NetRequestUtils.subscribeContextWithProgress(financeApiService.getInvoiceInfoListPage(params), this, new HttpCallBack<ResponseResult<Page<InvoiceInfo>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<InvoiceInfo>> t) {
                // A later page that answers after a refresh reset the page is dropped.
                if (requestedPage != page) {
                    return;
                }
                if (t.data != null) {
                    // Disables load more until the next refresh turns it back on.
                    if (t.data.isLastPage) {
                        // 已经是最后一页
                        mRecyclerView.setLoadingMoreEnabled(false);
                    }
                    if (t.data.list != null) {
                        // Page 1 replaces the rows and later pages append; clearing here rather
                        // than in refreshData keeps the old rows visible until new ones arrive.
                        if (page == 1) {
                            mInvoices.clear();
                        }
                        mInvoices.addAll(t.data.list);
                    }
                }
                mRecyclerView.loadMoreComplete();
                mRecyclerView.refreshComplete();
                mInvoiceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                if (requestedPage != page) {
                    return;
                }
                // A failed page 3 rolls the counter back to 2, so the next load more asks for page
                // 3 again; a failed first page empties the list.
                if (page > 1) {
                    page--;
                } else {
                    mInvoices.clear();
                }
                mInvoiceAdapter.notifyDataSetChanged();
                mRecyclerView.loadMoreComplete();
                mRecyclerView.refreshComplete();
            }
        });
    }

    private void refreshData() {
        page = 1;
        mRecyclerView.setLoadingMoreEnabled(true);
        initData();
    }

    /**
     * On success the list reloads from page 1; there is no onFailure override, so a failed delete
     * gets only HttpCallBack's own handling.
     */
    private void deleteInvoice(String id) {
        NetRequestUtils.subscribeContextWithProgress(financeApiService.removeInvoiceInfo(id), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult t) {
                refreshData();
            }
        });
    }

    /**
     * Fixed query fields: 10 rows per page, the user id elecId and user type 3.
     */
    private void init() {
        setStatusBar(false);
        setTitleStyle("抬头管理", R.color.color_222222, true);
        initBlackBackButton();
        setRootBackground(R.color.white);
        financeApiService = FinanceApiFactory.create();
        params.put("pageSize", 10);
        params.put("userId", elecId);
        params.put("userType", 3);
    }

    private void initRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mInvoiceAdapter = new InvoiceHeadManagerAdapter(this, mInvoices);

        mInvoiceAdapter.setListener(new InvoiceHeadManagerAdapter.HeadManagerListener() {
            @Override
            public void onDelete(String id) {
                deleteInvoice(id);
            }

            @Override
            public void onEdit(String id) {
                // Edit passes the header's id as invoiceInfoId; the add button opens the same
                // screen with no id.
                Intent intent = new Intent();
                intent.setClass(HeadManagerActivity.this, AddHeadInvoiceActivity.class);
                intent.putExtra("invoiceInfoId", id);
                startActivity(intent);
            }
        });

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mInvoiceAdapter);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                page++;
                initData();
            }
        });
    }

    private void bindListener() {
        mTvAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(HeadManagerActivity.this, AddHeadInvoiceActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_head_manager);
        findViews();
        init();
        initRecyclerView();
        bindListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 点击返回刷新处理
        refreshData();
    }
}
