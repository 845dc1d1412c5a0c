/*
 * Shows organisations as a single-choice RecyclerView list in which selectedPosition, -1 for none,
 * is the only selection state and is public for the hosting screen to read or set. Each bind shows
 * the name, selects the check icon only on the row whose position matches, and sets a type badge
 * from parentId. Tapping another row stores its position and rebinds all rows so the previous
 * check clears.
 */
package com.ixsarix.android.college.newykt.business.study.adapter;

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
import com.ixsarix.android.college.newykt.business.enterprise.entity.Org;

import java.util.List;

public class ChooseCompanyAdapter extends RecyclerView.Adapter<ChooseCompanyAdapter.ChooseCompanyViewHolder> {

    /**
     * An index into orgs rather than an Org; nothing here resets it if the list contents change.
     */
    public int selectedPosition = -1;

    private Context context;
    private List<Org> orgs;

    public ChooseCompanyAdapter(Context context, List<Org> orgs) {
        this.context = context;
        this.orgs = orgs;
    }

    @Override
    public void onBindViewHolder(@NonNull ChooseCompanyViewHolder holder, final int position) {
        // Bind is only reached for existing positions, since getItemCount reports 0 when orgs is
        // null.
        Org data = orgs.get(position);
        holder.nameView.setText(data.getOrgName());
        holder.chooseIcon.setSelected(selectedPosition == position);

        // Only parentId "3" and "5" set the badge. Any other value clears the text and
        // background the recycled view already had.
        if ("3".equals(data.getParentId())) {
            holder.typeView.setText("企业培训");
            holder.typeView.setTextColor(context.getResources().getColor(R.color.color_0092FF));
            holder.typeView.setBackgroundResource(R.drawable.new_shape_0092ff_radius_3);
        } else if ("5".equals(data.getParentId())) {
            holder.typeView.setText("机构培训");
            holder.typeView.setTextColor(context.getResources().getColor(R.color.color_0CC59C));
            holder.typeView.setBackgroundResource(R.drawable.new_shape_0cc59c_radius_3);
        } else {
            holder.typeView.setText("");
            holder.typeView.setBackgroundResource(0);
        }

        // The listener captures the position from this bind. Tapping the selected row returns
        // early, so a tap never clears the choice; for example, with 2 selected, tapping 4 stores
        // 4 and the refresh unselects row 2's icon.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition == position) {
                    return;
                }
                selectedPosition = position;
                notifyDataSetChanged(); //全部刷新
            }
        });
    }

    @NonNull
    @Override
    public ChooseCompanyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row the parent's layout params, and
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_choose_company, parent, false);
        return new ChooseCompanyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return orgs == null ? 0 : orgs.size();
    }

    public class ChooseCompanyViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView chooseIcon;
        private LinearLayout itemLayout;
        private TextView typeView;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public ChooseCompanyViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_item_choose_company_name);
            chooseIcon = itemView.findViewById(R.id.iv_item_choose_company_choose);
            itemLayout = itemView.findViewById(R.id.ll_item_choose_company_item);
            typeView = itemView.findViewById(R.id.tv_item_choose_company_type);
        }
    }
}
