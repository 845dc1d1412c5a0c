/*
 * A RecyclerView adapter that lists red packets. Each row shows the amount as a title, the
 * creation time as given, and a status image chosen from provideState. It only displays data and
 * has no click handling or selection state.
 */
package com.ixsarix.android.college.newykt.business.specialwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.RedPackageBean;

import java.util.List;

public class RedPackageAdapter extends RecyclerView.Adapter<RedPackageAdapter.RedPackageViewHolder> {
    private List<RedPackageBean> packages;
    private Context context;

    public RedPackageAdapter(Context context, List<RedPackageBean> packages) {
        this.context = context;
        this.packages = packages;
    }

    @Override
    public void onBindViewHolder(@NonNull RedPackageViewHolder holder, int position) {
        // %.2f rounds to two decimals using the default locale, so a cost of 5.5 becomes "5.50
        // 元红包".
        holder.titleText.setText(String.format("%.2f 元红包",packages.get(position).getRedPacketCost()));
        holder.timeText.setText(packages.get(position).getCreateTime());
        int provideState= packages.get(position).getProvideState();
        // A provideState of 1 selects hongb_list_yifa; every other value, including 0, selects
        // hongb_list_weifa.
        holder.statusIcon.setImageResource(1==provideState?R.drawable.hongb_list_yifa:R.drawable.hongb_list_weifa);
    }

    @NonNull
    @Override
    public RedPackageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.xy_red_package_list_item, parent, false);
        return new RedPackageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of throwing.
        return packages == null ? 0 : packages.size();
    }

    // ViewHolder类：存储和复用视图
    public class RedPackageViewHolder extends RecyclerView.ViewHolder {
        ImageView statusIcon;
        TextView timeText,titleText;

        public RedPackageViewHolder(View itemView) {
            super(itemView);
            statusIcon = itemView.findViewById(R.id.im_isget);
            timeText = itemView.findViewById(R.id.tv_time);
            titleText = itemView.findViewById(R.id.tv_title);
        }
    }
}
