/*
 * Captures a face photo with the front camera and submits it for real-name comparison against a
 * user id. Startup asks for camera permission, then storage permission, and only after both are
 * granted resolves the user id and wires the click listeners; onResume opens the front camera and
 * onPause releases it. A shutter tap runs takePhoto, whose callback writes the JPEG, rotates and
 * scales it, compresses it, uploads it to object storage and passes the returned file id to the
 * comparison request. The flags isTakingPic and isBusy and the buffer mData are shared across
 * these steps, and the failure paths of the write, upload and comparison steps clear them through
 * resetPreview.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.camera.camera.CameraPreview;
import com.ixsarix.android.college.camera.camera.OverCameraView;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.OssUtil;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.ImageUtils2;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;
import com.newland.springdialog.AnimSpring;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

import account.CustomerApi;
import account.CustomerLoginApiFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({"NewApi"})
public class FaceRealActivity extends AppCompatActivity implements View.OnClickListener {

    // Created in init, so it stays null until both permissions are granted; submitVerification
    // relies on that order.
    private CustomerApi mCustomerApiService;
    // Raw JPEG bytes from the last capture; resetPreview sets it back to null.
    private byte[] mData;
    // Front camera opened in onResume and released and nulled in onPause, so it is null while
    // paused and stays null when the device has no front camera.
    private Camera mCamera;
    private RelativeLayout mLlConfirmLayout;
    private ImageView mIvSave;
    private ImageView mIvTakePhoto;
    private ImageView mIvCancle;
    private LinearLayout mLlBackToBlack;
    private LinearLayout mLlActivityFaceRealCheck;
    private TextView mTvTopHeadText;
    private FrameLayout mCameraPreviewLayout;

    private OverCameraView mOverCameraView;
    private CameraPreview mCameraPreview;
    // Display size read in init and handed to ImageUtils2.rotateScaleAndSave for the captured
    // image.
    private float screenWidth;
    private float screenHeight;
    // Sent as personalId; init resolves it from the link, then the intent extra, then stored
    // preferences.
    private String userId;
    // True only when the id came from a link's userid query parameter; a successful comparison
    // then opens XYMainToActivity instead of returning a result code.
    private boolean fromDeepLink = false;
    private Handler handler = new Handler();
    // The pending focus timeout, kept so the autofocus callback can cancel it.
    private Runnable mRunnable;
    // Set when saving starts and cleared only by resetPreview, so the save button is ignored while
    // a capture is being stored or uploaded.
    private boolean isBusy;
    /**
     * onResume 调用次数，首次时创建预览
     */
    private int mResumeCount = 0;

    /**
     * 正在聚焦
     */
    private boolean isFocusing;
    // Anchor view for both permission explanation popups.
    private RelativeLayout mRlRoot;
    /**
     * 正在拍照
     */
    private boolean isTakingPic;

    /**
     * 图片存储
     */
    public static final String KEY_IMAGE_PATH = "imagePath";

    // Second permission step, reached only from a camera grant: when shouldGoToSettings returns
    // false an explanation popup is shown, then storage access is requested with code 2. A grant
    // runs init and binds the clicks; a refusal closes the screen.
    private void checkFilePermission() {
        String[] PERMISSION = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionUtils.shouldGoToSettings(PERMISSION, this, this, 2)) {
            String alertText = "我们需要获取存储权限为你存储个人信息，否则无法为你下载课程、视频、图片等内容";
            String titleText = "存储权限使用说明";
            PermissionUtils.showPopup(this, this, mRlRoot, 2, titleText, alertText);
        }

        PermissionUtils.requestPermissions(PERMISSION, this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean permitted) {
                if (permitted) {
                    init();
                    bindClickListeners();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * 压缩文件
     *
     * @param imagePaths 压缩文件
     */
    private void compressFiles(ArrayList<String> imagePaths) {

        // Tiny takes an array, so the list is copied into one of matching size.
        String[] paths = new String[imagePaths.size()];
        paths = imagePaths.toArray(paths);
        Tiny.FileCompressOptions compressOptions = new Tiny.FileCompressOptions();
        String[] finalPaths = paths;
        // Only the first path is used: the compressed output on success, the uncompressed original
        // on failure, so a compression error still uploads the photo.
        Tiny.getInstance().source(finalPaths).batchAsFile().withOptions(compressOptions).batchCompress(new FileBatchCallback() {
            @Override
            public void callback(boolean isSuccess, String[] outfiles) {
                if (!isSuccess) {
                    upload(finalPaths[0]);
                } else {
                    upload(outfiles[0]);
                }
            }
        });
    }

    // Runs only after both grants; sets the header, caches the screen size, builds the API client
    // and resolves userId.
    private void init() {
        setStatusBarStyle(false);
        mLlBackToBlack.setVisibility(View.VISIBLE);
        mTvTopHeadText.setText("人脸识别");
        mTvTopHeadText.setTextColor(getResources().getColor(R.color.color_222222));
        mTvTopHeadText.setTypeface(Typeface.DEFAULT_BOLD);

        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        screenWidth = defaultDisplay.getWidth();
        screenHeight = defaultDisplay.getHeight();

        mCustomerApiService = CustomerLoginApiFactory.create();
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Priority trace: a link carrying userid=42 sets userId to 42 and fromDeepLink; without it
        // the userId extra is used, and if that is empty too, the elecId preference.
        if (uri != null && !StringUtils.isEmpty(uri.getQueryParameter("userid"))) {
            userId = uri.getQueryParameter("userid");
            fromDeepLink = true;
        }
        if (StringUtils.isEmpty(userId)) {
            userId = getIntent().getStringExtra("userId");
        }

        if (StringUtils.isEmpty(userId)) {
            SharedPrefsHelper instance = SharedPrefsHelper.getInstance(this);
            String elecId = instance.getString("elecId");
            userId = elecId;
        }
    }

    // Returns to shooting mode: hides the confirm panel, restarts the preview if the camera is
    // open, and clears the capture buffer and both busy flags. Called by the cancel button and
    // after a failed write, upload or comparison.
    private void resetPreview() {
        mLlConfirmLayout.setVisibility(View.GONE);
        if (mCamera != null) {
            mCamera.startPreview();//开始预览
        }
        mData = null;
        isTakingPic = false;//拍照完成状态可被再次调用
        isBusy = false;
    }

    // First permission step, started from onCreate with request code 1; only a grant moves on to
    // the storage step, while a refusal leaves the screen open without init or click listeners.
    private void requestCameraPermission() {
        String[] PERMISSION = {Manifest.permission.CAMERA};
        if (!PermissionUtils.shouldGoToSettings(PERMISSION, this, this, 1)) {
            String alertText = "当您使用APP时，会在上传头像、一寸照、扫描二维码时访问相机（摄像头）权限";
            String titleText = "相机权限使用说明";
            PermissionUtils.showPopup(this, this, mRlRoot, 1, titleText, alertText);
        }
        PermissionUtils.requestPermissions(PERMISSION, this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean permitted) {
                if (permitted) {
                    checkFilePermission();
                }
            }
        });
    }

    private void makeWindowTransparent() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    private void findViews() {
        mLlBackToBlack = (LinearLayout) findViewById(R.id.ll_back_to_black);
        mLlActivityFaceRealCheck = (LinearLayout) findViewById(R.id.ll_activity_face_real_check);
        mTvTopHeadText = (TextView) findViewById(R.id.tv_topHeadText_to);
        mCameraPreviewLayout = (FrameLayout) findViewById(R.id.camera_preview_layout);
        mLlConfirmLayout = (RelativeLayout) findViewById(R.id.ll_confirm_layout);
        mIvTakePhoto = (ImageView) findViewById(R.id.take_photo_button);
        mIvCancle = (ImageView) findViewById(R.id.cancle_save_button);
        mIvSave = (ImageView) findViewById(R.id.save_button);
        mRlRoot = findViewById(R.id.rl_root);
    }

    // Last pipeline step: posts the uploaded file id with the person id. Success either opens the
    // main screen (link entry) or shows a toast and returns result 2005, then finishes; failure
    // resets so the user can shoot again.
    private void submitVerification(String fileId) {
        Map<String, Object> params = new HashMap<>();
        params.put("imageId", fileId);
        params.put("personalId", userId);
        NetRequestUtils.subscribeContextSilently(mCustomerApiService.realNameComparison(params), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult t) {
                if (fromDeepLink) {
                    startActivity(new Intent(FaceRealActivity.this, XYMainToActivity.class));
                } else {
                    ToastUtils.getInstance().showTextToast("认证成功");
                    setResult(2005);
                }
                finish();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                resetPreview();
            }
        });
    }

    private void savePictureToFile() {
        // The file is named by the current time in milliseconds inside the app's external pictures
        // directory.
        File pictureFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        FileOutputStream fileOutputStream = null;
        String name = pictureFile.getPath();
        boolean saved = false;
        // Marked busy before writing so a save tap during the pipeline is ignored.
        isBusy = true;

        try {
            fileOutputStream = new FileOutputStream(pictureFile);
            fileOutputStream.write(mData);
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
            // A write failure returns to preview; the stream is still closed below, but with saved
            // false nothing is processed.
            resetPreview();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                    // Processing runs only after close, so the rotate-and-scale step reads the
                    // fully written file.
                    if (saved) {
                        String s = ImageUtils2.rotateScaleAndSave(name, FaceRealActivity.this, screenWidth, screenHeight);

                        ArrayList<String> imagePaths = new ArrayList<>();
                        imagePaths.add(s);

                        compressFiles(imagePaths);
                    }
                } catch (IOException e) {
                    // An IOException here sets result code 1 without calling resetPreview.
                    setResult(1);
                    e.printStackTrace();
                }
            }
        }
    }

    // Uploads under a random app/image/<uuid>.jpg key; the response's fileId feeds
    // submitVerification, and a failure resets the preview.
    private void upload(String outfile) {
        String name = "app/image/" + StringUtils.getUuid() + ".jpg";
        NetRequestUtils.subscribeContextSilently(OssUtil.uploadFile(name, outfile, ""), this, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                String fileId = t.getString("fileId");
                submitVerification(fileId);
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                resetPreview();
            }
        });
    }

    private void bindClickListeners() {
        mLlBackToBlack.setOnClickListener(this);
        mLlActivityFaceRealCheck.setOnClickListener(this);
        mIvCancle.setOnClickListener(this);
        mIvTakePhoto.setOnClickListener(this);
        mIvSave.setOnClickListener(this);
    }

    // isTakingPic is set first so repeated taps are ignored until resetPreview clears it. The
    // callback shows the confirm panel with a spring rotation, keeps the bytes, freezes the
    // preview and starts saving at once.
    private void takePhoto() {
        isTakingPic = true;
        mCamera.takePicture(null, null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                mLlConfirmLayout.setVisibility(View.VISIBLE);
                AnimSpring.getInstance(mLlConfirmLayout).startRotateAnim(120, 360);
                mData = data;//保存数据
                mCamera.stopPreview();
                savePictureToFile();
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The shutter button and the verify row both take a photo; the back row returns result
        // 2004.
        switch (v.getId()) {
            case R.id.take_photo_button:// 拍照
                if (!isTakingPic) {
                    takePhoto();
                }
                break;
            case R.id.save_button:// 保存
                if (mData != null && !isBusy) {
                    savePictureToFile();
                }
                break;
            case R.id.cancle_save_button:// 取消保存，重新拍照
                resetPreview();
                break;
            case R.id.ll_back_to_black:// 返回
                setResult(2004);
                finish();
                break;
            case R.id.ll_activity_face_real_check: // 认证
                if (!isTakingPic) {
                    takePhoto();
                }
                break;
            default:
                break;
        }

    }

    // Only finds views and starts the permission chain; everything else waits for the grants.
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_real);
        findViews();
        requestCameraPermission();
    }

    //按键响应，在activity里重写此方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns result 2004, like the header back row, before the default key handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(2004);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    // Once camera permission is held, opens the first front-facing camera on every resume. The
    // first such resume creates the preview and focus overlay and adds them to the layout; later
    // ones hand the new camera to the existing preview, so the views are added once.
    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Counted only after the permission check, so a resume before the grant does not use up
        // the first-time view creation.
        mResumeCount++;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mCamera = null;
                mCamera = Camera.open(i);
                if (1 == mResumeCount) {
                    //预览类
                    mCameraPreview = new CameraPreview(this, mCamera);
                    //自定义对焦View类
                    mOverCameraView = new OverCameraView(this);
                    mCameraPreviewLayout.addView(mCameraPreview);
                    mCameraPreviewLayout.addView(mOverCameraView);
                } else {
                    mCameraPreview.setCamera(mCamera);
                }
                break;
            }
        }
    }

    // Stops and releases the camera so the device is free while paused; onResume opens it again.
    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }


    /**
     * 聚焦回调
     */
    private Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        // Runs when focusing ends, successful or not: clears the flag, resets the overlay and
        // cancels the 2-second timeout so its toast is not shown.
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            //聚焦结束
            isFocusing = false;
            mOverCameraView.setFoucuing(false);
            mOverCameraView.resetFocus();
            handler.removeCallbacks(mRunnable);
        }
    };


    // A touch down starts tap-to-focus at the touch point unless focus is already running, a
    // capture is in progress or the camera is closed. If the autofocus callback has not come
    // within 2000 ms, the timer shows a timeout toast and resets the overlay.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (!isFocusing && mCamera != null && !isTakingPic) {
                    //获取触摸点坐标
                    final float x = event.getX();
                    final float y = event.getY();
                    isFocusing = true;
                    if (mCamera != null && !isTakingPic) {
                        mOverCameraView.focusAt(mCamera, mAutoFocusCallback, x, y);
                    }
                    //2s 内对焦未完成，则停止对焦
                    mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FaceRealActivity.this, "自动聚焦超时,请调整合适的位置拍摄！", Toast.LENGTH_SHORT).show();
                            isFocusing = false;
                            mOverCameraView.setFoucuing(false);
                            mOverCameraView.resetFocus();
                        }
                    };
                    handler.postDelayed(mRunnable, 2000);
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置状态栏布局
     */
    protected void setStatusBarStyle(boolean fullWindow) {
        // Transparent status bar with dark icons; unless fullWindow, padding keeps the content
        // below the bar.
        StatusBarUtils.setTransparentStatusBar(this, true);
        if (!fullWindow) {
            StatusBarUtils.setStatusBarPadding(this);
        }
        StatusBarUtils.setStatusBarDarkText(this, true);
    }
}
