/*
 * Renders the history of invoice applications. The status comes from the invoice number. An empty
 * number means the application is pending: blue text and a visible withdraw button. Otherwise the
 * invoice is issued: green text and no withdraw button. An invoice type of "1" shows the
 * electronic ordinary label, and any other value shows the special invoice label. The download
 * button shows only when a PDF URL exists. Withdraw and download taps go to the
 * InvoiceHistoryListener set through setListener, which must be in place before the first tap.
 */
package com.ixsarix.android.college.newykt.business.userCenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.userCenter.entity.Invoice;
import com.ixsarix.android.college.utils.DateUtils;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.List;

/**
 * 发票开票历史适配器
 */

public class InvoiceHistoryAdapter extends RecyclerView.Adapter<InvoiceHistoryAdapter.InvoiceHistoryViewHolder> {

    private List<Invoice> invoices;
    private Context context;
    /**
     * Assigned only by setListener and read on each tap, not at bind time.
     */
    private InvoiceHistoryListener listener;

    public InvoiceHistoryAdapter(Context context, List<Invoice> inv){
        this.context = context;
        this.invoices = inv;
    }

    @NonNull
    @Override
    public InvoiceHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.new_item_invoice_history, parent, false);
        return new InvoiceHistoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceHistoryViewHolder holder, int position) {

        Invoice invoice = invoices.get(position);
        holder.applyTimeView.setText(DateUtils.formatTime(invoice.getApplyTime()));  // 申请时间

        // 判断是否已开票
        if (StringUtils.isEmpty(invoice.getInvoiceNo())){  // 未开票
            holder.statusView.setText("申请中");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.color_3885FE));
            // The withdraw button's visibility is set in both branches so a recycled row from an
            // issued invoice does not hide it for a pending one.
            holder.rebackView.setVisibility(View.VISIBLE);
        }else{  // 已开票
            holder.statusView.setText("已开票");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.color_01BC66));
            holder.rebackView.setVisibility(View.GONE);
        }

        holder.titleView.setText(invoice.getInvoiceTitle()); // 发票抬头
        // Only the exact string "1" selects the ordinary label; null or any other value falls to
        // the special invoice label.
        holder.typeView.setText("1".equals(invoice.getInvoiceType()) ? "增值税电子普通发票" : "增值税专用发票");//发票类型（1-普通 2-专用）

        // The amount text comes from the shared amount formatter rather than raw concatenation.
        holder.amountView.setText(StringUtils.formatAmount(invoice.getAmount()));   // 发票金额

        // The listener is attached even for issued invoices; a GONE view receives no taps, so only
        // pending rows can trigger it.
        holder.rebackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The withdrawal is identified by invoice id only.
                listener.onRebackClick(invoice.getInvoiceId());
            }
        });

        // 如果invoicePdfUrl为空则不显示下载按钮
        holder.downloadView.setVisibility(StringUtils.isEmpty(invoice.getInvoicePdfUrl()) ? View.GONE : View.VISIBLE);
        // Like withdraw, this is wired on every bind but only reachable when the URL is non-empty
        // and the button is visible.
        holder.downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw PDF URL is handed over, and the listener decides how to fetch it.
                listener.onDownloadClick(invoice.getInvoicePdfUrl());    // 点击下载按钮
            }
        });
    }

    public void setListener(InvoiceHistoryListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return invoices == null ? 0 : invoices.size();
    }

    public class InvoiceHistoryViewHolder extends RecyclerView.ViewHolder{

        private TextView applyTimeView; // 申请时间
        private TextView statusView;    // 发票状态
        private TextView titleView; // 发票抬头
        private TextView typeView;  // 发票类型（1-普通 2-专用）
        private TextView amountView;    // 发票金额
        private TextView rebackView;    // 撤回按钮
        private TextView downloadView;  // 下载按钮


        public InvoiceHistoryViewHolder(View itemView) {
            super(itemView);
            applyTimeView = itemView.findViewById(R.id.tv_item_invoice_history_applyTime);
            statusView = itemView.findViewById(R.id.tv_item_invoice_history_invoiceStatus);
            titleView = itemView.findViewById(R.id.tv_item_invoice_history_invoiceTitle);
            typeView = itemView.findViewById(R.id.tv_item_invoice_history_invoiceType);
            amountView = itemView.findViewById(R.id.tv_item_invoice_history_amount);
            rebackView = itemView.findViewById(R.id.tv_item_invoice_history_reback);
            downloadView = itemView.findViewById(R.id.tv_item_invoice_history_download);
        }
    }

    public interface InvoiceHistoryListener{
        void onRebackClick(String id);  // 撤回点击
        void onDownloadClick(String url);   // 下载点击
    }

}
