/*
 * Binds open-class search results to rows that show the site name, address and course name.
 * mSearchType is fixed at construction and decides the rest of the layout. Type 1 shows the
 * deadline and site dates and a sign-up button whose look depends on status. Type 2 shows the site
 * date under an exam label with a training image and no button. Tapping the phone field checks the
 * CALL_PHONE permission before dialing. The sign-up button forwards only records with status 1 to
 * the listener.
 */
package com.ixsarix.android.college.newykt.business.specialwork.adapter;

import android.Manifest;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.specialwork.entity.OpenClassSearchInfo;
import com.ixsarix.android.college.newykt.business.utils.PhoneCallUtil;
import com.ixsarix.android.college.newykt.business.widget.DashView;
import com.ixsarix.android.college.utils.DateUtil;
import com.ixsarix.android.college.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class OpenClassSearchAdapter extends RecyclerView.Adapter<OpenClassSearchAdapter.ViewHolder> {

    private Context mContext;//上下文
    private List<OpenClassSearchInfo> mData = new ArrayList<>();
    private ItemClickListener mItemClickListener;
    /**
     * Only 1 and 2 are handled. For any other value, onBindViewHolder leaves the type-specific
     * views in whatever state the layout or an earlier binding left them.
     */
    private int mSearchType;

    //构造方法
    public OpenClassSearchAdapter(Context context, List<OpenClassSearchInfo> listBeans, ItemClickListener itemClickListener, int searchType) {
        //初始化数据
        this.mContext = context;
        this.mData = listBeans;
        this.mItemClickListener = itemClickListener;
        this.mSearchType = searchType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        //Viewholder创建，初始化
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.new_item_open_class_search, viewGroup, false);
        return new ViewHolder(view);
    }

    //数据的绑定
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        final OpenClassSearchInfo openClassSearchInfo = mData.get(position);
        viewHolder.tv_item_open_class_search_siteName.setText(openClassSearchInfo.getSiteName());
        viewHolder.tv_item_open_class_search_location.setText(openClassSearchInfo.getSiteAddress());
        viewHolder.tv_item_open_class_search_courseName.setText(openClassSearchInfo.getCourseName());
        // Hidden on every bind because rows are recycled. Only type 1 with status 2 shows it
        // again.
        viewHolder.tv_item_open_class_search_has.setVisibility(View.GONE);

        // Dates are formatted by DateUtil.getStrTime with the pattern yyyy年MM月dd日, for both the
        // deadline and the site time.
        if (1 == mSearchType) {
            viewHolder.tv_item_open_class_search_abortTime.setText(DateUtil.getStrTime(openClassSearchInfo.getAbortTime(), "yyyy年MM月dd日"));
            viewHolder.tv_item_open_class_search_siteTime.setVisibility(View.VISIBLE);
            viewHolder.tv_item_open_class_search_siteTime.setText(DateUtil.getStrTime(openClassSearchInfo.getSiteTime(), "yyyy年MM月dd日"));
            viewHolder.dv_item_open_class_search_dashView.setVisibility(View.VISIBLE);
            viewHolder.tv_item_open_class_search_abortName.setText("报名截止");
            viewHolder.tv_item_open_class_search_siteTimeName.setVisibility(View.VISIBLE);
            viewHolder.iv_item_open_class_search_train.setVisibility(View.GONE);
            // Made visible again on every type-1 bind, because status 2 hides it and a recycled
            // row may still be hidden.
            viewHolder.tv_item_open_class_search_sign.setVisibility(View.VISIBLE);
            // Status 1 shows the active blue button. Status 2 swaps the button for the has label.
            // Any other status shows a half-alpha button whose text includes enrollCount, e.g.
            // enrollCount 3 gives "学时不足3h".
            if (1 == openClassSearchInfo.getStatus()) {
                viewHolder.tv_item_open_class_search_sign.setBackgroundResource(R.drawable.new_background_change_blue_radius_2);
                viewHolder.tv_item_open_class_search_sign.setText("立即报名");
            } else if (2 == openClassSearchInfo.getStatus()) {
                viewHolder.tv_item_open_class_search_sign.setVisibility(View.GONE);
                viewHolder.tv_item_open_class_search_has.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_item_open_class_search_sign.setBackgroundResource(R.drawable.new_background_change_blue_radius_2_alpha_50);
                viewHolder.tv_item_open_class_search_sign.setText("学时不足" + openClassSearchInfo.getEnrollCount() + "h");
            }
        } else if (2 == mSearchType) {
            // Type 2 shows the site time in the deadline view and hides the second date, its
            // label, the dash and the button, and shows the training image.
            viewHolder.tv_item_open_class_search_abortTime.setText(DateUtil.getStrTime(openClassSearchInfo.getSiteTime(), "yyyy年MM月dd日"));
            viewHolder.tv_item_open_class_search_siteTime.setVisibility(View.GONE);
            viewHolder.dv_item_open_class_search_dashView.setVisibility(View.GONE);
            viewHolder.tv_item_open_class_search_abortName.setText("进行考试");
            viewHolder.tv_item_open_class_search_siteTimeName.setVisibility(View.GONE);
            viewHolder.iv_item_open_class_search_train.setVisibility(View.VISIBLE);
            viewHolder.tv_item_open_class_search_sign.setVisibility(View.GONE);
        }

        viewHolder.tv_item_open_class_search_siteTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call is placed only inside the granted branch. A denial does nothing.
                PermissionUtil.check(Manifest.permission.CALL_PHONE, mContext, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void call(boolean granted) {
                        if (granted) {
                            PhoneCallUtil.call(mContext, openClassSearchInfo.getSiteTel());
                        }
                    }
                });
            }
        });

        viewHolder.tv_item_open_class_search_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a half-alpha button, where status is neither 1 nor 2, are ignored here,
                // so only status 1 reaches the listener.
                if (1 == openClassSearchInfo.getStatus()) {
                    mItemClickListener.sign(openClassSearchInfo);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Caches each view of a row once, so binding does not repeat findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_item_open_class_search_siteName;
        private TextView tv_item_open_class_search_location;
        private TextView tv_item_open_class_search_courseName;
        private TextView tv_item_open_class_search_abortTime;
        private TextView tv_item_open_class_search_siteTime;
        private DashView dv_item_open_class_search_dashView;
        private TextView tv_item_open_class_search_abortName;
        private TextView tv_item_open_class_search_siteTimeName;
        private ImageView iv_item_open_class_search_train;
        private TextView tv_item_open_class_search_siteTel;
        private TextView tv_item_open_class_search_sign;
        private TextView tv_item_open_class_search_has;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_item_open_class_search_siteName = (TextView) itemView.findViewById(R.id.tv_item_open_class_search_siteName);
            tv_item_open_class_search_location = (TextView) itemView.findViewById(R.id.tv_item_open_class_search_location);
            tv_item_open_class_search_courseName = (TextView) itemView.findViewById(R.id.tv_item_open_class_search_courseName);
            tv_item_open_class_search_abortTime = (TextView) itemView.findViewById(R.id.tv_item_open_class_search_abortTime);
            tv_item_open_class_search_siteTime = (TextView) itemView.findViewById(R.id.tv_item_open_class_search_siteTime);
            dv_item_open_class_search_dashView = (DashView) itemView.findViewById(R.id.dv_item_open_class_search_dashView);
            tv_item_open_class_search_abortName = (TextView) itemView.findViewById(R.id.tv_item_open_class_search_abortName);
            tv_item_open_class_search_siteTimeName = (TextView) itemView.findViewById(R.id.tv_item_open_class_search_siteTimeName);
            iv_item_open_class_search_train = (ImageView) itemView.findViewById(R.id.iv_item_open_class_search_train);
            tv_item_open_class_search_siteTel = (TextView) itemView.findViewById(R.id.tv_item_open_class_search_siteTel);
            tv_item_open_class_search_sign = (TextView) itemView.findViewById(R.id.tv_item_open_class_search_sign);
            tv_item_open_class_search_has = (TextView) itemView.findViewById(R.id.tv_item_open_class_search_has);
        }

    }


    /**
     * Receives only records whose status is 1, from the sign-up button in type-1 rows.
     */
    public interface ItemClickListener {
        void sign(OpenClassSearchInfo openClassSearchInfo);
    }
}
