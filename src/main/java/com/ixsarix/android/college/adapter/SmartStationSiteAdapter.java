/*
 * Lists Site entries. Each row shows the site name and a nested GridView of that site's
 * TransformerRoom entries, backed by a new StationRoomsGridViewAdapter. The row layout comes from
 * the caller as mResource, while room cells always use listitem_room_grid_view. mSiteType is
 * passed down to the nested adapter and ends up in the room screen's intent.
 * SubGridViewItemClickListener maps an outer site position and an inner cell position to one room,
 * then opens DistributionRoomActivity with that room's ids.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.DistributionRoomActivity;
import com.ixsarix.android.college.domain.Site;
import com.ixsarix.android.college.domain.TransformerRoom;

import java.util.List;

public class SmartStationSiteAdapter extends BaseAdapter {

    private List<Site> mSiteList; // 站点信息列表
    /**
     * Row layout supplied by the caller. It must contain tv_siteName and gv_roomName, because
     * getView looks both up by id.
     */
    private int mResource; // 外部布局文件资源

    private Context mContext; // 该适配器所在的Activity
    private LayoutInflater mInflater; // 打气筒，可以根据layout文件，生成android控件的对象
    /**
     * Not used by this adapter itself. It is forwarded unchanged to each nested adapter and to the
     * siteType extra.
     */
    private String mSiteType; // 站点类型

    /**
     * 构造函数，传入该适配器所需数据
     * @param data 站点信息列表
     * @param resource ListView的每行视图的外部layout布局
     * @param siteType 站点类型
     * @param context 当前Activity
     */
    public SmartStationSiteAdapter(List<Site> data, int resource, String siteType, Context context) {
        mSiteList = data;
        mContext = context;
        mSiteType = siteType;
        mResource = resource;
        mInflater = LayoutInflater.from(context); // 根据Activity传来的context进行构造LayoutInflater，此时mInflater指向父Activity
    }

    @Override
    public int getCount() {
        // A null site list is shown as zero rows.
        return (null == mSiteList) ? 0 : mSiteList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this indexes the list directly, so the list must be non-null and the
        // position in range.
        return mSiteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SmartStationSiteAdapter.ViewHolder viewHolder;
        // A row is inflated and its views looked up only when no recycled view is supplied. A
        // recycled row returns its holder through the tag.
        if(null == convertView) {
            viewHolder = new SmartStationSiteAdapter.ViewHolder();
            convertView = mInflater.inflate(mResource, null); // 根据mInflater中父Activity的context构造convertView
            viewHolder.tvSiteName = (TextView) convertView.findViewById(R.id.tv_siteName);
            viewHolder.gvRoomName = (GridView) convertView.findViewById(R.id.gv_roomName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SmartStationSiteAdapter.ViewHolder) convertView.getTag();
        }

        Site site = mSiteList.get(position);
        viewHolder.tvSiteName.setText(site.getSiteName());
        // A new nested adapter is set on every bind, so a recycled row shows the rooms of the site
        // now at this position. A null room list gives an empty grid, because the nested getCount
        // returns zero.
        viewHolder.gvRoomName.setAdapter(new StationRoomsGridViewAdapter(site.getTransformerRoomList(),
                R.layout.listitem_room_grid_view, mSiteType, mContext));

        return convertView;
    }

    /**
     * 监听GridView点击事件
     */
    class SubGridViewItemClickListener implements AdapterView.OnItemClickListener
    {

        /**
         * Index of the site row. The position that onItemClick receives indexes that site's room
         * list instead.
         */
        private int mPosition;
        public SubGridViewItemClickListener(int position)
        {
            mPosition = position;
        }
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Site mSite = mSiteList.get(mPosition);
            List<TransformerRoom> mSubList = mSite.getTransformerRoomList();
            // Assumes the site's room list is non-null and contains the tapped index. Both lists
            // are read at click time, not at bind time.
            TransformerRoom subRoom = mSubList.get(position);

            Intent intent = new Intent(mContext, DistributionRoomActivity.class);	// 切换Activity
            intent.putExtra("cpId", subRoom.getCpId());
            intent.putExtra("siteId", subRoom.getSiteId());
            intent.putExtra("subId", subRoom.getSubID());
            intent.putExtra("siteType", mSiteType);
            // intType is always the string "1" in this listener.
            intent.putExtra("intType", "1");
            mContext.startActivity(intent);
        }

    }

    /**
     * Holds the row's two views so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvSiteName;
        GridView gvRoomName;
    }
}
