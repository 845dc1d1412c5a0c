/*
 * Backs an expandable list from a list of HontOutInfo groups, where each group's children are its
 * getListHontout list and both levels show their teaching name. The caller marks the current
 * handout with setGroupPosition and setChildPosition, and only the child matching both is drawn
 * red. setmData only swaps the list; the view changes only when the caller notifies the adapter.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.HontOutInfo;

import java.util.List;

/**
 * 错题讲义：组为讲义分类，子项为各讲义（listHontout）；当前讲义的文字标红。
 */
public class HontOutMyAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<HontOutInfo> mData;
	/**
	 * -1 means no current handout, so no child matches and every child is dark grey.
	 */
	private int groupPosition = -1;
	private int childPosition = -1;

	public HontOutMyAdapter(List<HontOutInfo> data, Context context) {
		this.mData = data;
		this.mContext = context;
	}

	public void setmData(List<HontOutInfo> data) {
		this.mData = data;
	}

	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	public void setChildPosition(int childPosition) {
		this.childPosition = childPosition;
	}

	private List<HontOutInfo> children(int group) {
		return mData.get(group).getListHontout();
	}

	@Override
	public int getGroupCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public int getChildrenCount(int group) {
		// A group whose child list is null counts as having no children.
		return children(group) == null ? 0 : children(group).size();
	}

	@Override
	public Object getGroup(int group) {
		return mData.get(group);
	}

	@Override
	public Object getChild(int group, int child) {
		return children(group).get(child);
	}

	@Override
	public long getGroupId(int group) {
		// Ids are plain positions, consistent with hasStableIds returning false.
		return group;
	}

	@Override
	public long getChildId(int group, int child) {
		return child;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int group, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_hontoutgroup, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_group_name);
		name.setText(mData.get(group).getTeachingName());
		return convertView;
	}

	@Override
	public View getChildView(int group, int child, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_hontoutchild, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_child_name);
		name.setText(children(group).get(child).getTeachingName());
		// The color is set in both branches because rows are reused; a recycled red row would
		// otherwise stay red.
		name.setTextColor(group == groupPosition && child == childPosition ? Color.RED : Color.DKGRAY);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int group, int child) {
		return true;
	}
}
