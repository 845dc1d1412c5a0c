/*
 * An activity that shows the account balance and a list of balance details. onCreate shows a
 * loading alert and requests the list through OrderApi. getMoneyDetailHandler parses the result
 * code, list, total and remark, rebinds the adapter, resizes the list and calls setPageCondition
 * to draw the balance and the empty-list notice. The result field links these steps: 1 means
 * loaded, 2 means loaded but empty, and -10 or 500 mean errors. Back navigation returns the last
 * total with result code 32. The withdraw and recharge screens open with request 33, and a reply
 * of 34 reloads the cached login and fetches again.
 */
package com.ixsarix.android.college.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.MoneyInfoAdapter;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.MoneyDeatil;
import com.ixsarix.android.college.netapi.OrderApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.ToastCommom;
import com.ixsarix.android.college.utils.Utility;
import com.ixsarix.android.college.widget.HeighListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;
import com.ixsarix.android.college.newykt.business.userCenter.activity.RechargeActivity;

/**
 * 用户余额
 * 
 */
public class UserMoneyInfoActivity extends BaseActivity {

	private TextView tv_topHeadText, tv_moneyStr, tv_money, tv_noDetail;
	private LinearLayout ll_back;
	private Button btn_getMoney, btn_addMoney;
	private HeighListView lv_detailList;

	/**
	 * Shared by the handler, xHandler and setPageCondition; 2 is derived locally from 1 when the
	 * list is empty.
	 */
	private int result;
	private LoginInfo loginInfo;
	private List<MoneyDeatil> detailList;
	private MoneyInfoAdapter adapter;
	private String msgContent;
	private ProcessResult processResult;
	/**
	 * Server total as text; when empty, setPageCondition falls back to the cached balance.
	 */
	private String total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_money_info);
		ActivityUtil.addActivity(this);
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ",this);
		this.processResult = ProcessResult.getInstants(this);
		// Loading alert raised before the first request; every handler path hides it.
		this.processResult.showAlert(-2);
		findViews();
		bindEvents();
		getMoneyDetailInfo();
	}

	private void getMoneyDetailInfo() {
		getMoneyDetailNew();
	}
	
	private final TextHttpResponseHandler getMoneyDetailHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			try {
				Map<String, Object> detailMap = OrderApi
						.getMoneyDetailListRsParse(responseString);
				// A missing "result" entry throws and is treated as code 500 by the generic catch.
				result = Integer.parseInt(detailMap.get("result")
						.toString());
				// A timeout hides the alert and returns before the list or page is touched.
				if (isTimeOut(result)) {
					processResult.hideAlert();
					return;
				}
				// This key must match the key, spelled as here, under which the parser stores the
				// list.
				detailList = (List<MoneyDeatil>) detailMap.get("datailList");
				total = (String) detailMap.get("total");
				msgContent = (String) detailMap.get("remark");
			} catch (HttpHostConnectException e) {
				msgContent = getResources().getString(
						R.string.msg_abnormal_network);
				result = -10;
				e.printStackTrace();
			} catch (Exception e) {
				msgContent = getResources().getString(
						R.string.msg_abnormal_net2work);
				result = 500;
				e.printStackTrace();
			}
			// After an exception detailList is not reassigned, so the adapter is rebuilt from the
			// previous list, which is null on the first load.
			adapter = new MoneyInfoAdapter(detailList,
					UserMoneyInfoActivity.this, R.layout.listitem_money_detail);
			lv_detailList.setAdapter(adapter);
			// The list is sized to all its children, because it sits inside a scrolling page.
			Utility.setListViewHeightBasedOnChildren(lv_detailList);
			// For example, result 1 with zero items becomes 2, which shows tv_noDetail and
			// suppresses the toast below.
			if (1 == result) {
				if (detailList == null || detailList.size() == 0) {
					result = 2;
				}
			}
			setPageCondition();
			processResult.hideAlert();
			// Only error codes produce a toast; loaded and empty states stay silent.
			if (1 != result && 2 != result) {
				showToast(msgContent);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			if (1 == result) {
				if (detailList == null || detailList.size() == 0) {
					result = 2;
				}
			}
			// A transport failure hides the alert and shows the network message; the list and
			// balance keep their earlier contents.
			processResult.hideAlert();
			showToast(getResources().getString(R.string.msg_abnormal_network));
		}
	};
	private void getMoneyDetailNew(){
		OrderApi.getMoneyDetailList(loginInfo, getMoneyDetailHandler);
	}

	/**
	 * Repeats the onSuccess page update from the current field values when a message arrives on
	 * this handler.
	 */
	private Handler xHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter = new MoneyInfoAdapter(detailList, UserMoneyInfoActivity.this,R.layout.listitem_money_detail);
			lv_detailList.setAdapter(adapter);
			Utility.setListViewHeightBasedOnChildren(lv_detailList);
			if (1 == result) {
				if (detailList == null || detailList.size() == 0) {
					result = 2;
				}
			}
			setPageCondition();
			processResult.hideAlert();
			if (1 != result && 2 != result) {
				ToastCommom.ToastShow(UserMoneyInfoActivity.this, msgContent);
			}
		}
	};

	private void findViews() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		tv_topHeadText.setText("\ufffd\ufffd\ufffd");
		tv_moneyStr = (TextView) findViewById(R.id.tv_moneyStr);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_noDetail = (TextView) findViewById(R.id.tv_noDetail);
		btn_getMoney = (Button) findViewById(R.id.btn_getMoney);
		btn_addMoney = (Button) findViewById(R.id.btn_addMoney);
		lv_detailList = (HeighListView) findViewById(R.id.lv_detailList);
	}

	private void bindEvents() {
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the last server total, which is still null if no load has succeeded.
				Intent intent = new Intent();
				intent.putExtra("total", total);
				setResult(32, intent);
				finish();
			}
		});
		btn_getMoney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserMoneyInfoActivity.this,
						UserGetMoneyActivity.class);
				intent.putExtra("total", total);
				// Request code 33 lets onActivityResult recognise a return from this screen.
				startActivityForResult(intent, 33);
			}
		});

		btn_addMoney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserMoneyInfoActivity.this,
						RechargeActivity.class);
				startActivityForResult(intent, 33);
			}
		});
	}

	private void setPageCondition() {
		SpannableString spn = new SpannableString("\ufffd\ufffd\ue8e8\u052a\ufffd\ufffd");
		// The first style covers characters 0 and 1, and the second covers 2 to 4 of the
		// six-character label.
		spn.setSpan(new TextAppearanceSpan(this, R.style.textstyle8), 0, 2,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spn.setSpan(new TextAppearanceSpan(this, R.style.textstyle1), 2, 5,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tv_moneyStr.setText(spn, TextView.BufferType.SPANNABLE);
		// Priority: server total, then the cached LoginInfo balance, then a literal "0.00".
		if (StringUtil.isEmpty(total)) {
			if (loginInfo != null && loginInfo.getBalance() != null) {
				tv_money.setText(getFormatNum(loginInfo.getBalance().toString(),
						"0.00"));
			} else {
				tv_money.setText("0.00");
			}
		} else {
			tv_money.setText(getFormatNum(total, "0.00"));
		}
		// Codes other than 1 or 2 leave the notice's visibility as it was.
		if (2 == result) {
			tv_noDetail.setVisibility(View.VISIBLE);
		} else if (1 == result) {
			tv_noDetail.setVisibility(View.GONE);
		}
	}

	/**
	 * Formats a numeric string with a DecimalFormat pattern: "12.5" with "0.00" gives "12.50";
	 * null or "" gives "", and non-numeric text throws NumberFormatException.
	 */
	public static String getFormatNum(String src, String pattern) {
		String result = "";
		DecimalFormat format = new DecimalFormat(pattern);
		if (!"".equals(src) && null != src) {
			result = format.format(Double.parseDouble(src));
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a 34 reply to request 33 refreshes: the login is reread so the balance fallback is
		// current, then the list is fetched again.
		if (requestCode == 33 && resultCode == 34) {
			loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ",this);
			getMoneyDetailInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Like the header back button, the key returns the total with code 32 before the default
		// handling runs.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Intent intent = new Intent();
			intent.putExtra("total", total);
			setResult(32, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
