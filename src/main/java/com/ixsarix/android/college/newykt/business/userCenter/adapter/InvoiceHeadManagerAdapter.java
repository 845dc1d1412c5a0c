/*
 * Lists saved invoice headers with edit and delete actions. Each row shows the header name. For
 * opener type "1" it also shows the tax number and an organisation icon; any other type shows a
 * personal icon and hides the tax number. Edit and delete taps pass the invoice id to the
 * HeadManagerListener registered through setListener. The adapter only reports the tap and leaves
 * the editing or removal of the data to the listener.
 */
package com.ixsarix.android.college.newykt.business.userCenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.userCenter.entity.InvoiceInfo;

import java.util.List;

/**
 * 发票抬头管理
 */

public class InvoiceHeadManagerAdapter extends RecyclerView.Adapter<InvoiceHeadManagerAdapter.HeadManagerViewHolder> {

    private List<InvoiceInfo> invoices;
    private Context context;
    /**
     * Not set by the constructor; it is read only when a button is tapped, so setListener has to
     * be called before the user can tap edit or delete.
     */
    private HeadManagerListener listener;

    public InvoiceHeadManagerAdapter(Context context, List<InvoiceInfo> invoiceInfoList){
        this.context = context;
        this.invoices = invoiceInfoList;
    }

    @NonNull
    @Override
    public HeadManagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_head_manager, parent, false);
        return new HeadManagerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HeadManagerViewHolder holder, int position) {
        InvoiceInfo invoice = invoices.get(position);

        holder.invoiceTitleView.setText(invoice.getInvoiceTitle()); // 抬头名称
        String openerType = invoice.getOpenerType(); // 开票类型（1-企业单位 2-个人/非企业单位）
        // Comparing from the "1" literal means a null opener type takes the personal branch
        // instead of throwing.
        if ("1".equals(openerType)){
            // Both branches set visibility and icon explicitly, because a recycled holder may
            // still show the other type's state.
            holder.openerTypeView.setVisibility(View.VISIBLE);
            holder.openerTypeView.setText(invoice.getTaxNo());  // 企业税号
            holder.openerTypeIcon.setImageResource(R.drawable.new_icon_head_manager_org);
        }else{
            holder.openerTypeView.setVisibility(View.GONE);
            holder.openerTypeIcon.setImageResource(R.drawable.new_icon_head_manager_personal);
        }

        // The bound invoice is captured by the listener, and each bind replaces the listener, so a
        // recycled row reports the id of the item it currently shows.
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEdit(invoice.getInvoiceInfoId());
            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(invoice.getInvoiceInfoId());
            }
        });

    }

    /**
     * Replaces any earlier listener; rows already bound use the new one on their next tap because
     * they read the field at click time.
     */
    public void setListener(HeadManagerListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return invoices == null ? 0 : invoices.size();
    }

    /**
     * Caches the row's child views when the row is inflated so binding does no lookups.
     */
    public class HeadManagerViewHolder extends RecyclerView.ViewHolder{

        private TextView invoiceTitleView;  // 发票抬头名称
        private TextView openerTypeView; // 开票类型（1-企业单位 2-个人/非企业单位）
        private ImageView openerTypeIcon;
        private TextView editView;  // 编辑
        private TextView deleteView;    // 删除

        public HeadManagerViewHolder(View itemView) {
            super(itemView);

            invoiceTitleView = itemView.findViewById(R.id.tv_item_head_manager_invoiceTitle);
            openerTypeView = itemView.findViewById(R.id.tv_item_head_manager_openerType);
            editView = itemView.findViewById(R.id.tv_item_head_manager_edit);
            deleteView = itemView.findViewById(R.id.tv_item_head_manager_delete);
            openerTypeIcon = itemView.findViewById(R.id.iv_item_head_manager_openerType);
        }
    }

    /**
     * Both callbacks receive only the header's id, so the implementer must find the matching
     * InvoiceInfo itself if it needs more fields.
     */
    public interface HeadManagerListener{
        void onEdit(String invoiceInfoId);  // 编辑
        void onDelete(String invoiceInfoId);    // 删除
    }

}
