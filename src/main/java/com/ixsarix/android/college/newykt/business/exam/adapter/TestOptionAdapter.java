/*
 * Shows one question's options as RecyclerView rows. Each row is styled by its letter, the first
 * character of its text, checked by containment against the shared Test's user answer
 * (paperAnswer) and standard answer (testAnswer). With type 2 rows only mark the standard answer
 * and ignore taps. With type 1 a tap rewrites paperAnswer: in mode 2 it toggles the letter in a
 * multi-letter answer, otherwise it replaces the answer with the single letter. After each change
 * the listener gets the updated Test and every row is redrawn.
 */
package com.ixsarix.android.college.newykt.business.exam.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.exam.entity.Test;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 备注:考试选项适配器
 */
public class TestOptionAdapter extends RecyclerView.Adapter<TestOptionAdapter.OptionViewHolder> {

    private Context context;

    /**
     * Each option string is expected to begin with its letter, which the code takes with
     * substring(0, 1).
     */
    private String[] options;
    /**
     * Same length as options, so the set(i, ...) calls in toggleAnswer stay in range.
     */
    private List<Boolean> checkedFlags;
    /**
     * 接口工具类对象
     */
    private OnUpdateRemarkListener listener;
    private int type;
    /**
     * The click handlers change this Test in place, so the caller sees the new paperAnswer through
     * its own reference.
     */
    private Test test;
    /**
     * 考试形态标识
     */
    private int mode = -1;

    public TestOptionAdapter(Context ctx, String[] options, OnUpdateRemarkListener onUpdateRemarkListener, int mode, Test test, int type) {
        checkedFlags = new ArrayList<>();
        context = ctx;
        this.options = options;
        listener = onUpdateRemarkListener;
        this.mode = mode;
        this.test = test;
        this.type = type;

        // One false flag per option. options must be non-null here, since its length is read.
        for (int i = 0; i < options.length; i++) {
            checkedFlags.add(false);
        }
    }


    /**
     * 出示化选项ViewHolder
     */
    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //加载子项
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_test, parent, false);
        return new OptionViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {

        String option = options[position];
        // An empty option gives "", and because indexOf("") returns 0 such an option counts as
        // contained in any non-empty answer.
        String optionNo = StringUtils.isEmpty(option) ? "" : option.substring(0, 1);

        // Type 1 turns unchosen rows grey with no icon and outlines chosen rows as right or wrong
        // against testAnswer. For example, with paperAnswer "AB" and testAnswer "AC", A is marked
        // right, B wrong and C stays grey.
        if (1 == type) {
            if (StringUtils.isEmpty(test.getPaperAnswer()) || test.getPaperAnswer().indexOf(optionNo) == -1) {
                holder.container.setBackgroundResource(R.drawable.new_background_gray_radius_6);
                holder.contentView.setTextColor(context.getResources().getColor(R.color.color_9FA4B3));
                holder.contentView.setTypeface(Typeface.DEFAULT);
                holder.icon.setVisibility(View.INVISIBLE);
            } else {
                // In mode 2 the icon stays hidden, so a chosen row shows only its outline.
                if (2 == mode) {
                    holder.icon.setVisibility(View.INVISIBLE);
                } else {
                    holder.icon.setVisibility(View.VISIBLE);
                }

                if (StringUtils.isEmpty(test.getTestAnswer()) || test.getTestAnswer().indexOf(optionNo) == -1) {
                    // Mode 2 gives a wrongly chosen row the same green outline and text as a right
                    // one, so nothing shows right or wrong. Other modes outline it red.
                    if (2 == mode) {
                        holder.container.setBackgroundResource(R.drawable.new_background_white_radius_6_green_stroke);
                        holder.contentView.setTextColor(context.getResources().getColor(R.color.color_50D5BE));
                    } else {
                        holder.container.setBackgroundResource(R.drawable.new_background_white_radius_6_red_stroke);
                        holder.contentView.setTextColor(context.getResources().getColor(R.color.color_FF5B71));
                    }

                    holder.contentView.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.icon.setImageResource(R.drawable.new_icon_answer_wrong);
                } else {
                    holder.container.setBackgroundResource(R.drawable.new_background_white_radius_6_green_stroke);
                    holder.contentView.setTextColor(context.getResources().getColor(R.color.color_50D5BE));
                    holder.contentView.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.icon.setImageResource(R.drawable.new_icon_answer_right);
                }
            }
        } else if (2 == type) {
            // Type 2 ignores the user's answer and gives each option found in testAnswer a green
            // outline and the right icon.
            if (StringUtils.isEmpty(test.getTestAnswer()) || test.getTestAnswer().indexOf(optionNo) == -1) {
                holder.container.setBackgroundResource(R.drawable.new_background_gray_radius_6);
                holder.contentView.setTextColor(context.getResources().getColor(R.color.color_9FA4B3));
                holder.contentView.setTypeface(Typeface.DEFAULT);
                holder.icon.setVisibility(View.INVISIBLE);
            } else {
                holder.container.setBackgroundResource(R.drawable.new_background_white_radius_6_green_stroke);
                holder.contentView.setTextColor(context.getResources().getColor(R.color.color_50D5BE));
                holder.contentView.setTypeface(Typeface.DEFAULT_BOLD);
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.new_icon_answer_right);
            }
        }

        holder.contentView.setText(option);
        // Taps are dropped for type 2. Otherwise mode 2 toggles the tapped letter and any other
        // mode replaces the answer with it.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (2 == type) {
                    return;
                }

                if (2 == mode) {
                    toggleAnswer(position);
                } else {
                    selectAnswer(position);
                }
            }
        });
    }


    /**
     * Holds the icon, outline container and text of one option row, looked up once when the row is
     * inflated.
     */
    public class OptionViewHolder extends RecyclerView.ViewHolder {
        /**
         * 符号标识
         */
        private ImageView icon;
        /**
         * 选项容器
         */
        private LinearLayout container;
        /**
         * 内容
         */
        private TextView contentView;

        public OptionViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_item_test_img);
            container = (LinearLayout) itemView.findViewById(R.id.ll_item_test_item);
            contentView = (TextView) itemView.findViewById(R.id.tv_item_test_content);
        }
    }

    /**
     * 选项变
     */
    private void toggleAnswer(int pos) {
        String answer = options[pos];

        String option = "";
        if (!StringUtils.isEmpty(answer)) {
            option = answer.substring(0, 1);
        }

        // Rebuilds every flag from the current paperAnswer before the tapped one changes, so flags
        // left from an earlier state cannot leak into the result.
        String paperAnswer = test.getPaperAnswer();
        for (int i = 0; i < options.length; i++) {
            checkedFlags.set(i, !StringUtils.isEmpty(paperAnswer) && !StringUtils.isEmpty(options[i])
                    && paperAnswer.indexOf(options[i].substring(0, 1)) != -1);
        }

        // Flips the tapped option: its letter is removed if present and added if not. For example,
        // with paperAnswer "AC", tapping B gives "ABC" and tapping A gives "C".
        if (!StringUtils.isEmpty(test.getPaperAnswer()) && test.getPaperAnswer().indexOf(option) != -1) {
            checkedFlags.set(pos, false);
        } else {
            checkedFlags.set(pos, true);
        }

        // Letters are rebuilt in option order, not tap order, so tapping C and then A still saves
        // "AC".
        test.setPaperAnswer(buildSelectedAnswer());
        listener.updataTestRemark(test, true);
        // Redraws every row, because a changed answer can restyle all of them.
        notifyDataSetChanged();
    }

    /**
     * Joins the letters of checked options in list order. Flags true, false, true over A, B, C
     * give "A、C、", then "A、C" after the last separator is dropped, then "AC" once all separators
     * are removed. With nothing checked it returns "". Every checked option must be non-empty for
     * substring(0, 1).
     */
    private String buildSelectedAnswer() {
        String result = "";
        for (int i = 0; i < options.length; i++) {
            if (checkedFlags.get(i)) {
                result += options[i].substring(0, 1) + "、";
            }
        }
        if (!StringUtils.isEmpty(result)) {
            result = result.substring(0, result.length() - 1);
        }

        result = result.replaceAll("、", "");
        return result;
    }

    @Override
    public int getItemCount() {
        // A null options array counts as empty.
        return null == options ? 0 : options.length;
    }


    /**
     * 选项变
     */
    private void selectAnswer(int pos) {
        // Single-choice path: the answer becomes just the tapped letter, replacing any earlier
        // choice, and checkedFlags is not touched. options[pos] must be non-empty.
        test.setPaperAnswer(options[pos].substring(0, 1));
        listener.updataTestRemark(test, true);
        notifyDataSetChanged();
    }

    /**
     * Gets the Test after each change. Both click paths pass true for isOption.
     */
    public interface OnUpdateRemarkListener {
        /**
         * 选择题目事件
         *
         * @param test 题目
         */
        void updataTestRemark(Test test, boolean isOption);
    }
}
