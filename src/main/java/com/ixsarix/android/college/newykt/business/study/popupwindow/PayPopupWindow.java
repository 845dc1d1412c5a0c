/*
 * A full-screen chooser for the payment method. Each row reports a fixed numeric code through
 * PayListener and closes the window, while cancel closes it without any callback. setPayInfo marks
 * the row and check icon for a given code, hides the offline row when asked, and shows the wallet
 * balance. The row clicks send their codes directly and do not read the stored payType.
 */
package com.ixsarix.android.college.newykt.business.study.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.utils.StringUtils;

public class PayPopupWindow extends PopupWindow {

    private Context context;

    private double totalAmount, balance;

    private RelativeLayout wechatLayout, alipayLayout, walletLayout, offlineLayout;
    private ImageView wechatCheck, alipayCheck, walletCheck, offlineCheck;
    private TextView walletText, cancelText;

    private PayListener listener;

    /**
     * -1 means no method is marked; setPayInfo sets it to one of the codes listed on PayListener.
     */
    private int payType = -1;

    public PayPopupWindow(Context context, PayListener listener) {
        this.context = context;
        this.listener = listener;
        initWindow();
    }

    private void bindListeners() {
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The row-to-code mapping is wechatLayout 2, alipayLayout 1, walletLayout 4 and
        // offlineLayout 3, matching the comment on PayListener.
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.pay(2);
                dismiss();
            }
        });
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.pay(1);
                dismiss();
            }
        });
        walletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.pay(4);
                dismiss();
            }
        });
        offlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.pay(3);
                dismiss();
            }
        });
    }

    private void initWindow() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setFocusable(true);

        View rootView = LayoutInflater.from(context).inflate(R.layout.new_popupwindow_sign_up_pay, null);
        setContentView(rootView);

        bindViews(rootView);
        bindListeners();
    }

    private void bindViews(View rootView) {
        cancelText = rootView.findViewById(R.id.tv_pop_sign_up_cancel);
        wechatLayout = rootView.findViewById(R.id.rl_popupwindow_pay_wechat);
        alipayLayout = rootView.findViewById(R.id.rl_popupwindow_pay_alipay);
        walletLayout = rootView.findViewById(R.id.rl_popupwindow_pay_wallet);
        offlineLayout = rootView.findViewById(R.id.rl_popupwindow_pay_offline);
        walletText = rootView.findViewById(R.id.tv_popupwindow_pay_wallet);
        wechatCheck = rootView.findViewById(R.id.iv_pop_sign_up_pay_select_wechat);
        alipayCheck = rootView.findViewById(R.id.iv_pop_sign_up_pay_select_alipay);
        walletCheck = rootView.findViewById(R.id.iv_pop_sign_up_pay_select_wallet);
        offlineCheck = rootView.findViewById(R.id.iv_pop_sign_up_pay_select_offline);
    }

    /**
     * Expects the views to be bound already, which the constructor guarantees. Codes 1 to 4 select
     * exactly one row and show only its check icon, while any other code leaves the previous marks
     * in place. For example, payType 4 selects walletLayout and shows only walletCheck.
     */
    public void setPayInfo(double balance, int payType, int isHideOffline) {
        this.payType = payType;
        // Only the value 1 hides the offline row; any other value shows it.
        offlineLayout.setVisibility(1 == isHideOffline ? View.GONE : View.VISIBLE);
        if(1 == payType) {
            wechatLayout.setSelected(false);
            alipayLayout.setSelected(true);
            walletLayout.setSelected(false);
            offlineLayout.setSelected(false);
            wechatCheck.setVisibility(View.GONE);
            alipayCheck.setVisibility(View.VISIBLE);
            walletCheck.setVisibility(View.GONE);
            offlineCheck.setVisibility(View.GONE);
        } else if(2 == payType) {
            wechatLayout.setSelected(true);
            alipayLayout.setSelected(false);
            walletLayout.setSelected(false);
            offlineLayout.setSelected(false);
            wechatCheck.setVisibility(View.VISIBLE);
            alipayCheck.setVisibility(View.GONE);
            walletCheck.setVisibility(View.GONE);
            offlineCheck.setVisibility(View.GONE);
        } else if(3 == payType) {
            wechatLayout.setSelected(false);
            alipayLayout.setSelected(false);
            walletLayout.setSelected(false);
            offlineLayout.setSelected(true);
            wechatCheck.setVisibility(View.GONE);
            alipayCheck.setVisibility(View.GONE);
            walletCheck.setVisibility(View.GONE);
            offlineCheck.setVisibility(View.VISIBLE);
        } else if(4 == payType) {
            wechatLayout.setSelected(false);
            alipayLayout.setSelected(false);
            walletLayout.setSelected(true);
            offlineLayout.setSelected(false);
            wechatCheck.setVisibility(View.GONE);
            alipayCheck.setVisibility(View.GONE);
            walletCheck.setVisibility(View.VISIBLE);
            offlineCheck.setVisibility(View.GONE);
        }
        this.balance = balance;
        // The balance is formatted by StringUtils.formatMoney and placed inside the fixed label
        // text.
        walletText.setText("账户余额（¥" + StringUtils.formatMoney(balance) + "）");
    }

    public interface PayListener {
        // 1: Alipay, 2: WeChat, 3: offline, 4: wallet
        void pay(int payType);
    }
}
