/*
 * Shows each ElecSkill's name and level in a row layout chosen by the caller, which has to hold
 * tv_skill_name and tv_skill_level.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.ElecSkill;
import java.util.List;

/**
 * The electrician's skills or professional titles: name and level per row.
 */
public class UserSkillListAdapter extends OldListAdapter<ElecSkill> {

	/**
	 * resource is the row layout OldListAdapter inflates for every row.
	 */
	public UserSkillListAdapter(List<ElecSkill> list, Context context, int resource) {
		super(context, list, resource);
	}

	@Override
	protected void bind(View row, ElecSkill item, int position) {
		TextView tvName = (TextView) row.findViewById(R.id.tv_skill_name);
		TextView tvLevel = (TextView) row.findViewById(R.id.tv_skill_level);
		tvName.setText(item.getSkillName());
		tvLevel.setText(item.getSkillLevel());
	}
}
