/*
 * Collects photos of both sides of an identity card for a sign-up flow and, when the host asks,
 * saves them and reads back the card holder's details. On start it fetches any stored card for the
 * "elecId" kept in shared preferences and shows that card's images. A tap runs a chain: camera
 * permission, then storage permission, then an action sheet, then either a camera capture or a
 * gallery pick. A captured photo is compressed and uploaded to object storage, and the returned
 * file id and URL are stored for the side that isFrontSide names. submit() checks both sides, then
 * either saves the new ids or moves on at once.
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

import account.CustomerApi;
import account.CustomerApiFactory;

import com.alibaba.fastjson.JSONObject;
import com.baoyz.actionsheet.ActionSheet;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseFragment;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.activity.SignUpInfo2Activity;
import com.ixsarix.android.college.newykt.business.exam.entity.CerCardInfo;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.ImageLoaderUtils;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.OssUtil;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.FileUtil;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.RequestCodes;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SignUpCerFragment extends BaseFragment implements View.OnClickListener,
        ActionSheet.ActionSheetListener {

    private RelativeLayout rootLayout;
    private RelativeLayout frontLayout;
    private TextView frontUploadView;
    private TextView backUploadView;
    private TextView frontTakePhotoView;
    private RoundedImageView frontImageView;
    private TextView backTakePhotoView;
    private RoundedImageView backImageView;
    private RelativeLayout backLayout;

    /**
     * Ids come only from uploads made while this fragment is alive, while URLs come from those
     * uploads or from the loaded card. submit relies on this: a missing id means there is nothing
     * new to save.
     */
    private String faceImageId;
    private String backImageId;
    private String faceImageUrl;
    private String backImageUrl;
    private CustomerApi presenter;
    private String photoDir;
    private File photoFile;
    /**
     * Names the side the next captured photo belongs to. It is set when a capture starts and read
     * when the upload finishes, so it is saved and restored together with photoFile.
     */
    private boolean isFrontSide;
    /**
     * Comes from the "isFirst" argument; when true, the details of the loaded card fill the public
     * fields below.
     */
    private boolean isFirst;
    /**
     * Non-null only while a card loaded from the server is still on screen; the first upload after
     * that clears it.
     */
    private CerCardInfo cerCardInfo;
    private SignUpInfo2Activity activity;

    /**
     * Card holder details, set from the loaded card (only when isFirst) or from the save response
     * in submit.
     */
    public int gender;
    public String idNumber;
    public String name;
    public String address;

    @Override
    protected int getLayoutId2() {
        return R.layout.new_fragment_sign_up_cer;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the pending capture file and its side, so a request-102 result can still find
        // the photo after the fragment is recreated while the camera app is open.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
            isFrontSide = savedInstanceState.getBoolean("isFrontSide");
        }
        // Order matters here: views must be found before listeners are bound and before the load
        // callback toggles them. initData also creates presenter, which loadCerCardInfo then uses.
        findViews();
        initData();
        bindListeners();
        loadCerCardInfo();
    }

    private void loadCerCardInfo() {
        // Fetches the card for the stored "elecId" behind a progress indicator; only the success
        // callback is handled here.
        NetRequestUtils.subscribeContextWithProgress(presenter.getIdCard(SharedPrefsHelper.getInstance(hostActivity).getString("elecId")), hostActivity, new HttpCallBack<ResponseResult<CerCardInfo>>() {
            @Override
            public void onSuccess(ResponseResult<CerCardInfo> cerCardInfoResponseResult) {
                cerCardInfo = cerCardInfoResponseResult.data;
                // A card counts as usable only if it has both a face image URL and a name.
                // Otherwise both sides fall back to the take-photo prompt and both URLs stay
                // empty.
                if (cerCardInfo == null || StringUtils.isEmpty(cerCardInfo.getFaceImageUrl()) || StringUtils.isEmpty(cerCardInfo.getName())) {
                    frontUploadView.setVisibility(View.GONE);
                    backUploadView.setVisibility(View.GONE);
                    frontTakePhotoView.setVisibility(View.VISIBLE);
                    frontImageView.setVisibility(View.GONE);
                    backTakePhotoView.setVisibility(View.VISIBLE);
                    backImageView.setVisibility(View.GONE);
                } else {
                    // The back URL is taken without a check, so it can be empty while the front is
                    // set; in that case submit asks for the back side.
                    faceImageUrl = cerCardInfo.getFaceImageUrl();
                    backImageUrl = cerCardInfo.getBackImageUrl();
                    frontUploadView.setVisibility(View.VISIBLE);
                    backUploadView.setVisibility(View.VISIBLE);
                    frontTakePhotoView.setVisibility(View.GONE);
                    frontImageView.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.loadImage(faceImageUrl, frontImageView);
                    backTakePhotoView.setVisibility(View.GONE);
                    backImageView.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.loadImage(backImageUrl, backImageView);
                    if (isFirst) {
                        idNumber = cerCardInfo.getIdNumber();
                        name = cerCardInfo.getName();
                        // gender is 1 when the sex text equals "男" and 2 for any other value, null
                        // included.
                        gender = "男".equals(cerCardInfo.getSex()) ? 1 : 2;
                        address = cerCardInfo.getAddress();
                    }
                }
            }
        });
    }

    private void initData() {
        presenter = CustomerApiFactory.create();
        photoDir = FileUtil.getAppDir() + "photo" + File.separator;
        // The cast assumes the host is SignUpInfo2Activity, whose next() submit calls.
        activity = (SignUpInfo2Activity) getActivity();
        isFirst = getArguments().getBoolean("isFirst", false);
    }

    private void bindListeners() {
        frontLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        frontUploadView.setOnClickListener(this);
        backUploadView.setOnClickListener(this);
    }

    private void findViews() {
        // Views are looked up through the host activity rather than the fragment's own view, so
        // these ids must exist in the activity's current hierarchy.
        rootLayout = hostActivity.findViewById(R.id.rl_root);
        frontLayout = hostActivity.findViewById(R.id.rl_fragment_sign_up_cer_front);
        frontUploadView = hostActivity.findViewById(R.id.tv_fragment_sign_up_cer_front_upload);
        backUploadView = hostActivity.findViewById(R.id.tv_fragment_sign_up_cer_back_upload);
        frontTakePhotoView = hostActivity.findViewById(R.id.tv_fragment_sign_up_cer_front_take_photo);
        frontImageView = hostActivity.findViewById(R.id.riv_fragment_sign_up_cer_front_image);
        backTakePhotoView = hostActivity.findViewById(R.id.tv_fragment_sign_up_cer_back_take_photo);
        backImageView = hostActivity.findViewById(R.id.riv_fragment_sign_up_cer_back_image);
        backLayout = hostActivity.findViewById(R.id.rl_fragment_sign_up_cer_back);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_fragment_sign_up_cer_front:
                // Tapping a side's area starts a capture only while that side has no image; once
                // an image exists, only the upload text can replace it.
                if (StringUtils.isEmpty(faceImageUrl)) {
                    requestCamera(true);
                }
                break;
            case R.id.rl_fragment_sign_up_cer_back:
                if (StringUtils.isEmpty(backImageUrl)) {
                    requestCamera(false);
                }
                break;
            case R.id.tv_fragment_sign_up_cer_front_upload:
                requestCamera(true);
                break;
            case R.id.tv_fragment_sign_up_cer_back_upload:
                requestCamera(false);
                break;

        }
    }

    /**
     * 请求相机权限，授权后继续请求存储权限
     */
    private void requestCamera(boolean isFrontSide) {
        // Stored before the permission chain begins, so the eventual upload knows which side it
        // fills.
        this.isFrontSide = isFrontSide;
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        // When shouldGoToSettings returns false, an explanation popup with code 1 is shown over
        // rootLayout. The permission request runs in either case, and a denial simply ends the
        // chain.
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
        // Starting from the fragment sends the result back to this fragment's onActivityResult
        // under code 102.
        startActivityForResult(intent, 102);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            // Saved only once a capture has started; onActivityCreated reads the same keys.
            outState.putString("photoFile", photoFile.getPath());
            outState.putBoolean("isFrontSide", isFrontSide);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only camera results with RESULT_OK are handled; a cancelled capture leaves every field
        // and view as it was.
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
                // If compression fails, the original uncompressed file is uploaded instead. Only
                // the first path is used, matching the one-item list built in onActivityResult.
                if (!isSuccess) {
                    uploadImage(paths[0]);
                } else {
                    uploadImage(outfile[0]);
                }
            }
        });
    }

    private void uploadImage(String filePath) {
        // Uploads under a random key of the form "app/image/<uuid>.jpg". The success JSON is read
        // for "fileId" and "fileUrl".
        NetRequestUtils.subscribeContextWithProgress(OssUtil.uploadFile("app/image/" + StringUtils.getUUID() + ".jpg", filePath, ""), hostActivity, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The first upload after a card has loaded resets both sides and both URLs. For
                // example, retaking only the front leaves backImageUrl empty, so submit will then
                // ask for the back.
                if (cerCardInfo != null) {
                    faceImageUrl = "";
                    backImageUrl = "";
                    frontUploadView.setVisibility(View.GONE);
                    backUploadView.setVisibility(View.GONE);
                    frontTakePhotoView.setVisibility(View.VISIBLE);
                    frontImageView.setVisibility(View.GONE);
                    backTakePhotoView.setVisibility(View.VISIBLE);
                    backImageView.setVisibility(View.GONE);
                }
                // Cleared so that the reset above runs only once per loaded card.
                cerCardInfo = null;
                if (isFrontSide) {
                    faceImageId = jsonObject.getString("fileId");
                    faceImageUrl = jsonObject.getString("fileUrl");
                    frontUploadView.setVisibility(View.VISIBLE);
                    frontTakePhotoView.setVisibility(View.GONE);
                    frontImageView.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.loadImage(faceImageUrl, frontImageView);
                } else {
                    backImageId = jsonObject.getString("fileId");
                    backImageUrl = jsonObject.getString("fileUrl");
                    backUploadView.setVisibility(View.VISIBLE);
                    backTakePhotoView.setVisibility(View.GONE);
                    backImageView.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.loadImage(backImageUrl, backImageView);
                }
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
        // Index 0 is the first button, the camera; every other index, which here can only be the
        // second button, opens the gallery.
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
        // Uses the same popup-then-request pattern as requestCamera, with code 2. When granted, it
        // shows the camera/gallery sheet with this fragment as the listener.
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
                            .setCancelableOnTouchOutside(true).setListener(SignUpCerFragment.this).show();
                }
            }
        });
    }

    public void submit() {
        // Both URLs are required. An image from the loaded card meets this without a new upload.
        if (StringUtils.isEmpty(faceImageUrl)) {
            ToastUtils.getInstance().showTextToast("请上传人面像");
            return;
        }
        if (StringUtils.isEmpty(backImageUrl)) {
            ToastUtils.getInstance().showTextToast("请上传国徽面");
            return;
        }
        // A missing id means at least one side was not uploaded in this session, for example when
        // both images came from the loaded card. Nothing is saved then, and the details
        // loadCerCardInfo set are kept.
        if (StringUtils.isEmpty(backImageId) || StringUtils.isEmpty(faceImageId)) {
            activity.next();
        } else {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("backImageId", backImageId);
            paramMap.put("faceImageId", faceImageId);
            // Saves both ids and takes the card holder details from the response before moving on,
            // using the same gender rule as loadCerCardInfo.
            NetRequestUtils.subscribeContextWithProgress(presenter.saveIdCard(paramMap), hostActivity, new HttpCallBack<ResponseResult<CerCardInfo>>() {
                @Override
                public void onSuccess(ResponseResult<CerCardInfo> cerCardInfoResponseResult) {
                    idNumber = cerCardInfoResponseResult.data.getIdNumber();
                    name = cerCardInfoResponseResult.data.getName();
                    gender = "男".equals(cerCardInfoResponseResult.data.getSex()) ? 1 : 2;
                    address = cerCardInfoResponseResult.data.getAddress();
                    activity.next();
                }
            });
        }
    }
}
