/*
 * Confirmation popup for an exchange code. setData stores the code and course name, builds an
 * HTML-styled message with the code set apart, and fills in the course name and type. The right
 * button sends the stored code and name to the ExchangeCallback given through setListener, then
 * closes the popup. The left button only closes it. Views are bound in the constructor, so setData
 * can be called right after construction. setListener has to be called before the right button is
 * tapped, because its handler calls the listener directly.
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

public class ExchangePopupwindow extends PopupWindow {

    private Context context;
    private TextView contentText, leftButton, rightButton, courseNameText, courseTypeText;
    private ExchangeCallback listener;
    /**
     * Only setData sets these. The right button forwards whatever they hold at tap time, which is
     * null if setData never ran.
     */
    private String exchangeCode, courseName;

    public ExchangePopupwindow(Context context) {
        this.context = context;
        initView();
    }

    private void bindClickListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it fires while the popup is still showing.
                listener.onExchange(exchangeCode, courseName);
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
                R.layout.new_popupwindow_exchange, null);
        setContentView(v);
        bindViews(v);
        bindClickListeners();

    }

    private void bindViews(View v) {
        contentText = v.findViewById(R.id.tv_popupwindow_exchange_content);
        leftButton = v.findViewById(R.id.tv_popupwindow_exchange_left);
        rightButton = v.findViewById(R.id.tv_popupwindow_exchange_right);
        courseNameText = v.findViewById(R.id.tv_popupwindow_exchange_courseName);
        courseTypeText = v.findViewById(R.id.tv_popupwindow_exchange_courseType);
    }

    public void setData(String exchangeCode, String courseName, String courseType) {
        this.exchangeCode = exchangeCode;
        this.courseName = courseName;
        String content = "<font color='#36404B'>欢迎使用示例学院学习理论课程，您的兑换码为：</font>" +
                "<font color='#4577FF' font-weight='bold'>" + exchangeCode + "</font>" +
                "<font color='#36404B'>，可兑换课程详情如下</font>";
        // Html.fromHtml turns the font tags into styled spans, so the code appears in a different
        // colour from the text around it.
        contentText.setText(Html.fromHtml(content));
        courseNameText.setText("课程名称：" + courseName);
        courseTypeText.setText("培训类型：" + courseType);
    }

    public void setListener(ExchangeCallback listener) {
        this.listener = listener;
    }

    public interface ExchangeCallback {
        void onExchange(String exchangeCode, String courseName);
    }
}
