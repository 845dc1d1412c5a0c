/*
 * Lets a signed-in user withdraw an amount, up to an available total passed in the launching
 * Intent, to one of their bank cards. onCreate shows a progress dialog and requests the card list.
 * The list handler fills the picker list and the labels. A card highlighted in the overlay panel
 * and confirmed there is copied into a one-item list shown as the chosen card. The confirm button
 * checks the total, the entered amount and the chosen account before sending the withdrawal
 * request, whose handler toasts the outcome and finishes with result 34 on success; index and
 * accountId carry the selection between these callbacks.
 */
package com.ixsarix.android.college.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.UserAccountAdapter;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.Bank;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.ToastCommom;
import com.ixsarix.android.college.widget.HeighListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class UserGetMoneyActivity extends BaseActivity {
	// 活动栏头部 返回键
	private LinearLayout ll_back;
	// 活动栏头部 标题
	private TextView tv_topHeadText;
	// 适配器与数据
	private UserAccountAdapter adapter;
	/**
	 * Replaced by each card-list response; when it is null or empty, clicking the bank row opens
	 * the account screen instead of the picker.
	 */
	private List<Bank> bkList;
	// 银行卡列表
	private HeighListView lv_bankList;
	/**
	 * Shows only the single card confirmed in the picker; clicking it reopens the overlay.
	 */
	private HeighListView lv_bankList_select;
	// 身份认证信息对象
	private LoginInfo loginInfo;
	// 返回标记
	private int result;
	/**
	 * Text of the last response message, either the server remark or a fixed fallback.
	 */
	private String msgContent;
	/**
	 * Position in bkList of the highlighted card, or -1 when none; tv_sure does nothing while it
	 * is -1.
	 */
	private int index = -1;
	// 处理网络请求的对话框
	private ProgressDialog processProgress;

	private RelativeLayout rl_bankInfo;
	private TextView tv_accout_manage;

	private TextView tv_bankInfo;
	private TextView tv_moneyStr;

	// 可提现金额
	private String total;

	// 提现金额
	private EditText et_money;

	private FrameLayout fl_shadow;
	private FrameLayout fl_banklist;
	private LinearLayout ll_selectbank;
	private TextView tv_cancel;
	private TextView tv_sure;
	private Button btn_sure;

	/**
	 * True while the card picker overlay is shown, so onBackPressed closes the overlay instead of
	 * leaving the screen.
	 */
	private boolean shaowFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_user_get_money);
		ActivityUtil.addActivity(this);
		// The cached login object is passed unchanged to both the card-list and withdrawal
		// requests.
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
		findViews();
		bindEvents();
		// This dialog stays up until getBankListHandler dismisses it in either callback.
		processProgress = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
		getBankListNew();
	}

	// 加载视图
	private void findViews() {
		// If the extra is missing, total is null: dealCondition skips the amount label and the
		// confirm button stops at its first check.
		total = this.getIntent().getStringExtra("total");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		tv_topHeadText.setText("\ufffd\ufffd\ufffd\ufffd");

		et_money = (EditText) findViewById(R.id.et_money);

		lv_bankList = (HeighListView) findViewById(R.id.lv_bankList);
		lv_bankList_select = (HeighListView) findViewById(R.id.lv_bankList_select);

		rl_bankInfo = (RelativeLayout) findViewById(R.id.rl_bankInfo);
		tv_accout_manage = (TextView) findViewById(R.id.tv_accout_manage);
		fl_shadow = (FrameLayout) findViewById(R.id.fl_shadow);
		fl_banklist = (FrameLayout) findViewById(R.id.fl_banklist);
		ll_selectbank = (LinearLayout) findViewById(R.id.ll_selectbank);
		tv_bankInfo = (TextView) findViewById(R.id.tv_bankInfo);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_moneyStr = (TextView) findViewById(R.id.tv_moneyStr);
		btn_sure = (Button) findViewById(R.id.btn_sure);
	}

	// 绑定相应事件
	private void bindEvents() {
		// 返回事件处理
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});

		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order (available total, entered amount, chosen account) and only
				// the first failing one is reported.
				if (StringUtil.isEmpty(total)) {
					ToastCommom.ToastShow(UserGetMoneyActivity.this, "\ufffd\u02fb\ufffd\u00fb\ufffd\ufffd\ufffd\ufffd\ue8e1");
				} else if (StringUtil.isEmpty(et_money.getText().toString())) {
					ToastCommom.ToastShow(UserGetMoneyActivity.this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05bd\ufffd\ue8e1");
				} else if (StringUtil.isEmpty(accountId)) {
					ToastCommom.ToastShow(UserGetMoneyActivity.this, "\ufffd\ufffd\u0461\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02fa\u0163\ufffd");
					// 未选择银行卡
				} else {
					Double money;
					try {
						// Text that is not a number is caught here and reported, and no request is
						// sent.
						money = Double.valueOf(et_money.getText().toString());
					} catch (NumberFormatException e) {
						ToastCommom.ToastShow(UserGetMoneyActivity.this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05bd\ufffd\ue8e1");
						return;
					}
					Double totalOf = Double.valueOf(total);
					// The amount must lie in (0, total]; with total "100.50", 100.5 passes, 100.51
					// is refused as too large and 0 is refused as not positive.
					if (money > totalOf) {
						ToastCommom.ToastShow(UserGetMoneyActivity.this, "\ufffd\ufffd\uecbb\ufffd\u38e1");
					} else if (money <= 0d) {
						ToastCommom.ToastShow(UserGetMoneyActivity.this, "\ufffd\ufffd\ufffd\u05bd\ufffd\ufffd\u04e6\ufffd\ufffd\ufffd\ufffd0\u052a");
					} else {
						// A new dialog is created for each request; getMoneyNewHandler dismisses
						// it in both callbacks.
						processProgress = ProgressDialog.show(UserGetMoneyActivity.this, "", getResources()
								.getString(R.string.msg_operate_processing_alert), true);
						getMoneyNew();
					}
				}
			}
		});

		rl_bankInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bkList != null && bkList.size() > 0) {
					shaowFlag = true;
					fl_shadow.setVisibility(View.VISIBLE);
					fl_banklist.setVisibility(View.VISIBLE);
				} else {
					// 无银行卡的点击 直接跳转绑定银行卡页面
					Intent oIntent = new Intent(UserGetMoneyActivity.this, UserAccountActivity.class);
					startActivity(oIntent);
				}
			}
		});

		tv_accout_manage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent oIntent = new Intent(UserGetMoneyActivity.this, UserAccountActivity.class);
				// Request code 29 is matched in onActivityResult together with result code 30 to
				// reload the cards.
				startActivityForResult(oIntent, 29);
			}
		});

		lv_bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter row id is used as the bkList index; every card's choose flag is
				// cleared and then only this one is set, so at most one card is marked, and
				// accountId is set at once so confirm works even without pressing tv_sure.
				index = (int) id;
				accountId = bkList.get(index).getBankId();
				for (int i = 0; i < bkList.size(); i++) {
					bkList.get(i).setChoose(false);
				}
				bkList.get(index).setChoose(true);
				adapter.notifyDataSetChanged();
			}
		});

		lv_bankList_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				shaowFlag = true;
				fl_shadow.setVisibility(View.VISIBLE);
				fl_banklist.setVisibility(View.VISIBLE);
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fl_banklist.setVisibility(View.GONE);
				fl_shadow.setVisibility(View.GONE);
				shaowFlag = false;
			}
		});

		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a highlighted card, copies it into a new one-item list shown with a
				// separate layout, hides the overlay and the bank row and shows the selected-card
				// row; with index -1 the overlay stays open.
				List<Bank> list = new ArrayList<Bank>();
				if (index != -1) {
					list.add(bkList.get(index));
					UserAccountAdapter adapter = new UserAccountAdapter(list, UserGetMoneyActivity.this,
							R.layout.listitem_select_account, 2);
					lv_bankList_select.setAdapter(adapter);
					fl_banklist.setVisibility(View.GONE);
					fl_shadow.setVisibility(View.GONE);
					rl_bankInfo.setVisibility(View.GONE);
					ll_selectbank.setVisibility(View.VISIBLE);
					shaowFlag = false;
				}
			}
		});
	}

	/**
	 * 处理各种条件 以显示各自所需要的界面
	 */
	protected void dealCondition() {
		// The amount is shown with two decimals; the label changes only for result 1 (cards
		// present) or 2 (the list handler's code for an empty list), other codes leave it as is.
		if (!StringUtil.isEmpty(total)) {
			tv_moneyStr.setText(getFormatNum(total, "0.00"));
		}
		if (result == 1) {
			tv_bankInfo.setText("\ufffd\ufffd\u0461\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02fa\ufffd");
		} else if (result == 2) {
			tv_bankInfo.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02ba\u017f\ufffd\ufffd\u00e3\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02fa\u0179\ufffd\ufffd?\ufffd\u043d\ufffd\ufffd\ufffd\u03ac\ufffd\ufffd");
		}
	}

	/**
	 * 格式化字符串
	 * 
	 * @param src
	 *            String
	 * @param pattern
	 *            String
	 * @return String
	 */
	public static String getFormatNum(String src, String pattern) {
		// Returns "" for a null or empty src; otherwise parses it as a double and formats it, e.g.
		// "12.5" with "0.00" gives "12.50"; a non-numeric src throws NumberFormatException.
		String result = "";
		// 定义格式化类型为PATTERN
		DecimalFormat df = new DecimalFormat(pattern);
		if (!"".equals(src) && null != src) {
			result = df.format(Double.parseDouble(src));
		}
		return result;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The selection is cleared because the reloaded list may not hold the old card; a card
		// must be picked again before confirming.
		if (requestCode == 29 && resultCode == 30) {
			accountId = null;
			index = -1;
			getBankListNew();
		}
	}

	@Override
	public void onBackPressed() {
		if (shaowFlag) {
			fl_banklist.setVisibility(View.GONE);
			fl_shadow.setVisibility(View.GONE);
			shaowFlag = false;
		} else {
			// Result code 34 is returned both on a plain back and after a successful withdrawal.
			this.setResult(34);
			finish();
		}
	}

	// 银行卡信息
	private final TextHttpResponseHandler getBankListHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			// The list is reset before parsing, so a timed-out reply leaves an empty list rather
			// than the old cards.
			bkList = new ArrayList<Bank>();
			Map<String, Object> parseMap = EdgApi.getBankListRsParse(response);
			// When isTimeOut reports true, the dialog is dismissed and handling stops here; the
			// adapter and label are left unchanged.
			result = Integer.parseInt((String) parseMap.get("result"));
			if (isTimeOut(result)) {
				processProgress.dismiss();
				return;
			}
			{
				bkList = (List<Bank>) parseMap.get("bkList");
				msgContent = (String) parseMap.get("remark");
				processProgress.dismiss();
				adapter = new UserAccountAdapter(bkList, UserGetMoneyActivity.this,
						R.layout.listitem_my_account, 1);
				lv_bankList.setAdapter(adapter);
				// A successful reply with no cards becomes result 2 so dealCondition shows the
				// no-card text; any code other than 1 or 2 shows the server remark as a toast.
				if (result == 1 && (bkList == null || bkList.size() == 0)) {
					result = 2;
				}
				if (result == 1 || result == 2) {
				} else {
					showToast(msgContent);
				}
				dealCondition();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// On a network failure the list and labels keep their previous state.
			processProgress.dismiss();
			showToast(getResources().getString(R.string.msg_abnormal_network));
		}
	};

	// 获得结果标记
	private int saveResult;
	/**
	 * Bank id of the highlighted card; null until a card is picked and after returning from the
	 * account screen with changes, and confirm requires it.
	 */
	private String accountId;

	// 提现信息
	private final TextHttpResponseHandler getMoneyNewHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			// The dialog is dismissed first so it closes on timeout, on parse errors and on
			// success alike.
			processProgress.dismiss();
			try {
				// 数据处理
				Map<String, String> elecMap = EdgApi.getMoneyRsParse(response, Double.valueOf(total));
				saveResult = Integer.parseInt(elecMap.get("result"));
				if (isTimeOut(saveResult)) {
					return;
				}
				msgContent = saveResult == 1 ? "\ufffd\ufffd\ufffd\u05b3\u0279\ufffd\ufffd\ufffd" : StringUtil.isEmpty(elecMap.get("remark")) ? "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\u0723\ufffd" : elecMap
						.get("remark");
			} catch (HttpHostConnectException e) {
				// A connection failure gives -10 and any other exception gives 500; neither is 1,
				// so the screen stays open after the toast.
				saveResult = -10;
				msgContent = getResources().getString(R.string.msg_abnormal_network);
				e.printStackTrace();
			} catch (Exception e) {
				saveResult = 500;
				msgContent = getResources().getString(R.string.msg_abnormal_net2work);
				e.printStackTrace();
			}
			showToast(msgContent);
			// Only a result of 1 closes the screen, returning result code 34.
			if (saveResult == 1) {
				setResult(34);
				finish();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			processProgress.dismiss();
			showToast(getResources().getString(R.string.msg_abnormal_network));
		}
	};

	// 获得银行卡列表
	private void getBankListNew() {
		EdgApi.getBankList(loginInfo, getBankListHandler);
	}

	private void getMoneyNew() {
		// Sends the raw text of the amount field, not the parsed Double, so the amount goes
		// exactly as typed.
		EdgApi.getMoney(loginInfo, accountId, et_money.getText().toString(), getMoneyNewHandler);
	}

}
