/*
 * Fills an answer-card grid with one numbered cell per Test in the list. Each cell is coloured by
 * the user's answer (paperAnswer): grey if it is empty, green if it equals the standard answer
 * (testAnswer), red otherwise. getView reuses cells through a CardViewHolder kept in the view tag.
 * A tap on a cell reports its position, the adapter's mode and the question's testNo to the
 * OnCardCheckListener. The list passed in is stored as is, not copied.
 */
package com.ixsarix.android.college.newykt.business.exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.exam.entity.Test;
import com.ixsarix.android.college.utils.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 答案卡适配器
 */
public class AnswerCardAdapter extends BaseAdapter {

    private Context context;
    private List<Test> tests;
    /**
     * 考试模式
     */
    private int mode;

    /**
     * 答题操作监听器
     */
    private OnCardCheckListener listener;

    /**
     * mode is only passed back through the click callback, and listener must be non-null before
     * any cell is tapped.
     */
    public AnswerCardAdapter(Context ctx, List<Test> tests, int mode, OnCardCheckListener listener) {
        context = ctx;
        this.tests = tests;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return null == tests ? 0 : tests.size();
    }

    @Override
    public Test getItem(int position) {
        return tests.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CardViewHolder holder = null;
        // Only a freshly inflated cell looks up its views; a recycled cell reuses the holder saved
        // in its tag.
        if (convertView == null) {
            holder = new CardViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.new_item_test_answer_card, null);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_test_answer_card_item);
            holder.background = (RoundedImageView) convertView.findViewById(R.id.riv_item_test_answer_card_background);
            holder.numberText = (TextView) convertView.findViewById(R.id.tv_item_test_answer_card_num);
            convertView.setTag(holder);
        }

        // The holder is read back from the tag on both paths, so new and recycled cells share the
        // binding below.
        holder = (CardViewHolder) convertView.getTag();
        final Test test = tests.get(position);
        // Cells are numbered from 1, so position 0 shows "1" and position 9 shows "10".
        int testNo = position + 1;
        holder.numberText.setText(testNo + "");
        // Both branches set the background and the number colour, so a recycled cell never keeps
        // the colours of the question it showed before.
        if (StringUtils.isEmpty(test.getPaperAnswer())) {
            holder.background.setImageResource(R.color.color_EBEDF5);
            holder.numberText.setTextColor(context.getResources().getColor(R.color.color_9FA4B3));
        } else {
            // 答案比对正确与否
            if (test.getTestAnswer().equals(test.getPaperAnswer())) {
                // Green only when the two strings match as a whole, so letter order counts: "AC"
                // against "CA" goes to the red branch.
                holder.background.setImageResource(R.color.color_14D270);
            } else {
                holder.background.setImageResource(R.color.color_FF6C80);
            }
            holder.numberText.setTextColor(context.getResources().getColor(R.color.white));
        }

        // A new listener is set on every bind, so a recycled cell reports its current position and
        // question rather than the one it first showed.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.check(position, mode, test.getTestNo());
            }
        });


        return convertView;
    }


    /**
     * Holds the three views of one cell, so getView does not repeat its findViewById calls.
     */
    public class CardViewHolder {
        /**
         * 题目子项布局
         */
        private RelativeLayout itemLayout;
        /**
         * 背景颜色切换
         */
        private RoundedImageView background;
        /**
         * 编号
         */
        private TextView numberText;
    }


    /**
     * Callback for cell taps. pos is the zero-based list position, while the card shows pos + 1.
     */
    public interface OnCardCheckListener {
        /**
         * 处理切换答题的事件
         *
         * @param pos    点击选择的题目的编号
         * @param mode   考试形态标识
         * @param testNo 选择的题目标识编号
         */
        void check(int pos, int mode, Integer testNo);
    }
}
