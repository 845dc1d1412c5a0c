/*
 * Binds a list of user coupons into RecyclerView rows showing the discount amount, name,
 * threshold, expiry time and a channel tip. Each row's look depends on two values. The coupon's
 * own type picks the unit and the threshold wording. The adapter-wide couponType, fixed at
 * construction, picks the background, the selected state and whether the tip and icon appear, and
 * it is the same for every row. Tapping a row's icon opens SignUpActivity from the stored context.
 */
package com.ixsarix.android.college.newykt.business.userCenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.specialwork.activity.SignUpActivity;
import com.ixsarix.android.college.newykt.business.userCenter.entity.UserCouponList;
import com.ixsarix.android.college.utils.DateUtils;

import java.util.List;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.CouponViewHolder> {

    /**
     * Kept by reference, not copied, so when the caller changes the list it must notify the
     * adapter before the rows change.
     */
    private List<UserCouponList> coupons;
    private Context context;
    /**
     * Applies to the whole list rather than per coupon, so one adapter instance shows only one of
     * the three states; a value outside 1 to 3 leaves the layout's own styling.
     */
    private int couponType; // 优惠券类型：1-待使用、2-已过期、3-已使用

    public CouponListAdapter(Context context, List<UserCouponList> couponList, int couponType){
        this.context = context;
        this.coupons = couponList;
        this.couponType = couponType;
    }

    @NonNull
    @Override
    public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the item take its layout params from the
        // RecyclerView without being added to it; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_coupon_list, parent, false);

        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CouponViewHolder holder, int position) {

        UserCouponList coupon = coupons.get(position);

        int type = coupon.getCouponType(); // 优惠券类型 1-直减券  2-折扣券
        // The empty-string concatenation turns the amount into text before it reaches setText.
        holder.disAmountView.setText(coupon.getDisAmount()+"");
        holder.couponNameView.setText(coupon.getCouponName());

        // Visibility is reset on every bind because holders are recycled, and a discount row with
        // a zero maximum may have hidden this view earlier.
        holder.limitAmountView.setVisibility(View.VISIBLE);

        if (1 == type){ // 直减券
            holder.unitView.setText("元");
            // Because the value is a double, the text keeps its decimal part: a threshold of 100
            // shows as "满100.0可用", while -1 selects the no-threshold wording.
            double limitAmount = coupon.getLimitAmount();    // 金额门槛 -1为无门槛
            if (-1 == limitAmount){
                holder.limitAmountView.setText("无门槛直减");
            }else{
                holder.limitAmountView.setText("满" + limitAmount + "可用");
            }
        }else if (2 == type){    // 折扣券
            holder.unitView.setText("折");
            // With a maximum of 0 the view is hidden, and the text set below is not seen; a
            // maximum of 30 shows "最高减30元".
            if (0 == coupon.getMaxAmount()){    // 最高减免为0时不显示
                holder.limitAmountView.setVisibility(View.GONE);
            }
            holder.limitAmountView.setText("最高减" + coupon.getMaxAmount() + "元");
        }

        // 赋予不同样式
        if (1 == couponType){ // 待使用
            // Only pending coupons set the left layout to selected; the other two states clear it
            // so a recycled row does not keep the pending look.
            holder.layoutLeft.setSelected(true);
            holder.layoutRight.setBackgroundResource(R.drawable.new_background_coupon_list_right);
            holder.tipView.setVisibility(View.VISIBLE);
            holder.userIconView.setVisibility(View.VISIBLE);
        }else if (2 == couponType){    // 已过期
            holder.layoutLeft.setSelected(false);
            holder.layoutRight.setBackgroundResource(R.drawable.new_background_coupon_list_right_expired);
            holder.tipView.setVisibility(View.GONE);
            holder.userIconView.setVisibility(View.GONE);
        }else if (3 == couponType){ // 已使用
            holder.layoutLeft.setSelected(false);
            holder.layoutRight.setBackgroundResource(R.drawable.new_background_coupon_list_right_used);
            holder.tipView.setVisibility(View.GONE);
            holder.userIconView.setVisibility(View.GONE);
        }

        // The end time is formatted to minutes with dot-separated date parts after the fixed
        // prefix.
        String time = "有效期至：" + DateUtils.formatDate(coupon.getEndTime(), "yyyy.MM.dd HH:mm");
        holder.timeView.setText(time);

        // The tip text is set for every channel value even when the tip is hidden for expired or
        // used coupons; values other than 0, 1 and 2 leave the previous text.
        if (coupon.getUseChannel() == 0){
            holder.tipView.setText("通用");
        }else if (1 == coupon.getUseChannel()){
            holder.tipView.setText("仅限APP使用");
        }else if (2 == coupon.getUseChannel()){
            holder.tipView.setText("仅限小程序使用");
        }

        // Each bind installs a new listener, so a recycled holder never keeps the previous
        // coupon's handler; the icon is only visible, and so only tappable, for pending coupons.
        holder.userIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SignUpActivity.class));
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so onBindViewHolder is never reached with a null list.
        return null == coupons ? 0 : coupons.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets values and does no view
     * searches.
     */
    public class CouponViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout layoutLeft;    //左边布局
        private TextView disAmountView; //优惠金额
        private TextView unitView;  //优惠券单位：元、折，对应字段:couponType 优惠券类型 1-直减券  2-折扣券
        private TextView limitAmountView;   //金额门槛 -1为无门槛
        private LinearLayout layoutRight;
        private TextView couponNameView;    //优惠券名称
        private TextView timeView;  //有效期
        private TextView tipView;   //限制tip 0-通用 1-仅限APP使用 2-仅限小程序使用
        private ImageView userIconView;

        public CouponViewHolder(View itemView) {
            super(itemView);

            layoutLeft = itemView.findViewById(R.id.ll_item_coupon_list_left);
            disAmountView = itemView.findViewById(R.id.tv_item_coupon_list_disAmount);
            unitView = itemView.findViewById(R.id.tv_item_coupon_list_unit);
            limitAmountView = itemView.findViewById(R.id.tv_item_coupon_list_limitAmount);

            layoutRight = itemView.findViewById(R.id.ll_item_coupon_list_right);
            couponNameView = itemView.findViewById(R.id.tv_item_coupon_list_couponName);
            timeView = itemView.findViewById(R.id.tv_item_coupon_list_time);
            tipView = itemView.findViewById(R.id.tv_item_coupon_list_tip);
            userIconView = itemView.findViewById(R.id.iv_item_coupon_list_user);

        }
    }
}
