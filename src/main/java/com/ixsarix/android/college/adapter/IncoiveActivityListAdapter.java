/*
 * Binds invoice-title entries to list rows, showing addressee, name, tax number, postcode, address
 * and a default marker, with select, set-default, delete and edit actions on each row. Selection
 * and default state live in the beans' selected and isDefault flags, and every change is followed
 * by notifyDataSetChanged so all rows redraw from those flags. The hosting context must be an
 * InvoiceActivityList: the adapter pushes the chosen bean to it, shows server messages through it
 * and starts the edit screen from it. Set-default and delete go to the server first, and the local
 * list changes only when the reply carries rs == 1.
 */
package com.ixsarix.android.college.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.InvoiceActivity;
import com.ixsarix.android.college.activity.InvoiceActivityList;
import com.ixsarix.android.college.dialog.CustomDialog;
import com.ixsarix.android.college.domain.IncoiveBean;
import com.ixsarix.android.college.netapi.XYLearningApi;
import com.ixsarix.android.college.utils.StringUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class IncoiveActivityListAdapter extends BaseAdapter{
	
	/**
	 * Held by reference, not copied, so the caller's list is changed directly when flags are reset
	 * or an entry is deleted.
	 */
	private List<IncoiveBean> incoiveBeanList;
	/**
	 * Cast to InvoiceActivityList in several listeners, so any other Context type throws
	 * ClassCastException on the first bind of a selected row or on a click.
	 */
	private Context mContext;
	// 为true时隐藏选择框
	private boolean isHome;


	public IncoiveActivityListAdapter(List<IncoiveBean> incoiveBeanList,
			Context mContext, boolean isHome) {
		super();
		this.incoiveBeanList = incoiveBeanList;
		this.mContext = mContext;
		this.isHome = isHome;
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself rather than the bean; callers that need the bean must index
		// incoiveBeanList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never reached with a null list.
		return incoiveBeanList == null ? 0 : incoiveBeanList.size();
	}

	@SuppressLint("ResourceAsColor") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHoder hoder;
		// Inflation and view lookups happen only for a new row; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LinearLayout.inflate(mContext,
					R.layout.invoice_list_item_, null);
			hoder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			hoder.tv_company_name = (TextView) convertView
					.findViewById(R.id.tv_company_name);
			hoder.tv_incoive_number = (TextView) convertView
					.findViewById(R.id.tv_incoive_number);
			hoder.tv_number = (TextView) convertView
					.findViewById(R.id.tv_number);
			hoder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			hoder.tv_is_default = (TextView) convertView
					.findViewById(R.id.tv_is_default);
			hoder.tv_delete = (TextView) convertView
					.findViewById(R.id.tv_delete);
			hoder.tv_editext = (TextView) convertView
					.findViewById(R.id.tv_editext);
			hoder.ll_is_selected = (LinearLayout) convertView.findViewById(R.id.ll_is_selected);
			hoder.iv_is_select = (ImageView) convertView.findViewById(R.id.iv_is_select);
			hoder.view = convertView.findViewById(R.id.view);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}

		hoder.tv_name.setText(incoiveBeanList.get(position).getAddressee());
		hoder.tv_company_name.setText(incoiveBeanList.get(position).getName());
		hoder.tv_incoive_number.setText(incoiveBeanList.get(position)
				.getTaxNumber());
		// An empty tax number hides both the number and the divider view, so rows without one
		// close up the gap.
		hoder.tv_incoive_number.setVisibility(StringUtil.isEmpty(incoiveBeanList.get(position).getTaxNumber())?View.GONE:View.VISIBLE);
		hoder.view.setVisibility(StringUtil.isEmpty(incoiveBeanList.get(position).getTaxNumber())?View.GONE:View.VISIBLE);
		hoder.tv_number.setText(incoiveBeanList.get(position).getPostCode());
		hoder.tv_address.setText(incoiveBeanList.get(position).getAddress());
		// Only isDefault == 1 counts as default; any other value, such as 0, shows the set-default
		// label in the grey colour.
		hoder.tv_is_default
				.setText(incoiveBeanList.get(position).getIsDefault() == 1 ? "[默认]"
						: "[设为默认]");
		hoder.tv_is_default.setTextColor(mContext.getResources().getColor(incoiveBeanList.get(position).getIsDefault() == 1 ? R.color.edg_XY_theme:R.color.color_999999));
		hoder.iv_is_select.setImageResource(incoiveBeanList.get(position).isSelected() ? R.drawable.btn_pre:R.drawable.btn_nor);
		// The selected bean is reported to the activity every time its row is bound, not only on a
		// click.
		if(incoiveBeanList.get(position).isSelected()){ 
			((InvoiceActivityList)mContext).setSelectedIncoiveBean(incoiveBeanList.get(position));// 选中加入bean
		}
		// With isHome true the selection box is hidden, so the row cannot be selected by tapping
		// it.
		hoder.ll_is_selected.setVisibility(isHome ? View.GONE:View.VISIBLE);
		// Listeners are reattached on every bind, so the captured final position always matches
		// the bean currently shown in a recycled row.
		hoder.ll_is_selected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing every flag before setting one leaves exactly one bean selected, e.g.
				// tapping row 2 when row 0 was selected moves the check icon to row 2.
				for(int i=0;i<incoiveBeanList.size();i++){
					incoiveBeanList.get(i).setSelected(false);
				}
				incoiveBeanList.get(position).setSelected(true);
				notifyDataSetChanged();
				((InvoiceActivityList)mContext).setSelectedIncoiveBean(incoiveBeanList.get(position));
			}
		});
		
		hoder.tv_is_default.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the marker of the row that is already default does nothing and sends no
				// request.
				if (incoiveBeanList.get(position).getIsDefault() != 1) {
					XYLearningApi.setDefaultInvoiceTitle("",incoiveBeanList.get(position).getInvoiceTitleId(), new TextHttpResponseHandler() {

								@Override
								public void onFailure(int statusCode, Header[] headers,
										String responseString, Throwable throwable) {
									
								}

								@Override
								public void onSuccess(int statusCode, Header[] headers,
										String responseString) {
									try {
										Map<String, Object> rsmap = XYLearningApi.setDefaultInvoiceTitleRsParse(responseString);
										// If "rs" is missing or is not an Integer, the cast
										// throws, the catch below prints the trace and no toast is
										// shown.
										int rs = (Integer) rsmap.get("rs");
										if (1 == rs) {
											((InvoiceActivityList)mContext).showToast(rsmap.get("msg").toString());
											// All beans are reset first, so after success exactly
											// one entry is default and it also becomes the
											// selected one.
											for(int i = 0;i<incoiveBeanList.size();i++){
												incoiveBeanList.get(i).setIsDefault(0);
												incoiveBeanList.get(i).setSelected(false);
											}
											incoiveBeanList.get(position).setIsDefault(1);
											incoiveBeanList.get(position).setSelected(true);
											notifyDataSetChanged(); 
										} else {
											((InvoiceActivityList)mContext).showToast(rsmap.get("msg").toString());
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
				}
			}
		});

		hoder.tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialog.confirm(mContext, "确定要删除吗？", "确定", "取消",
						new CustomDialog.OnConfirmListener() {

							@Override
							public void onConfirmListener() {
								// 执行服务器删除
								final IncoiveBean deleteBean = incoiveBeanList.get(position);
								// The bean is captured when the user confirms, and the remove
								// below goes by object rather than index, so the entry that was
								// confirmed is the one removed even if rows shifted while the
								// request ran.
								XYLearningApi.deleteInvoiceTitle("",deleteBean.getInvoiceTitleId(), new TextHttpResponseHandler() {

									@Override
									public void onFailure(int statusCode, Header[] headers,
											String responseString, Throwable throwable) {
										
									}

									@Override
									public void onSuccess(int statusCode, Header[] headers,
											String responseString) {
										try {
											Map<String, Object> rsmap = XYLearningApi.deleteInvoiceTitleRsParse(responseString);
											int rs = (Integer) rsmap.get("rs");
											if (1 == rs) {
											((InvoiceActivityList)mContext).showToast(rsmap.get("msg").toString());
											// The entry that was confirmed for deletion is
											// removed only after the server confirms the delete.
											incoiveBeanList.remove(deleteBean);
											notifyDataSetChanged(); 
										    } else {
										    	
										    	  ((InvoiceActivityList)mContext).showToast(rsmap.get("msg").toString());
										    }
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							
							}
						}, new CustomDialog.OnCancelsListener() {

							@Override
							public void onCancelListener() {
								
							}
						});
			}
		});

		hoder.tv_editext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转编辑页面
				Intent intent = new Intent();
				intent.setClass(mContext, InvoiceActivity.class);
				Bundle bundle = new Bundle();
				// The bean is cast to Serializable, so IncoiveBean must implement it or the cast
				// throws; the edit screen reads it under the key "invoicebean".
				bundle.putSerializable("invoicebean", (Serializable) incoiveBeanList.get(position));
				intent.putExtras(bundle);
				((InvoiceActivityList)mContext).startActivityForResult(intent, 1008);
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's subviews in the view tag so that rebinding a recycled row needs no
	 * findViewById calls.
	 */
	static class ViewHoder {
		TextView tv_name;
		TextView tv_company_name;
		TextView tv_incoive_number;
		TextView tv_number;
		TextView tv_address;
		TextView tv_is_default;
		TextView tv_delete;
		TextView tv_editext;
		View view;
		LinearLayout ll_is_selected;
		ImageView iv_is_select;
	}
}
