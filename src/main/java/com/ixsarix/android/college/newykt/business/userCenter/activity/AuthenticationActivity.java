/*
 * Screen that shows three certification states from the user's profile and offers one button
 * onward. onCreate wires the views and reads the launch flag. onResume reloads the profile every
 * time the screen comes to the front, and the network reply sets the three texts and the button's
 * visibility. The click handler only opens AuthenActivity; when the user comes back, onResume runs
 * again, so the states refresh after they finish there.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.activity.AuthenActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.userCenter.entity.HeadInfo;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;

import account.CustomerApi;
import account.CustomerApiFactory;

/**
 * 技能认证: the user's certification state as the profile gives it (real-name ifVerified 0 no,
 * 1 yes, 2 under review; ifCertificate and ifWorkType 1 when a certificate or work type is on
 * record). Opened from the Me tab's skill entry with "auth" 1; while the real-name check is not
 * passed, the button leads to it (AuthenActivity), since the other checks rest on it.
 */
public class AuthenticationActivity extends BaseToActivity implements View.OnClickListener {
    private TextView realText;
    private TextView certificateText;
    private TextView workTypeText;
    private TextView goButton;
    private CustomerApi userService;
    private int auth;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_authentication);
        setStatusBar(true);
        initBlackBackButton();
        setTitleStyle("技能认证", R.color.color_222222, true);
        // Defaults to 0 when the launch intent lacks the extra, and with 0 the button never shows.
        auth = getIntent().getIntExtra("auth", 0);
        userService = CustomerApiFactory.create();
        realText = findViewById(R.id.tv_activity_authentication_real);
        certificateText = findViewById(R.id.tv_activity_authentication_certificate);
        workTypeText = findViewById(R.id.tv_activity_authentication_work_type);
        goButton = findViewById(R.id.tv_activity_authentication_go);
        goButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate is what refreshes the page after the user returns
        // from AuthenActivity.
        loadState();
    }

    private void loadState() {
        NetRequestUtils.subscribeContextWithProgress(userService.getMyHeadInfo(), this, new HttpCallBack<ResponseResult<HeadInfo>>() {
            @Override
            public void onSuccess(ResponseResult<HeadInfo> result) {
                HeadInfo headInfo = result.data;
                // With no data, the views keep whatever they already show.
                if (headInfo == null) {
                    return;
                }
                int verified = headInfo.getIfVerified();
                // Any value other than 1 or 2, such as 0 or 3, shows 未认证.
                realText.setText(verified == 1 ? "已认证" : verified == 2 ? "审核中" : "未认证");
                certificateText.setText(headInfo.getIfCertificate() == 1 ? "已持证" : "未持证");
                workTypeText.setText(headInfo.getIfWorkType() == 1 ? "已认证" : "未认证");
                // Shown only when the screen was launched with auth 1 and verified is exactly 0.
                // For example, auth 1 with verified 2 hides the button, and so does auth 0 with
                // verified 0.
                goButton.setVisibility(auth == 1 && verified == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_activity_authentication_go) {
            startActivity(new Intent(this, AuthenActivity.class));
        }
    }
}
