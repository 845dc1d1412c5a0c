/*
 * Builds a full-screen tip popup with a title, one line of text, a confirm button and a dismiss
 * button. The constructor inflates the layout, looks up the views and binds the clicks, in that
 * order. showTip then fills in the text and decides whether the dismiss button is shown.
 * Confirming reports to the listener before the popup closes.
 */
package com.ixsarix.android.college.newykt.business.userCenter.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;

/**
 * 类功能:通用弹窗
 */

public class CommonTipPopupwindow extends PopupWindow {

    private Context context;
    // 控件
    private TextView dismissButton, knowButton, title, line1;
    // Interface
    private ConfirmListener confirmListener;

    /**
     * The listener is stored before initPopup runs. The confirm click calls it without a null
     * check, so a non-null listener must be passed here.
     */
    public CommonTipPopupwindow(Context context, ConfirmListener confirmListener) {
        this.context = context;
        this.confirmListener = confirmListener;
        initPopup();
    }

    private void bindClickListeners() {
        // 我知道了
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it is called while the popup is still
                // showing.
                confirmListener.confirm();
                dismiss();
            }
        });
        // 隐藏
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private void initPopup() {
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        // Both dimensions fill the parent, so the popup covers the whole window it is shown in.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(false);
        this.setFocusable(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.new_popupwindow_common_tip3, null);
        this.setContentView(contentView);

        // findViews must run before bindClickListeners, because binding dereferences the buttons
        // that findViews assigns.
        findViews(contentView);

        bindClickListeners();
    }

    private void findViews(View view) {
        knowButton = (TextView) view.findViewById(R.id.tv_pop_common_tip3_know);
        dismissButton = (TextView) view.findViewById(R.id.tv_pop_common_tip3_dismiss);
        title = (TextView) view.findViewById(R.id.tv_pop_common_tip3_title);
        line1 = (TextView) view.findViewById(R.id.tv_pop_common_tip3_line1);
    }

    /*------对外开放的方法--------*/

    public void showTip(String titles, String line1Content, boolean showButton) {
        title.setText(titles);
        line1.setText(line1Content);
        // showButton toggles only the dismiss button, and the confirm button stays visible either
        // way. GONE also removes the button's space from the layout.
        if (showButton) {
            dismissButton.setVisibility(View.VISIBLE);
        } else {
            dismissButton.setVisibility(View.GONE);
        }
    }

    /*------接口--------*/

    public interface ConfirmListener {
        /**
         * Called from the confirm click just before the popup is dismissed.
         */
        void confirm();
    }
}
