/*
 * Runs a recharge screen: the user types an amount, picks one of two payment methods, and pays
 * through the Alipay SDK. Tapping the confirm button shows a progress dialog and calls
 * getMoneyNew, which sends a session check through EdgApi. getMoneyNewHandler dismisses the dialog
 * and reads the returned code. On code 1 with type 2 it calls pay(), which validates the amount
 * and runs PayTask.payV2 on a worker thread. That thread posts the result map to mHandler, which
 * shows a toast or closes the screen on the UI thread. The fields type and processProgress are
 * shared between the click listeners and the response handlers.
 */
package com.ixsarix.android.college.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.PayResult;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AlipayUtils2_0;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.SignUtils;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.ToastCommom;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 支付宝充值界面
 */
public class RechargeActivity extends BaseActivity {
    private LinearLayout ll_back;
    private TextView tv_topHeadText;
    // 充值金额
    private EditText et_money;
    //微信支付选择
    private RelativeLayout rl_weixin;
    //微信图标
    private ImageView iv_choose;
    //支付宝选择
    private RelativeLayout rl_zhifubao;
    //支付宝图标
    private ImageView iv_choose1;
    //登录信息
    private LoginInfo loginInfo;
    //验证状态信息码
    private int result;
    //充值按钮
    private LinearLayout ll_sure;
    private Button btn_sure;

    public static final String PARTNER = "";
    // 商户收款账号
    public static final String SELLER = "";
    // 商户私钥，pkcs8格式
    public static final String RSA_PRIVATE = "";
    public static final String RSA_PUBLIC = "";
    //验证状态信息码
    private int saveResult;
    // 要返回的对话框内容
    private String msgContent;
    //支付处理中的圆圈
    private ProgressDialog processProgress;
    // 支付方式标记 1为微信 2为支付宝 默认为支付宝
    private int type = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; Android throws if a feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recharge);
        ActivityUtil.addActivity(this);
        /** 从全局变量中获取共享登录信息 */
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
        // findViews must run before bindEvent, because bindEvent attaches listeners to the fields
        // that findViews fills.
        findViews();
        bindEvent();
    }

    /**
     * 组件绑定
     */
    private void findViews() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
        tv_topHeadText.setText("");
        et_money= (EditText) findViewById(R.id.et_money);
        rl_weixin= (RelativeLayout) findViewById(R.id.rl_weixin);
        iv_choose= (ImageView) findViewById(R.id.iv_choose);
        rl_zhifubao= (RelativeLayout) findViewById(R.id.rl_zhifubao);
        iv_choose1= (ImageView) findViewById(R.id.iv_choose1);
        ll_sure= (LinearLayout) findViewById(R.id.ll_sure);
        btn_sure= (Button) findViewById(R.id.btn_sure);
    }

    /**
     * 本界面的监听事件
     */
    private void bindEvent() {
        //返回
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // 微信支付处理的监听事件
        rl_weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping the option that is already selected changes nothing; setting type to 1
                // makes getMoneyNewHandler show a toast instead of calling pay().
                if (type!=1){
                    type=1;
                    iv_choose.setBackgroundResource(R.drawable.zhifumethod_select);
                    iv_choose1.setBackgroundResource(R.drawable.zhifumethod);
                }
            }
        });
        //支付宝支付处理的监听事件
        rl_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores type 2, the only choice for which getMoneyNewHandler goes on to pay(),
                // and swaps the two selection icons back.
                if(type !=2){
                    type=2;
                    iv_choose.setBackgroundResource(R.drawable.zhifumethod);
                    iv_choose1.setBackgroundResource(R.drawable.zhifumethod_select);
                }
            }
        });
        //充值按钮事件
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is kept in a field so that both onSuccess and onFailure of
                // getMoneyNewHandler can dismiss it. It is shown before any input check, because
                // check() only runs inside pay() after the session response arrives.
                processProgress = ProgressDialog
                        .show(RechargeActivity.this, "", getResources()
                                .getString(R.string.msg_operate_processing_alert),
                                true);
                getMoneyNew();
            }
        });
    }

    /**
     * @return boolean
     * @Description: 验证用户输入的充值金额
     */
    private boolean check() {
        // flag becomes true only when the text parses as a number greater than zero. For example,
        // "0" gives the "金额必须大于零" toast and false, "abc" throws NumberFormatException into the
        // catch and returns false, and "12.5" returns true.
        boolean flag = false;
        if (StringUtil.isEmpty(et_money.getText().toString())) {
            ToastCommom.ToastShow(
                    this, "");
        } else {
            try{
                if (Double.parseDouble(et_money.getText().toString())<=0){
                    ToastCommom.ToastShow(
                            this, "金额必须大于零");
                }else {
                    flag = true;
                }
            }catch (Exception e){
                ToastCommom.ToastShow(
                        this, "");
            }
        }
        return flag;
    }

    /**
     * Builds the pay content from getOutTradeNo() and the entered amount, and only when check()
     * passes.
     */
    public void pay() {
        if(check()){
            // 完整的符合支付宝参数规范的订单信息
            final String payInfo = AlipayUtils2_0.getPayContent("","",getOutTradeNo(),et_money.getText().toString(),"",true);

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(RechargeActivity.this);
                    // 调用支付接口，获取支付结果
                    Map<String ,String> result = alipay.payV2(payInfo,true);

                    // what = 1 routes the result map into case 1 of mHandler.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    // sendMessage hands the map from the worker thread to mHandler, whose
                    // handleMessage runs on the main thread.
                    mHandler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            // payV2 blocks until the Alipay flow returns, so it runs on its own thread instead of
            // the UI thread.
            payThread.start();
        }
    }

    /**
     * 获取签名方式
     *
     * @return
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Created with the no-argument constructor while the activity is being built on the main
     * thread, so it binds to the main looper. That is where toasts and finish() are allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支持的公钥做验签
                    PayResult payResult = new PayResult((Map<String ,String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // resultStatus selects the outcome: "9000" shows a toast and closes the
                    // screen, "8000" reports that the result is still being confirmed, "6001"
                    // stays silent, and any other value shows payResult.toString().
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastCommom.ToastShow(RechargeActivity.this, "");
                        // Closes the screen only on status 9000; unlike onBackPressed, this path
                        // sets no result code.
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {

                            ToastCommom.ToastShow(RechargeActivity.this, "支付结果确认中");

                        } else {
                            // 其他值就可以判断为支付失败，用户主动取消支付（6001）时不提示
                            if(!TextUtils.equals(resultStatus, "6001")){
                                ToastCommom.ToastShow(RechargeActivity.this,""+payResult.toString());
                            }

                        }
                    }
                    break;
                // Messages with any other what value are ignored.
                default:
                    break;
            }
        }
    };

    /**
     * 变更余额
     */
    private void changeBanlance() {
        // Adds the entered amount to the cached balance and writes the login info back through
        // AppCache. For example, a balance of 10.0 plus an entry of "5.5" is stored as 15.5.
        Double bla=loginInfo.getBalance();
        bla=bla+ Double.valueOf(et_money.getText().toString());
        loginInfo.setBalance(bla);
       AppCache.writeIsLoginContent(RechargeActivity.this, loginInfo);
    }

    /**
     * create the order info. 创建订单信息
     */
    private String getOrderInfo(String subject, String body, String price) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + "YOUR_PARTNER_ID" + "\"";

        orderInfo += "";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo()+ "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + "http://203.0.113.10:7788/edg/struts/api/notifyUrl.do" + "\"";
        //服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        //支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";
        //参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";
        //设置未付款交易的超时时间
        //默认30分钟，一旦超时，该笔交易就会自动被关闭。
        String atime="30m";
        // it_b_pay limits how long an unpaid trade stays open, here 30 minutes.
        orderInfo += "&it_b_pay=\""+atime+"\"";
        //调用银行卡支付，需配置此参数，参与签名， 固定值
         orderInfo += "&return_url=\"m.alipay.com\"";
        orderInfo +="";
        //扩展参数
        orderInfo +="&out_context=\"{'name':'demo'}\"";
        // Returns key="value" pairs joined by &, with each value wrapped in double quotes.
        return orderInfo;
    }
    /**
     * Joins the user's id, an underscore, and the current time formatted with the default locale,
     * so two orders from the same user differ only by the time part.
     */
    private String getOutTradeNo(){
        StringBuffer buff=new StringBuffer("");
        buff.append(loginInfo.getUserId());
        SimpleDateFormat format = new SimpleDateFormat("",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);
        buff.append("_").append(key);
        return buff.toString();
    }
    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content
     *            待签名订单信息
     */
    private String sign(String content) {
        // Delegates signing of the order string to SignUtils with the RSA_PRIVATE key.
        return SignUtils.sign(content, RSA_PRIVATE);
    }
    @Override
    public void onBackPressed() {
        // Sets result code 34 before the default back handling finishes the activity, so the
        // caller receives 34 when the user leaves through back or ll_back.
        setResult(34);
        super.onBackPressed();
    }
    /**
     * 验证余额
     */
    private void getMoneyNew() {
        // Sends the session check; the flow continues only in getMoneyNewHandler once the response
        // arrives.
        EdgApi.vallidSessionAuth(loginInfo, getMoneyNewHandler);
    }
    private final TextHttpResponseHandler getMoneyNewHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            // Dismissed first, so the dialog closes whatever the parse result is.
            processProgress.dismiss();
            try {
                Map<String, String> result = EdgApi
                        .vallidSessionAuthRsParse(response);
                // A missing or non-numeric "result" throws NumberFormatException, which the
                // generic catch turns into code 500.
                saveResult = Integer.parseInt(result.get("result"));
                // When isTimeOut accepts the code, the handler returns here and skips the toast at
                // the end.
                if (isTimeOut(saveResult)){
                    return;
                }
                // Code 1 means the session is valid; only type 2 reaches pay(), and type 1 gets a
                // toast instead.
                if (saveResult == 1) {
                    if (type==1){
                        showToast("");
                    }else {
                        pay();
                    }

                } else {
                    // The server's remark becomes the toast text, and an empty or missing remark
                    // is replaced before it is shown.
                    msgContent=result.get("remark");
                    msgContent = StringUtil.isEmpty(msgContent) ? ""
                            : msgContent;
                }
            } catch (HttpHostConnectException e) {
                // The network-failure code -10 pairs with the msg_abnormal_network text.
                saveResult = -10;
                msgContent = getResources().getString(
                        R.string.msg_abnormal_network);
                e.printStackTrace();
            } catch (Exception e) {
                // Any other parse failure is reported as code 500 with the msg_abnormal_net2work
                // text.
                saveResult = 500;
                msgContent = getResources().getString(
                        R.string.msg_abnormal_net2work);
                e.printStackTrace();
            }
            // Every code other than 1 ends in a toast; with code 1 the pay path gives its own
            // feedback.
            if (saveResult!=1){
                showToast(msgContent);
            }
        }

        // A failed request also dismisses the dialog, so it never stays on screen after a response
        // of either kind.
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            // 关闭加载的进度条
            processProgress.dismiss();
            showToast(getResources().getString(
                    R.string.msg_abnormal_network));
        }
    };
}
