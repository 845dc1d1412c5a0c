/*
 * Lists the reports for one plan, whose id arrives as the "planId" intent extra. onCreate binds
 * the RecyclerView, reads the id and service in init, attaches a non-scrolling list over reports,
 * and then makes a single request. Results are appended to the shared list and the adapter is
 * notified. setupRecyclerView must run before loadReports because the callback uses the adapter.
 */
package com.ixsarix.android.college.newykt.business.enterprise.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.enterprise.adapter.PlanReportAdapter;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanReport;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;

import api.ApiProvider;
import api.ApiService;

import java.util.ArrayList;
import java.util.List;

/**
 * 计划报告
 * */
public class PlanReportActivity extends BaseToActivity {

    private ApiService planService;

    private RecyclerView recyclerView;

    private PlanReportAdapter adapter;

    private LinearLayoutManager layoutManager;

    /**
     * Shared by reference with the adapter, which reads it when notified.
     */
    private List<PlanReport> reports = new ArrayList<>();

    private String planId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_activity_plan_report);

        findViews();
        init();
        setupRecyclerView();
        loadReports();
    }

    /**
     * Called once, from onCreate. addAll appends without clearing, so each call adds rows, and a
     * null data field leaves the list unchanged.
     */
    private void loadReports() {
        NetRequestUtils.subscribeContextWithProgress(
                planService.getPlanReport(planId),
                this,
                new HttpCallBack<ResponseResult<List<PlanReport>>>() {
                    @Override
                    public void onSuccess(ResponseResult<List<PlanReport>> result) {
                        if (null != result.data) {
                            reports.addAll(result.data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new PlanReportAdapter(this, reports);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void init() {
        setStatusBar(false);
        initBackButton();
        StatusBarUtils.setStatusBarMode(this, false);

        // Null when the extra is absent. It is passed to getPlanReport as it is.
        planId = getIntent().getStringExtra("planId");

        planService = ApiProvider.getInstance();
    }

    private void findViews() {
        recyclerView = findViewById(R.id.rv_activity_plan_report_recyclerView);
    }
}
