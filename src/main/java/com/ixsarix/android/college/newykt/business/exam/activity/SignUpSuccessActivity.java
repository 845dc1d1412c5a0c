/*
 * Final screen after a sign-up submission; its texts depend on testPayType and its navigation on
 * free, both read from the intent. A testPayType of 3 shows the offline payment notice and a 知道了
 * button. Any other value shows 报名成功 and a 去学习 button that opens the main activity on tab 2. The
 * back button, the system back gesture and the confirm button for testPayType 3 share one rule:
 * free equal to 3 restarts the main activity in a fresh task, and anything else just finishes.
 */
package com.ixsarix.android.college.newykt.business.exam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;

/**
 * 提交成功Activity
 *
 */
public class SignUpSuccessActivity extends BaseToActivity implements View.OnClickListener {

    /**
     * 现场缴费Text
     */
    private TextView offlineText;

    /**
     * 去学习TextView
     */
    private TextView actionButton;

    /**
     * 指点Image
     */
    private ImageView pointImage;

    /**
     * 顶部标题
     */
    private TextView titleText;

    /**
     * 点击事件
     */
    private LinearLayout confirmLayout;
    private LinearLayout backLayout;

    /**
     * Both default to 0 when the extras are absent, which takes the non-offline branch and the
     * plain finish path.
     */
    private int testPayType;
    private int free;

    private void init() {
        setStatusBar(false);
        StatusBarUtils.setStatusBarTranslucent(this, false);
        StatusBarUtils.setStatusBarDarkText(this, false);
        setTitleText("提交成功");

        testPayType = getIntent().getIntExtra("testPayType", 0);
        free = getIntent().getIntExtra("mFree", 0);

        // For example, testPayType 3 shows offlineText and hides pointImage, and every other value
        // does the opposite.
        if (3 == testPayType) {
            offlineText.setVisibility(View.VISIBLE);
            actionButton.setText("知道了");
            pointImage.setVisibility(View.GONE);
            titleText.setText("提交成功");
        } else {
            offlineText.setVisibility(View.GONE);
            actionButton.setText("去学习");
            pointImage.setVisibility(View.VISIBLE);
            titleText.setText("报名成功");
        }
    }

    private void setListeners() {
        confirmLayout.setOnClickListener(this);
    }

    private void findViews() {
        offlineText = (TextView) findViewById(R.id.tv_activity_sign_up_success_offline);
        actionButton = (TextView) findViewById(R.id.tv_activity_sign_up_success_btn);
        pointImage = (ImageView) findViewById(R.id.iv_activity_sign_up_success_point);
        titleText = (TextView) findViewById(R.id.tv_activity_sign_up_success_title);
        confirmLayout = (LinearLayout) findViewById(R.id.ll_activity_sign_up_success_confirm);
        // The back layout's listener is set here, not in setListeners, but both layouts route to
        // the same onClick.
        backLayout = findViewById(R.id.ll_back_to);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_activity_sign_up_success_confirm:
                if (3 == testPayType) {
                    // FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK clears the existing
                    // task, so this activity is removed without calling finish and
                    // XYMainToActivity becomes the root.
                    if (free==3){
                        Intent intent = new Intent(SignUpSuccessActivity.this, XYMainToActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }else {
                        finish();
                    }
                } else {//去学习,其他
                    // notShow 1 and tab 2 are passed to XYMainToActivity; this activity is not
                    // finished and stays beneath it.
                    Intent in = new Intent();
                    in.setClass(this, XYMainToActivity.class);
                    in.putExtra("notShow", 1);
                    in.putExtra("tab", 2);
                    startActivity(in);
                }
                break;
            case R.id.ll_back_to:
                // Applies the same free rule as the confirm button does when testPayType is 3.
                if (free==3){
                    Intent intent = new Intent(SignUpSuccessActivity.this, XYMainToActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_sign_up_success);
        findViews();
        init();
        setListeners();
        // The callback is enabled from the start and bound to this activity's lifecycle, so system
        // back follows the free rule instead of the default finish.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed () {
                if (free==3){
                    Intent intent = new Intent(SignUpSuccessActivity.this, XYMainToActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }else {
                    finish();
                }
            }
        });
    }
}
