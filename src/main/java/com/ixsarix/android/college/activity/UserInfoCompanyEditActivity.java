/*
 * Edits the user's company text, with the screen title taken from the "name" extra. Pressing the
 * header confirm row with non-empty text stores the text in loginInfo and sends it through
 * EdgApi.modifyUserInfo. The handler toasts the outcome and, only on result 1, saves the text
 * under "COMPANY" in preferences and returns it as the "company" extra with result code 100. The
 * progress dialog is created in modifyUserInfoNew and dismissed by either callback, so each
 * request must go through that method.
 */
package com.ixsarix.android.college.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.ixsarix.android.college.utils.ToastCommom;
import com.ixsarix.android.college.widget.ClearEditText;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class UserInfoCompanyEditActivity extends BaseActivity {

	// 活动栏头部 返回键
	private LinearLayout ll_back;

	// 活动栏头部 确定键
	private LinearLayout ll_sure;

	// 活动栏头部 标题
	private TextView tv_topHeadText;

	// 右侧提交按钮
	private LinearLayout tv_right;

	// 右侧提交按钮文字
	private TextView tv_name;
	private String name;

	// 身份认证信息对象
	private LoginInfo loginInfo;

	// 返回标记
	private int result;
	private String msgContent;

	private ProgressDialog progressDialog;
	private ClearEditText xy_userinfo_editext;
	// 本地信息保存
	private SharedPreferences elecSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_user_info_edit);
		ActivityUtil.addActivity(this);
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
		// Private preferences file where the saved company is written after a successful update.
		elecSharedPreferences = getSharedPreferences("elec_preferences", Context.MODE_PRIVATE);
		name = getIntent().getStringExtra("name");
		findViews();
		bindEvent();
	}

	private void findViews() {
		ll_sure = (LinearLayout) findViewById(R.id.ll_sure);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		xy_userinfo_editext = (ClearEditText) findViewById(R.id.xy_userinfo_editext);
		// Uses the same view id as ll_sure, so making it visible shows the confirm row that
		// ll_sure listens on.
		tv_right = (LinearLayout) findViewById(R.id.ll_sure);
		tv_right.setVisibility(View.VISIBLE);
		tv_topHeadText.setText(name);
	}

	private void bindEvent() {
		// 返回事件处理
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});

		// 确定事件处理
		ll_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only an empty field is refused here; any other text is sent as entered.
				if (StringUtil.isEmpty(xy_userinfo_editext.getText().toString())) {
					ToastCommom.ToastShow(UserInfoCompanyEditActivity.this, "参数不能为空");
				} else {
					modifyUserInfoNew();
				}

			}
		});

	}

	// 修改个人信息
	private final TextHttpResponseHandler modifyUserInfoHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			// Dismissed before parsing so the dialog closes on timeout, on parse errors and on
			// success alike.
			progressDialog.dismiss();
			try {
				Map<String, String> parseMap = EdgApi.modifyUserInfoRsParse(response);
				result = Integer.parseInt(parseMap.get("result"));
				if (isTimeOut(result)) {
					return;
				}
				msgContent = result == 1 ? "修改成功！" : StringUtil.isEmpty(parseMap.get("remark")) ? "修改失败！" : parseMap
						.get("remark");
			} catch (HttpHostConnectException e) {
				// A connection failure gives -10 and any other exception gives 500; neither is 1,
				// so the screen stays open after the toast.
				result = -10;
				msgContent = getResources().getString(R.string.msg_abnormal_network);
				e.printStackTrace();
			} catch (Exception e) {
				result = 500;
				msgContent = getResources().getString(R.string.msg_abnormal_net2work);
				e.printStackTrace();
			}
			showToast(msgContent);
			if (result == 1) {
				// The company is stored locally only after the server accepts it; commit writes
				// the preference synchronously.
				SharedPreferences.Editor editor = elecSharedPreferences.edit();
				editor.putString("COMPANY", xy_userinfo_editext.getText().toString());
				editor.commit();
				Intent intent = new Intent(UserInfoCompanyEditActivity.this, UserInfoCenterActivity.class);
				intent.putExtra("company", xy_userinfo_editext.getText().toString());
				// Result code 100 with the "company" extra lets the caller show the new value
				// without reloading.
				setResult(100, intent);
				finish();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			progressDialog.dismiss();
			showToast(getResources().getString(R.string.msg_abnormal_network));
		}
	};

	// 提交修改个人信息
	private void modifyUserInfoNew() {
		progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert),
				true);
		// The company is set on loginInfo before sending because the request is built from that
		// object.
		loginInfo.setCompany(xy_userinfo_editext.getText().toString());
		EdgApi.modifyUserInfo(loginInfo, modifyUserInfoHandler);
	}
}
