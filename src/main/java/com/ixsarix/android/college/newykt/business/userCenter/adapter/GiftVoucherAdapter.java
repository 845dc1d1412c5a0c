/*
 * Shows gift vouchers as RecyclerView rows with a name, a content line and a label that reads
 * pending or redeemed. The rows are built from the parent's context, and only the voucher list is
 * stored. The list is held by reference, so changes from the caller appear once the adapter is
 * notified.
 */
package com.ixsarix.android.college.newykt.business.userCenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.userCenter.activity.CCGiftVoucherActivity;
import com.ixsarix.android.college.newykt.business.userCenter.entity.CCGiftVoucher;

import java.util.List;

public class GiftVoucherAdapter extends RecyclerView.Adapter<GiftVoucherAdapter.GiftVoucherViewHolder> {

    private List<CCGiftVoucher> vouchers;

    public GiftVoucherAdapter(CCGiftVoucherActivity activity, List<CCGiftVoucher> vouchers) {
        this.vouchers = vouchers;
    }

    @NonNull
    @Override
    public GiftVoucherViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gift_voucher, viewGroup, false);
        return new GiftVoucherViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull GiftVoucherViewHolder giftVoucherViewHolder, int i) {
        CCGiftVoucher data = vouchers.get(i);
        // A null name or content is shown as empty text.
        giftVoucherViewHolder.nameView.setText(data.getName() == null ? "" : data.getName());
        giftVoucherViewHolder.titleView.setText(data.getContent() == null ? "" : data.getContent());
        // The pending label is written first on every bind so a recycled row that showed a
        // redeemed voucher is reset; only status 1 replaces it with the redeemed label.
        giftVoucherViewHolder.subtitleView.setText("待兑换");
        if (data.getStatus() == 1) {// 已兑换
            giftVoucherViewHolder.subtitleView.setText("已兑换");
        }

    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    /**
     * Static, so the holder keeps no reference to the adapter instance.
     */
    static class GiftVoucherViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView titleView;
        TextView subtitleView;

        GiftVoucherViewHolder(@NonNull View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.name);
            titleView = (TextView) view.findViewById(R.id.title);
            subtitleView = (TextView) view.findViewById(R.id.subtitle);
        }
    }
}
