/*
 * Shows an exam result popup with up to two score lines and a button that closes it. showScores
 * hides each line whose score is null. So a plan with only a theory score shows one line, and a
 * plan with neither score shows just the button.
 */
package com.ixsarix.android.college.newykt.business.study.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.study.entity.TestUserPlan;
import com.ixsarix.android.college.utils.StringUtils;

public class TestResultPopupwindow extends PopupWindow {

    private TextView line1Text;
    private TextView line2Text;
    private TextView knowButton;
    private Context context;
    private Activity activity;

    public TestResultPopupwindow(Context context) {
        this.context = context;
        initWindow();
    }

    private void initWindow() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setFocusable(true);

        View contentView = LayoutInflater.from(context).inflate(R.layout.new_popupwindow_test_result, null);
        setContentView(contentView);
        findViews(contentView);
        bindListeners();
    }

    private void findViews(View contentView) {
        line1Text = contentView.findViewById(R.id.tv_pop_test_result_line1);
        line2Text = contentView.findViewById(R.id.tv_pop_test_result_line2);
        knowButton = contentView.findViewById(R.id.tv_pop_test_result_know);
    }

    private void bindListeners() {
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 设置得分情况
     */
    public void showScores(TestUserPlan testUserPlan) {
        // Each score is checked on its own, and only null hides its line. A score of zero still
        // shows, for example as the formatted zero followed by "分".
        if (testUserPlan.getTheoryScore() != null) {
            line1Text.setVisibility(View.VISIBLE);
            line1Text.setText("理论成绩：" + StringUtils.formatNumber(testUserPlan.getTheoryScore()) + "分");
        } else {
            line1Text.setVisibility(View.GONE);
        }
        // The operation score follows the same rule, so either line can appear without the other.
        if (testUserPlan.getOperationScore() != null) {
            line2Text.setVisibility(View.VISIBLE);
            line2Text.setText("实操成绩：" + StringUtils.formatNumber(testUserPlan.getOperationScore()) + "分");
        } else {
            line2Text.setVisibility(View.GONE);
        }
    }
}
