/*
 * General two-choice dialog. setContent fills the title, message and button labels, and picks
 * either one or two buttons. The left and right buttons call the TipChoiceListener given in the
 * constructor and then dismiss. A close icon dismisses without any callback. Every setContent call
 * hides the icon, and only showCloseButton reveals it, so showCloseButton must be called after
 * setContent to take effect. The popup can be reused by calling setContent again, because that
 * resets visibility each time.
 */
package com.ixsarix.android.college.newykt.business.specialwork.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;

public class TipPopupwindow extends PopupWindow {

    private Context context;
    private TextView titleText, contentText, leftButton, rightButton;
    private TipChoiceListener listener;
    private View divider;
    /**
     * Before setContent runs, its visibility comes from the layout.
     */
    private ImageView closeButton;

    public TipPopupwindow(Context context,TipChoiceListener listener) {
        this.context = context;
        this.listener=listener;
        initView();
    }

    private void bindClickListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it is called while the popup is still
                // showing.
                listener.left();
                dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.right();
                dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Closes without calling the listener, so neither left() nor right() runs.
               dismiss();
            }
        });
    }

    private void initView() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setFocusable(true);
        View v = LayoutInflater.from(context).inflate(
                R.layout.new_popupwindow_common_tip, null);
        setContentView(v);
        bindViews(v);
        bindClickListeners();
    }

    private void bindViews(View v) {
        leftButton = v.findViewById(R.id.tv_popupwindow_common_tip_left);
        rightButton = v.findViewById(R.id.tv_popupwindow_common_tip_right);
        titleText = v.findViewById(R.id.tv_popupwindow_common_tip_title);
        divider = v.findViewById(R.id.view_popupwindow_common_tip_view);
        contentText = v.findViewById(R.id.tv_popupwindow_common_tip_content);
        closeButton = v.findViewById(R.id.iv_pop_common_tip_close);
    }

    /**
     * Calling this before setContent has no lasting effect, because setContent hides the close
     * icon again.
     */
    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * For example, singleButton true leaves only the right label visible, so only right() can
     * fire. False makes the left button visible again.
     */
    public void setContent(String title, String content, String leftButtonText, String rightButtonText, boolean singleButton) {
        titleText.setText(title);
        contentText.setText(content);
        leftButton.setText(leftButtonText);
        rightButton.setText(rightButtonText);
        // single button mode hides the left button and its divider
        if (singleButton) {
            leftButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        // Resetting the icon here means a reused popup does not keep the icon from an earlier
        // showCloseButton call.
        closeButton.setVisibility(View.GONE);
    }

    public interface TipChoiceListener {
        void left();

        void right();
    }
}
