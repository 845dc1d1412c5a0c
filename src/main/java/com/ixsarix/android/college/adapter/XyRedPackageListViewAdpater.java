/*
 * Lists red packets, one row per RedPackageBean. Each row shows the packet's cost followed by
 * "元红包", its creation time, and an icon chosen from its provide state.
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
import com.ixsarix.android.college.domain.RedPackageBean;

import java.util.List;

/**
 * 红包
 */
public class XyRedPackageListViewAdpater extends BaseAdapter {
	
	private Context mContext;
	private List<RedPackageBean> redPackageBeanList ;
	public XyRedPackageListViewAdpater(Context context,
			List<RedPackageBean> redPackageBeanList) {
		this.mContext = context;
		this.redPackageBeanList = redPackageBeanList;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return redPackageBeanList == null ? 0 : redPackageBeanList.size();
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
	
		 ViewHoder vhoder = null;
   	  if (vhoder==null){ 
             vhoder = new ViewHoder();  
             //根据自定的Item布局加载布局
             convertView = LayoutInflater.from(mContext).inflate(R.layout.xy_red_package_list_item, null);  
             vhoder.im_isget = (ImageView) convertView.findViewById(R.id.im_isget);
             vhoder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
             vhoder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
             convertView.setTag(vhoder);  
         }else{  
             vhoder = (ViewHoder) convertView.getTag();  
         }       		   
   	   // This is string concatenation, so a cost that prints as 5 is shown as "5元红包".
   	   vhoder.tv_title.setText(redPackageBeanList.get(position).getRedPacketCost()+"元红包");
   	   // The creation time is shown exactly as the bean returns it; nothing here formats it.
   	   vhoder.tv_time.setText(redPackageBeanList.get(position).getCreateTime()); 
   	   // Only a provide state of exactly 1 selects hongb_list_yifa. Any other value, such as 0 or
   	   // 2, selects hongb_list_weifa.
   	   vhoder.im_isget.setImageResource((redPackageBeanList.get(position).getProvideState() ==1)?R.drawable.hongb_list_yifa:R.drawable.hongb_list_weifa);
   	   return convertView ;
	}
    static class ViewHoder {
    	TextView tv_time;
    	TextView tv_title;
        ImageView im_isget;
    }  

}
