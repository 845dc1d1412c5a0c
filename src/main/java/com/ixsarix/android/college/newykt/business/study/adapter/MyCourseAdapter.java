/*
 * Binds a course list in a RecyclerView, in a layout that depends on the mode number passed in.
 * Each bind picks the cover URL the same way the collection list does: picture path with an
 * optional host prefix, then the first attached file, else empty. Mode 1 shows accumulated study
 * time. Mode 2 shows a price area and a count. Tapping a row starts XYkeJianActivity with the
 * courseware id under the "courseid" extra, using the context given to the constructor.
 */
package com.ixsarix.android.college.newykt.business.study.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.XYkeJianActivity;
import com.ixsarix.android.college.newykt.business.common.entity.SmFile;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.utils.ImageHelper;
import com.ixsarix.android.college.utils.DateUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.UrlUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * Desc：我的学习课程适配器<br/>
 */

public class MyCourseAdapter extends RecyclerView.Adapter<MyCourseAdapter.ViewHolder> {
    private Context mContext;
    private List<Courseware> mData;

    /**
     * Compared against 1 and 2 only. Any other value leaves both the time view and the collection
     * block in their state from the layout or a previous bind.
     */
    private int mType;

    public MyCourseAdapter(Context context, List<Courseware> courseware,int type) {
        this.mContext = context;
        this.mData = courseware;
        this.mType = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the item XML's layout parameters
        // apply while RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_item_my_course, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Courseware courseware = mData.get(position);
        List<SmFile> smFiles = courseware.getSmFiles();
        String url = "";
        // Same order as the collection list: the picture path, with a host prefix when UrlUtil
        // asks for one, then the first attached file's URL, otherwise an empty URL.
        if(!StringUtil.isEmpty(courseware.getCoursewarePicPath())){
            if (UrlUtil.isNeedAddHttp(courseware.getCoursewarePicPath())) {
                url = "http://college.example:8829" + courseware.getCoursewarePicPath();
            } else {
                url = courseware.getCoursewarePicPath();
            }
        }else if (smFiles == null || smFiles.size() == 0) {
        } else {
            url = smFiles.get(0).getFileUrl();
        }
        ImageHelper.display(url,holder.riv_item_my_course_img);
        holder.tv_item_my_course_name.setText(courseware.getCoursewareName());
        if(1 == mType){ //我的学习
            holder.tv_item_my_course_time.setVisibility(View.VISIBLE);
            // getStudyTime is formatted through DateUtil.secondToHour before being appended to the
            // label.
            holder.tv_item_my_course_time.setText("累计学时"+DateUtil.secondToHour(courseware.getStudyTime()));
            holder.ll_item_my_course_collection.setVisibility(View.GONE);
        }else if(2 == mType){ //我的收藏
            holder.tv_item_my_course_time.setVisibility(View.GONE);
            holder.ll_item_my_course_collection.setVisibility(View.VISIBLE);
            int isPay = courseware.getIsPay();
            double coursewareCost = courseware.getCoursewareCost();
            // A course counts as free when isPay is 0 or its cost is exactly 0.0. Both the price
            // text and its companion view are hidden then, and both are shown with the cost for
            // paid courses.
            if (0 == isPay || 0.0 == coursewareCost){ //免费
                holder.tv_item_my_course_money.setVisibility(View.GONE);
                holder.view_item_my_course_view.setVisibility(View.GONE);
            }else{  //付费
                holder.tv_item_my_course_money.setVisibility(View.VISIBLE);
                holder.tv_item_my_course_money.setText("¥"+StringUtil.douToStr(coursewareCost));
                holder.view_item_my_course_view.setVisibility(View.VISIBLE);
            }

            // Appending "" turns the int into a string, so setText treats it as text rather than
            // as a string resource id.
            holder.tv_item_my_course_count.setText(courseware.getCount() + "");
        }
        // A new listener is attached on each bind. It captures the courseware for this position,
        // so a recycled holder opens the course it currently shows.
        holder.ll_item_my_course_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, XYkeJianActivity.class);
                intent.putExtra("courseid", courseware.getCoursewareId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields no items, which keeps onBindViewHolder from being called on it.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Looks up all eight child views once, when the holder is created, so binds only change their
     * contents and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView riv_item_my_course_img;
        private TextView tv_item_my_course_name;
        private TextView tv_item_my_course_time;
        private LinearLayout ll_item_my_course_collection;
        private TextView tv_item_my_course_money;
        private View view_item_my_course_view;
        private TextView tv_item_my_course_count;
        private LinearLayout ll_item_my_course_item;

        public ViewHolder(View itemView) {
            super(itemView);
            riv_item_my_course_img = (RoundedImageView) itemView.findViewById(R.id.riv_item_my_course_img);
            tv_item_my_course_name = (TextView) itemView.findViewById(R.id.tv_item_my_course_name);
            tv_item_my_course_time = (TextView) itemView.findViewById(R.id.tv_item_my_course_time);
            ll_item_my_course_collection = (LinearLayout) itemView.findViewById(R.id.ll_item_my_course_collection);
            tv_item_my_course_money = (TextView) itemView.findViewById(R.id.tv_item_my_course_money);
            view_item_my_course_view = (View) itemView.findViewById(R.id.view_item_my_course_view);
            tv_item_my_course_count = (TextView) itemView.findViewById(R.id.tv_item_my_course_count);
            ll_item_my_course_item = (LinearLayout) itemView.findViewById(R.id.ll_item_my_course_item);
        }
    }
}
