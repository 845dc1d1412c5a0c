/*
 * Shows a full-width, wrap-height popup holding one fixed phone number. When its item row is
 * tapped, the popup closes itself and passes that number to CallUtils.call. The constructor stores
 * the context and the number before initView runs, because initView inflates the layout with that
 * context and bindViews writes the number into the text view at once.
 */
package com.ixsarix.android.college.newykt.business.specialwork.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.utils.CallUtils;

public class CallPopupwindow extends PopupWindow {

    private Context context;
    private TextView numberText;
    private LinearLayout itemLayout;
    private String phoneNumber;

    public CallPopupwindow(Context context, String phoneNumber) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        // This must come after both assignments, since initView and bindViews read context and
        // phoneNumber.
        initView();
    }

    private void bindClickListeners() {
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first, so it is already closed when CallUtils.call
                // receives the number.
                dismiss();
                CallUtils.call(context, phoneNumber);
            }
        });
    }

    private void initView() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setFocusable(true);
        View v = LayoutInflater.from(context).inflate(
                R.layout.new_popupwindow_common_call, null);
        setContentView(v);
        bindViews(v);
        bindClickListeners();
    }

    private void bindViews(View v) {
        numberText = v.findViewById(R.id.tv_popupwindow_common_call_number);
        numberText.setText(phoneNumber);
        itemLayout = v.findViewById(R.id.ll_popupwindow_common_call_item);
    }


}
