/*
 * Builds a popup with four buttons for the privacy agreement and reports each tap to the caller as
 * a number through OptionClickListener. The constructor does all the setup at once: it inflates
 * the layout, finds the buttons and binds their handlers, so the popup is ready as soon as it is
 * constructed. The class never shows or dismisses itself; that is left to whoever holds it.
 */
package com.ixsarix.android.college.newykt.business.login.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;

public class PrivacyAgreementPopup extends PopupWindow {

    /**
     * Must be non-null, since every button handler calls it without a check.
     */
    private OptionClickListener listener;
    private TextView yesButton;
    private TextView noButton;
    private TextView agreeUserButton;
    private TextView agreePrivacyButton;

    private Context context;


    public PrivacyAgreementPopup(Context context, OptionClickListener listener) {
        this.context = context;
        this.listener = listener;
        initPopup();
    }


    /**
     * Fixed codes: noButton 1, yesButton 2, agreeUserButton 3, agreePrivacyButton 4. The listener
     * receives only these numbers, so any change must be matched wherever they are handled.
     */
    private void bindClickListeners() {
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(1);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(2);
            }
        });
        agreeUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(3);
            }
        });
        agreePrivacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(4);
            }
        });
    }

    private void initPopup() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touches outside do not dismiss the popup, and because it is focusable it takes input
        // focus while shown.
        setOutsideTouchable(false);
        setFocusable(true);

        View contentView = LayoutInflater.from(context).inflate(R.layout.new_popupwindow_privacy_agreement, null);
        setContentView(contentView);
        // findViews must run before bindClickListeners, which uses the four buttons.
        findViews(contentView);
        bindClickListeners();
    }

    private void findViews(View contentView) {
        noButton = contentView.findViewById(R.id.tv_popupwindow_privacy_agreement_no);
        yesButton = contentView.findViewById(R.id.tv_popupwindow_privacy_agreement_yes);
        agreeUserButton = contentView.findViewById(R.id.tv_popupwindow_privacy_agreement_agree_user);
        agreePrivacyButton = contentView.findViewById(R.id.tv_popupwindow_privacy_agreement_agree_privacy);
    }


    public interface OptionClickListener {
        void onClick(int id);
    }
}
