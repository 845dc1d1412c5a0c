/*
 * An activity that edits the display name on the same layout as the user-name editor, showing the
 * caller's "name" extra as the title. Confirming with empty text only shows a toast. Otherwise it
 * shows a progress dialog, sets the text as the LoginInfo name and sends it through
 * EdgApi.modifyUserInfo. The handler turns the reply into a code and message, toasts the message
 * and, on code 1, saves the text under "P9" in "elec_preferences". It then returns the text in a
 * "name" extra with result code 188 and finishes.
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

/**
 * 用户信息修改页面
 * 
 */
public class UserInfoNichengActivity extends BaseActivity {

	private LinearLayout ll_sure, ll_back;
	private TextView tv_topHeadText;
	private TextView tv_name;
	private LinearLayout tv_right;
	private ClearEditText xy_userinfo_editext;
	/**
	 * Title text from the launching intent, set on the header in findViews.
	 */
	private String name;
	/**
	 * Cached login object whose name field modifyUserInfoNew overwrites before sending.
	 */
	private LoginInfo loginInfo;
	private ProgressDialog progressDialog;
	/**
	 * 1 means success, -10 a connection exception, 500 any other exception; other values come from
	 * the server.
	 */
	private int result;
	private String msgContent;

	private SharedPreferences elecSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_info_edit);
		ActivityUtil.addActivity(this);
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ",this);
		elecSharedPreferences = getSharedPreferences("elec_preferences", Context.MODE_PRIVATE);
		// The same "name" extra that, on success, carries the edited value back.
		name = getIntent().getStringExtra("name");
		findViews();
		bindEvent();
	}

	private void findViews() {
		ll_sure = (LinearLayout) findViewById(R.id.ll_sure);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		xy_userinfo_editext = (ClearEditText) findViewById(R.id.xy_userinfo_editext);
		tv_right = (LinearLayout) findViewById(R.id.ll_sure);
		tv_right.setVisibility(View.VISIBLE);
		tv_topHeadText.setText(name);
	}

	private void bindEvent() {
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ll_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input is rejected before any dialog or request is started.
				if (StringUtil.isEmpty(xy_userinfo_editext.getText().toString())) {
					ToastCommom.ToastShow(UserInfoNichengActivity.this,"参数不能为空");
				} else {
					modifyUserInfoNew();
				}
				
			}
		});
	}

	private final TextHttpResponseHandler modifyUserInfoHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			progressDialog.dismiss();
			try {
				Map<String, String> modifyPwdMap = EdgApi
						.modifyUserInfoRsParse(responseString);
				// A null or non-numeric "result" value raises an exception, handled below as code
				// 500.
				result = Integer.parseInt(modifyPwdMap.get("result"));
				// On timeout the method returns early, skipping both the toast and the save.
				if(isTimeOut(result)){
					return;
				}
				if(1 == result){
					msgContent = "修改成功！";
				}else{
					// Falls back to a fixed failure message when the server's remark is empty.
					msgContent = StringUtil.isEmpty(modifyPwdMap.get("remark")) ? "修改失败！" : modifyPwdMap.get("remark");
				}
			} catch (HttpHostConnectException e) {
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
			showToast(msgContent);
			// Failure codes leave the screen open so the user can retry with the same text.
			if (1 == result) {
				SharedPreferences.Editor editor = elecSharedPreferences.edit();
				editor.putString("P9", xy_userinfo_editext.getText().toString());
				editor.commit();
				Intent intent = new Intent(UserInfoNichengActivity.this,
						UserInfoCenterActivity.class);
				intent.putExtra("name", xy_userinfo_editext.getText()
						.toString());
				// Result code 188 tells the caller that the display name, rather than the user
				// name, changed.
				setResult(188, intent);
				finish();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			progressDialog.dismiss();
			showToast(getResources().getString(R.string.msg_abnormal_network));
		}
	};
	private void modifyUserInfoNew(){
		progressDialog = ProgressDialog
				.show(UserInfoNichengActivity.this,
						"",
						getResources().getString(
								R.string.msg_operate_processing_alert),true);
		// Sets the name field; the sibling user-name editor sets the user name instead.
		loginInfo.setName(xy_userinfo_editext.getText().toString());
		EdgApi.modifyUserInfo(loginInfo, modifyUserInfoHandler);
	}
}
