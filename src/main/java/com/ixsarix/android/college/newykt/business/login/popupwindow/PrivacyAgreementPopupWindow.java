/*
 * Shows a wrap-sized, non-focusable privacy-agreement popup with four tappable texts, each
 * reporting a fixed code to the ClickListener given to the constructor. The constructor inflates
 * the layout, binds the views and then attaches listeners. The popup never dismisses itself, so
 * the caller decides what each code does and when to close it.
 */
package com.ixsarix.android.college.newykt.business.login.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;

public class PrivacyAgreementPopupWindow extends PopupWindow {

    private Context mContext;

    private ClickListener mClickListener;

    public PrivacyAgreementPopupWindow(Context mContext, ClickListener listener) {
        this.mContext = mContext;
        this.mClickListener = listener;
        initPopupWindow();
    }

    private void initPopupWindow() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        // Unlike ActivePopupwindow this popup is not focusable, so the back key does not go to it.
        setFocusable(false);

        View view = LayoutInflater.from(mContext).inflate(R.layout.new_popupwindow_privacy_agreement, null);
        setContentView(view);

        initView(view);

        // Must follow initView: if the order were reversed, the listeners would be set on null
        // fields and throw NullPointerException.
        initListener();

    }

    private void initListener() {
        // The codes follow the view ids: 1 no, 2 yes, 3 user agreement, 4 privacy agreement. The
        // listener is called without a null check, so a null listener fails only on the first tap,
        // not at construction.
        tv_popupwindow_privacy_agreement_no.setOnClickListener(v -> mClickListener.onClick(1));
        tv_popupwindow_privacy_agreement_yes.setOnClickListener(v -> mClickListener.onClick(2));
        tv_popupwindow_privacy_agreement_agree_user.setOnClickListener(v -> mClickListener.onClick(3));
        tv_popupwindow_privacy_agreement_agree_privacy.setOnClickListener(v -> mClickListener.onClick(4));
    }

    private TextView tv_popupwindow_privacy_agreement_no;
    private TextView tv_popupwindow_privacy_agreement_yes;
    private TextView tv_popupwindow_privacy_agreement_agree_user;
    private TextView tv_popupwindow_privacy_agreement_agree_privacy;

    private void initView(View view) {
        tv_popupwindow_privacy_agreement_no = (TextView) view.findViewById(R.id.tv_popupwindow_privacy_agreement_no);
        tv_popupwindow_privacy_agreement_yes = (TextView) view.findViewById(R.id.tv_popupwindow_privacy_agreement_yes);
        tv_popupwindow_privacy_agreement_agree_user = (TextView) view.findViewById(R.id.tv_popupwindow_privacy_agreement_agree_user);
        tv_popupwindow_privacy_agreement_agree_privacy = (TextView) view.findViewById(R.id.tv_popupwindow_privacy_agreement_agree_privacy);
    }

    /**
     * Receives the code of the tapped text, from 1 to 4, as set in initListener.
     */
    public interface ClickListener {
        void onClick(int type);
    }

}
