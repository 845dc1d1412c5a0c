/*
 * Shows the confirmation screen after a successful class sign-in. The sign time passed under
 * "signTime" by the face capture screen is formatted as month-day and hour-minute and displayed,
 * and the confirm button closes the screen.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.utils.DateUtils;

public class ClassSignSuccessActivity extends BaseToActivity implements View.OnClickListener{

    private TextView confirmButton;

    private TextView timeTextView;

    private String signTime;

    private void init(){
        // The base header is set up first, then the status and navigation bars are made
        // non-translucent.
        setStatusBar(false);
        initBackButton();
        StatusBarUtils.setStatusBarTranslucent(this, false);
        StatusBarUtils.setNavigationBarTranslucent(this, false);
        setTitleText("签到");
        signTime=getIntent().getStringExtra("signTime");
        timeTextView.setText("签到时间："+ DateUtils.formatDate(signTime,"MM-dd  HH:mm"));
    }

    private void setListeners(){
        confirmButton.setOnClickListener(this);
    }
    private void bindViews(){
        confirmButton= (TextView) findViewById(R.id.tv_activity_class_sign_success_confirm);
        timeTextView= (TextView) findViewById(R.id.tv_activity_class_sign_success_time);
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_activity_class_sign_success_confirm) {
            ClassSignSuccessActivity.this.finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_class_sign_success);
        // Views are bound before init because init writes the formatted time into timeTextView;
        // listeners come last, once confirmButton exists.
        bindViews();
        init();
        setListeners();
    }

}
