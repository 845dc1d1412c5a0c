/*
 * Reads a QR code from the live camera or from a gallery image, and returns a non-empty result to
 * the caller in the scanResult extra with result code 1018. The camera and recognition start in
 * onStart and stop in onStop, so leaving the screen, including for the gallery picker, releases
 * the camera and resets the flashlight state. Results from the camera and from decodeQRCode on a
 * picked image both arrive in onScanQRCodeSuccess. An empty result shows a toast, vibrates and
 * restarts recognition. The screen also has a flashlight toggle and a low-light hint on the scan
 * box.
 */
package com.ixsarix.android.college.newykt.business.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.FileUtil;
import com.ixsarix.android.college.utils.RequestCodes;
import com.ixsarix.android.college.utils.StringUtils;

public class ScanActivity extends BaseToActivity implements QRCodeView.Delegate, View.OnClickListener {

    private static final int REQUEST_SCAN = 666;
    private ZXingView scannerView;
    private TextView flashlightText;
    private TextView selectPicText;

    /**
     * Tracks the flashlight locally; the button toggles it and stopping the camera clears it.
     */
    private boolean flashOn = false;

    private void init() {
        setStatusBar(false);
        StatusBarUtils.setLightStatusBar(this, false);
        setRootBackground(R.color.balck);
        initBackButton();

        // Makes this activity the receiver of scan results and brightness changes.
        scannerView.setDelegate(this);
    }

    private void findViews() {
        scannerView = findViewById(R.id.zxingview);
        flashlightText = findViewById(R.id.tv_flash_light);
        selectPicText = findViewById(R.id.iv_select_pic);

        flashlightText.setOnClickListener(this);
        selectPicText.setOnClickListener(this);
    }

    /**
     * 震动
     */
    private void vibrateDevice() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // A 200 millisecond buzz marks a failed scan.
        vibrator.vibrate(200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan box is shown again whatever the picker returned; only an OK result with data
        // goes on to decoding.
        scannerView.showScanRect();
        if (requestCode == RequestCodes.REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            if (data != null) {
                // The picked content URI is turned into a file path because decodeQRCode is given
                // a path here.
                final String picturePath = FileUtil.getPathFromUri(this, data.getData());
                scannerView.decodeQRCode(picturePath);
            }
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // The title shows the raw result even when it is empty.
        setTitle("扫描结果为：" + result);

        if (StringUtils.isEmpty(result)) {
            ToastUtils.getInstance().showTextToast("扫描结果错误");
            vibrateDevice();
            // Restarts recognition so the user can retry without leaving the screen.
            scannerView.startSpot();
        } else {
            Intent intent = new Intent();
            intent.putExtra("scanResult", result);
            // The caller reads result code 1018 and the scanResult extra, and finishing right away
            // hands them back.
            setResult(1018, intent);
            this.finish();
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // 通过修改提示文案来展示环境是否过暗的状态
        String tipText = scannerView.getScanBoxView().getTipText();
        // The leading newline puts the hint on its own line below the tip text, and the same
        // string serves as the marker for finding and removing it.
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        // For example, with a tip of "X", going dark gives "X" plus the hint. A second dark report
        // changes nothing because of the contains check. Going bright cuts the text back to "X" by
        // keeping everything before the hint.
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                scannerView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                scannerView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.tv_flash_light:
                if (!flashOn) {
                    flashOn = true;
                    // The label names the next action, so it offers to close the light while the
                    // light is on.
                    flashlightText.setText("关闭闪光灯");
                    scannerView.openFlashlight();
                } else {
                    flashOn = false;
                    flashlightText.setText("打开闪光灯");
                    scannerView.closeFlashlight();
                }
                break;
            case R.id.iv_select_pic:
                //打开图库
                Intent innerIntent = new Intent(Intent.ACTION_PICK,null);
                innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(innerIntent, RequestCodes.REQUEST_PICK_IMAGE);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_scan);

        findViews();
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 打开摄像头开始预览
        scannerView.startCamera();
        // 显示扫描框并开始识别
        scannerView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // 关闭摄像头预览
        scannerView.stopCamera();
        // The flag and label are reset together so the next press opens the light again after the
        // camera restarts.
        flashOn = false;
        flashlightText.setText("打开闪光灯");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner view's resources before the activity is torn down.
        scannerView.onDestroy();
        super.onDestroy();
    }
}
