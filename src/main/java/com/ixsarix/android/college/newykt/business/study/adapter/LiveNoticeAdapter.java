/*
 * Lists live notices with a cover, a title and a time range, and opens each notice's link in
 * BannerWebActivity when tapped. The adapter holds no state beyond the context and the list given
 * to its constructor, and each bind reads the notice at the bound position directly.
 */
package com.ixsarix.android.college.newykt.business.study.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.home.activity.BannerWebActivity;
import com.ixsarix.android.college.newykt.business.study.entity.LiveNotice;
import com.ixsarix.android.college.newykt.business.utils.ImageLoaderUtils;
import com.ixsarix.android.college.utils.DateUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class LiveNoticeAdapter extends RecyclerView.Adapter<LiveNoticeAdapter.LiveNoticeViewHolder> {
    private Context context;
    private List<LiveNotice> liveNotices;

    public LiveNoticeAdapter(Context context, List<LiveNotice> liveNotices) {
        this.context = context;
        this.liveNotices = liveNotices;
    }

    @Override
    public void onBindViewHolder(@NonNull LiveNoticeViewHolder holder, final int position) {
        // 加载封面
        ImageLoaderUtils.loadImage(liveNotices.get(position).getCoverUrl(), holder.coverImage);
        holder.titleView.setText(liveNotices.get(position).getTitle());
        // The start shows the full date and time, but the end shows only hour and minute, giving
        // text such as "<date> 14:00~16:00". If the end falls on a later day, the date change is
        // not visible.
        holder.timeView.setText(DateUtils.formatDate(liveNotices.get(position).getStartTime(), "yyyy-MM-dd HH:mm") + "~" + DateUtils.formatDate(liveNotices.get(position).getEndTime(), "HH:mm"));
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The link is passed under the key "url", so the receiving activity has to read
                // that same key.
                intent.putExtra("url", liveNotices.get(position).getUrl());
                intent.setClass(context, BannerWebActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public LiveNoticeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_live_list, parent, false);
        return new LiveNoticeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return liveNotices == null ? 0 : liveNotices.size();
    }

    public class LiveNoticeViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView coverImage;
        private TextView titleView;
        private TextView timeView;
        private LinearLayout itemLayout;

        public LiveNoticeViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.riv_item_live_list_img);
            titleView = itemView.findViewById(R.id.tv_item_live_list_title);
            timeView = itemView.findViewById(R.id.tv_item_live_list_time);
            itemLayout = itemView.findViewById(R.id.ll_item_live_list_item);
        }
    }
}
