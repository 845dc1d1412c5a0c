package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.ElecSkill;
import java.util.List;

/**
 * The electrician's skills or professional titles: name and level per row.
 */
public class UserSkillListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ElecSkill> mData;
	private int resource;

	public UserSkillListAdapter(List<ElecSkill> list, Context context, int resource) {
		this.mContext = context;
		this.mData = list;
		this.resource = resource;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(resource, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_skill_name);
			holder.tvLevel = (TextView) convertView.findViewById(R.id.tv_skill_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ElecSkill item = mData.get(position);
		holder.tvName.setText(item.getSkillName());
		holder.tvLevel.setText(item.getSkillLevel());
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
		TextView tvLevel;
	}
}
