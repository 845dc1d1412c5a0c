/*
 * Shows each item's name in the tv_name view of the given layout and reports taps through an
 * OnRecycleViewItemClickListener; setData swaps the list and redraws every row.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.children;

import java.util.List;

/**
 * 安全培训的中间类别（可点的标签）。
 */
public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.Holder> {

	/**
	 * Of the two callbacks, only OnItemClick(View, int) is called by this adapter.
	 */
	public interface OnRecycleViewItemClickListener {
		void onItemClick(int itemPosition);

		void OnItemClick(View view, int position);
	}

	private Context mContext;
	private int layoutId;
	private List<children> mData;
	private OnRecycleViewItemClickListener listener;

	public RecycleViewAdapter(Context context, int layoutId, List<children> data) {
		this.mContext = context;
		this.layoutId = layoutId;
		this.mData = data;
	}

	public void setData(List<children> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnRecycleViewItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		holder.tvName.setText(mData.get(position).getName());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The position is read at tap time, so it reflects changes made since binding;
					// during a pending change it can be RecyclerView.NO_POSITION (-1).
					listener.OnItemClick(v, holder.getAdapterPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list shows no rows.
		return mData == null ? 0 : mData.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		TextView tvName;

		Holder(View itemView) {
			super(itemView);
			// Looked up once per holder, so binding does not search the view tree again.
			tvName = (TextView) itemView.findViewById(R.id.tv_name);
		}
	}
}
