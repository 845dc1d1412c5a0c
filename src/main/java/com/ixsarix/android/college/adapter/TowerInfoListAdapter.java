/*
 * Binds a list of Tower records to rows inflated from a caller-supplied layout. Each row shows a
 * type label looked up in AppConstant.TowerTypeMap, plus the tower number and the line name, each
 * after a fixed prefix. Rows are recycled through a tag-held holder, so each call rewrites all
 * three text views.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.Tower;
import com.ixsarix.android.college.utils.AppConstant;
import com.ixsarix.android.college.utils.StringUtil;

import java.util.List;

/**
 * 杆塔信息页面适配器
 */
public class TowerInfoListAdapter extends BaseAdapter{
	private List<Tower> list;
	private Context mContext;
	/**
	 * Layout resource id inflated for each new row; it must contain tv_tower_name, tv_tower_no and
	 * tv_tower_line.
	 */
	private int resource;
	
	public TowerInfoListAdapter(List<Tower> list, Context context,int resource){
		super();
		this.list = list;
		this.mContext = context;
		this.resource = resource;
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
	public int getCount() {
		// A null list is treated as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if(convertView == null){
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(resource, null);
			hoder.tv_tower_name = (TextView)convertView.findViewById(R.id.tv_tower_name);
			hoder.tv_tower_no = (TextView)convertView.findViewById(R.id.tv_tower_no);
			hoder.tv_tower_line = (TextView)convertView.findViewById(R.id.tv_tower_line);
			convertView.setTag(hoder);
		}else{
			hoder = (ViewHoder) convertView.getTag();
		}
		Tower data = (Tower)list.get(position);
		
		// getTowerType must be non-null here, because toString is called on it directly.
		String towerType = data.getTowerType().toString();
		
		// Empty types skip the label lookup, so the name view is cleared.
		if(!StringUtil.isEmpty(towerType))
			hoder.tv_tower_name.setText(AppConstant.TowerTypeMap.get(towerType));
		else
			hoder.tv_tower_name.setText("");
		hoder.tv_tower_no.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\u0163\ufffd"+data.getTowerNo());
		hoder.tv_tower_line.setText("\ufffd\ufffd\ufffd\ufffd\u00b7\ufffd\u07e3\ufffd"+data.getLineName());
		
		return convertView;
	}
	
	/**
	 * Caches the three text views, found once per inflated row.
	 */
	static class ViewHoder{
		TextView tv_tower_name;
		TextView tv_tower_no;
		TextView tv_tower_line;
	}
}
