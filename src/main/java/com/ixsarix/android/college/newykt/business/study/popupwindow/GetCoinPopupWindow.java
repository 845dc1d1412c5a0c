/*
 * Shows a small popup whose only changing content is a text view with a coin amount; build it with
 * a Context, then call setData to set the number shown.
 */
package com.ixsarix.android.college.newykt.business.study.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;

/**
 *  领取红包弹窗
 */

public class GetCoinPopupWindow extends PopupWindow {
    private Context mContext;
    private TextView tv_popupwindow_get_coin_amount;

    public GetCoinPopupWindow(Context context) {
        this.mContext = context;
        initPopupWindow();
    }

    private void initPopupWindow() {
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(false);
        // Focusable, so while shown the popup receives key input such as Back.
        this.setFocusable(true);

        View view = LayoutInflater.from(mContext).inflate(R.layout.new_popupwindow_get_coin,null);
        this.setContentView(view);

        initView(view);
        initListener();
    }


    private void initListener() {
    }

    private void initView(View view) {
        tv_popupwindow_get_coin_amount = view.findViewById(R.id.tv_popupwindow_get_coin_amount);

    }

    public void setData(int amount){
        // Concatenating with "" turns the amount into text, because passing the int to setText
        // directly would be treated as a string resource id.
        tv_popupwindow_get_coin_amount.setText(amount+"");
    }

}
