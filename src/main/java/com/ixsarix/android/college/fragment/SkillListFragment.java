/*
 * Lists certificates for one skill type and opens the training activity for the tapped
 * certificate. The host must call setCertificateList and setSkillType before the view is created,
 * because onCreateView builds the adapter only once from whatever list is set at that point. Each
 * tap passes that certificate's code, its isPass value and the skill type to
 * TrainAndAuthenticationActivity with request code 1.
 */
package com.ixsarix.android.college.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.TrainAndAuthenticationActivity;
import com.ixsarix.android.college.adapter.SkillListAdapter;
import com.ixsarix.android.college.domain.Certificate;
import com.ixsarix.android.college.widget.HeighListView;
import com.ixsarix.android.college.widget.ViewUtil;

import java.util.List;

/**
 *
 * 技能列表Fragment
 */
public class SkillListFragment extends Fragment {
	private View view;
	private HeighListView lv_skill;
	
	/**
	 * Supplied by the host through setCertificateList; this fragment never fills or copies it.
	 */
	private List<Certificate> certificateList;
	private SkillListAdapter adapter;
	private String skillType;
	private int index;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.activity_elec_skill_list,
				container, false);
		// getArguments() must be non-null, or this line throws.
		index = getArguments().getInt("index");
		findViews();
		init();

		return view;
	}
	
	public String getSkillType() {
		return skillType;
	}

	public void setSkillType(String skillType) {
		this.skillType = skillType;
	}

	public void setCertificateList(List<Certificate> certificateList) {
		this.certificateList = certificateList;
	}

	private void init() {
		setAdapter();
	}

	private void findViews() {
		lv_skill = (HeighListView) view.findViewById(R.id.lv_skill);
	}

	/**
	 * 设置适配器
	 */
	private void setAdapter() {
		// With no list set, the ListView gets no adapter and no click handler, so it stays empty.
		if (certificateList != null) {
			adapter = new SkillListAdapter(certificateList, getActivity(),
					R.layout.listitem_elec_skill);
			lv_skill.setAdapter(adapter);
			lv_skill.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
					Intent intent = new Intent(getActivity(),
							TrainAndAuthenticationActivity.class);
					// arg2 is the tapped row's position and indexes directly into certificateList.
					intent.putExtra("certCode", certificateList.get(arg2)
							.getCertCode());
					intent.putExtra("isPass", certificateList.get(arg2)
							.getIsPass());
					intent.putExtra("skillType", skillType);
					startActivityForResult(intent, 1);
				}
			});
		}
	}

	public int getHeight() {
		// lv_skill is assigned only in onCreateView, so call this after the view exists.
		return ViewUtil.setListViewHeightBasedOnChildren1(lv_skill);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

}
