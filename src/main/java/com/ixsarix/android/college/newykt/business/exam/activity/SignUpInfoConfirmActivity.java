/*
 * Shows an exam sign-up for confirmation, then submits it. On create it builds a
 * TestUserInfoSubmit from the intent's TestUser and file ids. It asks the server for a preview
 * image of that submission, downloads the image with OkHttp on a background thread, and hands it
 * to a Handler that fits it into the ImageView. Pressing next submits directly, or first saves the
 * portrait picture when a file name was passed and submits once its file id comes back. A
 * successful submit opens SignUpSuccessActivity with the mFree and testPayType values and finishes
 * this screen.
 */
package com.ixsarix.android.college.newykt.business.exam.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.entity.SmFile;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.entity.TestUserInfoSubmit;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.study.entity.TestUser;
import com.ixsarix.android.college.newykt.business.utils.ImageFitUtils;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.StringUtils;

import api.ApiProvider;
import api.ApiService;

import account.CustomerApi;
import account.CustomerApiFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 信息确认
 *
 */
public class SignUpInfoConfirmActivity extends BaseToActivity implements View.OnClickListener {

    /**
     * 图像附件
     */
    private ImageView photoView;

    /**
     * 上一步
     */
    private TextView beforeButton;

    /**
     * 下一步
     */
    private TextView nextButton;

    /**
     * examService serves the preview and submit calls, and fileService saves the portrait picture;
     * both are created in init, which onCreate runs before any request is made.
     */
    private ApiService examService;
    private CustomerApi fileService;

    /**
     * 学历证明图片Id
     */
    private String eduImageFileId;

    /**
     * 文件地址
     */
    private String fileUrl;

    /**
     * 报名信息
     */
    private TestUser testUser;

    /**
     * 签名图片Id
     */
    private String signImageFileId;

    /**
     * 人像照片
     */
    private String fileName;

    /**
     * 人像图片Id
     */
    private String headImageFileId;

    /**
     * 提交的报名信息
     */
    private TestUserInfoSubmit submitInfo;

    private String classTeacherWechatUrl;
    /**
     * Written on the OkHttp callback thread and read by imageHandler on the main thread; the
     * message is sent only after the new bitmap is stored.
     */
    private Bitmap bitmap;
    /**
     * Read in init with a default of 0 and only passed on to SignUpSuccessActivity as mFree.
     */
    private int free;

    /**
     * Constructed without a Looper argument, so it binds to the looper of the thread creating the
     * activity, the main thread, which lets it touch photoView safely after a background download.
     */
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ImageFitUtils.fitImageToScreen(photoView, bitmap, SignUpInfoConfirmActivity.this);
        }
    };

    /**
     * One client is shared by every image download this screen starts.
     */
    OkHttpClient httpClient = new OkHttpClient.Builder().build();

    private void setListeners() {
        beforeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void findViews() {
        photoView = (ImageView) findViewById(R.id.iv_activity_sign_up_info_confirm_image);
        beforeButton = (TextView) findViewById(R.id.tv_activity_sign_up_info_confirm_before);
        nextButton = (TextView) findViewById(R.id.tv_activity_sign_up_info_confirm_next);
    }

    /**
     * 加载预览图片
     */
    private void loadSignImage() {
        // Sends the assembled submitInfo, so readIntentData must have run first; a download starts
        // only when the response carries a non-null SmFile.
        NetRequestUtils.subscribeContextWithProgress(examService.previewTestUserInfo(submitInfo), this, new HttpCallBack<ResponseResult<SmFile>>() {
            @Override
            public void onSuccess(@NonNull ResponseResult<SmFile> result) {
                SmFile smFile = result.data;
                if (smFile != null) {
                    getBitMap(smFile.getFileUrl());
                }
            }
        });
    }

    /**
     * 上传人像图片
     */
    private void uploadFile() {
        // The server is sent only the file name under the key fileName and answers with the stored
        // file id.
        Map<String, Object> params = new HashMap<>();
        params.put("fileName", fileName);
        NetRequestUtils.subscribeContextWithProgress(fileService.savePicture(params), this, new HttpCallBack<ResponseResult<String>>() {
            @Override
            public void onSuccess(@NonNull ResponseResult<String> result) {
                String fileId = result.data;
                if (fileId != null) {
                    headImageFileId = fileId;
                    // Clearing fileName makes a later tap on next skip the upload and go straight
                    // to submitTestInfo, since onClick branches on whether fileName is empty.
                    fileName = "";
                    // 上传成功
                    // 提交
                    submitTestInfo();
                }
            }
        });
    }

    /**
     * 提交报名信息
     */
    private void submitTestInfo() {
        // The head image id comes either from the intent or from a finished upload, and is set
        // again on every submit.
        submitInfo.setFileId(headImageFileId);
        NetRequestUtils.subscribeContextWithProgress(examService.submitTestUserInfo(submitInfo), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(@NonNull ResponseResult result) {
                ToastUtils.getInstance().showTextToast("提交成功");
                // Result code 1017 is returned to the calling activity once this screen finishes.
                setResult(1017);
                Intent intent = new Intent();
                intent.putExtra("mFree", free);
                intent.putExtra("testPayType", testUser.getTestPayType());
                intent.setClass(SignUpInfoConfirmActivity.this, SignUpSuccessActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void init() {
        examService = ApiProvider.create();
        fileService = CustomerApiFactory.create();

        setStatusBar(true);
        StatusBarUtils.setStatusBarDarkText(this, true);
        initBlackBackButton();
        setTitleStyle("信息确认", R.color.color_222222, true);

        // When the extra is absent, free falls back to 0.
        free = getIntent().getIntExtra("mFree", 0);
    }

    private void readIntentData() {
        Intent intent = getIntent();
        eduImageFileId = intent.getStringExtra("eduImageFileId");
        fileUrl = intent.getStringExtra("fileUrl");
        // testUser must be present in the intent; the following lines dereference it without a
        // check, so a missing extra throws NullPointerException.
        testUser = (TestUser) intent.getSerializableExtra("testUser");
        signImageFileId = intent.getStringExtra("signImageFileId");
        fileName = intent.getStringExtra("fileName");
        headImageFileId = intent.getStringExtra("headImageFileId");
        classTeacherWechatUrl = getIntent().getStringExtra("classTeacherWechatUrl");

        submitInfo = new TestUserInfoSubmit();
        submitInfo.setEdu(testUser.getEdu());
        submitInfo.setEduImageFileId(eduImageFileId);
        // fileUrl is copied only when non-empty; otherwise submitInfo keeps whatever default
        // TestUserInfoSubmit holds.
        if (!StringUtils.isEmpty(fileUrl)) {
            submitInfo.setFileUrl(fileUrl);
        }
        submitInfo.setSex(testUser.getSex());
        submitInfo.setSignImageFileId(signImageFileId);
        submitInfo.setTestUserId(testUser.getTestUserId());
        submitInfo.setUserAddress(testUser.getUserAddress());
        submitInfo.setUserCardNum(testUser.getUserCardNum());
        submitInfo.setUserName(testUser.getUserName());
        submitInfo.setUserTel(testUser.getUserTel());
        submitInfo.setWorkCorp(testUser.getWorkCorp());
        // The first-time value is sent only for test type 2; for any other type it is left unset.
        if (2 == testUser.getTestType()) {
            submitInfo.setFirstTime(testUser.getFirstTime());
        }
    }

    public void getBitMap(String url) {
        // An empty or null URL skips the download, leaving the image view as laid out.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp background thread, so the bytes are decoded here and the view
                // update is passed to imageHandler; BitmapFactory returns null for data it cannot
                // decode.
                byte[] data = response.body().bytes();
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                imageHandler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_activity_sign_up_info_confirm_before:
                finish();
                break;
            case R.id.tv_activity_sign_up_info_confirm_next:
                // With no portrait to upload the stored headImageFileId is submitted as is;
                // otherwise the upload runs first and submits from its success callback.
                if (StringUtils.isEmpty(fileName)) {
                    submitTestInfo();
                } else {
                    uploadFile();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_sign_up_info_confirm);
        // Views are bound before the listeners are set, and readIntentData builds submitInfo
        // before loadSignImage sends it, so this order must be kept.
        findViews();
        init();
        setListeners();
        readIntentData();
        loadSignImage();
    }
}
