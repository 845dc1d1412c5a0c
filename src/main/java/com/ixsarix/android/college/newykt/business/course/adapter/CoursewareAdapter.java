/*
 * Renders courseware cards with a name, an optional original price, a play count and a cover
 * image; tapping a card opens CourseWareDetailActivity for that courseware. The cover URL is
 * chosen in order: the courseware's own picture path, prefixed with a server base when UrlChecker
 * judges it not a full URL. Failing that it takes the first attached file's URL, and otherwise an
 * empty string.
 */
package com.ixsarix.android.college.newykt.business.course.adapter;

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

public class CoursewareAdapter extends RecyclerView.Adapter<CoursewareAdapter.CoursewareViewHolder> {
    private Context context;

    private List<Courseware> coursewares;

    public CoursewareAdapter(Context context, List<Courseware> coursewares){
        this.context = context;
        this.coursewares = coursewares;
    }

    @NonNull
    @Override
    public CoursewareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_course,parent,false);

        return new CoursewareViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CoursewareViewHolder holder, int position) {
        // Declared final so the click listener below can capture the row's courseware.
        final Courseware courseware = coursewares.get(position);

        holder.nameView.setText(courseware.getCoursewareName());

        int isPay = courseware.getIsPay();  //获取课件的付费标志
        double costPrice = courseware.getCoursewareCost();  //获取课件费用

        // 1,如果isPay为0或者cost_price为0 将原价TextView以及分隔线隐藏，否则显示它们
        if(isPay == 0 || 0.0D == costPrice){
            holder.moneyView.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        }
        else{
            holder.moneyView.setVisibility(View.VISIBLE);
            holder.moneyView.setText("¥"+ StringUtils.formatMoney(costPrice));
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // 2获取播放次数
        holder.countView.setText(""+courseware.getCount());

        // 3,获取图片路径
        List<SmFile> files = courseware.getSmFiles();
        // Stays empty when there is no picture path and no attached files, and is still passed to
        // the image loader.
        String url = "";
        if(!StringUtils.isEmpty(courseware.getCoursewarePicPath())){   //如果课件图片路径不为空，直接使用
            url = courseware.getCoursewarePicPath();
            // 相对路径时补全服务器地址
            if(UrlChecker.isInvalidUrl(courseware.getCoursewarePicPath())){
                url = "http://college.example:8829" + url;
            }
        }
        else if(files != null && files.size() != 0){
            // Only the first attached file is used as the cover.
            url = files.get(0).getFileUrl();
        }

        // 4,加载图片与跳转
        ImageLoaderUtils.loadImage(url,holder.imageView);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, CourseWareDetailActivity.class);
                // Only courseid varies per row; the other two extras carry the same constant
                // values for every item.
                intent.putExtra("newTime", 1);
                intent.putExtra("bigCourstid", 2);
                intent.putExtra("courseid",courseware.getCoursewareId());

                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return coursewares == null ? 0 : coursewares.size();
    }

    public class CoursewareViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView imageView;   //课件图片
        private TextView nameView;    //课件名称
        private TextView moneyView;   //课件原价
        private View dividerView;     //课件原价下面的线条
        private TextView countView;   //课件播放次数
        private LinearLayout itemLayout;   //item布局

        public CoursewareViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = (TextView)itemView.findViewById(R.id.tv_item_course_name);

            moneyView = (TextView)itemView.findViewById(R.id.tv_item_course_money);
            dividerView = (View)itemView.findViewById(R.id.view_item_course_view);

            countView = (TextView)itemView.findViewById(R.id.tv_item_course_count);

            imageView = (RoundedImageView)itemView.findViewById(R.id.riv_item_course_image);

            itemLayout = (LinearLayout)itemView.findViewById(R.id.ll_item_course_item);
        }
    }
}
