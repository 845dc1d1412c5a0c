/*
 * Shows one exam report in one of two modes, chosen from the intent extras in onCreate. With a
 * planId it fetches the plan's test settings, then its records, and scores the newest record
 * against the pass mark. Without one it fetches a paper by baseId and totals its answers. The plan
 * path is a chain: loadPlanTest stores planTest before it calls loadRecords, which reads it. The
 * retake and analysis buttons start new screens and carry the ids forward.
 */
package com.ixsarix.android.college.newykt.business.exam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.adapter.TestHistoryAdapter;
import com.ixsarix.android.college.newykt.business.exam.entity.Paper;
import com.ixsarix.android.college.newykt.business.exam.entity.PersonalPlanTest;
import com.ixsarix.android.college.newykt.business.exam.entity.TestRecords;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiProvider;
import api.ApiService;

/**
 * 考试报告：计划考试（planId、periodId）显示及格分、已考次数和每次的成绩，还有次数时可再考一次；
 * 单份试卷（baseId，考完一份真题或从历史记录进入）显示得分和答对题数，可查看解析。
 */
public class ExamReportActivity extends BaseToActivity implements View.OnClickListener {

    private TextView scoreView;     // 得分
    private TextView passView;      // 是否通过
    private TextView passScoreView; // 及格分
    private TextView examNumView;   // 考试次数
    private TextView againView;     // 再考一次
    private TextView analysisView;  // 查看解析
    private RecyclerView recordsView;   // 历次成绩
    private String planId;
    private String periodId;
    private String baseId;
    /**
     * Set only in loadPlanTest's success callback and read in loadRecords, which is why
     * loadRecords runs only from there; calling it earlier would meet a null planTest when
     * comparing the score.
     */
    private PersonalPlanTest planTest;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<TestRecords> records = new ArrayList<>();
    private TestHistoryAdapter recordsAdapter;
    private ApiService apiService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_exam_report);
        initBlackBackButton();
        setTitleText("考试报告");
        scoreView = findViewById(R.id.tv_activity_exam_report_score);
        passView = findViewById(R.id.tv_activity_exam_report_pass);
        passScoreView = findViewById(R.id.tv_activity_exam_report_passScore);
        examNumView = findViewById(R.id.tv_activity_exam_report_examNum);
        againView = findViewById(R.id.tv_activity_exam_report_again);
        analysisView = findViewById(R.id.tv_activity_exam_report_analysis);
        recordsView = findViewById(R.id.rv_activity_exam_report_records);
        againView.setOnClickListener(this);
        analysisView.setOnClickListener(this);
        apiService = ApiProvider.getApiService();
        planId = getIntent().getStringExtra("planId");
        periodId = getIntent().getStringExtra("periodId");
        baseId = getIntent().getStringExtra("baseId");
        // The 3 here is the same value sent as recordsType in loadRecords.
        recordsAdapter = new TestHistoryAdapter(this, records, 3);
        recordsView.setLayoutManager(new LinearLayoutManager(this));
        recordsView.setAdapter(recordsAdapter);
        // Hidden until loadPlanTest finds attempts left, so the paper mode never shows a retake.
        againView.setVisibility(View.GONE);
        // The analysis button depends only on baseId, so an intent with both planId and baseId
        // gets the plan report plus an analysis link.
        analysisView.setVisibility(StringUtils.isEmpty(baseId) ? View.GONE : View.VISIBLE);
        if (StringUtils.isEmpty(planId)) {
            loadPaper();
        } else {
            loadPlanTest();
        }
    }

    /**
     * 计划考试：及格分、次数，再查历次成绩
     */
    private void loadPlanTest() {
        NetRequestUtils.subscribeContextWithProgress(apiService.getPersonalPlanTestByPlanId(planId), this,
                new HttpCallBack<ResponseResult<PersonalPlanTest>>() {
                    @Override
                    public void onSuccess(ResponseResult<PersonalPlanTest> result) {
                        // With no data nothing is filled in and loadRecords is never called, so
                        // the score view stays unset.
                        if (result.data != null) {
                            planTest = result.data;
                            passScoreView.setText("及格分：" + StringUtils.formatNumber(planTest.getSetBasePass()) + "分");
                            // A number of 0 means no limit. For example, a number of 3 with 2
                            // finished shows 考试次数：3（已考2次） and, since 3 > 2, shows the retake
                            // button; at 3 finished the button hides.
                            examNumView.setText(planTest.getNumber() == 0 ? "考试次数：不限（已考" + planTest.getFinishTestNumber() + "次）"
                                    : "考试次数：" + planTest.getNumber() + "（已考" + planTest.getFinishTestNumber() + "次）");
                            // Attempts left (or no limit) offer another try.
                            againView.setVisibility(planTest.getNumber() == 0 || planTest.getNumber() > planTest.getFinishTestNumber()
                                    ? View.VISIBLE : View.GONE);
                            loadRecords();
                        }
                    }
                });
    }

    private void loadRecords() {
        Map<String, Object> map = new HashMap<>();
        map.put("recordsType", 3);
        map.put("planId", planId);
        map.put("pageIndex", 1);
        // Only the first page of up to 50 records is fetched, so attempts beyond that are not
        // listed.
        map.put("pageSize", 50);
        NetRequestUtils.subscribeContextWithProgress(apiService.pageTestRecords(map), this,
                new HttpCallBack<ResponseResult<Page<TestRecords>>>() {
                    @Override
                    public void onSuccess(ResponseResult<Page<TestRecords>> result) {
                        // Cleared first so that a reload does not append duplicates.
                        records.clear();
                        if (result.data != null && result.data.list != null) {
                            records.addAll(result.data.list);
                        }
                        recordsAdapter.notifyDataSetChanged();
                        if (records.isEmpty()) {
                            scoreView.setText("暂无成绩");
                            passView.setText("");
                        } else {
                            // The newest record comes first.
                            double score = records.get(0).getScore();
                            scoreView.setText(StringUtils.formatNumber(score) + "分");
                            // Passing means a score at or above the pass mark: 60 against a pass
                            // mark of 60 shows 考试通过, and 59.5 shows 考试未通过.
                            passView.setText(score >= planTest.getSetBasePass() ? "考试通过" : "考试未通过");
                        }
                    }
                });
    }

    /**
     * 单份试卷：按答题结果汇总得分
     */
    private void loadPaper() {
        NetRequestUtils.subscribeContextWithProgress(apiService.getPaperDtoList(baseId), this,
                new HttpCallBack<ResponseResult<List<Paper>>>() {
                    @Override
                    public void onSuccess(ResponseResult<List<Paper>> result) {
                        if (result.data != null) {
                            // The score adds the paperValue of every paper whatever its
                            // answerStatus, and right counts the papers with answerStatus 1. For
                            // example, values 2, 0, 2 with statuses 1, 0, 1 give 4分 and 答对2/3题.
                            double score = 0;
                            int right = 0;
                            for (Paper paper : result.data) {
                                score += paper.getPaperValue();
                                if (1 == paper.getAnswerStatus()) {
                                    right++;
                                }
                            }
                            scoreView.setText(StringUtils.formatNumber(score) + "分");
                            passView.setText("答对" + right + "/" + result.data.size() + "题");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_activity_exam_report_again) {    // 再考一次
            Intent intent = new Intent();
            // Both ids go to the prepare screen, and finish() drops this report so that back does
            // not return to the old score.
            intent.putExtra("planId", planId);
            intent.putExtra("periodId", periodId);
            intent.setClass(this, ExamPrepareActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.tv_activity_exam_report_analysis) {    // 查看解析
            Intent intent = new Intent();
            // Only baseId is passed, and the report stays open under the analysis screen.
            intent.putExtra("baseId", baseId);
            intent.setClass(this, ExamAnalysisActivity.class);
            startActivity(intent);
        }
    }
}
