/*
 * RecyclerView adapter for plans bound through a QR code. Each row shows the plan name, cost,
 * chosen work unit and a company tip, and sends user actions to a BindPlanListener. The adapter
 * holds the caller's list by reference, so removing a row changes that list directly and the host
 * is told through delete. The apply-all button is active only when the row already has a work unit
 * name. Choosing a company hands the plan and its bind-time position to the host.
 */
package com.ixsarix.android.college.newykt.business.enterprise.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanQRCode;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.List;

public class BindPlanListAdapter extends RecyclerView.Adapter<BindPlanListAdapter.BindPlanViewHolder> {

    private Context context;

    /**
     * The caller's list, not a copy. The remove action deletes from it directly.
     */
    private List<PlanQRCode> plans;

    private BindPlanListener listener;

    public BindPlanListAdapter(Context context, List<PlanQRCode> plans, BindPlanListener listener) {
        this.context = context;
        this.plans = plans;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final BindPlanViewHolder holder, final int position) {
        final PlanQRCode plan = plans.get(position);
        holder.planNameText.setText(plan.getPlanName());
        // The cost row is hidden only when the cost is exactly 0.0. A cost of 99.5, for example,
        // shows "￥" followed by the formatDecimal output.
        holder.planCostLayout.setVisibility(0.0d == plan.getPlanCost() ? View.GONE : View.VISIBLE);
        holder.planCostText.setText("￥" + StringUtils.formatDecimal(plan.getPlanCost()));
        // An empty work unit name shows blank text in the default typeface, and a set name shows
        // in bold. Both branches reset the typeface because holders are recycled.
        if (StringUtils.isEmpty(plan.getWorkUnitName())) {
            holder.workUnitNameText.setText("");
            holder.workUnitNameText.setTypeface(Typeface.DEFAULT);
        } else {
            holder.workUnitNameText.setText(plan.getWorkUnitName());
            holder.workUnitNameText.setTypeface(Typeface.DEFAULT_BOLD);
        }
        holder.tipText.setVisibility(1 == plan.getCompanyTip() ? View.VISIBLE : View.GONE); //0 否 1 是

        // A plan with no join time can be removed. Tapping it resets the plan's check and work
        // unit fields first, so the object passed to delete carries those cleared values. A joined
        // plan shows "已参与" with a listener that does nothing. That listener replaces any remove
        // listener left on a recycled holder.
        if (StringUtils.isEmpty(plan.getJoinTime())) {
            holder.removeOrJoinText.setText("移除计划");
            holder.removeOrJoinText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    plan.setCheck(0);
                    plan.setWorkUnitId("");
                    plan.setWorkUnitName("");
                    // Removes by the position captured at bind time. The full notifyDataSetChanged
                    // then rebinds every row with fresh positions.
                    plans.remove(position);
                    listener.delete(plan);
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.removeOrJoinText.setText("已参与");
            holder.removeOrJoinText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        // Without a work unit the button gets the faded background and a no-op listener, which
        // overrides an active listener from a recycled holder. With a work unit it sends that name
        // and id to applyAll.
        if (StringUtils.isEmpty(plan.getWorkUnitName())) {
            holder.applyAllButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_2_alpha_50);
            holder.applyAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } else {
            holder.applyAllButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_2);
            holder.applyAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.applyAll(plan.getWorkUnitName(), plan.getWorkUnitId());
                }
            });
        }

        holder.companyChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at bind time, not the holder's current adapter
                // position.
                listener.companyChoose(plan, position);
            }
        });

    }

    @NonNull
    @Override
    public BindPlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.new_item_bind_plan_list, parent, false);
        return new BindPlanViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == plans ? 0 : plans.size();
    }

    public class BindPlanViewHolder extends RecyclerView.ViewHolder {

        private TextView planNameText;

        private TextView planCostText;

        private TextView workUnitNameText;

        private TextView tipText;

        private TextView removeOrJoinText;

        private TextView applyAllButton;

        private LinearLayout companyChooseLayout;

        private LinearLayout planCostLayout;

        public BindPlanViewHolder(View itemView) {
            super(itemView);

            planNameText = itemView.findViewById(R.id.tv_item_bind_plan_list_planName);
            planCostText = itemView.findViewById(R.id.tv_item_bind_plan_list_planCost);
            workUnitNameText = itemView.findViewById(R.id.tv_item_bind_plan_list_workUnitName);
            tipText = itemView.findViewById(R.id.tv_item_bind_plan_list_tip);
            removeOrJoinText = itemView.findViewById(R.id.tv_item_bind_plan_list_remove_or_join);
            applyAllButton = itemView.findViewById(R.id.tv_item_bind_plan_list_apply_allPlan);
            companyChooseLayout = itemView.findViewById(R.id.ll_item_bind_plan_list_company_choose);

            planCostLayout = itemView.findViewById(R.id.ll_item_bind_plan_list_planCost);
        }
    }

    /**
     * Implemented by the host screen, which receives every row action.
     */
    public interface BindPlanListener {
        void applyAll(String workUnitName, String workUnitId);

        void companyChoose(PlanQRCode plan, int position);

        void delete(PlanQRCode plan);
    }
}
