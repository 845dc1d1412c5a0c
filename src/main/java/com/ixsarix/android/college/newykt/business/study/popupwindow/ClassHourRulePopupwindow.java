/*
 * Shows the class-hour counting rules in a popup that its close icon dismisses. setRuleText fills
 * two lines: how many minutes of study count as one class hour, and the daily cap on class hours.
 * Both numbers are written by StringUtils.formatNumber.
 */
package com.ixsarix.android.college.newykt.business.study.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.utils.StringUtils;

public class ClassHourRulePopupwindow extends PopupWindow {

    private Context context;

    private TextView maxHourText;
    private TextView hourText;
    private ImageView closeButton;

    public ClassHourRulePopupwindow(Context context) {
        this.context = context;
        initWindow();
    }

    /**
     * 初始化popupwindow
     */
    private void initWindow() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        setFocusable(true);

        View view = LayoutInflater.from(context).inflate(R.layout.new_popupwindow_classhour_rule, null);
        setContentView(view);
        findViews(view);
        bindListeners();
    }

    private void findViews(View view) {
        hourText = view.findViewById(R.id.tv_popupwindow_classhour_rule_hour);
        maxHourText = view.findViewById(R.id.tv_popupwindow_classhour_rule_maxClassHour);
        closeButton = view.findViewById(R.id.iv_popupwindow_classhour_rule_close);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The cap comes first and the minutes second. For example, setRuleText(8, 45) puts 45 in the
     * minutes line and 8 in the daily-cap line.
     */
    public void setRuleText(double maxClassHour, double minutes) {
        hourText.setText("满" + StringUtils.formatNumber(minutes) + "分钟计为1学时。 ");
        maxHourText.setText("每日累计学习最长不超过" + StringUtils.formatNumber(maxClassHour) + "学时。 超出部分不计入学时。");
    }


}
