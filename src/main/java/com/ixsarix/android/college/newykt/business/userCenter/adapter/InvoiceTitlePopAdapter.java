/*
 * Lists invoice headers so the user can pick one or open one for editing. Rows are displayed the
 * same way as in the header manager: the name, plus the tax number and an organisation icon when
 * the opener type is "1", or a personal icon otherwise. Tapping the row reports onSelect, and
 * tapping the right-hand icon reports onEdit. Both pass the whole InvoiceInfo rather than an id.
 * The listener comes from setListener and has to be set before any tap.
 */
package com.ixsarix.android.college.newykt.business.userCenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.userCenter.entity.InvoiceInfo;

import java.util.List;

/**
 * 开票抬头列表适配器
 */

public class InvoiceTitlePopAdapter extends RecyclerView.Adapter<InvoiceTitlePopAdapter.InvoiceTitlePopViewHolder> {

    private Context context;
    private List<InvoiceInfo> invoices;

    /**
     * Read at tap time, not at bind time, so setting it later affects rows that are already bound.
     */
    private InvoiceTitlePopListener listener;

    public InvoiceTitlePopAdapter(Context context, List<InvoiceInfo> invoices){
        this.context = context;
        this.invoices = invoices;
    }

    @NonNull
    @Override
    public InvoiceTitlePopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_invoice_title_pop, parent, false);
        return new InvoiceTitlePopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceTitlePopViewHolder holder, int position) {
        InvoiceInfo invoice = invoices.get(position);

        holder.invoiceTitleView.setText(invoice.getInvoiceTitle()); // 抬头名称
        String openerType = invoice.getOpenerType(); // 开票类型（1-企业单位 2-个人/非企业单位）
        // A null opener type fails this comparison safely and takes the personal branch.
        if ("1".equals(openerType)){
            // Visibility and icon are set in both branches because holders are recycled between
            // organisation and personal headers.
            holder.openerTypeView.setVisibility(View.VISIBLE);
            holder.openerTypeView.setText(invoice.getTaxNo());  // 企业税号
            holder.openerTypeIcon.setImageResource(R.drawable.new_icon_head_manager_org);
        }else{
            holder.openerTypeView.setVisibility(View.GONE);
            holder.openerTypeIcon.setImageResource(R.drawable.new_icon_head_manager_personal);
        }

        holder.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full InvoiceInfo is passed, so the listener can prefill an edit form without
                // looking the header up again.
                listener.onEdit(invoice);
            }
        });

        // holder.itemView here is the holder's own LinearLayout field, not the base ViewHolder
        // root, so selection taps register only within that layout.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelect(invoice);
            }
        });

    }

    public void setListener(InvoiceTitlePopListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return invoices == null ? 0 : invoices.size();
    }

    public class InvoiceTitlePopViewHolder extends RecyclerView.ViewHolder{

        private TextView invoiceTitleView;  // 发票抬头名称
        private TextView openerTypeView; // 开票类型（1-企业单位 2-个人/非企业单位）
        private ImageView openerTypeIcon;
        private ImageView rightIcon;    // 编辑按钮
        /**
         * Hides the inherited itemView; code that needs the row root view must reach it through
         * the base class.
         */
        private LinearLayout itemView;  // item

        public InvoiceTitlePopViewHolder(View itemView) {
            super(itemView);
            invoiceTitleView = itemView.findViewById(R.id.tv_item_invoice_title_pop_invoiceTitle);
            openerTypeView = itemView.findViewById(R.id.tv_item_invoice_title_pop_openerType);
            rightIcon = itemView.findViewById(R.id.iv_item_invoice_title_pop_right);
            openerTypeIcon = itemView.findViewById(R.id.iv_item_invoice_title_pop_openerType);
            // The explicit this assigns the field instead of the same-named constructor parameter.
            this.itemView = itemView.findViewById(R.id.ll_invoice_title_pop_item);
        }
    }

    public interface InvoiceTitlePopListener{
        void onSelect(InvoiceInfo invoice);  // 点击item选择抬头
        void onEdit(InvoiceInfo invoice);    // 点击编辑抬头信息
    }

}
