/*
 * Shows a confirmation screen for an exam booking, lets the user pick one of three payment
 * options, registers the booking with the server and then starts payment. The booking details
 * arrive as Intent extras. onCreate binds the views, copies the extras into fields, picks a
 * default payment option and then wires the click listeners. On submit, addTestUser runs first and
 * its response supplies payDetailId; gotoPay then branches on testPayType to a confirmation
 * dialog, the WeChat flow or the Alipay flow. Alipay results come back through mHandler from a
 * worker thread, while a WeChat outcome is read from shared preferences in onResume.
 */
package com.ixsarix.android.college.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.dialog.CustomDialog;
import com.ixsarix.android.college.domain.PayResult;
import com.ixsarix.android.college.newykt.business.common.entity.WeChatAppPay;
import com.ixsarix.android.college.newykt.business.common.entity.WeChatAppPayParam;
import com.ixsarix.android.college.newykt.business.common.widget.AppPayApi;
import com.ixsarix.android.college.newykt.business.common.widget.AppPayApiFactory;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktApiFactory;
import com.ixsarix.android.college.newykt.business.enterprise.entity.TradeAppPay;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.entity.TestUserAdd;
import com.ixsarix.android.college.newykt.business.specialwork.entity.TestUserAddResponse;
import com.ixsarix.android.college.newykt.business.userCenter.widget.AccountApi;
import com.ixsarix.android.college.newykt.business.userCenter.widget.AccountApiFactory;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.newykt.business.utils.ToastUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.AppConstant;
import com.ixsarix.android.college.utils.SpUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.Map;

public class XYSubmitAgreementActivity extends BaseActivity {

    /**
     * Rows, check icons and divider views for the three payment options; init hides some of them
     * depending on the userPay extra.
     */
    private RelativeLayout rlNoPay;
    private ImageView ivNoPay;
    private RelativeLayout rlWeiXinPay;
    private ImageView ivWeiXinPay;
    private RelativeLayout rlZhifubaoPay;
    private ImageView ivZhifubaoPay;
    private LinearLayout llSubmit;
    private TextView topTextView;
    private TextView tvExamPlace;
    private TextView tvdetaLocation;
    private TextView tvExamMoney;
    private TextView tvName;
    private TextView tvIdNumber;
    private TextView tvTelNumber;
    private LinearLayout llBack;

    private View v_no_pay;
    private View v_weixin_pay;
    private View v_zhifubao_pay;

    /**
     * Booking details copied from the launch extras in init, then shown on screen or sent in the
     * addTestUser request.
     */
    private String examPlace;
    private String detaLocation;
    private String type;
    private String name;
    private String idnumber;
    private String userCardType;
    private String userCardNum;
    private String courseIdMid;
    private String courseIdMin;
    private String siteId;
    private String phoneNumber;
    private String siteTimeId;
    private String sex;
    private String edu;
    private String job_title;
    private String work_corp;
    private String professional_title;
    private String fileName;
    private String fileId;
    private String discountCost;
    private String payCost;
    private String userPay;
    private String health;
    private String testState;
    private String userId;
    private String userName;
    /**
     * Amount actually charged: discountCost when it is non-empty, otherwise payCost. It is set
     * once in init and used as the amount in both payment requests.
     */
    private String actualCose;
    private String testPayCost;
    private String userTel;

    private TextView tv_baomingleibie;
    private TextView tv_jiage;
    private TextView tv_xingbie;
    private TextView tv_jiankang;
    private TextView tv_danwei;
    private TextView tv_zhiwu;
    private TextView tv_zhicheng;
    /**
     * Sex read as an int extra that defaults to 1 when absent. This value is the one sent to the
     * server; the String field sex reads the same key as a string extra.
     */
    private int intsex;
    private TextView tv__money;

    /**
     * Invoice settings taken from the extras; isPost and invoiceType default to 0. They are passed
     * through unchanged into the TestUserAdd request.
     */
    private String invoiceTitleId;
    private int isPost;
    private int invoiceType;
    /**
     * Code sent to the server for the chosen option: 1 for Alipay, 2 for WeChat, 3 for no payment.
     * init and isChacked keep it in step with payType.
     */
    private int testPayType;
    private int studentMin;
    /**
     * Null until addTestUser succeeds. Once set, submit skips registering again and goes straight
     * to gotoPay, and the back button hands it to the caller.
     */
    private String payDetailId;
    private String telNumber;

    private AppPayApi appPayApi;
    private YktApi yktApi;
    private AccountApi aApi;
    private File file;

    //0：无需支付，1：微信支付，2：支付宝支付
    private int payType = -1;

    /**
     * Message codes that mHandler switches on; pay posts SDK_PAY_FLAG together with the result
     * map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    Integer mInteger = new Integer(0);


    //微信支付
    private IWXAPI api;

    /**
     * Created during construction on the main thread, so handleMessage runs there and may show
     * dialogs even though the pay result is produced on a worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by payV2 in pay, and PayResult reads the status
                    // and result from it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success the screen stays open until the dialog is confirmed; only
                        // then does it return result 12 and finish.
                        CustomDialog.alert(XYSubmitAgreementActivity.this, getResources().getString(R.string.message_pay_success), "确定", new CustomDialog.OnConfirmListener() {
                            @Override
                            public void onConfirmListener() {
                                setResult(12, new Intent());
                                finish();
                            }
                        });
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // The screen stays open here, and submit stays disabled because
                            // gotoPay disabled it before paying.
                            showToast("支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            showToast("用户取消");
                            // Failure and cancel finish with the same result code 12 that success
                            // uses.
                            setResult(12, new Intent());
                            finish();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    showToast("检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: init writes into views bound by initfindView, and the listeners
        // attached last rely on the payType default that init sets.
        setContentView(R.layout.activity_xy_submit_agreement);
        initfindView();
        init();
        initListener();

    }

    /**
     * Binds every view and fills the read-only labels straight from the extras. It also reads the
     * invoice extras that addTestUser later sends.
     */
    private void initfindView() {
        topTextView = (TextView) findViewById(R.id.tv_topHeadText);

        //三个支付方式布局
        rlNoPay = (RelativeLayout) findViewById(R.id.rl_no_pay);
        v_no_pay = (View) findViewById(R.id.v_no_pay);
        ivNoPay = (ImageView) findViewById(R.id.iv_no_pay);
        rlWeiXinPay = (RelativeLayout) findViewById(R.id.rl_weixin_pay);
        ivWeiXinPay = (ImageView) findViewById(R.id.iv_weixin_pay);
        v_weixin_pay = (View) findViewById(R.id.v_weixin_pay);
        rlZhifubaoPay = (RelativeLayout) findViewById(R.id.rl_zhifubao_pay);
        ivZhifubaoPay = (ImageView) findViewById(R.id.iv_zhifubao_pay);
        v_zhifubao_pay = findViewById(R.id.v_zhifubao_pay);
        llSubmit = (LinearLayout) findViewById(R.id.ll_submit);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvIdNumber = (TextView) findViewById(R.id.tv_id_number);
        tvExamPlace = (TextView) findViewById(R.id.tv_exam_place);
        tvTelNumber = (TextView) findViewById(R.id.tv_tel_number);
        tvdetaLocation = (TextView) findViewById(R.id.tv_deta_location);
        tvExamMoney = (TextView) findViewById(R.id.tv_exam_money);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        tv__money = (TextView) findViewById(R.id.tv__money);
        tv_jiage = (TextView) findViewById(R.id.tv_jiage);

        tv_baomingleibie = (TextView) findViewById(R.id.tv_baomingleibie2);
        tv_xingbie = (TextView) findViewById(R.id.tv_xingbie);
        tv_jiankang = (TextView) findViewById(R.id.tv_jiankang);

        tv_danwei = (TextView) findViewById(R.id.tv_danwei);
        tv_zhiwu = (TextView) findViewById(R.id.tv_zhiwu);
        tv_zhicheng = (TextView) findViewById(R.id.tv_zhicheng);

        // The original price is struck through; init hides this label when no discount applies.
        tv__money.setVisibility(View.VISIBLE);  // 显示原来的课程费用填充到标价里面划线
        tv__money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 标价中间添加横线


        String leibie = getIntent().getStringExtra("type");
        String leibieTime = getIntent().getStringExtra("siteTime");
        // Joins category and time slot, e.g. type "A" and siteTime "9:00" give "A(9:00)".
        tv_baomingleibie.setText(leibie + "(" + leibieTime + ")");

        intsex = getIntent().getIntExtra("sex", 1);
        // Only the value 1 (also the default) shows 男; any other int shows 女.
        tv_xingbie.setText(1 == intsex ? "男" : "女");
        tv_jiankang.setText(getIntent().getStringExtra("st_healthy"));

        tv_danwei.setText(getIntent().getStringExtra("st_company"));
        tv_zhiwu.setText(getIntent().getStringExtra("etPost"));
        tv_zhicheng.setText(getIntent().getStringExtra("etPostTitle"));
        invoiceTitleId = getIntent().getStringExtra("invoiceTitleId");
        isPost = getIntent().getIntExtra("isPost", 0);
        invoiceType = getIntent().getIntExtra("invoiceType", 0);
    }

    /**
     * Gets the API clients, copies the extras into fields, works out the charged amount and picks
     * the default payment option, which can be changed depending on userPay.
     */
    private void init() {
        appPayApi = AppPayApiFactory.get();
        aApi = AccountApiFactory.get();
        yktApi = YktApiFactory.get();
        topTextView.setText("预约记录");
        name = getIntent().getStringExtra("name");
        idnumber = getIntent().getStringExtra("idnumber");
        type = getIntent().getStringExtra("type");
        examPlace = getIntent().getStringExtra("examPlace");
        detaLocation = getIntent().getStringExtra("detaLocation");
        userCardType = getIntent().getStringExtra("cardType");
        // userCardNum reads the same "idnumber" extra as idnumber.
        userCardNum = getIntent().getStringExtra("idnumber");
        courseIdMid = getIntent().getStringExtra("courseIdmid");
        courseIdMin = getIntent().getStringExtra("courseIdmin");
        siteId = getIntent().getStringExtra("siteId");
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        siteTimeId = getIntent().getStringExtra("siteTimeId");
        userPay = getIntent().getStringExtra("userPay");
        payCost = getIntent().getStringExtra("payCost");
        discountCost = getIntent().getStringExtra("discountCost");
        studentMin = getIntent().getIntExtra("studentMin", 0);
        name = getIntent().getStringExtra("name");
        health = getIntent().getStringExtra("health");

        work_corp = getIntent().getStringExtra("st_company");
        job_title = getIntent().getStringExtra("etPost");
        professional_title = getIntent().getStringExtra("etPostTitle");
        fileName = getIntent().getStringExtra("fileName");
        edu = getIntent().getStringExtra("edu");
        sex = getIntent().getStringExtra("sex");
        fileId = getIntent().getStringExtra("fileId");

        tvName.setText(name);
        tvIdNumber.setText(idnumber);
        tvExamPlace.setText(examPlace);
        tvTelNumber.setText(phoneNumber);
        tvdetaLocation.setText(detaLocation);

        // Example: payCost "100" with discountCost "80" shows a struck-through " ￥ 100" and
        // charges 80, so tvExamMoney reads "￥80(待支付)". With an empty discountCost, 100 is charged
        // and both the struck-through price and its label are hidden.
        if (StringUtil.isEmpty(discountCost)) {
            tv__money.setText(" ￥ " + payCost);
            tv__money.setVisibility(View.GONE);
            tv_jiage.setVisibility(View.GONE);
            actualCose = payCost;
        } else {
            tv__money.setText(" ￥ " + payCost);
            actualCose = discountCost;
        }

        tvExamMoney.setText("￥" + actualCose + "(待支付)");
        // Alipay is the default selection, so testPayType is 1 and payType is 2.
        ivNoPay.setBackgroundResource(R.drawable.ykt_pay_unchecked);
        ivWeiXinPay.setBackgroundResource(R.drawable.ykt_pay_unchecked);
        ivZhifubaoPay.setBackgroundResource(R.drawable.ykt_pay_selected);
        testPayType = 1;
        payType = 2;

        // The userPay extra must be present, since equals is called on it. "1" hides the
        // no-payment row and keeps Alipay as the default. "2" hides both paid rows and switches
        // the selection to no payment. "3" or any other value leaves all three rows visible.
        if (userPay.equals("1")) {//1：隐藏无需支付，2：只显示无需支付
            rlNoPay.setVisibility(View.GONE);
            v_no_pay.setVisibility(View.GONE);

        } else if (userPay.equals("2")) {
            rlWeiXinPay.setVisibility(View.GONE);
            v_weixin_pay.setVisibility(View.GONE);

            rlZhifubaoPay.setVisibility(View.GONE);
            v_zhifubao_pay.setVisibility(View.GONE);
            ivNoPay.setBackgroundResource(R.drawable.ykt_pay_selected);
            ivWeiXinPay.setBackgroundResource(R.drawable.ykt_pay_unchecked);
            ivZhifubaoPay.setBackgroundResource(R.drawable.ykt_pay_unchecked);
            testPayType = 3;
            payType = 0;
        } else if (userPay.equals("3")) {

        }
    }

    /**
     * Each row ignores a tap on the option already chosen. Otherwise it updates payType, lets
     * isChacked redraw the icons and set testPayType, and re-enables submit, which gotoPay
     * disables while a payment is in progress.
     */
    private void initListener() {
        rlNoPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payType != 0) {
                    payType = 0;
                    isChacked(0, -1, -1);
                    llSubmit.setEnabled(true);
                }
            }
        });

        rlWeiXinPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payType != 1) {
                    payType = 1;
                    isChacked(-1, 0, -1);
                    llSubmit.setEnabled(true);
                }
            }
        });

        rlZhifubaoPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payType != 2) {
                    payType = 2;
                    isChacked(-1, -1, 0);
                    llSubmit.setEnabled(true);
                }
            }
        });

        llSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payType == -1) {
                    ToastUtil.getInstance().showToast("请选择支付方式");
                } else {
                    // Reusing an existing payDetailId lets the user retry payment, for example
                    // after switching method, without creating a second booking.
                    if (payDetailId != null) {
                        gotoPay(payDetailId, testPayType);
                    } else {
                        addTestUser();
                    }

                }
            }
        });

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns result 1 with payDetailId, which is null if no booking was created yet.
                Intent intent = new Intent();
                intent.putExtra("payDetailId", payDetailId);
                setResult(1, intent);
                finish();
            }
        });
    }

    /**
     * 添加考试人
     */
    private void addTestUser() {
        // The phone number sent here comes from stored preferences under "telNum", not from the
        // phoneNumber extra. The user id also comes from preferences, under "elecId".
        String tel = SpUtil.getSpUtil(this).get("telNum");
        TestUserAdd testUserAdd = new TestUserAdd();
        testUserAdd.setCourseIdMin(courseIdMin);
        testUserAdd.setEdu(edu);
        testUserAdd.setFileId(fileId);
        testUserAdd.setInvoiceTitleId(invoiceTitleId);
        testUserAdd.setInvoiceType(invoiceType);
        testUserAdd.setIsPost(isPost);
        testUserAdd.setJobTitle(job_title);
        testUserAdd.setProfessionalTitle(professional_title);
        testUserAdd.setSex(intsex);
        testUserAdd.setSiteId(siteId);
        testUserAdd.setSiteTimeId(siteTimeId);
        testUserAdd.setTestPayCost(actualCose);
        testUserAdd.setTestPayType(testPayType);
        testUserAdd.setTestState(1);
        testUserAdd.setUserCardNum(userCardNum);
        // The cardType extra must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException before any request is sent.
        testUserAdd.setUserCardType(Integer.parseInt(userCardType));
        testUserAdd.setUserId(SpUtil.getSpUtil(this).get("elecId"));
        testUserAdd.setUserName(name);
        testUserAdd.setUserTel(tel);
        testUserAdd.setWorkCorp(work_corp);
        testUserAdd.setDateCount(studentMin);

        // The request is tied to the activity's lifetime by RxUtil. Only onSuccess is handled, so
        // a response with null data leaves the screen as it was.
        RxUtil.subscribeWithLife(yktApi.addTestUser(testUserAdd), this, new HttpCallBack<ResponseResult<TestUserAddResponse>>() {
            @Override
            public void onSuccess(ResponseResult<TestUserAddResponse> result) {
                if (result.data != null) {
                    // Stored before paying so that later submits skip registration and reuse this
                    // order id.
                    payDetailId = result.data.getPayDetailId();
                    // The returned file URL is cached under "headImageFileUrl".
                    AppCache.getAppCache(XYSubmitAgreementActivity.this).put("headImageFileUrl", result.data.getFileUrl());
                    gotoPay(payDetailId, testPayType);
                }
            }
        });
    }


    /**
     * Selects the option whose argument is 0; callers pass -1 for the other two. For example, (-1,
     * 0, -1) marks WeChat and sets testPayType to 2. If several arguments were 0, the last checked
     * branch would win.
     */
    private void isChacked(int noPay, int weixinPay, int zhifubaoPay) {
        if (noPay == 0) {
            ivNoPay.setBackgroundResource(R.drawable.ykt_pay_selected);
            ivWeiXinPay.setBackgroundResource(R.drawable.ykt_pay_unchecked);
            ivZhifubaoPay.setBackgroundResource(R.drawable.ykt_pay_unchecked);
            testPayType = 3;
        }
        if (weixinPay == 0) {
            ivNoPay.setBackgroundResource(R.drawable.ykt_pay_unchecked);
            ivWeiXinPay.setBackgroundResource(R.drawable.ykt_pay_selected);
            ivZhifubaoPay.setBackgroundResource(R.drawable.ykt_pay_unchecked);
            testPayType = 2;
        }
        if (zhifubaoPay == 0) {
            ivNoPay.setBackgroundResource(R.drawable.ykt_pay_unchecked);
            ivWeiXinPay.setBackgroundResource(R.drawable.ykt_pay_unchecked);
            ivZhifubaoPay.setBackgroundResource(R.drawable.ykt_pay_selected);
            testPayType = 1;
        }
    }

    /**
     * 根据支付方式去进行支付
     */
    private void gotoPay(String payDetailId, int testPayType) {
        // Each branch disables submit first so repeated taps cannot start a second payment. The
        // no-payment branch makes no network call and only shows the success dialog.
        if (3 == testPayType) {
            //无需支付
            llSubmit.setEnabled(false);
            CustomDialog.alert(XYSubmitAgreementActivity.this, getResources().getString(R.string.message_pay_success), "确定", new CustomDialog.OnConfirmListener() {
                @Override
                public void onConfirmListener() {
                    setResult(12, new Intent());
                    finish();
                }
            });
        } else if (2 == testPayType) {
            //微信支付
            llSubmit.setEnabled(false);
            payWeixinNew(payDetailId);
        } else if (1 == testPayType) {
            //支付宝支付
            llSubmit.setEnabled(false);
            tradeAppPay(payDetailId);
        }
    }


    /**
     * 支付宝支付
     */
    private void tradeAppPay(String payDetailId) {
        // Asks the server for a signed Alipay order string for this payDetailId and amount, using
        // the account id stored under "elecId". The response data is passed to pay.
        TradeAppPay tradeAppPay = new TradeAppPay();
        tradeAppPay.setAccountId(SpUtil.getSpUtil(this).get("elecId"));
        tradeAppPay.setAccountType("3");
        tradeAppPay.setAmount("" + actualCose);
        tradeAppPay.setOutTradeNo(payDetailId);
        tradeAppPay.setPayType("11");
        tradeAppPay.setPassbackParams("11");
        RxUtil.subscribeWithLife(aApi.tradeAppPay(tradeAppPay), this, new HttpCallBack<ResponseResult<String>>() {
            @Override
            public void onSuccess(ResponseResult<String> result) {
                XYSubmitAgreementActivity.this.pay(result.data);
            }
        });
    }

    /**
     * payV2 blocks while the Alipay UI runs, so it runs on a new thread. The result map is posted
     * back to mHandler as SDK_PAY_FLAG for handling on the main thread.
     */
    public void pay(final String info) {
        Thread payThread = new Thread() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(XYSubmitAgreementActivity.this);
                Map<String, String> result = alipay.payV2(info, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        payThread.start();
    }

    /**
     * 微信支付
     */
    private void payWeixinNew(String payDetailId) {
        // The api field is created before the request so the success callback can register the app
        // id and send the request through it.
        api = WXAPIFactory.createWXAPI(this, AppConstant.WEIXINID, false);
        WeChatAppPayParam weChatAppPayParam = new WeChatAppPayParam();
        weChatAppPayParam.setAmount(String.valueOf(actualCose));
        weChatAppPayParam.setAppCode("YKT");
        weChatAppPayParam.setOutTradeNo(payDetailId);
        weChatAppPayParam.setPassbackParams("11");
        weChatAppPayParam.setPayType("11");
        RxUtil.subscribeWithLife(appPayApi.appPay(weChatAppPayParam), this, new HttpCallBack<ResponseResult<WeChatAppPay>>() {
            @Override
            public void onSuccess(ResponseResult<WeChatAppPay> result) {
                if (result.data != null) {
                    WeChatAppPay weChatAppPay = result.data;
                    // Copies the server's signed prepay parameters one to one into the PayReq that
                    // the WeChat SDK expects.
                    final PayReq req = new PayReq();
                    req.appId = weChatAppPay.getAppid();
                    req.prepayId = weChatAppPay.getPrepayid();
                    req.nonceStr = weChatAppPay.getNoncestr();
                    req.timeStamp = weChatAppPay.getTimestamp();
                    req.packageValue = weChatAppPay.getPackageValue();
                    req.partnerId = weChatAppPay.getPartnerid();
                    req.sign = weChatAppPay.getSign();
                    api.registerApp(AppConstant.WEIXINID); // 将appid 注册到微信
                    // If WeChat is missing, only a toast appears; submit stays disabled until the
                    // user taps another option.
                    if (!api.isWXAppInstalled()) {
                        showToast("微信未安装");
                    } else {
                        // The outcome does not come back to this method; onResume reads it from
                        // the "paycode" preferences.
                        api.sendReq(req);
                    }
                }
            }
        });
    }

    // 处理回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both branches show a toast and finish with result 12.
        if (resultCode == 200) {
            showToast("支付成功");
            setResult(12, new Intent());
            finish();
        } else if (requestCode == 404) {
            showToast("支付失败");
            setResult(12, new Intent());
            finish();
        }
    }

    /**
     * Counts onResume calls, starting from 1.
     */
    private int weiixnpay = 1;

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onResume() {
        weiixnpay++;
        // Reads the WeChat outcome stored under "weixinPayCode", with "-100" as the default. "0"
        // finishes with result 12. "-2" is reset to "-100" so it is not handled twice, and submit
        // is re-enabled for a retry. Any other value leaves the screen unchanged.
        SharedPreferences mySharedPreferences = getSharedPreferences("paycode", 0);
        String weixinCode = mySharedPreferences.getString("weixinPayCode", "-100");
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        if (weixinCode.equals("0")) {
            setResult(12, new Intent());
            finish();
        } else if (weixinCode.equals("-2")) {
            edit.putString("weixinPayCode", String.valueOf("-100"));
            edit.apply();
            llSubmit.setEnabled(true);
        }
        super.onResume();
    }

}
