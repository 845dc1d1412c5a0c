/*
 * Shows a fixed introduction page with a title and a back row that acts like the system Back key,
 * and loads the cached login object into loginInfo.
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

public class CompanyIntroductionActivity extends Activity {
	private LinearLayout ll_back;
	private TextView tv_topHeadText;
	private LoginInfo loginInfo;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, so it sits between super.onCreate and the layout call.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);          //去标题栏
		setContentView(R.layout.activity_company_introduction);
		ActivityUtil.addActivity(this);
		
		// Reads the object cached under "LOGININFO_OBJ" and casts it to LoginInfo.
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", CompanyIntroductionActivity.this);
		
		findViews();
		bindEvent();  
		
	}
	
	private void findViews() {
		ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
		
		tv_topHeadText = (TextView) this.findViewById(R.id.tv_topHeadText);
		tv_topHeadText.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
	}
	
	private void bindEvent() {
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closes the page the same way the system Back key does.
				onBackPressed();
			}
		});

		
	}

}
