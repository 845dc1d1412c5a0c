/*
 * Shows courseware items with a title and a cover image, and opens the detail screen when a row is
 * tapped. onBindViewHolder picks the cover URL in a fixed order: the courseware's own picture path
 * first, then the first attached SmFile's URL, then an empty string, which goes to
 * ImageLoaderUtils. The picture path is used as it is when UrlChecker accepts it; otherwise it is
 * prefixed with a fixed host. A tap builds an Intent for CourseWareDetailActivity that carries the
 * courseware id plus constant extras.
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
import com.ixsarix.android.college.newykt.business.common.entity.SmFile;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.study.activity.CourseWareDetailActivity;
import com.ixsarix.android.college.newykt.business.utils.ImageLoaderUtils;
import com.ixsarix.android.college.utils.StringUtils;
import com.ixsarix.android.college.utils.UrlChecker;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class CoursewareAdapter2 extends RecyclerView.Adapter<CoursewareAdapter2.CoursewareViewHolder> {
    private Context context;
    private List<Courseware> coursewares;

    public CoursewareAdapter2(Context context, List<Courseware> coursewares) {
        this.context = context;
        this.coursewares = coursewares;
    }

    @Override
    public void onBindViewHolder(@NonNull CoursewareViewHolder holder, final int position) {
        holder.titleView.setText(coursewares.get(position).getCoursewareName());
        //加载封面
        List<SmFile> smFiles = coursewares.get(position).getSmFiles();
        // Resolved per row and never cached, so a recycled holder always gets the cover of the
        // item now bound to it.
        String coverUrl;
        if (!StringUtils.isEmpty(coursewares.get(position).getCoursewarePicPath())) {
            // A path that UrlChecker flags as invalid is treated as relative and joined to the
            // fixed host. For example, "/img/a.png" becomes the host followed by "/img/a.png",
            // while a path that passes the check is used unchanged.
            if (UrlChecker.isInvalidUrl(coursewares.get(position).getCoursewarePicPath())) {
                coverUrl = "http://files.example:8829" + coursewares.get(position).getCoursewarePicPath();
            } else {
                coverUrl = coursewares.get(position).getCoursewarePicPath();
            }
        } else {
            // Null and empty file lists both fall through to the empty URL, so index 0 is read
            // only when it exists.
            if (smFiles != null && smFiles.size() != 0) {
                coverUrl = smFiles.get(0).getFileUrl();
            } else {
                coverUrl = "";
            }
        }
        ImageLoaderUtils.loadImage(coverUrl, holder.coverImage);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, CourseWareDetailActivity.class);
                // Only "courseid" varies per row. "newTime" and "bigCourstid" are always 0, and
                // "free" is always 1 for every item in this list.
                intent.putExtra("courseid", coursewares.get(position).getCoursewareId());
                intent.putExtra("newTime", 0);
                intent.putExtra("bigCourstid", 0);
                intent.putExtra("free", 1);
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public CoursewareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_free_courseware_list, parent, false);
        return new CoursewareViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return coursewares == null ? 0 : coursewares.size();
    }

    public class CoursewareViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RoundedImageView coverImage;
        private LinearLayout itemLayout;

        public CoursewareViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item_free_courseware_list_title);
            coverImage = itemView.findViewById(R.id.riv_item_free_courseware_list_img);
            itemLayout = itemView.findViewById(R.id.ll_item_free_courseware_list_item);
        }
    }
}
