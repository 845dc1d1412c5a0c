/*
 * Shows a refreshable list of the user's plan periods and sends a tap on a plan to the matching
 * study, exam or report screen. onActivityCreated reads the type, planType and orgId arguments,
 * builds the list and then loads it. The load runs again on pull-to-refresh and each time the
 * fragment becomes visible after that setup. Every load refills the shared list in place and
 * switches between the list and an empty-state image.
 */
package com.ixsarix.android.college.newykt.business.enterprise.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToFragment;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktApiFactory;
import com.ixsarix.android.college.newykt.business.enterprise.activity.PlanDetailActivity;
import com.ixsarix.android.college.newykt.business.enterprise.activity.PlanReportActivity;
import com.ixsarix.android.college.newykt.business.enterprise.adapter.PlanAdapter;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanPeriodPerson;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.activity.ExamPrepareActivity;
import com.ixsarix.android.college.newykt.business.exam.activity.ExamReportActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PlanFragment extends BaseToFragment implements PlanAdapter.PlanClickListener{

    private XRecyclerView xrv_fragment_plan_recyclerView;
    private LinearLayoutManager manager;
    private PlanAdapter mPlanAdapter;
    /**
     * Handed to the adapter in initList; each load clears and refills this same object rather than
     * assigning a new list.
     */
    private List<PlanPeriodPerson> list = new ArrayList<>();
    private YktApi api;
    /**
     * Read from the "type" argument. It is sent to the list request as a string and passed to the
     * adapter after each load, and a value of 3 sends every tap to the plan report.
     */
    private int mType;
    private int mPlanType;
    private String mOrgId;
    private ImageView iv_fragment_plan_no_plan;
    /**
     * Set by init, so setUserVisibleHint can skip loading when it is called before the API and
     * views exist.
     */
    private boolean isCreate = false;

    @Override
    protected int getLayout() {
        return R.layout.new_fragment_plan;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        xrv_fragment_plan_recyclerView = view.findViewById(R.id.xrv_fragment_plan_recyclerView);
        iv_fragment_plan_no_plan = view.findViewById(R.id.iv_fragment_plan_no_plan);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: init supplies the API and the arguments, and initList creates the
        // adapter that the load's success callback updates.
        init();
        initList();
        initData();
    }

    private void init(){
        isCreate = true;
        // The arguments bundle has to carry "type", "planType" and "orgId"; Bundle.getInt returns
        // 0 for a missing key.
        mType = this.getArguments().getInt("type");
        mPlanType = this.getArguments().getInt("planType");
        mOrgId = this.getArguments().getString("orgId");
        api = YktApiFactory.get();
    }

    private void initData(){
        // Requests the plans for this type, organisation and plan type; "" + mType turns the int
        // into the string the API method takes.
        RxUtil.subscribeWithLife(api.myPlanPeriodPersonalList("" + mType, mOrgId, mPlanType), activity, new HttpCallBack<ResponseResult<List<PlanPeriodPerson>>>() {
            @Override
            public void onSuccess(ResponseResult<List<PlanPeriodPerson>> responseResult) {
                // Clearing first makes each load replace the earlier items. A null or empty result
                // leaves the list empty and shows the no-plan image instead.
                list.clear();
                if(null != responseResult.data && responseResult.data.size() > 0) {
                    list.addAll(responseResult.data);
                    iv_fragment_plan_no_plan.setVisibility(View.GONE);
                    xrv_fragment_plan_recyclerView.setVisibility(View.VISIBLE);
                }else{
                    iv_fragment_plan_no_plan.setVisibility(View.VISIBLE);
                    xrv_fragment_plan_recyclerView.setVisibility(View.GONE);
                }
                mPlanAdapter.setData(mType);
                mPlanAdapter.notifyDataSetChanged();
                // Runs in both branches, so a refresh that finds no plans still ends the
                // pull-to-refresh state.
                xrv_fragment_plan_recyclerView.refreshComplete();
            }
        });
    }

    private void initList(){
        manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mPlanAdapter = new PlanAdapter(activity, list, this);
        xrv_fragment_plan_recyclerView.setLayoutManager(manager);
        xrv_fragment_plan_recyclerView.setAdapter(mPlanAdapter);
        xrv_fragment_plan_recyclerView.setLoadingMoreEnabled(false);
        xrv_fragment_plan_recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onActivityCreated, and isCreate stops initData from
        // running while api is still unset. After setup, each return to visibility reloads the
        // list.
        if(isVisibleToUser && isCreate){
            initData();
        }
    }

    @Override
    public void planClick(PlanPeriodPerson planPeriodPerson) {
        if(3 == mType){//类型3直接跳到报告页面
            Intent intent = new Intent();
            intent.setClass(activity, PlanReportActivity.class);
            intent.putExtra("planId", planPeriodPerson.getPlanId());
            startActivity(intent);
        }
        else {
            int needStudy = planPeriodPerson.getNeedStudy();//是否需要学习 1表示需要
            int needExam = planPeriodPerson.getNeedExam();//是否需要考试 1表示需要
            int isPass = planPeriodPerson.getIsPass();//是否通过考试 1表示通过
            int testNumber = planPeriodPerson.getTestNumber();//考试次数
            int finishTestNumber = planPeriodPerson.getFinishTestNumber();//本期完成考试的次数

            // The checks run in order, study first and then exam. If needStudy and needExam are
            // both 1, the study detail opens. If neither is 1, no branch matches and the tap does
            // nothing.
            if (1 == needStudy) {
                Intent intent = new Intent();
                intent.setClass(activity, PlanDetailActivity.class);
                intent.putExtra("planPeriodPerson", planPeriodPerson);
                startActivity(intent);
            } else if (1 == needExam) {
                // A passed exam always opens the exam report, whatever the attempt counts are.
                if (1 == isPass) {
                    Intent intent = new Intent();
                    intent.putExtra("planId", planPeriodPerson.getPlanId());
                    intent.putExtra("periodId", planPeriodPerson.getPeriodId());
                    intent.setClass(activity, ExamReportActivity.class);
                    startActivity(intent);
                } else {
                    //考试次数不为0且本期完成考试的次数已达到考试次数
                    if (testNumber <= finishTestNumber && 0 != testNumber) {
                        // With testNumber 3 and finishTestNumber 3, the tap lands here on the
                        // report. A testNumber of 0 is excluded, so with finishTestNumber 2 the
                        // user still goes to exam preparation.
                        Intent intent = new Intent();
                        intent.putExtra("planId", planPeriodPerson.getPlanId());
                        intent.putExtra("periodId", planPeriodPerson.getPeriodId());
                        intent.setClass(activity, ExamReportActivity.class);
                        startActivity(intent);
                    }
                    //其余情况进入考试准备页面
                    else {
                        Intent intent = new Intent();
                        intent.setClass(activity, ExamPrepareActivity.class);
                        intent.putExtra("periodId", planPeriodPerson.getPeriodId());
                        intent.putExtra("planId", planPeriodPerson.getPlanId());
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void exam(PlanPeriodPerson planPeriodPerson) {
        // Opens exam preparation without any of the flag checks that planClick makes.
        Intent intent = new Intent();
        intent.setClass(activity, ExamPrepareActivity.class);
        intent.putExtra("periodId", planPeriodPerson.getPeriodId());
        intent.putExtra("planId", planPeriodPerson.getPlanId());
        startActivity(intent);
    }

    @Override
    public void study(PlanPeriodPerson planPeriodPerson) {
        // Opens the same study detail that planClick uses when needStudy is 1, with the whole item
        // as the extra.
        Intent intent = new Intent();
        intent.setClass(activity, PlanDetailActivity.class);
        intent.putExtra("planPeriodPerson", planPeriodPerson);
        startActivity(intent);
    }
}
