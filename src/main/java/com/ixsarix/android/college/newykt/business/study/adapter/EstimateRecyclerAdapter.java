/*
 * Shows course reviews in a RecyclerView using the same row layout and fields as
 * EstimateListAdapter: avatar, name, date as yyyy-MM-dd, star rating and text. onCreateViewHolder
 * inflates a row, and the holder's constructor looks up its views once. onBindViewHolder then
 * rewrites the views for the Estimate at the given position. Because holders are recycled between
 * positions, each bind has to set every view, all five stars included, or a row would show values
 * left from an earlier review.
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
import com.ixsarix.android.college.newykt.business.course.entity.Estimate;
import com.ixsarix.android.college.newykt.business.utils.ImageLoaderUtils;
import com.ixsarix.android.college.utils.DateUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class EstimateRecyclerAdapter extends RecyclerView.Adapter<EstimateRecyclerAdapter.EstimateRecyclerHolder> {

    private Context context;
    /**
     * May be null; getItemCount then returns 0, so no bind happens.
     */
    private List<Estimate> estimates;

    public EstimateRecyclerAdapter(Context context, List<Estimate> estimates) {
        this.context = context;
        this.estimates = estimates;
    }

    /**
     * Selects the first starNum stars and clears the rest, for 1 to 5. Any other value clears
     * all stars, so the holder keeps no star states from whatever review it showed before.
     */
    private void setStarStates(int starNum, EstimateRecyclerHolder holder){
        switch (starNum) {
            case 1:
                holder.star1.setSelected(true);
                holder.star2.setSelected(false);
                holder.star3.setSelected(false);
                holder.star4.setSelected(false);
                holder.star5.setSelected(false);
                break;
            case 2:
                holder.star1.setSelected(true);
                holder.star2.setSelected(true);
                holder.star3.setSelected(false);
                holder.star4.setSelected(false);
                holder.star5.setSelected(false);
                break;
            case 3:
                holder.star1.setSelected(true);
                holder.star2.setSelected(true);
                holder.star3.setSelected(true);
                holder.star4.setSelected(false);
                holder.star5.setSelected(false);
                break;
            case 4:
                holder.star1.setSelected(true);
                holder.star2.setSelected(true);
                holder.star3.setSelected(true);
                holder.star4.setSelected(true);
                holder.star5.setSelected(false);
                break;
            case 5:
                holder.star1.setSelected(true);
                holder.star2.setSelected(true);
                holder.star3.setSelected(true);
                holder.star4.setSelected(true);
                holder.star5.setSelected(true);
                break;
            default:
                holder.star1.setSelected(false);
                holder.star2.setSelected(false);
                holder.star3.setSelected(false);
                holder.star4.setSelected(false);
                holder.star5.setSelected(false);
                break;

        }
    }

    @Override
    public void onBindViewHolder(@NonNull EstimateRecyclerHolder holder, int position) {
        // RecyclerView calls this only for positions below getItemCount, so the list is non-null
        // here. The same Estimate is fetched again for each field.
        ImageLoaderUtils.loadImage(estimates.get(position).getHeadPortraitUrl(), holder.headImage);
        holder.nameText.setText(estimates.get(position).getUserName());
        holder.createTimeText.setText(DateUtils.formatDate(estimates.get(position).getCreateDate(),"yyyy-MM-dd"));

        setStarStates(estimates.get(position).getValue(), holder);

        holder.contentText.setText(estimates.get(position).getIlustrate());
    }

    @NonNull
    @Override
    public EstimateRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the parent's layout params apply
        // while RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.new_item_courseware_detail_estimate, parent, false);
        return new EstimateRecyclerHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return estimates == null ? 0 : estimates.size();
    }

    /**
     * Caches one row's views so binding does no lookups. The enclosing adapter reads its private
     * fields directly.
     */
    public class EstimateRecyclerHolder extends RecyclerView.ViewHolder{
        private RoundedImageView headImage;
        private TextView nameText;
        private TextView createTimeText;
        private ImageView star1;
        private ImageView star2;
        private ImageView star3;
        private ImageView star4;
        private ImageView star5;
        private TextView contentText;

        /**
         * Runs once per created holder. The views found here are reused for every position this
         * holder is later bound to.
         */
        public EstimateRecyclerHolder(View itemView) {
            super(itemView);
            headImage = (RoundedImageView) itemView.findViewById(R.id.riv_item_courseware_detail_estimate_head);
            nameText = (TextView) itemView.findViewById(R.id.tv_item_courseware_detail_estimate_name);
            createTimeText = (TextView) itemView.findViewById(R.id.tv_item_courseware_detail_estimate_creatTime);
            star1 = (ImageView) itemView.findViewById(R.id.iv_item_courseware_detail_estimate_star1);
            star2 = (ImageView) itemView.findViewById(R.id.iv_item_courseware_detail_estimate_star2);
            star3 = (ImageView) itemView.findViewById(R.id.iv_item_courseware_detail_estimate_star3);
            star4 = (ImageView) itemView.findViewById(R.id.iv_item_courseware_detail_estimate_star4);
            star5 = (ImageView) itemView.findViewById(R.id.iv_item_courseware_detail_estimate_star5);
            contentText = (TextView) itemView.findViewById(R.id.tv_item_courseware_detail_estimate_content);
        }
    }
}
