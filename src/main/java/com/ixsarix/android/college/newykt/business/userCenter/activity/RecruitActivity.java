/*
 * Shows recruitment web pages in a JsBridge WebView and gives them native header buttons,
 * location, sharing and image upload. onCreate binds the views and, after a 500 ms delay, asks for
 * location permission; a refusal, or a finished location lookup in onReceiveLocation, leads to
 * initWebView, which loads the page and registers the bridge handlers. A "recruitInfo" message
 * from the page sets up the menu, share and collect buttons for that page type. When the page asks
 * for a file, the WebView callback is stored and an action sheet offers camera or gallery. Each
 * choice passes through a permission request, and onActivityResult or the compression callback
 * answers the stored callback.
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
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baoyz.actionsheet.ActionSheet;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.camera.camera.CameraActivity;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.home.entity.ImageShareVo;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.userCenter.popupwindow.RecruitGuidePopupwindow;
import com.ixsarix.android.college.newykt.business.userCenter.popupwindow.RecruitPopupwindow;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.DensityUtils;
import com.ixsarix.android.college.utils.FileUtil;
import com.ixsarix.android.college.utils.ImageUtils2;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.ShareUtils;
import com.ixsarix.android.college.utils.StringUtils;
import com.ixsarix.android.college.utils.UrlChecker;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

import account.CustomerApi;
import account.CustomerApiFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements four listener interfaces: recruitItemClick handles rows of the more menu,
 * onReceiveLocation handles location results, recruitGuideClick handles the collect guide popup,
 * and onDismiss and onOtherButtonClick handle the image action sheet.
 */
public class RecruitActivity extends BaseToActivity implements
        RecruitPopupwindow.RecruitItemListener, BDLocationListener,
        RecruitGuidePopupwindow.RecruitGuideListener, ActionSheet.ActionSheetListener {
    /**
     * The bridge view exchanges messages with the page through the handlers that initWebView
     * registers.
     */
    BridgeWebView webView;
    LinearLayout backView;
    TextView titleView;
    /**
     * The two header buttons; their images, visibility and click actions are set per page by the
     * "recruitInfo" handler and hidden on every back step or menu navigation.
     */
    ImageView menuImage, rightImage;
    RelativeLayout rootRelativeLayout;  //父布局
    /**
     * Anchor view for the permission explanation popups shown before each permission request.
     */
    LinearLayout rootLayout;

    /**
     * Stores the single-Uri callback from the older openFileChooser overloads; filePathCallbacks
     * below holds the array callback from onShowFileChooser. Each callback is answered once and
     * then set to null, so a later result with neither set is ignored by onActivityResult.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Request codes for the system camera and the gallery. The in-app CameraActivity is started
     * with request code 1 and is recognised by its result code RESULT_PHOTO instead.
     */
    private static final int CAMERA_REQUEST_CODE = 129;
    private static final int GALLERY_REQUEST_CODE = 130;
    private String photoDir;
    /**
     * Target file handed to the system camera; onActivityResult reads it back when the camera
     * result carries no data URI.
     */
    private File photoFile;
    private ActionSheet actionSheet;
    private boolean actionSheetShowing = false;
    /**
     * Built from the "shareInfo" object of a type 2 or type 3 message; it stays null until then,
     * and the share board opens only when it is set.
     */
    private ImageShareVo shareInfo;
    private RecruitPopupwindow morePopup;
    private RecruitGuidePopupwindow collectPopup;
    /**
     * Page type from the last "recruitInfo" message: 1 shows the more menu, 2 a position and 3 a
     * company, each with share and collect buttons; any other value hides both buttons.
     */
    private int recruitType;
    /**
     * 1 means collected. Each successful toggle request flips the value locally, and the next
     * "recruitInfo" message replaces it.
     */
    private int isCollect;
    /**
     * Screen size in pixels, used to scale photos returned by the in-app camera.
     */
    private float screenWidth,screenHeight;   //屏幕的宽高
    private CustomerApi recruitApi;
    private String positionId;  //职位Id
    private String orgId;    //公司Id


    /**
     * 权限判断并申请摄像头权限 ,自动弹popup提示
     *
     */
    private void requestCameraPermission(int which) {
        String[] permissions=new String[]{ Manifest.permission.CAMERA };  //相机权限
        boolean deniedPermission=PermissionUtils.shouldGoToSettings(permissions,this,this,1);
        if (!deniedPermission){
            PermissionUtils.showPopup(this,this,rootLayout,1,
                    "相机权限使用说明","当您使用APP时，会在上传头像、一寸照时访问相机（摄像头）权限");
        }
        PermissionUtils.requestPermissions(permissions,this,new PermissionUtils.PermissionCallback(){
            @Override
            public void onResult(boolean isPermissionGet){
                if (isPermissionGet){
                    chooseImageSource(which);
                } else {
                    onDismiss(actionSheet, true);
                }
            }
        });

    }

    /**
     * 权限判断并申请存储权限 ,自动弹popup提示
     * @param which 传下来的参数
     */
    private void chooseImageSource(final int which) {
        String[]permissions = new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE };  //存储权限

        boolean deniedPermission=PermissionUtils.shouldGoToSettings(permissions,this,this,2);
        if (!deniedPermission){
            PermissionUtils.showPopup(this,this,rootLayout,2,
                    "存储权限使用说明","我们需要获取存储权限为你存储个人信息，否则无法为你下载课程、视频、图片等内容");
        }

        PermissionUtils.requestPermissions(permissions,this,new PermissionUtils.PermissionCallback(){
            @Override
            public void onResult(boolean isPermissionGet){
                if (isPermissionGet){
                    if (which==0){
                        takePhotos();
                    }else if(which==1){
                        openGallery();
                    }
                } else {
                    onDismiss(actionSheet, true);
                }
            }
        });
    }

    /**
     * 权限判断并申请存储权限,用于分享 ,自动弹popup提示
     */
    private void addWXPlatform() {
        String[]permissions = new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE };  //存储权限

        boolean deniedPermission=PermissionUtils.shouldGoToSettings(permissions,this,this,2);
        if (!deniedPermission){
            PermissionUtils.showPopup(this,this,rootLayout,2,
                    "存储权限使用说明","我们需要获取存储权限为你存储个人信息，否则无法为你下载课程、视频、图片等内容");
        }

        PermissionUtils.requestPermissions(permissions,this,new PermissionUtils.PermissionCallback(){
            @Override
            public void onResult(boolean isPermissionGet){
                if (isPermissionGet){
                    if (shareInfo!=null) {
                        new ShareAction(RecruitActivity.this)
                                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                                        SHARE_MEDIA.QQ)
                                .setShareboardclickCallback(shareBoardListener)
                                .open();
                    }
                }else {
                    ToastUtils.getInstance().showTextToast("请打开存储权限");
                }
            }
        });
    }

    /**
     * 权限判断并申请定位权限 ,自动弹popup提示
     */
    private void requestLocationPermission() {
        String[]permissions = new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION };  //定位权限

        boolean deniedPermission=PermissionUtils.shouldGoToSettings(permissions,this,this,3);
        if (!deniedPermission){
            PermissionUtils.showPopup(this,this,rootLayout,3,
                    "定位权限使用说明","用于获取招聘信息");
        }

        PermissionUtils.requestPermissions(permissions,this,new PermissionUtils.PermissionCallback(){
            @Override
            public void onResult(boolean isPermissionGet){
                if (isPermissionGet){
                    startLocation();
                }else {
                    initWebView();
                    //要求直接打开简历页面时
                    if (1==getIntent().getIntExtra("resume",0)){
                        webView.loadUrl("https://web.training-portal.example/#/recruitment/resume?appName=ykt&token=" + SharedPrefsHelper.getInstance(RecruitActivity.this).getString("token"));
                        menuImage.setVisibility(View.GONE);
                        rightImage.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 分享回调
     */
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            saveShareRecord();

            if (shareInfo!=null) {
                String image;
                String webUrl;

                // When UrlChecker rejects the icon value, the fixed static host is put in front of
                // it; for example "/img/a.png" becomes that host followed by "/img/a.png". A value
                // that passes the check is used as it is.
                if (UrlChecker.isInvalidUrl(shareInfo.getShareIcon())){
                    image = "http://static.training-portal.example" + shareInfo.getShareIcon();
                }else {
                    image = shareInfo.getShareIcon();
                }

                // The personal id is added with "&" when the link already has a query and with "?"
                // otherwise: "job?id=5" becomes "job?id=5&personalId=" plus elecId, and "job"
                // becomes "job?personalId=" plus elecId.
                if (shareInfo.getShareUrl().indexOf("?") != -1){
                    webUrl = shareInfo.getShareUrl()+"&personalId="+elecId;
                }else {
                    webUrl = shareInfo.getShareUrl()+"?personalId="+elecId;
                }

                ShareUtils.shareWebpage(RecruitActivity.this, image, shareInfo.getShareTitle(),
                        shareInfo.getShareDesc(),share_media, webUrl);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_recruit);
        // Views must be bound before init, because init attaches the back listener to backView.
        bindViews();
        init();
        // The page is loaded only through this chain. When location is granted, it loads after
        // onReceiveLocation finds a city, or after its last try finds none. When location is
        // refused, it loads at once with city "" and coordinates 0.0, giving
        // "city=&…&latitude=0.0&longitude=0.0".
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestLocationPermission();
            }
        }, 500);

        // The popups are created now, before the delayed page load can deliver a type 1 message
        // that shows morePopup or collectPopup.
        initPopupwindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationClient is null when location permission was refused, because only startLocation
        // creates it.
        if (locationClient != null) {
            locationClient.stop();
        }
        // clearCache(true) clears the WebView's disk cache as well as its memory cache.
        webView.clearCache(true);
    }

    private void bindViews() {
        webView = (BridgeWebView) findViewById(R.id.wv_activity_recruit_webView);
        backView = (LinearLayout) findViewById(R.id.ll_back_to_black);
        titleView = (TextView) findViewById(R.id.tv_topHeadText_to);
        menuImage = findViewById(R.id.iv_head_three_point);
        rightImage = findViewById(R.id.iv_head_pic_right);
        rootRelativeLayout = findViewById(R.id.rl_parent);
        rootLayout = findViewById(R.id.ll_root);
    }

    private void init() {

        recruitApi= CustomerApiFactory.create();

        setStatusBar(false);
        StatusBarUtils.setLightStatusBar(this,true);
        initBlackBackButton();
        setTitleStyle("",R.color.color_222222,true);
        // Behaves like onKeyDown for the back key. The header buttons are hidden because they
        // belong to the page being left; they return only when the page sends another
        // "recruitInfo" message.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    menuImage.setVisibility(View.GONE);
                    rightImage.setVisibility(View.GONE);
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        photoDir = FileUtil.getRootPath() + "photo" + File.separator;

        // The pixel size of the default display is kept for rotateScaleAndSave in
        // onActivityResult.
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm =new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth=dm.widthPixels;
        screenHeight=dm.heightPixels;
    }

    /**
     * The coordinates stay 0.0 unless onReceiveLocation finds a city, and city stays empty until
     * then; initWebView reads all three when it builds the URL.
     */
    private double latitude,longitude;
    private String city="";
    private LocationClient locationClient;
    /**
     * Counts restarts after an empty city so that onReceiveLocation can stop after three.
     */
    private int locationRestarts;

    /**
     * 给webview初始化
     */
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        //设置与js交互的权限
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new FileChooserChromeClient());
        // The token is read from shared preferences under "token" at load time, and the
        // coordinates are appended as double text; for example, a latitude of 30.5 gives
        // "latitude=30.5".
        webView.loadUrl("https://web.training-portal.example/index.html#/recruitment?appName=ykt&city=" + city + "&token=" + SharedPrefsHelper.getInstance(RecruitActivity.this).getString("token")
                +"&latitude=" + latitude + "&longitude=" + longitude);

        //设置标题栏
        webView.registerHandler("getTitleName", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                com.alibaba.fastjson.JSONObject jsonObject= JSON.parseObject(data);
                String title=jsonObject.getString("titleName");
                titleView.setText(title);
            }
        });

        //根据不同状态页面 初始化不同的弹移窗口
        webView.registerHandler("recruitInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                com.alibaba.fastjson.JSONObject jsonObject= JSON.parseObject(data);
                // The "type" field selects one of the branches below and is kept in recruitType.
                recruitType=jsonObject.getInteger("type");


                if (1==recruitType){

                    menuImage.setVisibility(View.VISIBLE);
                    menuImage.setImageResource(R.drawable.new_icon_recruit_more);
                    menuImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            darkenBackground(0.6f);
                            morePopup.showAsDropDown(menuImage);
                        }
                    });
                    rightImage.setVisibility(View.GONE);

                    // The guide popup is shown once for each elecId: elecId itself is the
                    // preferences key, and its value becomes "1" after the first showing. The menu
                    // button stays hidden while the guide is up, and recruitGuideClick shows it
                    // again.
                    if (!"1".equals(SharedPrefsHelper.getInstance(RecruitActivity.this).getString(elecId))) {
                        // The popup is placed below the root layout and moved 43 dp upward.
                        collectPopup.showAsDropDown(rootRelativeLayout,0, DensityUtils.dip2px(RecruitActivity.this, -43f));
                        darkenBackground(0.6f);
                        menuImage.setVisibility(View.GONE);

                        //设置下次不再显示
                        SharedPrefsHelper.getInstance(RecruitActivity.this).putString(elecId,"1");
                    }

                }else if (2==recruitType){
                    //职位详情

                    menuImage.setVisibility(View.VISIBLE);
                    menuImage.setImageResource(R.drawable.new_icon_recruit_share);

                    // Every share field comes from the nested "shareInfo" object, and each message
                    // builds a new ImageShareVo.
                    com.alibaba.fastjson.JSONObject object=jsonObject.getJSONObject("shareInfo");
                    shareInfo=new ImageShareVo();
                    shareInfo.setShareDesc(object.getString("shareDesc"));
                    shareInfo.setShareIcon(object.getString("shareIcon"));
                    shareInfo.setShareTitle(object.getString("shareTitle"));
                    shareInfo.setShareUrl(object.getString("shareUrl"));

                    //分享
                    menuImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            addWXPlatform();

                        }
                    });

                    // The collect state and position id are stored in fields, so the collect
                    // button and togglePositionCollect use the values from the latest message.
                    isCollect=jsonObject.getInteger("isCollect");
                    positionId=jsonObject.getString("positionId");

                    rightImage.setVisibility(View.VISIBLE);
                    // An isCollect of 1 shows the checked icon; any other value shows the
                    // unchecked one.
                    rightImage.setImageResource(1==isCollect ? R.drawable.new_icon_recruit_collect_check:R.drawable.new_icon_recruit_collect);
                    rightImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            togglePositionCollect(positionId);

                        }
                    });

                }else if (3==recruitType){
                    //公司详情

                    menuImage.setVisibility(View.VISIBLE);
                    menuImage.setImageResource(R.drawable.new_icon_recruit_share);

                    com.alibaba.fastjson.JSONObject object=jsonObject.getJSONObject("shareInfo");
                    shareInfo=new ImageShareVo();
                    shareInfo.setShareDesc(object.getString("shareDesc"));
                    shareInfo.setShareIcon(object.getString("shareIcon"));
                    shareInfo.setShareTitle(object.getString("shareTitle"));
                    shareInfo.setShareUrl(object.getString("shareUrl"));

                    //分享
                    menuImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            addWXPlatform();

                        }
                    });

                    isCollect=jsonObject.getInteger("isCollect");
                    // A company page keeps orgId, and its collect button calls toggleOrgCollect
                    // instead of the position toggle.
                    orgId=jsonObject.getString("orgId");

                    rightImage.setVisibility(View.VISIBLE);
                    rightImage.setImageResource(1==isCollect ? R.drawable.new_icon_recruit_collect_check:R.drawable.new_icon_recruit_collect);
                    rightImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toggleOrgCollect(orgId);
                        }
                    });

                }else {
                    // Any other page type hides both buttons.
                    menuImage.setVisibility(View.GONE);
                    rightImage.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 定位
     */
    private void startLocation(){
        try {
            locationClient = new LocationClient(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        locationClient.registerLocationListener(this); //此处this应该Activity instance

        //通过LocationClientOption设置LocationClient相关参数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setAddrType("all");  //设置地址信息
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * 定位回调
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // An empty city restarts the client and tries again, up to three times; then the page is
        // loaded as a refusal does, with city "" and coordinates 0.0. The city is kept in a field
        // because initWebView builds its URL from it.
        String currentCity = StringUtils.isEmpty(bdLocation.getAddress().city) ? "" : bdLocation.getAddress().city;
        // The field is updated even when the city is empty, so a failed lookup loads the page with
        // an empty city.
        city=currentCity;
        // The counter is incremented only when the city is empty, because && short-circuits. With
        // four empty results in a row, the counter becomes 1, 2 and 3 with a restart each time;
        // the fourth result sees 4 and falls through to load the page.
        if (StringUtils.isEmpty(currentCity) && ++locationRestarts <= 3) {
            locationClient.restart();
        } else {
            //定位到城市
            if (!StringUtils.isEmpty(currentCity)) {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
            }
            // The client is stopped before the page loads, so it sends no more results after this
            // branch.
            locationClient.stop();

            initWebView();

            //要求直接打开简历页面时
            if (1==getIntent().getIntExtra("resume",0)){
                webView.loadUrl("https://web.training-portal.example/#/recruitment/resume?appName=ykt&token=" + SharedPrefsHelper.getInstance(RecruitActivity.this).getString("token"));
                menuImage.setVisibility(View.GONE);
                rightImage.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rule as the header back button: go back in the WebView
        // history while possible, otherwise finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                menuImage.setVisibility(View.GONE);
                rightImage.setVisibility(View.GONE);
                webView.goBack();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class FileChooserChromeClient extends WebChromeClient {
        //旧版 WebView 的文件选择回调
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            filePathCallback = uploadMsg;
            showImageActionSheet();
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            filePathCallback = uploadMsg;
            showImageActionSheet();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                    String capture) {
            filePathCallback = uploadMsg;
            showImageActionSheet();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbacks, FileChooserParams fileChooserParams) {
            RecruitActivity.this.filePathCallbacks = filePathCallbacks;
            showImageActionSheet();
            return true;
        }
    }

    /**
     * 职位收藏
     */
    private void togglePositionCollect(String positionId){
        NetRequestUtils.subscribeContextWithProgress(recruitApi.enshrinePosition(positionId), RecruitActivity.this, new HttpCallBack<ResponseResult>() {

            @Override
            public void onSuccess(ResponseResult result) {
                // For example, a collected position (1) becomes 0 and shows the unchecked icon.
                if (1==isCollect){
                    isCollect=0;
                }else {
                    isCollect=1;
                }

                rightImage.setImageResource(1==isCollect ? R.drawable.new_icon_recruit_collect_check:R.drawable.new_icon_recruit_collect);
            }
        });
    }

    /**
     * 公司收藏
     */
    private void toggleOrgCollect(String orgId){
        // Uses the same isCollect field as the position toggle, which works because only one page
        // type is active at a time.
        NetRequestUtils.subscribeContextWithProgress(recruitApi.enshrineOrg(orgId), RecruitActivity.this, new HttpCallBack<ResponseResult>() {

            @Override
            public void onSuccess(ResponseResult result) {
                if (1==isCollect){
                    isCollect=0;
                }else {
                    isCollect=1;
                }

                rightImage.setImageResource(1==isCollect ? R.drawable.new_icon_recruit_collect_check:R.drawable.new_icon_recruit_collect);
            }
        });
    }

    /**
     * 初始化弹移菜单
     */
    private void initPopupwindow(){

        // Each popup restores full background brightness when dismissed, which pairs with the
        // darkenBackground(0.6f) call made when it is shown.
        morePopup=new RecruitPopupwindow(getApplicationContext(),this);

        morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });

        collectPopup=new RecruitGuidePopupwindow(this,this);
        collectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
    }

    /**
     * Menu rows 1 to 4 load the resume, collected positions, delivered positions and collected
     * companies pages. Any other row loads nothing but still hides the header buttons below.
     */
    @Override
    public void recruitItemClick(int position) {
        //选择弹窗
        if (1==position){
            //投递的简历
            webView.loadUrl("https://web.training-portal.example/#/recruitment/resume?appName=ykt&token=" + SharedPrefsHelper.getInstance(RecruitActivity.this).getString("token"));
        }else if (2==position){
            //收藏的职位
            webView.loadUrl("https://web.training-portal.example/#/recruitment/enshrine?appName=ykt&token=" + SharedPrefsHelper.getInstance(RecruitActivity.this).getString("token"));
        }else if (3==position){
            //投递的职位
            webView.loadUrl("https://web.training-portal.example/#/recruitment/delivery?appName=ykt&token=" + SharedPrefsHelper.getInstance(RecruitActivity.this).getString("token"));
        }else if (4==position){
            //收藏的公司
            webView.loadUrl("https://web.training-portal.example/#/recruitment/enshrineOrg?appName=ykt&token=" + SharedPrefsHelper.getInstance(RecruitActivity.this).getString("token"));
        }

        // The buttons stay hidden until the newly loaded page sends its own "recruitInfo" message.
        menuImage.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);
    }

    /**
     * Shows the menu button again, which the "recruitInfo" handler hid while the guide popup was
     * open.
     */
    @Override
    public void recruitGuideClick() {
        //查看招聘收藏提示
        menuImage.setVisibility(View.VISIBLE);
    }


    /**
     * Collects one URI per clip item. If the intent also has a data string, that single URI
     * replaces the clip list, and a null intent delivers null. Only the array callback is answered
     * here, so the caller must check that it is set.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(Intent intent) {
        Uri[] results = null;

        if (intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }

        filePathCallbacks.onReceiveValue(results);
        filePathCallbacks = null;
    }

    /**
     * The buttons are listed in the order that onOtherButtonClick relies on, and this activity
     * receives the sheet's events.
     */
    private void showImageActionSheet() {
        actionSheet = ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "相册")
                .setCancelableOnTouchOutside(true)
                .setListener(this)
                .show();
        actionSheetShowing = true;
    }

    /**
     * Cancelling the sheet, or denying a permission a choice needs, answers any waiting callback
     * with null so the page can open the chooser again. A button press dismisses with isCancel false and leaves the callback waiting for the
     * camera or gallery result.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        if (isCancel) {
            //取消
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
                filePathCallbacks = null;
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }

        }
        actionSheetShowing = false;
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {

        // The index is the button order given in showImageActionSheet: 0 is the camera and 1 is
        // the gallery, matching the branches in chooseImageSource. The camera asks for camera
        // permission first, then storage; the gallery asks for storage alone.
        if (index == 1) {
            chooseImageSource(index);
        } else {
            requestCameraPermission(index);
        }
        actionSheetShowing = false;
    }

    /**
     * When the page title equals the fixed title string, the in-app CameraActivity is started with
     * request code 1. Otherwise the system camera is asked to write into a new file.
     */
    private void takePhotos() {

        if ("实名认证".equals(titleView.getText().toString())){
            Intent intent=new Intent(this, CameraActivity.class);
            startActivityForResult(intent,1);
        }else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file goes into the app's own pictures directory and is named from the current
            // time in milliseconds plus ".jpg".
            photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(this, "com.ixsarix.android.college.fileprovider", photoFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                fileUri = Uri.fromFile(photoFile);
            }
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        }

    }

    /**
     * When no page callback is waiting, the result is dropped, which keeps results for other
     * requests from being handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (filePathCallback == null && filePathCallbacks == null) {
            return;
        }

        //2005 为自定义相机返回的结果码
        if (!(resultCode == Activity.RESULT_OK ||
                resultCode == CameraActivity.RESULT_PHOTO)) {
            // Any result code other than RESULT_OK and the in-app camera's RESULT_PHOTO answers
            // every waiting callback with null.
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
                filePathCallbacks = null;
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            return;
        }

        Uri uri = null;
        // The in-app camera's photo is rotated and scaled first. Below N it is compressed and
        // answered asynchronously; from N onward a content URI is answered at once. The request
        // code 1 then matches neither branch below, so the callback is never answered twice.
        if (resultCode==CameraActivity.RESULT_PHOTO){
            //使用自定义相机
            String path = intent.getStringExtra("imagePath");
            path = ImageUtils2.rotateScaleAndSave(path, this, screenWidth, screenHeight);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                ArrayList<String> originSelectList = new ArrayList<>();
                originSelectList.add(path);
                compressImagesForUpload(originSelectList);
                return;
            } else {
                File tempFile = new File(path);
                uri = FileProvider.getUriForFile(this, "com.ixsarix.android.college.fileprovider", tempFile);

                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(new Uri[]{uri});
                    filePathCallbacks = null;
                } else if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(uri);
                    filePathCallback = null;
                }
            }

        }
        // A data URI from the camera is preferred. Without one the code falls back to photoFile:
        // below N through compression, from N onward as a content URI.
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (intent != null && intent.getData() != null) {
                uri = intent.getData();
            }
            if (uri == null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    ArrayList<String> originSelectList = new ArrayList<>();
                    originSelectList.add(photoFile.getPath());
                    compressImagesForUpload(originSelectList);
                    return;
                } else {
                    uri = FileProvider.getUriForFile(this, "com.ixsarix.android.college.fileprovider", photoFile);
                }
            }

            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(new Uri[]{uri});
                filePathCallbacks = null;
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(uri);
                filePathCallback = null;
            }

        } else if (requestCode == GALLERY_REQUEST_CODE) {

            if (intent != null) {
                uri = intent.getData();
            }

            if (filePathCallbacks != null) {
                handleFileChooserResult(intent);
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(uri);
                filePathCallback = null;
            }
        }
    }

    private void openGallery() {
        // Opens any app that can return an openable image, through a chooser dialog, with the
        // result arriving under GALLERY_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), GALLERY_REQUEST_CODE);
    }

    /**
     * 保存分享记录
     */
    private void saveShareRecord(){

        // The share link is sent as "linkUrl" only when shareInfo is set; otherwise the map is
        // sent empty. The response is ignored.
        Map<String,Object> map=new HashMap<>();

        if (shareInfo!=null){
            map.put("linkUrl",shareInfo.getShareUrl() );
        }

        NetRequestUtils.subscribeContextWithProgress(recruitApi.saveShareRecord(map), RecruitActivity.this, new HttpCallBack<ResponseResult>() {

            @Override
            public void onSuccess(ResponseResult result) {

            }
        });
    }

    /**
     * Compresses with Tiny's default file options. The callback answers the first output file, or
     * falls back to the first original path when compression fails. It builds a file URI, and the
     * callers use this path only below N; the array callback is preferred when both callbacks are
     * set.
     */
    private void compressImagesForUpload(final ArrayList<String> originSelectList) {
        String[] path = new String[originSelectList.size()];
        path = originSelectList.toArray(path);
        //压缩选项
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();

        Tiny.getInstance().source(path).batchAsFile().withOptions(options).batchCompress(new FileBatchCallback() {

            @Override
            public void callback(boolean isSuccess, String[] outfile) {
                Uri uri;
                if (isSuccess) {
                    uri = Uri.fromFile(new File(outfile[0]));
                } else {
                    uri = Uri.fromFile(new File(originSelectList.get(0)));
                }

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

}
