/*
 * Shows a download-location settings screen with two storage options, internal space and SD card,
 * each labelled with its total and available size from FileSizeUtil. findViews binds the views,
 * registers this activity as click listener and fills in the size texts, falling back to an
 * insert-SD message when no card is detected. Tapping an option only swaps the two indicator
 * backgrounds so the tapped one looks selected.
 */
package com.ixsarix.android.college.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.FileSizeUtil;

public class PreflDownPath extends Activity implements View.OnClickListener {

	private TextView tv_topHeadText, tvsdk1, tvsdk2;
	private LinearLayout ll_back;
	private ImageView xy_select_sdk1, xy_select_sdk2;
	private RelativeLayout rl_select_sdk1, rl_select_sdk2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pref_down_path);
		ActivityUtil.addActivity(this);
		findViews();
	}

	private void findViews() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		tv_topHeadText.setText(R.string.set_first_url);
		xy_select_sdk1 = (ImageView) findViewById(R.id.xy_select_sdk1);
		rl_select_sdk1 = (RelativeLayout) findViewById(R.id.rl_select_sdk1);
		rl_select_sdk1.setOnClickListener(this);
		xy_select_sdk2 = (ImageView) findViewById(R.id.xy_select_sdk2);
		rl_select_sdk2 = (RelativeLayout) findViewById(R.id.rl_select_sdk2);
		rl_select_sdk2.setOnClickListener(this);
		tvsdk2 = (TextView) findViewById(R.id.tvsdk2);
		tvsdk1 = (TextView) findViewById(R.id.tvsdk1);

		FileSizeUtil sizeUtil = new FileSizeUtil();
		// The first option shows ROM sizes, but only when external memory is reported available;
		// otherwise it shows the insert-SD message.
		if (sizeUtil.externalMemoryAvailable()) {
			tvsdk1.setText("共" + sizeUtil.getMaxRomSpace(this) + "，可用"
					+ sizeUtil.getAvailableRomSpace(this));
		} else {
			tvsdk1.setText(R.string.set_insert_sd);
		}
		tvsdk2.setText("共" + sizeUtil.getMaxSDSpace(this) + ", 可用"
				+ sizeUtil.getAvailableSdSpace(this));
		// The SD size is compared as a formatted string: "0.00 B" is taken as no card, so the size
		// text set just above is replaced.
		if (sizeUtil.getMaxSDSpace(this).equals("0.00 B")) {
			tvsdk2.setText(R.string.set_insert_sd);
		}

	}

	private void bindEvent() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.rl_select_sdk1:
			selectIphone();
			break;
		case R.id.rl_select_sdk2:
			selectSD();
			break;
		default:
			break;
		}
	}

	/**
	 * View.setBackground exists from API 16 (Jelly Bean); the annotation marks these methods as
	 * relying on it.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void selectIphone() {
		xy_select_sdk1.setBackground(getResources().getDrawable(
				R.drawable.zhifumethod_select));
		xy_select_sdk2.setBackground(getResources().getDrawable(
				R.drawable.zhifumethod));
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void selectSD() {
		xy_select_sdk1.setBackground(getResources().getDrawable(
				R.drawable.zhifumethod));
		xy_select_sdk2.setBackground(getResources().getDrawable(
				R.drawable.zhifumethod_select));
	}

}
