/*
 * Shows and routes the account security settings: phone, Alipay binding, login and payment
 * passwords, WeChat binding and account cancellation. onCreate looks up views, reads a starting
 * headInfo extra, creates the APIs and registers a local receiver for WeChat bind codes.
 * loadHeadInfo then fetches fresh data, fills the rows and chains into loadAlipayBinding. Every
 * child screen is started with request code 1, and onActivityResult acts on the child's result
 * code alone, either reloading or passing the code up and closing. mobile and payPasswordState are
 * filled only after a head-info load succeeds, so the Alipay and password rows ignore taps until
 * then.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import account.CustomerApi;
import account.CustomerApiFactory;

import app.finance.FinanceApi;
import app.finance.FinanceApiFactory;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.userCenter.entity.AlipayParam;
import com.ixsarix.android.college.newykt.business.userCenter.entity.HeadInfo;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 账户中心 安全信息
 */
public class SafeInfoActivity extends BaseToActivity implements View.OnClickListener {

    private LinearLayout telLayout;
    private TextView telText;
    private LinearLayout alipayLayout;
    private TextView alipayText;
    private LinearLayout loginPasswordLayout;
    private LinearLayout payPasswordLayout;
    private TextView payPasswordText;
    private LinearLayout cancelLayout;
    private CustomerApi userApi;
    private HeadInfo headInfo;
    private FinanceApi paymentApi;
    private LinearLayout wechatLayout;
    private TextView wechatText;
    private ImageView wechatPointImage;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver wechatReceiver;
    // 1:设置  2:修改
    private String payPasswordState = "";
    private String mobile;
    private AlipayParam alipayParam;
    private boolean alipayBound = false;

    private void findViews() {
        telText = findViewById(R.id.tv_activity_safe_info_tel);
        payPasswordText = findViewById(R.id.tv_activity_safe_info_payPassword);
        alipayText = findViewById(R.id.tv_activity_safe_info_alipay);
        telLayout = findViewById(R.id.ll_activity_safe_info_tel);
        alipayLayout = findViewById(R.id.ll_activity_safe_info_alipay);
        loginPasswordLayout = findViewById(R.id.ll_activity_safe_info_loginPassword);
        payPasswordLayout = findViewById(R.id.ll_activity_safe_info_payPassword);
        wechatLayout = findViewById(R.id.ll_activity_safe_info_wechat);
        wechatText = findViewById(R.id.tv_activity_safe_info_wechat);
        wechatPointImage = findViewById(R.id.iv_activity_safe_info_point);
        cancelLayout = findViewById(R.id.ll_activity_safe_info_cancel);
    }

    private void loadHeadInfo() {
        // Success replaces headInfo and refreshes the rows before querying the Alipay binding, so
        // the binding query always waits for head info. Failure clears headInfo but leaves the
        // rows, mobile and payPasswordState as they were.
        NetRequestUtils.subscribeContextWithProgress(userApi.getMyHeadInfo(), this, new HttpCallBack<ResponseResult<HeadInfo>>() {
            @Override
            public void onSuccess(ResponseResult<HeadInfo> data) {
                headInfo = data.data;
                updateHeadInfoViews();
                loadAlipayBinding();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                headInfo = null;
            }
        });
    }

    /**
     * Does nothing when headInfo is null, so values shown and cached earlier survive.
     */
    private void updateHeadInfoViews() {
        if (headInfo != null) {
            mobile = headInfo.getMobile();
            telText.setText(StringUtils.maskMobile(mobile));
            // Reset first, so a hasPaymentPassword other than 0 or 1 leaves the state empty and
            // the payment-password row ignores taps.
            payPasswordState = "";
            if (headInfo.getHasPaymentPassword() == 0) {
                payPasswordState = "1";
                payPasswordText.setText("设置");
            } else if (1 == headInfo.getHasPaymentPassword()) {
                payPasswordState = "2";
                payPasswordText.setText("修改");
            }
            // An empty wechat value means unbound, so the point image shows and the row stays
            // tappable. Once bound, the row is disabled so a tap does not start another
            // authorization.
            if (StringUtils.isEmpty(headInfo.getWechat())) {
                //未绑定
                wechatText.setText("未绑定");
                wechatPointImage.setVisibility(View.VISIBLE);
                wechatLayout.setEnabled(true);
            } else {
                wechatText.setText(headInfo.getWechat());
                wechatPointImage.setVisibility(View.GONE);
                wechatLayout.setEnabled(false);
            }
        }
    }

    private void init() {
        setStatusBar(false);
        initBlackBackButton();
        // Seeds headInfo from the caller so the cancel row has a value before loadHeadInfo
        // returns. updateHeadInfoViews is not called for it, so the rows stay blank until the
        // fetch succeeds.
        headInfo = (HeadInfo) getIntent().getSerializableExtra("headInfo");
        userApi = CustomerApiFactory.create();
        paymentApi = FinanceApiFactory.create();
        alipayParam = new AlipayParam();
        // User type and id are fixed once here and reused for every Alipay list query.
        alipayParam.setUserType("3");
        alipayParam.setUserId(elecId);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.wxbind");
        wechatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String code = intent.getStringExtra("code");
                // A missing count reads as 0 and still binds; only a count of exactly 2 is
                // skipped. A missing code extra is null and is sent as is.
                int wxBindNumber = intent.getIntExtra("count", 0);
                if (wxBindNumber != 2) {
                    bindWechat(code);
                }
            }
        };
        // Registered with the local manager, so only broadcasts sent through LocalBroadcastManager
        // in this process reach it. onDestroy must unregister it.
        localBroadcastManager.registerReceiver(wechatReceiver, filter);
    }

    private void bindWechat(String code) {
        Map<String, Object> data = new HashMap<>();
        data.put("code", code);
        NetRequestUtils.subscribeContextWithProgress(userApi.bindWx(data), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult data) {
                // Reloading head info after binding refreshes the WeChat row, which then becomes
                // disabled.
                loadHeadInfo();
            }
        });
    }

    private void loadAlipayBinding() {
        NetRequestUtils.subscribeContextWithProgress(paymentApi.getAlipayList(alipayParam), this, new HttpCallBack<ResponseResult<List<AlipayParam>>>() {
            @Override
            public void onSuccess(ResponseResult<List<AlipayParam>> data) {
                List<AlipayParam> paramList = data.data;
                // A null or empty list shows 未绑定 and sets alipayBound to false.
                if (paramList != null && paramList.size() > 0) {
                    alipayBound = true;
                    alipayText.setText("修改");
                } else {
                    alipayBound = false;
                    alipayText.setText("未绑定");
                }
            }
        });
    }

    private void bindListeners() {
        telLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        loginPasswordLayout.setOnClickListener(this);
        payPasswordLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, since every child uses request code 1. 1001, 1003 and
        // 1005 reload data here. 1004, 1015 and 1016 are handed unchanged to this screen's caller
        // before it closes. Any other code, including a plain back press, changes nothing.
        if (1003 == resultCode || 1001 == resultCode || 1005 == resultCode) {
            loadHeadInfo();
        } else if (1004 == resultCode) {
            setResult(1004);
            finish();
        } else if (1015 == resultCode) {
            setResult(1015);
            finish();
        } else if (1016 == resultCode) {
            setResult(1016);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_activity_safe_info_tel) {
            Intent intent = new Intent();
            intent.setClass(this, ChangeTelOrAlipayActivity.class);
            intent.putExtra("changeType", "tel");
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.ll_activity_safe_info_alipay) {
            // mobile is empty until a head-info load succeeds, so early taps are ignored. The flag
            // from loadAlipayBinding chooses between changing the existing account and binding a
            // new one.
            if (!StringUtils.isEmpty(mobile)) {
                if (alipayBound) {
                    Intent intent = new Intent();
                    intent.setClass(this, ChangeTelOrAlipayActivity.class);
                    intent.putExtra("changeType", "alipay");
                    intent.putExtra("mobile", mobile);
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, BindAlipayActivity.class);
                    intent.putExtra("bindType", "bind");
                    intent.putExtra("mobile", mobile);
                    startActivityForResult(intent, 1);
                }
            }
        } else if (v.getId() == R.id.ll_activity_safe_info_loginPassword) {
            if (!StringUtils.isEmpty(mobile)) {
                Intent intent = new Intent();
                intent.setClass(this, ModifyLoginPasswordActivity.class);
                intent.putExtra("mobile", mobile);
                intent.putExtra("type", "loginPassword");
                startActivityForResult(intent, 1);
            }
        } else if (v.getId() == R.id.ll_activity_safe_info_payPassword) {
            // State 1 also requires mobile, though mobile is not passed to the set screen. State 2
            // checks mobile separately and passes it on.
            if ("1".equals(payPasswordState) && !StringUtils.isEmpty(mobile)) {
                Intent intent = new Intent();
                intent.setClass(this, NewPayPasswordActivity.class);
                intent.putExtra("type", "set");
                startActivityForResult(intent, 1);
            } else if ("2".equals(payPasswordState)) {
                if (mobile != null && mobile.length() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(this, ModifyPayPasswordActivity.class);
                    intent.putExtra("mobile", mobile);
                    startActivityForResult(intent, 1);
                }
            }
        } else if (v.getId() == R.id.ll_activity_safe_info_wechat) {
            // The app is registered with the WeChat SDK on each tap before the install check.
            IWXAPI api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
            //自己的APP_ID
            api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
            if (!api.isWXAppInstalled()) {//判断是否安装微信客户端
                ToastUtils.getInstance().showTextToast("您还未安装微信客户端");
            } else {
                // The authorization reply is not handled in this method. Binding happens only when
                // the wxbind broadcast delivers a code to the receiver set up in init.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "app_wechat";
                api.sendReq(req);
            }
        } else if (v.getId() == R.id.ll_activity_safe_info_cancel) {//注销
            Intent intent_zhuxiao = new Intent();
            intent_zhuxiao.setClass(this, CancelAccountActivity.class);
            // This reads headInfo directly, and uses the cached mobile field when headInfo is null.
            intent_zhuxiao.putExtra("mobile", headInfo != null ? headInfo.getMobile() : mobile);
            startActivityForResult(intent_zhuxiao, 1);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_safe_info);
        findViews();
        init();
        bindListeners();
        loadHeadInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in init; without it the local manager would keep the
        // receiver and this activity referenced.
        localBroadcastManager.unregisterReceiver(wechatReceiver);
    }
}
