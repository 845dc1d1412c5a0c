/*
 * Lists free coursewares with a cover, title and view count, and starts video playback when a row
 * is tapped. getView recycles rows through a holder kept as the view tag and works out the cover
 * address. A tap goes to playWithNetworkCheck, which checks connectivity, asks first on a mobile
 * connection and then calls startPlayer. startPlayer packs the courseware's ids, title and
 * lastTime into an Intent for AliYunPlayerActivity. It launches only when ClickFilter.isFastClick
 * returns false. The context must be able to start activities and show dialogs, since a dialog is
 * built on it and no new-task flag is set.
 */
package com.ixsarix.android.college.newykt.business.home.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.AliYunPlayerActivity;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.utils.ImageLoaderUtils;
import com.ixsarix.android.college.utils.ClickFilter;
import com.ixsarix.android.college.utils.StringUtils;
import com.ixsarix.android.college.utils.UrlChecker;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 免费课件列表
 *
 */
public class FreeCoursewareAdapter extends BaseAdapter {

    private Context context;
    private List<Courseware> coursewares;

    public FreeCoursewareAdapter(Context context, List<Courseware> coursewares){
        this.context = context;
        this.coursewares = coursewares;
    }


    @Override
    public int getCount() {
        // A null list is treated as empty.
        return coursewares == null ? 0 : coursewares.size();
    }

    @Override
    public Object getItem(int position) {
        return coursewares.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public View getView(int position, View convertView, ViewGroup parent) {
        FreeCoursewareViewHolder freeCoursewareViewHolder;
        View view;
        if (convertView == null) {
            freeCoursewareViewHolder = new FreeCoursewareViewHolder();
            // With a null parent, the layout attributes on the XML root are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.new_item_home_free_courseware, null);
            freeCoursewareViewHolder.cover = (RoundedImageView) view.findViewById(R.id.riv_item_home_free_courseware_image);
            freeCoursewareViewHolder.title = (TextView) view.findViewById(R.id.tv_item_home_free_courseware_title);
            freeCoursewareViewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_item_home_free_courseware_item);
            freeCoursewareViewHolder.browseCount = (TextView) view.findViewById(R.id.tv_item_home_free_courseware_count);
            view.setTag(freeCoursewareViewHolder);
        } else {
            view = convertView;
            freeCoursewareViewHolder = (FreeCoursewareViewHolder) view.getTag();
        }

        // An empty pic passes an empty address to the loader. A pic flagged by
        // UrlChecker.isInvalidUrl gets a fixed media host and port put in front of it. Any other
        // pic is used as it is.
        ImageLoaderUtils.loadImage(StringUtils.isEmpty(coursewares.get(position).getPic()) ? "" :
                (UrlChecker.isInvalidUrl(coursewares.get(position).getPic()) ? "http://media.learning.example:8829" + coursewares.get(position).getPic() : coursewares.get(position).getPic())
                , freeCoursewareViewHolder.cover);
        // %d needs an integral browse count, and formatting uses the default locale, which is why
        // the lint warning is suppressed.
        freeCoursewareViewHolder.browseCount.setText(String.format("%d", coursewares.get(position).getBrowseCount()));
        freeCoursewareViewHolder.title.setText(coursewares.get(position).getTitle());

        freeCoursewareViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 播放课件
                Courseware courseware = coursewares.get(position);
                playWithNetworkCheck(courseware);
            }
        });

        return view;
    }

    private void playWithNetworkCheck(Courseware courseware){
        // A courseware with no file does nothing when tapped.
        if(!StringUtils.isEmpty(courseware.getFile())){
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
            boolean mGprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                    && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();

            // When there is no active network, or it is not available, only a toast is shown and
            // nothing plays.
            if ( (connectivityManager.getActiveNetworkInfo() == null) || (!connectivityManager.getActiveNetworkInfo().isAvailable()) ) {
                Toast.makeText(context, context.getResources().getString(R.string.wangluobu_wending), Toast.LENGTH_SHORT).show();
            }else {
                // A mobile connection takes precedence, so the dialog appears even when Wi-Fi is
                // also connecting. An active network that is neither Wi-Fi nor mobile starts
                // nothing.
                if (mGprs) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Only the positive button starts playback; the negative button just closes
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
                } else if (wifi) {
                    startPlayer(courseware);
                }
            }
        }
    }

    /**
     * Builds the player Intent. courseid and coursewareId both carry getCoursewareId(), and TITLE,
     * URI and decode_type travel in a Bundle.
     */
    private void startPlayer(Courseware courseware) {

        Intent mIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", "自定义视频");
        bundle.putString("URI", courseware.getFile());
        bundle.putInt("decode_type", 1);
        mIntent.putExtra("isSign", courseware.getIsSign());
        mIntent.putExtra("contentid", courseware.getContentId());
        mIntent.putExtra("courseid", courseware.getCoursewareId());
        mIntent.putExtra("bigCourseId", courseware.getCourseIdMid());
        mIntent.putExtra("minCourseId", courseware.getCourseIdMin());
        mIntent.putExtra("coursewareId", courseware.getCoursewareId());
        mIntent.putExtra("catalogType", courseware.getCatalogType());
        mIntent.putExtra("videoName", courseware.getTitle());
        mIntent.putExtra("lastTime", courseware.getLastTime());
        mIntent.putExtra("free", 3);
        // Copies the bundle's keys into the intent next to the extras set one by one above.
        mIntent.putExtras(bundle);
        mIntent.setClass(context, AliYunPlayerActivity.class);
        // 跳转之前，先判断是不是快速点击
        if(!ClickFilter.isFastClick()){
            context.startActivity(mIntent);
        }
    }

    public class FreeCoursewareViewHolder{
        private RoundedImageView cover;
        private TextView title;
        private LinearLayout itemLayout;
        private TextView browseCount;   // 浏览量
    }
}
