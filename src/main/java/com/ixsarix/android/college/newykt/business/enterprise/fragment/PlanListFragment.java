/*
 * Shows a person's plan periods in a pull-to-refresh list and routes taps on them to study, exam
 * or report screens. Android calls onViewCreated first, which finds the list and the empty-state
 * image. onActivityCreated then reads the arguments, builds the adapter over the shared allPlans
 * list and makes the first request. Pulling to refresh, or the page becoming visible again, reruns
 * that same request. Each response refills allPlans in place, so the adapter only needs
 * notifyDataSetChanged. The adapter calls back through study, exam and planClick, which start
 * activities carrying the plan, or its plan and period ids.
 */
package com.ixsarix.android.college.newykt.business.enterprise.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseFragment;
import com.ixsarix.android.college.newykt.business.enterprise.activity.PlanDetailActivity;
import com.ixsarix.android.college.newykt.business.enterprise.activity.PlanReportActivity;
import com.ixsarix.android.college.newykt.business.enterprise.adapter.PlanPeriodAdapter;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanPeriodPerson;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.activity.ExamPrepareActivity;
import com.ixsarix.android.college.newykt.business.exam.activity.ExamReportActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import api.ApiProvider;
import api.ApiService;

import java.util.ArrayList;
import java.util.List;

public class PlanListFragment extends BaseFragment implements PlanPeriodAdapter.PlanActionListener {
    /**
     * Set once the arguments are read, so setUserVisibleHint skips loading when it fires before
     * apiService and the adapter exist.
     */
    private boolean loaded = false;
    /**
     * Sent to the server as text and given to the adapter as its mode; a value of 3 makes
     * planClick open the plan report instead of studying or exams.
     */
    private int type;
    private XRecyclerView xRecyclerView;
    private PlanPeriodAdapter planPeriodAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * The adapter holds this same list, so it is cleared and refilled rather than reassigned.
     */
    private List<PlanPeriodPerson> allPlans = new ArrayList<>();
    private ApiService apiService;
    private String orgId;
    /**
     * Filled from the "planType" argument and sent as the third request parameter.
     */
    private int isJoin = 0;
    private ImageView planNullImage;

    //读取外部数据
    private void readArguments() {
        loaded = true;
        // Bundle.getInt returns 0 for a missing key, so an absent "type" or "planType" is
        // requested as 0.
        type = getArguments().getInt("type");
        isJoin = getArguments().getInt("planType");
        orgId = getArguments().getString("orgId");
        apiService = ApiProvider.getApiService();
    }

    /**
     * 请求计划列表
     */
    private void loadPlans() {
        // The int type is sent as its decimal text, for example 3 becomes "3"; only the success
        // path is handled here.
        NetRequestUtils.request(apiService.listMyPlanPeriodPersonal(new StringBuilder().append(type).toString(), orgId, isJoin), hostActivity, new HttpCallBack<ResponseResult<List<PlanPeriodPerson>>>() {
            @Override
            public void onSuccess(ResponseResult<List<PlanPeriodPerson>> data) {
                // Clearing first means a null or empty response leaves no stale rows and shows the
                // no-plan image instead of the list.
                allPlans.clear();
                if (data.data != null && data.data.size() > 0) {
                    allPlans.addAll(data.data);
                    planNullImage.setVisibility(View.GONE);
                    xRecyclerView.setVisibility(View.VISIBLE);
                }else {
                    planNullImage.setVisibility(View.VISIBLE);
                    xRecyclerView.setVisibility(View.GONE);
                }
                planPeriodAdapter.setMode(type);
                planPeriodAdapter.notifyDataSetChanged();
                // Ends the refresh indicator started by a pull-down; it is also called after the
                // first load and after reloads on becoming visible.
                xRecyclerView.refreshComplete();
            }
        });
    }

    private void initRecyclerView() {
        linearLayoutManager = new LinearLayoutManager(hostActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        planPeriodAdapter = new PlanPeriodAdapter(hostActivity, allPlans, this);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.setAdapter(planPeriodAdapter);
        // Only pull-down refresh is used, so onLoadMore is left empty.
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadPlans();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.new_fragment_plan;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads each time the page becomes visible after setup; the loaded flag covers calls
        // that arrive before onActivityCreated.
        if (isVisibleToUser && loaded) {
            loadPlans();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: readArguments sets apiService and the request values, and
        // initRecyclerView creates the adapter that onSuccess uses, so both must run before
        // loadPlans.
        readArguments();
        initRecyclerView();
        loadPlans();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        xRecyclerView = view.findViewById(R.id.xrv_fragment_plan_recyclerView);
        planNullImage = view.findViewById(R.id.iv_fragment_plan_no_plan);
    }

    @Override
    public void study(PlanPeriodPerson planPeriodPerson) {
        Intent intent = new Intent();
        intent.setClass(hostActivity, PlanDetailActivity.class);
        intent.putExtra("planPeriodPerson", planPeriodPerson);
        startActivity(intent);
    }

    @Override
    public void exam(PlanPeriodPerson planPeriodPerson) {
        Intent intent = new Intent();
        intent.setClass(hostActivity, ExamPrepareActivity.class);
        intent.putExtra("periodId", planPeriodPerson.getPeriodId());
        intent.putExtra("planId", planPeriodPerson.getPlanId());
        startActivity(intent);
    }

    /**
     * 计划点击事件
     *
     * @param planPeriodPerson 当前点击情况下的阶段数据
     */
    @Override
    public void planClick(PlanPeriodPerson planPeriodPerson) {
        // With type 3 the study and exam flags are ignored and the plan report opens.
        if (3 == type) {
            Intent intent = new Intent();
            intent.setClass(hostActivity, PlanReportActivity.class);
            intent.putExtra("planId", planPeriodPerson.getPlanId());
            startActivity(intent);
        }else {
            int needStudy = planPeriodPerson.getNeedStudy();
            int needExam = planPeriodPerson.getNeedExam();
            int isPass = planPeriodPerson.getIsPass();
            int testNumber = planPeriodPerson.getTestNumber();  //测验总次数
            int finishTestNumber = planPeriodPerson.getFinishTestNumber();
            // Study wins over exam, so needStudy 1 opens the detail screen whatever needExam is;
            // if neither flag is 1, the tap does nothing.
            if (1 == needStudy) {
                Intent intent = new Intent();
                intent.setClass(hostActivity, PlanDetailActivity.class);
                intent.putExtra("planPeriodPerson", planPeriodPerson);
                startActivity(intent);
            } else if (1 == needExam) {
                if (1 == isPass) {
                    Intent intent = new Intent();
                    intent.putExtra("planId", planPeriodPerson.getPlanId());
                    intent.putExtra("periodId", planPeriodPerson.getPeriodId());
                    intent.setClass(hostActivity, ExamReportActivity.class);
                    startActivity(intent);
                }else {
                    // Attempts are used up when testNumber is nonzero and finishTestNumber has
                    // reached it, for example 3 and 3 opens the exam report. A testNumber of 0
                    // never counts as used up, so 0 and 0 opens exam preparation.
                    if (testNumber <= finishTestNumber && testNumber != 0) {
                        Intent intent = new Intent();
                        intent.putExtra("planId", planPeriodPerson.getPlanId());
                        intent.putExtra("periodId", planPeriodPerson.getPeriodId());
                        intent.setClass(hostActivity, ExamReportActivity.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(hostActivity, ExamPrepareActivity.class);
                        intent.putExtra("periodId", planPeriodPerson.getPeriodId());
                        intent.putExtra("planId", planPeriodPerson.getPlanId());
                        startActivity(intent);
                    }
                }
            }
        }
    }
}
