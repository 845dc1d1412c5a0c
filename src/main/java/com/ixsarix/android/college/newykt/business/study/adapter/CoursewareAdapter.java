/*
 * Binds courseware cards in a RecyclerView: a title led by an inline test-type icon, a learner
 * count and a cover image, with a tap opening CourseWareDetailActivity for that courseware. The
 * cover comes from the courseware's picture path when it is non-empty, prefixed with a fixed host
 * when UrlChecker.isInvalidUrl reports true. Otherwise it is the first SmFile's URL, and failing
 * that an empty string.
 */
package com.ixsarix.android.college.newykt.business.study.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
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
import com.ixsarix.android.college.utils.UrlChecker;
import com.ixsarix.android.college.utils.DensityUtils;
import com.ixsarix.android.college.utils.StringUtils;
import com.ixsarix.android.college.widget.CenterAlignImageSpan;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class CoursewareAdapter extends RecyclerView.Adapter<CoursewareAdapter.CoursewareViewHolder> {

    private Context context;
    private List<Courseware> coursewares;

    public CoursewareAdapter(Context context, List<Courseware> coursewares) {
        this.context = context;
        this.coursewares = coursewares;
    }

    @Override
    public void onBindViewHolder(@NonNull CoursewareViewHolder holder, final int position) {
        // The two leading spaces leave room for the icon: the span below covers only the first
        // character, so the second stays as a gap before the name.
        String title = "  " + coursewares.get(position).getCoursewareName();
        SpannableString spannableString = new SpannableString(title);

        Drawable drawable;
        // testType 1 selects the first icon; every other value, including 0, gets the second.
        if (1 == coursewares.get(position).getTestType()) {
            drawable = context.getResources().getDrawable(R.drawable.new_icon_all_train_testtype1);

        }else {
            drawable = context.getResources().getDrawable(R.drawable.new_icon_all_train_testtype2);
        }
        // Drawables have empty bounds until set, so the span gets a 36 by 17 dp size here,
        // converted to pixels by DensityUtils.
        drawable.setBounds(0, 0, DensityUtils.dp2px(36.0F), DensityUtils.dp2px(17.0F));
        spannableString.setSpan(new CenterAlignImageSpan(drawable), 0,1, 1);
        holder.titleView.setText(spannableString);
        holder.memberView.setText(coursewares.get(position).getCount() + "人学习");

        List<SmFile> smFiles = coursewares.get(position).getSmFiles();

        // For example, an empty picture path with two smFiles uses the first entry's URL, and an
        // empty path with null or empty smFiles passes an empty string to ImageLoaderUtils.
        String imageUrl = !StringUtils.isEmpty(coursewares.get(position).getCoursewarePicPath())
                ? UrlChecker.isInvalidUrl(coursewares.get(position).getCoursewarePicPath()) ? "http://courses.example:8829" + coursewares.get(position).getCoursewarePicPath() : coursewares.get(position).getCoursewarePicPath()
                : smFiles != null && smFiles.size() != 0 ? smFiles.get(0).getFileUrl() : "";
        ImageLoaderUtils.loadImage(imageUrl, holder.imageView);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read at click time with the position captured at bind. The extras
                // fix newTime 0, free 2 and isPrice true for every card, with only the courseware
                // id varying.
                Intent intent = new Intent();
                intent.setClass(context, CourseWareDetailActivity.class);
                intent.putExtra("courseid", coursewares.get(position).getCoursewareId());
                intent.putExtra("newTime", 0);
                intent.putExtra("bigCourstid", 0);
                intent.putExtra("free", 2);
                intent.putExtra("isPrice", true);
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public CoursewareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_all_train, parent, false);
        return new CoursewareViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return coursewares == null ? 0 : coursewares.size();
    }

    public class CoursewareViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView memberView;
        private RoundedImageView imageView;
        private LinearLayout itemLayout;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public CoursewareViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_item_all_train_title);
            memberView = itemView.findViewById(R.id.tv_item_all_train_member);
            imageView = itemView.findViewById(R.id.riv_item_all_train_image);
            itemLayout = itemView.findViewById(R.id.ll_item_all_train_item);
        }
    }
}
