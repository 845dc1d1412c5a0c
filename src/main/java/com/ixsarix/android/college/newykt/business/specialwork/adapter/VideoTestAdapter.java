/*
 * Lists the answer options of an in-video quiz, each option a string whose first character is its
 * letter, and keeps the learner's answer in mTestAnswer as those letters. When mTestType is 2,
 * taps toggle options independently; the toggles are recorded in isAnswerList and joined by
 * concatAnswer into a string such as "AC". Any other type acts as single choice, where a tap
 * replaces mTestAnswer with the tapped letter and rebinds all rows. onBindViewHolder marks a row
 * as selected when its letter occurs in mTestAnswer, so that public field is the state the rows
 * are drawn from.
 */
package com.ixsarix.android.college.newykt.business.specialwork.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放页, 随堂测试的Adapter
 */

public class VideoTestAdapter extends RecyclerView.Adapter<VideoTestAdapter.ViewHolder> {

    /**
     * Each option must be non-empty, since singleClick and concatAnswer take substring(0, 1) with
     * no length check.
     */
    private String[] mData;

    private Context mContext;

    /**
     * 用于判断是单选还是多选
     */
    private int mTestType = -1;

    /**
     * 判断当前选项是否被选中
     */
    private List<Boolean> isAnswerList = new ArrayList<>();

    /**
     * 测试答案
     */
    public String mTestAnswer;

    public VideoTestAdapter(Context context, String[] data, int testType) {
        mContext = context;
        mData = data;
        mTestType = testType;
        // Adds one false flag per option, in the same order as mData; a null array leaves the list
        // empty.
        for (int i = 0; data != null && i < data.length; i++) {
            isAnswerList.add(false);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_item_video_test, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        String testOption = mData[position];
        //获取A,B,C,D..
        String orderNum = "";
        // An empty option keeps orderNum as "", and indexOf("") returns 0, so such a row shows as
        // selected whenever mTestAnswer is not null.
        if (!StringUtil.isEmpty(testOption)) {
            orderNum = testOption.substring(0, 1);
        }
        //判断是否选择
        if (null != mTestAnswer && -1 != mTestAnswer.indexOf(orderNum)) {
            holder.iv_item_video_test_choose.setSelected(true);
        } else {
            holder.iv_item_video_test_choose.setSelected(false);
        }
        holder.tv_item_video_test_option.setText(testOption);
        holder.ll_item_video_test_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every type other than 2, including the default -1, is handled as single choice.
                if (2 == mTestType) {
                    multiClick(holder, position);
                } else {
                    singleClick(holder, position);
                }
            }
        });
    }

    /**
     * 多选
     *
     * @param holder
     * @param position
     */
    private void multiClick(ViewHolder holder, int position) {
        // Flips only this row's mark and its flag, then rebuilds the answer from all flags, so
        // letters follow option order rather than tap order: tapping C and then A gives "AC".
        if (holder.iv_item_video_test_choose.isSelected()) {
            holder.iv_item_video_test_choose.setSelected(false);
            isAnswerList.set(position, false);
        } else {
            holder.iv_item_video_test_choose.setSelected(true);
            isAnswerList.set(position, true);
        }
        mTestAnswer = concatAnswer();
    }

    /**
     * 单选
     *
     * @param holder
     * @param position
     */
    private void singleClick(ViewHolder holder, int position) {
        // Tapping the selected row clears the answer to "" and changes only that row. Tapping
        // another row stores its letter and rebinds all rows, which unmarks the previous row
        // because its letter is no longer in mTestAnswer.
        if (holder.iv_item_video_test_choose.isSelected()) {
            holder.iv_item_video_test_choose.setSelected(false);
            mTestAnswer = "";
        } else {
            mTestAnswer = mData[position].substring(0, 1);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null option array shows no rows.
        return mData == null ? 0 : mData.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_item_video_test_choose;
        private TextView tv_item_video_test_option;
        private LinearLayout ll_item_video_test_item;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_item_video_test_choose = itemView.findViewById(R.id.iv_item_video_test_choose);
            tv_item_video_test_option = itemView.findViewById(R.id.tv_item_video_test_option);
            ll_item_video_test_item = itemView.findViewById(R.id.ll_item_video_test_item);
        }
    }

    /**
     * 处理多选
     *
     * @return
     */
    private String concatAnswer() {
        // Builds "A、C、" for options A and C, trims the trailing separator to "A、C", then strips
        // all separators, giving "AC"; with nothing chosen the result is "".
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
}
