/*
 * Feeds an AdapterView with numbered cells, one per Test, showing each question's answer state. A
 * cell is gray when the question has no paper answer, green when the paper answer equals the test
 * answer exactly, and red otherwise. The coloured cells use white numbers. A tap reports the
 * cell's position, together with the test type given at construction, to the listener.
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
import com.ixsarix.android.college.utils.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class TestAnswerCardAdapter extends BaseAdapter {

    private Context mContext;
    private List<Test> mData;
    private AnswerCardListener mAnswerCardListener;
    /**
     * Not used for colouring; it is only passed back on taps.
     */
    private int mTestType;

    public TestAnswerCardAdapter(Context context, List<Test> data, int testType, AnswerCardListener answerCardListener) {
        mContext = context;
        mData = data;
        mTestType = testType;
        mAnswerCardListener = answerCardListener;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Test getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int positon) {
        return positon;
    }

    @Override
    public View getView(final int positon, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row inflates the layout and caches its views in its tag, and a reused row reads
        // them back. Because rows are reused, every view below must be set again on each call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.new_item_test_answer_card, null);
            holder.rl_item_test_answer_card_item = (RelativeLayout) convertView.findViewById(R.id.rl_item_test_answer_card_item);
            holder.riv_item_test_answer_card_background = convertView.findViewById(R.id.riv_item_test_answer_card_background);
            holder.tv_item_test_answer_card_num = convertView.findViewById(R.id.tv_item_test_answer_card_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Test test = mData.get(positon);
        // Numbers are 1-based, so position 0 shows "1".
        holder.tv_item_test_answer_card_num.setText(positon + 1 + "");
        if (StringUtil.isEmpty(test.getPaperAnswer())) {
            holder.riv_item_test_answer_card_background.setImageResource(R.color.color_EBEDF5);
            holder.tv_item_test_answer_card_num.setTextColor(mContext.getResources().getColor(R.color.color_9FA4B3));
        } else {
            // This is a whole-string comparison, so letter order matters: a paper answer "BA"
            // against a test answer "AB" shows red.
            if (test.getTestAnswer().equals(test.getPaperAnswer())) {
                holder.riv_item_test_answer_card_background.setImageResource(R.color.color_14D270);
            } else {
                holder.riv_item_test_answer_card_background.setImageResource(R.color.color_FF6C80);
            }
            holder.tv_item_test_answer_card_num.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        // A new listener is set on every call, so a recycled row reports its current position.
        holder.rl_item_test_answer_card_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAnswerCardListener.check(positon, mTestType);
            }
        });
        return convertView;
    }

    /**
     * Cached views of one row, kept in that row's tag.
     */
    public class ViewHolder {
        private RelativeLayout rl_item_test_answer_card_item;
        private RoundedImageView riv_item_test_answer_card_background;
        private TextView tv_item_test_answer_card_num;
    }

    /**
     * Called with the tapped cell's 0-based position and this adapter's test type.
     */
    public interface AnswerCardListener {
        void check(int position, int testType);
    }
}
