/*
 * Shows the points rule page. It opens without a title bar, registers itself with ActivityUtil,
 * loads the cached login info, clears the header text and wires the back link to the normal back
 * action.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;

/**
 * 积分规则页面
 */
public class IntegralRuleActivity extends Activity {
	private LinearLayout ll_back;
	private TextView tv_topHeadText;
	/**
	 * 登录信息
	 */
	private LoginInfo loginInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature is requested before setContentView, because a window feature must
		// be set before any content is added.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_integral_rule);
		ActivityUtil.addActivity(this);
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", IntegralRuleActivity.this);

		findViews();

		bindEvent();

	}

	/**
	 * 界面初始化
	 */
	private void findViews() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		tv_topHeadText.setText("");

	}

	/**
	 * 监听
	 */
	private void bindEvent() {
		// 返回事件
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The back link behaves exactly like the system back action.
				onBackPressed();
			}
		});
	}

}
