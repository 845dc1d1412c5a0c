/*
 * Records the answer picked for one exam question in the PlanTestPaper's test answer, as the
 * leading letters of the chosen options. It reports each switch between unanswered and answered to
 * a ProgressListener as +1 or -1. Binding draws a row selected when its letter is in the stored
 * answer and mirrors that into a per-position flag list. A tap goes to toggleMultiOption when mode
 * is 2 and to toggleSingleOption otherwise.
 */
package com.ixsarix.android.college.newykt.business.exam.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.exam.entity.PlanTestPaper;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ExamingAnswerAdapter extends RecyclerView.Adapter<ExamingAnswerAdapter.ExamingHolder> {
    private Context context;
    private ExamingAnswerAdapter.ProgressListener listener;
    private String[] options;
    private int mode = -1;
    /**
     * One flag per option position, grown by fillSelectedFlags. toggleMultiOption and
     * buildSelectedAnswer index into it, so it must cover every position before either of them
     * runs.
     */
    private List<Boolean> selectedFlags = new ArrayList<>();
    private PlanTestPaper paper;

    public ExamingAnswerAdapter(Context context, String[] options, ExamingAnswerAdapter.ProgressListener listener, int mode, PlanTestPaper paper) {
        this.context = context;
        this.options = options;
        this.listener = listener;
        this.mode = mode;
        this.paper = paper;
    }

    @Override
    public void onBindViewHolder(@NonNull ExamingAnswerAdapter.ExamingHolder holder, final int position) {
        final String option = options[position];
        String indexStr = "";
        if (!StringUtils.isEmpty(option)) {
            indexStr = option.substring(0, 1);
        }
        if (!StringUtils.isEmpty(paper.getTestAnswer()) && paper.getTestAnswer().indexOf(indexStr) != -1) {
            holder.container.setSelected(true);
            holder.content.setTextColor(context.getResources().getColor(R.color.color_50D5BE));
            holder.content.setTypeface(Typeface.DEFAULT_BOLD);
            // The flag list is filled up to the option count before the set, because set on a
            // position that does not exist yet would throw.
            fillSelectedFlags();
            selectedFlags.set(position, true);
        } else {
            holder.container.setSelected(false);
            holder.content.setTextColor(context.getResources().getColor(R.color.color_9FA4B3));
            holder.content.setTypeface(Typeface.DEFAULT);
            fillSelectedFlags();
            selectedFlags.set(position, false);
        }
        holder.content.setText(option);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 2) {
                    toggleMultiOption(holder, position);
                } else {
                    toggleSingleOption(holder, position);
                }
            }
        });
    }

    @NonNull
    @Override
    public ExamingAnswerAdapter.ExamingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_examing, parent, false);
        return new ExamingHolder(view);
    }

    @Override
    public int getItemCount() {
        if (null == options) {
            return 0;
        } else {
            return options.length;
        }
    }

    /**
     * 判断单选、判断、单选选项点击
     *
     * @param holder   选项Holder
     * @param position 当前选项索引
     */
    private void toggleSingleOption(ExamingAnswerAdapter.ExamingHolder holder, int position) {
        if (holder.container.isSelected()) {
            holder.container.setSelected(false);
            holder.content.setTextColor(context.getResources().getColor(R.color.color_9FA4B3));
            holder.content.setTypeface(Typeface.DEFAULT);
            // Tapping the selected option clears the whole answer, so the question drops back to
            // unanswered and progress goes down by one.
            listener.updataExamProgess(-1);
            paper.setTestAnswer("");
        } else {
            // Progress rises only on the first answer; switching from A to B keeps the count
            // unchanged. notifyDataSetChanged rebinds every row, so the old choice is redrawn
            // unselected from the new answer.
            if (StringUtils.isEmpty(paper.getTestAnswer())) {
                listener.updataExamProgess(1);
            }
            paper.setTestAnswer(options[position].substring(0, 1));
            notifyDataSetChanged();
        }
    }

    /**
     * 判断多选、多选选项点击
     *
     * @param holder   选项Holder
     * @param position 当前选项索引
     */
    private void toggleMultiOption(ExamingAnswerAdapter.ExamingHolder holder, int position) {
        if (holder.container.isSelected()) {
            holder.container.setSelected(false);
            holder.content.setTextColor(context.getResources().getColor(R.color.color_9FA4B3));
            holder.content.setTypeface(Typeface.DEFAULT);
            selectedFlags.set(position, false);
        } else {
            holder.container.setSelected(true);
            holder.content.setTextColor(context.getResources().getColor(R.color.color_50D5BE));
            holder.content.setTypeface(Typeface.DEFAULT_BOLD);
            selectedFlags.set(position, true);
            // Progress is counted before the answer is rebuilt, so only selecting into an empty
            // answer raises it.
            if (StringUtils.isEmpty(paper.getTestAnswer())) {
                listener.updataExamProgess(1);
            }
        }
        paper.setTestAnswer(buildSelectedAnswer());
        // Unselecting the last chosen option leaves an empty rebuilt answer, which lowers progress
        // by one and balances the earlier increment.
        if (StringUtils.isEmpty(paper.getTestAnswer())) {
            listener.updataExamProgess(-1);
        }
    }

    /**
     * Adds a flag, taken from the stored test answer, for every position that has none yet.
     */
    private void fillSelectedFlags() {
        String answer = paper.getTestAnswer();
        // The loop starts at the current size, so existing flags are kept and only missing
        // positions are appended. After the first bind the loop does nothing.
        for (int index = selectedFlags.size(); index < options.length; index++) {
            String key = StringUtils.isEmpty(options[index]) ? "" : options[index].substring(0, 1);
            selectedFlags.add(!StringUtils.isEmpty(answer) && answer.indexOf(key) != -1);
        }
    }

    /**
     * 构建已选择的答案
     *
     * @return 已选择答案
     */
    private String buildSelectedAnswer() {
        String answerStr = "";
        for (int index = 0; index < options.length; index++) {
            // Letters follow option order, not tap order. Flags set for A and C give "A、C、", then
            // "A、C" after the last character is dropped, then "AC" once every separator is
            // removed.
            if (selectedFlags.get(index)) {
                answerStr = answerStr.concat(options[index].substring(0, 1)).concat("、");
            }
        }
        if (!StringUtils.isEmpty(answerStr)) {
            answerStr = answerStr.substring(0, answerStr.length() - 1);
        }
        answerStr = answerStr.replaceAll("、", "");
        return answerStr;
    }

    public class ExamingHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private TextView content;

        public ExamingHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_item_examing_item);
            content = itemView.findViewById(R.id.tv_item_examing_content);
        }
    }

    /**
     * Receives +1 when the question becomes answered and -1 when its answer becomes empty.
     */
    public interface ProgressListener {
        void updataExamProgess(int progess);
    }
}
