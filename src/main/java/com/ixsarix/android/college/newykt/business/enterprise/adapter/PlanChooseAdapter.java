/*
 * Multi-select RecyclerView adapter that toggles the check field on each PlanQRCode in place. A
 * tap flips the row's icon directly without a rebind, updates the plan object and passes that same
 * object to PlanCheckListener. Binding shows the stored check value, so a recycled row reflects
 * each plan's current state.
 */
package com.ixsarix.android.college.newykt.business.enterprise.adapter;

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
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanQRCode;

import java.util.List;

public class PlanChooseAdapter extends RecyclerView.Adapter<PlanChooseAdapter.PlanChooseViewHolder> {

    private Context context;

    private List<PlanQRCode> plans;

    private PlanCheckListener listener;

    public PlanChooseAdapter(Context context, List<PlanQRCode> plans, PlanCheckListener listener) {
        this.context = context;
        this.plans = plans;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final PlanChooseViewHolder holder, int position) {
        final PlanQRCode plan = plans.get(position);
        holder.nameText.setText(plan.getPlanName());
        // Drawing from the stored check keeps recycled rows consistent with the data.
        holder.checkIcon.setSelected(1 == plan.getCheck()); //1 选中
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is set from the old value before the flip. For example, a check of 0
                // selects the icon and stores 1. Any value other than 1 becomes 1, and 1 becomes
                // 0.
                holder.checkIcon.setSelected(1 != plan.getCheck());
                plan.setCheck(1 != plan.getCheck() ? 1 : 0);
                listener.onPlanChecked(plan);
            }
        });
    }

    @NonNull
    @Override
    public PlanChooseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.new_item_bind_plan_plan_choose, parent, false);
        return new PlanChooseViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return null == plans ? 0 : plans.size();
    }

    public class PlanChooseViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        private ImageView checkIcon;

        private LinearLayout itemLayout;

        public PlanChooseViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_item_bind_plan_plan_choose_name);
            checkIcon = itemView.findViewById(R.id.iv_item_bind_plan_plan_choose);
            itemLayout = itemView.findViewById(R.id.ll_item_bind_plan_plan_choose_item);
        }
    }

    /**
     * Implemented by the host, which receives the plan after its check value has changed.
     */
    public interface PlanCheckListener {
        void onPlanChecked(PlanQRCode plan);
    }
}
