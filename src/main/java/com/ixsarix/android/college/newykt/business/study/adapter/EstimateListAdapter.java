/*
 * Fills a ListView with course reviews. Each getView call inflates a new row and fills it from the
 * Estimate at that position: the avatar through ImageLoaderUtils, the name, the creation date
 * formatted as yyyy-MM-dd, the star rating through setStarStates, and the review text.
 */
package com.ixsarix.android.college.newykt.business.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.course.entity.Estimate;
import com.ixsarix.android.college.newykt.business.utils.ImageLoaderUtils;
import com.ixsarix.android.college.utils.DateUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 课件的评价内容的内容适配，用于ListView
 */
public class EstimateListAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null; getCount then reports no rows.
     */
    private List<Estimate> estimates;

    public EstimateListAdapter(Context context, List<Estimate> estimates) {
        this.context = context;
        this.estimates = estimates;
    }

    /**
     * Selects the first starNum of the five stars and clears the rest; for example 3 selects stars
     * 1 to 3 and clears 4 and 5. Values outside 1 to 5 match no case and leave every star as the
     * layout inflated it. Since getView always inflates a fresh row, no star state from another
     * review carries over.
     */
    private void setStarStates(int starNum, EstimateItemHolder holder){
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

        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return estimates == null ? 0 : estimates.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Estimate.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated each call with no parent, so the holder
        // and its tag are built fresh every time. The tag is not read in this class.
        EstimateItemHolder holder = new EstimateItemHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.new_item_courseware_detail_estimate, null);
        holder.headImage = (RoundedImageView) convertView.findViewById(R.id.riv_item_courseware_detail_estimate_head);
        holder.nameText = (TextView) convertView.findViewById(R.id.tv_item_courseware_detail_estimate_name);
        holder.createTimeText = (TextView) convertView.findViewById(R.id.tv_item_courseware_detail_estimate_creatTime);
        holder.star1 = (ImageView) convertView.findViewById(R.id.iv_item_courseware_detail_estimate_star1);
        holder.star2 = (ImageView) convertView.findViewById(R.id.iv_item_courseware_detail_estimate_star2);
        holder.star3 = (ImageView) convertView.findViewById(R.id.iv_item_courseware_detail_estimate_star3);
        holder.star4 = (ImageView) convertView.findViewById(R.id.iv_item_courseware_detail_estimate_star4);
        holder.star5 = (ImageView) convertView.findViewById(R.id.iv_item_courseware_detail_estimate_star5);
        holder.contentText = (TextView) convertView.findViewById(R.id.tv_item_courseware_detail_estimate_content);
        convertView.setTag(holder);

        ImageLoaderUtils.loadImage(estimates.get(position).getHeadPortraitUrl(), holder.headImage);
        holder.nameText.setText(estimates.get(position).getUserName());
        holder.createTimeText.setText(DateUtils.formatDate(estimates.get(position).getCreateDate(),"yyyy-MM-dd"));

        setStarStates(estimates.get(position).getValue(), holder);

        holder.contentText.setText(estimates.get(position).getIlustrate());
        return convertView;
    }

    /**
     * View references for one row, read directly by the enclosing adapter.
     */
    public class EstimateItemHolder {
        private RoundedImageView headImage;
        private TextView nameText;
        private TextView createTimeText;
        private ImageView star1;
        private ImageView star2;
        private ImageView star3;
        private ImageView star4;
        private ImageView star5;
        private TextView contentText;
    }
}
