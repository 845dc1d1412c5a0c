/*
 * Lists EquipmentInfo rows from a layout the caller chooses, each with a name header and a nested
 * HeighListView of its equipment items. That nested list is filled by an EquModelItemAdapter built
 * anew on every bind. Each EquipmentInfo's checked flag decides whether its nested list is shown,
 * so the expanded state survives row recycling. A header tap works like an accordion: ItemListener
 * hides the list it last expanded and unchecks that row's data, then shows and checks the tapped
 * row. It remembers the pair in before_lv_item and beforeData. Tapping a row that is already
 * expanded changes nothing.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.EquipmentInfo;
import com.ixsarix.android.college.widget.HeighListView;

import java.util.List;

public class RouteDailyAdapter extends BaseAdapter{
    /**
     * Nested list and data of the row most recently expanded by a tap; both start null, so the
     * first tap has nothing to collapse.
     */
    private HeighListView before_lv_item;
    private EquipmentInfo beforeData;
    private List<EquipmentInfo> mData;
    private Context mContext;
    private int resource;
    /**
     * Reassigned on every getView; each row's listener receives its own reference through setData,
     * so later binds don't change which item a listener toggles.
     */
    private EquipmentInfo data;
    private int inType;
    public RouteDailyAdapter(List<EquipmentInfo> data, Context context, int resource,int inType) {
        mData = data;
        mContext = context;
        this.resource = resource;
        this.inType = inType;
    }
    @Override
    public int getCount() {
        return mData == null?0:mData.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewTask viewTask;
        if (convertView == null){
            viewTask = new ViewTask();
            convertView = LayoutInflater.from(mContext).inflate(resource, null);
            viewTask.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewTask.lv_item = (HeighListView) convertView.findViewById(R.id.lv_item);
            viewTask.ll_name = (LinearLayout) convertView.findViewById(R.id.ll_name);
            convertView.setTag(viewTask);
        }else{
            viewTask = (ViewTask) convertView.getTag();
        }
        data = mData.get(position);
        viewTask.tv_name.setText(data.getEquipmentName());
        // A fresh adapter per bind, given inType and this row's position, keeps the nested list
        // matched to the current data even in a recycled view.
        EquModelItemAdapter adapter = new EquModelItemAdapter(data.getEquItem(),mContext,R.layout.listitem_equ_item,this.inType,position);
        viewTask.lv_item.setAdapter(adapter);
        // Visibility is taken from the stored flag, not from the view, because a recycled view may
        // still carry another row's state.
        if (data.isChecked()){
            viewTask.lv_item.setVisibility(View.VISIBLE);
        }else{
            viewTask.lv_item.setVisibility(View.GONE);
        }
        ItemListener itemListener = new ItemListener();
        itemListener.setLv_item(viewTask.lv_item);
        itemListener.setData(data);
        viewTask.ll_name.setOnClickListener(itemListener);
        return convertView;
    }

    class ItemListener implements View.OnClickListener{
        private HeighListView lv_item;
        private EquipmentInfo data;
        public void setData(EquipmentInfo data) {
            this.data = data;
        }
        public void setLv_item(HeighListView lv_item) {
            this.lv_item = lv_item;
        }

        @Override
        public void onClick(View arg0) {
            // Only an unchecked row reacts: the remembered row is collapsed first, then the tapped
            // one becomes the row the next tap will collapse.
            if(!data.isChecked()){
                if(before_lv_item != null){
                    before_lv_item.setVisibility(View.GONE);
                }
                if(beforeData != null){beforeData.setChecked(false);}
                lv_item.setVisibility(View.VISIBLE);
                data.setChecked(true);
                before_lv_item=lv_item;
                beforeData = data;
            }
        }
    }


    class ViewTask{
        TextView tv_name;
        HeighListView lv_item;
        LinearLayout ll_name;
    }
}
