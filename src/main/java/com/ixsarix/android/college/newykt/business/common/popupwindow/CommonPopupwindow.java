/*
 * Shows a full-screen message popup with a content line and up to two buttons. Each button calls
 * its own listener method and then closes the popup. The constructor inflates the layout, finds
 * the views and attaches the handlers. setData then fills in the texts and decides whether the
 * left button is shown.
 */
package com.ixsarix.android.college.newykt.business.common.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;

public class CommonPopupwindow extends PopupWindow {

    private Context mContext;

    private CommonListener mCommonListener;

    private TextView tv_popupwindow_common_left;
    private TextView tv_popupwindow_common_right;
    private TextView tv_popupwindow_common_content;
    private View view_popupwindow_common_view;

    public CommonPopupwindow(Context context, CommonListener listener) {
        this.mContext = context;
        this.mCommonListener = listener;
        initPopupWindow();
    }

    private void initPopupWindow() {
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(false);
        this.setFocusable(true);
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_popupwindow_common, null);
        this.setContentView(view);
        // initView comes first because the click handlers are set on the fields it assigns.
        initView(view);
        initListener();
    }

    private void initListener() {
        tv_popupwindow_common_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // left() runs before dismiss, so isShowing is still true while the callback runs.
                mCommonListener.left();
                dismiss();
            }
        });
        tv_popupwindow_common_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommonListener.right();
                dismiss();
            }
        });
    }

    private void initView(View view) {
        tv_popupwindow_common_left = view.findViewById(R.id.tv_popupwindow_common_left);
        tv_popupwindow_common_right = view.findViewById(R.id.tv_popupwindow_common_right);
        tv_popupwindow_common_content = view.findViewById(R.id.tv_popupwindow_common_content);
        view_popupwindow_common_view = view.findViewById(R.id.view_popupwindow_common_view);
    }

    /**
     * When isLeftHide is true, both the left button and the divider view become GONE, leaving only
     * the right button. When it is false, both are set back to VISIBLE, so one instance can switch
     * between the two forms across calls.
     */
    public void setData(String content, String left, String right, boolean isLeftHide) {
        tv_popupwindow_common_content.setText(content);
        tv_popupwindow_common_left.setText(left);
        tv_popupwindow_common_right.setText(right);
        if (isLeftHide) {
            tv_popupwindow_common_left.setVisibility(View.GONE);
            view_popupwindow_common_view.setVisibility(View.GONE);
        } else {
            tv_popupwindow_common_left.setVisibility(View.VISIBLE);
            view_popupwindow_common_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the two button handlers call these methods. Closing the popup any other way, such as
     * with the back key, calls neither.
     */
    public interface CommonListener {
        void left();

        void right();
    }
}
