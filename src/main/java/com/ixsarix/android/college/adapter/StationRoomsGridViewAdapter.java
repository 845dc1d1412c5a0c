/*
 * Backs a grid of TransformerRoom cells, each showing the room's sub name. A tap on a cell's
 * rl_sub_grid_view area opens DistributionRoomActivity with that room's cpId, siteId and subId,
 * plus the site type given at construction. Cells are recycled through a ViewHolder. The click
 * listener is rebuilt on every bind, so it always indexes the room now at that position.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.DistributionRoomActivity;
import com.ixsarix.android.college.domain.TransformerRoom;

import java.util.List;

public class StationRoomsGridViewAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports zero. getItem and the click handler index it
     * without a null check.
     */
    private List<TransformerRoom> mRoomList;
    /**
     * Layout for each cell. It must contain tv_roomName, tv_exception and rl_sub_grid_view.
     */
    private int mResource; // 外部布局文件资源

    private Context mContext; // 该适配器所在的Activity
    private LayoutInflater mInflater; // 打气筒，可以根据layout文件，生成android控件的对象
    /**
     * Forwarded unchanged as the siteType extra.
     */
    private String mSiteType;

    /**
     * 构造函数，传入该适配器所需数据
     * @param data 配电室列表
     * @param resource ListView的每行视图的外部layout布局
     * @param siteType 站点类型
     * @param context 当前Activity
     */
    public StationRoomsGridViewAdapter(List<TransformerRoom> data, int resource, String siteType, Context context) {
        mRoomList = data;
        mResource = resource;
        mSiteType = siteType;
        mContext = context;
        mInflater = LayoutInflater.from(mContext); // 根据Activity传来的context进行构造LayoutInflater，此时mInflater指向父Activity
    }

    @Override
    public int getCount() {
        return (null == mRoomList) ? 0 : mRoomList.size();
    }

    @Override
    public Object getItem(int positon) {
        // Returns the actual TransformerRoom, so the list must be non-null and the index in range.
        return mRoomList.get(positon);
    }

    @Override
    public long getItemId(int positon) {
        return positon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StationRoomsGridViewAdapter.ViewHolder viewHolder;
        // Inflation and the id lookups happen only for a new cell. Recycled cells reuse the holder
        // from the tag.
        if(null == convertView) {
            viewHolder = new StationRoomsGridViewAdapter.ViewHolder();
            convertView = mInflater.inflate(mResource, null); // 根据mInflater中父Activity的context构造convertView
            viewHolder.tvRoomName = (TextView) convertView.findViewById(R.id.tv_roomName);
            viewHolder.tvException = (TextView) convertView.findViewById(R.id.tv_exception);
            viewHolder.rlSubGridView = (RelativeLayout) convertView.findViewById(R.id.rl_sub_grid_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StationRoomsGridViewAdapter.ViewHolder) convertView.getTag();
        }

        TransformerRoom room = mRoomList.get(position);
        viewHolder.tvRoomName.setText(room.getSubName());
        // Bound to rl_sub_grid_view rather than the whole cell, so only taps inside that area
        // navigate.
        viewHolder.rlSubGridView.setOnClickListener(new SubGridViewClickListener(position));

        return convertView;
    }

    /**
     *  监听GridView点击事件
     *
     */
    class SubGridViewClickListener implements View.OnClickListener
    {

        /**
         * Position captured at bind time. The room is fetched from mRoomList only when clicked, so
         * the list must still hold this index then.
         */
        private int mPosition;
        public SubGridViewClickListener(int position)
        {
            mPosition = position;
        }

        public void onClick(View v) {
            TransformerRoom subRoom = mRoomList.get(mPosition);

            Intent intent = new Intent(mContext, DistributionRoomActivity.class);	// 切换Activity
            intent.putExtra("cpId", subRoom.getCpId());
            intent.putExtra("siteId", subRoom.getSiteId());
            intent.putExtra("subId", subRoom.getSubID());
            intent.putExtra("siteType", mSiteType);
            // intType is always the string "1" here.
            intent.putExtra("intType", "1");
            mContext.startActivity(intent);
        }

    }

    /**
     * Caches the cell's views for reuse when the GridView recycles the cell.
     */
    class ViewHolder {
        TextView tvRoomName;
        TextView tvException;
        RelativeLayout rlSubGridView;
    }
}
