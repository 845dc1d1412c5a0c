/*
 * Fills an answer card with one numbered cell per Paper. Each cell is coloured by whether it has
 * an answer and, if it does, by its answer status. A tap on a cell reports its position and the
 * adapter's fixed test type to the listener. Views are recycled through a ViewHolder stored in
 * each view's tag.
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
import com.ixsarix.android.college.newykt.business.exam.entity.Paper;
import com.ixsarix.android.college.utils.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class AnswerAnalysisCardAdapter extends BaseAdapter {

    private Context mContext;
    private List<Paper> mData;
    private int mTestType;
    private AnswerCardListener mAnswerCardListener;
    public AnswerAnalysisCardAdapter(Context context,List<Paper> data,int testType,AnswerCardListener answerCardListener){
        mContext = context;
        mData =data;
        mTestType = testType;
        mAnswerCardListener = answerCardListener;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the card shows no cells instead of throwing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Paper getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int positon) {
        // The item id is just the position, because Paper supplies no id of its own here.
        return positon;
    }

    @Override
    public View getView(int positon, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new view is inflated only when there is none to recycle. Recycled views get their
        // holder back from the tag, which saves the findViewById lookups.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.new_item_answer_analysis_card,null);
            holder.rl_item_answer_analysis_card_item = (RelativeLayout) convertView.findViewById(R.id.rl_item_answer_analysis_card_item);
            holder.riv_item_answer_analysis_card_background = (RoundedImageView) convertView.findViewById(R.id.riv_item_answer_analysis_card_background);
            holder.tv_item_answer_analysis_card_num = (TextView) convertView.findViewById(R.id.tv_item_answer_analysis_card_num);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        Paper paper = mData.get(positon);
        // Cells are numbered from 1, so position 0 shows "1".
        holder.tv_item_answer_analysis_card_num.setText(positon + 1 + "");
        // There are three cases. An empty answer gives a color_EBEDF5 background with color_9FA4B3
        // text; answerStatus 1 gives color_14D270; any other status gives color_FF6C80. Both
        // answered cases use white text.
        if(StringUtil.isEmpty(paper.getPaperAnswer())){
            holder.riv_item_answer_analysis_card_background.setImageResource(R.color.color_EBEDF5);
            holder.tv_item_answer_analysis_card_num.setTextColor(mContext.getResources().getColor(R.color.color_9FA4B3));
        }else {
            if(1 == paper.getAnswerStatus()){
                holder.riv_item_answer_analysis_card_background.setImageResource(R.color.color_14D270);
                holder.tv_item_answer_analysis_card_num.setTextColor(mContext.getResources().getColor(R.color.white));
            }else{
                holder.riv_item_answer_analysis_card_background.setImageResource(R.color.color_FF6C80);
                holder.tv_item_answer_analysis_card_num.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }
        // The listener is set again on every bind, so a recycled cell reports its current position
        // rather than the one it was first created for.
        holder.rl_item_answer_analysis_card_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAnswerCardListener.check(positon,mTestType);
            }
        });
        return convertView;
    }

    /**
     * Caches the three child views of one cell so that rebinding a recycled view skips the
     * lookups.
     */
    public class ViewHolder{
        private RelativeLayout rl_item_answer_analysis_card_item;
        private RoundedImageView riv_item_answer_analysis_card_background;
        private TextView tv_item_answer_analysis_card_num;
    }

    /**
     * Receives the index of the tapped cell together with the testType passed to the adapter's
     * constructor.
     */
    public interface AnswerCardListener{
        public void check(int position,int testType);
    }

}
