/*
 * Shows a list of courseware as RecyclerView rows. Each row has a name, a cover image, an optional
 * learner count and a tap target that opens the courseware detail screen. onCreateViewHolder
 * inflates one row layout, and CoursewareHolder looks up its four views once. onBindViewHolder
 * then fills them from the Courseware at that position. The newTime and bigCourseId values given
 * at construction are the same for every row and are only passed on to the detail screen.
 */
package com.ixsarix.android.college.newykt.business.exam.adapter;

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

public class CoursewareAdapter extends RecyclerView.Adapter<CoursewareAdapter.CoursewareHolder> {
    /**
     * Backing list. getItemCount treats null as zero rows, so the adapter can be built before data
     * arrives.
     */
    private List<Courseware> coursewares;
    private Context context;
    private int newTime;
    private int bigCourseId;

    public CoursewareAdapter(Context context, List<Courseware> coursewares, int newTime, int bigCourseId) {
        this.coursewares = coursewares;
        this.context = context;
        this.newTime = newTime;
        this.bigCourseId = bigCourseId;
    }

    @Override
    public void onBindViewHolder(@NonNull CoursewareHolder holder, final int position) {
        final Courseware courseware = coursewares.get(position);
        holder.title.setText(courseware.getCoursewareName());
        List<SmFile> smFiles = courseware.getSmFiles();
        // The cover source, in order of preference: the courseware's own picture path, else the
        // first attached file's URL, else an empty string, which is still handed to the image
        // loader.
        String coursewarePicPath = "";
        if (StringUtils.isEmpty(courseware.getCoursewarePicPath())) {
            if (null != smFiles && smFiles.size() != 0) {
                coursewarePicPath = smFiles.get(0).getFileUrl();
            }
        } else {
            // A picture path that UrlChecker rejects is treated as relative and prefixed with a
            // fixed server origin, so a path such as "/img/a.png" becomes that origin followed by
            // "/img/a.png".
            if (UrlChecker.isInvalidUrl(courseware.getCoursewarePicPath())) {
                coursewarePicPath = "http://college.example:8829" + courseware.getCoursewarePicPath();
            } else {
                coursewarePicPath = courseware.getCoursewarePicPath();
            }
        }
        ImageLoaderUtils.loadImage(coursewarePicPath, holder.background);
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, CourseWareDetailActivity.class);
                // Each row sends its own courseware id plus the two adapter-wide values. The
                // receiving activity has to look them up under these exact key strings.
                intent.putExtra("courseid", courseware.getCoursewareId());
                intent.putExtra("newTime", newTime);
                intent.putExtra("bigCourstid", bigCourseId);
                context.startActivity(intent);
            }
        });
        // A count of zero hides the learner label. Visibility is set in both branches because a
        // recycled row keeps whatever state the previous item left.
        if (0 == courseware.getCount()) {
            holder.countView.setVisibility(View.GONE);
        } else {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(courseware.getCount() + "人在学");
        }
    }

    @NonNull
    @Override
    public CoursewareHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_course_study, parent, false);
        return new CoursewareHolder(view);
    }

    @Override
    public int getItemCount() {
        if (null == coursewares) {
            return 0;
        } else {
            return coursewares.size();
        }
    }

    public class CoursewareHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private RoundedImageView background;
        private LinearLayout clickArea;
        private TextView countView;

        public CoursewareHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_item_course_study_courseaName);
            background = itemView.findViewById(R.id.riv_item_course_study_pic);
            clickArea = itemView.findViewById(R.id.ll_item_course_study_item);
            countView = itemView.findViewById(R.id.tv_item_course_study_member);
        }
    }
}
