/*
 * Single-select RecyclerView adapter for organisations. selectedPosition is public, so the host
 * reads the choice from it directly, and -1 means nothing is chosen. Tapping a row makes it the
 * selection and rebinds every row so that only that row is highlighted. Tapping the row that is
 * already selected does nothing.
 */
package com.ixsarix.android.college.newykt.business.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.enterprise.entity.Org;

import java.util.List;

public class OrgChooseAdapter extends RecyclerView.Adapter<OrgChooseAdapter.OrgChooseViewHolder> {

    private Context context;

    private List<Org> orgs;

    /**
     * -1 means no selection. The host reads this field to get the chosen org's index in orgs.
     */
    public int selectedPosition = -1;

    public OrgChooseAdapter(Context context, List<Org> orgs) {
        this.context = context;
        this.orgs = orgs;
    }

    @Override
    public void onBindViewHolder(@NonNull OrgChooseViewHolder holder, final int position) {
        Org org = orgs.get(position);
        holder.nameText.setText(org.getOrgName());
        // The selected row gets the highlight text colour and translucent background. Every other
        // row is reset to the default colour on white, which also clears the highlight from
        // recycled rows.
        if (selectedPosition == position) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_50D5BE));
            holder.nameText.setBackgroundResource(R.color.color_EAFAF8_alpha_30);
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_45506D));
            holder.nameText.setBackgroundResource(R.color.white);
        }
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returning early skips a full rebind when the tapped row is already selected.
                if (selectedPosition == position) {
                    return;
                }

                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public OrgChooseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.new_item_org_choose, parent, false);
        return new OrgChooseViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return null == orgs ? 0 : orgs.size();
    }

    public class OrgChooseViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        public OrgChooseViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_item_org_choose_name);
        }
    }
}
