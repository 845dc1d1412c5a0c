/*
 * Binds each row of a coupon popup list from a CouponReceive. Each row shows the amount and name,
 * a unit and condition line that depend on the coupon type, and a validity line. BaseQuickAdapter
 * calls convert with each row's item while binding. The public selectedIndex is read during every
 * bind, so a change to it only shows after the rows are bound again.
 */
package com.ixsarix.android.college.newykt.business.home.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.home.entity.CouponReceive;
import com.ixsarix.android.college.newykt.business.utils.LongUtils;
import com.ixsarix.android.college.utils.DateUtils;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.Date;
import java.util.List;

/**
 * 优惠券弹出框列表
 *
 */
public class CouponPopAdapter extends BaseQuickAdapter<CouponReceive, BaseViewHolder> {

    /**
     * Chooses the row background: 1 gives one drawable, any other value gives the other, and the
     * same choice applies to every row.
     */
    public int selectedIndex = 0;

    public CouponPopAdapter(@Nullable List<CouponReceive> data) {
        super(R.layout.new_item_coupon_pop, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponReceive item) {
        int couponType = item.getCouponType();
        helper.setText(R.id.tv_item_coupon_pop_disAmount, item.getDisAmount() + "");
        helper.setText(R.id.item_coupon_pop_couponName, item.getCouponName());
        // Reset to visible on each bind, because a recycled row may have been hidden by the
        // discount branch.
        helper.getView(R.id.tv_item_coupon_pop_limitAmount).setVisibility(View.VISIBLE);

        // 检查优惠券类型
        if(1 == couponType){
            //优惠券
            helper.setText(R.id.tv_item_coupon_pop_unit, "元");
            double limitAmount = item.getLimitAmount();
            // -1.0 marks no minimum spend. Any other value is printed as a double, so 100.0 shows
            // as 满100.0可用.
            if(-1.0 == limitAmount){
                helper.setText(R.id.tv_item_coupon_pop_limitAmount, "无门槛直减");
            }else{
                helper.setText(R.id.tv_item_coupon_pop_limitAmount, "满" + limitAmount + "可用");
            }
        }
        else if(2 == couponType){
            // 折扣券
            helper.setText(R.id.tv_item_coupon_pop_unit, "折");
            if(0.0 == item.getMaxAmount()){
                helper.getView(R.id.tv_item_coupon_pop_limitAmount).setVisibility(View.GONE);
            }
            helper.setText(R.id.tv_item_coupon_pop_limitAmount, "最高减" + item.getMaxAmount() + "元");
        }

        // 有效期
        if(item.getLastDayNum() > 0){
            helper.setText(R.id.item_coupon_pop_time, "有效期" + item.getLastDayNum() + "天");
        }else if(!StringUtils.isEmpty(item.getLastTime())){
            helper.setText(R.id.item_coupon_pop_time, "有效期至：" + DateUtils.formatDate(item.getLastTime(), "yyyy.MM.dd HH:mm"));
        } else if(LongUtils.safeParseLong(item.getStartTime()) > new Date().getTime()){
            helper.setText(R.id.item_coupon_pop_time, "有效期：" + DateUtils.formatDate(item.getStartTime(), "yyyy.MM.dd HH:mm") + "~" + DateUtils.formatDate(item.getEndTime(), "yyyy.MM.dd HH:mm"));
        }  else {
            helper.setText(R.id.item_coupon_pop_time, "有效期至：" + DateUtils.formatDate(item.getEndTime(), "yyyy.MM.dd HH:mm"));
        }

        helper.getView(R.id.ll_item_coupon_pop_item).setBackgroundResource((selectedIndex == 1) ? R.drawable.new_background_coupon_pop_item_get : R.drawable.new_background_coupon_pop_item);
    }
}
