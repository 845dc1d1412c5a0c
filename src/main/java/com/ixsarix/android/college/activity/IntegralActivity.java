/*
 * Shows the user's points balance with links to the points detail and rules screens. The value
 * from the cached LoginInfo is shown first. onCreate then shows a dialog and requests fresh
 * figures through EdgApi.getCensus, handled by getBanlanceNewHandler. When the reply's "rs" is 1,
 * the "integral" value is formatted to two decimals and shown. An empty value shows as "0.00".
 * Codes other than 1 and 2 show the reply message as a toast, and a network failure shows a
 * network-error toast.
 */
package com.ixsarix.android.college.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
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

/**
 * 
 * 【类的功能】：我的积分
 * 
 *
 */
public class IntegralActivity extends BaseActivity
{
    // 返回按钮
    private LinearLayout ll_back;
    // 标题
    private TextView tv_topHeadText;
    // 我的积分，积分规则，积分明细
    private TextView tv_integral, tv_rule, tv_detail;

    // 返回信息
    private int result;
    private String msgContent;
    private String integral;
    // 加载进度条
    private ProgressDialog progressDialog;
    // 存储登录后用户数据的对象
    private LoginInfo loginInfo;

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_integral);
        // 加入Activity集合，进行管理
        ActivityUtil.addActivity(this);

        // 获取缓存的登录信息
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);

        findViews();
        bindEvent();
        // 页面等待框
        progressDialog =
                ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
        getBanlanceNew();
    }

    /**
     * 
     * 【方法描述】：初始化控件
     */
    private void findViews()
    {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
        tv_topHeadText.setText("\ufffd\ufffd\ufffd");
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        tv_integral.setText(loginInfo.getIntegral());
    }

    /**
     * 
     * 【方法描述】：绑定事件监听方法
     */
    private void bindEvent()
    {
        ll_back.setOnClickListener(new View.OnClickListener()
        {// 返回
            @Override
            public void onClick(View arg0)
            {
                onBackPressed();
            }
        });

        tv_detail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent(IntegralActivity.this, MyIntegralInfoActivity.class);
                startActivity(intent);
            }
        });

        tv_rule.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent(IntegralActivity.this, IntegralRuleActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * 
     * 【方法描述】：调取积分
     */
    private void getBanlanceNew()
    {
        // 推送标示
        String deviceToken = UmengRegistrar.getRegistrationId(this);
        if (TextUtils.isEmpty(deviceToken))
        {
            deviceToken = String.valueOf(new Date().getTime());
        }
        // Sends only loginInfo and the handler; the result arrives in getBanlanceNewHandler.
        EdgApi.getCensus(loginInfo, getBanlanceNewHandler);
    }

    /**
     * 
     * 【方法描述】：获取积分监听回调
     */
    private final TextHttpResponseHandler getBanlanceNewHandler = new TextHttpResponseHandler()
    {
        @Override
        public void onSuccess(int arg0, Header[] arg1, String arg2)
        {
            progressDialog.dismiss();
            try
            {
                Map<String, String> map = EdgApi.getCensusRsParse(arg2);
                // A missing or non-numeric "rs" throws NumberFormatException here, which the
                // generic catch turns into code 500.
                result = Integer.parseInt(map.get("rs"));
                // On a session timeout it returns before any toast, and the cached value stays on
                // screen.
                if (isTimeOut(result))
                {
                    return;
                }
                msgContent = map.get("msg");
                if (result == 1)
                {
                    integral = map.get("integral");
                }
            }
            catch (HttpHostConnectException e)
            {
                // -10 and 500 are local codes, not server codes; either one leads to the toast
                // below.
                result = -10;
                msgContent = getResources().getString(R.string.msg_abnormal_network);
                e.printStackTrace();
            }
            catch (Exception e)
            {
                result = 500;
                msgContent = getResources().getString(R.string.msg_abnormal_net2work);
                e.printStackTrace();
            }
            // Any code other than 1 and 2 shows msgContent; code 2 changes nothing on screen and
            // shows no message.
            if (result != 1 && result != 2)
            {
                showToast(msgContent);
            }
            switch (result)
            {
            case 1:
                // Null or empty shows "0.00" and also stores it in integral.
                if (StringUtil.isEmpty(integral))
                {
                    integral = "0.00";
                    tv_integral.setText(integral);
                }
                else
                {
                    // Formats to two decimals: "12.5" shows as "12.50".
                    tv_integral.setText(getFormatNum(integral, "0.00"));
                }
                break;

            }
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3)
        {
            progressDialog.dismiss();
            showToast(getResources().getString(R.string.msg_abnormal_network));
        }
    };

    /**
     * 【方法描述】：按指定格式格式化数字
     * 
     * @param src
     *            需要转换的字符串
     * @param pattern
     *            数字格式
     * @return 格式化后的字符串，src 为空时返回空串
     */
    public static String getFormatNum(String src, String pattern)
    {
        // Stays "" when src is null or empty.
        String result = "";

        DecimalFormat format = new DecimalFormat(pattern);
        // A non-numeric src makes Double.parseDouble throw NumberFormatException, which this
        // method does not catch. Under pattern "0.00", "3" gives "3.00" and "0.125" gives "0.12",
        // since DecimalFormat rounds half-even by default.
        if (!"".equals(src) && src != null)
        {
            result = format.format(Double.parseDouble(src));
        }

        return result;
    }

}
