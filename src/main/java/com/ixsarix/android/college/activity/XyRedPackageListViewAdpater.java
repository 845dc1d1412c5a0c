/*
 * Adapts a list of RedPackageBean to rows for an AdapterView. Each row shows the packet cost
 * followed by "元红包", the creation time, and an icon chosen by the provide state. getView inflates
 * a fresh row on every call.
 */
package com.ixsarix.android.college.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.RedPackageBean;

import java.util.List;

public class XyRedPackageListViewAdpater extends BaseAdapter {
	private Context context;
	private List<RedPackageBean> items;

	public XyRedPackageListViewAdpater(Context context, List<RedPackageBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not asked for any position.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as the item, not the bean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder;
		holder = new ViewHolder2();
		// A new row is inflated every time, so any passed-in convertView is discarded, and the
		// holder stored as the tag is never read back here.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.xy_red_package_list_item, null);
		holder.isGetIcon = (ImageView) convertView.findViewById(R.id.im_isget);
		holder.time = (TextView) convertView.findViewById(R.id.tv_time);
		holder.xyRedPackageTitle = (TextView) convertView.findViewById(R.id.tv_title);
        convertView.setTag(holder);

		// For example, a cost of 5 gives the title "5元红包".
		holder.xyRedPackageTitle.setText(items.get(position).getRedPacketCost()+ "元红包");
		holder.time.setText(items.get(position).getCreateTime());
        // A provide state of exactly 1 selects the first drawable. Any other value selects the
        // second.
        holder.isGetIcon.setImageResource(items.get(position).getProvideState() == 1?R.drawable.hongb_list_yifa:R.drawable.hongb_list_weifa);

		return convertView;
	}
	
	static class ViewHolder2 {
        TextView xyRedPackageTitle;
        TextView time;
        ImageView isGetIcon;
    }
}
