/*
 * Turns a list of department ranking rows into RecyclerView items. onCreateViewHolder inflates the
 * team item layout and caches its six child views in a holder. onBindViewHolder reads the row at
 * the given position and shows a medal icon for ranks 1 to 3 or a plain number for any other rank.
 * getItemCount reports zero for a null list, so no bind happens then. The list is kept by
 * reference, so changes to it show only after the caller notifies the adapter.
 */
package com.ixsarix.android.college.newykt.business.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.study.entity.DepartmentRankingList;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.List;

public class DepartmentRankingAdapter extends RecyclerView.Adapter<DepartmentRankingAdapter.DepartmentViewHolder> {

    private Context context;
    /**
     * Stored as passed in and read by position in onBindViewHolder. It may be null, which
     * getItemCount treats as an empty list.
     */
    private List<DepartmentRankingList> departmentRankings;

    public DepartmentRankingAdapter(Context context, List<DepartmentRankingList> departmentRankings) {
        this.context = context;
        this.departmentRankings = departmentRankings;
    }

    @NonNull
    @Override
    public DepartmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself. The parent is
        // still passed so the layout's own layout params are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_study5_team,parent,false);
        return new DepartmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DepartmentViewHolder holder, int position) {
        DepartmentRankingList rankingList = departmentRankings.get(position);
        int rank = rankingList.getRank();
        // Each branch sets both the text and the icon visibility because a holder is reused across
        // rows. A holder bound to rank 2 (text hidden) and later rebound to rank 7 must show its
        // text and hide its icon again.
        if(1 == rank){
            holder.rankText.setVisibility(View.GONE);
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankIcon.setImageResource(R.drawable.new_icon_study5_one);
        }else if(2 == rank){
            holder.rankText.setVisibility(View.GONE);
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankIcon.setImageResource(R.drawable.new_icon_study5_two);
        }else if(3 == rank){
            holder.rankText.setVisibility(View.GONE);
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankIcon.setImageResource(R.drawable.new_icon_study5_three);
        }else {
            holder.rankText.setVisibility(View.VISIBLE);
            holder.rankIcon.setVisibility(View.GONE);
            // Concatenating with an empty string turns the int into text. Passing the int itself
            // would select the setText overload that reads it as a string resource id. Rank 0 or a
            // negative rank also lands here and is shown as digits.
            holder.rankText.setText(rank+"");
        }
        holder.departmentText.setText(rankingList.getDepartmentName());
        holder.needPersonTimesText.setText("应学习人次："+ rankingList.getNeedPersonTimes());
        // Both rates go through StringUtils.formatNumber and get a percent sign appended, with no
        // scaling in this adapter.
        holder.participationRateText.setText(StringUtils.formatNumber(rankingList.getParticipationRate())+"%");
        holder.passingRateText.setText(StringUtils.formatNumber(rankingList.getPassingRate())+"%");
    }

    @Override
    public int getItemCount() {
        return departmentRankings == null?0:departmentRankings.size();
    }

    /**
     * Looks up the item's child views once when the holder is created, so each later bind only
     * sets values.
     */
    public class DepartmentViewHolder extends RecyclerView.ViewHolder {

        private TextView rankText;
        private ImageView rankIcon;
        private TextView departmentText;
        private TextView needPersonTimesText;
        private TextView participationRateText;
        private TextView passingRateText;

        public DepartmentViewHolder(View itemView) {
            super(itemView);
            rankText = itemView.findViewById(R.id.tv_item_study5_team_rank);
            rankIcon = itemView.findViewById(R.id.iv_item_study5_team_rank);
            departmentText = itemView.findViewById(R.id.tv_item_study5_team_departmentName);
            needPersonTimesText = itemView.findViewById(R.id.tv_item_study5_team_needPersonTimes);
            participationRateText = itemView.findViewById(R.id.tv_item_study5_participationRate);
            passingRateText = itemView.findViewById(R.id.tv_item_study5_passingRate);
        }
    }

}
