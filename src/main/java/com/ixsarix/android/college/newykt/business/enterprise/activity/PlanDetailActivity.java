/*
 * Shows one plan period for the current person. onCreate reads a serialized PlanPeriodPerson from
 * the launching intent and fills the header (name, date range, and which exam and study rows are
 * visible). Every onResume then asks the server for the person's plan detail and combines it with
 * locally stored answers to show test progress, the wrong-answer count, study time and a
 * courseware list. The order in onCreate matters: findViews must run first because init and
 * setupRecyclerView use the view fields, and init sets planService and planPeriodPerson before
 * onResume loads anything. Taps on the test, exam and wrong-answer rows open the matching test or
 * exam screen.
 */
package com.ixsarix.android.college.newykt.business.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.course.adapter.CoursewareAdapter;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanDetailResponse;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanPeriodPerson;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.activity.ExamPrepareActivity;
import com.ixsarix.android.college.newykt.business.exam.activity.TestActivity;
import com.ixsarix.android.college.newykt.business.exam.entity.Answer;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.utils.DateUtils;

import api.ApiProvider;
import api.ApiService;

import db.AnswerStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 计划详情
 * */
public class PlanDetailActivity extends BaseToActivity implements View.OnClickListener {

    /**
     * Set in init from ApiProvider and used only by loadPlanDetail.
     */
    private ApiService planService;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CoursewareAdapter coursewareAdapter;

    /**
     * Shared by reference with coursewareAdapter. loadPlanDetail changes it in place and then
     * notifies the adapter, so this list object must not be replaced with a new one.
     */
    private List<Courseware> coursewares = new ArrayList<>();

    private LinearLayout testLayout;
    private TextView planNameText, timeText, testText, errorText, startToEndText;
    private LinearLayout examLayout, timeLayout, errorLayout;

    /**
     * Read in init from the "planPeriodPerson" intent extra and used as non-null from then on. It
     * supplies the plan and period ids, the name, the dates and the study and exam flags.
     */
    private PlanPeriodPerson planPeriodPerson;

    /**
     * Null until the first successful detail response. The test and error click handlers read the
     * batch id, last test number and test count from it.
     */
    private PlanDetailResponse detailResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_plan_detail);
        findViews();
        init();
        setListeners();
        setupRecyclerView();
    }

    /**
     * Reloading here, rather than only in onCreate, refreshes the answer counts and study time
     * after the user returns from a test or exam screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loadPlanDetail();
    }

    /**
     * Runs the request with a progress indicator. Only onSuccess is handled, and a response with
     * null data leaves every view as it was.
     */
    private void loadPlanDetail() {
        NetRequestUtils.subscribeContextWithProgress(
                planService.getPlanPeriodPersonalDetail(planPeriodPerson.getPlanId(), elecId),
                this,
                new HttpCallBack<ResponseResult<PlanDetailResponse>>() {
                    @Override
                    public void onSuccess(ResponseResult<PlanDetailResponse> result) {
                        detailResult = result.data;
                        if (null != detailResult) {
                            // Both counts come from the local AnswerStore for the response's
                            // exercise batch, not from the server. For example, 12 stored answers
                            // with a testCount of 30 show "12/30", and 3 stored wrong answers show
                            // "3道错题".
                            List<Answer> errorList = AnswerStore.queryWrongAnswers(getApplicationContext(), detailResult.getExercisesTestBatchId(), 2, elecId);
                            List<Answer> doneList = AnswerStore.queryAnswers(getApplicationContext(), detailResult.getExercisesTestBatchId(), elecId);

                            int errorTotal = errorList.size();
                            int testTotal = detailResult.getTestCount();
                            int doneTotal = doneList.size();

                            testLayout.setVisibility(View.VISIBLE);
                            testText.setText(doneTotal + "/" + testTotal);
                            errorText.setText(errorTotal + "道错题");
                            // Replaces the study text that init built from the intent object. The
                            // finished time now comes from the response, and the required time
                            // still comes from planPeriodPerson. timeLayout visibility is not
                            // changed here, so the row stays hidden when needStudy is not 1.
                            timeText.setText("已学" + DateUtils.formatDuration(detailResult.getFinishDuration()) + "/" + DateUtils.formatDuration(planPeriodPerson.getStudyTime()));

                            errorLayout.setVisibility(View.VISIBLE);

                            // Clearing before addAll keeps repeated onResume loads from
                            // duplicating rows. A null courseware list leaves the list empty.
                            coursewares.clear();
                            if (null != detailResult.getCoursewareList()) {
                                coursewares.addAll(detailResult.getCoursewareList());
                            }
                            coursewareAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void setupRecyclerView() {
        // Turns off vertical scrolling so that the RecyclerView itself never scrolls.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        coursewareAdapter = new CoursewareAdapter(this, coursewares);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(coursewareAdapter);
    }

    /**
     * All three rows go to this activity's onClick, which tells them apart by view id.
     */
    private void setListeners() {
        testLayout.setOnClickListener(this);
        examLayout.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
    }

    private void findViews() {
        recyclerView = findViewById(R.id.rv_activity_plan_detail_recyclerView);

        testLayout = findViewById(R.id.ll_activity_plan_detail_test);

        planNameText = findViewById(R.id.tv_activity_plan_detail_planName);

        examLayout = findViewById(R.id.ll_activity_plan_detail_exam);

        timeLayout = findViewById(R.id.ll_activity_plan_detail_time);
        timeText = findViewById(R.id.tv_activity_plan_detail_time);

        errorLayout = findViewById(R.id.ll_activity_plan_detail_error);
        testText = findViewById(R.id.tv_activity_plan_detail_test);
        errorText = findViewById(R.id.tv_activity_plan_detail_error);

        startToEndText = findViewById(R.id.tv_activity_plan_detail_start_to_end);
    }

    private void init() {
        setStatusBar(false);
        initBlackBackButton();

        planService = ApiProvider.getInstance();

        planPeriodPerson = (PlanPeriodPerson) getIntent().getSerializableExtra("planPeriodPerson");

        planNameText.setText(planPeriodPerson.getPlanName());

        int needExam = planPeriodPerson.getNeedExam();
        // The exam row is shown only when needExam is exactly 1. Any other value hides it.
        examLayout.setVisibility(1 == needExam ? View.VISIBLE : View.GONE);

        int needStudy = planPeriodPerson.getNeedStudy();
        // A needStudy of 1 shows the time row with values from the intent object until the detail
        // response replaces them. Any other value hides the row.
        if (1 == needStudy) {
            timeLayout.setVisibility(View.VISIBLE);
            timeText.setText("已学" + DateUtils.formatDuration(planPeriodPerson.getFinishDuration()) + "/" + DateUtils.formatDuration(planPeriodPerson.getStudyTime()));
        } else {
            timeLayout.setVisibility(View.GONE);
        }

        // Both ends use the "yyyy-MM-dd" pattern and are joined with " 至 ".
        startToEndText.setText(DateUtils.formatDate(planPeriodPerson.getStartTime(), "yyyy-MM-dd") + " 至 " + DateUtils.formatDate(planPeriodPerson.getEndTime(), "yyyy-MM-dd"));
    }

    @Override
    public void onClick(View v) {
        // The test and error cases start TestActivity with the same four extras. They differ only
        // in the extra "wrong" flag.
        switch (v.getId()) {
            case R.id.ll_activity_plan_detail_test :
                //测试
                Intent intent = new Intent();
                intent.setClass(this, TestActivity.class);
                intent.putExtra("lastTestNo", detailResult.getLastTestNo());
                intent.putExtra("testTotal", detailResult.getTestCount());
                intent.putExtra("planId", planPeriodPerson.getPlanId());
                intent.putExtra("objectId", detailResult.getExercisesTestBatchId());
                startActivity(intent);

                break;

            case R.id.ll_activity_plan_detail_exam :
                //考试
                intent = new Intent();
                intent.setClass(this, ExamPrepareActivity.class);
                // The exam case uses only planPeriodPerson fields, so it does not depend on a
                // loaded detail response.
                intent.putExtra("periodId", planPeriodPerson.getPeriodId());
                intent.putExtra("planId", planPeriodPerson.getPlanId());
                startActivity(intent);
                break;

            case R.id.ll_activity_plan_detail_error :
                //错题
                intent = new Intent();
                intent.setClass(this, TestActivity.class);
                intent.putExtra("lastTestNo", detailResult.getLastTestNo());
                intent.putExtra("testTotal", detailResult.getTestCount());
                intent.putExtra("planId", planPeriodPerson.getPlanId());
                intent.putExtra("objectId", detailResult.getExercisesTestBatchId());
                // This extra is the only difference from the test case.
                intent.putExtra("wrong", 1);
                startActivity(intent);
                break;

            default:break;
        }
    }
}
