/*
 * Shows a screen whose apply button follows the state returned by an open-product status query.
 * onCreate builds the views, shows a progress dialog and sends the query through EdgApi. The
 * response handler dismisses the dialog and, on a success code, either enables the button or greys
 * it out according to the state. The enabled button starts ApplyActivity with request code 203,
 * and a RESULT_OK return for that code greys the button the same way state 1 does.
 */
package com.ixsarix.android.college.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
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
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;

import org.apache.http.Header;

public class ElectricRepairActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Session object read from AppCache in onCreate before openProductState runs, so the query
	 * always receives it.
	 */
	private LoginInfo loginInfo;
	// 接口访问结果标识
	private int result = 1;
	private String remark;
	private int state;
	/**
	 * Created in onCreate before the query is sent and dismissed by both the success and failure
	 * callbacks.
	 */
	private ProgressDialog processProgress;
	private TextView tv_topHeadText;
	private LinearLayout ll_back;
	private Intent intent;
	private LinearLayout ll_apply;
	private TextView tv_apply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this call sits
		// between super.onCreate and the layout.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_electric_repair);

		ActivityUtil.addActivity(this);
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
		initView();
		initListener();
		initData();
		// Shown before openProductState so the callback's dismiss always has a dialog to close;
		// the final true makes it indeterminate.
		processProgress = ProgressDialog.show(ElectricRepairActivity.this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
		openProductState();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_apply = (LinearLayout) findViewById(R.id.ll_apply);
		tv_apply = (TextView) findViewById(R.id.tv_apply);
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		// Only the back control is wired here; ll_apply gets a listener only when the status reply
		// reports state 0, so until then tapping it does nothing.
		ll_back.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		tv_topHeadText.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.ll_apply:
			intent = new Intent();
			intent.setClass(ElectricRepairActivity.this, ApplyActivity.class);
			// 203 must match the request code checked in onActivityResult.
			startActivityForResult(intent, 203);
			break;
		}
	}

	/**
	 * 开通申请状态查询接口
	 */
	private void openProductState() {
		EdgApi.openProductState(loginInfo, "0", new TextHttpResponseHandler() {

			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				processProgress.dismiss();
				Map<String, Object> resultMap = EdgApi.openProductStateRsPrase(responseString);
				// These casts unbox, so the parsed map is expected to hold Integer values under rs
				// and state.
				result = (Integer) resultMap.get("rs");
				// When isTimeOut accepts the code, the handler returns without reading msg or
				// state and leaves the button untouched.
				if (isTimeOut(result)) {
					return;
				}
				remark = (String) resultMap.get("msg");
				state = (Integer) resultMap.get("state");
				// Code 1 is the success path; any other code shows the reply's msg text as a
				// toast.
				if (result == 1) {
					// Only state 0 makes the button clickable with the orange background; states 1
					// to 3 remove the listener and grey it with different labels, and any other
					// value leaves the button as it was.
					switch (state) {
					case 0:
						ll_apply.setOnClickListener(ElectricRepairActivity.this);
						ll_apply.setBackgroundColor(Color.parseColor("#ff791b"));
						tv_apply.setText("\ufffd\ufffd\ufffd\ubfea\u0368\u04b5\ufffd\ufffd");
						break;
					case 1:
						ll_apply.setOnClickListener(null);
						ll_apply.setBackgroundColor(Color.parseColor("#c9c9c9"));
						tv_apply.setText("\ufffd\ufffd\ufffd\u1f7b\ufffd\ufffd\ufffd\ufffd");
						break;
					case 2:
						ll_apply.setOnClickListener(null);
						ll_apply.setBackgroundColor(Color.parseColor("#c9c9c9"));
						tv_apply.setText("\ufffd\u0478\ufffd\ufffd");
						break;
					case 3:
						ll_apply.setOnClickListener(null);
						ll_apply.setBackgroundColor(Color.parseColor("#c9c9c9"));
						tv_apply.setText("\ufffd\u047f\ufffd\u0368");
						break;
					}
				} else {
					showToast(remark);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				processProgress.dismiss();
				showToast(getResources().getString(R.string.msg_abnormal_network));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful return from ApplyActivity greys and disables the button with the state 1
		// label, without querying the status again.
		if (requestCode == 203 && resultCode == RESULT_OK) {
			ll_apply.setOnClickListener(null);
			ll_apply.setBackgroundColor(Color.parseColor("#c9c9c9"));
			tv_apply.setText("\ufffd\ufffd\ufffd\u1f7b\ufffd\ufffd\ufffd\ufffd");
		}
	}
}
