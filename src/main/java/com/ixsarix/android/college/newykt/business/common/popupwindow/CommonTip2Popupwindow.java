/*
 * Shows a full-screen, focusable tip popup with a title, a message and one button whose click only
 * dismisses it. The constructor inflates the layout, looks up the three text views and wires the
 * button. setTipText therefore works only after construction, and it can be called again to
 * replace all three texts.
 */
package com.ixsarix.android.college.newykt.business.common.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;

public class CommonTip2Popupwindow extends PopupWindow {
    private Context context;
    private TextView titleText;
    private TextView contentText;
    private TextView submitText;

    public CommonTip2Popupwindow(Context context) {
        this.context = context;
        // initView must finish before setTipText is used, because it assigns the text views that
        // method writes to.
        this.initView();
    }

    private void bindListeners() {
        this.submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initView() {
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        // The window covers the whole screen.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(false);
        this.setFocusable(true);
        // With a null parent, the inflated root's own layout params are ignored, so the window
        // size comes from the setters above.
        View view = LayoutInflater.from(this.context).inflate(R.layout.new_popupwindow_common_tip2, (ViewGroup)null);
        this.setContentView(view);
        this.findViews(view);
        this.bindListeners();
    }

    private void findViews(View view) {
        this.titleText = (TextView)view.findViewById(R.id.tv_popupwindow_common_tip2_title);
        this.contentText = (TextView)view.findViewById(R.id.tv_popupwindow_common_tip2_content);
        this.submitText = (TextView)view.findViewById(R.id.tv_popupwindow_common_tip2_submit);
    }

    public void setTipText(String title, String content, String submit) {
        // All three texts are replaced on each call; a null argument shows empty text rather than
        // keeping the earlier value.
        this.titleText.setText(title);
        this.contentText.setText(content);
        this.submitText.setText(submit);
    }
}
