/*
 * Shows a list of Courseware items as home-screen video cards in a RecyclerView and opens a player
 * screen when a card is tapped. onCreateViewHolder inflates each card, and onBindViewHolder fills
 * in the title, browse count and cover image and routes taps to onItemClick, which hands off to
 * checkNetworkAndPlay. That check does nothing when StringUtils reports the file empty, shows a
 * toast when there is no available active network, asks for confirmation on mobile data, and plays
 * at once on Wi-Fi. startPlayer copies the item's fields into an Intent for AliYunPlayerActivity.
 */
package com.ixsarix.android.college.newykt.business.home.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.AliYunPlayerActivity;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.utils.ClickFilter;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.List;

public class HomeVideoAdapter extends RecyclerView.Adapter<HomeVideoAdapter.VideoViewHolder> {

    private final Context context;
    /**
     * Kept as the caller's own list reference, not a copy; getItemCount and onBindViewHolder read
     * it by position, so the list must be non-null.
     */
    private final List<Courseware> coursewares;

    public HomeVideoAdapter(Context context, List<Courseware> coursewares) {
        this.context = context;
        this.coursewares = coursewares;
    }

    /**
     * Tap entry point for one card; it only passes the bound item on to the network check.
     */
    private void onItemClick(Courseware courseware, View view) {
        checkNetworkAndPlay(courseware);
    }

    private void checkNetworkAndPlay(Courseware courseware) {
        if (!StringUtils.isEmpty(courseware.getFile())) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
            // The mobile entry is null-checked because getNetworkInfo returns null when the device
            // has no network of that type.
            boolean is3g = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                    && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();

            // Mobile data is tested before Wi-Fi, so when both report connected or connecting, the
            // confirmation dialog wins over direct playback.
            if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()) {
                if (is3g) {
                    // On mobile data, ask the user before starting playback
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Only the positive button starts playback; the negative button just dismisses
                    // the dialog.
                    builder.setPositiveButton(context.getResources().getString(R.string.continue_play), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startPlayer(courseware);
                        }
                    });
                    builder.setNegativeButton("退出播放", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    builder.setMessage(context.getResources().getString(R.string.voild_fifi));
                    builder.show();
                } else if (isWifi) {
                    startPlayer(courseware);
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.wangluobu_wending), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the launch Intent from the courseware: TITLE, URI and decode_type go in a Bundle, and
     * the rest are set as individual extras.
     */
    private void startPlayer(Courseware courseware) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", "自定义视频");
        bundle.putString("URI", courseware.getFile());
        bundle.putInt("decode_type", 1);
        intent.putExtra("isSign", courseware.getIsSign());
        intent.putExtra("contentid", courseware.getContentId());
        intent.putExtra("courseid", courseware.getCoursewareId());
        intent.putExtra("bigCourseid", courseware.getCourseIdMid());
        intent.putExtra("coursewareId", courseware.getCoursewareId());
        intent.putExtra("catalogType", courseware.getCatalogType());
        intent.putExtra("videoName", courseware.getTitle());
        intent.putExtra("lastTime", courseware.getLastTime());
        intent.putExtra("free", 3);
        // putExtras merges the bundle's keys into the same extras as the values set one by one
        // above.
        intent.putExtras(bundle);
        intent.setClass(context, AliYunPlayerActivity.class);
        // The Intent is always built first; when ClickFilter flags a fast repeat click, it is
        // dropped and no activity starts.
        if (!ClickFilter.isFastClick()) {
            context.startActivity(intent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        // The item is captured by the lambda below at bind time, and each rebind replaces the
        // listener, so a recycled view opens the item it was bound to last.
        Courseware courseware = coursewares.get(position);
        holder.title.setText(courseware.getTitle());
        holder.browseCount.setText(String.valueOf(courseware.getBrowseCount()));
        // A new Glide load into the same ImageView replaces any earlier request for a recycled
        // view, so an old cover does not land on the new item.
        Glide.with(holder.cover.getContext()).load(courseware.getPic()).into(holder.cover);
        holder.itemView.setOnClickListener(view -> onItemClick(courseware, view));
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // passed only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_home_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Both branches give coursewares.size(), for example 0 for an empty list and 5 for five
        // items.
        return coursewares.isEmpty() ? 0 : coursewares.size();
    }

    /**
     * Looks up the three card views once per holder, so binding does not repeat findViewById.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            title = itemView.findViewById(R.id.tv_title);
            browseCount = itemView.findViewById(R.id.item_number);
        }

        ImageView cover;
        TextView title;
        TextView browseCount;
    }
}
