/*
 * Static screen that clears its header title and wires a back control that behaves like the system
 * back button.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.ToastCommom;

public class SuperiorityIntroduceActivity extends Activity implements OnClickListener{
	private TextView tv_topHeadText;
	private ToastCommom toastCommom;
	private LinearLayout ll_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉减title bar隐藏
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_superiority_introduce);
		// Registered with ActivityUtil like the other screens.
		ActivityUtil.addActivity(this);
		toastCommom=ToastCommom.createToastConfig();
		initView();
    	initListener();
    	initData();
	}
	
	
	private void initView() {
		tv_topHeadText=(TextView)this.findViewById(R.id.tv_topHeadText);
		ll_back=(LinearLayout)this.findViewById(R.id.ll_back);
		
	}
	
	private void initListener() {
		// This activity is the single listener, and onClick routes by view id.
		ll_back.setOnClickListener(this);
	}
	private void initData() {	
		tv_topHeadText.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// Back uses the system back behaviour, so the activity is finished as if the hardware
			// key were pressed.
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
