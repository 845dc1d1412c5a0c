/*
 * Full-screen popup that offers two invoice types and reports the choice as the string "1" or "2".
 * setInvoiceType marks the current choice by showing one of two icons. Tapping a type row stores
 * its code, passes it to the listener and closes the popup, while the close button only dismisses.
 * The constructor inflates the layout, finds the views and binds the clicks, in that order.
 */
package com.ixsarix.android.college.newykt.business.userCenter.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;

/**
 * 类功能:发票类型弹窗
 */

public class InvoiceTypePopupwindow extends PopupWindow {

    private Context context;
    // 控件
    private TextView dismissButton;
    private LinearLayout type1Layout, type2Layout;
    private ImageView type1Icon, type2Icon;
    // Fields
    private String invoiceType = "";
    // Interface
    private InvoiceTypeListener listener;

    public InvoiceTypePopupwindow(Context context) {
        this.context = context;
        initPopup();
    }

    private void bindClickListeners() {

        // 隐藏
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        type1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoiceType = "1";
                // The listener is called without a check, so setListener must have run before a
                // row is tapped.
                listener.onTypeSelected(invoiceType);
                dismiss();
            }
        });

        type2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoiceType = "2";
                listener.onTypeSelected(invoiceType);
                dismiss();
            }
        });
    }

    private void initPopup() {
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(false);
        this.setFocusable(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.new_popupwindow_invoice_type, null);
        this.setContentView(contentView);

        // findViews runs first because bindClickListeners dereferences the views it assigns.
        findViews(contentView);

        bindClickListeners();
    }

    private void findViews(View view) {
        dismissButton = (TextView) view.findViewById(R.id.tv_pop_invoice_type_dismiss);
        type1Layout = (LinearLayout) view.findViewById(R.id.ll_pop_invoice_type_1);
        type1Icon = (ImageView) view.findViewById(R.id.iv_pop_invoice_type_1);
        type2Layout = (LinearLayout) view.findViewById(R.id.ll_pop_invoice_type_2);
        type2Icon = (ImageView) view.findViewById(R.id.iv_pop_invoice_type_2);
    }

    /*------对外开放的方法--------*/

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
        // Only the exact string "1" shows the first icon. Any other value, including the initial
        // empty string or null, shows the second icon.
        if ("1".equals(invoiceType)) {
            type1Icon.setVisibility(View.VISIBLE);
            type2Icon.setVisibility(View.GONE);
        } else {
            type1Icon.setVisibility(View.GONE);
            type2Icon.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(InvoiceTypeListener listener) {
        this.listener = listener;
    }

    /*------接口--------*/

    public interface InvoiceTypeListener {

        /**
         * Receives "1" or "2", matching the row that was tapped.
         */
        void onTypeSelected(String type);

    }
}
