/*
 * Hosts two tabbed lists in one fragment container: one for courseware the user took part in and
 * one for courseware the user saved, starting on the participation list. A tap on a tab header
 * recolors both headers and swaps the fragment through switchFragment. The fragment it returns is
 * kept in mCurrentFragment, and onClick checks that value's type to tell which tab is already
 * showing.
 */
package com.ixsarix.android.college.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseFragmentActivity;
import com.ixsarix.android.college.fragment.FavoritesListFragment;
import com.ixsarix.android.college.fragment.ParticipationListFragment;
import com.ixsarix.android.college.utils.ActivityUtil;

public class XYCoursewareManagement  extends BaseFragmentActivity implements View.OnClickListener{

	private TextView tv_topHeadText;
	private LinearLayout ll_back;

	private int COLLECTION_OR_INJOIN = 0;
	private LinearLayout ll_participate_in;
	private TextView tv_participate_in;
	private View v_participate_in;
	private LinearLayout ll_collection;
	private TextView tv_collection;
	private View v_collection;
	private String userid = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must stay ahead of setContentView, because the platform rejects window features
		// requested after content has been added.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xy_courseware_management);
		ActivityUtil.addActivity(XYCoursewareManagement.this);
		// initView must run first: initListener and initData use the views it looks up, and they
		// would be null before it.
		initView();
		initListener();
		initData();
		// No theme method is called here, so the tab colors at start are whatever the layout
		// declares.
		mCurrentFragment = switchFragment(R.id.fl_xy_course_manager, mCurrentFragment, ParticipationListFragment.class, null, 0);
	}

	private void initView() {
		tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_participate_in = (LinearLayout)findViewById(R.id.ll_participate_in);
		tv_participate_in = (TextView)findViewById(R.id.tv_participate_in);
		v_participate_in = (View)findViewById(R.id.v_participate_in);
		ll_collection = (LinearLayout)findViewById(R.id.ll_collection);
		tv_collection = (TextView)findViewById(R.id.tv_collection);
		v_collection = (View)findViewById(R.id.v_collection);
	}


	private void initListener() {
		ll_back.setOnClickListener(this);
		ll_participate_in.setOnClickListener(this);
		ll_collection.setOnClickListener(this);
	}

	private void initData(){
		tv_topHeadText.setText("课件管理");
	}
	/**
	 * Null until onCreate's first switch; afterwards it holds whichever fragment switchFragment
	 * returned last.
	 */
	private Fragment mCurrentFragment = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				onBackPressed();
				break;
			case R.id.ll_collection://我收藏的
				// The type check makes a tap on the tab already shown do nothing, so the fragment
				// is not swapped for a copy of itself.
				if(!(mCurrentFragment instanceof FavoritesListFragment)) {
					collectionTheam();
					mCurrentFragment = switchFragment(R.id.fl_xy_course_manager, mCurrentFragment, FavoritesListFragment.class, null, 0);
				}
				break;
			case R.id.ll_participate_in://我参与过的
				if(!(mCurrentFragment instanceof ParticipationListFragment)) {
					participateTheam();
					mCurrentFragment = switchFragment(R.id.fl_xy_course_manager, mCurrentFragment, ParticipationListFragment.class, null, 0);

				}
				break;
		}
	}
	/**
	 * Mirror image of collectionTheam: the chosen tab gets the theme color on its text and
	 * underline, and the other goes back to balck text and a bd_back underline. Any new tab has to
	 * be added to both methods.
	 */
	private void participateTheam(){
		tv_participate_in.setTextColor(this.getResources().getColor(R.color.edg_XY_theme));
		v_participate_in.setBackgroundColor(this.getResources().getColor(R.color.edg_XY_theme));

		tv_collection.setTextColor(this.getResources().getColor(R.color.balck));
		v_collection.setBackgroundColor(this.getResources().getColor(R.color.bd_back));
	}
	private void collectionTheam(){
		tv_participate_in.setTextColor(this.getResources().getColor(R.color.balck));
		v_participate_in.setBackgroundColor(this.getResources().getColor(R.color.bd_back));

		tv_collection.setTextColor(this.getResources().getColor(R.color.edg_XY_theme));
		v_collection.setBackgroundColor(this.getResources().getColor(R.color.edg_XY_theme));

	}
}
