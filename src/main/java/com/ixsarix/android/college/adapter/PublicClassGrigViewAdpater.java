/*
 * Fills a grid with public class entries, each cell showing an OvertList item's name and an image
 * loaded through ImageLoaderHelper from the item's file value. Cells are recycled through
 * GridViewHolder stored in the view's tag.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.OvertList;
import com.ixsarix.android.college.utils.ImageLoaderHelper;

import java.util.List;

public class PublicClassGrigViewAdpater extends BaseAdapter {
	private List<OvertList> overtList = null;
	private Context context;
	private GridView g;

	public PublicClassGrigViewAdpater(GridView g, Context context,
			List<OvertList> overtList) {

		this.context = context;
		this.overtList = overtList;
		this.g = g;

	}

	@Override
	public int getCount() {
		return overtList == null ? 0 : overtList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the OvertList item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder = null;
		if (convertView == null) {
			holder = new GridViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.public_class_gridview, null);
			// The tag holds the same holder object, so the views assigned just after are still
			// reached through it on reuse.
			convertView.setTag(holder);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_pc_name);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_pc_img);
		} else {
			holder = (GridViewHolder) convertView.getTag();

		}
		holder.tv_name.setText(overtList.get(position).getName());
		// The file value is turned into a string and given to the image loader as the address to
		// load from.
		ImageLoaderHelper.displayImage(overtList.get(position).getFile().toString(),
				holder.iv_img);
		return convertView;
	}

	private class GridViewHolder {
		private ImageView iv_img;
		private TextView tv_name;
	}
	
	
	
}
