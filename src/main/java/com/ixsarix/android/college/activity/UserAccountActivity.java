/*
 * Shows the user's payout bank accounts and lets them add or delete one. onCreate loads the cached
 * login info, shows the loading alert, looks up views, wires listeners and then requests the list;
 * getBankListHandler builds a new adapter from each parsed reply. Adding runs through an overlay
 * with two panes tracked by step: the form (ll_area1) and a bank picker (ll_area2), whose rows set
 * bankCode and bankName. A valid form is posted by addAccountNew and success reloads the whole
 * list, while toDeleteAccount posts the stored rbank and success drops it from the local list
 * without a reload.
 */
package com.ixsarix.android.college.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.UserAccountListAdapter;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.Bank;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.ToastCommom;
import com.ixsarix.android.college.widget.HeighListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 我的账户Activity,用于显示我的收款账户信息
 */
public class UserAccountActivity extends BaseActivity {

	private FrameLayout fl_addorder;
	private FrameLayout fl_shadow;
	/**
	 * tv_cancel and tv_sure branch on this value, so every pane switch must set it together with
	 * the ll_area1 and ll_area2 visibilities.
	 */
	private int step; // 1,初始界面，2.选择所属银行
	private TextView tv_cancel;
	private TextView tv_sure;

	private EditText et_name;
	private EditText et_card;
	/**
	 * Set together by a picker row and kept across overlay openings; the step 1 confirm rejects
	 * the form while bankName is empty, and bankCode is sent as the bank type.
	 */
	private String bankName;
	private String bankCode;
	private TextView tv_bank;
	
	private TextView tv_bankName;
	private EditText et_cardnum;

	private RelativeLayout rl_bank;

	private LinearLayout ll_area1;
	private LinearLayout ll_area2;

	private RelativeLayout rl_bank_chn;

	private RelativeLayout rl_bank_agri;

	private RelativeLayout rl_bank_con;

	private RelativeLayout rl_bank_jiaotong;

	private RelativeLayout rl_bank_zs;
	/**
	 * True while the add overlay is open; it stops the top button from reopening it and makes back
	 * close the overlay instead of leaving the screen.
	 */
	private boolean addFlag = false;

	private LinearLayout ll_back; // 返回按钮
	private ImageButton imgBtn_top1; // 添加按钮
	private TextView tv_topHeadText; // 标题栏

	// 显示收款账号列表
	private HeighListView lv_bankList;
	// 创建adapter
	private UserAccountListAdapter adapter; // ListView适配器

	private LoginInfo loginInfo;
	// 提示框对象
	private ProgressDialog processProgress;
	private ProcessResult processResult;
	private Bank bank;
	/**
	 * Set by toDeleteAccount and read again by deleteAccountHandler when the reply arrives, to
	 * remove that same entry from bkList.
	 */
	private Bank rbank;
	private String msgContent; // 保存结果提示信息

	/**
	 * Holds the list query outcome; add and delete outcomes go to saveResult, so the two request
	 * kinds keep separate codes.
	 */
	private int result; // 保存请求结果
	private int saveResult; // 保存操作结果
	// 银行列表对象
	private List<Bank> bkList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_account_list);

		ActivityUtil.addActivity(this);
		// 获取当前用户信息
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);

		// 显示进度条
		this.processResult = ProcessResult.getInstants(this);
		// The alert shown here stays up until getBankListHandler hides it in either its success or
		// failure callback.
		processResult.showAlert(-2);
		// findViews must come first, since bindEvents attaches listeners to the fields it fills
		// and would otherwise hit null views.
		findViews();
		bindEvents();
		getBankListNew();
	}

	private void findViews() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);

		imgBtn_top1 = (ImageButton) findViewById(R.id.imgBtn_top1);
		imgBtn_top1.setVisibility(View.VISIBLE);

		tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		tv_topHeadText.setText("\ufffd\u04b5\ufffd\ufffd\ufffd\ufffd\u043f\ufffd");
		// 定位ListView
		lv_bankList = (HeighListView) findViewById(R.id.lv_bankList);

		fl_addorder = (FrameLayout) this.findViewById(R.id.fl_addorder);
		fl_shadow = (FrameLayout) this.findViewById(R.id.fl_shadow);
		tv_cancel = (TextView) this.findViewById(R.id.tv_cancel);
		tv_sure = (TextView) this.findViewById(R.id.tv_sure);

		et_name = (EditText) this.findViewById(R.id.et_name);
		et_card = (EditText) this.findViewById(R.id.et_card);
		tv_bank = (TextView) this.findViewById(R.id.tv_bank);
		et_cardnum = (EditText) this.findViewById(R.id.et_cardnum);

		rl_bank = (RelativeLayout) this.findViewById(R.id.rl_bank);
		
		tv_bankName = (TextView) this.findViewById(R.id.tv_bankName);
		

		ll_area1 = (LinearLayout) this.findViewById(R.id.ll_area1);
		ll_area2 = (LinearLayout) this.findViewById(R.id.ll_area2);
		rl_bank_chn = (RelativeLayout) this.findViewById(R.id.rl_bank_chn);
		rl_bank_agri = (RelativeLayout) this.findViewById(R.id.rl_bank_agri);
		rl_bank_con = (RelativeLayout) this.findViewById(R.id.rl_bank_con);
		rl_bank_jiaotong = (RelativeLayout) this
				.findViewById(R.id.rl_bank_jiaotong);
		rl_bank_zs = (RelativeLayout) this.findViewById(R.id.rl_bank_zs);

	}

	private void bindEvents() {
		// 返回按钮点击事件
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		// 增加按钮点击事件
		imgBtn_top1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The guard ignores taps while the overlay is already open, so the form is not
				// reset under the user.
				if (!addFlag) {
					step = 1;
					ll_area2.setVisibility(View.GONE);
					ll_area1.setVisibility(View.VISIBLE);
					processResult.hideAlert();
					addFlag = true;
					fl_shadow.setVisibility(View.VISIBLE);
					fl_addorder.setVisibility(View.VISIBLE);
				}

			}
		});
		// 添加弹出框取消点击事件
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In the form pane cancel closes the overlay; in the picker pane it only returns
				// to the form, keeping any bank already chosen.
				if (step == 1) {
					addFlag = false;
					fl_addorder.setVisibility(View.GONE);
					fl_shadow.setVisibility(View.GONE);
				} else {
					step = 1;
					ll_area2.setVisibility(View.GONE);
					ll_area1.setVisibility(View.VISIBLE);
				}

			}
		});
		// 添加弹出框确定点击事件
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and the first failure shows its toast and returns, so at
				// most one message appears per tap.
				if (step == 1) {
					if (StringUtil.isEmpty(et_name.getText().toString())) {

						ToastCommom.ToastShow(UserAccountActivity.this,
								"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!");
						return;
					}
					if (StringUtil.isEmpty(et_cardnum.getText().toString())) {

						ToastCommom.ToastShow(UserAccountActivity.this,
								"\ufffd\ufffd\ufffd\ufffd\ufffd\ubfea\ufffd\ufffd\ufffd\ufffd!");
						return;
					}
					if (StringUtil.isEmpty(et_card.getText().toString())) {

						ToastCommom.ToastShow(UserAccountActivity.this,
								"\ufffd\ufffd\ufffd\ufffd\ufffd\ubfe8\ufffd\ufffd!");
						return;
					}
					// Only the length is checked: 15 characters is rejected, 16 through 19 pass,
					// 20 is rejected; the characters themselves are not examined.
					String card = et_card.getText().toString();
					if (card.length() < 16 || card.length() > 19) {
						ToastCommom.ToastShow(UserAccountActivity.this,
								"\ufffd\ufffd\ufffd\u043f\ufffd\ufffd\ufffd\u04e6\u03aa16~19\u03bb\ufffd\ufffd\ufffd\ufffd!");
						return;
					}
					if (StringUtil.isEmpty(bankName)) {
						ToastCommom.ToastShow(UserAccountActivity.this,
								"\ufffd\ufffd\u0461\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!");
						return;
					}
					// et_card becomes the bank number and et_cardnum the bank info; the account
					// type is always "1" here.
					bank = new Bank();
					bank.setAccountNamt(et_name.getText().toString());
					bank.setBankNo(et_card.getText().toString());
					bank.setBankType(bankCode);
					bank.setBankInfo(et_cardnum.getText().toString());
					bank.setAccountType("1");
					addAccountNew(bank);
				} else {
					// Confirm in the picker pane copies the chosen name to the form label; nothing
					// is validated until confirm is pressed again in step 1.
					step = 1;
					tv_bankName.setText(bankName);
					
					ll_area2.setVisibility(View.GONE);
					ll_area1.setVisibility(View.VISIBLE);
				}

			}
		});
		// 选择银行点击事件
		rl_bank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the picker sets step 2 so cancel and confirm act on the picker pane.
				step = 2;
				ll_area1.setVisibility(View.GONE);
				ll_area2.setVisibility(View.VISIBLE);

			}
		});
		rl_bank_agri.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each row sets the code and name, then clearColor whitens all rows before this
				// one is highlighted, so exactly one row looks selected.
				bankCode = "4";
				bankName = "\ufffd\u0439\ufffd\u0169\u04b5\ufffd\ufffd\ufffd\ufffd";
				clearColor();
				rl_bank_agri.setBackgroundColor(Color.parseColor("#ff791b"));
			}
		});
		rl_bank_chn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bankCode = "1";
				bankName = "\ufffd\u0439\ufffd\ufffd\ufffd\ufffd\ufffd";
				clearColor();
				rl_bank_chn.setBackgroundColor(Color.parseColor("#ff791b"));
			}
		});
		rl_bank_con.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bankCode = "2";
				bankName = "\ufffd\u0439\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
				clearColor();
				rl_bank_con.setBackgroundColor(Color.parseColor("#ff791b"));
			}
		});
		rl_bank_jiaotong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bankCode = "3";
				bankName = "\ufffd\u0439\ufffd\u0368\ufffd\ufffd\ufffd\ufffd";
				clearColor();
				rl_bank_jiaotong.setBackgroundColor(Color.parseColor("#ff791b"));
			}
		});
		rl_bank_zs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bankCode = "5";
				bankName = "\ufffd\u0439\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
				clearColor();
				rl_bank_zs.setBackgroundColor(Color.parseColor("#ff791b"));
			}
		});
	}

	/**
	 * Resets all five picker rows to white; called before each highlight.
	 */
	private void clearColor() {
		rl_bank_agri.setBackgroundColor(Color.parseColor("#ffffff"));
		rl_bank_chn.setBackgroundColor(Color.parseColor("#ffffff"));
		rl_bank_con.setBackgroundColor(Color.parseColor("#ffffff"));
		rl_bank_jiaotong.setBackgroundColor(Color.parseColor("#ffffff"));
		rl_bank_zs.setBackgroundColor(Color.parseColor("#ffffff"));
	}

	// 从账号列表，删除用户一个账号

	public void toDeleteAccount(Bank bk) {
		// The dialog is dismissed in both deleteAccountHandler callbacks; rbank is stored before
		// sending because the handler reads it after the reply.
		processProgress = ProgressDialog.show(this, "",
				getResources().getString(R.string.msg_operate_processing_alert),
				true);
		rbank = bk;
		deleteAccountNew();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must equal 305; data is then read directly and assumed to carry a "name"
		// extra.
		if (requestCode == 305 && resultCode == 305) {
			bankName = data.getStringExtra("name");
			tv_bankName.setText(bankName);
		}
	}
	/**
	 * 重写actvity的回退方法
	 */
	@Override
	public void onBackPressed() {
		// With the overlay open, back only closes it and clears addFlag; the activity finishes
		// only on a later press.
		if (addFlag) {
			fl_addorder.setVisibility(View.GONE);
			fl_shadow.setVisibility(View.GONE);
			addFlag = false;
		} else {
			// The result code is set before super.onBackPressed so the calling activity receives
			// it when this one finishes.
			setResult(30);
			super.onBackPressed();
		}
	}

	private void refreshListView() {
		// bkList is null until the first successful list reply, hence the check.
		if (null != bkList) {
			bkList.clear();
		}
		getBankListNew();
	}

	/**
	 * 删除收款账户
	 */
	private void deleteAccountNew() {
		EdgApi.removeAccount(loginInfo, rbank, deleteAccountHandler);
	}

	/**
	 * 删除银行信息时，接收Handler
	 */
	private final TextHttpResponseHandler deleteAccountHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,String responseString) {
			processProgress.dismiss();
			// Reset first so a reply that fails to parse leaves 0 and the list below is not
			// touched.
			saveResult = 0;
			try {
				// 解析deleteAccountNew接口返回的数据
				Map<String, String> map = EdgApi
						.removeAccountRsParse(responseString);
				saveResult = Integer.parseInt(map.get("result"));
				// 登录超时则返回
				if (isTimeOut(saveResult)) {
					return;
				}

				if (saveResult == 1) {
					msgContent = "\ufffd\ufffd\ufffd\ufffd\ufffd\u0279\ufffd\ufffd\ufffd";
				} else {
					// The delete reply's message is read from "msg", while the add reply uses
					// "remark"; an empty value falls back to a fixed text.
					String remark = map.get("msg");
					msgContent = StringUtil.isEmpty(remark) ? "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\u0723\ufffd" : remark;
				}
			} catch (HttpHostConnectException e) {
				result = -10;
				msgContent = getResources().getString(
						R.string.msg_abnormal_network);
				e.printStackTrace();
			} catch (Exception et) {
				result = 500;
				msgContent = getResources().getString(
						R.string.msg_abnormal_net2work);
				et.printStackTrace();
			}
			showToast(msgContent);
			// Removal uses List.remove, which matches by equals; when the last entry goes,
			// showAlert(2) shows the same empty-list state the list handler uses.
			if (saveResult == 1) {
				bkList.remove(rbank);
				adapter.notifyDataSetChanged();
				if (bkList.size() == 0) {
					processResult.showAlert(2);
				}
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
			// A failed request only dismisses the dialog and toasts; the list stays as it was.
			processProgress.dismiss();
			showToast(getResources().getString(R.string.msg_abnormal_network));
		}
	};
	/**
	 * 添加收款账户
	 * 
	 * @param bank
	 */
	private void addAccountNew(Bank bank) {
		// The dialog is dismissed in both addAccountHandler callbacks.
		processProgress = ProgressDialog.show(this, "",
				getResources().getString(R.string.msg_operate_processing_alert),
				true);
		EdgApi.addAccount(loginInfo, bank, addAccountHandler);
	}

	/**
	 * 添加银行信息时，接收Handler
	 */
	private final TextHttpResponseHandler addAccountHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,String responseString) {
			processProgress.dismiss();
			try {
				// 解析addAccountNew返回的数据
				Map<String, String> map = EdgApi
						.addAccountRsParse(responseString);
				// saveResult is not reset here, so if parsing throws, the value left by an earlier
				// request decides the block below.
				saveResult = Integer.parseInt(map.get("result"));
				// 登录超时则返回
				if (isTimeOut(saveResult)) {
					return;
				}
				if (saveResult == 1) {
					msgContent = "\ufffd\ufffd\ufffd\ufffd\ufffd\u0279\ufffd\ufffd\ufffd";
				} else {
					String remark = map.get("remark");
					msgContent = StringUtil.isEmpty(remark) ? "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\u0723\ufffd" : remark;
				}
			} catch (HttpHostConnectException e) {
				result = -10;
				msgContent = getResources().getString(
						R.string.msg_abnormal_network);
				e.printStackTrace();
			} catch (Exception et) {
				result = 500;
				msgContent = getResources().getString(
						R.string.msg_abnormal_net2work);
				et.printStackTrace();
			}
			showToast(msgContent);
			// Success closes the overlay and reloads the list from the server rather than
			// inserting the new Bank locally.
			if (saveResult == 1) {
				addFlag = false;
				fl_addorder.setVisibility(View.GONE);
				fl_shadow.setVisibility(View.GONE);
				processResult.hideAlert();
				// 从服务器端获取银行最新信息 -----最新刷新
				refreshListView();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
			processProgress.dismiss();
			showToast(getResources().getString(R.string.msg_abnormal_network));
		}
	};

	/**
	 * 查询收款账户列表
	 */
	private void getBankListNew() {
		EdgApi.getBankList(loginInfo, getBankListHandler);
	}

	/**
	 * 获取银行列表信息时，接收Handler
	 */
	private final TextHttpResponseHandler getBankListHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,	String responseString) {
			// Replaced again by the parsed list a few lines down, or left empty if the reply times
			// out.
			bkList = new ArrayList<Bank>();
			// 解析数据
			Map<String, Object> map = EdgApi
					.getBankListRsParse(responseString);
			// The code arrives as a String in the map and is parsed here; this handler has no try
			// block around the parse.
			result = Integer.parseInt((String) map.get("result"));
			if (isTimeOut(result)) {
				processResult.hideAlert();
				return;
			}
			msgContent = (String) map.get("remark");
			bkList = (List<Bank>) map.get("bkList");
			// A fresh adapter is built on every reply, which is how the reload after an add shows
			// new entries.
			adapter = new UserAccountListAdapter(bkList,UserAccountActivity.this,R.layout.listitem_account);
			lv_bankList.setAdapter(adapter);
			// A success with no accounts is rewritten to 2: for example result "1" with an empty
			// bkList gives 2, so showAlert(2) runs and no toast follows.
			if (1 == result && (bkList == null || bkList.size() == 0)) {
				result = 2;
			}
			processResult.hideAlert();
			// Any code other than 1 keeps an alert on screen after the loading alert is hidden.
			if (result != 1) {
				processResult.showAlert(result);
			}
			// A toast with the server remark appears only for codes other than 1 and 2, since
			// empty is already shown by the alert.
			if (result != 1 && result != 2) {
				showToast(msgContent);
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,	String responseString, Throwable throwable) {
			// On failure the loading alert is hidden and a network message shown; bkList and the
			// adapter keep their previous contents.
			processResult.hideAlert();
			showToast(getResources().getString(R.string.msg_abnormal_network));
		}
	};
}
