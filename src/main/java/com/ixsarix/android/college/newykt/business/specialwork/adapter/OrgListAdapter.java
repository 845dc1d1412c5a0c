/*
 * A RecyclerView adapter for a single-choice list of organisations. Each row shows the
 * organisation name and a choose icon that is selected only for the row at selectedPosition.
 * Tapping a row moves the selection and redraws all rows; no callback fires, so callers read
 * selectedPosition directly.
 */
package com.ixsarix.android.college.newykt.business.specialwork.adapter;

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
import com.ixsarix.android.college.newykt.business.study.entity.CrmOrgPage;

import java.util.List;

public class OrgListAdapter extends RecyclerView.Adapter<OrgListAdapter.OrgViewHolder> {
    private List<CrmOrgPage> orgList;
    private Context context;
    /**
     * -1 means no row is chosen, because no adapter position can equal it.
     */
    public int selectedPosition=-1;

    public OrgListAdapter(Context context,List<CrmOrgPage> orgList) {
        this.context = context;
        this.orgList = orgList;
    }

    @Override
    public void onBindViewHolder(@NonNull OrgViewHolder holder, final int position) {
        final CrmOrgPage org = orgList.get(position);
        holder.nameView.setText(org.getOrgName());
        // This is set on every bind so a recycled holder does not keep the icon state of an older
        // row.
        holder.chooseIcon.setSelected(selectedPosition==position);

        ((OrgViewHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {//选项
            @Override
            public void onClick(View v) {
                // This uses the position captured at bind time, and a repeated tap on the chosen
                // row is ignored.
                if(selectedPosition==position){
                    return;
                }
                selectedPosition=position;
                notifyDataSetChanged();
            }
        });


    }

    @NonNull
    @Override
    public OrgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated against parent with attachToRoot false, because RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_org_list, parent, false);
        return new OrgViewHolder(view);
    }

    /**
     * This only stores the value; rows already on screen change only after notifyDataSetChanged or
     * another rebind.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return orgList == null ? 0 : orgList.size();
    }

    // ViewHolder类：存储和复用视图
    public class OrgViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView chooseIcon;
        private LinearLayout itemLayout;

        public OrgViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_item_org_list_orgName);
            chooseIcon = itemView.findViewById(R.id.iv_item_org_list_choose);
            itemLayout = itemView.findViewById(R.id.ll_item_org_List_item);
        }
    }


}
