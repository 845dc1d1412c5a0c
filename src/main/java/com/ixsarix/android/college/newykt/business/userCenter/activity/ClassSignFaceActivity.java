/*
 * Runs a front-camera face capture for a class sign-in. After camera and then storage permission
 * are granted, a tap on the shutter or the face area takes a picture. That picture is saved,
 * rotated and scaled, compressed, uploaded, compared against the user's stored identity, and
 * finally submitted as an offline sign record. The chain runs strictly in sequence through
 * callbacks (savePhoto, compressFiles, upload, submitFaceImage, submitSign), and each step starts
 * the next only on success. Any network failure returns to the live preview through
 * restartPreview. The camera is opened in onResume and released in onPause, and isCapturing blocks
 * new shots and focus taps until the preview restarts.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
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
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.userCenter.entity.OfflineSign;
import com.ixsarix.android.college.newykt.business.utils.OssUtil;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.ImageUtils2;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;
import com.newland.springdialog.AnimSpring;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

import api.ApiProvider;
import api.ApiService;

import account.CustomerApi;
import account.CustomerApiFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ClassSignFaceActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Front camera opened in onResume and released in onPause; null while paused, which
     * restartPreview and the touch handler check before using it.
     */
    private Camera camera;
    private CameraPreview cameraPreview;
    private FrameLayout cameraPreviewLayout;
    // 拍照得到的图片数据
    private byte[] photoData;
    /**
     * Confirm overlay shown when a picture arrives and hidden again by restartPreview.
     */
    private RelativeLayout confirmLayout;

    private ImageView takePhotoButton,cancelSaveButton,saveButton;
    /**
     * Display size in pixels, read in init and passed to ImageUtils2.rotateScaleAndSave for every
     * captured picture.
     */
    private float screenWidth;
    private float screenHeight;

    //拍照过程控制标志位
    private boolean isCapturing;
    //聚焦动画
    private OverCameraView focusView;
    //防点击过快控制
    private boolean isFocusing;
    /**
     * Timeout task for the current focus attempt, kept in a field so the focus callback can cancel
     * it when focusing ends first.
     */
    private Runnable focusTimeoutRunnable;
    // 聚焦超时处理
    private Handler handler = new Handler();
    //返回黑色按钮
    private LinearLayout backToBlackLayout;
    private LinearLayout faceRealCheckLayout;

    //标题TextView
    private TextView headTextView;

    private RelativeLayout rootLayout;
    private boolean permissionGranted;

    /**
     * Sign record to submit. init replaces it with the one passed in the starting intent under
     * "offlineSign", and its file id is filled in just before saving.
     */
    private OfflineSign offlineSign=new OfflineSign();
    private ApiService signApi;

    private CustomerApi customerApi;
    /**
     * Personal id sent with the face comparison, read from shared preferences key "elecId" in
     * onCreate.
     */
    private String electronicId;

    /**
     * Second permission step, reached only after camera permission is granted. Denying storage
     * closes the screen. Granting it finishes setup, so init and the click listeners exist only
     * after both permissions, and the buttons do nothing before that.
     */
    private void checkFilePermission(){
        String[] needRequestPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The explanatory popup is shown when shouldGoToSettings returns false; the request below
        // runs either way. Code 2 identifies the storage request and code 1 the camera request.
        if (!PermissionUtils.shouldGoToSettings(needRequestPermissions,this,this, 2)) {
            PermissionUtils.showPopup(this, this, rootLayout, 2,
                    "存储权限使用说明", "我们需要获取存储权限为你存储个人信息，否则无法为你下载课程、视频、图片等内容");
        }
        PermissionUtils.requestPermissions(needRequestPermissions, this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    init();
                    setClickListeners();
                } else {
                    finish();
                }
            }
        });

    }
    /**
     * Compresses the paths with Tiny as one batch, but only the first result goes on to upload. If
     * compression fails, the uncompressed input path is uploaded instead, so a compression error
     * does not stop the sign-in.
     */
    private void compressFiles(ArrayList<String> files){
        final String[] paths = files.toArray(new String[files.size()]);
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(paths).batchAsFile().withOptions(options).batchCompress(new FileBatchCallback() {
            @Override
            public void callback(boolean isSuccess, String[] outfile) {
                if (!isSuccess) {
                    upload(paths[0]);
                    return;
                }
                upload(outfile[0]);
            }
        });
    }

    /**
     * Called only from the storage-permission grant, after bindViews has run, because it writes to
     * the header views.
     */
    private void init(){
        applyStatusBar(false);
        backToBlackLayout.setVisibility(View.VISIBLE);
        headTextView.setText("人脸识别");
        headTextView.setTextColor(getResources().getColor(R.color.color_222222));
        headTextView.setTypeface(Typeface.DEFAULT_BOLD);
        WindowManager wm = this.getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        signApi= ApiProvider.getApiService();
        offlineSign= (OfflineSign) getIntent().getSerializableExtra("offlineSign");
    }

    /**
     * Returns to live capture after cancel or any failed step. It hides the confirm overlay,
     * restarts the preview if the camera is open, drops the stored picture and clears isCapturing,
     * so the shutter and tap-to-focus work again.
     */
    private void restartPreview(){
        confirmLayout.setVisibility(View.GONE);
        if (camera != null) {
            camera.startPreview();
        }
        photoData=null;
        isCapturing=false;
    }


    /**
     * First permission step, started from onCreate. Only a grant moves on to the storage check; a
     * denial leaves the screen open with no click listeners set.
     */
    private void requestCameraPermission(){
        String[] needRequestPermissions = new String[]{Manifest.permission.CAMERA};
        if (!PermissionUtils.shouldGoToSettings(needRequestPermissions,this,this, 1)) {
            PermissionUtils.showPopup(this, this, rootLayout, 1,
                    "相机权限使用说明", "当您使用APP时，会在上传头像、一寸照、扫描二维码时访问相机（摄像头）权限");
        }

        PermissionUtils.requestPermissions(needRequestPermissions, this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    checkFilePermission();
                }
            }
        });

    }

    private void setTransparentWindow() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
    private void bindViews(){
        backToBlackLayout= (LinearLayout) findViewById(R.id.ll_back_to_black);
        faceRealCheckLayout= (LinearLayout) findViewById(R.id.ll_activity_face_real_check);
        headTextView= (TextView) findViewById(R.id.tv_topHeadText_to);
        cameraPreviewLayout = (FrameLayout) findViewById(R.id.camera_preview_layout);
        confirmLayout= (RelativeLayout) findViewById(R.id.ll_confirm_layout);
        takePhotoButton= (ImageView) findViewById(R.id.take_photo_button);
        cancelSaveButton= (ImageView) findViewById(R.id.cancle_save_button);
        saveButton= (ImageView) findViewById(R.id.save_button);
        rootLayout= (RelativeLayout) findViewById(R.id.rl_root);
    }

    /**
     * Sends the uploaded image id together with the user's personal id for real-name comparison.
     * Only a successful comparison leads to submitSign with the same image id; a failure restarts
     * the preview.
     */
    private void submitFaceImage(final String imageId){
        Map<String,String> params=new HashMap<>();
        params.put("imageId",imageId);
        params.put("personalId",electronicId);
        NetRequestUtils.subscribeContextSilently(customerApi.realNameComparison(params), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult models) {
                submitSign(imageId);
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                restartPreview();
            }
        });

    }

    /**
     * Attaches the image id to the sign record and saves it. On success the server's sign time is
     * passed to ClassSignSuccessActivity under "signTime" and this screen finishes, so back does
     * not return to the camera.
     */
    private void submitSign(String imageId){
        offlineSign.setFileId(imageId);
        NetRequestUtils.subscribeContextSilently(signApi.saveOfflineSign(offlineSign), this, new HttpCallBack<ResponseResult<OfflineSign>>() {
            @Override
            public void onSuccess(ResponseResult<OfflineSign> offlineSigns) {
                Intent intent=new Intent();
                intent.setClass(ClassSignFaceActivity.this,ClassSignSuccessActivity.class);
                intent.putExtra("signTime",offlineSigns.data.getSignTime());
                startActivity(intent);
                ClassSignFaceActivity.this.finish();

            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                restartPreview();
            }
        });

    }

    /**
     * Uploads the image under a generated object key of the form app/image/<name>.jpg. The
     * response's "fileId" is the id used by both later requests.
     */
    private void upload(String imagePath){
        NetRequestUtils.subscribeContextSilently(OssUtil.uploadFile("app/image/" + StringUtils.generateName() + ".jpg", imagePath, ""), this, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject
                                          jsonObject) {
                String imageId=jsonObject.getString("fileId");
                submitFaceImage(imageId);
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                restartPreview();
            }
        });
    }

    /**
     * Written to the app-specific pictures folder, named by the current millisecond. Processing
     * runs only when the write succeeded; a failed write returns to the live preview. If close
     * throws, result 1 is set and nothing is uploaded.
     */
    private void savePhoto() {
        File pictureFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        // 创建文件 并且把数据写进去
        final String photoPath=pictureFile.getPath();
        FileOutputStream fos=null;
        boolean written=false;
        try {
            fos = new FileOutputStream(pictureFile);
            fos.write(photoData);
            written=true;
        } catch (Exception e) {
            e.printStackTrace();
            restartPreview();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                    if (written) {
                        // The rotated and scaled copy, not the raw file just written, is what gets
                        // compressed and uploaded.
                        String processedPath=ImageUtils2.rotateScaleAndSave(photoPath,this,screenWidth,screenHeight);
                        ArrayList<String> imagePathList = new ArrayList<>();
                        imagePathList.add(processedPath);
                        compressFiles(imagePathList);
                    }
                } catch (IOException e) {
                    setResult(1); // 设置结果
                    e.printStackTrace();
                }
            }
        }
    }

    private void setClickListeners() {
        backToBlackLayout.setOnClickListener(this);
        faceRealCheckLayout.setOnClickListener(this);
        cancelSaveButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * isCapturing is set before the asynchronous capture so repeated taps cannot start a second
     * takePicture; only restartPreview clears it.
     */
    private void takePhoto(){
        isCapturing=true;
        camera.takePicture(null, null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Runs when the JPEG data arrives. It shows the confirm overlay, stops the preview
                // so the frame stays on screen, and saves and processes the picture at once rather
                // than waiting for the save button.
                confirmLayout.setVisibility(View.VISIBLE);
                AnimSpring.getInstance(confirmLayout).startRotateAnim(120.0F, 360.0F);
                photoData = data;
                ClassSignFaceActivity.this.camera.stopPreview();
                savePhoto();
                // Cleared once savePhoto returns; the upload chain works from the saved file path,
                // not from these bytes.
                photoData = null;
            }
        });
    }
    @Override
    public void onClick(View v) {
        // The shutter button and the face area both trigger a capture, each guarded by
        // isCapturing. Cancel returns to the preview, and the back layout closes the screen.
        int id = v.getId();
        if (id == R.id.take_photo_button) {
            if(!isCapturing){
                takePhoto();
            }
        } else if (id == R.id.save_button) {
            if (photoData != null) {
                savePhoto();
            }
        } else if (id == R.id.cancle_save_button) {
            restartPreview();
        } else if (id == R.id.ll_back_to_black) {
            finish();
        } else if (id == R.id.ll_activity_face_real_check) {
            if(!isCapturing){
                takePhoto();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before the permission flow starts because the popups anchor on
        // rootLayout and the later init uses the bound views.
        setContentView(R.layout.activity_class_sign_face);
        bindViews();
        requestCameraPermission();
        electronicId=SharedPrefsHelper.getInstance(this).getString("elecId");
        customerApi= CustomerApiFactory.create();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //在按下“后退键”时，setResult并finish掉Activity
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back sets result code 2004 for the caller before finishing.
            setResult(2004);
            finish();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Counts resumes that reached the camera step. The value 1 marks the first one, when the
     * preview and focus views are created and added to the layout.
     */
    private int resumeCount=0;

    @Override
    protected void onResume() {
        super.onResume();
        // Without camera permission, resume does nothing and resumeCount stays unchanged, so the
        // first resume that has permission still builds the views.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        resumeCount++;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        // Opens the first front-facing camera found and stops searching. With no front camera,
        // camera is left as it was and no preview is built.
        for (int i=0; i<numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                camera=null;
                camera= Camera.open(i);
                if(1==resumeCount){
                    cameraPreview = new CameraPreview(this, camera);
                    focusView = new OverCameraView(this);
                    cameraPreviewLayout.addView(cameraPreview);
                    cameraPreviewLayout.addView(focusView);
                }else {
                    // Later resumes reuse the existing preview view and hand it the newly opened
                    // camera, since the previous one was released in onPause.
                    cameraPreview.setCamera(camera);
                }
                break;
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
    /**
     * Ends a focus attempt when the camera reports back, whether it succeeded or not. It clears
     * the focus state and frame and cancels the pending timeout, so the timeout toast never shows.
     */
    private Camera.AutoFocusCallback autoFocusCallback=new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            isFocusing = false;
            focusView.setFoucuing(false);
            focusView.clearFocusFrame();
            handler.removeCallbacks(focusTimeoutRunnable);
        }
    };

    /**
     * isFocusing blocks new focus requests until the callback or the timeout resets it. With no
     * camera, or a capture in progress, no focus starts and no timeout is posted.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //防止快速点击
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //设置聚焦区域
            if (!isFocusing && camera != null && !isCapturing) {
                float x = event.getX();
                float y = event.getY();
                isFocusing = true;
                if (camera != null && !isCapturing) {
                    focusView.focusAt(camera, autoFocusCallback, x, y);
                }
                //聚焦2s时间处理
                focusTimeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ClassSignFaceActivity.this,"自动聚焦超时,请调整合适的位置拍摄！",Toast.LENGTH_SHORT).show();
                        isFocusing = false;
                        focusView.setFoucuing(false);
                        focusView.clearFocusFrame();
                    }
                };
                // If the camera has not answered within 2000 ms, the timeout resets the same focus
                // state and shows a toast.
                handler.postDelayed(focusTimeoutRunnable, 2000);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * With isDark false, light status bar mode is applied; status and navigation bars are made
     * translucent either way.
     */
    protected void applyStatusBar(boolean isDark) {
        StatusBarUtils.setStatusBarTranslucent(this, true);
        //状态栏字体颜色判断
        if (!isDark) {
            StatusBarUtils.setStatusBarLightMode(this);
        }
        StatusBarUtils.setNavigationBarTranslucent(this, true);
    }

}
