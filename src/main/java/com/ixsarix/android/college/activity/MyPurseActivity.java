/*
 * Shows the purse balance and opens the balance-record screen. onCreate reads the cached login,
 * wires the views, shows a ProgressDialog and requests the balance through EdgApi.getCensus. The
 * handler dismisses the dialog, reads "rs", "msg" and "total", then either renders the formatted
 * total through setData or shows a toast. Tapping the money row starts MyMoneyInfoActivity with
 * request code 31, and a return with result code 32 replaces the shown total with the one handed
 * back.
 */
package com.ixsarix.android.college.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.StringUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.message.UmengRegistrar;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class MyPurseActivity extends BaseActivity {

    /**
     * Shown in onCreate and dismissed at the start of both callbacks, so it closes on every reply
     * path.
     */
    private ProgressDialog progressDialog;
    private int result;
    private String msgContent;
    private LoginInfo loginInfo;

    private LinearLayout ll_back;
    private TextView tv_topHeadText;
    private RelativeLayout rl_money;
    private RelativeLayout rl_invoice;
    private TextView tv_money;
    /**
     * Kept as text already formatted to two decimals before setData reads it.
     */
    private String total;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_purse);
        ActivityUtil.addActivity(this);

        // 从缓存中获取登录信息
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);

        findViews();
        bindEvents();
        // The true argument makes the dialog indeterminate; it has no progress value.
        progressDialog = ProgressDialog.show(this, "",
                getResources().getString(R.string.msg_operate_processing_alert), true);
        //获取余额信息
        getBanlanceNew();
    }


    /**
     * 格式化数值
     *
     * @param src     值
     * @param pattern 格式
     * @return 格式化后的值
     */
    public static String getFormatNum(String src, String pattern) {
        String result = "";
        DecimalFormat format = new DecimalFormat(pattern);
        if (!"".equals(src) && src != null) {
            result = format.format(Double.parseDouble(src));
        }
        return result;
    }

    private void findViews() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
        tv_topHeadText.setText("\ufffd\u04b5\ufffd\u01ee\ufffd\ufffd");

        rl_money = (RelativeLayout) findViewById(R.id.rl_money);
        rl_invoice = (RelativeLayout) findViewById(R.id.rl_invoice);
        tv_money = (TextView) findViewById(R.id.tv_money);
    }


    private void setData() {
        // One suffix character is appended. For example, total "12.50" gives span 0–5 with
        // textstyle6 and span 5–6 with textstyle7; callers only call this with a non-empty total,
        // since a null total would fail at total.length().
        String money = total + "\u052a";
        SpannableString moneySpn = new SpannableString(money);
        moneySpn.setSpan(new TextAppearanceSpan(this, R.style.textstyle6), 0, total.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        moneySpn.setSpan(new TextAppearanceSpan(this, R.style.textstyle7), total.length(), money.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tv_money.setText(moneySpn, TextView.BufferType.SPANNABLE);
    }

    private void bindEvents() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to onBackPressed, so the header back row behaves like the hardware
                // back key.
                onBackPressed();
            }
        });

        rl_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyPurseActivity.this, MyMoneyInfoActivity.class);
                // Request code 31 is what onActivityResult matches with result code 32.
                startActivityForResult(intent, 31);
            }
        });

        rl_invoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 32 comes from MyMoneyInfoActivity's back row, which puts the "total" extra.
        if (requestCode == 31
                && resultCode == 32) {
            // 重新获取一下用户登录数据
            loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
            // A null or empty extra formats to "", and the check below then leaves the displayed
            // amount as it was.
            total = MyPurseActivity.getFormatNum(data.getStringExtra("total"), "0.00");
            if (!StringUtil.isEmpty(total)) {
                setData();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 获取余额信息
     */
    private void getBanlanceNew() {

        // 获取设备号
        String deviceToken = UmengRegistrar.getRegistrationId(this);
        // When the push registration id is empty, the current time in milliseconds is used in its
        // place.
        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = String.valueOf(new Date().getTime());
        }
        EdgApi.getCensus(loginInfo, getBanlanceNewHandler);
    }


    /**
     * 数据请求后的回调函数・获取余额信息
     */
    private final TextHttpResponseHandler getBanlanceNewHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            progressDialog.dismiss();
            Map<String, String> map;
            try {
                map = EdgApi.getCensusRsParse(responseString);
                // A missing "rs" makes parseInt throw, which the generic catch turns into 500.
                result = Integer.parseInt(map.get("rs"));
                // On a timeout the method returns with no toast and no render; the dialog is
                // already gone.
                if (isTimeOut(result)) {
                    return;
                }

                msgContent = map.get("msg");
                // total is read only when rs is 1: empty becomes "0.00", and otherwise it is
                // reformatted, so "8" becomes "8.00".
                if (result == 1) {
                    total = map.get("total");
                    if(StringUtil.isEmpty(total)){
                        total = "0.00";
                    }else{
                        total = MyPurseActivity.getFormatNum(total, "0.00");
                    }
                }
            } catch (HttpHostConnectException e) {
                result = -10;
                msgContent = getResources().getString(R.string.msg_abnormal_network);
                e.printStackTrace();
            } catch (Exception e) {
                result = 500;
                msgContent = getResources().getString(R.string.msg_abnormal_net2work);
                e.printStackTrace();
            }

            // For a non-1 rs from the server, the toast is the server's "msg"; for exceptions it
            // is the local network string.
            if (1 != result) {
                showToast(msgContent);
            } else {
                setData();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A failed request only shows a toast; the displayed amount is left unchanged.
            progressDialog.dismiss();
            showToast(getResources().getString(R.string.msg_abnormal_network));
        }
    };

}
