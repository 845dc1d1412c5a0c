/*
 * Lists course categories, each row showing a KechengBean's name above a grid of its children,
 * which TypeGridviewAdapter fills. getView looks the category up by position, passes its children
 * list to a new grid adapter and sets the row title from the same category.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.ElecActivity;
import com.ixsarix.android.college.domain.KechengBean;
import com.ixsarix.android.college.domain.children;

import java.util.List;

public class QBKCFragmentAdpater extends BaseAdapter {

	private Context mContext;
	private int resource;
	private List<ElecActivity> mData;
	private List<children> kechengChaildList;
	private List<KechengBean> kechengPrentList;
	private int posttion;

	public QBKCFragmentAdpater(Context context, List<KechengBean> kechengPrentList) {
		mContext = context;
		this.kechengPrentList = kechengPrentList;
	}

	@Override
	public int getCount() {
		// An empty or null category list gives zero rows.
		return kechengPrentList == null ? 0 : kechengPrentList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the KechengBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * -1 until setSelectedPosition is called with a row index.
	 */
	private int selectedPosition = -1;// 选中的位置
	public void setSelectedPosition(int positionSelected) {
		selectedPosition = positionSelected;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Holds the position bound last, overwritten by each getView call.
		posttion = position;
		ViewHoder vhoder = null;
		if (vhoder == null) {
			vhoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.qbkc_listview_item, null);
			vhoder.tvCount = (TextView) convertView
					.findViewById(R.id.tv_qbke_listv_item);

			vhoder.gradview = (GridView) convertView
					.findViewById(R.id.xy_qbkc_service);
			// The children of this row's category become the data of its grid; the field keeps
			// only the list of the row bound last.
			kechengChaildList = kechengPrentList.get(position).getChildrenList();

			TypeGridviewAdapter typeGridviewAdapter = new TypeGridviewAdapter(
					mContext, kechengChaildList);
			vhoder.gradview.setAdapter(typeGridviewAdapter);

			convertView.setTag(vhoder);
		} else {
			vhoder = (ViewHoder) convertView.getTag();
		}
		// The title is set from the category at this position on every call.
		vhoder.tvCount.setText(kechengPrentList.get(position).getName());
		return convertView;
	}

	static class ViewHoder {
		TextView tvCount;
		GridView gradview;
	}
}
