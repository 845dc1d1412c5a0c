/*
 * Builds its whole layout in code: a CameraPreview filling the screen, an OverCameraView on top
 * that takes touches, and two text buttons. The camera is opened in onResume and released in
 * onPause, and the preview is switched to it each time. The camera is therefore held only while
 * the screen is in the foreground. The taking flag lets one capture run at a time, and the JPEG
 * callback clears it before saving the bytes.
 */
package com.ixsarix.android.college.camera.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The in-app camera: the back camera's preview with a focus frame on touch, "拍照" takes the
 * picture and "取消" goes back. The picture is saved as a JPEG in the app's pictures folder and the
 * screen ends with result code RESULT_PHOTO (2005) and the file's path in extra "imagePath", as
 * its callers read it.
 */
public class CameraActivity extends Activity {

    public static final int RESULT_PHOTO = 2005;
    public static final String EXTRA_IMAGE_PATH = "imagePath";

    private Camera camera;
    private CameraPreview preview;
    private OverCameraView focusView;
    /**
     * True from a takePicture call until its JPEG arrives or the capture fails; onPause also
     * clears it.
     */
    private boolean taking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        // Created without a camera; onResume supplies it.
        preview = new CameraPreview(this, null);
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        focusView = new OverCameraView(this);
        root.addView(focusView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 16 dp converted to pixels, the padding unit for both buttons.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        TextView take = button("拍照", pad);
        take.setOnClickListener(v -> takePicture());
        root.addView(take, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        TextView cancel = button("取消", pad);
        cancel.setOnClickListener(v -> finish());
        root.addView(cancel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        focusView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && camera != null) {
                // A tap focuses on its lift-off point. When autofocus reports, the frame and the
                // in-progress mark are cleared whether focusing succeeded or not.
                focusView.focusAt(camera, (success, c) -> focusView.resetFocus(), event.getX(), event.getY());
            }
            return true;
        });
        setContentView(root);
    }

    private TextView button(String text, int pad) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(18);
        button.setPadding(pad * 2, pad, pad * 2, pad * 2);
        return button;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() without an id opens the first back-facing camera and returns null if
            // there is none. If it throws, the screen runs without a camera and the buttons and
            // taps do nothing.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera != null) {
            // Turns the preview 90 degrees for portrait and gives the focus layer the same
            // rotation, so its view-to-sensor mapping agrees with what is shown.
            camera.setDisplayOrientation(90);
            focusView.setDisplayOrientation(90);
        }
        preview.setCamera(camera);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A capture still waiting cannot finish once the camera is released, so its flag is
        // dropped here.
        taking = false;
        focusView.resetFocus();
        // The preview stops using the camera before the camera is released.
        preview.setCamera(null);
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    private void takePicture() {
        if (camera == null || taking) {
            return;
        }
        taking = true;
        try {
            // Only the JPEG callback is given; the shutter and raw callbacks are null.
            camera.takePicture(null, null, (data, c) -> savePicture(data));
        } catch (RuntimeException e) {
            // Clearing the flag when takePicture throws lets the button work again.
            taking = false;
        }
    }

    void savePicture(byte[] data) {
        taking = false;
        File dir = getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // Falls back to internal storage when the external pictures folder is unavailable.
            dir = getFilesDir();
        }
        dir.mkdirs();
        // The millisecond timestamp keeps each file name distinct, as in camera_<millis>.jpg.
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            android.widget.Toast.makeText(this, "保存失败", android.widget.Toast.LENGTH_SHORT).show();
            if (camera != null) {
                try {
                    // The preview stops after a capture, so it is restarted here to let the user
                    // try again; any error is ignored.
                    camera.startPreview();
                } catch (RuntimeException ignored) {
                }
            }
            return;
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_IMAGE_PATH, file.getAbsolutePath());
        // Only the absolute path goes back; the caller reads the file itself.
        setResult(RESULT_PHOTO, result);
        finish();
    }
}
