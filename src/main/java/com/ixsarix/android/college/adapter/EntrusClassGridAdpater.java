/*
 * Fills a grid with each EntrustList entry's name and image from the list passed in, reusing
 * recycled cells through a GridViewHolder kept in the cell's tag.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.EntrustList;
import com.ixsarix.android.college.utils.ImageLoaderHelper;

import java.util.List;

public class EntrusClassGridAdpater extends BaseAdapter{
	private List<EntrustList> entrustInfoList;
	private Context context;

	public EntrusClassGridAdpater(Context context,List<EntrustList> entrustInfoList){
		this.context = context;
		this.entrustInfoList = entrustInfoList;
	}

	@Override
	public int getCount() {
		// A null list reads as empty; getItem and getItemId both return the position itself, not
		// the list element.
		return entrustInfoList == null ? 0 : entrustInfoList.size();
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
		GridViewHolder holder ;
		if(convertView==null){
			holder = new GridViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.entrus_class_gridview, null);
			// Tagging before the lookups works because the same holder object is filled right
			// after.
			convertView.setTag(holder);
			holder.tv_name =(TextView) convertView.findViewById(R.id.tv_ec_name);
			holder.iv_img =(ImageView) convertView.findViewById(R.id.iv_ec_img);
		}else{
			holder = (GridViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(entrustInfoList.get(position).getName());
		// Runs on every bind, recycled cells included, so a reused cell is given the image of its
		// new position; the file value is passed in string form.
		ImageLoaderHelper.displayImage(entrustInfoList.get(position).getFile().toString(), holder.iv_img);
		return convertView;
	}
	private class GridViewHolder{
		private TextView tv_name;
		private ImageView iv_img;
	}
}
