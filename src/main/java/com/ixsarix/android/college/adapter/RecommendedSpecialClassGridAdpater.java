/*
 * Binds a list of RecommendspecialTrainingBean items to grid cells inflated from
 * small_class_gridview, showing each item's courseware name, join count and image. getView reuses
 * recycled cells through a GridViewHolder kept as the view tag, and attaches a fresh click
 * listener on every bind. A click reads the cached login object from AppCache. With none cached it
 * opens LoginActivity. With an isReal of "1" it opens XYkeJianActivity with the courseware id
 * under "courseid". Otherwise it opens AuthenDialogActivity.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.AuthenDialogActivity;
import com.ixsarix.android.college.activity.LoginActivity;
import com.ixsarix.android.college.activity.XYkeJianActivity;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.RecommendspecialTrainingBean;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ImageLoaderHelper;

import java.util.List;

public class RecommendedSpecialClassGridAdpater extends BaseAdapter {
	private Context context;
	private List<RecommendspecialTrainingBean> entrustInfoList;
	/**
	 * Overwritten from AppCache on every click, so it reflects the login cached at the latest tap
	 * rather than at construction.
	 */
	private  LoginInfo loginInfo;
	public RecommendedSpecialClassGridAdpater(Context context,List<RecommendspecialTrainingBean> entrustInfoList) {
		this.context = context;
		this.entrustInfoList = entrustInfoList;
	}

	@Override
	public int getCount() {
		// A null list yields an empty grid instead of failing.
		return entrustInfoList == null ? 0 : entrustInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean; getView reads the bean from entrustInfoList
		// by position instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridViewHolder holder;
		if (convertView == null) {
			holder = new GridViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.small_class_gridview, null);
			// The holder is tagged before its fields are filled; it is the same object, so the
			// views found below are still there when the cell is reused.
			convertView.setTag(holder);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_ec_name);
			holder.iv_img = (ImageView) convertView
					.findViewById(R.id.iv_ec_img);
			holder.course_injo=(TextView) convertView
					.findViewById(R.id.course_injo);
		}else{
			holder = (GridViewHolder) convertView.getTag();
		}
		//填充控件
		holder.tv_name.setText(entrustInfoList.get(position).getCoursewareName());
		// A null join count shows just "0" with no suffix; any other count gets the 人参加 suffix, so
		// 12 becomes "12人参加".
		holder.course_injo.setText(entrustInfoList.get(position).getJoinUser()==null?"0":entrustInfoList.get(position).getJoinUser()+"人参加");
		ImageLoaderHelper.displayImage(entrustInfoList.get(position).getFile().toString(), holder.iv_img);
		
		// The listener is replaced on each bind, so a recycled cell opens the item at its current
		// position rather than the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View v) {
				loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ",context);
				if (loginInfo == null) {
					context.startActivity(new Intent(context, LoginActivity.class));
				} else {
					// isReal must be exactly the string "1"; any other value, null included,
					// routes to the authentication dialog.
					if ("1".equals(loginInfo.getIsReal())){
						Log.i("JPush课件id",entrustInfoList.get(position).getCoursewareId());
						Intent intent = new Intent();
						intent.setClass(context, XYkeJianActivity.class);
						intent.putExtra("courseid",entrustInfoList.get(position).getCoursewareId() );
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, AuthenDialogActivity.class);
						context.startActivity(intent);
					}}
			}
		});
		return convertView;
	}

	private class GridViewHolder {
		private TextView tv_name;
		private ImageView iv_img;
		private TextView  course_injo;
	}
}
