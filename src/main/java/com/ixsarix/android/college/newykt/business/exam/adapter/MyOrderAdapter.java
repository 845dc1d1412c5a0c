/*
 * Binds each TestOrder to an order card through BaseQuickAdapter, which inflates the given layout
 * and calls convert for every row. convert writes the fixed fields, hides every optional section,
 * then switches sections back on and sets the status label according to getTestState. Button taps
 * are not handled here; each one is forwarded to OrderActionListener with an action code and the
 * order.
 */
package com.ixsarix.android.college.newykt.business.exam.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.exam.entity.TestOrder;
import com.ixsarix.android.college.utils.DateUtils;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.List;

public class MyOrderAdapter extends BaseQuickAdapter<TestOrder, BaseViewHolder> {
    private MyOrderAdapter.OrderActionListener actionListener;

    public MyOrderAdapter(@Nullable List<TestOrder> data, MyOrderAdapter.OrderActionListener actionListener) {
        super(R.layout.new_item_my_order2, data);
        this.actionListener = actionListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, final TestOrder order) {
        // Creation time is shown with date and time, and the site time with month and day only.
        // The cost caption and amount set here are the default that state 5 later replaces.
        holder.setText(R.id.tv_item_my_order2_createTime, DateUtils.formatDate(order.getCreateTime(), "yyyy/MM/dd   HH:mm"))
                .setText(R.id.tv_item_my_order2_className, order.getClassName())
                .setText(R.id.tv_item_my_order2_classify, order.getCourseNameMin() + "/" + order.getCourseNameMid())
                .setText(R.id.tv_item_my_order2_siteTime, DateUtils.formatDate(order.getSiteTime(), "MM月dd日"))
                .setText(R.id.tv_item_my_order2_siteName, order.getSiteName())
                .setText(R.id.tv_tv_item_my_order2_testPayCostName, "报名费用")
                .setText(R.id.tv_tv_item_my_order2_testPayCost, StringUtils.formatDouble(order.getTestPayCost()) + "元");
        // All optional parts are hidden first because rows are recycled. Each state branch below
        // only switches on what it needs.
        holder.getView(R.id.view_item_my_order2_view).setVisibility(View.GONE);
        holder.getView(R.id.ll_item_my_order2_bottom).setVisibility(View.GONE);
        holder.getView(R.id.ll_item_my_order2_tip).setVisibility(View.GONE);
        holder.getView(R.id.tv_item_my_order2_cancel).setVisibility(View.GONE);
        holder.getView(R.id.tv_item_my_order2_confirm).setVisibility(View.GONE);
        holder.getView(R.id.tv_item_my_order2_study_cer).setVisibility(View.GONE);
        int testState = order.getTestState();
        // States 0 to 5 each get their own label. States 0 and 4 show no extra sections.
        if (0 == testState) {
            holder.setText(R.id.tv_item_my_order2_status, "已失效");
        } else if (1 == testState) {
            // A pending-payment order shows the divider and the bottom bar with two views: cancel
            // sends action 1 and confirm sends action 2.
            holder.setText(R.id.tv_item_my_order2_status, "待支付");
            holder.getView(R.id.view_item_my_order2_view).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_item_my_order2_bottom).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_item_my_order2_cancel).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_item_my_order2_confirm).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_item_my_order2_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onOrderAction(1, order);
                }
            });
            holder.getView(R.id.tv_item_my_order2_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onOrderAction(2, order);
                }
            });
        } else if (2 == testState) {
            // This state shows the divider, the bottom bar and the tip row but no buttons, so it
            // forwards no actions.
            holder.setText(R.id.tv_item_my_order2_status, "待使用");
            holder.getView(R.id.view_item_my_order2_view).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_item_my_order2_bottom).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_item_my_order2_tip).setVisibility(View.VISIBLE);
        } else if (3 == testState) {
            // A completed order shows only the study_cer view in the bottom bar, which sends
            // action 3. The divider stays hidden.
            holder.setText(R.id.tv_item_my_order2_status, "已完成");
            holder.getView(R.id.ll_item_my_order2_bottom).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_item_my_order2_study_cer).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_item_my_order2_study_cer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onOrderAction(3, order);
                }
            });
        } else if (4 == testState) {
            holder.setText(R.id.tv_item_my_order2_status, "交易关闭");
        } else if (5 == testState) {
            // Refunded orders replace the cost caption and amount with the value from
            // getRefundAmount.
            holder.setText(R.id.tv_item_my_order2_status, "已退款");
            holder.setText(R.id.tv_tv_item_my_order2_testPayCostName, "退款费用");
            holder.setText(R.id.tv_tv_item_my_order2_testPayCost, StringUtils.formatDouble(order.getRefundAmount()) + "元");
        }
    }

    /**
     * Action codes: 1 from the cancel view, 2 from the confirm view, 3 from the study_cer view.
     */
    public interface OrderActionListener {
        void onOrderAction(int mode, TestOrder order);
    }
}
