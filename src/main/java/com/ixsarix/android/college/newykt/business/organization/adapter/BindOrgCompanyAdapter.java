/*
 * Binds a list of PlanUnit items to rows that show each unit's name and a selection marker, with
 * at most one row selected through the public selectedPosition field. A click on a row stores its
 * position and redraws every row, so the marker moves from the old row to the new one. The
 * enclosing popup reads and resets selectedPosition to learn the choice.
 */
package com.ixsarix.android.college.newykt.business.organization.adapter;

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
import com.ixsarix.android.college.newykt.business.organization.entity.PlanUnit;

import java.util.List;

public class BindOrgCompanyAdapter extends RecyclerView.Adapter<BindOrgCompanyAdapter.CompanyViewHolder> {

    private Context context;
    private List<PlanUnit> units;

    public BindOrgCompanyAdapter(Context context, List<PlanUnit> units) {
        this.context = context;
        this.units = units;
    }

    @Override
    public void onBindViewHolder(@NonNull CompanyViewHolder holder, final int position) {
        holder.nameView.setText(units.get(position).getUnitName());

        // The selected state drives the marker image, and every row whose position differs from
        // selectedPosition is deselected, which is how the old choice clears.
        holder.chooseView.setSelected(selectedPosition == position);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the row that is already selected does nothing, so a choice cannot be
                // undone by tapping it again.
                if (selectedPosition == position) {
                    return;
                }
                selectedPosition = position;
                // A full refresh is needed because two rows change: the newly chosen one and the
                // one selected before.
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public CompanyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_bind_org_company, parent, false);
        return new CompanyViewHolder(view);
    }

    /**
     * -1 means no row is selected; other values index into the list given to the constructor.
     */
    public int selectedPosition = -1;

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return units == null ? 0 : units.size();
    }

    public class CompanyViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView chooseView;
        private LinearLayout itemLayout;

        public CompanyViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_item_bind_org_company_name);
            this.chooseView = (ImageView) itemView.findViewById(R.id.iv_item_bind_org_company_choose);
            this.itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_bind_org_company_item);
        }
    }

}
