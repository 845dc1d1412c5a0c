/*
 * Shows the personal ranking list in a RecyclerView, one inflated personal item per row. A row
 * counts as the logged-in user's only when its isMine flag is 1 and it sits at position 0. That
 * row shows its numeric rank, the highlight color on rank, passes and prize, the fixed name 我 and
 * a visible marker view. Every other row hides the marker, uses the dark color, and shows a medal
 * icon for ranks 1 to 3 or the number otherwise. The head image comes from the row's URL through
 * ImageLoaderUtils, or a bundled default when the URL is empty.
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
import com.ixsarix.android.college.newykt.business.study.entity.PersonalRankingList;
import com.ixsarix.android.college.newykt.business.utils.ImageLoaderUtils;
import com.ixsarix.android.college.utils.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class PersonalRankingAdapter extends RecyclerView.Adapter<PersonalRankingAdapter.PersonalViewHolder> {

    private Context context;
    /**
     * Held as passed in. getItemCount treats null as an empty list.
     */
    private List<PersonalRankingList> personalRankings;

    public PersonalRankingAdapter(Context context, List<PersonalRankingList> personalRankings) {
        this.context = context;
        this.personalRankings = personalRankings;
    }

    @NonNull
    @Override
    public PersonalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_study5_personal,parent,false);
        return new PersonalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PersonalViewHolder holder, int position) {
        PersonalRankingList personalRanking = personalRankings.get(position);
        // Both parts are required. An isMine row at, say, position 3 with rank 5 falls to the else
        // branch and is shown like anyone else, with the person's own name and no highlight.
        if(1 == personalRanking.getIsMine() && position == 0){
            holder.rootView.setVisibility(View.VISIBLE);
            // The user's row always shows the rank as digits, even for ranks 1 to 3, and hides the
            // medal icon.
            holder.rankText.setVisibility(View.VISIBLE);
            holder.rankIcon.setVisibility(View.GONE);
            holder.rankText.setText(personalRanking.getRank()+"");
            holder.rankText.setTextColor(context.getResources().getColor(R.color.color_468CFE));
            holder.passingTimesText.setTextColor(context.getResources().getColor(R.color.color_468CFE));
            holder.prizeText.setTextColor(context.getResources().getColor(R.color.color_468CFE));
            // The name is replaced by a fixed label, and getPersonalName is not read for this row.
            holder.nameText.setText("我");
        }else {
            holder.nameText.setText(personalRanking.getPersonalName());
            // The marker view is hidden here so a holder reused from the user's row does not keep
            // it.
            holder.rootView.setVisibility(View.GONE);
            // The pass count and prize colors are reset before the rank branch, since a recycled
            // holder may still carry the highlight color from the user's row.
            holder.passingTimesText.setTextColor(context.getResources().getColor(R.color.color_252C33));
            holder.prizeText.setTextColor(context.getResources().getColor(R.color.color_252C33));
            int rank = personalRanking.getRank();
            // Ranks 1 to 3 show an icon in place of the rank text. Rank text is
            // left as it was.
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
                holder.rankText.setText(personalRanking.getRank()+"");
                // Only ranks outside 1 to 3, including 0, reset the rank text's own color. Rows
                // ranked 1 to 3 hide that text instead.
                holder.rankText.setTextColor(context.getResources().getColor(R.color.color_252C33));
                holder.passingTimesText.setTextColor(context.getResources().getColor(R.color.color_252C33));
                holder.prizeText.setTextColor(context.getResources().getColor(R.color.color_252C33));
            }
        }
        // Either branch writes to headImage, so a reused holder does not keep the previous row's
        // default picture. What counts as empty is decided by StringUtils.isEmpty.
        if(!StringUtils.isEmpty(personalRanking.getHeadFileUrl())){
            ImageLoaderUtils.loadImage(personalRanking.getHeadFileUrl(),holder.headImage);
        }else {
            holder.headImage.setImageResource(R.drawable.new_icon_head_image);
        }
        holder.departmentText.setText(personalRanking.getDepartmentName());
        // Both values are turned into text by concatenation. prize is a double, so a prize of 12
        // shows as 12.0, while the int pass count shows as plain digits.
        holder.passingTimesText.setText(personalRanking.getPassingTimes()+"");
        holder.prizeText.setText(personalRanking.getPrize()+"");
    }

    @Override
    public int getItemCount() {
        return personalRankings == null?0:personalRankings.size();
    }

    /**
     * Caches the item's child views, including the rounded head image and the marker view, once
     * per inflated item.
     */
    public class PersonalViewHolder extends RecyclerView.ViewHolder{

        private View rootView;
        private TextView rankText;
        private ImageView rankIcon;
        private RoundedImageView headImage;
        private TextView nameText;
        private TextView departmentText;
        private TextView passingTimesText;
        private TextView prizeText;

        public PersonalViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.view_item_study5_personal_view);
            rankText = itemView.findViewById(R.id.tv_item_study5_personal_rank);
            rankIcon = itemView.findViewById(R.id.iv_item_study5_personal_rank);
            headImage = itemView.findViewById(R.id.riv_item_study5_personal_head);
            nameText = itemView.findViewById(R.id.tv_item_study5_personal_name);
            departmentText = itemView.findViewById(R.id.tv_item_study5_personal_departmentName);
            passingTimesText = itemView.findViewById(R.id.tv_item_study5_personal_passingTimes);
            prizeText = itemView.findViewById(R.id.tv_item_study5_personal_prize);
        }
    }


}
