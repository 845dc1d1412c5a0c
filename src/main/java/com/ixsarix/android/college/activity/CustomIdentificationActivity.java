/*
 * Collects identity-verification images (ID card front and back, plus business licence and proxy
 * documents when userType is "1"), uploads each one, and submits the returned file IDs for review.
 * Tapping an image slot records a pair of request codes, then an action sheet offers viewing the
 * uploaded image, picking from the gallery (second code) or taking a photo (first code).
 * onActivityResult scales the chosen image, writes it to a temporary JPEG, uploads it and sets
 * photoType so processResponse can store the returned ID and URL in the matching slot.
 * anthenStatic tells the shared response handlers whether a reply belongs to loading the stored
 * record (1) or to submission (2). A successful submission sets the cached login state to 1 and
 * closes the screen with RESULT_OK.
 */
package com.ixsarix.android.college.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.netapi.HttpMultipartPost;
import com.ixsarix.android.college.netapi.HttpMultipartPostListener;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.FileUtil;
import com.ixsarix.android.college.utils.ImageLoaderHelper;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.widget.ActionSheet;
import com.ixsarix.android.college.widget.CustomFileProvider;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 自定义 用户认证
 */

public class CustomIdentificationActivity extends BaseActivity implements
        HttpMultipartPostListener, ActionSheet.MenuItemClickListener {
    private TextView tv_topHeadText;
    private LinearLayout ll_back;

    private TextView tv_state;
    private LinearLayout ll_company;

    private ImageView iv_state;

    /**
     * Temporary JPEG that a captured or picked image is written to before upload; its path
     * survives activity recreation through onSaveInstanceState and onCreate, and onActivityResult
     * clears it when done.
     */
    private File file;
    /**
     * Scaled image decoded in onActivityResult; recycled in onDestroy.
     */
    private Bitmap photo;
    /**
     * Copy of a slot's drawing cache made by viewImg; recycled in onDestroy.
     */
    private Bitmap bitmap;
    /**
     * Slot of the latest upload: 101 front, 201 reverse, 301 business licence, 401 proxy.
     * processResponse and getServerResponse use it to decide which ID, URL and view receive the
     * returned file.
     */
    private int photoType;
    /**
     * Screen size, read once in onCreate and passed as the bounds when decoding images with
     * ImageLoaderHelper.getImage.
     */
    private float windowWidth;
    private float windowHigh;

    private String remark;
    private Intent intent;
    /**
     * Folder under external storage that holds temp.jpeg; onCreate creates it if absent.
     */
    private String saveDir = Environment.getExternalStorageDirectory().getPath()
            + "/temp_image";

    private LoginInfo loginInfo;
    /**
     * Request codes for the slot tapped last. reqCode1 (101, 201, 301, 401) starts the camera and
     * reqCode2 (102, 202, 302, 402) starts the gallery; viewImg also uses reqCode1 to find the
     * slot to show.
     */
    private int reqCode1;
    private int reqCode2;
    private HttpMultipartPost post;
    private ProgressDialog processProgress;
    /**
     * 1 while loading the stored record, 2 while submitting; set before each request so the
     * response handlers know which success branch to run.
     */
    public int anthenStatic;
    private String userType;
    /**
     * Last rs code seen by authenHanlder or subAuthHandler; -10 and 500 are assigned locally for
     * connection and other parsing failures.
     */
    private int result = 1;

    private List<String> idCardFileIdList;
    private List<String> idCardFileUrlList;
    /**
     * File IDs sent on submission; filled by an upload or by the loaded record, and tested by
     * isCheck.
     */
    private String idcardFrontId = "";
    private String idcardReverseId = "";
    private String businessLicenceId = "";
    private String proxyId = "";
    /**
     * URLs of the uploaded images, used to show them in the slots and to open them in
     * ImageShowerActivity.
     */
    private String idcardFrontUrl;
    private String idcardReverseUrl;
    private String businessLicenceUrl;
    private String proxyUrl;


    private LinearLayout ll_submit;
    private ImageView iv_idcard_front;
    private ImageView iv_idcard_reverse;
    private ImageView iv_business_licence;
    private ImageView iv_proxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_custom_identification);
        // Restores the camera target file when the activity is recreated while the camera app is
        // in front, so onActivityResult can still find the photo.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            file = new File(savedInstanceState.getString("photoFile"));
        }
        ActivityUtil.addActivity(this);
        intent = getIntent();
        // loginInfo is used without a null check, so the cache must already hold the logged-in
        // user when this screen opens.
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);

        ActivityUtil.addActivity(this);

        Display display = getWindowManager().getDefaultDisplay();
        windowWidth = display.getWidth();
        windowHigh = display.getHeight();
        // initView must run before initListener and initData, which use the views it looks up.
        initView();
        initListener();
        initData();
        // Both the capture and gallery paths write into saveDir, so it is created here before any
        // image can be chosen.
        if (!FileUtil.isFolderExist(saveDir)) {
            FileUtil.createFolder(saveDir);
        }

        // 加载基本信息
        if (loginInfo.getStateB() != 0 && loginInfo.getStateB() != 2) {
            // With stateB 0 or 2 nothing is loaded; any other state fetches the stored record, and
            // anthenStatic 1 makes authenHanlder show the returned images instead of finishing.
            processProgress = ProgressDialog.show(this, "", getResources()
                    .getString(R.string.msg_operate_processing_alert), true);
            anthenStatic = 1;
            // The progress dialog shown above is dismissed by authenHanlder in both onSuccess and
            // onFailure.
            EdgApi.getUserAuthenticationApi(loginInfo, 2, authenHanlder);
        }

    }

    private void initView() {
        tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_idcard_front = (ImageView) findViewById(R.id.iv_idcard_front);
        iv_idcard_reverse = (ImageView) findViewById(R.id.iv_idcard_reverse);
        iv_business_licence = (ImageView) findViewById(R.id.iv_business_licence);
        iv_proxy = (ImageView) findViewById(R.id.iv_proxy);

        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);

        tv_state = (TextView) findViewById(R.id.tv_state);
        iv_state = (ImageView) findViewById(R.id.iv_state);

        ll_company = (LinearLayout) findViewById(R.id.ll_company);
    }

    /**
     * Wires the back button, the submit button and the shared slot listener onClickListener for
     * the four image views.
     */
    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ll_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission proceeds only when isCheck finds every required file ID; the ID card
                // IDs are joined with a comma, e.g. front 12 and reverse 34 give "12,34".
                if (isCheck()) {
                    processProgress = ProgressDialog.show(
                            CustomIdentificationActivity.this, "",
                            getResources().getString(
                                    R.string.msg_operate_processing_alert), true);
                    // Set before the request so subAuthHandler runs its finishing branch on
                    // success.
                    anthenStatic = 2;
                    String userCardIds = idcardFrontId.concat(",").concat(idcardReverseId);
                    try {
                        EdgApi.subAuthentication(loginInfo,
                                userType, userCardIds, "",
                                businessLicenceId, proxyId, subAuthHandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        iv_idcard_front.setOnClickListener(onClickListener);
        iv_idcard_reverse.setOnClickListener(onClickListener);
        iv_business_licence.setOnClickListener(onClickListener);
        iv_proxy.setOnClickListener(onClickListener);

    }

    private void initData() {
        // Requires the userType extra; "1" reveals the company section that holds the licence and
        // proxy slots.
        userType = getIntent().getStringExtra("userType");
        // 0：个人无需填营业执照和法人，1：企业需填相关资料
        if (userType.equals("1")) {
            ll_company.setVisibility(View.VISIBLE);
        }
        tv_topHeadText.setText("");
        // stateB 0 and 2 show the submit button and 1 hides it; other values leave the button and
        // state icon as the layout defines them.
        switch (loginInfo.getStateB()) {
            case 0:
                // 未认证
                ll_submit.setVisibility(View.VISIBLE);
                iv_state.setBackgroundResource(R.drawable.weirenzheng_icon);
                tv_state.setText("");
                break;
            case 1:
                // 审核中
                ll_submit.setVisibility(View.GONE);
                iv_state.setBackgroundResource(R.drawable.shenhezhong_icon);
                tv_state.setText("");
                break;
            case 2:
                // 未通过,重新上传
                ll_submit.setVisibility(View.VISIBLE);
                iv_state.setBackgroundResource(R.drawable.weirenzheng_icon);
                tv_state.setText("");
                break;
            default:
                break;
        }


    }

    /**
     * Checks the required IDs in order front, reverse, then for userType "1" licence and proxy,
     * showing a toast for the first missing one and returning false; it returns true only when all
     * required IDs are present.
     */
    private boolean isCheck() {
        boolean flag = false;
        if (StringUtil.isEmpty(idcardFrontId)) {
            showToast("");
        }  else if (StringUtil.isEmpty(idcardReverseId)) {
            showToast("");
        } else {
            if (userType.equals("1")) {
                if (StringUtil.isEmpty(businessLicenceId)) {
                    showToast("");
                    return flag;
                }
                if (StringUtil.isEmpty(proxyId)) {
                    showToast("");
                    return flag;
                }
            }
            flag = true;
        }
        return flag;
    }

    /**
     * Shared by the four image slots: stores that slot's camera and gallery request codes, applies
     * the action sheet theme, then opens the sheet.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_idcard_front:
                    reqCode1 = 101;
                    reqCode2 = 102;
                    break;
                case R.id.iv_idcard_reverse:
                    reqCode1 = 201;
                    reqCode2 = 202;
                    break;
                case R.id.iv_business_licence:
                    reqCode1 = 301;
                    reqCode2 = 302;
                    break;
                case R.id.iv_proxy:
                    reqCode1 = 401;
                    reqCode2 = 402;
                    break;
                default:
                    break;
            }
            setTheme(R.style.ActionSheetStyle);
            showActionSheet();
        }
    };

    /**
     * Opens the slot chosen by reqCode1 in ImageShowerActivity when a URL is known for it.
     */
    private void viewImg() {
        String imageUrl = "";
        switch (reqCode1) {
            case 101:
                // The drawing cache is enabled only long enough to copy it into bitmap, which
                // onDestroy recycles.
                iv_idcard_front.setDrawingCacheEnabled(true);
                bitmap = Bitmap.createBitmap(iv_idcard_front.getDrawingCache());
                iv_idcard_front.setDrawingCacheEnabled(false);
                imageUrl = idcardFrontUrl;
                break;
            case 201:
                iv_idcard_reverse.setDrawingCacheEnabled(true);
                bitmap = Bitmap.createBitmap(iv_idcard_reverse.getDrawingCache());
                iv_idcard_reverse.setDrawingCacheEnabled(false);
                imageUrl = idcardReverseUrl;
                break;
            case 301:
                iv_business_licence.setDrawingCacheEnabled(true);
                bitmap = Bitmap.createBitmap(iv_business_licence.getDrawingCache());
                iv_business_licence.setDrawingCacheEnabled(false);
                imageUrl = businessLicenceUrl;
                break;
            case 401:
                iv_proxy.setDrawingCacheEnabled(true);
                bitmap = Bitmap.createBitmap(iv_proxy.getDrawingCache());
                iv_proxy.setDrawingCacheEnabled(false);
                imageUrl = proxyUrl;
                break;
            default:
                break;
        }
        // A slot with no uploaded or loaded URL opens nothing.
        if (!StringUtil.isEmpty(imageUrl)) {
            Intent intent =  new Intent(this, ImageShowerActivity.class);
            intent.putExtra("ImageUrl", imageUrl);
            startActivity(intent);
        }
    }
    /**
     * Handles an upload reply from onActivityResult: URL-decodes it as UTF-8, parses it as JSON,
     * and on rs 1 stores the file ID and URL in the slot photoType names, clears the view's
     * placeholder background and loads the image. Any other rs stores msg in remark.
     */
    private void processResponse(String response) {
        try {
            JSONObject results = JSONObject.parseObject(URLDecoder.decode(response, "UTF-8"));
            int result = results.getInteger("rs");
            if (result != 1) {
                remark = results.getString("msg");
            }
            if (result == 1) {
                JSONObject fileObj = results.getJSONObject("file");
                String fileUrl = fileObj.getString("fileUrl");
                String fileId = fileObj.getString("fileId");
                if (photoType == 101) {
                    idcardFrontId = fileId;
                    idcardFrontUrl = fileUrl;
                    iv_idcard_front.setBackgroundDrawable(null);
                    ImageLoaderHelper.displayImage(fileUrl, iv_idcard_front);
                } else if (photoType == 201) {
                    idcardReverseId = fileId;
                    idcardReverseUrl = fileUrl;
                    iv_idcard_reverse.setBackgroundDrawable(null);
                    ImageLoaderHelper.displayImage(fileUrl, iv_idcard_reverse);
                } else if (photoType == 301) {
                    businessLicenceId = fileId;
                    businessLicenceUrl = fileUrl;
                    iv_business_licence.setBackgroundDrawable(null);
                    ImageLoaderHelper.displayImage(fileUrl, iv_business_licence);
                } else if (photoType == 401) {
                    proxyId = fileId;
                    proxyUrl = fileUrl;
                    iv_proxy.setBackgroundDrawable(null);
                    ImageLoaderHelper.displayImage(fileUrl, iv_proxy);
                }

            }

            // remark holds this upload's message on an error code; otherwise the last message from
            // an authentication call.
            if (!StringUtil.isEmpty(remark)) {
                showToast(remark);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * Handles the reply to getUserAuthenticationApi. On rs 1 it copies the stored file IDs and
     * URLs into the fields; rs 1000 shows the message, resets the state icon and stops; a
     * connection failure maps to -10 and any other exception to 500, both reported as a network
     * error.
     */
    private final TextHttpResponseHandler authenHanlder = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String response) {
            processProgress.dismiss();
            try {
                Map<String, Object> resMap = EdgApi
                        .getUserAuthenticationApiRsparse(2, response);
                result = (Integer) resMap
                        .get("rs");
                remark = (String) resMap.get("msg");
                // When isTimeOut accepts the code the handler stops here, after the dialog has
                // already been dismissed.
                if (isTimeOut(result)) {
                    return;
                }
                if (result == 1) {
                    // Each value is cast straight from the map, so a missing key leaves that field
                    // null.
                    idCardFileIdList = (List<String>) resMap
                            .get("idCardFileIdList");
                    idCardFileUrlList = (List<String>) resMap
                            .get("idCardFileUrlList");
                    businessLicenceId = (String) resMap
                            .get("businessLicenceFileId");
                    proxyId = (String) resMap.get("proxyFileId");
                    businessLicenceUrl = (String) resMap
                            .get("businessLicenceFileUrl");
                    proxyUrl = (String) resMap.get("proxyFileUrl");

                    idcardFrontId = (String) resMap.get("idcardFrontId");
                    idcardReverseId = (String) resMap.get("idcardReverseId");
                    idcardFrontUrl = (String) resMap.get("idcardFrontUrl");
                    idcardReverseUrl = (String) resMap.get("idcardReverseUrl");


                } else if (result == 1000) {
                    showToast(remark);

                    iv_state.setBackgroundResource(R.drawable.weirenzheng_icon);
                    tv_state.setText("");
                    return;
                }
            } catch (HttpHostConnectException e) {
                result = -10;
                e.printStackTrace();
            } catch (Exception e) {
                result = 500;
                e.printStackTrace();
            }

            if (result == 500
                    || result == -10) {// 处理网络连接异常错误
                showToast(getResources().getString(
                        R.string.msg_abnormal_network));
            } else if (result == 1) {
                // anthenStatic 1 shows every loaded image whose URL is present; anthenStatic 2
                // records state 1 in the cached login, returns RESULT_OK and closes.
                if (anthenStatic == 1) {

                    if (!StringUtil.isEmpty(idcardFrontUrl)) {
                        ImageLoaderHelper.displayImage(idcardFrontUrl,
                                iv_idcard_front);
                    }
                    if (!StringUtil.isEmpty(idcardReverseUrl)) {
                        ImageLoaderHelper.displayImage(idcardReverseUrl,
                                iv_idcard_reverse);
                    }

                    if (!StringUtil.isEmpty(businessLicenceUrl)) {
                        ImageLoaderHelper.displayImage(businessLicenceUrl,
                                iv_business_licence);
                    }

                    if (!StringUtil.isEmpty(proxyUrl)) {
                        ImageLoaderHelper.displayImage(proxyUrl, iv_proxy);
                    }
                } else if (anthenStatic == 2) {
                    loginInfo.setStateB(1);
                    AppCache.writeIsLoginContent(CustomIdentificationActivity.this, loginInfo);
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                // Other codes show the server message when one was sent.
                if (!StringUtil.isEmpty(remark)) {
                    showToast(remark);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            // Only the dialog is closed on failure; no message is shown and the fields keep their
            // values.
            processProgress.dismiss();
        }
    };

    /**
     * Handles the reply to subAuthentication; it reads only rs and msg, then runs the same
     * dispatch as authenHanlder, so a success with anthenStatic 2 sets the login state to 1 and
     * finishes the activity.
     */
    private final TextHttpResponseHandler subAuthHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String response) {
            processProgress.dismiss();
            try {
                Map<String, Object> resMap = EdgApi
                        .subAuthenticationRsparse(response);
                result = (Integer) resMap
                        .get("rs");
                remark = (String) resMap.get("msg");
                if (isTimeOut(result)) {
                    return;
                }
            } catch (HttpHostConnectException e) {
                result = -10;
                e.printStackTrace();
            } catch (Exception e) {
                result = 500;
                e.printStackTrace();
            }

            if (result == 500
                    || result == -10) {// 处理网络连接异常错误
                showToast(getResources().getString(
                        R.string.msg_abnormal_network));
            } else if (result == 1) {
                if (anthenStatic == 1) {
                    if (!StringUtil.isEmpty(idcardFrontUrl)) {
                        ImageLoaderHelper.displayImage(idcardFrontUrl,
                                iv_idcard_front);
                    }
                    if (!StringUtil.isEmpty(idcardReverseUrl)) {
                        ImageLoaderHelper.displayImage(idcardReverseUrl,
                                iv_idcard_reverse);
                    }

                    if (!StringUtil.isEmpty(businessLicenceUrl)) {
                        ImageLoaderHelper.displayImage(businessLicenceUrl,
                                iv_business_licence);
                    }

                    if (!StringUtil.isEmpty(proxyUrl)) {
                        ImageLoaderHelper.displayImage(proxyUrl, iv_proxy);
                    }

                } else if (anthenStatic == 2) {
                    loginInfo.setStateB(1);
                    AppCache.writeIsLoginContent(CustomIdentificationActivity.this, loginInfo);
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                if (!StringUtil.isEmpty(remark)) {
                    showToast(remark);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            processProgress.dismiss();
        }
    };

    /**
     * Callback of HttpMultipartPostListener; parses through getJsonResult and updates the slot
     * named by photoType with the same steps as processResponse.
     */
    @Override
    public void getServerResponse(String serverResponse) {
        try {
            JSONObject results = getJsonResult(serverResponse);
            int result = results.getInteger("rs");
            if (result != 1) {
                remark = results.getString("msg");
            }
            if (result == 1) {
                JSONObject fileObj = results.getJSONObject("file");
                String fileUrl = fileObj.getString("fileUrl");
                String fileId = fileObj.getString("fileId");
                if (photoType == 101) {
                    idcardFrontId = fileId;
                    idcardFrontUrl = fileUrl;
                    iv_idcard_front.setBackgroundDrawable(null);
                    ImageLoaderHelper.displayImage(fileUrl, iv_idcard_front);
                } else if (photoType == 201) {
                    idcardReverseId = fileId;
                    idcardReverseUrl = fileUrl;
                    iv_idcard_reverse.setBackgroundDrawable(null);
                    ImageLoaderHelper.displayImage(fileUrl, iv_idcard_reverse);
                } else if (photoType == 301) {
                    businessLicenceId = fileId;
                    businessLicenceUrl = fileUrl;
                    iv_business_licence.setBackgroundDrawable(null);
                    ImageLoaderHelper.displayImage(fileUrl, iv_business_licence);
                } else if (photoType == 401) {
                    proxyId = fileId;
                    proxyUrl = fileUrl;
                    iv_proxy.setBackgroundDrawable(null);
                    ImageLoaderHelper.displayImage(fileUrl, iv_proxy);
                }
            }
            if (!StringUtil.isEmpty(remark)) {
                showToast(remark);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the URL-encoded reply as UTF-8 and parses the result as a JSON object; the declared
     * exception comes from URLDecoder.
     */
    public JSONObject getJsonResult(String serverResponse)
            throws UnsupportedEncodingException {
        return JSON.parseObject(URLDecoder.decode(
                serverResponse, "UTF-8"));
    }

    /**
     * Saves the camera target path so onCreate can restore it after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (file != null) {
            outState.putString("photoFile", file.getPath());
        }
    }

    /**
     * Turns a camera or gallery result into an upload. A cancelled result clears file so nothing
     * is sent. For camera codes file is the capture target set in onItemClick; for gallery codes
     * the picked image is decoded from its path and file is pointed at saveDir/temp.jpeg.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            file = null;
        }
        // For a camera result this decodes the captured file scaled to the screen size; a gallery
        // result replaces photo below.
        if (file != null) {
            photo = ImageLoaderHelper.getImage(file.getPath(), windowWidth,
                    windowHigh);
        }
        if ((requestCode == 102
                || requestCode == 202
                || requestCode == 302
                || requestCode == 402
                || requestCode == 502
                || requestCode == 602
                || requestCode == 702
                || requestCode == 802) && resultCode == RESULT_OK) {// 通过相册选择照片并返回
            if (data != null) {
                Uri originalUri = data.getData();
                String selectedImagePath = FileUtil.getImagePath(this,
                        originalUri);
                photo = ImageLoaderHelper.getImage(selectedImagePath, windowWidth,
                        windowHigh);
                file = new File(saveDir, "temp.jpeg");
            }
            // super.onActivityResult is reached only for accepted gallery codes.
            super.onActivityResult(requestCode, resultCode, data);
        }

        if (file != null) {
            // Writes photo into file through ImageLoaderHelper before the upload reads file.
            ImageLoaderHelper.saveToSamllImg(photo, file.getPath());
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setMessage("");
            pd.setCancelable(false);
            pd.show();
            // The horizontal dialog tracks upload progress and cannot be cancelled; success passes
            // the reply to processResponse.
            EdgApi.uploadFile(loginInfo, file, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    pd.dismiss();
                    processResponse(response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    pd.dismiss();
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    // Percentage of bytes sent, e.g. 512 of 2048 bytes gives 0.25 × 100 = 25. If
                    // totalSize is 0 the double division gives NaN (cast to 0) when nothing was
                    // sent, or Infinity (cast to Integer.MAX_VALUE) otherwise.
                    int count = (int) ((bytesWritten * 1.0 / totalSize) * 100);
                    //设置进度
                    pd.setProgress(count);
                }
            });
            // Both codes of a slot map to the same photoType, e.g. 202 (gallery, reverse) becomes
            // 201; processResponse reads it when the upload reply arrives.
            if (requestCode == 101
                    || requestCode == 102) {
                photoType = 101;
            } else if (requestCode == 201
                    || requestCode == 202) {
                photoType = 201;
            } else if (requestCode == 301
                    || requestCode == 302) {
                photoType = 301;
            } else if (requestCode == 401
                    || requestCode == 402) {
                photoType = 401;
            }
        }
        // Cleared so a later result without a fresh capture target does not resend this file.
        file = null;
    }

    /**
     * Builds the menu for the tapped slot; its items differ by stateB, and onItemClick treats
     * position 0 as view, 1 as gallery and 2 as camera.
     */
    public void showActionSheet() {
        ActionSheet menuView = new ActionSheet(this);
        menuView.setCancelButtonTitle("");
        if (loginInfo.getStateB() != 0 && loginInfo.getStateB() != 2) {
            menuView.addItems("");
        } else {
            menuView.addItems("");
        }
        menuView.setItemClickListener(this);
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    @Override
    public void onItemClick(int itemPosition) {
        switch (itemPosition) {
            case 0: {
                viewImg();
                break;
            }
            case 1: { // 从相册选择
                Intent getAlbum = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                getAlbum.setType("image/*");
                // The gallery result returns with reqCode2, e.g. 302 for the business licence.
                startActivityForResult(getAlbum, reqCode2);
                break;
            }
            case 2: { // 拍照
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // Any earlier temp.jpeg is deleted and recreated empty so the camera writes
                    // into a fresh file; if creation fails a toast is shown and the camera is not
                    // started.
                    file = new File(saveDir, "temp.jpeg");
                    file.delete();
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                            showToast("");
                            break;
                        }
                    }
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(
                            "orientation",
                            0);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = CustomFileProvider.getUriForFile(this, "com.ixsarix.android.college.fileprovider", file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            uri);
                    // The result returns with reqCode1, e.g. 101 for the ID card front.
                    startActivityForResult(intent, reqCode1);
                } else {
                    showToast("");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Recycles both bitmaps if still live and requests garbage collection before the normal
     * teardown.
     */
    @Override
    protected void onDestroy() {
        if (photo != null && !photo.isRecycled()) {
            photo.recycle();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        System.gc();
        super.onDestroy();
    }
}
