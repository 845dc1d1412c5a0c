/*
 * Shows a complaint phone number and mail address fetched from the open settings endpoint, and
 * lets the user dial the number or copy the address. onCreate runs its steps in a fixed order:
 * views are looked up first, then init creates the API client, then listeners are bound, and only
 * then is the settings request sent, because that request needs the client. Dialing and copying
 * both read back whatever text the two views show at that moment. Before the settings response
 * arrives, that text is whatever the layout holds.
 */
package com.ixsarix.android.college.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.entity.Settings;
import com.ixsarix.android.college.newykt.business.utils.CallUtils;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.PermissionUtils;

import api.ApiService;
import api.LoginApiProvider;

/**
 * ComplaintActivity:投诉页
 *
 */
public class ComplaintActivity extends BaseToActivity implements View.OnClickListener {

    /**投诉电话*/
    private TextView phoneText;
    /**投诉邮箱*/
    private TextView mailText;
    /**拨打电话布局*/
    private LinearLayout phoneLayout;
    /**复制邮箱布局*/
    private LinearLayout mailLayout;
    /**根布局*/
    private LinearLayout rootLayout;


    /**
     * 网络访问接口
     */
    private ApiService api;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_complaint);
        // Must run before bindListeners and getSettings, which use these fields.
        findViews();
        init();
        bindListeners();
        // Sent last because it uses api, which init assigns.
        getSettings();
    }

    private void getSettings(){

        // The request shows a progress indicator while it runs. Only the success path is handled
        // here, so on failure the text views keep their layout text.
        NetRequestUtils.subscribeContextWithProgress(api.getOpenSettings(), this, new HttpCallBack<ResponseResult<Settings>>() {
            @Override
            public void onSuccess(ResponseResult<Settings> settingsResponseResult) {
                // dialServicePhone reads the number back from this view, so the displayed text is
                // what gets dialed.
                phoneText.setText(settingsResponseResult.data.getComplainPhone());
                mailText.setText(settingsResponseResult.data.getComplainMail());
            }
        });
    }

    private void init(){
        // Must be assigned before getSettings is called.
        api = LoginApiProvider.create();
        setStatusBar(false);
        initBlackBackButton();
        setTitleStyle("举报投诉",R.color.color_222222,true);
    }

    /**
     * 拨打电话
     */
    private void dialServicePhone(){
        String[] arr = new String[]{Manifest.permission.CALL_PHONE};

        // The returned flag only decides whether the explanation popup is shown. The permission
        // request below runs in both cases.
        final boolean goToSettings = PermissionUtils.shouldGoToSettings(arr, ComplaintActivity.this, ComplaintActivity.this, 4);

        if (!goToSettings){
            // The popup is anchored on rootLayout, which is why findViews must have run before any
            // click can reach this method.
            PermissionUtils.showPopup(this,ComplaintActivity.this,rootLayout,1,"电话权限使用说明","当你联系客服时，我们需要获取电话权限以实现拨打电话的功能");
        }

        // 申请电话权限
        PermissionUtils.requestPermissions(arr, this,new PermissionUtils.PermissionCallback(){

            @Override
            public void onResult(boolean granted) {
                // If permission is denied, nothing else happens and no call is placed.
                if (granted){
                    //拨打电话
                    CallUtils.callPhone(ComplaintActivity.this,phoneText.getText().toString());
                }
            }
        });
    }

    private void bindListeners() {

        phoneLayout.setOnClickListener(this);
        mailLayout.setOnClickListener(this);

    }

    private void findViews() {
        phoneText = findViewById(R.id.tv_activity_complaint_complainPhone);
        mailText = findViewById(R.id.tv_activity_complaint_complainMail);
        phoneLayout = findViewById(R.id.ll_activity_complaint_complainPhone);
        mailLayout = findViewById(R.id.ll_activity_complaint_complainMail);
        rootLayout = findViewById(R.id.ll_root);
    }

    @Override
    public void onClick(View v) {
        // Only the two bound layouts reach this method. Any other id falls through the switch and
        // does nothing.
        switch (v.getId()){
            case R.id.ll_activity_complaint_complainPhone: //拨打投诉电话
                dialServicePhone();
                break;
            case R.id.ll_activity_complaint_complainMail: //复制投诉邮箱
                final ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the mail text currently shown, which is the settings value once the
                // request has succeeded.
                cmb.setPrimaryClip(ClipData.newPlainText("", mailText.getText().toString()));
                ToastUtils.getInstance().showTextToast("已复制邮箱");
                break;
        }
    }
}
