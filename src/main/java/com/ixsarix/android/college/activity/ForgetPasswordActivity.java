/*
 * Runs the first step of a password reset: the user enters an 11-character mobile number, requests
 * an SMS code, and types that code before moving on. A tap on the code button calls getCode. On
 * success, startCount runs a Timer that sends one message per second to the main-thread handler,
 * which shows a 60-second countdown and re-enables the button at zero. The isClick flag is shared
 * by onClick, checkPhoneNum, getCode's callback and the handler, so a new code cannot be requested
 * while a request or countdown is in progress. The next button checks the fields locally, then
 * hands the mobile and code to ForgetPasswordFinishActivity, which submits them with the new
 * password.
 */
package com.ixsarix.android.college.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.login.widget.SettingApi;
import com.ixsarix.android.college.newykt.business.login.widget.SettingNoTokenApiFactory;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 类描述：忘记密码界面
 */

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private LinearLayout ll_next;
    private TextView tv_topHeadText;
    private EditText et_mobile;
    private EditText et_validat_code;
    private TextView tv_validat_code;
    private ProgressDialog processProgress;
    /**
     * Seconds left in the resend countdown. The handler shows it and decrements it on each tick,
     * and resets it to 60 after it reaches zero.
     */
    private int count = 60;
    private Timer timer;
    private TimerTask timerTask;
    private String msgContent;
    private Map<String, String> map;
    private int result = 1;
    private String remark;
    /**
     * Gate for the code button. It is cleared when the button is tapped and set back when the
     * phone check fails, the request fails or the countdown ends, so repeated taps are ignored in
     * the meantime.
     */
    private boolean isClick = true;
    private SettingApi api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forgot_password);
        ActivityUtil.addActivity(this);
        api = SettingNoTokenApiFactory.get();
        // initView must run first, because initData and initListener use the view fields it fills,
        // and those fields are null until then.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);

        // The back button gets its own listener here rather than going through onClick.
        ll_back = (LinearLayout) findViewById(R.id.title_forget_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tv_validat_code = (TextView) findViewById(R.id.tv_validat_code);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_validat_code = (EditText) findViewById(R.id.et_validat_code);
        ll_next = (LinearLayout) findViewById(R.id.ll_next);
    }

    private void initListener() {
        tv_validat_code.setOnClickListener(this);
        ll_next.setOnClickListener(this);
    }

    private void initData() {
        tv_topHeadText.setText("重置密码");
        ll_back.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            // Only local checks happen on this screen. The code is not verified here; it is
            // forwarded with the mobile as the extras "mobile" and "validatCode", and this screen
            // is finished so that back does not return to it.
            case R.id.ll_next:
                if (checkData()) {
                    Intent fpIntent = new Intent();
                    fpIntent.setClass(ForgetPasswordActivity.this,
                            ForgetPasswordFinishActivity.class);
                    fpIntent.putExtra("mobile", et_mobile.getText().toString());
                    fpIntent.putExtra("validatCode", et_validat_code.getText().toString());
                    startActivity(fpIntent);
                    finish();
                }
                break;
            case R.id.tv_validat_code:
                if (isClick) {
                    // The flag is cleared before validation so that a double tap cannot send two
                    // requests. checkPhoneNum and getCode's failure callback set it back.
                    isClick = false;
                    if (checkPhoneNum()) {
                        getCode();
                    }
                }
                break;

            default:
                break;
        }

    }

    private void getCode() {
        RxUtil
                .subscribeWithLife(api.sendVerficationCode(et_mobile.getText().toString()), this, new HttpCallBack<ResponseResult>() {
                    @Override
                    public void onSuccess(ResponseResult result) {
                        startCount();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        isClick = true;
                    }
                });
    }

    /**
     * @return boolean
     * @Description 信息是否合法的校验；
     */
    private boolean checkData() {
        // 判断输入的手机号合不合法
        if (StringUtil.isEmpty(et_mobile.getText().toString())) {
            et_mobile.setHint("手机号码不能为空");
            et_mobile.setHintTextColor(Color.parseColor("#ef0e0e"));
        } else if (et_mobile.getText().toString().length() != 11) {
            et_mobile.setHint("手机号码不正确");
            et_mobile.setHintTextColor(Color.parseColor("#ef0e0e"));
        } else if (StringUtil.isEmpty(et_validat_code.getText().toString())) {
            et_validat_code.setHint("验证码不能为空");
            et_validat_code.setHintTextColor(Color.parseColor("#ef0e0e"));
        } else {
            return true;
        }
        return false;
    }

    /**
     * Uses the same mobile rules as checkData, but also re-enables the code button on failure,
     * because onClick cleared isClick before calling this method.
     */
    private boolean checkPhoneNum() {
        // 判断输入的手机号合不合法
        if (StringUtil.isEmpty(et_mobile.getText().toString())) {
            et_mobile.setHint("手机号码不能为空");
            et_mobile.setHintTextColor(Color.parseColor("#ef0e0e"));
            isClick = true;
        } else if (et_mobile.getText().toString().length() != 11) {
            et_mobile.setHint("手机号码不正确");
            et_mobile.setHintTextColor(Color.parseColor("#ef0e0e"));
            isClick = true;
        } else {
            return true;
        }
        return false;
    }

    /**
     * The handler is built with the no-argument constructor while the activity is created on the
     * main thread, so handleMessage runs there and may touch views even though the Timer thread
     * sends the messages.
     */
    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            try {
                // Ticks show 60 down to 1, one per second. The tick after count reaches 0, about
                // 60 seconds after the start, restores the label, re-enables the button, resets
                // count and stops the timer.
                if (count > 0) {
                    tv_validat_code.setText("重新获取(" + count + ")");
                    count--;
                } else {
                    isClick = true;
                    tv_validat_code.setText("重新获取");
                    count = 60;
                    timer.cancel();

                }
                super.handleMessage(msg);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Schedules a tick at once and then every 1000 ms on a new Timer thread. Each tick only sends
     * an empty message, so all UI work stays in the handler. The Timer is kept in a field so that
     * the handler and onDestroy can cancel it.
     */
    public void startCount() {
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                handler.sendMessage(message);
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Text-based handler for a code request. When rs is 1 it starts the countdown with a success
     * message; any other rs re-enables the button and shows the server's msg. Parse or connection
     * errors set a network message instead. The finally block posts the toast through the handler
     * for every outcome that has a non-empty message.
     */
    private final TextHttpResponseHandler validatCodHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

            showToast(getResources().getString(R.string.msg_abnormal_network));

        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, String response) {
            try {
                Map<String, Object> map = EdgApi.getValidatCodeRsParse(response);

                result = (Integer) map.get("rs");
                if (result == 1) {
                    startCount();
                    msgContent = "验证密码发送成功，请输入短信收到的验证密码进行注册！";
                } else {
                    isClick = true;
                    msgContent = (String) map.get("msg");
                }
            } catch (HttpHostConnectException e) {
                msgContent = getResources().getString(R.string.msg_abnormal_network);
                e.printStackTrace();
            } catch (Exception e) {
                msgContent = getResources().getString(R.string.msg_abnormal_net2work);
            } finally {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtil.isEmpty(msgContent)) {
                            showToast(msgContent);
                        }
                    }
                });
            }
        }
    };

    /**
     * Text-based handler for a code check. If isTimeOut reports true, handling stops early. -10
     * and 500 are local codes for a connection failure and any other parse error, and both show a
     * network error. When rs is 1 it opens the next screen just as the next button does; any other
     * value shows the server's msg if there is one.
     */
    private final TextHttpResponseHandler validRegisterHanlder = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int arg0, Header[] arg1, String response) {
            processProgress.dismiss();
            try {
                Map<String, Object> map = EdgApi.getValidatCodeRsParse(response);
                result = (Integer) map.get("rs");
                remark = (String) map.get("msg");
                if (isTimeOut(result)) {
                    return;
                }
            }
            // rs为-10代表Http请求异常
            catch (HttpHostConnectException e) {
                result = -10;
                e.printStackTrace();

            } catch (Exception e) {
                result = 500;
                e.printStackTrace();
            }
            if (result == -10 || result == 500) {
                showToast(getResources().getString(R.string.msg_abnormal_network));
            } else if (result == 1) {
                Intent fpIntent = new Intent();
                fpIntent.setClass(ForgetPasswordActivity.this, ForgetPasswordFinishActivity.class);
                fpIntent.putExtra("mobile", et_mobile.getText().toString());
                fpIntent.putExtra("validatCode", et_validat_code.getText().toString());
                startActivity(fpIntent);
                finish();
            } else if (!StringUtil.isEmpty(remark)) {
                showToast(remark);
            }
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            processProgress.dismiss();
            showToast(getResources().getString(R.string.msg_abnormal_network));
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling the timer and clearing queued messages and posted toasts stops ticks from
        // updating views after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
