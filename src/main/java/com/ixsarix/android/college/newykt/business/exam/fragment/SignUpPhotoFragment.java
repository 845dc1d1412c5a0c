/*
 * Runs the one-inch photo step of an exam sign-up. It shows an existing photo when the arguments
 * carry a URL, and otherwise shows a take-photo prompt. A tap checks camera permission, then
 * storage permission, and then opens an action sheet that offers the camera or the album. A camera
 * result with result code 2005 carries an image path; the image is rotated and scaled to the
 * screen size, then posted as a multipart upload to the cut-picture endpoint. On success the
 * returned file name and URL replace the public fields and the preview. submitPhoto only moves the
 * sign-up flow forward once headImageUrl is non-empty.
 */
package com.ixsarix.android.college.newykt.business.exam.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baoyz.actionsheet.ActionSheet;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.camera.camera.CameraActivity;
import com.ixsarix.android.college.newykt.business.base.BaseFragment;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.activity.SignUpInfo2Activity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.entity.CutPicResponse;
import com.ixsarix.android.college.newykt.business.utils.ImageLoaderUtils;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.FileUtil;
import com.ixsarix.android.college.utils.ImageUtils2;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.RequestCodes;
import com.ixsarix.android.college.utils.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import account.CustomerApi;
import account.CustomerApiFactory;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SignUpPhotoFragment extends BaseFragment implements View.OnClickListener, ActionSheet.ActionSheetListener {

    private RoundedImageView photoImage;
    private TextView takePhotoText;
    private TextView uploadText;
    private RelativeLayout takePhotoLayout;
    private LinearLayout rootLayout;
    private TextView exampleText;

    /**
     * Public so the owning activity can read the current photo; uploadPhoto updates fileName and
     * headImageUrl, while headImageFileId keeps the value it was given in the arguments.
     */
    public String headImageFileId;
    public String headImageUrl;
    public String fileName;
    private CustomerApi apiService;
    private SignUpInfo2Activity activity;
    private ProgressDialog progressDialog;
    private String photoDir;
    private float screenWidth;
    private float screenHeight;


    private String[] sheetItems = new String[]{
            "拍照", "从手机相册选择"
    };


    /**
     * Launched through the host activity with PICK_IMAGE_REQUEST, so the picked image is delivered
     * to the activity's onActivityResult, not to this fragment's, which only reacts to result code
     * 2005.
     */
    private void pickFromAlbum() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        this.hostActivity.startActivityForResult(pickIntent, RequestCodes.PICK_IMAGE_REQUEST);
    }

    /**
     * PermissionUtils chooses the branch. The legacy branch requests read/write storage first, and
     * the all-files branch shows the sheet at once. Both branches register this fragment as the
     * sheet listener, so the chosen button arrives in onOtherButtonClick.
     */
    private void checkStoragePermission() {
        PermissionUtils.checkManageStorage(hostActivity, new PermissionUtils.StorageCallback() {
            @Override
            public void onLegacyStorage() {
                String[] permissions = {
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                };
                // When shouldGoToSettings returns false, an explanation popup anchored on
                // rootLayout is shown before the request is made; the storage check passes code 2
                // here, and the camera check passes 1.
                boolean show = PermissionUtils.shouldGoToSettings(permissions, hostActivity, hostActivity, 2);
                if (!show) {
                    PermissionUtils.showPopup(
                            hostActivity,
                            hostActivity,
                            rootLayout,
                            2,
                            "存储权限使用说明",
                            "我们需要获取存储权限为你存储个人信息，否则无法为你扫码、拍照、视频、图片等内容");
                }
                PermissionUtils.requestPermissions(permissions, hostActivity, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onResult(boolean allGranted) {
                        // If the grant is denied, only a toast is shown, and the sheet does not
                        // open.
                        if (allGranted) {
                            ActionSheet.createBuilder(hostActivity, getChildFragmentManager())
                                    .setCancelButtonTitle("取消")
                                    .setOtherButtonTitles("拍照", "从手机相册选择")
                                    .setCancelableOnTouchOutside(true)
                                    .setListener(SignUpPhotoFragment.this)
                                    .show();
                        } else {
                            ToastUtils.getInstance().showTextToast("请打开存储权限");
                        }
                    }
                });
            }

            @Override
            public void onAllFilesAccess() {
                ActionSheet.createBuilder(hostActivity, getChildFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("拍照", "从手机相册选择")
                        .setCancelableOnTouchOutside(true)
                        .setListener(SignUpPhotoFragment.this)
                        .show();
            }
        });
    }

    /**
     * First link of the permission chain. The storage check, and with it the action sheet, runs
     * only when the camera grant succeeds; a denial ends the flow silently.
     */
    private void checkCameraPermission() {
        String[] permissions = {Manifest.permission.CAMERA};
        boolean show = PermissionUtils.shouldGoToSettings(permissions, hostActivity, hostActivity, 1);
        if (!show) {
            PermissionUtils.showPopup(
                    hostActivity,
                    hostActivity,
                    rootLayout,
                    1,
                    "相机权限使用说明",
                    "当您使用APP时，会在上传头像、一寸照时访问相机（摄像头）权限");
        }
        PermissionUtils.requestPermissions(permissions, hostActivity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean allGranted) {
                if (allGranted) {
                    checkStoragePermission();
                }
            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.new_fragment_sign_up_one_inch;
    }

    /**
     * Must run after initViews because it sets visibility on those views, and getArguments() must
     * be non-null. The screen size saved here is later handed to rotateScaleAndSave.
     */
    private void initData() {
        apiService = CustomerApiFactory.create();
        activity = (SignUpInfo2Activity) getActivity();
        headImageUrl = getArguments().getString("headImageFileUrl");
        headImageFileId = getArguments().getString("headImageFileId");
        fileName = getArguments().getString("fileName");
        photoDir = FileUtil.getRootPath() + "photo" + File.separator;
        // Two display states: with a URL, the photo and the re-upload text are shown; without one,
        // only the take-photo prompt is shown.
        if (!StringUtils.isEmpty(headImageUrl)) {
            uploadText.setVisibility(View.VISIBLE);
            takePhotoText.setVisibility(View.GONE);
            photoImage.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadImage(headImageUrl, photoImage);
        } else {
            uploadText.setVisibility(View.GONE);
            takePhotoText.setVisibility(View.VISIBLE);
            photoImage.setVisibility(View.GONE);
        }
        //获取宽高
        WindowManager wm = hostActivity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Created once and reused for every upload.
        progressDialog = new ProgressDialog(hostActivity);
    }

    /**
     * The views are looked up through the host activity, so the layout must already be attached to
     * the activity when onActivityCreated runs.
     */
    private void initViews() {
        photoImage = (RoundedImageView) this.hostActivity.findViewById(R.id.riv_fragment_sign_up_one_inch_image);
        takePhotoText = (TextView) this.hostActivity.findViewById(R.id.tv_fragment_sign_up_one_inch_take_photo);
        uploadText = (TextView) this.hostActivity.findViewById(R.id.tv_fragment_sign_up_one_inch_upload);
        takePhotoLayout = (RelativeLayout) this.hostActivity.findViewById(R.id.rl_activity_sign_up_one_inch_take_photo);
        rootLayout = (LinearLayout) this.hostActivity.findViewById(R.id.ll_activity_sign_up_one_inch_root);
        exampleText = (TextView) this.hostActivity.findViewById(R.id.tv_fragment_sign_up_one_inch_example);
    }

    private void initListeners() {
        takePhotoLayout.setOnClickListener(this);
        uploadText.setOnClickListener(this);
        exampleText.setOnClickListener(this);
    }

    private void openCamera() {
        // Uses the fragment's own startActivityForResult, so the camera result comes back to
        // onActivityResult below.
        startActivityForResult(new Intent(hostActivity, CameraActivity.class), 1);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: views are bound first, data then fills them, and listeners are
        // attached last.
        initViews();
        initData();
        initListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode 2005 is handled and requestCode is ignored; for that code, data is
        // expected to be non-null and to hold an "imagePath" extra.
        if (2005 == resultCode) {
            String imgPath = data.getStringExtra("imagePath");
            String filePath = ImageUtils2.rotateScaleAndSave(imgPath, hostActivity, screenWidth, screenHeight);
            uploadPhoto(filePath);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The take-photo area only starts the flow while no photo exists; once a photo is
            // shown, the upload text is the way to replace it.
            case R.id.rl_activity_sign_up_one_inch_take_photo:
                if (StringUtils.isEmpty(this.headImageUrl)) {
                    checkCameraPermission();
                }
                break;
            case R.id.tv_fragment_sign_up_one_inch_upload:
                checkCameraPermission();
                break;
            case R.id.tv_fragment_sign_up_one_inch_example:
                activity.example();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Index 0 is the first sheet title (camera), and any other index opens the album.
        if (index == 0) {
            openCamera();
        } else {
            pickFromAlbum();
        }
    }

    /**
     * Builds a uCrop session with a JPEG output at quality 100, a fixed ratio, no bottom controls
     * and no grid. The output file goes in the app's external Pictures directory, named by the
     * current millisecond time, and the result goes to the host activity.
     */
    public void startCrop(Uri uri) {
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
// UCrop配置
        options.setFreeStyleCropEnabled(false);
//设置质量大小
        options.setCompressionQuality(100);
//设置为矩形
        options.setCircleDimmedLayer(false);
//设置是否展示矩形网格
        options.setShowCropGrid(false);
        // The 102:126 ratio has to fit inside 200x200, so height is the limiting side: at most
        // about 200 × 102 / 126 ≈ 162 px wide by 200 px tall.
        UCrop.of(uri, Uri.fromFile(new File(hostActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg")))
                .withAspectRatio(102f, 126f)
                .withMaxResultSize(200, 200)
                .withOptions(options)
                .start(hostActivity);
    }

    /**
     * Shows a non-cancelable, indeterminate dialog for the length of the request, so the user
     * cannot act until a callback dismisses it. The file is sent as the multipart field "image"
     * under its own name.
     */
    public void uploadPhoto(String path) {
        progressDialog.setMessage("正在生成一寸照，请耐心等待...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        File imageFile = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("image", imageFile.getName(), requestFile);
        NetRequestUtils.subscribeContextSilently(apiService.cutPicture(photo), hostActivity, new HttpCallBack<ResponseResult<CutPicResponse>>() {
            @Override
            public void onSuccess(ResponseResult<CutPicResponse> data) {
                progressDialog.dismiss();
                // A successful response with null data only closes the dialog and leaves the
                // previous photo and fields unchanged.
                if (data.data != null) {
                    fileName = data.data.getFileName();
                    headImageUrl = data.data.getFileUrl();
                    uploadText.setVisibility(View.VISIBLE);
                    takePhotoText.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.loadImage(headImageUrl, photoImage);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // The base failure handling runs first, and then the blocking dialog is dismissed
                // so the screen becomes usable again.
                super.onFailure(t);
                progressDialog.dismiss();
            }
        });
    }

    public void submitPhoto() {
        // The step counts as complete only on a non-empty headImageUrl, whether it came from the
        // arguments or from a successful upload.
        if (StringUtils.isEmpty(headImageUrl)) {
            ToastUtils.getInstance().showTextToast("请上传一寸照");
        } else {
            activity.next();
        }
    }
}
