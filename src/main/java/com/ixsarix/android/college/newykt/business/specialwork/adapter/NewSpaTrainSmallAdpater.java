/*
 * Shows courseware rows with a title, participant count, price and cover image. Tapping a row
 * passes its Courseware to the listener given at construction. Each ViewHolder records how its
 * price view looks in the layout before any binding, so that a recycled row can be put back to
 * that look for an item that is not priced.
 */
package com.ixsarix.android.college.newykt.business.specialwork.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.common.entity.SmFile;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.utils.ImageHelper;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class NewSpaTrainSmallAdpater extends RecyclerView.Adapter<NewSpaTrainSmallAdpater.ViewHolder> {

    private Context mContext;//上下文
    /**
     * The constructor replaces this empty list with its argument, which may be null; getItemCount
     * treats null as no rows.
     */
    private List<Courseware> mData = new ArrayList<>();
    /**
     * Called on every row tap without a null check, so it must not be null.
     */
    private ItemClickListener mItemClickListener;

    //构造方法
    public NewSpaTrainSmallAdpater(Context context, List<Courseware> listBeans, ItemClickListener itemClickListener) {
        //初始化数据
        this.mContext = context;
        this.mData = listBeans;
        this.mItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        //Viewholder创建，初始化
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.new_xy_search_list, viewGroup, false);
        return new ViewHolder(view);
    }

    //数据的绑定
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        final Courseware courseware = mData.get(position);
        viewHolder.tv_title.setText(courseware.getCoursewareName());
        // Count followed by the injouser string resource, e.g. count 12 gives "12" plus that text.
        viewHolder.course_injo.setText(courseware.getCount() + mContext.getResources().getString(R.string.injouser));
        int needpay = courseware.getIsPay();
        // Only isPay == 1 replaces the price text, color and background. Any other value restores
        // the row's initial price text, color and background.
        if (1 == needpay) {
            // Price text is string s, then the cost, then string y. For example, cost 99 gives s +
            // "99" + y, with the background removed.
            viewHolder.tv_money.setText(mContext.getResources().getString(R.string.s) + courseware.getCoursewareCost() + mContext.getResources().getString(R.string.y));
            viewHolder.tv_money.setTextColor(mContext.getResources().getColor(R.color.e56b2e));
            viewHolder.tv_money.setBackground(null);
        } else {
            // Rows are recycled, so without this restore an unpriced item bound into a row that
            // last showed a paid item would keep that price and color.
            viewHolder.tv_money.setText(viewHolder.defaultMoneyText);
            viewHolder.tv_money.setTextColor(viewHolder.defaultMoneyColors);
            viewHolder.tv_money.setBackground(viewHolder.defaultMoneyBackground);
        }
        // Image source order: coursewarePicPath first, then the first SmFile's URL, otherwise the
        // empty string.
        String url = "";
        List<SmFile> smFiles = courseware.getSmFiles();
        if (!StringUtil.isEmpty(courseware.getCoursewarePicPath())) {
            if (UrlUtil.isNeedAddHttp(courseware.getCoursewarePicPath())) {
                // A path that UrlUtil.isNeedAddHttp flags gets the fixed host prepended, e.g.
                // "/a.png" becomes host + "/a.png".
                url = "http://app.example:8829" + courseware.getCoursewarePicPath();
            } else {
                url = courseware.getCoursewarePicPath();
            }

        } else {
            // A null or empty file list leaves url empty, which is still passed to
            // ImageHelper.display.
            if (smFiles != null && smFiles.size() != 0) {
                url = smFiles.get(0).getFileUrl();
            }
        }
        ImageHelper.display(url, viewHolder.imIcon);
        viewHolder.ll_search_list_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the record captured at bind time for this row.
                mItemClickListener.itemClick(courseware);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imIcon;
        TextView tv_title, tv_money, course_injo;
        LinearLayout ll_search_list_root;
        /**
         * These three defaults are read in the constructor, before onBindViewHolder has changed
         * tv_money.
         */
        CharSequence defaultMoneyText;
        ColorStateList defaultMoneyColors;
        Drawable defaultMoneyBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            imIcon = itemView.findViewById(R.id.search_item_img);
            tv_title = itemView.findViewById(R.id.search_item_title);
            tv_money = itemView.findViewById(R.id.search_item_money);
            defaultMoneyText = tv_money.getText();
            defaultMoneyColors = tv_money.getTextColors();
            defaultMoneyBackground = tv_money.getBackground();
            course_injo = itemView.findViewById(R.id.course_injo);
            ll_search_list_root = itemView.findViewById(R.id.ll_search_list_root);
        }

    }


    public interface ItemClickListener {
        void itemClick(Courseware courseware);
    }
}
