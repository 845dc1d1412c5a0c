/*
 * Hosts a web page in a bridge-enabled WebView and answers its native requests. The page can set
 * the screen title, open a binding screen that receives the mobile number fetched at start, and
 * ask for an image for a file input. A file request stores the WebView's callback in
 * filePathCallback or filePathCallbacks and shows a camera/album action sheet. A choice asks for
 * camera permission and then storage permission, launches the camera or a picker, and
 * onActivityResult hands the chosen URI back. A cancel, a denied permission or a failed result
 * answers the stored callback with null, and each answer clears the field.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.baoyz.actionsheet.ActionSheet;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.userCenter.entity.HeadInfo;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.utils.ActivityStack;
import com.ixsarix.android.college.utils.FileUtil;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.umeng.socialize.UMShareAPI;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

import account.CustomerApi;
import account.CustomerApiFactory;

import java.io.File;
import java.util.ArrayList;

public class CreditActivity extends BaseToActivity implements ActionSheet.ActionSheetListener {

    LinearLayout backButton;
    TextView refreshButton;
    private BridgeWebView webView;
    private CustomerApi userApi;
    /**
     * mobile is filled in only when loadHeadInfo's request succeeds, so a bridge call that arrives
     * earlier passes null as the extra.
     */
    private String mobile, creditUrl;

    /**
     * Request codes that let onActivityResult tell a camera result from a picker result.
     */
    private final static int REQUEST_PICK_IMAGE=130;
    private final static int REQUEST_TAKE_PHOTO=129;
    private LinearLayout rootLayout;
    private ActionSheet actionSheet; //拍照/相册选择弹窗
    /**
     * Pending answer for the single-URI overloads of openFileChooser; it stays set until one of
     * the delivery paths answers it and then clears it.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Pending answer for onShowFileChooser; it is handled separately because it expects an array
     * of URIs.
     */
    private ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Set by takePhotos just before the camera starts, and read again in onActivityResult when the
     * camera returns no data URI.
     */
    private File cameraFile; //照片文件
    private String photoDir; //照片路径

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_credit);
        ActivityStack.addActivity(this);
        // The order matters: init builds creditUrl, initViews finds webView, and initWebView needs
        // both before it loads the page.
        init();
        initViews();
        initWebView();
        loadHeadInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true clears the WebView's disk cache files as well as its memory cache.
        webView.clearCache(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result reaches the share SDK first, including results that have nothing to do with
        // the file chooser.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // With no pending file request, the result belongs to some other launch, such as the
        // binding screen's request code 1, and nothing more is done.
        if (filePathCallback == null && filePathCallbacks == null) {
            return;
        }
        // A non-OK result still answers the pending callback, with null, so the page is not left
        // waiting for a file.
        if (resultCode != RESULT_OK) { //选择文件：未选择，打开相机：拍摄失败
            answerPendingWithNull();
            return;
        }
        if (requestCode == REQUEST_TAKE_PHOTO) { //打开相机
            Uri uri = data != null
                    ? data.getData() : null;
            // A camera that wrote to EXTRA_OUTPUT may return no data URI, so the URI is rebuilt
            // from cameraFile. Below Android N the photo is compressed first, and compressImages
            // then delivers the result.
            if (uri == null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(cameraFile.getPath());
                    compressImages(images); //对拍摄的照片进行压缩
                    return;
                }
                // On N and later, the same FileProvider authority that takePhotos used turns
                // cameraFile into a content URI.
                uri = FileProvider.getUriForFile(CreditActivity.this, "com.ixsarix.android.college.fileprovider", cameraFile);
            }
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(new Uri[]{uri});
                filePathCallbacks = null;
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(uri);
                filePathCallback = null;
            }
        } else if (requestCode == REQUEST_PICK_IMAGE) { //选择文件
            // This single URI serves only the legacy callback; the array callback goes through
            // handleChooserResult, which also reads multi-selection clip data.
            Uri uri = data != null ? data.getData() : null;
            if (filePathCallbacks != null) {
                handleChooserResult(data);
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(uri);
                filePathCallback = null;
            }
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        // A button choice also dismisses the sheet, but with isCancel false, so the callback stays
        // pending for onOtherButtonClick.
        if (isCancel) {
            answerPendingWithNull();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page's history first and closes the screen only when there is none, the
        // same as the back button in initViews.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int position) {
        // Position 0 is the first extra title (camera) and 1 is the second (album).
        // requestStorageThenPick later acts on the same value.
        requestCameraPermission(position);
    }

    private void init() {
        // The page address carries the saved token, so the page can identify the user without a
        // separate login.
        creditUrl = "https://credit.app.example/creditCode.html#/?token=" + SharedPrefsHelper.getInstance(this).getString("token");
        userApi = CustomerApiFactory.create();
        photoDir = FileUtil.getRootPath() + "photo" + File.separator;
        setStatusBar(true);
        StatusBarUtils.setStatusBarMode(this, true);
        initBlackBackButton();
    }

    //获取用户头像/昵称信息
    private void loadHeadInfo() {
        // The result is used only to record the mobile number that the binding handler passes on;
        // a failure is left to the base callback.
        NetRequestUtils.subscribeContextWithProgress(userApi.getMyHeadInfo(),this, new HttpCallBack<ResponseResult<HeadInfo>>() {
            @Override
            public void onSuccess(ResponseResult<HeadInfo> result) {
                if (result.data != null) {
                    mobile = result.data.getMobile();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }
        });
    }

    private void initViews() {
        webView = findViewById(R.id.bwv_activity_credit);
        backButton = findViewById(R.id.ll_back_to_black);
        rootLayout = findViewById(R.id.ll_root);
        refreshButton = findViewById(R.id.tv_head_right);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setText("刷新");
        refreshButton.setTextColor(getResources().getColor(R.color.color_222222));
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.reload();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    private void initWebView() {

        // JavaScript and DOM storage are required by the bridge library and by the page; saving
        // passwords is turned off.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        // The default handler receives bridge messages sent without a registered handler name.
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new CreditWebChromeClient());
        webView.loadUrl(creditUrl);

        webView.registerHandler("bindingAlipay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent();
                intent.setClass(CreditActivity.this, BindAlipayActivity.class);
                intent.putExtra("bindType", "bind");
                intent.putExtra("mobile", mobile);
                // The request code is 1, which does not match either image code, so
                // onActivityResult only passes this result to the share SDK.
                startActivityForResult(intent, 1);
            }
        });

        webView.registerHandler("getTitleName", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The page sends a JSON object, and its titleName field becomes the native title
                // text.
                String titleName = JSON.parseObject(data).getString("titleName");
                setTitleStyle(titleName, R.color.color_222222, true);
            }
        });

    }

    private void requestStorageThenPick(final int type) {
        final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The explanation popup is shown when shouldGoToSettings returns false, just before the
        // system request. Storage is asked for only after camera permission was granted.
        if (!PermissionUtils.shouldGoToSettings(permissions, this, this, 2)) {
            PermissionUtils.showPopup(this, CreditActivity.this, rootLayout, 2, "存储权限使用说明", "我们需要获取存储权限为你存储个人信息，否则无法为你下载课程、视频、图片等内容");
        }
        PermissionUtils.requestPermissions(permissions, CreditActivity.this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean hasPermission) {
                if (hasPermission) {
                    // Type 0 opens the camera and 1 opens the album. Only these two values can
                    // arrive, because the sheet has two extra buttons.
                    if (type == 0) {
                        takePhotos();
                    } else if (type == 1) {
                        openAlbum();
                    }
                } else {
                    answerPendingWithNull();
                }
            }
        });
    }

    /**
     * Camera permission is requested before either choice, so picking from the album also needs
     * it.
     */
    private void requestCameraPermission(final int type) {
        final String[] permissions = new String[]{Manifest.permission.CAMERA};
        if (!PermissionUtils.shouldGoToSettings(permissions, this, this, 1)) {
            PermissionUtils.showPopup(this, CreditActivity.this, rootLayout, 1, "相机权限使用说明", "当您使用APP时，会在上传头像、一寸照时访问相机（摄像头）权限");
        }
        PermissionUtils.requestPermissions(permissions, CreditActivity.this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean hasPermission) {
                if (hasPermission) {
                    requestStorageThenPick(type);
                } else {
                    answerPendingWithNull();
                }
            }
        });
    }

    /**
     * Only the first path is read, because the one caller passes a single photo. Default options
     * are used. The page gets the compressed file, or the uncompressed original if compression
     * fails.
     */
    private void compressImages(final ArrayList<String> paths) {
        final String[] files = paths.toArray(new String[paths.size()]);
        Tiny.FileCompressOptions compressOptions = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(files).batchAsFile().withOptions(compressOptions).batchCompress(new FileBatchCallback() {
            @Override
            public void callback(boolean isSuccess, String[] outfiles) {
                Uri uri;
                if (!isSuccess) {
                    // Compression failed, so the original photo is delivered rather than leaving
                    // the callback unanswered.
                    uri = Uri.fromFile(new File(paths.get(0)));
                    if (filePathCallbacks != null) {
                        filePathCallbacks.onReceiveValue(new Uri[]{uri});
                        filePathCallbacks = null;
                    } else if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(uri);
                        filePathCallback = null;
                    }
                    return;
                }
                uri = Uri.fromFile(new File(outfiles[0]));
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(new Uri[]{uri});
                    filePathCallbacks = null;
                } else if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(uri);
                    filePathCallback = null;
                }

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleChooserResult(Intent data) {
        // Stays null when data is null, and that null is delivered to the page as "nothing
        // chosen". For example, three items in the clip data and no data string give a
        // three-element array.
        Uri[] results = null;
        if (data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            }
            // a single data URI takes precedence over the clip data
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // This is only called when filePathCallbacks is set, which only onShowFileChooser does, so
        // this call has a target.
        filePathCallbacks.onReceiveValue(results);
        filePathCallbacks = null;
    }

    /**
     * Both callbacks are checked, not only the first one found, so whichever request is pending
     * gets its null answer and is cleared.
     */
    private void answerPendingWithNull() {
        if (filePathCallbacks != null) {
            filePathCallbacks.onReceiveValue(null);
            filePathCallbacks = null;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    private void showActionSheet() {
        // This activity listens to the sheet, so a button choice reaches onOtherButtonClick, and a
        // cancel or a touch outside reaches onDismiss.
        actionSheet = ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "相册")
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    private void openAlbum() {
        // GET_CONTENT with CATEGORY_OPENABLE limits the picker to image content that can be opened
        // as a stream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        CreditActivity.this.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), REQUEST_PICK_IMAGE);
    }

    private void takePhotos() {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is the current time in milliseconds in the app's own pictures folder, so
        // each shot gets a new file.
        cameraFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        Uri imageUri;
        // From Android N on, passing a file URI to another app throws, so a FileProvider content
        // URI with a read grant is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(CreditActivity.this, "com.ixsarix.android.college.fileprovider", cameraFile);
            imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(cameraFile);
        }
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        imageCaptureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        startActivityForResult(imageCaptureIntent, REQUEST_TAKE_PHOTO);

    }

    /**
     * Older WebView versions call the openFileChooser overloads (they are not overrides), while
     * newer ones call onShowFileChooser. Each one stores its callback and shows the same action
     * sheet.
     */
    public class CreditWebChromeClient extends WebChromeClient {
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            filePathCallback = uploadMsg;
            showActionSheet();
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            filePathCallback = uploadMsg;
            showActionSheet();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // The parameter hides the field of the same name, so it is stored in
            // filePathCallbacks. Returning true means this client must answer that callback.
            filePathCallbacks = filePathCallback;
            showActionSheet();
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            filePathCallback = uploadMsg;
            showActionSheet();
        }
    }
}
