/*
 * Shows one question's options as a list and lets the user pick one while the activity's mState is
 * 0. A click switches mState to 2 and stores the first character of the option as the paper's
 * answer. It then colours that row green or red against the correct answer and calls the listener,
 * which in QuestionActivity submits the answer.
 */
package com.ixsarix.android.college.newykt.business.active.adapter;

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
import com.ixsarix.android.college.newykt.business.active.activity.QuestionActivity;
import com.ixsarix.android.college.newykt.business.active.entity.AnswerDrawActualPaper;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.AnswerViewHolder> {

  private Context context;
  private String[] options;
  private AnswerUpdateListener listener;
  private AnswerDrawActualPaper paper;
  private QuestionActivity activity;

  /**
   * In the shown caller, listener and activity are the same QuestionActivity: activity is used for
   * mState, and listener for the submit callback.
   */
  public QuestionAdapter(Context context, String[] options, AnswerUpdateListener listener, AnswerDrawActualPaper paper, QuestionActivity activity) {
    this.context = context;
    this.options = options;
    this.listener = listener;
    this.paper = paper;
    this.activity = activity;
  }

  //选中答案并标记对错
  private void selectAnswer(int position, AnswerViewHolder holder) {
    // The answer key is the option's first character, so an option "B. 42" stores "B". An empty
    // option string makes substring throw.
    paper.setPaperAnswer(options[position].substring(0, 1));
    // Compared with testAnswer from the same paper, case-sensitively, so "b" does not match "B".
    if (paper.getPaperAnswer().equals(paper.getTestAnswer())) {
      //选择的正确
      holder.icon.setImageResource(R.drawable.new_icon_answer_right);
      holder.contentText.setTextColor(context.getResources().getColor(R.color.color_50D5BE));
      holder.itemLayout.setBackgroundResource(R.drawable.new_background_white_radius_6_green_stroke);
    } else {
      //错误
      holder.icon.setImageResource(R.drawable.new_icon_answer_wrong);
      holder.contentText.setTextColor(context.getResources().getColor(R.color.color_FF5B71));
      holder.itemLayout.setBackgroundResource(R.drawable.new_background_white_radius_6_red_stroke);
    }
    holder.contentText.setTypeface(Typeface.DEFAULT_BOLD);
    listener.updataTest(paper);
  }

  @NonNull
  @Override
  public AnswerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.new_item_question, parent, false);
    return new AnswerViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull AnswerViewHolder holder, int position) {
    String option = options[position];
    // Every bind resets the row to gray; only the tapped row is recoloured.
    holder.itemLayout.setBackgroundResource(R.drawable.new_background_gray_radius_6);
    holder.contentText.setText(option);
    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Checking mState and setting it to 2 here blocks further taps on this question, so only
        // the first choice is submitted.
        if (activity.mState == 0) {
          activity.mState = 2;
          selectAnswer(position, holder);
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    // Null options give an empty list instead of throwing.
    return options == null ? 0 : options.length;
  }

  public class AnswerViewHolder extends RecyclerView.ViewHolder {

    private ImageView icon;
    private LinearLayout itemLayout;
    private TextView contentText;

    public AnswerViewHolder(View itemView) {
      super(itemView);
      icon = itemView.findViewById(R.id.iv_item_question_img);
      itemLayout = itemView.findViewById(R.id.ll_item_question_item);
      contentText = itemView.findViewById(R.id.tv_item_question_content);
    }
  }

  /**
   * Receives the paper after its answer field has been set.
   */
  public interface AnswerUpdateListener {
    void updataTest(AnswerDrawActualPaper data);
  }
}
