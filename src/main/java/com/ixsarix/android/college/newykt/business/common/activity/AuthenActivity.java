/*
 * Collects a user's name and ID card number, takes a photo, uploads it and submits a real-name
 * verification request. onCreate binds the views. init then fills the user id, name and card
 * number from a deep-link URI's query or from intent extras, falling back to the stored elecId for
 * the id. Submitting runs a chain of asynchronous callbacks: ID check, camera permission, storage
 * permission, camera capture, result handling, compression, upload and finally the verification
 * call. photoFile is the state shared between capture and result, and it is saved and restored
 * when the activity is recreated.
 */
package com.ixsarix.android.college.newykt.business.common.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.OssUtil;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.IdCardUtils;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

import account.CustomerApi;
import account.CustomerLoginApiFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 名称：实名认证页面
 */
public class AuthenActivity extends AppCompatActivity {
    //第一部分布局
    private LinearLayout layoutPart1;
    //第二部分布局
    private RelativeLayout layoutPart2;
    //关闭
    private ImageView closeButton;
    //下一步
    private ImageView nextButton;
    //姓名输入
    private EditText nameEdit;
    //身份证
    private EditText cardIdEdit;
    //提交
    private TextView submitButton;

    //临时文件目录
    private String tempImageDir = Environment.getExternalStorageDirectory().getPath() + "/temp_image";
    //拍照后的图片
    private File photoFile;
    //载入参数
    private String userName, personalId, userCardNum;
    /**
     * Created in init and used by submitAuthen for the verification request.
     */
    private CustomerApi apiClient;

    /**
     * Second permission step, reached only after camera permission is granted. A grant opens the
     * camera through takePhotos, and a refusal shows a toast and ends the chain.
     */
    private void checkFilePermission() {
        String[] permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The code 2 is passed to both shouldGoToSettings and showPopup for the storage case. When
        // the check returns false an explanation popup is shown, and the request below runs in
        // either case.
        boolean needPermission = PermissionUtils.shouldGoToSettings(permission, this, this, 2);
        if (!needPermission) {
            PermissionUtils.showPopup(this, this, getWindow().getDecorView(), 2, "存储权限使用说明", "我们需要获取存储权限为你存储个人信息，否则无法为你下载课程、视频、图片等内容");
        }
        PermissionUtils.requestPermissions(permission, this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    takePhotos();
                } else {
                    ToastUtils.getInstance().showTextToast("请打开手机存储权限");
                }
            }
        });
    }


    /**
     * Compresses in the background with default Tiny options and uploads a single file. Only index
     * 0 is used, which fits onActivityResult passing a list of exactly one path.
     */
    private void compressFiles(ArrayList<String> imgs) {
        final String[] sources = imgs.toArray(new String[imgs.size()]);
        Tiny.FileCompressOptions compressOptions = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(sources).batchAsFile().withOptions(compressOptions).batchCompress(new FileBatchCallback() {
            @Override
            public void callback(boolean isSuccess, String[] outfile) {
                // On a failed compression the original photo at sources[0] is uploaded instead, so
                // the flow still reaches upload.
                if (!isSuccess) {
                    upload(sources[0]);
                } else {
                    upload(outfile[0]);
                }
            }
        });

    }


    /**
     * 功能说明：页面初始化
     */
    private void init() {
        apiClient = CustomerLoginApiFactory.create();
        Intent intent = this.getIntent();
        Uri uri = intent.getData();
        // A deep-link URI takes priority. Its userid, username and usercardnum query values are
        // each kept only when non-empty, and the field stays null otherwise. Without a URI, the
        // userId, userName and userCardNum extras are used as given.
        if (uri != null) {
            if (!StringUtils.isEmpty(uri.getQueryParameter("userid"))) {
                personalId = uri.getQueryParameter("userid");
            }
            if (!StringUtils.isEmpty(uri.getQueryParameter("username"))) {
                userName = uri.getQueryParameter("username");
            }
            if (!StringUtils.isEmpty(uri.getQueryParameter("usercardnum"))) {
                userCardNum = uri.getQueryParameter("usercardnum");
            }
        } else {
            personalId = getIntent().getStringExtra("userId");
            userName = getIntent().getStringExtra("userName");
            userCardNum = getIntent().getStringExtra("userCardNum");
        }
        // Whichever source was used, an empty id falls back to the elecId value saved in shared
        // preferences.
        if (StringUtils.isEmpty(personalId)) {
            personalId = SharedPrefsHelper.getInstance(this).getString("elecId");
        }

        // The button state is set here by hand because init runs before initListeners, so the
        // setText calls below never reach the text watchers. Both prefilled values must be
        // non-empty for submit to start enabled.
        if (!StringUtils.isEmpty(userName) && !StringUtils.isEmpty(userCardNum)) {
            submitButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
            submitButton.setEnabled(true);
        } else {
            submitButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
            submitButton.setEnabled(false);
        }
        cardIdEdit.setText(userCardNum);
        nameEdit.setText(userName);
    }

    /**
     * 功能说明：初始化监听
     */
    private void initListeners() {
        //关闭
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //下一步
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the first part and shows the second; no input is checked at this
                // step.
                layoutPart1.setVisibility(View.GONE);
                layoutPart2.setVisibility(View.VISIBLE);
            }
        });
        //提交
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed ID number must pass IdCardUtils before anything else happens. Only
                // then are the trimmed values copied into userName and userCardNum, and those
                // copies are what submitAuthen later sends.
                if (!IdCardUtils.isValidIdCard(cardIdEdit.getText().toString().trim())) {
                    ToastUtils.getInstance().showTextToast("身份证号码不正确");
                } else {
                    userName = nameEdit.getText().toString().trim();
                    userCardNum = cardIdEdit.getText().toString().trim();
                    //拍照
                    requestCameraPermission();
                }
            }
        });
        //姓名显示变化
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only while both fields have text. The edited field is tested
                // as typed and the other after trimming.
                if (!StringUtils.isEmpty(s.toString()) && !StringUtils.isEmpty(cardIdEdit.getText().toString().trim())) {
                    submitButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                    submitButton.setEnabled(false);
                }
            }
        });
        //身份证号显示变化
        cardIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the name watcher, with the roles of the two fields swapped.
                if (!StringUtils.isEmpty(s.toString()) && !StringUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    submitButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                    submitButton.setEnabled(false);
                }
            }
        });
    }


    /**
     * 功能说明：相机权限请求
     */
    private void requestCameraPermission() {
        // First permission step after a valid submit. A grant continues to checkFilePermission,
        // and a refusal shows a toast. Code 1 marks the camera case, and the popup appears only
        // when shouldGoToSettings returns false.
        String[] permission = new String[]{Manifest.permission.CAMERA};
        boolean needPermission = PermissionUtils.shouldGoToSettings(permission, this, this, 1);
        if (!needPermission) {
            PermissionUtils.showPopup(this, this, getWindow().getDecorView(), 1, "相机权限使用说明", "当您使用APP时，会在上传头像、一寸照时访问相机（摄像头）权限");
        }
        PermissionUtils.requestPermissions(permission, this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    checkFilePermission();
                } else {
                    ToastUtils.getInstance().showTextToast("请打开拍照权限");
                }
            }
        });
    }

    /**
     * 功能说明：控件初始化
     */
    private void initViews() {
        layoutPart1 = (LinearLayout) this.findViewById(R.id.ll_pop_authen_part1);
        layoutPart2 = (RelativeLayout) this.findViewById(R.id.rl_pop_ahthen_part2);
        closeButton = (ImageView) this.findViewById(R.id.iv_pop_authen_close);
        nextButton = (ImageView) this.findViewById(R.id.iv_pop_authen_next);
        nameEdit = (EditText) this.findViewById(R.id.et_pop_authen_name);
        cardIdEdit = (EditText) this.findViewById(R.id.et_pop_authen_cardId);
        submitButton = (TextView) this.findViewById(R.id.tv_pop_authen_next2);
    }

    /**
     * Sends the card number, name, personal id and uploaded image id, all taken from fields set
     * earlier in the flow. On success it stores isreal as 1 in shared preferences and closes the
     * page; only a success handler is given here.
     */
    private void submitAuthen(String imageId) {

        Map<String, Object> map = new HashMap<>();
        map.put("cardNum", userCardNum);
        map.put("name", userName);
        map.put("personalId", personalId);
        map.put("imageId", imageId);
        NetRequestUtils.subscribeContextWithProgress(apiClient.realNameAuthentication(map), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult s) {
                ToastUtils.getInstance().showTextToast("实名认证成功");
                SharedPrefsHelper.getInstance(AuthenActivity.this).putString("isreal", "1");
                finish();
            }
        });

    }

    /**
     * Proceeds only when external storage is mounted. The photo goes to a millisecond-timestamped
     * .jpg in the app's external Pictures directory, and photoFile keeps that path for
     * onActivityResult.
     */
    private void takePhotos() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("orientation", 0);
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(this, "com.ixsarix.android.college.fileprovider", photoFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                fileUri = Uri.fromFile(photoFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            // 9999 is the request code that onActivityResult checks.
            startActivityForResult(intent, 9999);
        } else {
            ToastUtils.getInstance().showTextToast("sdcard无效或没有插入!");
        }
    }

    /**
     * Uploads the file through OssUtil as app/image/<timestamp>.jpg and passes the fileId from the
     * returned JSON to submitAuthen, so verification is sent only after a successful upload.
     */
    private void upload(String path) {

        NetRequestUtils.subscribeContextWithProgress(OssUtil.uploadFile("app/image/" + StringUtils.getTimestamp() + ".jpg", path, ""), this, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject url) {
                submitAuthen(url.getString("fileId"));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is used only for this request code, with RESULT_OK and a known photoFile. The
        // image is read from photoFile rather than data, because EXTRA_OUTPUT told the camera
        // where to write it.
        if (requestCode == 9999 && RESULT_OK == resultCode && photoFile != null) {
            String path = photoFile.getPath();
            ArrayList<String> imgs = new ArrayList<>();
            imgs.add(path);
            compressFiles(imgs);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the photo path in case the system destroys this activity while the camera app is
        // in front; onCreate reads it back.
        if (photoFile != null) {
            outState.putString("photoFilePath", photoFile.getPath());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.new_activity_authen);

        // initViews must run first because init and initListeners both use the bound views.
        initViews();
        //页面初始化
        init();
        // Restores the path saved in onSaveInstanceState. Without it, a recreated activity has a
        // null photoFile and onActivityResult drops the taken photo.
        if (savedInstanceState != null && savedInstanceState.getString("photoFilePath") != null) {
            photoFile = new File(savedInstanceState.getString("photoFilePath"));
        }
        //初始化监听
        initListeners();
    }
}
