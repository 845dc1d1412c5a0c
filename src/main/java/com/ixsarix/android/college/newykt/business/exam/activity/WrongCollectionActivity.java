/*
 * Shows the questions filed as wrong for one practice batch and lets the user remove them.
 * loadWrongTests builds the query from the extras and hands the result to showTests, which
 * rebuilds the row views by hand in a LinearLayout. Each row's remove button calls removeTest, and
 * a successful removal reloads the whole list, so the rows and the count come from a fresh server
 * answer after each removal.
 */
package com.ixsarix.android.college.newykt.business.exam.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.entity.Test;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiProvider;
import api.ApiService;

/**
 * 错题本：课程（courseId）或计划（planId）练习题库（objectId）里收进错题本的题，显示题干、正确答案、
 * 我的答案和解析；“移出”把题从错题本取消。
 */
public class WrongCollectionActivity extends BaseToActivity {

    private LinearLayout listLayout;
    private TextView countView;
    private String courseId;
    private String planId;
    private String objectId;
    private ApiService apiService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_wrong_collection);
        initBlackBackButton();
        setTitleText("错题本");
        listLayout = findViewById(R.id.ll_activity_wrong_collection_list);
        countView = findViewById(R.id.tv_activity_wrong_collection_count);
        courseId = getIntent().getStringExtra("courseId");
        planId = getIntent().getStringExtra("planId");
        objectId = getIntent().getStringExtra("objectId");
        apiService = ApiProvider.getApiService();
        loadWrongTests();
    }

    private void loadWrongTests() {
        Map<String, Object> map = new HashMap<>();
        // planId takes precedence: when both are given only planId is sent, and courseId is sent
        // only when planId is empty, even if courseId is null as well.
        if (!StringUtils.isEmpty(planId)) {
            map.put("planId", planId);
        } else {
            map.put("courseId", courseId);
        }
        // The objectId extra is sent under the name testBatchId.
        map.put("testBatchId", objectId);
        NetRequestUtils.subscribeContextWithProgress(apiService.listErrorTests(map), this,
                new HttpCallBack<ResponseResult<List<Test>>>() {
                    @Override
                    public void onSuccess(ResponseResult<List<Test>> result) {
                        showTests(result.data);
                    }
                });
    }

    private void showTests(List<Test> tests) {
        // All old rows are dropped first, because each load inflates a fresh set.
        listLayout.removeAllViews();
        // A null list is treated as empty, which gives 共0道错题 and no rows.
        int count = tests == null ? 0 : tests.size();
        countView.setText("共" + count + "道错题");
        for (int i = 0; i < count; i++) {
            // Declared final so that the click listener below captures this row's question.
            final Test test = tests.get(i);
            // Inflated with the parent for its layout params but with attachToRoot false, because
            // addView below attaches it.
            View row = LayoutInflater.from(this).inflate(R.layout.new_item_wrong_collection, listLayout, false);
            ((TextView) row.findViewById(R.id.tv_item_wrong_collection_stem)).setText((i + 1) + "、" + test.getTestStem());
            ((TextView) row.findViewById(R.id.tv_item_wrong_collection_options)).setText(
                    test.getTestOptions() == null ? "" : test.getTestOptions());
            ((TextView) row.findViewById(R.id.tv_item_wrong_collection_answer)).setText("正确答案：" + test.getTestAnswer()
                    + (StringUtils.isEmpty(test.getPaperAnswer()) ? "" : "    我的答案：" + test.getPaperAnswer()));
            ((TextView) row.findViewById(R.id.tv_item_wrong_collection_remark)).setText(
                    StringUtils.isEmpty(test.getRemark()) ? "" : "解析：" + test.getRemark());
            // Each row's listener holds its own Test, so removal goes by that question's
            // errorTestId.
            row.findViewById(R.id.tv_item_wrong_collection_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeTest(test);
                }
            });
            listLayout.addView(row);
        }
    }

    /** 移出错题本 */
    private void removeTest(Test test) {
        NetRequestUtils.subscribeContextWithProgress(apiService.cancelErrorTest(test.getErrorTestId()), this,
                new HttpCallBack<ResponseResult>() {
                    @Override
                    public void onSuccess(ResponseResult result) {
                        // The list is fetched again instead of removing the row locally, so the
                        // count and the numbering match the server after the removal.
                        loadWrongTests();
                    }
                });
    }
}
