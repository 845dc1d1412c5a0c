/*
 * Binds each ServiceItem's name into tv_service_name of item_service_item; OldListAdapter does the
 * inflation, row reuse and counting.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.ServiceItem;
import java.util.List;

/**
 * The service items of one service class.
 */
public class ServiceItemAdapter extends OldListAdapter<ServiceItem> {

	public ServiceItemAdapter(List<ServiceItem> list, Context context) {
		super(context, list, R.layout.item_service_item);
	}

	@Override
	protected void bind(View row, ServiceItem item, int position) {
		// Looked up on every bind, since OldListAdapter keeps no view holder.
		TextView tvName = (TextView) row.findViewById(R.id.tv_service_name);
		tvName.setText(item.getName());
	}
}
