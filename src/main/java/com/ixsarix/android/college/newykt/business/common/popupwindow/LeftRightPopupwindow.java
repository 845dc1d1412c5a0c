/*
 * Shows a full-screen, focusable choice popup with a message and left and right buttons. Each
 * button reports through a ChoiceCallback and then closes the window. The constructor stores the
 * callback, inflates the layout, finds the views and wires both buttons. setContent then fills the
 * texts and toggles the left button, divider and centre text, and can be called again before each
 * show to reuse the window.
 */
package com.ixsarix.android.college.newykt.business.common.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;

public class LeftRightPopupwindow extends PopupWindow {
    /**
     * Must be non-null, since both button listeners call it without a check.
     */
    private ChoiceCallback callback;
    private Context context;
    private TextView leftButton;
    private TextView rightButton;
    private TextView contentText;
    private View divider;
    private TextView centerText;

    public LeftRightPopupwindow(Context context, ChoiceCallback callback) {
        this.context = context;
        this.callback = callback;
        this.initView();
    }

    private void bindListeners() {
        this.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, so it executes while the window is still
                // showing.
                callback.left();
                dismiss();
            }
        });
        this.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.right();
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
        View view = LayoutInflater.from(this.context).inflate(R.layout.new_popupwindow_common, (ViewGroup)null);
        this.setContentView(view);
        this.findViews(view);
        this.bindListeners();
    }

    private void findViews(View view) {
        this.leftButton = (TextView)view.findViewById(R.id.tv_popupwindow_common_left);
        this.rightButton = (TextView)view.findViewById(R.id.tv_popupwindow_common_right);
        this.contentText = (TextView)view.findViewById(R.id.tv_popupwindow_common_content);
        this.divider = view.findViewById(R.id.view_popupwindow_common_view);
        this.centerText = (TextView)view.findViewById(R.id.tv_tv_popupwindow_common_content_center);
    }

    /**
     * hideLeftButton hides the left button and its divider, leaving only the right button.
     * showCenterText shows centerText; otherwise it is hidden. Every call sets both visibilities,
     * so nothing carries over when the window is reused.
     */
    public void setContent(String content, String leftText, String rightText, boolean hideLeftButton, boolean showCenterText, String centerText) {
        // The three texts are written on every call, even for a left button about to be hidden, so
        // a null argument clears that text instead of keeping the earlier one.
        this.contentText.setText(content);
        this.leftButton.setText(leftText);
        this.rightButton.setText(rightText);
        if (hideLeftButton) {
            this.leftButton.setVisibility(View.GONE);
            this.divider.setVisibility(View.GONE);
        }
        else {
            this.leftButton.setVisibility(View.VISIBLE);
            this.divider.setVisibility(View.VISIBLE);
        }
        if (showCenterText) {
            this.centerText.setVisibility(View.VISIBLE);
            this.centerText.setText(centerText);
            // Returning here skips the GONE below; the centre text is written only in this branch,
            // so a hidden centre view keeps whatever text it had before.
            return;
        }
        this.centerText.setVisibility(View.GONE);
    }
    
    /**
     * Each method is called once per click on the matching button, just before the window
     * dismisses itself.
     */
    public interface ChoiceCallback{
        void left();
        void right();
    }
}
