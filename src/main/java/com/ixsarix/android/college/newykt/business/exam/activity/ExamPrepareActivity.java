/*
 * Shows a training plan's exam settings before an attempt and starts the exam after a confirmation
 * popup. Each onResume requests the user's plan test by planId and fills in total and pass scores,
 * duration, attempt count and date. The history link appears only once an attempt is finished, and
 * the start button is hidden when a non-zero attempt limit is used up. Confirming through right()
 * opens the exam screen with the plan and period IDs and the duration stored by the last load. The
 * header's right text view opens the report screen.
 */
package com.ixsarix.android.college.newykt.business.exam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.popupwindow.LeftRightPopupwindow;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.entity.PersonalPlanTest;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.utils.StringUtils;

import api.ApiProvider;
import api.ApiService;

/**
 * 考试页面-开始考试页面
 */
public class ExamPrepareActivity extends BaseToActivity implements View.OnClickListener, LeftRightPopupwindow.ChoiceCallback {

    private TextView historyView;   // 历史成绩
    private TextView allScoreView;  // 总分
    private TextView passScoreView; // 及格分
    private TextView timeView;  // 考试时间
    private TextView examNumView;   // 考试次数
    private TextView dateView;  // 考试日期
    private ImageButton startButton;  // 开始考试
    private RelativeLayout rootLayout;  // 总布局
    private String periodId;    // 期次id
    private String planId;  // 培训计划id
    /**
     * Copied from getSetBaseTime on each successful load; 0 until then. Sent to the exam screen as
     * "setBaseTime".
     */
    private int baseTime;   // 考试时长
    private PersonalPlanTest planTest;
    private ApiService apiService;
    private LeftRightPopupwindow confirmPopup; // 弹框

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The header's right text view doubles as the history link; loadPlanTest decides whether
        // it is visible.
        if (id == R.id.tv_head_right) {    // 历史成绩
            Intent intent = new Intent();
            intent.putExtra("planId", planId);
            intent.putExtra("periodId", periodId);
            intent.setClass(this, com.ixsarix.android.college.newykt.business.exam.activity.ExamReportActivity.class);
            startActivity(intent);
        } else if (id == R.id.ib_activity_exam_prepare_exam) {   // 开始考试
            // The popup's texts are set before every show. Its two buttons call back into left()
            // and right().
            confirmPopup.setContent("\u786e\u8ba4\u5f00\u59cb\u8003\u8bd5",
                    "\u6682\u4e0d\u8003\u8bd5", "\u5f00\u59cb\u8003\u8bd5", false, false, "");
            confirmPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
            // Stays dimmed until the dismiss listener restores full brightness.
            darkenBackground(0.7f);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_exam_prepare);
        initViews();
        init();
        setClickListeners();
        initPopupwindow();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so the attempt count and start button reflect attempts made
        // after returning from the exam screen.
        loadPlanTest();
    }


    /**
     * 获取考试数据
     */
    private void loadPlanTest() {
        NetRequestUtils.subscribeContextWithProgress(apiService.getPersonalPlanTestByPlanId(planId), this,
                new HttpCallBack<ResponseResult<PersonalPlanTest>>() {
                    @Override
                    public void onSuccess(ResponseResult<PersonalPlanTest> result) {
                        // With null data the views keep whatever the previous load set.
                        if (result.data != null) {
                            planTest = result.data;
                            allScoreView.setText(StringUtils.formatNumber(planTest.getSetBaseTotal()) + "\u5206");
                            passScoreView.setText(StringUtils.formatNumber(planTest.getSetBasePass()) + "\u5206");
                            timeView.setText(planTest.getSetBaseTime() + "\u5206\u949f");
                            // A limit of 0 gets its own text. Any other value shows the limit
                            // followed by the finished count.
                            if (planTest.getNumber() == 0) {
                                examNumView.setText("\u4e0d\u9650");
                            } else {
                                examNumView.setText(planTest.getNumber() + "(\u5df2\u8003" + planTest.getFinishTestNumber() + "\u6b21)");
                            }
                            dateView.setText(planTest.getDateStr());
                            // The history link shows only after at least one finished attempt.
                            if (planTest.getFinishTestNumber() > 0) {
                                historyView.setVisibility(View.VISIBLE);
                                historyView.setText("\u67e5\u770b\u5386\u53f2");
                                historyView.setTextColor(getResources()
                                        .getColor(R.color.color_C08B47));
                            } else {
                                historyView.setVisibility(View.GONE);
                            }
                            baseTime = planTest.getSetBaseTime();
                            // Example: limit 3 with 3 finished hides the button; limit 3 with 2
                            // finished shows it; limit 0 never hides it, however many are
                            // finished.
                            if (planTest.getNumber() <= planTest.getFinishTestNumber() && planTest.getNumber() != 0) {   // 已考次数大于等于规定考试次数
                                startButton.setVisibility(View.GONE);
                            } else {
                                startButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }


    /**
     * 设置监听事件
     */
    private void setClickListeners() {
        historyView.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }


    /**
     * 获取view的实例
     */
    private void initViews() {
        allScoreView = findViewById(R.id.tv_activity_prepare_all);
        historyView = findViewById(R.id.tv_head_right);
        passScoreView = findViewById(R.id.tv_activity_exam_prepare_passScore);
        timeView = findViewById(R.id.tv_activity_exam_prepare_time);
        examNumView = findViewById(R.id.tv_activity_exam_prepare_examNum);
        dateView = findViewById(R.id.tv_activity_exam_prepare_start_to_end);
        startButton = findViewById(R.id.ib_activity_exam_prepare_exam);
        rootLayout = findViewById(R.id.rl_activity_exam_prepare_root);
    }


    /**
     * 初始化业务数据
     */
    private void init() {
        initBackButton();
        setStatusBar(false);
        // The status bar is set to its non-dark, non-translucent style on top of the base setup.
        StatusBarUtils.setStatusBarDarkMode(this, false);
        StatusBarUtils.setStatusBarTranslucent(this, false);
        apiService = ApiProvider.getApiService();
        planId = getIntent().getStringExtra("planId");
        periodId = getIntent().getStringExtra("periodId");
    }


    /**
     * 初始化弹窗
     */
    private void initPopupwindow() {
        confirmPopup = new LeftRightPopupwindow(this, this);
        confirmPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1.0f);
            }
        });
    }


    @Override
    public void left() {  // 暂不考试
        // Only dismisses; the dismiss listener then restores the background.
        confirmPopup.dismiss();
    }


    @Override
    public void right() {  // 开始考试
        // Uses the baseTime from the latest successful load, so a tap before any load succeeds
        // passes 0.
        Intent intent = new Intent();
        intent.setClass(this, com.ixsarix.android.college.newykt.business.exam.activity.ExamingActivity.class);
        intent.putExtra("planId", planId);
        intent.putExtra("periodId", periodId);
        intent.putExtra("setBaseTime", baseTime);
        startActivity(intent);
    }
}
