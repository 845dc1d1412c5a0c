/*
 * Shows an order's payment details and lets the user pay it from their account balance or through
 * Alipay, then closes with result code 22 when payment succeeds. onCreate copies the intent extras
 * into a PayInfo and calls getPayInfo, which loads the order details from the server. On success,
 * setData fills the views and getBanlanceNew fetches the balance, whose handler displays it.
 * btn_sure acts on the selected type: type 2 runs the Alipay PayTask on a background thread and
 * reports through mHandler, while type 1 opens a confirmation overlay whose btn_pay calls
 * orderPay. Each request in the chain dismisses the progressDialog shown before it, and the
 * handlers share the result, msgContent and total fields.
 */
package com.ixsarix.android.college.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.alipay.sdk.app.PayTask;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.PayInfoAdapter;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.PayInfo;
import com.ixsarix.android.college.domain.PayResult;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AlipayUtils2_0;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.SignUtils;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.ToastCommom;
import com.ixsarix.android.college.widget.HeighListView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.message.UmengRegistrar;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 预约支付
 */
public class UserPayActivity extends BaseActivity {
	private RelativeLayout rl_weixin;
	private RelativeLayout rl_zhifubao;
	private RelativeLayout rl_yue;
	private ImageView iv_choose;
	private ImageView iv_choose1;
	private ImageView iv_choose2;
	private Button btn_sure;
	private LinearLayout ll_back;
	/** 判断支付方式 1余额 2支付宝3微信支付 */
	private int type = 2;
	private PayInfo payInfo;
	private PayInfoAdapter adapter;

	private FrameLayout fl_shadow;
	private FrameLayout fl_payDetail;
	/**
	 * True only while the balance confirmation overlay is open, so onBackPressed closes the
	 * overlay instead of leaving the activity.
	 */
	private boolean addFlag;
	private Button btn_pay;

	private HeighListView lv_payList;
	private TextView tv_orderNo;
	private TextView tv_date;
	private TextView tv_cost;
	private TextView tv_fee;
	private TextView tv_orderInfo;
	private TextView tv_zhyue;
	private TextView tv_orderFee;
	private TextView tv_yue;
	private TextView tv_topHeadText;

	// 商户PID
	public static final String PARTNER = "";
	// 商户收款账号
	public static final String SELLER = "";
	// 商户私钥，pkcs8格式
	public static final String RSA_PRIVATE = "";
	// 支付宝公钥
	public static final String RSA_PUBLIC = "";
	// 订单id
	private String orderId;
	// 订单号
	private String orderNo;
	// 订单费用
	private String cost;
	private String date;
	private final int SDK_PAY_FLAG = 1;
	/**
	 * Reassigned before each request; the callback of that request is what dismisses it.
	 */
	private ProgressDialog progressDialog;
	private String msgContent;
	private LoginInfo loginInfo;
	private RelativeLayout rl_no;

	/**
	 * Holds the last result code parsed by any of the three server callbacks, where 1 means
	 * success.
	 */
	private int result;
	/**
	 * Balance text set by getBanlanceNewHandler after formatting to two decimals; it stays null if
	 * the user confirms before that response arrives.
	 */
	private String total;

	/**
	 * Created on the main thread, so it runs pay()'s SDK_PAY_FLAG messages there. Status "9000"
	 * finishes with code 22, "8000" only shows a toast and stays, "6001" does nothing, and any
	 * other status shows the result text.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the Map returned by PayTask.payV2 in pay().
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastCommom.ToastShow(UserPayActivity.this, "");
					// Code 22 is the same success code that orderPay returns, so the caller can
					// treat both payment paths alike.
					setResult(22);
					finish();
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
				} else if (TextUtils.equals(resultStatus, "8000")) {
					ToastCommom.ToastShow(UserPayActivity.this, "");
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
				} else if (TextUtils.equals(resultStatus, "6001")) {
					// 用户中途取消
				} else {
					ToastCommom.ToastShow(UserPayActivity.this, "" + payResult.toString());
				}
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay);
		ActivityUtil.addActivity(this);
		// Every request and both balance checks read this cached login, so it must already be in
		// AppCache when this screen opens.
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
		findViews();
		bindEvent();
		// Must run before getPayInfo, because that request sends the PayInfo built here.
		getInitData();
		progressDialog = ProgressDialog.show(this, "", getResources()
				.getString(R.string.msg_operate_processing_alert), true);
		getPayInfo();
	}

	/**
	 * Missing extras become null; a null cost later makes Double.valueOf throw in setData and
	 * btn_sure.
	 */
	private void getInitData() {
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		orderNo = intent.getStringExtra("orderNo");
		cost = intent.getStringExtra("cost");
		date = intent.getStringExtra("date");
		payInfo = new PayInfo();
		payInfo.setOrderCost(cost);
		payInfo.setOrderId(orderId);
		payInfo.setOrderNo(orderNo);
		payInfo.setPayDate(date);
	}

	private void getPayInfo() {
		EdgApi.getOrderUserInfo(loginInfo, payInfo, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Map<String, Object> result = EdgApi.getOrderUserInfoRsParse(
						responseString, payInfo);
				// parseInt throws on a missing or non-numeric code.
				UserPayActivity.this.result = Integer.parseInt((String) result
						.get("result"));
				msgContent = (String) result.get("remark");
				// The parsed PayInfo replaces the one built from the extras, and setData reads the
				// order cost, number, date and detail list from it.
				payInfo = (PayInfo) result.get("payInfo");
				progressDialog.dismiss();
				if (UserPayActivity.this.result != 1) {
					showToast(msgContent);
				} else {
					setData();
				}
				// Runs whatever the result code was; getBanlanceNewHandler dismisses this second
				// dialog.
				progressDialog = ProgressDialog.show(UserPayActivity.this, "",
						getResources().getString(
								R.string.msg_operate_processing_alert), true);
				getBanlanceNew();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// On failure the balance request is skipped, so the balance view is never filled.
				progressDialog.dismiss();
				msgContent = getResources().getString(
						R.string.msg_abnormal_network);
				showToast(msgContent);
			}
		});
	}

	private void findViews() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		tv_topHeadText.setText("");

		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		iv_choose = (ImageView) findViewById(R.id.iv_choose);
		rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
		iv_choose1 = (ImageView) findViewById(R.id.iv_choose1);
		btn_sure = (Button) findViewById(R.id.btn_sure);

		lv_payList = (HeighListView) findViewById(R.id.lv_payList);
		tv_cost = (TextView) findViewById(R.id.tv_cost);
		rl_yue = (RelativeLayout) findViewById(R.id.rl_yue);
		iv_choose2 = (ImageView) findViewById(R.id.iv_choose2);
		tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_fee = (TextView) findViewById(R.id.tv_fee);
		fl_shadow = (FrameLayout) findViewById(R.id.fl_shadow);
		fl_payDetail = (FrameLayout) findViewById(R.id.fl_payDetail);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		tv_orderInfo = (TextView) findViewById(R.id.tv_orderInfo);
		tv_zhyue = (TextView) findViewById(R.id.tv_zhyue);
		tv_orderFee = (TextView) findViewById(R.id.tv_orderFee);
		tv_yue = (TextView) findViewById(R.id.tv_yue);
		rl_no = (RelativeLayout) findViewById(R.id.rl_no);
	}

	private void bindEvent() {
		ll_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		rl_weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Exactly one row shows the selected icon; the guard skips redrawing when the row
				// is already chosen.
				if (type != 3) {
					type = 3;
					iv_choose.setBackgroundResource(R.drawable.zhifumethod_select);
					iv_choose1.setBackgroundResource(R.drawable.zhifumethod);
					iv_choose2.setBackgroundResource(R.drawable.zhifumethod);
				}
			}
		});
		rl_zhifubao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type != 2) {
					type = 2;
					iv_choose.setBackgroundResource(R.drawable.zhifumethod);
					iv_choose1.setBackgroundResource(R.drawable.zhifumethod_select);
					iv_choose2.setBackgroundResource(R.drawable.zhifumethod);
				}
			}
		});
		rl_yue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type != 1) {
					type = 1;
					iv_choose.setBackgroundResource(R.drawable.zhifumethod);
					iv_choose1.setBackgroundResource(R.drawable.zhifumethod);
					iv_choose2.setBackgroundResource(R.drawable.zhifumethod_select);
				}
			}
		});
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type == 3) {
					ToastCommom.ToastShow(UserPayActivity.this, "");
				} else if (type == 2) {
					pay();
				} else if (type == 1) {
					// Compares against the cached login balance, not the fetched total. For
					// example, a cost of "120.5" against a balance of 100 opens nothing.
					Double cos = Double.valueOf(cost);
					if (cos > loginInfo.getBalance()) {
					} else {
						fl_shadow.setVisibility(View.VISIBLE);
						fl_payDetail.setVisibility(View.VISIBLE);
						tv_orderFee.setText(cost + "");
						// total is still null if the balance response hasn't come back yet, so
						// zero is shown.
						if (StringUtil.isEmpty(total)) {
							total = "0.00";
							tv_zhyue.setText("" + total + "");
						} else {
							total = getFormatNum(total, "0.00");
							tv_zhyue.setText("" + total + "");
						}
						tv_orderInfo.setText(orderNo);
						// Lets the back key close the overlay instead of finishing the activity.
						addFlag = true;
					}
				}
			}
		});
		// 确认支付
		btn_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog = ProgressDialog.show(UserPayActivity.this, "",
						getResources().getString(
								R.string.msg_operate_processing_alert), true);
				// Both orderPay callbacks dismiss the dialog shown just above.
				orderPay();
			}
		});
	}

	/**
	 * When cost exceeds the cached balance, the balance row is hidden and rl_no is shown instead.
	 */
	private void setData() {
		Double cos = Double.valueOf(cost);
		if (cos > loginInfo.getBalance()) {
			rl_no.setVisibility(View.VISIBLE);
			rl_yue.setVisibility(View.GONE);
		}
		tv_orderNo.setText("" + payInfo.getOrderNo());
		tv_date.setText(payInfo.getPayDate());
		String costStr = "订单金额：" + payInfo.getOrderCost() + "元";
		SpannableString spannableString = new SpannableString(costStr);
		// Span 0–5 covers the five-character label, and the amount and unit after it get
		// textstyle6.
		spannableString.setSpan(new TextAppearanceSpan(this,
				R.style.textstyle1), 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(
				new TextAppearanceSpan(this, R.style.textstyle6), 5,
				costStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		tv_cost.setText(spannableString, BufferType.SPANNABLE);

		String payStr = "应付金额：￥" + payInfo.getOrderCost() + "元";
		SpannableString spannableString2 = new SpannableString(payStr);
		spannableString2.setSpan(new TextAppearanceSpan(this,
				R.style.textstyle1), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// The amount span starts after the six-character label plus currency sign. For a cost of
		// "50.00" it covers 6–11, and the final unit character at 11–12 gets textstyle6.
		spannableString2.setSpan(new TextAppearanceSpan(this,
				R.style.textstyle2), 6, payInfo.getOrderCost().length() + 6,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		spannableString2.setSpan(
				new TextAppearanceSpan(this, R.style.textstyle6),
				payInfo.getOrderCost().length() + 6, payStr.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		tv_fee.setText(spannableString2, BufferType.SPANNABLE);
		adapter = new PayInfoAdapter(payInfo.getDetailInfo(), UserPayActivity.this,
				R.layout.listitem_pay_info);
		lv_payList.setAdapter(adapter);
	}

	private void orderPay() {
		// Sends the order number, the payment type and the raw cost extra, not the cost from the
		// parsed PayInfo.
		EdgApi.orderPay(loginInfo, payInfo.getOrderNo(), String.valueOf(type),
				cost, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						progressDialog.dismiss();
						Map<String, String> mapRs = EdgApi.orderPayRsParse(response);
						result = Integer.parseInt(mapRs.get("result"));
						// When isTimeOut accepts the code, the handler returns with the dialog
						// already dismissed but no toast and the overlay still open.
						if (isTimeOut(result)) {
							return;
						}
						if (result == 1) {
							msgContent = "";
						} else {
							String remark = mapRs.get("remark");
							msgContent = StringUtil.isEmpty(remark) ? "" : remark;
						}
						showToast(msgContent);
						// Only on success does the overlay close and the activity finish with code
						// 22; on failure the overlay stays open so the user can retry or go back.
						if (result == 1) {
							fl_payDetail.setVisibility(View.GONE);
							fl_shadow.setVisibility(View.GONE);
							setResult(22);
							finish();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						progressDialog.dismiss();
						msgContent = getResources().getString(
								R.string.msg_abnormal_network);
						showToast(msgContent);
					}
				});
	}

	/**
	 * Stops early if the order cost or the user id is empty. Otherwise it builds the payment
	 * content from the partner and seller constants, the order number and the cost.
	 */
	public void pay() {
		if (StringUtil.isEmpty(payInfo.getOrderCost())) {
			ToastCommom.ToastShow(UserPayActivity.this, "");
			return;
		} else if (StringUtil.isEmpty(loginInfo.getUserId())) {
			ToastCommom.ToastShow(UserPayActivity.this, "");
			return;
		}
		final String payInfos = AlipayUtils2_0.getPayContent(PARTNER, SELLER,
				payInfo.getOrderNo(), payInfo.getOrderCost(), "", true);
		// 必须异步调用
		new Thread() {
			@Override
			public void run() {
				// PayTask blocks until Alipay returns, so it runs here on a plain thread, and its
				// result map goes to mHandler for handling on the UI thread.
				PayTask alipay = new PayTask(UserPayActivity.this);
				Map<String, String> result = alipay.payV2(payInfos, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * get the sign type we use.
	 */
	private String getSignType() {
		// Returns the sign type as a quoted key="value" pair in the same form getOrderInfo uses.
		return "sign_type=\"RSA\"";
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getOrderInfo(String subject, String body, String price) {
		// Builds the order text as key="value" pairs joined by "&", taking out_trade_no from the
		// current payInfo and the subject, body and price from the arguments.
		String notifyUrl = "http://203.0.113.10:7788/edg/struts/api/notifyUrl.do";
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + "YOUR_PARTNER_ID" + "\"";
		orderInfo += "";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + payInfo.getOrderNo() + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 设置未付款交易的超时时间

		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";
		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";
		orderInfo += "&out_context=\"{'name':'sample'}\"";

		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	private String sign(String content) {
		// Signs the content with SignUtils, using the RSA_PRIVATE constant as the key.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	@Override
	public void onBackPressed() {
		// The overlay opened by btn_sure is closed first; only a second press leaves the screen.
		if (addFlag) {
			fl_payDetail.setVisibility(View.GONE);
			fl_shadow.setVisibility(View.GONE);
			addFlag = false;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 按给定格式格式化数字，空字符串或null返回空字符串
	 */
	public static String getFormatNum(String src, String pattern) {
		String result = "";
		DecimalFormat df = new DecimalFormat(pattern);
		// A non-numeric src makes Double.parseDouble throw NumberFormatException. With pattern
		// "0.00", "3" becomes "3.00".
		if (!"".equals(src) && src != null) {
			result = df.format(Double.parseDouble(src));
		}
		return result;
	}

	private void getBanlanceNew() {
		String deviceToken = UmengRegistrar.getRegistrationId(this);
		if (TextUtils.isEmpty(deviceToken)) {
			String currentTime = String.valueOf((new Date()).getTime());
		}
		// Reuses the single handler field below, which dismisses the dialog that getPayInfo showed
		// before calling this.
		EdgApi.getCensus(loginInfo, getBanlanceNewHandler);
	}

	/**
	 * Parses the balance response, formats the total to two decimals for tv_yue and the overlay,
	 * and shows a toast for any result other than 1. That includes the codes it sets when parsing
	 * throws.
	 */
	private final TextHttpResponseHandler getBanlanceNewHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			progressDialog.dismiss();
			try {
				Map<String, String> data = EdgApi
						.getCensusRsParse(responseString);
				// A missing or non-numeric code throws NumberFormatException, which the generic
				// catch turns into 500.
				result = Integer.parseInt(data.get(""));
				if (isTimeOut(result)) {
					return;
				}
				msgContent = data.get("msg");
				if (1 == result) {

					total = data.get("total");
					if(StringUtil.isEmpty(total)){
						total = "0.00";
						tv_yue.setText("\ufffd\ufffd\ufffd" + total + "");
					}else{
						total = UserPayActivity.getFormatNum(total, "0.00");
						tv_yue.setText("\ufffd\ufffd\ufffd" + total + "");
					}
				}
			} catch (HttpHostConnectException e) {
				// A connection failure caught during parsing is recorded as -10, and the toast
				// below then shows the network message.
				result = -10;
				msgContent = getResources().getString(
						R.string.msg_abnormal_network);
				e.printStackTrace();
			} catch (Exception e) {
				result = 500;
				msgContent = getResources().getString(
						R.string.msg_abnormal_net2work);
				e.printStackTrace();
			}
			if (1 != result) {
				showToast(msgContent);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {

			// Only the dialog is cleared on transport failure; total stays unset, so the overlay
			// shows zero.
			progressDialog.dismiss();
			showToast(getResources().getString(R.string.msg_abnormal_network));
		}
	};
}
