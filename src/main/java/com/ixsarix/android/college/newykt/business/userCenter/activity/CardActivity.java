/*
 * Hosts the card web page in a BridgeWebView and answers the page's file-upload requests with a
 * camera photo or a gallery image. The page URL is built in init from the saved token, and the
 * bridge handler "coursewareDetail" opens CourseWareDetailActivity. When the page asks for a file,
 * FileChooserChromeClient stores the callback in singleUploadCallback or multiUploadCallback and
 * opens an ActionSheet. The chosen button runs the permission chain and then starts the camera or
 * a picker, and onActivityResult delivers the Uri and clears the callback. A cancelled sheet, a
 * denied permission or a cancelled activity answers null instead.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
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
import com.ixsarix.android.college.newykt.business.study.activity.CourseWareDetailActivity;
import com.ixsarix.android.college.utils.FileUtil;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class CardActivity extends BaseToActivity implements ActionSheet.ActionSheetListener {
    /**
     * Request codes that let onActivityResult tell a camera result from a picker result. Only the
     * picker path may return several URIs.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 129;
    private static final int REQUEST_PICK_IMAGE = 130;

    private String url;

    private ActionSheet actionSheet;
    private String photoDir;
    private File photoFile;
    /**
     * True from showImageSourceSheet until the sheet is dismissed or a button is chosen; onKeyDown
     * reads it so that back closes the sheet first.
     */
    private boolean actionSheetShowing = false;
    LinearLayout rootLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_card);
        findViews();
        // findViews must run before init, which configures backLayout. init must run before
        // initWebView, which loads the url that init builds.
        init();
        initWebView();
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存模式
        webSettings.setJavaScriptEnabled(true);//是否支持js：true支持
        webSettings.setDomStorageEnabled(true);//是否启用DOM存储：true支持
        webSettings.setSupportZoom(true);//是否支持缩放：true支持
        webSettings.setBuiltInZoomControls(true);//是否使用缩放控件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应页面尺寸
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSavePassword(false);
        webView.loadUrl(url);
        webView.setWebChromeClient(new FileChooserChromeClient());
        //调用默认处理事件
        webView.setDefaultHandler(new DefaultHandler());
        //指定方法名
        webView.registerHandler("coursewareDetail", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The bridge data is a JSON object, and only its coursewareId is read. It is
                // passed as the "courseid" extra, with newTime and bigCourstid both set to 0.
                String id = JSON.parseObject(data).getString("coursewareId");
                //跳转到课件详情页
                Intent intent = new Intent();
                intent.setClass(CardActivity.this, CourseWareDetailActivity.class);
                intent.putExtra("courseid", id);
                intent.putExtra("newTime", 0);
                intent.putExtra("bigCourstid", 0);
                startActivity(intent);
            }
        });
    }

    private void requestCameraPermission(int source) {
        // Camera permission is requested for the camera choice. Storage permission is requested
        // only after it is granted; on denial the page's chooser is answered as on a cancel.
        final String permissions[]={Manifest.permission.CAMERA};

        // When shouldGoToSettings returns false, an explanation popup anchored on rootLayout is
        // shown alongside the system request. Code 1 is used for camera here, and
        // requestStoragePermission uses 2.
        if (!PermissionUtils.shouldGoToSettings(permissions,this,this,1)) {
            PermissionUtils.showPopup(this,this,rootLayout,1,"相机权限使用说明","当您使用APP时，会在上传头像、一寸照时访问相机（摄像头）权限");
        }
        PermissionUtils.requestPermissions(permissions, this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    requestStoragePermission(source);//检查是否有读写文件的权限
                } else {
                    onDismiss(actionSheet, true);
                }
            }
        });
    }

    BridgeWebView webView;
    LinearLayout backLayout;
    TextView titleView;

    private void findViews() {
        webView = findViewById(R.id.wv_card_webView);
        backLayout = findViewById(R.id.ll_back_to_black);
        rootLayout = findViewById(R.id.ll_root);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(Intent intentData) {
        // Stays null when no intent comes back, and the page then receives null.
        Uri[] results = null;
        if (null != intentData) {
            String dataString = intentData.getDataString();
            ClipData clipData = intentData.getClipData();
            // Several picked images arrive as ClipData with one URI per item. For example, three
            // selected images give an array of three.
            if (null != clipData) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            // A single data URI replaces whatever the ClipData loop built, so when both are
            // present the page gets only that one URI.
            if (null != dataString)
                results = new Uri[]{Uri.parse(dataString)};
        }
        // Clearing the callback after answering lets the next chooser request store a new one.
        multiUploadCallback.onReceiveValue(results);
        multiUploadCallback = null;
    }

    private void showImageSourceSheet() {
        // Button titles are in the order camera, then album, so onOtherButtonClick receives 0 for
        // the camera and 1 for the gallery.
        actionSheet = ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "相册")
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
        actionSheetShowing = true;
    }

    /**
     * 从相册中获取
     */
    private void pickImageFromGallery() {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for image content that can be opened as a
        // stream. The result comes back under REQUEST_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), REQUEST_PICK_IMAGE);
    }

    private String pendingUrl;

    private void init() {
        setStatusBar(true);
        setTitleStyle("卡包", R.color.color_36404B, true);
        backLayout.setVisibility(View.VISIBLE);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    CardActivity.this.finish();
                }

            }
        });
        photoDir = FileUtil.getAppDir() + "photo" + File.separator;
        // The current time in milliseconds goes in as the time parameter, so each opening of the
        // activity requests a different URL.
        String timestamp = new Date().getTime() + "";
        url = "https://app.company.example/index.html#/yktCard?token=" + SharedPrefsHelper.getInstance(this).getString("token")
                + "&time=" + timestamp;
    }

    private void takePhotos() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is the capture time in milliseconds. The file is kept in photoFile because
        // the camera may return no data, and onActivityResult then finds the photo through this
        // path.
        File picture = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        photoFile = picture;
        Uri photoUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this, "com.ixsarix.android.college.fileprovider", picture);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            photoUri = Uri.fromFile(picture);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    private void requestStoragePermission(int source) {
        final String permissions[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (!PermissionUtils.shouldGoToSettings(permissions, this, this, 2)) {
            PermissionUtils.showPopup(this, this, rootLayout, 2, "存储权限使用说明", "我们需要获取存储权限为你存储个人信息，否则无法为你下载课程、视频、图片等内容");
        }
        PermissionUtils.requestPermissions(permissions, this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    // source is the action-sheet index: 0 takes a photo and 1 opens the gallery.
                    if (source == 0) {
                        takePhotos();
                    } else if (source == 1) {//从相册
                        pickImageFromGallery();
                    }
                } else {
                    onDismiss(actionSheet, true);
                }
            }
        });
    }

    private void compressAndReturn(final ArrayList<String> sources) {
        // Only the first path is used below; the single caller passes one path.
        String[] ss = sources.toArray(new String[sources.size()]);

        Tiny.FileCompressOptions compressOptions = new Tiny.FileCompressOptions();

        Tiny.getInstance().source(ss).batchAsFile().withOptions(compressOptions).batchCompress(new FileBatchCallback() {
            @Override
            public void callback(boolean isSuccess, String[] outfile) {

                // When compression fails, the uncompressed original is returned so the page still
                // gets the photo.
                if (!isSuccess) {
                    Uri uri = Uri.fromFile(new File(sources.get(0)));
                    if (multiUploadCallback != null) {
                        multiUploadCallback.onReceiveValue(new Uri[]{uri});
                        multiUploadCallback = null;
                    } else if (singleUploadCallback != null) {
                        singleUploadCallback.onReceiveValue(uri);
                        singleUploadCallback = null;
                    }
                    return;
                }
                //返回结果
                Uri uri = Uri.fromFile(new File(outfile[0]));
                if (multiUploadCallback != null) {
                    multiUploadCallback.onReceiveValue(new Uri[]{uri});
                    multiUploadCallback = null;
                } else if (singleUploadCallback != null) {
                    singleUploadCallback.onReceiveValue(uri);
                    singleUploadCallback = null;
                }
            }
        });
    }

    /**
     * The three openFileChooser overloads are not overrides; they match the method names older
     * WebView versions call, and each stores a single-Uri callback. onShowFileChooser serves API
     * 21 and later with the array callback.
     */
    public class FileChooserChromeClient extends WebChromeClient {

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            singleUploadCallback = uploadMsg;
            showImageSourceSheet();
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            singleUploadCallback = valueCallback;
            showImageSourceSheet();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            singleUploadCallback = uploadMsg;
            showImageSourceSheet();
        }

        /**
         * Returning true tells WebView this activity takes over filePathCallback, so it has to be
         * answered later, with null if nothing is chosen.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            multiUploadCallback = filePathCallback;
            showImageSourceSheet();
            return true;
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        // A cancelled sheet or a denied permission answers null so the page can open another
        // chooser. A button choice leaves the callbacks pending for onActivityResult.
        if (isCancel) {
            if (multiUploadCallback != null) {
                multiUploadCallback.onReceiveValue(null);
                multiUploadCallback = null;
            }
            if (singleUploadCallback != null) {
                singleUploadCallback.onReceiveValue(null);
                singleUploadCallback = null;
            }
        }
        actionSheetShowing = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result that arrives with no callback waiting is ignored.
        if (singleUploadCallback != null || multiUploadCallback != null) {
            // A cancelled camera or picker answers null to whichever callback is waiting, so the
            // page can ask again.
            if (resultCode != Activity.RESULT_OK) {
                if (multiUploadCallback != null) {
                    multiUploadCallback.onReceiveValue(null);
                    multiUploadCallback = null;
                }
                if (singleUploadCallback != null) {
                    singleUploadCallback.onReceiveValue(null);
                    singleUploadCallback = null;
                }
            } else if (requestCode == REQUEST_CAPTURE_IMAGE) {
                // When the camera app returns no data URI, the photo is read from photoFile. Below
                // N it is compressed and returned through compressAndReturn. From N on, its
                // FileProvider URI is rebuilt and returned uncompressed.
                Uri result = intent != null && intent.getData() != null ? intent.getData() : null;
                if (result == null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        ArrayList<String> paths = new ArrayList<>();
                        paths.add(photoFile.getPath());
                        compressAndReturn(paths);
                        return;
                    }
                    result = FileProvider.getUriForFile(this, "com.ixsarix.android.college.fileprovider", photoFile);
                }
                if (multiUploadCallback != null) {
                    multiUploadCallback.onReceiveValue(new Uri[]{result});
                    multiUploadCallback = null;
                } else if (singleUploadCallback != null) {
                    singleUploadCallback.onReceiveValue(result);
                    singleUploadCallback = null;
                }
            } else if (requestCode == REQUEST_PICK_IMAGE) {

                // The single callback gets only the intent's data URI. The array callback goes
                // through handleFileChooserResult, which also reads ClipData.
                Uri result = intent != null ? intent.getData() : null;
                if (multiUploadCallback != null) {
                    handleFileChooserResult(intent);
                } else if (singleUploadCallback != null) {
                    singleUploadCallback.onReceiveValue(result);
                    singleUploadCallback = null;
                }
            }
        }
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // The button index becomes the source for requestStoragePermission; the gallery (1) needs
        // no camera permission. The sheet closes by itself, so only the flag is reset.
        if (index == 1) {
            requestStoragePermission(index);
        } else {
            requestCameraPermission(index);
        }
        actionSheetShowing = false;

    }

    /**
     * Set by the openFileChooser overloads and nulled once answered.
     */
    private ValueCallback<Uri> singleUploadCallback;
    /**
     * Set by onShowFileChooser and nulled once answered.
     */
    private ValueCallback<Uri[]> multiUploadCallback;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open sheet, then steps back in web history, and finishes only when
        // there is no page to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (actionSheetShowing) {
                actionSheet.dismiss();
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            // Back is handled entirely here; super.onKeyDown is called only for other keys.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
