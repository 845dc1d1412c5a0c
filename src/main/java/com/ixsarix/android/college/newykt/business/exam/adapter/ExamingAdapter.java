/*
 * Shows the options of one exam question as selectable rows and keeps the user's choice in the
 * question's PlanTestPaper as a string of option letters. Each option's letter is its first
 * character, and a row counts as chosen when that letter occurs in the stored answer. Taps go to
 * multiClick when the test type is 2 and to singleClick otherwise. Both rewrite the stored answer
 * and call the listener with 1 or -1 as the answer becomes filled or empty, so the exam's progress
 * count follows it. The PlanTestPaper and isAnswerList are the state that binding and clicks keep
 * in step.
 */
package com.ixsarix.android.college.newykt.business.exam.adapter;

import android.content.Context;
import android.graphics.Typeface;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.exam.entity.PlanTestPaper;
import com.ixsarix.android.college.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ExamingAdapter extends RecyclerView.Adapter<ExamingAdapter.ViewHolder> {

    private Context mContext;
    private String[] mData;
    private ExamClickListener mExamClickListener;
    /**
     * Question type from the caller: 2 selects multi-choice toggling, and any other value selects
     * single choice.
     */
    private int mTestType = -1;
    /**
     * One entry per option, filled from the stored answer at construction and updated when a row
     * is bound. multiClick and concatAnswer index it by position.
     */
    private List<Boolean> isAnswerList = new ArrayList<>();
    /**
     * Holds the answer being edited. Its test answer string is read on every bind and rewritten on
     * every tap.
     */
    private PlanTestPaper mPlanTestPaper;

    public ExamingAdapter(Context context, String[] data, ExamClickListener examClickListener, int testType, PlanTestPaper planTestPaper) {
        mContext = context;
        mData = data;
        mExamClickListener = examClickListener;
        mTestType = testType;
        mPlanTestPaper = planTestPaper;
        String storedAnswer = mPlanTestPaper.getTestAnswer();
        // A null mData leaves the list empty, and getItemCount then reports 0, so no row ever
        // reads it.
        for (int i = 0; mData != null && i < mData.length; i++) {
            String letter = StringUtil.isEmpty(mData[i]) ? "" : mData[i].substring(0, 1);
            isAnswerList.add(!StringUtil.isEmpty(storedAnswer) && storedAnswer.indexOf(letter) != -1);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_item_examing, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        String testOption = mData[position];
        String orderNum = "";
        if (!StringUtil.isEmpty(testOption)) {
            orderNum = testOption.substring(0, 1);
        }
        // Selection is worked out from the stored answer and not from the recycled view, so a
        // reused holder is fully repainted. For example, a stored "AC" marks rows A and C green
        // and bold. The same step resyncs isAnswerList for this position.
        if (!StringUtil.isEmpty(mPlanTestPaper.getTestAnswer()) && mPlanTestPaper.getTestAnswer().indexOf(orderNum) != -1) {
            holder.ll_item_examing_item.setSelected(true);
            holder.tv_item_examing_content.setTextColor(mContext.getResources().getColor(R.color.color_50D5BE));
            holder.tv_item_examing_content.setTypeface(Typeface.DEFAULT_BOLD);
            isAnswerList.set(position, true);
        } else {
            holder.ll_item_examing_item.setSelected(false);
            holder.tv_item_examing_content.setTextColor(mContext.getResources().getColor(R.color.color_9FA4B3));
            holder.tv_item_examing_content.setTypeface(Typeface.DEFAULT);
            isAnswerList.set(position, false);
        }
        holder.tv_item_examing_content.setText(testOption);
        // The listener keeps this bind's position, and rows get fresh listeners whenever
        // notifyDataSetChanged rebinds them.
        holder.ll_item_examing_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // test type 2 is multiple choice
                if (mTestType == 2) {
                    multiClick(holder, position);
                } else {
                    singleClick(holder, position);
                }
            }
        });
    }

    /**
     * Toggles one row in place without rebinding the list. It then rebuilds the stored answer from
     * isAnswerList, so the other rows keep their own choices.
     */
    private void multiClick(ViewHolder holder, int position) {
        if (holder.ll_item_examing_item.isSelected()) {
            holder.ll_item_examing_item.setSelected(false);
            holder.tv_item_examing_content.setTextColor(mContext.getResources().getColor(R.color.color_9FA4B3));
            holder.tv_item_examing_content.setTypeface(Typeface.DEFAULT);
            isAnswerList.set(position, false);
        } else {
            holder.ll_item_examing_item.setSelected(true);
            holder.tv_item_examing_content.setTextColor(mContext.getResources().getColor(R.color.color_50D5BE));
            holder.tv_item_examing_content.setTypeface(Typeface.DEFAULT_BOLD);
            isAnswerList.set(position, true);
            // This is checked before the answer is rewritten, so only the first pick on an
            // unanswered question adds progress.
            if (StringUtil.isEmpty(mPlanTestPaper.getTestAnswer())) {
                mExamClickListener.updataExamProgess(1);
            }
        }
        mPlanTestPaper.setTestAnswer(concatAnswer());
        // Clearing the last chosen row leaves the rebuilt answer empty, so progress drops by one.
        if (StringUtil.isEmpty(mPlanTestPaper.getTestAnswer())) {
            mExamClickListener.updataExamProgess(-1);
        }
    }

    /**
     * Only one letter is ever stored. Tapping the chosen row clears the answer. Tapping another
     * row replaces the answer and rebinds every row, so the old choice is repainted as unselected
     * from the new answer.
     */
    private void singleClick(ViewHolder holder, int position) {
        if (holder.ll_item_examing_item.isSelected()) {
            holder.ll_item_examing_item.setSelected(false);
            holder.tv_item_examing_content.setTextColor(mContext.getResources().getColor(R.color.color_9FA4B3));
            holder.tv_item_examing_content.setTypeface(Typeface.DEFAULT);
            mExamClickListener.updataExamProgess(-1);
            mPlanTestPaper.setTestAnswer("");
        } else {
            // Progress grows only if nothing was chosen before, so switching from A to B leaves it
            // unchanged.
            if (StringUtil.isEmpty(mPlanTestPaper.getTestAnswer())) {
                mExamClickListener.updataExamProgess(1);
            }
            mPlanTestPaper.setTestAnswer(mData[position].substring(0, 1));
            notifyDataSetChanged();
        }
    }

    /**
     * Joins the first letters of the chosen options in list order and then strips the separator.
     * For example, with options A and C chosen the steps give "A、C、", then "A、C", then "AC".
     */
    private String concatAnswer() {
        String answer = "";
        for (int i = 0; i < mData.length; i++) {
            if (isAnswerList.get(i)) {
                answer = answer.concat(mData[i].substring(0, 1)).concat("、");
            }
        }
        if (!StringUtil.isEmpty(answer)) {
            answer = answer.substring(0, answer.length() - 1);
        }
        return answer.replaceAll("、", "");
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_item_examing_item;
        private TextView tv_item_examing_content;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_item_examing_item = itemView.findViewById(R.id.ll_item_examing_item);
            tv_item_examing_content = itemView.findViewById(R.id.tv_item_examing_content);
        }
    }

    /**
     * Receives +1 or -1 as the exam's count of answered questions changes.
     */
    public interface ExamClickListener {
        void updataExamProgess(int symbol);
    }
}
