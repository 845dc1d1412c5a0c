/*
 * Binds a list of TestRecords to RecyclerView rows that show the test time and score, plus the
 * batch name in mode 2 only. Each row's detail button opens ExamReportActivity with that record's
 * baseId in the "baseId" extra. Views are looked up once, when HistoryViewHolder is created, so
 * onBindViewHolder only sets text, visibility, typeface and the click handler.
 */
package com.ixsarix.android.college.newykt.business.exam.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.exam.activity.ExamReportActivity;
import com.ixsarix.android.college.newykt.business.exam.entity.TestRecords;
import com.ixsarix.android.college.utils.DateUtils;

import java.util.List;

/**
 * 备注:考试历史适配器
 */
public class TestHistoryAdapter extends RecyclerView.Adapter<TestHistoryAdapter.HistoryViewHolder> {
    private Context context;
    /**
     * 考试历史数据集合
     */
    private List<TestRecords> records;
    /**
     * 考试形态标识
     */
    private int mode;

    /**
     * mode sets the row look for the whole list and has no setter, so it stays fixed after
     * construction.
     */
    public TestHistoryAdapter(Context ctx, List<TestRecords> records, int mode) {
        context = ctx;
        this.records = records;
        this.mode = mode;
    }

    /**
     * Inflates against parent with attachToRoot false, so the row gets the parent's layout params
     * while RecyclerView attaches it itself.
     */
    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //加载子项
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_test_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {

        // Mode 2 shows the batch name and a regular-weight time. Any other mode hides the name
        // with GONE, so it takes no space, and makes the time bold.
        holder.batchNameView.setVisibility(2 == mode ? View.VISIBLE : View.GONE);
        holder.batchNameView.setText(2 == mode ? records.get(position).getTestBatchName() : "");
        holder.baseTimeView.setTypeface(2 == mode ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        // The pattern gives a four-digit year, dot-separated date parts and a 24-hour time with
        // seconds.
        holder.baseTimeView.setText("考试时间：" + DateUtils.formatDate(records.get(position).getBaseTime(), "yyyy.MM.dd HH:mm:ss"));
        holder.scoreView.setText("得分：" + records.get(position).getScore());

        // The handler reads records.get(position) when tapped, using the position captured at bind
        // time.
        holder.detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("baseId", records.get(position).getBaseId());
                intent.setClass(context, ExamReportActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == records ? 0 : records.size();
    }

    /**
     * Caches the four row views found in the constructor.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * 考试批次名称
         */
        private TextView batchNameView;
        /**
         * 开始考试时间
         */
        private TextView baseTimeView;
        /**
         * 分数
         */
        private TextView scoreView;
        /**
         * 考试报告
         */
        private TextView detailView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            batchNameView = (TextView) itemView.findViewById(R.id.tv_item_test_history_testBatchName);
            baseTimeView = (TextView) itemView.findViewById(R.id.tv_item_test_history_baseTime);
            scoreView = (TextView) itemView.findViewById(R.id.tv_item_test_history_score);
            detailView = (TextView) itemView.findViewById(R.id.tv_item_test_history_detail);
        }
    }
}
