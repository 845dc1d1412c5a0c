/*
 * Binds each Courseware to a course card showing its name, an optional price with an underline
 * view, a count and a cover image, and opens XYkeJianActivity for that item when the card is
 * tapped. The price appears only for items marked as paid that also have a nonzero cost. The cover
 * comes from the courseware's own picture path, which may be prefixed with a fixed media host, or
 * else from its first attached file, or else an empty string. Like the classify adapter, it reads
 * the caller's list directly.
 */
package com.ixsarix.android.college.newykt.business.course.adapter;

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
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.UrlUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.ViewHolder> {
    private Context mContext;
    private List<Courseware> mData;

    public CourseAdapter(Context context, List<Courseware> data){
        this.mContext = context;
        this.mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_item_course,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Declared final so the click listener created below can capture this row's item.
        final Courseware courseware = mData.get(position);
        //课程名字
        holder.tv_item_course_name.setText(courseware.getCoursewareName());
        //设置价格
        int isPay = courseware.getIsPay();
        double money = courseware.getCoursewareCost();
        // Both the price and its underline need isPay nonzero and a nonzero cost; isPay 1 with
        // cost 0.0 hides them, as does isPay 0 with cost 9.9, while isPay 1 with cost 9.9 shows
        // them. Each branch sets both views because rows are recycled.
        if (isPay != 0 && 0 != money){
            holder.tv_item_course_money.setVisibility(View.VISIBLE);
            // The text is the yuan sign followed by whatever StringUtil.douToStr produces for the
            // cost.
            holder.tv_item_course_money.setText("¥" + StringUtil.douToStr(money));
            holder.view_item_course_view.setVisibility(View.VISIBLE);
        } else {
            holder.tv_item_course_money.setVisibility(View.GONE);
            holder.view_item_course_view.setVisibility(View.GONE);
        }
        //课程人数
        holder.tv_item_course_count.setText(courseware.getCount()+"");
        //设置图片
        List<SmFile> images = courseware.getSmFiles();
        // Stays empty when there is neither a picture path nor any attached file, and is still
        // passed to ImageHelper.display in that case.
        String url = "";
        if (!StringUtil.isEmpty(courseware.getCoursewarePicPath())){
            // When UrlUtil.isNeedAddHttp returns true for the stored path, the path is appended to
            // a fixed media host; otherwise it is used unchanged as the full address.
            if (UrlUtil.isNeedAddHttp(courseware.getCoursewarePicPath())){
                url = "http://media.example:8829" +  courseware.getCoursewarePicPath();
            } else {
                url = courseware.getCoursewarePicPath();
            }
        } else if (images != null && images.size() != 0){
            url = images.get(0).getFileUrl();
        }
        ImageHelper.display(url, holder.riv_item_course_image);
        //课程点击事件
        holder.ll_item_course_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, XYkeJianActivity.class);
                // The target screen receives the courseware id under the key "courseid".
                intent.putExtra("courseid", courseware.getCoursewareId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Looks up each child view once when a row is inflated, so binding only sets values and does
     * not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        //课程图片
        private RoundedImageView riv_item_course_image;
        //课程名字
        private TextView tv_item_course_name;
        //课程金额
        private TextView tv_item_course_money;
        //金额下划线
        private View view_item_course_view;
        //课程人数，播放量
        private TextView tv_item_course_count;
        //点击事件
        private LinearLayout ll_item_course_item;


        public ViewHolder(View itemView) {
            super(itemView);
            //课程名字
            tv_item_course_name = itemView.findViewById(R.id.tv_item_course_name);
            //课程金额
            tv_item_course_money = itemView.findViewById(R.id.tv_item_course_money);
            //金额下划线
            view_item_course_view = itemView.findViewById(R.id.view_item_course_view);
            //课程人数，播放量
            tv_item_course_count = itemView.findViewById(R.id.tv_item_course_count);
            //课程图片
            riv_item_course_image = itemView.findViewById(R.id.riv_item_course_image);
            //点击事件
            ll_item_course_item = itemView.findViewById(R.id.ll_item_course_item);
        }
    }
}
