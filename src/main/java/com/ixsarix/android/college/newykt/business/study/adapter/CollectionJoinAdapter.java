/*
 * Binds a list of Courseware to RecyclerView rows whose layout depends on mType, which is set
 * through setData. Type 2 shows accumulated study hours, and type 1 shows price and participant
 * count. Any other value shows price and count plus a tappable overlay that toggles each item's
 * check flag in place. Every row opens XYkeJianActivity with the courseware id when tapped. The
 * cover image comes from the picture path, prefixed with a host when UrlUtil asks for it, or else
 * from the first attached file.
 */
package com.ixsarix.android.college.newykt.business.study.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * Description:我的收藏参与的适配器
 */

public class CollectionJoinAdapter extends RecyclerView.Adapter<CollectionJoinAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list is stored by reference, so the caller's changes appear here once the
     * adapter is notified; getItemCount treats null as an empty list.
     */
    private List<Courseware> mData;
    /**
     * Starts at 0, which falls into the collection branch of onBindViewHolder until setData is
     * called.
     */
    private int mType;

    public CollectionJoinAdapter(Context context, List<Courseware> data) {
        mContext = context;
        mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_item_collection_join, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Final so that the click listeners below capture this row's item; rebinding a recycled
        // holder replaces them with listeners for the new item.
        final Courseware courseware = mData.get(position);
        holder.tv_item_collection_join_name.setText(courseware.getCoursewareName());
        if (2 == mType) {//已完成
            holder.ll_item_collection_join_l1.setVisibility(View.GONE);
            holder.ll_item_collection_join_l2.setVisibility(View.VISIBLE);
            holder.riv_item_collection_join_image_gray.setVisibility(View.GONE);
            holder.iv_item_collection_join_choose.setVisibility(View.GONE);
            // Study time is formatted with secondToHour here, so it is read as seconds.
            holder.tv_item_collection_join_time.setText("累计学时" + DateUtil.secondToHour(courseware.getStudyTime()));
        } else if (1 == mType) {//已参与
            holder.ll_item_collection_join_l1.setVisibility(View.VISIBLE);
            holder.ll_item_collection_join_l2.setVisibility(View.GONE);
            holder.riv_item_collection_join_image_gray.setVisibility(View.GONE);
            holder.iv_item_collection_join_choose.setVisibility(View.GONE);
            int isPay = courseware.getIsPay();//是否收费 0-否 1-是
            double money = courseware.getCoursewareCost();//金额
            // The price is hidden when the course is free or costs exactly 0.0. For example, isPay
            // 1 with cost 0.0 hides it, while isPay 1 with cost 9.9 shows "¥" followed by
            // douToStr(9.9).
            if (0 == isPay || 0.0 == money) {//无需付款
                holder.tv_item_collection_join_money.setVisibility(View.GONE);
                holder.view_item_collection_join_view.setVisibility(View.GONE);
            } else {
                holder.tv_item_collection_join_money.setVisibility(View.VISIBLE);
                holder.tv_item_collection_join_money.setText("¥" + StringUtil.douToStr(money));
                holder.view_item_collection_join_view.setVisibility(View.VISIBLE);
            }
            // Concatenating with a string turns the count into text before it reaches setText.
            holder.tv_item_collection_join_count.setText("" + courseware.getCount());
        } else {//已收藏
            //L1显现，l2后用，
            holder.ll_item_collection_join_l1.setVisibility(View.VISIBLE);
            holder.ll_item_collection_join_l2.setVisibility(View.GONE);
            //表只有收藏的时候才有
            holder.riv_item_collection_join_image_gray.setVisibility(View.VISIBLE);
            holder.iv_item_collection_join_choose.setVisibility(View.VISIBLE);
            // The selection icon mirrors the item's stored check flag (1 means selected), so
            // recycled rows show each item's own state.
            holder.iv_item_collection_join_choose.setSelected(1 == courseware.getCheck());
            //处理收费情况
            int isPay = courseware.getIsPay();
            // Unlike the joined branch, the price is shown whenever isPay is anything other than
            // 1, whatever the cost.
            if (1 == isPay) {//是收费课程的话，就不显示了
                holder.tv_item_collection_join_money.setVisibility(View.GONE);
                holder.view_item_collection_join_view.setVisibility(View.GONE);
            } else {
                holder.tv_item_collection_join_money.setVisibility(View.VISIBLE);
                double money = courseware.getCoursewareCost();
                holder.tv_item_collection_join_money.setText("¥" + StringUtil.douToStr(money));
                holder.view_item_collection_join_view.setVisibility(View.VISIBLE);
            }
            holder.tv_item_collection_join_count.setText("" + courseware.getCount());


            holder.ll_item_collection_join_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        // Set after the type branches, so in every branch the row's final click listener is this
        // one, which opens the courseware page.
        holder.ll_item_collection_join_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, XYkeJianActivity.class);
                intent.putExtra("courseid", courseware.getCoursewareId());
                mContext.startActivity(intent);
            }
        });
        holder.riv_item_collection_join_image_gray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.iv_item_collection_join_choose.setSelected(1 != courseware.getCheck());
                courseware.setCheck(1 != courseware.getCheck() ? 1 : 0);
            }
        });
        // Picks the cover: a non-empty picture path is used as is, or prefixed with the host when
        // isNeedAddHttp says so. Otherwise the first SmFile's URL is used, or an empty path when
        // there are no files.
        List<SmFile> smFiles = courseware.getSmFiles();
        String coursewarePicPath;
        if(!StringUtil.isEmpty(courseware.getCoursewarePicPath())){
            if(UrlUtil.isNeedAddHttp(courseware.getCoursewarePicPath())){
                coursewarePicPath = "http://courses.example:8829"+courseware.getCoursewarePicPath();
            }else{
                coursewarePicPath = courseware.getCoursewarePicPath();
            }
        }else{
            if(smFiles==null||smFiles.size()==0){
                coursewarePicPath = "";
            }else{
                coursewarePicPath = smFiles.get(0).getFileUrl();
            }
        }
        ImageHelper.display(coursewarePicPath, holder.riv_item_collection_join_image);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * 设置数据
     */
    public void setData(int type) {
        // Only stores the type and does not notify, so rows already shown keep their old layout
        // until the caller refreshes the adapter.
        mType = type;
    }


    /**
     * Looks each child view up once per inflated row so that binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_item_collection_join_name;
        private TextView tv_item_collection_join_money;
        private TextView tv_item_collection_join_time;
        private TextView tv_item_collection_join_count;
        private RoundedImageView riv_item_collection_join_image;
        private RoundedImageView riv_item_collection_join_image_gray;
        private LinearLayout ll_item_collection_join_l1;
        private LinearLayout ll_item_collection_join_l2;
        private ImageView iv_item_collection_join_choose;
        private LinearLayout ll_item_collection_join_item;
        private View view_item_collection_join_view;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_item_collection_join_name = (TextView) itemView.findViewById(R.id.tv_item_collection_join_name);
            tv_item_collection_join_money = (TextView) itemView.findViewById(R.id.tv_item_collection_join_money);
            view_item_collection_join_view = (View) itemView.findViewById(R.id.view_item_collection_join_view);
            tv_item_collection_join_count = (TextView) itemView.findViewById(R.id.tv_item_collection_join_count);
            riv_item_collection_join_image = (RoundedImageView) itemView.findViewById(R.id.riv_item_collection_join_image);
            ll_item_collection_join_l2 = (LinearLayout) itemView.findViewById(R.id.ll_item_collection_join_l2);
            ll_item_collection_join_l1 = (LinearLayout) itemView.findViewById(R.id.ll_item_collection_join_l1);
            riv_item_collection_join_image_gray = (RoundedImageView) itemView.findViewById(R.id.riv_item_collection_join_image_gray);
            iv_item_collection_join_choose = (ImageView) itemView.findViewById(R.id.iv_item_collection_join_choose);
            tv_item_collection_join_time = (TextView) itemView.findViewById(R.id.tv_item_collection_join_time);
            ll_item_collection_join_item = (LinearLayout) itemView.findViewById(R.id.ll_item_collection_join_item);
        }
    }
}
