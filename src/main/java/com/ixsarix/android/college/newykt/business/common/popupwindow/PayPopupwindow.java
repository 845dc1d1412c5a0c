/*
 * Shows a full-screen payment chooser with three method rows, a cancel icon and a submit button,
 * and reports the chosen method through PayCallback. setPayInfo stores the amount and balance,
 * shows or hides the wallet row, writes the labels and clears any earlier choice. Each row click
 * then records a method code in selectedMethod, marks only its own icon and sets the submit
 * button's state. Submit passes that code to the callback and dismisses. setPayInfo should run
 * before the wallet row can be tapped, because that row's enable check reads the stored amount and
 * balance.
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
import com.ixsarix.android.college.utils.StringUtils;

public class PayPopupwindow extends PopupWindow {
    /**
     * Set only by setPayInfo, and read together with balance by the wallet row listener to decide
     * whether submit is allowed.
     */
    private double amount;
    private double balance;
    private ImageView cancelButton;
    private Context context;
    private ImageView wechatIcon;
    private ImageView alipayIcon;
    private ImageView walletIcon;
    private LinearLayout wechatLayout;
    private LinearLayout alipayLayout;
    private LinearLayout walletLayout;
    private TextView walletBalanceText;
    private TextView submitButton;
    private PayCallback payCallback;
    /**
     * -1 means no method is chosen; the submit listener ignores clicks while it holds this value,
     * and setPayInfo puts it back to -1.
     */
    private int selectedMethod = -1;

    public PayPopupwindow(Context context, PayCallback callback) {
        this.context = context;
        this.payCallback = callback;
        this.initView();
    }

    private void bindListeners() {
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        this.wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three rows set codes 2, 1 and 3 here and below, and this int is what
                // PayCallback.pay receives.
                selectedMethod=2;
                wechatIcon.setSelected(true);
                alipayIcon.setSelected(false);
                walletIcon.setSelected(false);
                submitButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                submitButton.setEnabled(true);
            }
        });
        this.alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedMethod=1;
                wechatIcon.setSelected(false);
                alipayIcon.setSelected(true);
                walletIcon.setSelected(false);
                submitButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                submitButton.setEnabled(true);
            }
        });
        this.walletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedMethod=3;
                wechatIcon.setSelected(false);
                alipayIcon.setSelected(false);
                walletIcon.setSelected(true);
                // The check is strictly greater, so an exact balance is enough: an amount of 30.0
                // with a balance of 30.0 enables submit, while 50.0 with 30.0 fades it and
                // disables it. Tapping another row afterwards re-enables submit, since those rows
                // never look at the balance.
                if (amount > balance) {
                    submitButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                    submitButton.setEnabled(true);
                }
            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no row chosen the click does nothing: the callback is not called and the
                // window stays open.
                if (-1 == selectedMethod) {
                    return;
                }
                // pay runs before dismiss, so the callback sees the window still showing.
                payCallback.pay(selectedMethod);
                dismiss();
            }
        });
    }

    private void initView() {
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(false);
        this.setFocusable(true);
        View view = LayoutInflater.from(this.context).inflate(R.layout.new_popupwindow_common_pay, (ViewGroup)null);
        this.setContentView(view);
        this.findViews(view);
        this.bindListeners();

    }

    private void findViews(View view) {
        this.cancelButton = (ImageView)view.findViewById(R.id.iv_popupwindow_pay_cancel);
        this.wechatLayout = (LinearLayout)view.findViewById(R.id.ll_popupwindow_pay_wechat);
        this.alipayLayout = (LinearLayout)view.findViewById(R.id.ll_popupwindow_pay_alipay);
        this.walletLayout = (LinearLayout)view.findViewById(R.id.ll_popupwindow_pay_wallet);
        this.wechatIcon = (ImageView)view.findViewById(R.id.iv_popupwindow_pay_wechat);
        this.alipayIcon = (ImageView)view.findViewById(R.id.iv_popupwindow_pay_alipay);
        this.walletIcon = (ImageView)view.findViewById(R.id.iv_popupwindow_pay_wallet);
        this.submitButton = (TextView)view.findViewById(R.id.tv_popupwindow_pay_submit);
        this.walletBalanceText = (TextView)view.findViewById(R.id.tv_popupwindow_pay_wallet);
    }

    public void setPayInfo(double amount, double balance, int type) {
        this.amount = amount;
        this.balance = balance;
        // Type 1 hides the wallet row, so only codes 1 and 2 can be picked, and it leaves
        // walletBalanceText untouched. Any other type shows the row and gives the submit label a
        // different fixed prefix.
        if (1 == type) {
            this.walletLayout.setVisibility(View.GONE);
            this.submitButton.setText("\u786e\u8ba4\u652f\u4ed8\u8865\u8003\u8d39\uff08\u00a5" + StringUtils.formatAmount(amount) + "\uff09");
        }
        else {
            walletLayout.setVisibility(View.VISIBLE);
            this.submitButton.setText("\u786e\u8ba4\u652f\u4ed8\uff08\u00a5" + StringUtils.formatAmount(amount) + "\uff09");
            // The balance label gets an extra fixed suffix when the amount exceeds the balance,
            // using the same strict comparison the wallet row uses to disable submit.
            if (amount > balance) {
                this.walletBalanceText.setText("\u8d26\u6237\u4f59\u989d\uff08\u00a5" + StringUtils.formatAmount(balance) + "\u4f59\u989d\u4e0d\u8db3\uff09");
            }
            else {
                this.walletBalanceText.setText("\u8d26\u6237\u4f59\u989d\uff08\u00a5" + StringUtils.formatAmount(balance) + "\uff09");
            }
        }
        // All three icons are cleared so a reused window shows no earlier pick.
        this.wechatIcon.setSelected(false);
        this.alipayIcon.setSelected(false);
        this.walletIcon.setSelected(false);
        this.selectedMethod = -1;
    }
    
    public interface PayCallback{
        void pay(int type);
    }
}
