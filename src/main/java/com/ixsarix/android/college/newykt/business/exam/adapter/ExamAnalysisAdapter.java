/*
 * Renders the options of one answered question for review, colouring each row by comparing the
 * option's leading letter with the answer strings stored on the Paper. Options come in as a String
 * array whose length is the item count, and every bind reads the same Paper. When the Paper has no
 * remark, rows are only marked as matching getPaperAnswer or not, and no icon shows. When it has a
 * remark, matching rows also show an icon: red with the wrong mark if getTestAnswer lacks the
 * letter, green with the right mark if it has it.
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
import com.ixsarix.android.college.newykt.business.exam.entity.Paper;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ExamAnalysisAdapter extends RecyclerView.Adapter<ExamAnalysisAdapter.AnalysisHolder> {
    private Context context;
    /**
     * Option strings, one per row; null gives an empty list.
     */
    private String[] options;
    private int selectedIndex = -1;
    private List<Boolean> selectedFlags = new ArrayList<>();
    private Paper paper;

    public ExamAnalysisAdapter(Context context, String[] options, int selectedIndex, Paper paper) {
        this.context = context;
        this.options = options;
        this.selectedIndex = selectedIndex;
        this.paper = paper;
    }

    @Override
    public void onBindViewHolder(@NonNull ExamAnalysisAdapter.AnalysisHolder holder, final int position) {
        // Only the first character of an option is used as its key. An option text like "B. Paris"
        // yields "B", which is then searched for with indexOf inside answer strings such as "AB".
        final String option = options[position];
        String indexStr = "";
        if (!StringUtils.isEmpty(option)) {
            indexStr = option.substring(0, 1);
        }
        // The remark decides which of the two display modes applies. The icon is hidden up front
        // here because a recycled row may still be showing it.
        if (StringUtils.isEmpty(paper.getRemark())) {
            holder.icon.setVisibility(View.INVISIBLE);
            if (StringUtils.isEmpty(paper.getPaperAnswer()) || paper.getPaperAnswer().indexOf(indexStr) == -1) {
                holder.container.setBackgroundResource(R.drawable.new_background_gray_radius_6);
                holder.content.setTextColor(context.getResources().getColor(R.color.color_9FA4B3));
                holder.content.setTypeface(Typeface.DEFAULT);
            } else {
                holder.container.setBackgroundResource(R.drawable.new_background_white_radius_6_green_stroke);
                holder.content.setTextColor(context.getResources().getColor(R.color.color_50D5BE));
                holder.content.setTypeface(Typeface.DEFAULT_BOLD);
            }
        } else {
            // Rows whose letter is absent from getPaperAnswer look the same in both modes: gray
            // background, gray normal-weight text and no icon.
            if (StringUtils.isEmpty(paper.getPaperAnswer()) || paper.getPaperAnswer().indexOf(indexStr) == -1) {
                holder.container.setBackgroundResource(R.drawable.new_background_gray_radius_6);
                holder.content.setTextColor(context.getResources().getColor(R.color.color_9FA4B3));
                holder.content.setTypeface(Typeface.DEFAULT);
                holder.icon.setVisibility(View.INVISIBLE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                // For example, a paper answer of "AC" with a test answer of "A" makes row A green
                // with the right icon and row C red with the wrong icon.
                if (StringUtils.isEmpty(paper.getTestAnswer()) || paper.getTestAnswer().indexOf(indexStr) == -1) {
                    holder.container.setBackgroundResource(R.drawable.new_background_white_radius_6_red_stroke);
                    holder.content.setTextColor(context.getResources().getColor(R.color.color_FF5B71));
                    holder.content.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.icon.setImageResource(R.drawable.new_icon_answer_wrong);
                } else {
                    holder.container.setBackgroundResource(R.drawable.new_background_white_radius_6_green_stroke);
                    holder.content.setTextColor(context.getResources().getColor(R.color.color_50D5BE));
                    holder.content.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.icon.setImageResource(R.drawable.new_icon_answer_right);
                }
            }
        }
        holder.content.setText(option);
    }

    @NonNull
    @Override
    public ExamAnalysisAdapter.AnalysisHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_exam_analysis, parent, false);
        return new AnalysisHolder(view);
    }

    @Override
    public int getItemCount() {
        if (null == options) {
            return 0;
        } else {
            return options.length;
        }
    }

    public class AnalysisHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private TextView content;
        private ImageView icon;

        public AnalysisHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_item_exam_analysis_item);
            content = itemView.findViewById(R.id.tv_item_exam_analysis_content);
            icon = itemView.findViewById(R.id.iv_item_exam_analysis_img);
        }
    }
}
