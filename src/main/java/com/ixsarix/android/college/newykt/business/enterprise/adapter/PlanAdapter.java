/*
 * Binds each PlanPeriodPerson into a plan row showing the title and dates, with study progress and
 * exam controls that vary by row. A mode value set through setData is read on every bind. Mode 3
 * hides the action area, mode 1 shows only the start date, and other values show everything.
 * Within the action area, the entry's needStudy, needExam, isPass and attempt counts decide which
 * of the study button, exam button, passed and not-passed markers appear. Taps on the row, the
 * exam button and the study button are each forwarded to PlanClickListener with the bound entry.
 */
package com.ixsarix.android.college.newykt.business.enterprise.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanPeriodPerson;
import com.ixsarix.android.college.utils.DateUtil;

import java.util.List;

/**
 * 计划适配器（提供学习计划中的计划列表展示的适配器）
 */
public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.ViewHolder> {
    private Context mContext;
    private List<PlanPeriodPerson> mData;
    private PlanClickListener mPlanClickListener;
    /**
     * Display mode read in onBindViewHolder; it stays 0 until setData is called, which selects the
     * full layout with a start-to-end date range.
     */
    private int mType;

    public PlanAdapter(Context context, List<PlanPeriodPerson> data, PlanClickListener planClickListener) {
        this.mContext = context;
        this.mData = data;
        this.mPlanClickListener = planClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.new_item_plan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PlanPeriodPerson planPeriodPerson = mData.get(position);
        holder.tv_item_plan_title.setText(planPeriodPerson.getPlanName());
        int needStudy = planPeriodPerson.getNeedStudy();
        int needExam = planPeriodPerson.getNeedExam();
        int isPass = planPeriodPerson.getIsPass();
        int testNumber = planPeriodPerson.getTestNumber();
        int finishTestNumber = planPeriodPerson.getFinishTestNumber();
        int finishDuration = planPeriodPerson.getFinishDuration();
        long studyTime = planPeriodPerson.getStudyTime();
        // Mode 3 hides the bottom action area, the time row and the view marker, and skips every
        // study and exam rule below.
        if (3 == mType) {
            holder.ll_item_plan_bottom.setVisibility(View.GONE);
            holder.ll_item_plan_time.setVisibility(View.GONE);
            holder.tv_item_plan_view.setVisibility(View.GONE);
        } else {
            holder.ll_item_plan_bottom.setVisibility(View.VISIBLE);
            // Only needStudy 1 shows the study button and the learned/required duration text; any
            // other value hides both.
            if (1 == needStudy) {
                holder.tv_item_plan_study.setVisibility(View.VISIBLE);
                // Both values are durations in minutes, as the study tab's plan row reads them.
                holder.tv_item_plan_time.setText("已学" + DateUtil.minuteToHour(finishDuration) + "/" + DateUtil.minuteToHour(studyTime));
                holder.ll_item_plan_time.setVisibility(View.VISIBLE);
            } else {
                holder.tv_item_plan_study.setVisibility(View.GONE);
                holder.ll_item_plan_time.setVisibility(View.GONE);
            }
            if (1 == needExam) {
                // A passed exam shows only the passed marker, whatever the attempt counts are.
                if (1 == isPass) {//已经通过考试
                    holder.tv_item_plan_pass.setVisibility(View.VISIBLE);
                    holder.tv_item_plan_noPass.setVisibility(View.GONE);
                    holder.tv_item_plan_exam.setVisibility(View.GONE);
                } else {//没有通过考试
                    holder.tv_item_plan_pass.setVisibility(View.GONE);
                    // testNumber is the allowed number of attempts and finishTestNumber the number
                    // already used. While attempts remain, the exam button is shown, labelled for
                    // a first try when none has been used. For example, 3 allowed with 1 used
                    // gives the retry label.
                    if (testNumber > finishTestNumber) {//考试次数大于已考试次数
                        if (finishTestNumber == 0) {//立即考试
                            holder.tv_item_plan_exam.setVisibility(View.VISIBLE);
                            holder.tv_item_plan_exam.setText("立即考试");
                            holder.tv_item_plan_noPass.setVisibility(View.GONE);
                        } else {//再考一次
                            holder.tv_item_plan_exam.setVisibility(View.VISIBLE);
                            holder.tv_item_plan_exam.setText("再考一次");
                            holder.tv_item_plan_noPass.setVisibility(View.GONE);
                        }
                        holder.tv_item_plan_exam.setVisibility(View.VISIBLE);
                        holder.tv_item_plan_noPass.setVisibility(View.GONE);
                    } else if (testNumber == 0) {//不限次数(立即考试 或者 再考一次)
                        if (finishTestNumber == 0) {//立即考试
                            holder.tv_item_plan_exam.setVisibility(View.VISIBLE);
                            holder.tv_item_plan_exam.setText("立即考试");
                            holder.tv_item_plan_noPass.setVisibility(View.GONE);
                        } else {//再考一次
                            holder.tv_item_plan_exam.setVisibility(View.VISIBLE);
                            holder.tv_item_plan_exam.setText("再考一次");
                            holder.tv_item_plan_noPass.setVisibility(View.GONE);
                        }
                    } else {
                        holder.tv_item_plan_exam.setVisibility(View.GONE);
                        holder.tv_item_plan_noPass.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.tv_item_plan_pass.setVisibility(View.GONE);
                holder.tv_item_plan_noPass.setVisibility(View.GONE);
                holder.tv_item_plan_exam.setVisibility(View.GONE);
            }
            // The view marker is hidden only when both flags are exactly 0; any other combination,
            // including unexpected values such as 2, shows it.
            if (0 == needExam && 0 == needStudy) {
                holder.tv_item_plan_view.setVisibility(View.GONE);
            } else {
                holder.tv_item_plan_view.setVisibility(View.VISIBLE);
            }
        }
        // Both dates are formatted as yyyy-MM-dd through DateUtil.getStrTime; outside mode 1 they
        // are joined as "start 至 end".
        if (1 == mType) {
            holder.tv_item_plan_start_to_end.setText(DateUtil.getStrTime(planPeriodPerson.getStartTime(), "yyyy-MM-dd"));
        } else {
            holder.tv_item_plan_start_to_end.setText(DateUtil.getStrTime(planPeriodPerson.getStartTime(), "yyyy-MM-dd") + " 至 " + DateUtil.getStrTime(planPeriodPerson.getEndTime(), "yyyy-MM-dd"));
        }

        // Listeners are attached again on every bind so that a recycled holder reports the entry
        // now at its position, not the one it showed before.
        holder.ll_item_plan_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlanClickListener.planClick(planPeriodPerson);
            }
        });
        // Attached even when the exam button is hidden, so clicks can only come through while the
        // rules above leave it visible.
        holder.tv_item_plan_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlanClickListener.exam(planPeriodPerson);
            }
        });
        holder.tv_item_plan_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlanClickListener.study(planPeriodPerson);
            }
        });
    }

    @Override
    public int getItemCount() {
        return null == mData ? 0 : mData.size();
    }

    /**
     * Only stores the mode and does not refresh any rows, so call it before the list is first
     * bound or notify the adapter afterwards.
     */
    public void setData(int type) {
        this.mType = type;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_item_plan_title;
        private TextView tv_item_plan_time;
        private TextView tv_item_plan_study;
        private TextView tv_item_plan_pass;
        private TextView tv_item_plan_noPass;
        private TextView tv_item_plan_exam;
        private TextView tv_item_plan_start_to_end;
        private TextView tv_item_plan_view;
        private LinearLayout ll_item_plan_root;
        private LinearLayout ll_item_plan_time;
        private LinearLayout ll_item_plan_bottom;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tv_item_plan_title = itemView.findViewById(R.id.tv_item_plan_title);
            this.tv_item_plan_time = itemView.findViewById(R.id.tv_item_plan_time);
            this.tv_item_plan_study = itemView.findViewById(R.id.tv_item_plan_study);
            this.tv_item_plan_pass = itemView.findViewById(R.id.tv_item_plan_pass);
            this.tv_item_plan_noPass = itemView.findViewById(R.id.tv_item_plan_noPass);
            this.tv_item_plan_exam = itemView.findViewById(R.id.tv_item_plan_exam);
            this.tv_item_plan_start_to_end = itemView.findViewById(R.id.tv_item_plan_start_to_end);
            this.tv_item_plan_view = itemView.findViewById(R.id.tv_item_plan_view);
            this.ll_item_plan_root = itemView.findViewById(R.id.ll_item_plan_root);
            this.ll_item_plan_time = itemView.findViewById(R.id.ll_item_plan_time);
            this.ll_item_plan_bottom = itemView.findViewById(R.id.ll_item_plan_bottom);
        }
    }

    /**
     * Callbacks for the three tappable areas of a row, each receiving the entry bound to that row.
     */
    public interface PlanClickListener {
        void planClick(PlanPeriodPerson planPeriodPerson);

        void exam(PlanPeriodPerson planPeriodPerson);

        void study(PlanPeriodPerson planPeriodPerson);
    }
}
