/*
 * Shows a full-screen payment chooser with three selectable rows and a submit button, and passes
 * the chosen method code to a listener supplied by the caller. The constructor inflates the
 * layout, looks up the views and attaches the click handlers. The caller then supplies the amount
 * and balance through setData. The row handlers read those two fields and write the shared type
 * code. Submit reports the current code and closes the popup.
 */
package com.ixsarix.android.college.newykt.business.common.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.utils.StringUtil;

public class CommonPayPopupwindow extends PopupWindow {
    private Context mContext;

    private CommonPayListener mCommonListener;

    private ImageView iv_popupwindow_pay_cancel;
    private LinearLayout ll_popupwindow_pay_wechat;
    private LinearLayout ll_popupwindow_pay_alipay;
    private LinearLayout ll_popupwindow_pay_wallet;
    private ImageView iv_popupwindow_pay_wechat;
    private ImageView iv_popupwindow_pay_alipay;
    private ImageView iv_popupwindow_pay_wallet;
    private TextView tv_popupwindow_pay_submit;
    private TextView tv_popupwindow_pay_wallet;

    /**
     * The code is 1, 2 or 3 for the rows held in the wechat, alipay and wallet fields. It starts
     * at 1, so submitting without tapping any row reports 1.
     */
    private int type = 1;
    /**
     * These two fields are set only by setData. Until then both are 0.0, and 0.0 > 0.0 is false,
     * so tapping the wallet row leaves submit enabled.
     */
    private double cost;
    private double unbalance;

    public CommonPayPopupwindow(Context context, CommonPayListener listener) {
        this.mContext = context;
        this.mCommonListener = listener;
        initPopupWindow();
    }

    private void initPopupWindow() {
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Touches outside the popup do not dismiss it. Being focusable lets it take key input such
        // as back.
        this.setOutsideTouchable(false);
        this.setFocusable(true);
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_popupwindow_common_pay, null);
        this.setContentView(view);
        // initView must run before initListener, because the handlers are attached to the fields
        // it fills; in the other order they would still be null.
        initView(view);
        initListener();
    }

    private void initListener() {
        iv_popupwindow_pay_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ll_popupwindow_pay_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row handler sets the code and selects only its own icon. After any row tap,
                // exactly one icon is selected.
                type = 1;
                iv_popupwindow_pay_wechat.setSelected(true);
                iv_popupwindow_pay_alipay.setSelected(false);
                iv_popupwindow_pay_wallet.setSelected(false);
                // The wechat and alipay rows always re-enable submit. This undoes a disabled state
                // left by choosing the wallet with too little balance.
                tv_popupwindow_pay_submit.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                tv_popupwindow_pay_submit.setEnabled(true);
            }
        });
        ll_popupwindow_pay_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                iv_popupwindow_pay_wechat.setSelected(false);
                iv_popupwindow_pay_alipay.setSelected(true);
                iv_popupwindow_pay_wallet.setSelected(false);
                tv_popupwindow_pay_submit.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                tv_popupwindow_pay_submit.setEnabled(true);
            }
        });
        ll_popupwindow_pay_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 3;
                iv_popupwindow_pay_wechat.setSelected(false);
                iv_popupwindow_pay_alipay.setSelected(false);
                iv_popupwindow_pay_wallet.setSelected(true);
                // wallet payment is only possible when the balance covers the cost
                if (cost > unbalance) {
                    tv_popupwindow_pay_submit.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                    tv_popupwindow_pay_submit.setEnabled(false);
                } else {
                    tv_popupwindow_pay_submit.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                    tv_popupwindow_pay_submit.setEnabled(true);
                }
            }
        });
        tv_popupwindow_pay_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pay receives the code and returns before dismiss closes the popup.
                mCommonListener.pay(type);
                dismiss();
            }
        });
    }

    private void initView(View view) {
        iv_popupwindow_pay_cancel = view.findViewById(R.id.iv_popupwindow_pay_cancel);
        ll_popupwindow_pay_wechat = view.findViewById(R.id.ll_popupwindow_pay_wechat);
        ll_popupwindow_pay_alipay = view.findViewById(R.id.ll_popupwindow_pay_alipay);
        ll_popupwindow_pay_wallet = view.findViewById(R.id.ll_popupwindow_pay_wallet);
        iv_popupwindow_pay_wechat = view.findViewById(R.id.iv_popupwindow_pay_wechat);
        iv_popupwindow_pay_alipay = view.findViewById(R.id.iv_popupwindow_pay_alipay);
        iv_popupwindow_pay_wallet = view.findViewById(R.id.iv_popupwindow_pay_wallet);
        tv_popupwindow_pay_submit = view.findViewById(R.id.tv_popupwindow_pay_submit);
        tv_popupwindow_pay_wallet = view.findViewById(R.id.tv_popupwindow_pay_wallet);
    }

    /**
     * setData never changes whether submit is enabled. A new amount takes effect on that state
     * only at the next row tap.
     */
    public void setData(double cost, double unbalance) {
        this.cost = cost;
        this.unbalance = unbalance;
        tv_popupwindow_pay_submit.setText("确认支付（¥" + StringUtil.douToStr(cost) + "）");
        // This uses the same strict test as the wallet row. When the cost exceeds the balance, for
        // example 30.0 against 20.0, the wallet label gets an insufficient-balance note.
        if (cost > unbalance) {
            tv_popupwindow_pay_wallet.setText("账户余额（¥" + StringUtil.douToStr(unbalance) + "余额不足）");
        } else {
            tv_popupwindow_pay_wallet.setText("账户余额（¥" + StringUtil.douToStr(unbalance) + "）");
        }
    }

    public interface CommonPayListener {
        void pay(int type);
    }
}
