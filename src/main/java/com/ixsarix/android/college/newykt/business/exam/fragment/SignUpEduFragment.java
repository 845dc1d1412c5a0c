/*
 * Collects a single photo of an education certificate for the same sign-up flow. An existing image
 * id and URL can arrive as fragment arguments and are shown at start. A tap runs camera
 * permission, then storage permission, then an action sheet, then a camera capture or a gallery
 * pick. A captured photo is compressed and uploaded to object storage, and the returned id and URL
 * replace the current ones. submit() checks only that a URL exists before calling the host
 * activity's next().
 */
package com.ixsarix.android.college.newykt.business.exam.fragment;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.baoyz.actionsheet.ActionSheet;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseFragment;
import com.ixsarix.android.college.newykt.business.exam.activity.SignUpInfo2Activity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.ImageLoaderUtils;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.OssUtil;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.FileUtil;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.RequestCodes;
import com.ixsarix.android.college.utils.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

import java.io.File;
import java.util.ArrayList;

public class SignUpEduFragment extends BaseFragment implements View.OnClickListener,
        ActionSheet.ActionSheetListener {

    private RelativeLayout rootLayout;

    private TextView takePhotoView;
    private TextView uploadView;
    private RoundedImageView imageView;

    private File photoFile;
    private String photoDir;
    /**
     * Public fields, set from the arguments or from the latest upload.
     */
    public String eduImageId;
    public String eduImageUrl;
    private SignUpInfo2Activity activity;

    @Override
    protected int getLayoutId2() {
        return R.layout.new_fragment_sign_up_edu;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the pending capture file, so a camera result after recreation can still be
        // compressed and uploaded.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        // findViews must run before initData, because initData toggles the views when the
        // arguments carry an image.
        findViews();
        initData();
        bindListeners();
    }

    private void initData() {
        activity = (SignUpInfo2Activity) getActivity();
        eduImageId = getArguments().getString("eduImageId");
        eduImageUrl = getArguments().getString("eduImageUrl");
        photoDir = FileUtil.getAppDir() + "photo" + File.separator;
        // The existing image is shown only when both id and URL are non-empty. A URL alone keeps
        // the take-photo prompt visible, yet submit still accepts it.
        if (!StringUtils.isEmpty(eduImageId) && !StringUtils.isEmpty(eduImageUrl)) {
            uploadView.setVisibility(View.VISIBLE);
            takePhotoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadImage(eduImageUrl, imageView);
        }
    }

    private void bindListeners() {
        takePhotoView.setOnClickListener(this);
        uploadView.setOnClickListener(this);
    }

    private void findViews() {
        // Looked up through the host activity, so these ids must exist in the activity's current
        // layout.
        takePhotoView = hostActivity.findViewById(R.id.tv_fragment_sign_up_edu_take_photo);
        uploadView = hostActivity.findViewById(R.id.tv_fragment_sign_up_edu_upload);
        rootLayout = hostActivity.findViewById(R.id.rl_fragment_sign_up_edu_root);
        imageView = hostActivity.findViewById(R.id.riv_fragment_sign_up_edu_image);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_fragment_sign_up_edu_take_photo:
                // The take-photo prompt starts a capture only while no URL is held; the upload
                // text always starts one.
                if (StringUtils.isEmpty(eduImageUrl)) {
                    requestCamera();
                }
                break;
            case R.id.tv_fragment_sign_up_edu_upload:
                requestCamera();
                break;
        }
    }

    /**
     * 请求相机权限，授权后继续请求存储权限
     */
    private void requestCamera() {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        // When shouldGoToSettings returns false, an explanation popup with code 1 is shown over
        // rootLayout. The request runs in either case, and only a full grant moves on to storage.
        if (!PermissionUtils.shouldGoToSettings(permissions, hostActivity, hostActivity, 1)) {
            PermissionUtils.showPopup(hostActivity, hostActivity,
                    rootLayout,
                    1, "相机权限使用说明", "当您使用APP时，会在上传身份证照片时访问相机（摄像头）权限");
        }
        PermissionUtils.requestPermissions(permissions, hostActivity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean isAllGranted) {
                if (isAllGranted) {
                    requestStorage();
                }
            }
        });
    }

    private void openCamera() {
        // The photo goes in the app's external pictures directory under a file name built from the
        // current time in milliseconds.
        photoFile = new File(hostActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        Uri uri;
        //判断是否是AndroidN以及更高的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N onward a content URI from this FileProvider authority is used; a
            // plain file URI is used only below N.
            uri = FileProvider.getUriForFile(hostActivity, "com.ixsarix.android.college.fileprovider", photoFile);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(photoFile);
        }
        //设置摄像头拍照有图片输出
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Starting from the fragment sends the result back to onActivityResult below under code
        // 102.
        startActivityForResult(intent, 102);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only once a capture has started; onActivityCreated reads the same key.
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getPath());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only camera results with RESULT_OK are handled; a cancelled capture leaves the current
        // image in place.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            if (photoFile == null) {
                return;
            }
            String filePath = photoFile.getPath();
            ArrayList<String> filePaths = new ArrayList<>();
            filePaths.add(filePath);
            compressImages(filePaths);
        }
    }

    public void compressImages(ArrayList<String> filePaths) {
        final String[] paths = filePaths.toArray(new String[filePaths.size()]);
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(paths).batchAsFile().withOptions(options).batchCompress(new FileBatchCallback() {
            @Override
            public void callback(boolean isSuccess, String[] outfile) {
                // If compression fails, the original file is uploaded instead; only the first path
                // of the one-item list is used.
                if (!isSuccess) {
                    uploadImage(paths[0]);
                } else {
                    uploadImage(outfile[0]);
                }
            }
        });
    }

    private void uploadImage(String filePath) {
        // Uploads under a random key of the form "app/image/<uuid>.jpg"; the success JSON is read
        // for "fileId" and "fileUrl".
        NetRequestUtils.subscribeContextWithProgress(OssUtil.uploadFile("app/image/" + StringUtils.getUUID() + ".jpg", filePath, ""), hostActivity, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Each upload overwrites both the id and the URL and shows the new image in place
                // of the prompt.
                eduImageId = jsonObject.getString("fileId");
                eduImageUrl = jsonObject.getString("fileUrl");
                uploadView.setVisibility(View.VISIBLE);
                takePhotoView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                ImageLoaderUtils.loadImage(eduImageUrl, imageView);
            }
        });
    }

    private void openGallery() {
        //从相册中选择
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Launched on the host activity with REQUEST_CODE_PICK_IMAGE, so its result goes to the
        // activity, not to this fragment's code-102 path.
        hostActivity.startActivityForResult(intent, RequestCodes.REQUEST_CODE_PICK_IMAGE);
    }


    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Index 0 is the first button, the camera; every other index opens the gallery.
        if (index == 0) {
            openCamera();
        } else {
            openGallery();
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * 请求存储权限，授权后弹出拍照/相册选择
     */
    private void requestStorage() {
        // Uses the same popup-then-request pattern with code 2. When granted, it shows the
        // camera/gallery sheet with this fragment as the listener.
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionUtils.shouldGoToSettings(permissions, hostActivity, hostActivity, 2)) {
            PermissionUtils.showPopup(hostActivity, hostActivity,
                    rootLayout,
                    2, "存储权限使用说明", "我们需要获取存储权限为你存储个人信息，否则无法为你下载课程、视频、图片等内容");
        }
        PermissionUtils.requestPermissions(permissions, hostActivity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean isAllGranted) {
                if (isAllGranted) {
                    ActionSheet.createBuilder(hostActivity, getChildFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("拍照", "从手机相册选择")
                            .setCancelableOnTouchOutside(true).setListener(SignUpEduFragment.this).show();
                }
            }
        });
    }

    public void submit() {
        // Only the URL is checked; the id is not, and no save request is made before moving on.
        if (StringUtils.isEmpty(eduImageUrl)) {
            ToastUtils.getInstance().showTextToast("请上传学历证明");
            return;
        }
        activity.next();
    }
}
