/*
 * A help-center screen with a back row and one entry row that opens IdentificationGuideActivity.
 * onCreate registers the activity with ActivityUtil and reads the cached login info, then finds
 * the views before binding listeners, because the listeners are attached to those views.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;

public class UserGuideCenterActivity extends Activity {
	// 活动栏头部 返回键
	private LinearLayout ll_back;
	// 活动栏头部 标题
	private TextView tv_topHeadText;
	//身份认证信息对象
	private LoginInfo loginInfo;
	private RelativeLayout rl_identification;
	/**
	 * Reassigned with a fresh explicit Intent on each click of the identification row.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_user_guide);
		ActivityUtil.addActivity(this);
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
		findViews();
		bindEvents();
	}

	// 加载视图
	private void findViews() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		tv_topHeadText.setText("\ufffd\u00fb\ufffd\u05b8\ufffd\ufffd");
		rl_identification = (RelativeLayout)findViewById(R.id.rl_identification);
	}

	// 绑定相应事件
	private void bindEvents() {
		// 返回事件处理
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back row behaves exactly like the system back key.
				onBackPressed();
			}
		});
		rl_identification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(UserGuideCenterActivity.this, IdentificationGuideActivity.class);
				startActivity(intent);
			}
		});
	}
}
