/*
 * Lists the past-paper tests of one course, keyed by the courseId and courseIdMid extras, and
 * links to the score history. The list is fetched in onResume rather than onCreate, so it loads on
 * first show and again on every return. Each load replaces the whole list held by the adapter and
 * then toggles the empty view.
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
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.adapter.OverYearTestAdapter;
import com.ixsarix.android.college.newykt.business.exam.entity.AllQuestion;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;

import java.util.ArrayList;
import java.util.List;

import api.ApiProvider;
import api.ApiService;

/**
 * 历年真题列表：课程（courseId、courseIdMid）的真题试卷，点“去考试”进入 OverYearTestPrepareActivity；
 * 右上角看真题的历史成绩。
 */
public class OverYearTestListActivity extends BaseToActivity implements View.OnClickListener {

    private RecyclerView listView;
    private TextView historyView;   // 历史成绩
    private TextView emptyView;
    private OverYearTestAdapter adapter;
    /**
     * Shared with the adapter by reference; loadTests only clears and refills it and never
     * reassigns it, since a new list would leave the adapter showing the old one.
     */
    private List<AllQuestion> tests = new ArrayList<>();
    private String courseId;
    private String courseIdMid;
    private ApiService apiService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_over_year_test_list);
        initBlackBackButton();
        setTitleText("历年真题");
        listView = findViewById(R.id.rv_activity_over_year_test_list);
        // The header's right-side view is reused as the history link, which is why onClick matches
        // tv_head_right.
        historyView = findViewById(R.id.tv_head_right);
        emptyView = findViewById(R.id.tv_activity_over_year_test_list_empty);
        historyView.setText("历史成绩");
        historyView.setOnClickListener(this);
        courseId = getIntent().getStringExtra("courseId");
        courseIdMid = getIntent().getStringExtra("courseIdMid");
        apiService = ApiProvider.getApiService();
        adapter = new OverYearTestAdapter(tests);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // Reloaded on return so a paper just taken shows its score.
        super.onResume();
        loadTests();
    }

    private void loadTests() {
        NetRequestUtils.subscribeContextWithProgress(apiService.listAllQuestions(courseId, courseIdMid), this,
                new HttpCallBack<ResponseResult<List<AllQuestion>>>() {
                    @Override
                    public void onSuccess(ResponseResult<List<AllQuestion>> result) {
                        // Cleared before adding so that repeated resumes do not stack copies; null
                        // data leaves the list empty and brings up the empty view.
                        tests.clear();
                        if (result.data != null) {
                            tests.addAll(result.data);
                        }
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(tests.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the header link is handled here, because no other view in this activity registers
        // this listener.
        if (v.getId() == R.id.tv_head_right) {
            Intent intent = new Intent();
            // The history screen gets the same courseId and courseIdMid pair this list was loaded
            // with.
            intent.putExtra("courseId", courseId);
            intent.putExtra("courseIdMid", courseIdMid);
            intent.putExtra("currentTab", 1);   // the "历年真题" tab
            intent.setClass(this, TestHistoryActivity.class);
            startActivity(intent);
        }
    }
}
