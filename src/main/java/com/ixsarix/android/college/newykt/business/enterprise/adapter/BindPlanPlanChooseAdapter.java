/*
 * Shows a list of PlanQRCode entries as selectable rows, each with the plan name and an icon whose
 * selected state mirrors the entry's check flag, where 1 means chosen. The adapter stores the
 * caller's list as given, so a tap that flips an entry's flag in place also changes that entry in
 * the caller's list. After each flip the entry goes to BindPlanPlanChooseListener, which lets the
 * owner track the current choice.
 */
package com.ixsarix.android.college.newykt.business.enterprise.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanQRCode;

import java.util.List;

public class BindPlanPlanChooseAdapter extends RecyclerView.Adapter<BindPlanPlanChooseAdapter.ViewHolder> {
    private Context mContext;
    private List<PlanQRCode> mData;
    /**
     * Invoked on every row tap without a null check, so a listener must be passed to the
     * constructor.
     */
    private BindPlanPlanChooseListener mBindPlanPlanChooseListener;

    public BindPlanPlanChooseAdapter(Context context, List<PlanQRCode> data, BindPlanPlanChooseListener bindPlanPlanChooseListener) {
        this.mContext = context;
        this.mData = data;
        this.mBindPlanPlanChooseListener = bindPlanPlanChooseListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.new_item_bind_plan_plan_choose, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PlanQRCode planQRCode = mData.get(position);
        holder.tv_item_bind_plan_plan_choose_name.setText(planQRCode.getPlanName());
        // Only a check value of exactly 1 shows as selected; 0 or any other value shows as
        // unselected.
        holder.iv_item_bind_plan_plan_choose.setSelected(1 == planQRCode.getCheck());
        holder.ll_item_bind_plan_plan_choose_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is set from the old flag before the flag is flipped: check 1 makes the
                // icon unselected and the flag 0, and any other value makes the icon selected and
                // the flag 1.
                holder.iv_item_bind_plan_plan_choose.setSelected(1 != planQRCode.getCheck());
                planQRCode.setCheck(1 == planQRCode.getCheck() ? 0 : 1);
                // The listener receives the entry after its flag has changed, so it sees the new
                // state.
                mBindPlanPlanChooseListener.check(planQRCode);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return null == mData ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_item_bind_plan_plan_choose_name;
        private ImageView iv_item_bind_plan_plan_choose;
        private LinearLayout ll_item_bind_plan_plan_choose_item;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tv_item_bind_plan_plan_choose_name = itemView.findViewById(R.id.tv_item_bind_plan_plan_choose_name);
            this.iv_item_bind_plan_plan_choose = itemView.findViewById(R.id.iv_item_bind_plan_plan_choose);
            this.ll_item_bind_plan_plan_choose_item = itemView.findViewById(R.id.ll_item_bind_plan_plan_choose_item);
        }
    }

    public interface BindPlanPlanChooseListener {
        void check(PlanQRCode planQRCode);
    }
}
