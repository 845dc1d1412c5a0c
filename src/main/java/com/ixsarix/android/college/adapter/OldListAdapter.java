package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the old screens' simple list adapters: holds the rows and the selected row, and
 * inflates one layout per row; subclasses bind a row.
 */
public abstract class OldListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mData;
	protected int selectedPosition = -1;
	private final int layoutId;

	protected OldListAdapter(Context context, List<T> data, int layoutId) {
		this.mContext = context;
		this.mData = data;
		this.layoutId = layoutId;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
		}
		bind(convertView, mData.get(position), position);
		return convertView;
	}

	/** Fills the row view (views are looked up by id in it). */
	protected abstract void bind(View row, T item, int position);
}
