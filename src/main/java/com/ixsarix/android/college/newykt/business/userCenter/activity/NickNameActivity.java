/*
 * Lets the user edit their nickname. onCreate inflates the layout, looks up the save button and
 * input, prefills the input from the nickName extra and wires the click handler. Tapping save runs
 * check and sends the trimmed text through modifyPersonal behind a progress indicator only when
 * check passes. On success the same trimmed text goes back to the caller under nickName with
 * result code 1010 and the screen closes; on failure it stays open.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import account.CustomerApi;
import account.CustomerApiFactory;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 用户中心 昵称
 */
public class NickNameActivity extends BaseToActivity implements View.OnClickListener {

    private TextView saveButton;
    private EditText nickInput;
    private CustomerApi userApi;

    /**
     * Both rules judge the trimmed text, so "  abc  " counts as 3 characters and whitespace alone
     * counts as empty. Length is counted in UTF-16 chars, so a 21-char name fails.
     */
    private boolean check() {
        if (StringUtils.isEmpty(nickInput.getText().toString().trim())) {
            ToastUtils.getInstance().showTextToast("昵称不能为空");
            return false;
        }
        if (nickInput.getText().toString().trim().length() > 20) {
            ToastUtils.getInstance().showTextToast("昵称不能超过20个字");
            return false;
        }
        return true;
    }

    private void init() {
        setStatusBar(false);
        initBlackBackButton();
        setTitleStyle("修改用户昵称", R.color.color_222222, true);
        userApi = CustomerApiFactory.create();
        // TextView treats a null text as empty, so a missing extra leaves the field blank.
        nickInput.setText(getIntent().getStringExtra("nickName"));
    }

    private void bindListeners() {
        saveButton.setOnClickListener(this);
    }

    private void findViews() {
        saveButton = findViewById(R.id.tv_activity_nick_name_save);
        nickInput = findViewById(R.id.et_activity_nick_name_nick);
    }

    private void submitNickName() {
        Map<String, Object> map = new HashMap<>();
        // This sends the trimmed field text, matching the result sent back to the caller below.
        map.put("nickName", nickInput.getText().toString().trim());
        NetRequestUtils.subscribeContextWithProgress(userApi.modifyPersonal(map), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult data) {
                // The text is read from the field again when the response arrives rather than
                // captured before the request.
                Intent intent = new Intent();
                intent.putExtra("nickName", nickInput.getText().toString().trim());
                setResult(1010, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_nick_name_save:
                if (check()) {
                    submitNickName();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_nick_name);
        // findViews must run before init, because init writes into nickInput.
        findViews();
        init();
        bindListeners();
    }

}
