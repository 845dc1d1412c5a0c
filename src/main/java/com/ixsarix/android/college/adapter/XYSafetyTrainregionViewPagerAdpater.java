/*
 * Pages over a fixed list of prebuilt views: each one is added to the pager when it is needed and
 * removed when the pager drops it, and the view itself serves as the page key.
 */
package com.ixsarix.android.college.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the safety-training region view: one view per region page.
 */
public class XYSafetyTrainregionViewPagerAdpater extends PagerAdapter {
	private List<View> views;

	public XYSafetyTrainregionViewPagerAdpater(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view must have no parent here, or addView throws IllegalStateException; destroyItem
		// removes it before the page is built again.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
