/*
 * Shows EquipmentInfo lines as expandable rows. Each row has a header with the line name and an
 * up/down arrow, and a base list of the line's equipment items. Lines of type "1" also get two
 * lists built from their child equipment: type "3" children through HighAdapter and type "4"
 * children through LowAdapter. Each row's checked flag holds its expanded state; getView applies
 * it on every bind, and ItemOnClickListener toggles it on a tap. The shared data field is set to
 * the current row at the start of getView and read by the helper methods, so those must run only
 * after it is set.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.EquModelItem;
import com.ixsarix.android.college.domain.EquipmentInfo;
import com.ixsarix.android.college.widget.HeighListView;

import java.util.ArrayList;
import java.util.List;

public class RouteInfoAdapter extends BaseAdapter{
    List<EquipmentInfo> mData;
    Context mContext;
    int resource;
    /**
     * The row being bound; getView sets it before calling getHighLowEquipmentList and
     * getHighLowTypeEquList, which read it instead of taking a parameter.
     */
    EquipmentInfo data;
    boolean flag = true;
    int inType;
    public RouteInfoAdapter(List<EquipmentInfo> data, Context context, int resource,int inType) {
        mData = data;
        mContext = context;
        this.resource =resource;
        this.inType = inType;
    }

    @Override
    public int getCount() {
        // A null list yields no rows instead of failing.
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
        if (null == convertView){
            viewTask = new ViewTask();
            convertView = LayoutInflater.from(mContext).inflate(resource,null);
            viewTask.lv_equ_high=(HeighListView) convertView.findViewById(R.id.lv_equ_high) ;
            viewTask.lv_equ_low =(HeighListView) convertView.findViewById(R.id.lv_equ_low);
            viewTask.tv_lineName=(TextView) convertView.findViewById(R.id.tv_lineName);
            viewTask.lv_base=(HeighListView) convertView.findViewById(R.id.lv_base);
            viewTask.tv_high =(TextView) convertView.findViewById(R.id.tv_high);
            viewTask.tv_low =(TextView) convertView.findViewById(R.id.tv_low);
            viewTask.iv_checked=(ImageView) convertView.findViewById(R.id.iv_checked);
            viewTask.ll_lineName =(LinearLayout)convertView.findViewById(R.id.ll_lineName);
            convertView.setTag(viewTask);
        }else {
            viewTask = (ViewTask) convertView.getTag();
        }
        // Must come before the helper calls below, all of which read this field.
        data = mData.get(position);
        viewTask.tv_lineName.setText(data.getEquipmentName());
        List<EquipmentInfo> lists = getHighLowEquipmentList();
        EquModelItemAdapter adapter = new EquModelItemAdapter(data.getEquItem(),mContext,R.layout.listitem_equ_item,this.inType);
        viewTask.lv_base.setAdapter(adapter);
        // The stored flag drives both the lists and the arrow: down when expanded, up when
        // collapsed.
        if (data.isChecked()){
            viewTask.lv_base.setVisibility(View.VISIBLE);
            viewTask.lv_equ_high.setVisibility(View.VISIBLE);
            viewTask.lv_equ_low.setVisibility(View.VISIBLE);
            viewTask.iv_checked.setBackgroundResource(R.drawable.down);
        }else{
            viewTask.lv_base.setVisibility(View.GONE);
            viewTask.lv_equ_high.setVisibility(View.GONE);
            viewTask.lv_equ_low.setVisibility(View.GONE);
            viewTask.iv_checked.setBackgroundResource(R.drawable.up);
        }
        // A new listener per bind holds this row's data and views, so a recycled view toggles only
        // the row it now shows.
        ItemOnClickListener itemOnClickListener = new ItemOnClickListener();
        itemOnClickListener.setData(data);
        itemOnClickListener.setLv_list(viewTask.lv_base);
        itemOnClickListener.setLv_high(viewTask.lv_equ_high);
        itemOnClickListener.setLv_low(viewTask.lv_equ_low);
        itemOnClickListener.setIv_image(viewTask.iv_checked);
        itemOnClickListener.setTv_high(viewTask.tv_high);
        itemOnClickListener.setTv_low(viewTask.tv_low);
        viewTask.ll_lineName.setOnClickListener(itemOnClickListener);
        // High and low lists exist only for type "1" lines; for any other type, both lists and
        // both labels stay hidden whatever the flag says.
        if("1".equals(data.getEquipmentType())){
            List<EquipmentInfo> hList = getHighLowTypeEquList(1);
            List<EquipmentInfo> lList = getHighLowTypeEquList(2);
            // With items, list and label follow the expanded flag. With none, both are hidden, but
            // an adapter is still set so that it replaces one left over from a recycled row. This
            // matters because the listener's label check then reads this row's adapter.
            if(hList != null && hList.size()> 0){
                viewTask.lv_equ_high.setVisibility(data.isChecked() ? View.VISIBLE : View.GONE);
                viewTask.tv_high.setVisibility(data.isChecked() ? View.VISIBLE : View.GONE);
                HighAdapter hAdapter = new HighAdapter(hList, mContext, R.layout.listitem_high, this.inType);
                viewTask.lv_equ_high.setAdapter(hAdapter);
            }else{
                viewTask.lv_equ_high.setVisibility(View.GONE);
                viewTask.tv_high.setVisibility(View.GONE);
                HighAdapter hAdapter = new HighAdapter(hList, mContext, R.layout.listitem_high, this.inType);
                viewTask.lv_equ_high.setAdapter(hAdapter);
            }

            if(lList != null && lList.size()> 0){
                viewTask.lv_equ_low.setVisibility(data.isChecked() ? View.VISIBLE : View.GONE);
                viewTask.tv_low.setVisibility(data.isChecked() ? View.VISIBLE : View.GONE);
                LowAdapter lAdapter = new LowAdapter(lList, mContext, R.layout.listitem_low, this.inType);
                viewTask.lv_equ_low.setAdapter(lAdapter);
            }else{
                viewTask.lv_equ_low.setVisibility(View.GONE);
                viewTask.tv_low.setVisibility(View.GONE);
                LowAdapter lAdapter = new LowAdapter(lList, mContext, R.layout.listitem_low, this.inType);
                viewTask.lv_equ_low.setAdapter(lAdapter);
            }
        }else{
            viewTask.lv_equ_high.setVisibility(View.GONE);
            viewTask.tv_high.setVisibility(View.GONE);
            viewTask.lv_equ_low.setVisibility(View.GONE);
            viewTask.tv_low.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Returns the line's child equipment list, or null when that list is null or empty, so callers
     * need to test only for null.
     */
    private List<EquipmentInfo> getHighLowEquipmentList(){
        List<EquipmentInfo> eList = data.getEquList();
        if (eList == null || eList.size() <= 0){
            eList = null;
        }
        return eList;
    }

    /**
     * Adds to the list data.getEquItem() returned, without copying it, the first item of the first
     * child of type "2", if one exists. For children of types "3", "2", "2", only the first item
     * of the second child is appended.
     */
    private List<EquModelItem> getEquItemList(List<EquipmentInfo> lists){
        List<EquModelItem> list = data.getEquItem();
        if (lists != null && lists.size() > 0){
            List<EquipmentInfo> mList = new ArrayList<>();
            for (int i=0;i<lists.size();i++){
                if ("2".equals(lists.get(i).getEquipmentType())){
                    mList.add(lists.get(i));
                }
            }
            if (mList != null && mList.size() > 0){
                List<EquModelItem> itList = mList.get(0).getEquItem();
                if (itList != null && itList.size() > 0){
                    EquModelItem item = itList.get(0);
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Builds a new list on each call and never returns null. Type 1 collects children of type "3",
     * type 2 collects children of type "4", and any other type gives an empty list. For example,
     * children of types 3, 4, 3 give two entries for type 1 and one for type 2.
     */
    private List<EquipmentInfo> getHighLowTypeEquList(int type){
        List<EquipmentInfo> list = new ArrayList<EquipmentInfo>();
            if (data.getEquList() != null && data.getEquList().size() > 0){
                for (int i=0;i<data.getEquList().size();i++){
                    EquipmentInfo equ = data.getEquList().get(i);
                    if (type == 1){
                        if ("3".equals(equ.getEquipmentType())){
                            list.add(equ);
                        }
                    }else if (type == 2){
                        if ("4".equals(equ.getEquipmentType())){
                            list.add(equ);
                        }
                    }
                }
            }
        return list;
    }

    /**
     * Holds one row's data and views, filled through the setters in getView before the listener is
     * attached; onClick uses all of them, so each must be set.
     */
    class ItemOnClickListener implements View.OnClickListener{

        private EquipmentInfo data;
        private ListView lv_list;
        private ListView lv_high;
        private ListView lv_low;
        private TextView tv_high;
        private TextView tv_low;
        ImageView iv_image;
        @Override
        public void onClick(View v) {
            // Collapsing hides every part of the row, sets the up arrow and clears the flag, so
            // the next bind also shows the row collapsed.
            if (data.isChecked()){
                lv_list.setVisibility(View.GONE);
                lv_high.setVisibility(View.GONE);
                lv_low.setVisibility(View.GONE);
                tv_high.setVisibility(View.GONE);
                tv_low.setVisibility(View.GONE);
                iv_image.setBackgroundResource(R.drawable.up);
                data.setChecked(false);
            }else{
                // Only type "1" rows show the high and low lists on expanding, with the label of
                // each list that has items.
                if ("1".equals(data.getEquipmentType())){
                    lv_high.setVisibility(View.VISIBLE);
                    lv_low.setVisibility(View.VISIBLE);
                    // A null adapter counts as empty; the adapters are the ones getView set for
                    // this row.
                    tv_high.setVisibility(lv_high.getAdapter() != null && lv_high.getAdapter().getCount() > 0 ? View.VISIBLE : View.GONE);
                    tv_low.setVisibility(lv_low.getAdapter() != null && lv_low.getAdapter().getCount() > 0 ? View.VISIBLE : View.GONE);
                }else {
                    lv_high.setVisibility(View.GONE);
                    lv_low.setVisibility(View.GONE);
                    tv_high.setVisibility(View.GONE);
                    tv_low.setVisibility(View.GONE);
                }
                // The base list shows for every type once the row is expanded.
                lv_list.setVisibility(View.VISIBLE);
                iv_image.setBackgroundResource(R.drawable.down);
                data.setChecked(true);
            }
        }

        public ListView getLv_list() {
            return lv_list;
        }

        public void setLv_list(ListView lv_list) {
            this.lv_list = lv_list;
        }

        public EquipmentInfo getData() {
            return data;
        }

        public void setData(EquipmentInfo data) {
            this.data = data;
        }

        public void setLv_high(ListView lv_high) {
            this.lv_high = lv_high;
        }

        public void setLv_low(ListView lv_low) {
            this.lv_low = lv_low;
        }

        public void setIv_image(ImageView iv_image) {
            this.iv_image = iv_image;
        }

        public void setTv_high(TextView tv_high) {
            this.tv_high = tv_high;
        }

        public void setTv_low(TextView tv_low) {
            this.tv_low = tv_low;
        }
    }

    /***
     * 内部类
     */
    class ViewTask{
        /**
         * lv_base shows the row's own items, lv_equ_high its type "3" children and lv_equ_low its
         * type "4" children.
         */
        HeighListView lv_base;
        HeighListView lv_equ_high;
        HeighListView lv_equ_low;
        TextView tv_lineName;
        TextView tv_high;
        TextView tv_low;
        ImageView iv_checked;
        LinearLayout ll_lineName;
    }

}
