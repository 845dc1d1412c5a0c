/*
 * Binds each PlanReport to a row of the new_item_plan_report layout. A row shows the plan end date
 * and a finished or unfinished label in one of two colours. It adds study progress when study is
 * required, and score, pass result and ranking when an exam is required. Rows are display only and
 * set no click handlers, and a null list counts as empty.
 */
package com.ixsarix.android.college.newykt.business.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanReport;
import com.ixsarix.android.college.utils.DateUtils;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.List;

public class PlanReportAdapter extends RecyclerView.Adapter<PlanReportAdapter.PlanReportViewHolder> {
    private Context context;
    private List<PlanReport> reports;

    public PlanReportAdapter(Context context, List<PlanReport> reports) {
        this.context = context;
        this.reports = reports;
    }

    @Override
    public void onBindViewHolder(@NonNull PlanReportViewHolder holder, int i) {
        PlanReport report = reports.get(i);
        int isFinish = report.getIsFinish();
        int studyTime = report.getStudyTime();
        int finishDuration = report.getFinishDuration();
        double score = report.getScore();
        int isPass = report.getIsPass();
        int ranking = report.getRanking();
        int needStudy = report.getNeedStudy();
        int needExam = report.getNeedExam();
        // 完成情况
        holder.endTimeView.setText(DateUtils.formatDate(report.getPlanEndTime(), "yyyy年MM月dd日"));
        // Only isFinish 1 is shown as finished, in color_08C46B; 0 or any other value gives 未完成 in
        // color_FF2147.
        if (1 == isFinish) {
            holder.finishView.setText("完成");
            holder.finishView.setTextColor(context.getResources().getColor(R.color.color_08C46B));
        } else {
            holder.finishView.setText("未完成");
            holder.finishView.setTextColor(context.getResources().getColor(R.color.color_FF2147));
        }
        // Both branches set the study block's visibility so that a recycled row never keeps the
        // block from its previous report. The progress reads "已完成" + formatted finishDuration +
        // "/共" + formatted studyTime.
        if (1 == needStudy) {
            holder.studyTimeLayout.setVisibility(View.VISIBLE);
            holder.studyTimeView.setText("已完成" + DateUtils.formatDuration(finishDuration) + "/共" + DateUtils.formatDuration(studyTime));
        } else {
            holder.studyTimeLayout.setVisibility(View.GONE);
        }
        if (1 == needExam) {
            holder.examLayout.setVisibility(View.VISIBLE);
            // The score is boxed and passed to StringUtils.formatNumber with 分 appended. Score,
            // pass result and ranking are written only when the exam block is shown.
            holder.scoreView.setText(StringUtils.formatNumber(Double.valueOf(score)) + "分");
            holder.passView.setText(1 == isPass ? "通过" : "未通过");
            // Concatenating with an empty string turns the int into text; passing the int alone
            // would make TextView treat it as a string resource id.
            holder.rankingView.setText(ranking + "");
        } else {
            holder.examLayout.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public PlanReportViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false, so RecyclerView adds the row itself while the parent's layout
        // params still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_plan_report, viewGroup, false);
        return new PlanReportViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return reports == null ? 0 : reports.size();
    }

    public class PlanReportViewHolder extends RecyclerView.ViewHolder {
        private TextView endTimeView, finishView, studyTimeView, scoreView, passView, rankingView;
        private LinearLayout studyTimeLayout, examLayout;

        /**
         * Child views are looked up once when the row is inflated and are reused on every later
         * bind.
         */
        public PlanReportViewHolder(View itemView) {
            super(itemView);
            endTimeView = itemView.findViewById(R.id.tv_item_plan_report_endTime);
            finishView = itemView.findViewById(R.id.tv_item_plan_report_finish);
            studyTimeView = itemView.findViewById(R.id.tv_item_plan_report_studyTime);
            studyTimeLayout = itemView.findViewById(R.id.ll_item_plan_report_studyTime);
            scoreView = itemView.findViewById(R.id.tv_item_plan_report_score);
            passView = itemView.findViewById(R.id.tv_item_plan_report_pass);
            rankingView = itemView.findViewById(R.id.tv_item_plan_report_ranking);
            examLayout = itemView.findViewById(R.id.ll_item_plan_report_exam);
        }
    }
}
