/*
 * Shows invoiceable payment records as rows that can be checked. The selection is stored on each
 * InvoiceDetail through its check field: 1 means selected and anything else means not selected.
 * The state therefore survives recycling, and the host can total amounts by walking the same list.
 * Tapping a row flips the flag, updates the tick at once and then calls addAllAmount so the host
 * recomputes the total. The listener comes in through the constructor, so it is present from the
 * first bind.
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
import com.ixsarix.android.college.newykt.business.userCenter.entity.InvoiceDetail;
import com.ixsarix.android.college.utils.DateUtils;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.List;

/**
 * 发票开票列表适配器
 */

public class InvoiceListAdapter extends RecyclerView.Adapter<InvoiceListAdapter.InvoiceListViewHolder> {

    private List<InvoiceDetail> details;
    private Context context;
    private InvoiceListListener listener;

    public InvoiceListAdapter(Context context, List<InvoiceDetail> cids, InvoiceListListener listener){
        this.context = context;
        // Held by reference; the check flags toggled here are written into these same objects,
        // which the caller reads back.
        this.details = cids;
        this.listener = listener;
    }

    @NonNull
    @Override
    public InvoiceListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_invoice_list, parent, false);
        return new InvoiceListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceListViewHolder holder, int position) {

        InvoiceDetail detail = details.get(position);

        holder.objectNameView.setText(detail.getObjectName());  // 名称
        holder.payTimeView.setText(DateUtils.formatTime(detail.getPayTime()));    // 支付时间
        holder.amountView.setText(StringUtils.formatAmount(detail.getInvoiceAmount()));    // 开票金额

        // 选择状态
        holder.checkView.setSelected(1 == detail.getCheck());   // 被选中的颜色

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle maps 1 to 0 and every other value to 1, so 0 becomes 1 and an
                // unexpected 2 also becomes 1.
                detail.setCheck(1 == detail.getCheck() ? 0 : 1);
                // The tick is updated directly on the holder, so no notify call or rebind is
                // needed for the visual change.
                holder.checkView.setSelected(1 == detail.getCheck());
                // Called after the flag changes, so the host's total already includes this tap.
                listener.addAllAmount();    // 点击后改变状态，计算总金额
            }
        });

    }

    @Override
    public int getItemCount() {
        return details == null ? 0 : details.size();
    }

    public class InvoiceListViewHolder extends RecyclerView.ViewHolder{

        private TextView objectNameView;    // 名称
        private TextView payTimeView;   // 支付时间
        private TextView amountView;    // 金额
        private ImageView checkView;    // 选择对钩
        /**
         * Hides RecyclerView.ViewHolder.itemView, so holder.itemView in onBindViewHolder is this
         * inner LinearLayout and taps are caught only inside it, not on the whole row root.
         */
        private LinearLayout itemView;  // 选择框

        public InvoiceListViewHolder(View itemView) {
            super(itemView);

            objectNameView = itemView.findViewById(R.id.tv_item_invoice_list_objectName);
            payTimeView = itemView.findViewById(R.id.tv_item_invoice_list_payTime);
            amountView = itemView.findViewById(R.id.tv_item_invoice_list_invoiceAmount);
            checkView = itemView.findViewById(R.id.iv_item_invoice_list_check);
            // The explicit this is needed because the constructor parameter has the same name;
            // without it the field would stay null.
            this.itemView = itemView.findViewById(R.id.ll_item_invoice_list_item);

        }
    }

    /**
     * 计算总金额
     */
    public interface InvoiceListListener {
        void addAllAmount();
    }

}
