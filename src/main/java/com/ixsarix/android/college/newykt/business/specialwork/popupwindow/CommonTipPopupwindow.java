/*
 * Shows a full-screen confirmation popup with a title, a message and up to two buttons. The
 * constructor inflates the layout, binds the four text views and the divider view, then attaches
 * the click handlers, so setData can be called any time after construction. Each button forwards
 * to the matching method of the supplied CommonListener and then dismisses the popup.
 */
package com.ixsarix.android.college.newykt.business.specialwork.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;

/**
 * @des 普通提示框popupwindow
 */
public class CommonTipPopupwindow extends PopupWindow {
    private Context mContext;
    /**
     * Receives both button clicks; it is not null-checked, so a null listener fails at the first
     * click rather than at construction.
     */
    private CommonListener mCommonListener;

    public CommonTipPopupwindow(Context context, CommonListener commonListener) {
        this.mContext = context;
        this.mCommonListener = commonListener;
        initPopupWindow();
    }

    /**
     * Fills the whole window and takes focus; initView must run before initListener, because the
     * listeners are attached to the views that initView binds.
     */
    private void initPopupWindow() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setFocusable(true);
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_popupwindow_common_tip, null);
        setContentView(view);
        initView(view);
        initListener();
    }

    private void initListener() {
        tv_popupwindow_common_tip_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the popup is still showing while the
                // listener handles the click.
                mCommonListener.left();
                CommonTipPopupwindow.this.dismiss();
            }
        });
        tv_popupwindow_common_tip_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommonListener.right();
                CommonTipPopupwindow.this.dismiss();
            }
        });
    }

    private void initView(View view) {
        tv_popupwindow_common_tip_left = (TextView) view.findViewById(R.id.tv_popupwindow_common_tip_left);
        tv_popupwindow_common_tip_right = (TextView) view.findViewById(R.id.tv_popupwindow_common_tip_right);
        tv_popupwindow_common_tip_title = (TextView) view.findViewById(R.id.tv_popupwindow_common_tip_title);
        tv_popupwindow_common_tip_content = (TextView) view.findViewById(R.id.tv_popupwindow_common_tip_content);
        view_popupwindow_common_tip_view = view.findViewById(R.id.view_popupwindow_common_tip_view);
    }

    /**
     * Passing true for lftIsVisibility hides the left button and the divider view, leaving only
     * the right button; false shows both. All four texts are set either way, including the text of
     * a hidden left button.
     */
    public void setData(String title, String content, String left, String right, boolean lftIsVisibility) {
        tv_popupwindow_common_tip_title.setText(title);
        tv_popupwindow_common_tip_content.setText(content);
        tv_popupwindow_common_tip_left.setText(left);
        tv_popupwindow_common_tip_right.setText(right);
        if (lftIsVisibility) {
            tv_popupwindow_common_tip_left.setVisibility(View.GONE);
            view_popupwindow_common_tip_view.setVisibility(View.GONE);
        } else {
            tv_popupwindow_common_tip_left.setVisibility(View.VISIBLE);
            view_popupwindow_common_tip_view.setVisibility(View.VISIBLE);
        }
    }

    public interface CommonListener {
        void left();//左边点击

        void right();//右边点击
    }

    private TextView tv_popupwindow_common_tip_left, tv_popupwindow_common_tip_right, tv_popupwindow_common_tip_title, tv_popupwindow_common_tip_content;
    private View view_popupwindow_common_tip_view;
}
