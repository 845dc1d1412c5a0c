/*
 * Binds invoice-title records to rows that show the addressee, name, tax number, postcode and
 * address, along with a default label and a selection mark. Only one record can be selected at a
 * time. Tapping a row's selection area clears every record's flag, marks the tapped one, redraws
 * the list and hands that record to the hosting InvoiceActivityList, which the Context is cast to.
 * Making a record the default, or deleting it, first calls the server, and the list changes only
 * after that call succeeds. Editing opens InvoiceActivity with the record and waits for a result.
 * The list passed in is changed in place, so the caller sees every change.
 */
package com.ixsarix.android.college.newykt.business.specialwork.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.InvoiceActivity;
import com.ixsarix.android.college.activity.InvoiceActivityList;
import com.ixsarix.android.college.dialog.CustomDialog;
import com.ixsarix.android.college.domain.IncoiveBean;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktApiFactory;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.utils.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发票列表的adpater
 */
public class IncoiveRecyclerAdapter extends RecyclerView.Adapter<IncoiveRecyclerAdapter.ViewHolder> {
    /**
     * Must be an InvoiceActivityList, because the bind and click code casts it to that activity to
     * report the selection and start the edit screen.
     */
    private Context mContext;
    /**
     * Kept as passed in, not copied. The select, default and delete handlers change it directly.
     */
    private List<IncoiveBean> incoiveBeanList;
    /**
     * When true, the selection area is hidden, so rows cannot be picked and nothing is reported
     * through that click.
     */
    private boolean isHome;
    /**
     * One API client per adapter, shared by the default and delete requests.
     */
    private YktApi api = YktApiFactory.get();

    public IncoiveRecyclerAdapter(List<IncoiveBean> incoiveBeanList, Context mContext,boolean isHome) {
        this.incoiveBeanList = incoiveBeanList;
        this.mContext = mContext;
        this.isHome=isHome;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.invoice_list_item_, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.tv_name.setText(incoiveBeanList.get(position).getAddressee());
        holder.tv_company_name.setText(incoiveBeanList.get(position).getName());
        holder.tv_incoive_number.setText(incoiveBeanList.get(position).getTaxNumber());
        // The tax number and the divider (holder.view) are hidden together when the tax number is
        // empty, so the divider only appears next to a number.
        holder.tv_incoive_number.setVisibility(StringUtil.isEmpty(incoiveBeanList.get(position).getTaxNumber())?View.GONE:View.VISIBLE);
        holder.view.setVisibility(StringUtil.isEmpty(incoiveBeanList.get(position).getTaxNumber())?View.GONE:View.VISIBLE);
        holder.tv_number.setText(incoiveBeanList.get(position).getPostCode());
        holder.tv_address.setText(incoiveBeanList.get(position).getAddress());
        // Only isDefault == 1 counts as default. Any other value shows the set-as-default label in
        // the grey color_999999 instead of the theme color.
        holder.tv_is_default.setText( incoiveBeanList.get(position).getIsDefault()==1?"[默认]":"[设为默认]");
        holder.tv_is_default.setTextColor(incoiveBeanList.get(position).getIsDefault()==1?mContext.getResources().getColor(R.color.edg_XY_theme):mContext.getResources().getColor(R.color.color_999999));
        holder.iv_is_select.setImageResource(incoiveBeanList.get(position).isSelected()?R.drawable.btn_pre:R.drawable.btn_nor);
        // Binding a selected record reports it to the activity again. After any
        // notifyDataSetChanged, the rebound selected row therefore refreshes the activity's
        // choice, including a selection that was already set in the data.
        if (incoiveBeanList.get(position).isSelected()){
            ((InvoiceActivityList) mContext).setSelectedIncoiveBean(incoiveBeanList.get(position));
        }
        holder.ll_is_selected.setVisibility(isHome?View.GONE:View.VISIBLE);

        holder.ll_is_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing every flag before setting one keeps at most one record selected.
                for (int i=0;i<incoiveBeanList.size();i++){
                    incoiveBeanList.get(i).setSelected(false);
                }
                incoiveBeanList.get(position).setSelected(true);
                // Redraws every row so the previously selected row's image switches back to
                // btn_nor.
                notifyDataSetChanged();
                ((InvoiceActivityList) mContext).setSelectedIncoiveBean(incoiveBeanList.get(position));
            }
        });
        holder.tv_is_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the label of a record that is already the default sends no request.
                if (incoiveBeanList.get(position).getIsDefault()!=1) {
                    // Sends only this record's invoiceTitleId. The list is touched only in
                    // onSuccess, so a failed call leaves every row as it was.
                    RxUtil.subscribeWithLife(api.saveDefaultInvoiceTitle(incoiveBeanList.get(position).getInvoiceTitleId()), mContext, new HttpCallBack<ResponseResult>() {
                        @Override
                        public void onSuccess(ResponseResult result) {
                            // Resets every record so the new default ends up as both the only
                            // default and the only selection.
                            for (int j = 0; j < incoiveBeanList.size(); j++) {
                                incoiveBeanList.get(j).setIsDefault(0);
                                incoiveBeanList.get(j).setSelected(false);
                            }
                            incoiveBeanList.get(position).setIsDefault(1);
                            incoiveBeanList.get(position).setSelected(true);
                            // The rebind of the new default row also reports it to the activity
                            // through onBindViewHolder, because it is now selected.
                            notifyDataSetChanged();
                        }

                    });
                }

            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.confirm(mContext, "确定要删除吗？", "确定", "取消", new CustomDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmListener() {
                        // The request body is a map holding the single key invoiceTitleId.
                        Map map=new HashMap();
                        // The record is taken before the request, so onSuccess removes that object
                        // with remove(Object) rather than whatever now sits at the index.
                        final IncoiveBean deleteBean = incoiveBeanList.get(position);
                        map.put("invoiceTitleId",deleteBean.getInvoiceTitleId());
                        RxUtil.subscribeWithLife(api.delInvoiceTitle(map), mContext, new HttpCallBack<ResponseResult>() {
                            @Override
                            public void onSuccess(ResponseResult result) {
                                incoiveBeanList.remove(deleteBean);
                                notifyDataSetChanged();
                            }
                        });
                    }
                }, new CustomDialog.OnCancelsListener() {
                    // Cancelling only closes the dialog and sends no request.
                    @Override
                    public void onCancelListener() {

                    }
                });
            }
        });
        holder.tv_editext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1008 goes through the activity, so the edit result returns to
                // InvoiceActivityList.
                Intent intent=new Intent();
                intent.setClass(mContext, InvoiceActivity.class);
                Bundle bundle=new Bundle();
                // The cast requires IncoiveBean to implement Serializable; otherwise this click
                // throws ClassCastException.
                bundle.putSerializable("invoicebean", (Serializable) incoiveBeanList.get(position));
                intent.putExtras(bundle);
                ((InvoiceActivityList) mContext).startActivityForResult(intent,1008);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return incoiveBeanList == null ? 0 : incoiveBeanList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_company_name;
        TextView tv_incoive_number;
        TextView tv_number;
        TextView tv_address;
        TextView tv_is_default;
        TextView tv_delete;
        TextView tv_editext;
        LinearLayout ll_is_selected;
        ImageView iv_is_select;
        /**
         * Divider that is shown or hidden together with the tax number.
         */
        View view;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_company_name=itemView.findViewById(R.id.tv_company_name);
            tv_incoive_number=itemView.findViewById(R.id.tv_incoive_number);
            tv_number=itemView.findViewById(R.id.tv_number);
            tv_address=itemView.findViewById(R.id.tv_address);
            tv_is_default=itemView.findViewById(R.id.tv_is_default);
            tv_delete=itemView.findViewById(R.id.tv_delete);
            tv_editext=itemView.findViewById(R.id.tv_editext);
            ll_is_selected=itemView.findViewById(R.id.ll_is_selected);
            iv_is_select=itemView.findViewById(R.id.iv_is_select);
            view=itemView.findViewById(R.id.view);
        }

    }


}
