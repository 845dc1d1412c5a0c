/*
 * Shows course chapters as rows that can each expand to a nested list of Interactive items.
 * Expansion state is stored in the chapter's choose flag, so a recycled row redraws with the right
 * icon and visibility. Tapping the chapter header flips that flag and changes the icon and nested
 * list directly, without notifyDataSetChanged. Each bind gives the nested list a new
 * InteractiveListAdapter over the chapter's vList.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.Interactive;
import com.ixsarix.android.college.domain.InteractiveChapter;
import com.ixsarix.android.college.widget.HeighListView;

import java.util.List;

public class InteractiveAdapter extends BaseAdapter {

	List<InteractiveChapter> mData;
	Context mContext;
	int resource;

	public InteractiveAdapter(List<InteractiveChapter> data, Context mContext,
			int resource) {
		super();
		this.mData = data;
		this.mContext = mContext;
		this.resource = resource;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if (convertView == null) {
			hoder = new ViewHoder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(resource, null);
			hoder.ib_detail = (ImageButton) convertView.findViewById(R.id.ib_detail);
			hoder.tv_chapterName = (TextView) convertView.findViewById(R.id.tv_chapterName); 
			hoder.lv_video = (HeighListView) convertView.findViewById(R.id.lv_video);
			hoder.rl_chapter = (RelativeLayout) convertView.findViewById(R.id.rl_chapter);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		
		InteractiveChapter item = mData.get(position);
		hoder.tv_chapterName.setText(item.getChapterName());
		// When a chapter is expanded but its vList is null or empty, only the icon changes and the
		// nested list keeps whatever visibility the recycled row had.
		if (item.isChoose()){
			hoder.ib_detail.setBackgroundResource(R.drawable.zhankai);
			
			if ((item.getvList() != null && item.getvList().size() > 0)) {
				hoder.lv_video.setVisibility(View.VISIBLE);
			}
			
		} else {
			hoder.ib_detail.setBackgroundResource(R.drawable.shouqi);
			hoder.lv_video.setVisibility(View.GONE);
		}
		List<Interactive> vlist = item.getvList();
		// A new nested adapter is built on every bind; its getCount treats a null vList as empty.
		InteractiveListAdapter adapter = new InteractiveListAdapter(vlist,mContext,R.layout.listitem_interactivity);
		
		// A new listener is built per bind and tied to this row's views and this chapter, so a
		// recycled row never toggles the chapter it showed before.
		MyVideoListener listener = new MyVideoListener();
		listener.setIb_detail(hoder.ib_detail);
		listener.setLl_video(hoder.lv_video);
		listener.setData(item);
		hoder.rl_chapter.setOnClickListener(listener);		
		hoder.lv_video.setAdapter(adapter);
		return convertView;
	}

	/**
	 * Toggles one chapter between collapsed and expanded; all three setters must be called before
	 * a click, or onClick throws on a null field.
	 */
	class MyVideoListener implements View.OnClickListener {

		private ImageButton ib_detail;
		private HeighListView ll_video;
		private InteractiveChapter data;

		@Override
		public void onClick(View v) {
			// Toggling the model flag as well as the views keeps the state when the row scrolls
			// away and is rebound.
			if (data.isChoose()) {
				data.setChoose(false);
				ib_detail.setBackgroundResource(R.drawable.shouqi);
				ll_video.setVisibility(View.GONE);
			} else {
				data.setChoose(true);
				ib_detail.setBackgroundResource(R.drawable.zhankai);
				if ((data.getvList() != null && data.getvList().size() > 0)) {
					ll_video.setVisibility(View.VISIBLE);
				}
			}
		}

		public void setLl_video(HeighListView l) {
			this.ll_video = l;
		}

		public void setIb_detail(ImageButton b) {
			this.ib_detail = b;
		}

		public void setData(InteractiveChapter data) {
			this.data = data;
		}

	}
	static class ViewHoder {

		ImageButton ib_detail;
		TextView tv_chapterName;
		HeighListView lv_video;
		RelativeLayout rl_chapter;
	}
}
