/*
 * Shows Interactive items with a name, content text and an image loaded by ImageLoaderHelper.
 * Tapping the image starts TestHTML5WebView and passes the item's interactive URL under the "url"
 * extra. Rows are recycled through a holder in the view tag, and a new click listener is attached
 * on every bind so it always refers to the item currently shown.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.Interactive;
import com.ixsarix.android.college.utils.ImageLoaderHelper;
import com.ixsarix.android.college.widget.TestHTML5WebView;

import java.util.List;

public class InteractiveListAdapter extends BaseAdapter {

	List<Interactive> mData;
	Context mContext;
	int resource;

	public InteractiveListAdapter(List<Interactive> mDate, Context mContext, int resource) {
		this.mData = mDate;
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
			// The caller's layout resource must contain tv_interactiveName, tv_interactiveContent
			// and iv_interactive.
			convertView = inflater.inflate(resource, null);
			hoder.tv_interactiveName = (TextView) convertView.findViewById(R.id.tv_interactiveName);
			hoder.tv_interactiveContent = (TextView) convertView.findViewById(R.id.tv_interactiveContent);
			hoder.iv_interactive = (ImageView) convertView.findViewById(R.id.iv_interactive);

			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		
		Interactive item = mData.get(position);
		hoder.tv_interactiveContent.setText(item.getInteractiveContent());
		hoder.tv_interactiveName.setText(item.getInteractiveName());
		// The image is requested on every bind, so a recycled row is given the new item's picture
		// URL.
		ImageLoaderHelper.displayImage(item.getPicUrl(), hoder.iv_interactive);
		
		MyListener listener = new MyListener();
		listener.setData(item);
		
		// Only the image is clickable; taps elsewhere in the row do not open the web view.
		hoder.iv_interactive.setOnClickListener(listener);
		
		return convertView;
	}
	/**
	 * Holds the item bound last; setData must be called before a click, or onClick throws on a
	 * null field.
	 */
	class  MyListener implements View.OnClickListener{

		Interactive data;
		Intent intent;
		@Override
		public void onClick(View v) {
			// A new Intent is built on each click, so extras from an earlier click do not carry
			// over.
			intent = new Intent();
			intent.setClass(mContext, TestHTML5WebView.class);
			intent.putExtra("url", data.getInteractiveUrl());
			mContext.startActivity(intent);
		}
		
		public void setData(Interactive data) {
			this.data = data;
		}
		
	}

	static class ViewHoder {
		TextView tv_interactiveName;
		TextView tv_interactiveContent;
		ImageView iv_interactive;
		
	}

}
