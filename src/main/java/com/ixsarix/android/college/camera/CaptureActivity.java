/*
 * Runs a ZXing-based scanner view and hands on the first non-empty result, either by opening the
 * equipment screen or by returning it to the caller. The camera follows the activity lifecycle: it
 * is started and spotting in onStart, stopped in onStop and freed in onDestroy.
 */
package com.ixsarix.android.college.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.EquipmentManagerActivity;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

/**
 * 旧版扫码：operateType "distributionroom" 扫配电室/机构二维码，以结果码 49 返回
 * distributionroomCode 与传入的 cpIds；"equipmentScan" 扫设备二维码后带着 code 打开设备管理。
 */
public class CaptureActivity extends Activity implements QRCodeView.Delegate {
	/**
	 * Result code the caller checks to know that a distribution-room code came back.
	 */
	public static final int RESULT_DISTRIBUTION_ROOM = 49;

	private ZXingView scannerView;
	private String operateType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		// Any operateType other than equipmentScan, including a missing one, takes the branch that
		// returns the result.
		operateType = getIntent().getStringExtra("operateType");
		((TextView) findViewById(R.id.tv_topHeadText)).setText("扫一扫");
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		scannerView = (ZXingView) findViewById(R.id.zxingview_capture);
		scannerView.setDelegate(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		scannerView.startCamera();
		scannerView.startSpotAndShowRect();
	}

	@Override
	protected void onStop() {
		scannerView.stopCamera();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		scannerView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onScanQRCodeSuccess(String result) {
		// An empty result restarts spotting, so the scanner keeps looking instead of closing.
		if (result == null || result.length() == 0) {
			scannerView.startSpot();
			return;
		}
		if ("equipmentScan".equals(operateType)) {
			Intent intent = new Intent(this, EquipmentManagerActivity.class);
			intent.putExtra("code", result);
			// These three extras are passed on from the launching intent; a missing one arrives as
			// null.
			intent.putExtra("siteType", getIntent().getStringExtra("siteType"));
			intent.putExtra("intType", getIntent().getStringExtra("intType"));
			intent.putExtra("record", getIntent().getStringExtra("record"));
			startActivity(intent);
		} else {
			Intent data = new Intent();
			data.putExtra("distributionroomCode", result);
			data.putExtra("cpIds", getIntent().getStringExtra("cpIds"));
			setResult(RESULT_DISTRIBUTION_ROOM, data);
		}
		// Both branches end the screen, so each launch handles one scan.
		finish();
	}

	@Override
	public void onCameraAmbientBrightnessChanged(boolean isDark) {
	}

	@Override
	public void onScanQRCodeOpenCameraError() {
		// If the camera cannot be opened, the screen closes with no result set.
		finish();
	}
}
