/*
 * Lets the logged-in user set a new password that the server accepts only with a verification code
 * it has sent. Tapping the code row calls getCode, which asks the API to send a code for the login
 * name; only on success does startCount start a Timer that posts one message per second to
 * handler, which counts the label down and re-enables requests at zero. Tapping the confirm row
 * runs checkData and then verficationCode, which sends the code, the MD5 of the new password and
 * the login name, and on success saves the new password to preferences and closes the screen. The
 * flags isClick and count are shared by the click handler, both network callbacks and handler, all
 * of which run on the main thread. onDestroy cancels the timer and drops queued ticks.
 */
package com.ixsarix.android.college.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.login.widget.SettingApi;
import com.ixsarix.android.college.newykt.business.login.widget.SettingApiFactory;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.MD5Util;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.ToastCommom;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private LinearLayout ll_sure;// 确定修改
    private TextView tv_topHeadText;
    private EditText et_pwd;// 旧密码
    private EditText et_pwd_new1;
    private EditText et_pwd_new2;
    /**
     * Status code written by fyPwdhandler: 1 success, 2 wrong old password, 1001 bad parameters,
     * -10 connection failure, 500 any other parse error.
     */
    private int result = 1;
    private ProgressDialog processProgress;
    private Map<String, Object> map;
    private String msgContent;
    private SharedPreferences elecSharedPreferences;

    private LoginInfo loginInfo;

    private TextView tv_validat_code;
    private EditText et_validat_code;
    private Timer timer;
    private TimerTask timerTask;
    private LinearLayout ll_validat_code;
    /**
     * Blocks duplicate code requests: false from the tap until the request fails or the countdown
     * reaches zero.
     */
    private boolean isClick=true;
    /**
     * Seconds still shown on the resend label; handler displays it and then decrements it, so the
     * label runs from 60 down to 1.
     */
    private int count = 60;
    private SettingApi api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_modify_password);
        ActivityUtil.addActivity(this);
        api = SettingApiFactory.get();
        SharedPreferences sp = getSharedPreferences("Datadefault", MODE_PRIVATE);
        // Phone number saved earlier under "photonumber", or an empty string if none was stored.
        readstring = sp.getString("photonumber", "");
        elecSharedPreferences = getSharedPreferences("elec_preferences", MODE_PRIVATE);

        // Cached login data; getCode and verficationCode read the login name from it.
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_new1 = (EditText) findViewById(R.id.et_pwd_new1);
        et_pwd_new2 = (EditText) findViewById(R.id.et_pwd_new2);
        ll_sure = (LinearLayout) findViewById(R.id.ll_sure);
        ll_sure.setVisibility(View.VISIBLE);//可以确定修改密码


        ll_validat_code= (LinearLayout) findViewById(R.id.ll_validat_code);
        tv_validat_code= (TextView) findViewById(R.id.tv_validat_code);
        et_validat_code= (EditText) findViewById(R.id.et_validat_code);
    }

    private void initListener() {
        ll_back.setOnClickListener(this);
        ll_sure.setOnClickListener(this);
        ll_validat_code.setOnClickListener(this);

    }

    private void initData() {
        tv_topHeadText.setText("修改密码");
        ll_back.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.ll_sure:
                // Nothing is sent unless every field is filled and both new passwords match.
                if (checkData()) {
                    verficationCode();
                }
                break;
            case R.id.ll_validat_code:
                // isClick is cleared before the request starts, so taps made while it is in flight
                // are ignored.
                if(isClick){
                    isClick=false;
                    getCode();
                }
                break;

        }
    }

    private void verficationCode() {
      // The new password is hashed with MD5 before sending; checkData has already ensured both
      // new-password fields are equal, so reading only the first is enough.
      RxUtil.subscribeWithLife(api.modifyPassWord(et_validat_code.getText().toString(),MD5Util.encrypt(et_pwd_new1.getText().toString()),loginInfo.getLoginName()),this,new HttpCallBack<ResponseResult>(){

          @Override
          public void onSuccess(ResponseResult result) {
              SharedPreferences.Editor editor = elecSharedPreferences.edit();
              // The plain new password replaces "P2" in elec_preferences; commit writes it
              // synchronously before the activity finishes.
              editor.putString("P2", et_pwd_new1.getText().toString());
              editor.commit();
              ModifyPasswordActivity.this.finish();
          }

          @Override
          public void onFailure(Throwable t) {
              super.onFailure(t);

          }
      });
    }

    private void getCode() {
        RxUtil.subscribeWithLife(api.sendVerficationCode(loginInfo.getLoginName()),this,new HttpCallBack<ResponseResult>(){

            @Override
            public void onSuccess(ResponseResult result) {
                // The countdown starts only after the server accepts the request, so a failed
                // request never locks the button for 60 seconds.
                startCount();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // Re-enables requests immediately, since no countdown was started.
                isClick=true;
            }
        });
    }

    /** 处理验证码 **/
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            try {
                // Trace: the first tick shows 60 and leaves count at 59; after 60 ticks count is
                // 0, and the 61st tick restores the label, resets count to 60 and stops the timer.
                if (count > 0) {
                    tv_validat_code.setText("重新获取("+count+")");
                    count--;
                } else {
                    isClick=true;
                    tv_validat_code.setText("重新获取");
                    count = 60;
                    // A cancelled Timer cannot be scheduled again, which is why startCount builds
                    // a new one each time.
                    timer.cancel();
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /** 开启定时 **/
    public void startCount() {
        // A fresh Timer and task for every countdown.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                handler.sendMessage(message);
            }
        };
        /*
         * 第一个参数，TimerTask变量 第二个参数，开始时间 第三个参数，间隔时间
         */
        timer.schedule(timerTask, 0,1000);
    }


    /**
     * 提交，判断数据是否填充完整
     *
     * @return true为填写完整；false为未填写完整
     */
    private boolean checkData() {
        // Fields are checked in order (code, new password, repeat, match) and only the first
        // failure is flagged, with a red hint and, for the last two cases, a toast.
        boolean bol = false;
        if (StringUtil.isEmpty(et_validat_code.getText().toString())) {
            et_validat_code.setHint("请输入您验证码");
            et_validat_code.setHintTextColor(Color.parseColor("#ef0e0e"));
        }else if (StringUtil.isEmpty(et_pwd_new1.getText().toString())) {
            et_pwd_new1.setHint("请输入您的新密码");
            et_pwd_new1.setHintTextColor(Color.parseColor("#ef0e0e"));
        } else if (StringUtil.isEmpty(et_pwd_new2.getText().toString())) {
            et_pwd_new2.setHint("请再次输入您的新密码");
            et_pwd_new2.setHintTextColor(Color.parseColor("#ef0e0e"));
            ToastCommom.ToastShow(this, "请再次输入您的新密码!");
        } else if (!et_pwd_new1.getText().toString().equals(et_pwd_new2.getText().toString())) {
            et_pwd_new2.setHint("两次密码不一致");
            Toast.makeText(this, "两次密码不一致!", Toast.LENGTH_LONG).show();
            et_pwd_new2.setHintTextColor(Color.parseColor("#ef0e0e"));
        } else {
            bol = true;
        }
        return bol;
    }

    @Override
    protected void onDestroy() {
        // The timer is null if no code was ever requested.
        if (timer != null) {
            timer.cancel();
        }
        // Drops ticks still queued so handler never updates views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Parses a password-change reply into result and msgContent, shows the message as a toast, and
     * on code 1 saves the password and closes the screen the same way verficationCode does.
     */
    private final TextHttpResponseHandler fyPwdhandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int s, Header[] headers, String s1) {
            processProgress.dismiss();
            try {
                map = EdgApi.modifyPwdRsParses(s1);
                result = Integer.parseInt(map.get("rs").toString());
                if (result == 1) {
                    msgContent = "修改密码成功！";
                } else if (result == 2) {
                    msgContent = "原密码不正确！";
                } else if (result == 1001) {
                    msgContent = "请求参数不合法！";
                } else {
                    // Unknown codes use the server's msg, or a generic failure text when that is
                    // empty.
                    msgContent = (String) map.get("msg");
                    msgContent = StringUtil.isEmpty(msgContent) ? "修改密码失败" : msgContent;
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

            Toast.makeText(ModifyPasswordActivity.this, ""+msgContent, Toast.LENGTH_SHORT).show();
            if (result == 1) {
                // 保存用户的信息
                SharedPreferences.Editor editor = elecSharedPreferences.edit();
                editor.putString("P2", et_pwd_new1.getText().toString());
                editor.commit();

                ModifyPasswordActivity.this.finish();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            processProgress.dismiss();
        }
    };
    String readstring;
}
