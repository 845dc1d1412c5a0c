/*
 * Binds each PlanPeriodPerson in the list to a row of the new_item_plan layout. Each row shows the
 * plan name, its dates, study progress and an exam button whose label and visibility follow the
 * pass state and attempt counts. The mode set through setMode is read on every bind: 3 hides the
 * study, time and detail parts, 1 shows only the start date, and the default 0 shows everything.
 * Taps on the row, the exam button and the study button are handed, with the row's record, to the
 * PlanActionListener given to the constructor. The list is kept by reference, and a null list
 * counts as empty.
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
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanPeriodPerson;
import com.ixsarix.android.college.utils.DateUtils;

import java.util.List;

public class PlanPeriodAdapter extends RecyclerView.Adapter<PlanPeriodAdapter.PlanPeriodViewHolder> {
    private Context context;
    /**
     * This is the same list object the caller passed in, and the adapter never changes it, so
     * edits the caller makes appear only after the rows are bound again.
     */
    private List<PlanPeriodPerson> periods;
    private PlanActionListener listener;
    //3 隐藏学习与考试信息，1 只显示开始日期
    private int mode;

    public PlanPeriodAdapter(Context context, List<PlanPeriodPerson> planPeriods, PlanActionListener listener) {
        this.context = context;
        this.periods = planPeriods;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull PlanPeriodViewHolder holder, int position) {
        PlanPeriodPerson person = periods.get(position);
        //计划名称
        holder.titleView.setText(person.getPlanName());
        int needStudy = person.getNeedStudy();
        int needExam = person.getNeedExam();
        int isPass = person.getIsPass();
        int testNumber = person.getTestNumber();
        int finishTestNumber = person.getFinishTestNumber();
        int finishDuration = person.getFinishDuration();
        long studyTime = person.getStudyTime();
        // Every visibility is set in both branches because holders are recycled, and a view left
        // alone would keep the state of the record it showed before.
        if (3 == mode) {
            holder.bottomLayout.setVisibility(View.GONE);
            holder.timeLayout.setVisibility(View.GONE);
            holder.detailView.setVisibility(View.GONE);
        } else {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            // Only the value 1 shows the study button and the progress line. That line reads "已学"
            // + finishDuration + "/" + studyTime, with each value run through
            // DateUtils.formatDuration.
            if (1 == needStudy) {
                holder.studyView.setVisibility(View.VISIBLE);
                holder.timeView.setText("已学" + DateUtils.formatDuration(finishDuration) + "/" + DateUtils.formatDuration(studyTime));
                holder.timeLayout.setVisibility(View.VISIBLE);
            } else {
                holder.studyView.setVisibility(View.GONE);
                holder.timeLayout.setVisibility(View.GONE);
            }
            if (1 == needExam) {
                // Only isPass 1 counts as passed: the pass label is shown and both the exam button
                // and the fail label are hidden, whatever the attempt counts are.
                if (1 == isPass) {
                    holder.passView.setVisibility(View.VISIBLE);
                    holder.noPassView.setVisibility(View.GONE);
                    holder.examView.setVisibility(View.GONE);
                } else {
                    holder.passView.setVisibility(View.GONE);
                    // A cap above the attempts used leaves attempts open, e.g. testNumber 3 with
                    // finishTestNumber 0 shows 立即考试, and with 1 or 2 used shows 再考一次.
                    if (testNumber > finishTestNumber) {//还有考试次数，依次按钮显示：立即考试  再考一次  再考一次
                        if (0 == finishTestNumber) {
                            holder.examView.setVisibility(View.VISIBLE);
                            holder.examView.setText("立即考试");
                            holder.noPassView.setVisibility(View.GONE);
                        } else {
                            holder.examView.setVisibility(View.VISIBLE);
                            holder.examView.setText("再考一次");
                            holder.noPassView.setVisibility(View.GONE);
                        }
                        holder.examView.setVisibility(View.VISIBLE);
                        holder.noPassView.setVisibility(View.GONE);
                    } else if (0 == testNumber) {//不限考试次数，依次按钮显示：立即考试  再考一次  再考一次
                        if (0 == finishTestNumber) {
                            holder.examView.setVisibility(View.VISIBLE);
                            holder.examView.setText("立即考试");
                            holder.noPassView.setVisibility(View.GONE);
                        } else {
                            holder.examView.setVisibility(View.VISIBLE);
                            holder.examView.setText("再考一次");
                            holder.noPassView.setVisibility(View.GONE);
                        }
                    } else {//考试次数已用完，显示：不通过
                        holder.examView.setVisibility(View.GONE);
                        holder.noPassView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.passView.setVisibility(View.GONE);
                holder.noPassView.setVisibility(View.GONE);
                holder.examView.setVisibility(View.GONE);
            }
            // The detail view is hidden only when both flags are exactly 0; any other pair, even
            // values other than 1, keeps it visible.
            if (0 == needExam && 0 == needStudy) {
                holder.detailView.setVisibility(View.GONE);
            } else {
                holder.detailView.setVisibility(View.VISIBLE);
            }
        }
        //计划起止时间
        if (1 == mode) {
            // This branch sits outside the mode 3 block, so every mode prints dates: mode 1 prints
            // only the start, and the others print start 至 end, each as yyyy-MM-dd.
            holder.startToEndView.setText(DateUtils.formatDate(person.getStartTime(), "yyyy-MM-dd"));
        } else {
            holder.startToEndView.setText(DateUtils.formatDate(person.getStartTime(), "yyyy-MM-dd") + " 至 "
                    + DateUtils.formatDate(person.getEndTime(), "yyyy-MM-dd"));
        }
        // Listeners are set again on every bind and capture this bind's record, so a recycled
        // holder reports the record it now shows, not an earlier one.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.planClick(person);
            }
        });
        holder.examView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.exam(person);
            }
        });
        holder.studyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.study(person);
            }
        });
    }

    @NonNull
    @Override
    public PlanPeriodViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated against the parent with attachToRoot false, so it gets the parent's
        // layout params while RecyclerView adds it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_plan, viewGroup, false);
        return new PlanPeriodViewHolder(view);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        // A null list yields 0 rows, so onBindViewHolder is never called and the list is never
        // dereferenced.
        return periods == null ? 0 : periods.size();
    }

    public class PlanPeriodViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private TextView titleView, startToEndView, timeView, detailView, examView, noPassView, passView, studyView;
        private LinearLayout timeLayout, bottomLayout;

        /**
         * Each child is looked up once per inflated row, so later binds make no further
         * findViewById calls.
         */
        public PlanPeriodViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item_plan_title);
            rootLayout = itemView.findViewById(R.id.ll_item_plan_root);
            studyView = itemView.findViewById(R.id.tv_item_plan_study);
            passView = itemView.findViewById(R.id.tv_item_plan_pass);
            noPassView = itemView.findViewById(R.id.tv_item_plan_noPass);
            examView = itemView.findViewById(R.id.tv_item_plan_exam);
            timeView = itemView.findViewById(R.id.tv_item_plan_time);
            timeLayout = itemView.findViewById(R.id.ll_item_plan_time);
            detailView = itemView.findViewById(R.id.tv_item_plan_view);
            startToEndView = itemView.findViewById(R.id.tv_item_plan_start_to_end);
            bottomLayout = itemView.findViewById(R.id.ll_item_plan_bottom);
        }
    }

    /**
     * Each callback receives the bound record: planClick comes from a row tap, study from the
     * study button and exam from the exam button. The listener must not be null, because every
     * click calls it directly.
     */
    public interface PlanActionListener {
        void planClick(PlanPeriodPerson person);

        void study(PlanPeriodPerson person);

        void exam(PlanPeriodPerson person);
    }
}
