/*
 * Shows Tower records in rows from a caller-supplied layout, with two buttons per row whose clicks
 * go to MyListener. Each bind writes the type label from AppConstant.TowerTypeMap, the tower
 * number and the line name. It then attaches fresh listeners that carry the row's Tower and a type
 * code. Clicking the type "1" button starts QueXianMessageActivity with the tower's identifiers as
 * extras.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.QueXianMessageActivity;
import com.ixsarix.android.college.domain.Tower;
import com.ixsarix.android.college.utils.AppConstant;
import com.ixsarix.android.college.utils.StringUtil;

import java.util.List;

public class TowerListAdapter extends BaseAdapter {
	private List<Tower> list;
	private Context mContext;
	/**
	 * Layout id for rows; besides the three text views it must hold btn_exit and btn_photo.
	 */
	private int resource;
	
	public TowerListAdapter(List<Tower> list, Context context,int resource){
		super();
		this.list = list;
		this.mContext = context;
		this.resource = resource;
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
	public int getCount() {
		// A null list counts as no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if(convertView == null){
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(resource, null);
			hoder.tv_tower_name = (TextView)convertView.findViewById(R.id.tv_tower_name);
			hoder.tv_tower_no = (TextView)convertView.findViewById(R.id.tv_tower_no);
			hoder.tv_tower_line = (TextView)convertView.findViewById(R.id.tv_tower_line);
			hoder.btn_exit = (Button)convertView.findViewById(R.id.btn_exit);
			hoder.btn_photo = (Button)convertView.findViewById(R.id.btn_photo);
			convertView.setTag(hoder);
		}else{
			hoder = (ViewHoder) convertView.getTag();
		}
		
		Tower data = (Tower)list.get(position);
		
		String towerType = data.getTowerType().toString();
		
		// An empty type string clears the name view, so a recycled row does not keep a previous
		// label; a null type would already have thrown on the line above.
		if(!StringUtil.isEmpty(towerType))
			hoder.tv_tower_name.setText(AppConstant.TowerTypeMap.get(towerType));
		else
			hoder.tv_tower_name.setText("");
		hoder.tv_tower_no.setText("杆塔号："+data.getTowerNo());
		hoder.tv_tower_line.setText("所属路线："+data.getLineName());
		
		// Listeners are replaced on every bind because rows are recycled; keeping the old ones
		// would act on the tower that previously filled this row.
		hoder.btn_exit.setOnClickListener(new MyListener(data, "1"));
		hoder.btn_photo.setOnClickListener(new MyListener(data, "2"));
		
		return convertView;
	}
	
	/**
	 * 自定义事件监听器
	 */
	class MyListener implements View.OnClickListener{
		private Tower data;
		private String type;
		
		public MyListener(Tower data,String type){
			this.data = data;
			this.type = type;
		}
		
		@Override
		public void onClick(View v) {
			//1表示杆塔异常 2表示拍照采集
			if("1".equals(type)){
				// Extras carry the tower id as text, the content id, line ids and line name, plus
				// a fixed "type" of "2".
				Intent intent = new Intent(mContext, QueXianMessageActivity.class);
				intent.putExtra("towerId", data.getTowerId().toString());
				intent.putExtra("contentId", data.getContentId());
				intent.putExtra("lineIds", data.getLineIds());
				intent.putExtra("lineNames", data.getLineName());
				intent.putExtra("type", "2");
				mContext.startActivity(intent);
			}
		}
	}
	
	static class ViewHoder{
		TextView tv_tower_name;
		TextView tv_tower_no;
		TextView tv_tower_line;
		Button btn_exit;    //杆塔异常
		Button btn_photo;   //拍照采集
	}
}
