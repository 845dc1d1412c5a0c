/*
 * A settings screen that routes every click through onClick by view id. It shows and clears the
 * cache size, opens the download path screen, and flips a switch image. Two private methods store
 * a notification or vibration flag through editor. When a logged-in user is cached, they also
 * broadcast a start or stop action.
 */
package com.ixsarix.android.college.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.DataCleanManager;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.ToastCommom;

public class SetActivity extends Activity implements View.OnClickListener {
	/**
	 * Switch state shown by wifiControl; it starts true and is flipped on each tap. It lives only
	 * in this field, so it resets to true when the screen is recreated.
	 */
	private boolean idkai = true;
	private RelativeLayout rlSetClaer, rl_set_upata, rl_set_down;
	private ImageView wifiControl;
	private LinearLayout ll_back;
	private TextView tv_topHeadText, set_show_size;
	/**
	 * Size text from DataCleanManager; onClick compares it with the exact text "0K" to decide
	 * whether there is anything to clear.
	 */
	private String internalCacheSize;
	private SharedPreferences trmsSharedPreferences;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set);
		ActivityUtil.addActivity(this);
		findViews();
		bindEvent();
		initdata();
	}

	private void findViews() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		tv_topHeadText.setText(R.string.set_seting);
		wifiControl = (ImageView) findViewById(R.id.wifi_control);
		rlSetClaer = (RelativeLayout) findViewById(R.id.rl_set_claer);
		rl_set_upata = (RelativeLayout) findViewById(R.id.rl_set_upata);
		rl_set_down = (RelativeLayout) findViewById(R.id.rl_set_down);
		set_show_size = (TextView) findViewById(R.id.set_show_size);
		rlSetClaer.setOnClickListener(this);
		wifiControl.setOnClickListener(this);
		rl_set_upata.setOnClickListener(this);
		rl_set_down.setOnClickListener(this);
	}

	private void bindEvent() {
	}

	/**
	 * Called at start and again after clearing, so the label shows the new size; on an error the
	 * previous text stays.
	 */
	private void initdata() {
		try {
			internalCacheSize = DataCleanManager.getTotalCacheSize(this);
			set_show_size.setText(internalCacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 方法描述: 通知提示状态的修改
	 * 
	 */
	@SuppressWarnings("static-access")
	private void modifyTipState(boolean enabled) {
		// The flag is saved under "TIP_SET" before anything is broadcast. The broadcast is only
		// sent when the cached login has a non-empty login name.
		if (enabled) {
			ToastCommom.ToastShow(this, "\u901a\u77e5\u951f\u65a4\u62f7\u793a\u951f\u65a4\u62f7");
		} else {
			ToastCommom.ToastShow(this, "\u951f\u622a\u618b\u62f7\u951f\u65a4\u62f7\u793a\u951f\u65a4\u62f7");
		}

		editor.putBoolean("TIP_SET", enabled);
		editor.commit();
		LoginInfo loginInfo = (LoginInfo) AppCache
				.get("LOGININFO_OBJ", SetActivity.this);
		if (loginInfo != null && !StringUtil.isEmpty(loginInfo.getLoginName())) {
			Intent intent = new Intent();
			intent.setAction(enabled ? "com.ixsarix.elec.action.WARNING_TONG_START"
					: "com.ixsarix.elec.action.WARNING_TONG_STOP");
			sendBroadcast(intent);
		}
	}

	/**
	 * 
	 * 方法描述: 震动修改
	 * 
	 */
	@SuppressWarnings("static-access")
	private void modifyVibrationState(boolean enabled) {
		if (enabled) {
			ToastCommom.ToastShow(this, "\u901a\u77e5\u65f6\u951f\u65a4\u62f7");
		} else {
			ToastCommom.ToastShow(this, "\u901a\u77e5\u65f6\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
		}

		// Same flow as modifyTipState, stored under "VIBRATION_SET" with the shake actions.
		editor.putBoolean("VIBRATION_SET", enabled);
		editor.commit();
		LoginInfo loginInfo = (LoginInfo) AppCache
				.get("LOGININFO_OBJ", SetActivity.this);
		if (loginInfo != null && !StringUtil.isEmpty(loginInfo.getLoginName())) {
			Intent intent = new Intent();
			intent.setAction(enabled ? "com.ixsarix.elec.action.SHAKE_START"
					: "com.ixsarix.elec.action.SHAKE_STOP");
			sendBroadcast(intent);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 检查更新
		case R.id.rl_set_upata:
			checkUpdate();
			break;
		// 清除缓存
		case R.id.rl_set_claer:
			// The toast is shown before the clean, and initdata then reads the size again.
			if ("0K".equals(internalCacheSize)) {
				Toast.makeText(this, R.string.set_insert_cachesize,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, R.string.set_insert_cleat_cach,
						Toast.LENGTH_LONG).show();
				DataCleanManager.cleanInternalCache(this);
				initdata();
			}
			break;
		//下载
		case R.id.rl_set_down:
			startActivity(new Intent(this,PreflDownPath.class));
			break;
		//WIFI设置开关
		case R.id.wifi_control:
			getSharedPreferences("wifi_set", Context.MODE_PRIVATE);
			// A true state switches to set_huadong and false; false switches back to
			// set_huadong_select and true. setBackground needs API 16, hence the TargetApi
			// annotation.
			if(idkai){
				wifiControl.setBackground(getResources().getDrawable(R.drawable.set_huadong));
				idkai = false;			
			}else{
				wifiControl.setBackground(getResources().getDrawable(R.drawable.set_huadong_select));
				idkai = true;
				
			}
			break;

		case R.id.ll_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void checkUpdate() {
	}

}
