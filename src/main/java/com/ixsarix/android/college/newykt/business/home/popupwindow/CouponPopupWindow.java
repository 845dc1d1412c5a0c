/*
 * Shows a list of coupons in a popup and reports taps on its get button to a listener set by the
 * caller. The constructor copies the given coupons into the window's own list. initPopup then
 * inflates the layout, binds the views, attaches the list adapter and wires the clicks, in that
 * order, because each later step uses views bound earlier. The get button reports type 1 with the
 * coupon list until showUsedState makes the tip layout visible; after that it reports type 2 with
 * null. setCouponActionListener must be called before the get button is tapped, because the click
 * handler calls the listener directly.
 */
package com.ixsarix.android.college.newykt.business.home.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.home.adapter.CouponPopAdapter;
import com.ixsarix.android.college.newykt.business.home.entity.CouponReceive;

import java.util.ArrayList;
import java.util.List;

public class CouponPopupWindow extends PopupWindow{
    /**
     * context
     */
    private Context context;

    /**
     * 线性管理器
     */
    private LinearLayoutManager layoutManager;

    /**
     * 适配器
     */
    private CouponPopAdapter adapter;

    /**
     * 优惠券
     */
    private List<CouponReceive> coupons=new ArrayList<>();

    /**
     * 列表
     */
    private RecyclerView recyclerView;

    /**
     * 关闭图片
     */
    private ImageView closeButton;

    /**
     * 领取
     */
    private ImageView getButton;

    /**
     * 提示
     */
    private LinearLayout tipLayout;

    /**
     * 监听
     */
    private CouponActionListener listener;

    /**
     * 构造函数
     */
    public CouponPopupWindow(Context context, List<CouponReceive> coupons) {
        this.context = context;
        // addAll copies the elements into this window's own list, so later changes to the caller's
        // list do not reach the adapter; a null argument throws here.
        this.coupons.addAll(coupons);
        initPopup();
    }

    /**
     * 初始化列表
     */
    private void initRecycler() {
        this.layoutManager = new LinearLayoutManager(this.context, RecyclerView.VERTICAL, false);
        // The adapter shares this window's coupons list, which is also the list handed to the
        // listener for type 1.
        this.adapter = new CouponPopAdapter(this.coupons);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponPopupWindow.this.dismiss();
            }
        });

        // The tip layout's visibility is the only record of the claimed state; showUsedState sets
        // it, which switches this button from reporting 1 to reporting 2.
        this.getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //已领取
                if (CouponPopupWindow.this.tipLayout.getVisibility() == View.VISIBLE) {
                    CouponPopupWindow.this.listener.onAction(2, null);
                } else {
                    CouponPopupWindow.this.listener.onAction(1, CouponPopupWindow.this.coupons);
                }
            }
        });
    }

    /**
     * 初始化窗口信息
     */
    private void initPopup() {
        //设置动画
        this.setAnimationStyle(android.R.style.Animation_Dialog);

        //设置高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置宽度
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        //外层点击不关闭
        this.setOutsideTouchable(false);

        //可获得焦点
        this.setFocusable(true);

        // Inflated with a null parent, so the root's XML layout params are not applied; the window
        // size comes from the WRAP_CONTENT settings above.
        View view = LayoutInflater.from(this.context).inflate(R.layout.new_popupwindow_coupon, null);
        this.setContentView(view);

        bindViews(view);

        // Must run after bindViews, since it uses recyclerView.
        initRecycler();

        setListeners();
    }

    /**
     * 绑定所有控件
     */
    private void bindViews(View view) {
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rv_popupwindow_coupon_recyclerView);
        this.closeButton = (ImageView) view.findViewById(R.id.iv_popupwindow_coupon_close);
        this.getButton = (ImageView) view.findViewById(R.id.iv_popupwindow_coupon_get);
        this.tipLayout = (LinearLayout) view.findViewById(R.id.ll_popupwindow_coupon_tip);
    }

    /**
     * 设置监听
     */
    public void setCouponActionListener(CouponActionListener listener) {
        this.listener = listener;
    }

    /**
     * 事件监听
     */
    public interface CouponActionListener {
        /**
         * type is 1 when the get button is tapped before showUsedState, with the window's coupon
         * list, and 2 after it, with null.
         */
        void onAction(int type, List<CouponReceive> coupons);
    }

    /**
     * 显示已领取状态
     */
    public void showUsedState() {
        this.tipLayout.setVisibility(View.VISIBLE);
        this.getButton.setImageResource(R.drawable.new_icon_coupon_pop_use);
        // Sets a field on the adapter and redraws every row; what the value 1 changes in each row
        // is decided by the adapter.
        this.adapter.selectedIndex = 1;
        this.adapter.notifyDataSetChanged();
    }
}
