/*
 * Full-screen popup that reports an exchanged course was added. Its message is HTML built around
 * the name passed to setCourseName. Each of its two buttons first calls the matching
 * SuccessListener method and then dismisses. Because both handlers call the listener directly,
 * setListener must be called before either button is tapped. setCourseName writes straight into
 * the bound text view, so it can be called as soon as the constructor returns.
 */
package com.ixsarix.android.college.newykt.business.specialwork.popupwindow;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;

public class ExchangeSuccessPopupwindow extends PopupWindow {

    private Context context;
    private TextView contentText, leftButton, rightButton;
    private SuccessListener listener;
    /**
     * Used only to build the message text. Nothing else reads it after setCourseName.
     */
    private String courseName;

    public ExchangeSuccessPopupwindow(Context context) {
        this.context = context;
        initView();
    }

    private void bindClickListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first and the popup closes afterwards. The right button
                // below follows the same order.
                listener.onLeftClick();
                dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightClick();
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
                R.layout.new_popupwindow_exchange_success, null);
        setContentView(v);
        bindViews(v);
        bindClickListeners();

    }

    private void bindViews(View v) {
        contentText = v.findViewById(R.id.tv_popupwindow_exchange_success_content);
        leftButton = v.findViewById(R.id.tv_popupwindow_exchange_success_left);
        rightButton = v.findViewById(R.id.tv_popupwindow_exchange_success_right);
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
        // The name goes into the markup as-is, so Html.fromHtml parses it together with the
        // surrounding font tags.
        String content = "<font color='#36404B'>您兑换的" + this.courseName + "的课程已添加至</font>"+
                "<font color='#4577FF' font-weight='bold'>“学习计划”</font>"+
                "<font color='#36404B'>中，请尽快开始学习吧</font>";
        contentText.setText(Html.fromHtml(content));
    }

    public void setListener(SuccessListener listener) {
        this.listener = listener;
    }

    public interface SuccessListener {
        void onLeftClick();

        void onRightClick();
    }
}
