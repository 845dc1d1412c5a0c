/*
 * Shows the options of one Test question and compares the user's answer (paper answer) with the
 * test answer. A row counts as picked when its first letter occurs in the paper answer. A picked
 * row is green with the right icon when its letter is also in the test answer. Otherwise it gets
 * the wrong icon and is red for single choice, or green for test type 2. Taps rewrite the paper
 * answer, hand the Test to the listener and rebind all rows, so the colours follow the new answer.
 */
package com.ixsarix.android.college.newykt.business.exam.adapter;

import android.content.Context;
import android.graphics.Typeface;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.exam.entity.Test;
import com.ixsarix.android.college.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.ViewHolder> {

    private Context mContext;
    private String[] mData;
    private TestClickListener mTestClickListener;
    /**
     * A value of 2 means multiple choice, and it also keeps the right/wrong icon hidden on picked
     * rows.
     */
    private int mTestType = -1;
    private List<Boolean> isAnswerList = new ArrayList<>();
    /**
     * The question being answered. Its paper answer holds the user's letters, and its test answer
     * holds the letters each picked row is checked against.
     */
    private Test mTest;

    public TestAdapter(Context context, String[] data, TestClickListener testClickListener, int testType, Test test) {
        mContext = context;
        mData = data;
        mTestClickListener = testClickListener;
        mTestType = testType;
        mTest = test;
        // Fills one entry per option, true when its letter is already in the saved answer, so that
        // set(position) in multiClick stays in range. data must be non-null here, even though
        // getItemCount accepts null.
        for (int i = 0; i < data.length; i++) {
            String savedAnswer = test.getPaperAnswer();
            isAnswerList.add(!StringUtil.isEmpty(data[i]) && !StringUtil.isEmpty(savedAnswer)
                    && savedAnswer.indexOf(data[i].substring(0, 1)) != -1);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_item_test, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        String testOption = mData[position];
        String orderNum = "";
        if (!StringUtil.isEmpty(testOption)) {
            orderNum = testOption.substring(0, 1);
        }
        // Every bind repaints from the Test, so recycled rows keep no earlier styling. For
        // example, a single-choice question with test answer "B" and paper answer "C" shows row C
        // red with the wrong icon, while row B stays gray because it was not picked.
        if (!StringUtil.isEmpty(mTest.getPaperAnswer()) && mTest.getPaperAnswer().indexOf(orderNum) != -1) {
            if (mTestType == 2) {
                holder.iv_item_test_img.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_item_test_img.setVisibility(View.VISIBLE);
            }
            if (!StringUtil.isEmpty(mTest.getTestAnswer()) && mTest.getTestAnswer().indexOf(orderNum) != -1) {
                holder.ll_item_test_item.setBackgroundResource(R.drawable.new_background_white_radius_6_green_stroke);
                holder.tv_item_test_content.setTextColor(mContext.getResources().getColor(R.color.color_50D5BE));
                holder.tv_item_test_content.setTypeface(Typeface.DEFAULT_BOLD);
                holder.iv_item_test_img.setImageResource(R.drawable.new_icon_answer_right);
            } else {
                // For type 2, a picked option missing from the test answer is still drawn green,
                // like a right one.
                if (mTestType == 2) {
                    holder.ll_item_test_item.setBackgroundResource(R.drawable.new_background_white_radius_6_green_stroke);
                    holder.tv_item_test_content.setTextColor(mContext.getResources().getColor(R.color.color_50D5BE));
                } else {
                    holder.ll_item_test_item.setBackgroundResource(R.drawable.new_background_white_radius_6_red_stroke);
                    holder.tv_item_test_content.setTextColor(mContext.getResources().getColor(R.color.color_FF5B71));
                }
                holder.tv_item_test_content.setTypeface(Typeface.DEFAULT_BOLD);
                holder.iv_item_test_img.setImageResource(R.drawable.new_icon_answer_wrong);
            }
        } else {
            // Unpicked rows get the neutral style and a hidden icon, whatever the test answer is.
            holder.ll_item_test_item.setBackgroundResource(R.drawable.new_background_gray_radius_6);
            holder.tv_item_test_content.setTextColor(mContext.getResources().getColor(R.color.color_9FA4B3));
            holder.tv_item_test_content.setTypeface(Typeface.DEFAULT);
            holder.iv_item_test_img.setVisibility(View.INVISIBLE);
        }
        holder.tv_item_test_content.setText(testOption);
        holder.ll_item_test_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // test type 2 is multiple choice
                if (mTestType == 2) {
                    multiClick(position);
                } else {
                    singleClick(position);
                }
            }
        });
    }

    /**
     * Toggles the tapped option against the current paper answer: a letter already present is
     * dropped, and a missing one is added.
     */
    private void multiClick(int position) {
        String testOption = mData[position];
        String orderNum = "";
        if (!StringUtil.isEmpty(testOption)) {
            orderNum = testOption.substring(0, 1);
        }
        if (!StringUtil.isEmpty(mTest.getPaperAnswer()) && mTest.getPaperAnswer().indexOf(orderNum) != -1) {
            isAnswerList.set(position, false);
        } else {
            isAnswerList.set(position, true);
        }
        // The answer is rebuilt from isAnswerList alone, which starts from the saved answer.
        // Example: picking B then D gives "BD".
        mTest.setPaperAnswer(concatAnswer());
        // Passes true every time, including when the toggle leaves the answer empty.
        mTestClickListener.updataTestRemark(mTest, true);
        // A rebind is needed because row colours are read from the paper answer during binding and
        // are not changed here.
        notifyDataSetChanged();
    }

    /**
     * Replaces the paper answer with the tapped option's letter. Tapping the option already picked
     * keeps it, because nothing here clears it.
     */
    private void singleClick(int position) {
        mTest.setPaperAnswer(mData[position].substring(0, 1));
        mTestClickListener.updataTestRemark(mTest, true);
        notifyDataSetChanged();
    }

    /**
     * Appends each picked letter followed by 、, trims the last separator and then removes the
     * rest. The result lists letters in option order, whatever the tap order, so picking D then B
     * still gives "BD".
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

        private ImageView iv_item_test_img;
        private LinearLayout ll_item_test_item;
        private TextView tv_item_test_content;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_item_test_img = itemView.findViewById(R.id.iv_item_test_img);
            ll_item_test_item = itemView.findViewById(R.id.ll_item_test_item);
            tv_item_test_content = itemView.findViewById(R.id.tv_item_test_content);
        }
    }

    /**
     * Gets the edited Test after every tap. Every call made in this adapter passes true.
     */
    public interface TestClickListener {
        void updataTestRemark(Test test, boolean isAddNum);
    }
}
