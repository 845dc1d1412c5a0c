/*
 * Shows a past-paper test's question count and time limit, then starts the test. onCreate disables
 * the start button and fetches the paper by testBatchId. The success callback counts the
 * questions, keeps the time limit in baseTime and enables start only when there is at least one
 * question. onClick forwards the batch id and baseTime to the exam screen.
 */
package com.ixsarix.android.college.newykt.business.exam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.entity.TestPaper;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;

import api.ApiProvider;
import api.ApiService;

/**
 * 历年真题-开始考试：显示试卷的题数和时长，“开始考试”按真题（isTrue 1，objectId 为试卷批次）进入 ExamingActivity。
 */
public class OverYearTestPrepareActivity extends BaseToActivity implements View.OnClickListener {

    private TextView countView; // 题数
    private TextView timeView;  // 考试时长
    private TextView startView; // 开始考试
    private String testBatchId;
    private int baseTime;
    private ApiService apiService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_over_year_test_prepare);
        initBlackBackButton();
        setTitleText("历年真题");
        countView = findViewById(R.id.tv_activity_over_year_test_prepare_count);
        timeView = findViewById(R.id.tv_activity_over_year_test_prepare_time);
        startView = findViewById(R.id.tv_activity_over_year_test_prepare_start);
        startView.setOnClickListener(this);
        // Disabled until the paper loads, so a tap cannot launch the exam while baseTime is still
        // 0.
        startView.setEnabled(false);
        testBatchId = getIntent().getStringExtra("testBatchId");
        apiService = ApiProvider.getApiService();
        loadPaper();
    }

    private void loadPaper() {
        NetRequestUtils.subscribeContextWithProgress(apiService.getAllQuestion(testBatchId), this,
                new HttpCallBack<ResponseResult<TestPaper>>() {
                    @Override
                    public void onSuccess(ResponseResult<TestPaper> result) {
                        // With no data nothing changes and start stays disabled.
                        if (result.data != null) {
                            TestPaper paper = result.data;
                            // A null list counts as 0 through size(): for example, a radioList of
                            // 10, a multipleList of 5 and a null rightList give 共15题.
                            int count = size(paper.getRadioList()) + size(paper.getMultipleList()) + size(paper.getRightList());
                            baseTime = paper.getSetBaseTime();
                            countView.setText("共" + count + "题");
                            timeView.setText(baseTime + "分钟");
                            // A paper with no questions leaves start disabled.
                            startView.setEnabled(count > 0);
                        }
                    }
                });
    }

    private static int size(java.util.List<?> list) {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_activity_over_year_test_prepare_start) {
            Intent intent = new Intent();
            intent.putExtra("objectId", testBatchId);
            intent.putExtra("isTrue", 1);
            // baseTime is the value read from the paper, the same number timeView shows in
            // minutes.
            intent.putExtra("setBaseTime", baseTime);
            intent.setClass(this, ExamingActivity.class);
            startActivity(intent);
            // finish() removes this screen, so back from the exam skips the prepare step.
            finish();
        }
    }
}
