/*
 * Presents a form with name and card-number fields and a submit button. onCreate loads the cached
 * login info, looks up the views and attaches listeners. The submit listener checks the two fields
 * in order and shows a toast for the first empty one; only when both hold text does it show a
 * progress dialog.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.ToastCommom;

public class EnsureActivity extends Activity {
	private ProgressDialog progressDialog;

	private LoginInfo loginInfo;
	private LinearLayout ll_back;
	private TextView tv_topHeadText;
	private TextView tv_name;
	private EditText et_name;
	private TextView tv_cardNo;
	private EditText et_cardNo;
	private Button btn_audit;

	private String msgContent;
	private int result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested after super.onCreate but before setContentView, since window features cannot
		// be added once content is set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ensure);

		ActivityUtil.addActivity(this);
		// Read with the same LOGININFO_OBJ key that ElectricRepairActivity uses for its session
		// object.
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
		// findViews must run before bindEvents, because the listeners are attached to the views it
		// looks up.
		findViews();
		bindEvents();
	}

	private void findViews() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		tv_topHeadText.setText("\u02b5\ufffd\ufffd\ufffd\ufffd\u05a4");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_cardNo = (TextView) findViewById(R.id.tv_cardNo);
		et_name = (EditText) findViewById(R.id.et_name);
		et_cardNo = (EditText) findViewById(R.id.et_cardNo);
		btn_audit = (Button) findViewById(R.id.btn_audit);
	}

	private void bindEvents() {
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btn_audit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The name is checked first, so when both fields are empty only one toast appears,
				// for the name.
				if (StringUtil.isEmpty(et_name.getText().toString())) {
					ToastCommom.ToastShow(EnsureActivity.this, "o");
				} else if (StringUtil.isEmpty(et_cardNo.getText().toString())) {
					ToastCommom.ToastShow(EnsureActivity.this, "o");
				} else {
					// Reached only when both fields hold text; the dialog is kept in
					// progressDialog.
					progressDialog = ProgressDialog.show(EnsureActivity.this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
				}
			}
		});
	}
}
