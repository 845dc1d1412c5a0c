/*
 * Feeds a grid with course names from an Exambean list. The list is stored in reverse order and
 * the grid is capped at eight cells. The constructor copies the entries into the adapter's own
 * list, so adding to or removing from the caller's list later does not change the grid.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.Exambean;

import java.util.ArrayList;
import java.util.List;

public class XySearchExamgridViewAdpater extends BaseAdapter {

	private Context mContext;
	/**
	 * The adapter's own list. It is never reassigned and is only appended to in the constructor,
	 * so getCount's null branch is not reached.
	 */
	private List<Exambean> exambeanList = new ArrayList<Exambean>();
	public XySearchExamgridViewAdpater(Context context,
			List<Exambean> exambeanList) {
		this.mContext = context;
		// Only non-empty lists are copied. Null or empty input leaves
		// the grid empty.
		if(exambeanList != null && exambeanList.size() > 0){
			Exambean bean = new Exambean();
			// Walks from the last index down to 0, so an input of [A, B, C] is stored as [C, B,
			// A].
			for(int i =exambeanList.size(); i > 0 ; i--){
				bean = exambeanList.get(i-1);
				this.exambeanList.add(bean);
			}
		}
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if(exambeanList == null){
			count = 0;
		}else if(exambeanList.size() > 8){
			count = 8;
		}else{
			count = exambeanList.size();
		}
		return count;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.xy_exam_gridview_item, null);  
            vhoder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(vhoder);  
        }else{  
            vhoder = (ViewHoder) convertView.getTag();  
        } 
  	   Typeface.createFromAsset(mContext.getAssets(), "Roadgeek2005Mittelschrift.ttf");  
  	   // position is below getCount, which never exceeds the list size, so the index is in range.
  	   vhoder.name.setText(exambeanList.get(position).getCourseName());
  	return convertView;
	
	}

	 static class ViewHoder {
		 TextView name;
		
	    }  
}
