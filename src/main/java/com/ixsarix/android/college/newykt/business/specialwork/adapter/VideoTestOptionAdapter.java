/*
 * A RecyclerView adapter for the answer options of a video test, in single-choice or multi-choice
 * mode. The answer is kept in the public selectedText as a string of option first letters. On
 * bind, a row is marked when its first character occurs in that string. Multi-choice taps also
 * update checkedStates and rebuild selectedText from it.
 */
package com.ixsarix.android.college.newykt.business.specialwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoTestOptionAdapter extends RecyclerView.Adapter<VideoTestOptionAdapter.OptionViewHolder> {
    private int selectMode=-1; //2 多选  其余为单选
    private String[] options;
    private Context context;
    /**
     * The constructor fills this with one false per option. toggleOption and getSelectedOptions
     * index it by adapter position, so its size must match options.
     */
    private List<Boolean> checkedStates = new ArrayList<>(); // 记录每个选项的选中状态
    public String selectedText;

    public VideoTestOptionAdapter(Context context,String [] options,int mode) {
        this.context = context;
        this.options=options;
        this.selectMode=mode;
        // A null options array leaves this list empty, and getItemCount then reports zero.
        for (int i = 0; options != null && i < options.length; i++) {
            checkedStates.add(false);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, final int position) {
        String option = options[position];
        // The first character stands for the option, so "B. 42" gives "B"; an empty option gives
        // "".
        String option1Name= !StringUtils.isEmpty(option)?option.substring(0,1):"";
        if(selectedText!=null && -1!=selectedText.indexOf(option1Name)){
            holder.checkIcon.setSelected(true);
        }else {
            holder.checkIcon.setSelected(false);
        }
        holder.optionText.setText(option);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {//选项
            @Override
            public void onClick(View v) {
                if(2==selectMode){
                    toggleOption(holder,position);
                }else{
                    selectSingleOption(holder,position);
                }
            }
        });


    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_video_test, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return options == null ? 0 : options.length;
    }

    // ViewHolder类：存储和复用视图
    public class OptionViewHolder extends RecyclerView.ViewHolder {
        private ImageView checkIcon;
        private TextView optionText;
        private LinearLayout itemLayout;

        public OptionViewHolder(View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.iv_item_video_test_choose);
            optionText = itemView.findViewById(R.id.tv_item_video_test_option);
            itemLayout = itemView.findViewById(R.id.ll_item_video_test_item);
        }
    }

    //主观选项 多选
    private void toggleOption(OptionViewHolder holder,int position) {
        // The icon is flipped directly without a rebind, and the new state is then recorded so
        // getSelectedOptions sees it.
        if(holder.checkIcon.isSelected()){//当前时选中状态，改未选
            holder.checkIcon.setSelected(false);
            checkedStates.set(position,false);
        }else { //未选中，改成了选中
            holder.checkIcon.setSelected(true);
            checkedStates.set(position,true);
        }
        selectedText=getSelectedOptions();
    }
    
    /**
     * This joins the first letters of checked options in list order with "、", drops the trailing
     * separator, then removes every "、". For example, A and C checked gives "A、C、", then "A、C",
     * then "AC". With nothing checked it returns "".
     */
    private String getSelectedOptions() {
        String selectedOptions="";
        for(int i=0;i<options.length;i++){
            if(checkedStates.get(i)){
                String option1Name=options[i].substring(0,1);
                selectedOptions=selectedOptions.concat(option1Name).concat("、");
            }
        }
        
        if(!StringUtils.isEmpty(selectedOptions)){
            selectedOptions=selectedOptions.substring(0,selectedOptions.length()-1);
        }

        return selectedOptions.replaceAll("、","");
    }

    ///主观选项 单选
    private void selectSingleOption(OptionViewHolder holder,int position) {
        // Unselecting clears selectedText and changes only this row's icon. Selecting stores the
        // single letter and rebinds all rows, so the previous choice loses its mark. checkedStates
        // is not touched in this mode.
        if(holder.checkIcon.isSelected()){//当前时选中状态，改未选
            holder.checkIcon.setSelected(false);
            selectedText="";
        }else { //未选中，改成了选中
            String option1Name=options[position].substring(0,1);
            selectedText=option1Name;
            notifyDataSetChanged();
        }
    }
}
