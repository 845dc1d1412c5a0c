/*
 * Shows an amount in a small, dialog-animated popup sized to its content. The constructor inflates
 * the layout, finds the amount text and close button, and binds the close action, so setAmount can
 * be called any time after construction; the value is formatted by StringUtils.formatAmount before
 * display.
 */
package com.ixsarix.android.college.newykt.business.exam.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.utils.StringUtils;

public class GetMoneyPopupWindow extends PopupWindow {
    private Context context;
    private TextView amountText;
    private ImageView closeButton;

    public GetMoneyPopupWindow(Context context) {
        super();
        this.context = context;
        initView();
    }

    private void setCloseListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // Touches outside do not close the popup; the close icon or a dismiss call from the caller
        // does.
        setOutsideTouchable(false);
        setFocusable(true);
        View view = LayoutInflater.from(context).inflate(
                R.layout.new_popupwindow_get_money,
                null);
        setContentView(view);
        findViews(view);
        setCloseListener();
    }

    private void findViews(View view) {
        amountText = (TextView) view.findViewById(R.id.tv_popupwindow_get_money_amount);
        closeButton = (ImageView) view.findViewById(R.id.iv_popupwindow_get_money_close);
    }

    public void setAmount(double amount) {
        // The double is boxed into a Double for formatAmount, and whatever text that helper
        // returns is shown unchanged.
        amountText.setText(StringUtils.formatAmount(Double.valueOf(amount)));
    }
}
