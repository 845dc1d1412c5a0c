/*
 * Confirmation screen shown after an invoice application. onCreate finds the two buttons, sets up
 * the title and status bar, then wires both to onClick. onClick tells them apart by view id: one
 * only closes this screen, the other opens InvoiceHistoryActivity and closes this screen.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;

public class AddInvoiceSuccessActivity extends BaseToActivity implements View.OnClickListener{

    // 返回
    private TextView backButton;

    // 查看申请记录
    private TextView viewHistoryButton;

    /**
     * 初始化
     * */
    private void init() {
        setStatusBar(false);
        initBackButton();
        // After the base setup, light status bar mode and translucency are turned off through
        // StatusBarUtils.
        StatusBarUtils.setStatusBarLightMode(this, false);
        StatusBarUtils.setStatusBarTranslucent(this, false);
        setTitleText("申请开票");
    }


    /**
     * 设置监听事件
     * */
    private void setListeners() {
        backButton.setOnClickListener(this);
        viewHistoryButton.setOnClickListener(this);
    }


    /**
     * 初始化界面
     * */
    private void initViews() {
        backButton = findViewById(R.id.tv_activity_add_invoice_success_back);
        viewHistoryButton = findViewById(R.id.tv_activity_add_invoice_success_viewHistory);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_activity_add_invoice_success_back:
                finish();
                break;
            case R.id.tv_activity_add_invoice_success_viewHistory:
                // Opens the history, then finishes, so pressing back from the history does not
                // return to this screen.
                startActivity(new Intent(this, InvoiceHistoryActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_add_invoice_success);
        initViews();
        init();
        setListeners();
    }
}
