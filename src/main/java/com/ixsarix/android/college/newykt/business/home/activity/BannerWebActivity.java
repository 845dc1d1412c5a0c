/*
 * Shows a web page passed in by Intent inside a JS-bridge WebView and connects it to native
 * features: sharing, login, wallet, quiz and recruit screens, launching another app, and picking
 * an image for upload. The page's bridge calls and the title-bar share button both reach
 * addWXPlatform, which asks for storage permission and opens the share board. shareBoardListener
 * then records the share and sends either webShareVo (from the page) or shareVo (from the Intent).
 * For file inputs, FileChooserChromeClient stores one pending WebView callback, an action sheet
 * picks camera or gallery, permissions are requested, and onActivityResult (sometimes through
 * compressAndDeliver) hands the chosen Uri back.
 */
package com.ixsarix.android.college.newykt.business.home.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.actionsheet.ActionSheet;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.active.activity.QuestionActivity;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.home.entity.GuideImage;
import com.ixsarix.android.college.newykt.business.home.entity.ImageShareVo;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.study.entity.RedpackIncome;
import com.ixsarix.android.college.newykt.business.userCenter.activity.RecruitActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.WalletActivity;
import com.ixsarix.android.college.newykt.business.userCenter.entity.HeadInfo;
import com.ixsarix.android.college.newykt.business.utils.AppMarketUtils;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.ShareUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;
import com.ixsarix.android.college.utils.UrlChecker;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

import account.CustomerApi;
import account.CustomerApiFactory;

import app.guide.GuideImageApi;
import app.guide.GuideImageApiFactory;

import app.shopping.ShoppingApi;
import app.shopping.ShoppingApiFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 首页banner内容展示
 *
 */
public class BannerWebActivity extends BaseToActivity implements ActionSheet.ActionSheetListener {

	BridgeWebView webView;
	TextView titleView;
	LinearLayout backLayout;
	TextView headRightView;
	LinearLayout rootLayout;
	//分享内容
	private ImageShareVo shareVo;
	/**
	 * Share data sent by the page through "shareWithShareInfo"; when non-null it takes priority
	 * over shareVo, so the other share paths reset it to null first.
	 */
	private ImageShareVo webShareVo;
	private GuideImage guideImage;
	/**
	 * Copied from shareVo in addWXPlatform; "1" shares a web link and "2" shares the icon as an
	 * image. Any other value opens no board.
	 */
	private String shareType;
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	private static final int REQUEST_TAKE_PHOTO = 129;
	private static final int REQUEST_PICK_IMAGE = 130;
	/**
	 * Pending file-chooser callback from the legacy openFileChooser overloads. At most one of this
	 * and uploadCallbackArray is used per upload, and each is set to null once it has been
	 * answered.
	 */
	private ValueCallback<Uri> uploadCallback;
	/**
	 * Pending callback from onShowFileChooser; every delivery path prefers it over uploadCallback.
	 */
	private ValueCallback<Uri[]> uploadCallbackArray;
	/**
	 * Target file that takePhotos asks the camera app to write into; onActivityResult reads it
	 * when the result carries no Uri.
	 */
	private File cameraFile;
	private ActionSheet actionSheet;
	private boolean actionSheetShowing = false;

	//添加分享积分记录
	private RedpackIncome redpackIncome;
	private ShoppingApi redpackService;
	private GuideImageApi guideImageApi;
	private CustomerApi shareRecordService;
	private String url = "";
	//跳转APP
	String appPackage = "com.ixsarix.android.elec";
	OkHttpClient httpClient = new OkHttpClient.Builder()
			.build();
	private Bitmap shareBitmap;
	/**
	 * Created on the main thread while the activity is built, so a message sent from OkHttp's
	 * background thread in getBitMap opens the share board on the UI thread.
	 */
	private Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			new ShareAction(BannerWebActivity.this)
					.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
					.setShareboardclickCallback(shareBoardListener)
					.open();
		}
	};
	/**
	 * Share progress callbacks; all four are empty, so share results are not acted on here.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		/**
		 * @descrption 分享开始的回调
		 * @param share_media 平台名称
		 */
		@Override
		public void onStart(SHARE_MEDIA share_media) {
		}

		/**
		 * @descrption 分享成功的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
		}

		/**
		 * @descrption 分享失败的回调
		 * @param platform 平台类型
		 * @param t 错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
		}

		/**
		 * @descrption 分享取消的回调
		 * @param platform 平台名称
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};
	//分享按钮监听
	private ShareBoardlistener shareBoardListener = new ShareBoardlistener () {

		// Runs when a platform on the share board is tapped; it uses the page's webShareVo if
		// present, otherwise the Intent's shareVo according to shareType.
		@Override
		public void onclick (SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			// The share-call record is sent only when shareVo has a non-empty shareCallType; the
			// share record below is always saved.
			if (shareVo != null && !StringUtils.isEmpty(shareVo.getShareCallType())) {
				recordShareCall();
			}

			saveShareRecord();
			if (webShareVo != null) {
				String imageurl = webShareVo.getShareIcon();
				// A relative icon path is prefixed with the app server host so the share SDK gets
				// an absolute URL.
				if (UrlChecker.isRelativePath(webShareVo.getShareIcon()))
				{
					imageurl = "http://app-server.example" + webShareVo.getShareIcon();
				}
				// personalId is appended with "&" when the URL already has a query, otherwise with
				// "?", e.g. "a?x=1" gives "a?x=1&personalId=E" and "a" gives "a?personalId=E".
				if (webShareVo.getShareUrl().indexOf("?") != -1) {
					ShareUtils.shareWebpage(BannerWebActivity.this, imageurl, webShareVo.getShareTitle(), webShareVo.getShareDesc(), share_media, webShareVo.getShareUrl() + "&personalId=" + elecId);
				}
				else {
					ShareUtils.shareWebpage(BannerWebActivity.this, imageurl, webShareVo.getShareTitle(), webShareVo.getShareDesc(), share_media, webShareVo.getShareUrl() + "?personalId=" + elecId);
				}
			}
			else {
				if ("1".equals(shareType)) {
					//链接
					String imageurl = shareVo.getShareIcon();
					if (UrlChecker.isRelativePath(shareVo.getShareIcon()))
					{
						imageurl = "http://app-server.example" + shareVo.getShareIcon();
					}
					if (shareVo.getShareUrl().indexOf("?") != -1) {
						ShareUtils.shareWebpage(BannerWebActivity.this, imageurl, shareVo.getShareTitle(), shareVo.getShareDesc(), share_media, shareVo.getShareUrl() + "&personalId=" + elecId);
					}
					else {
						ShareUtils.shareWebpage(BannerWebActivity.this, imageurl, shareVo.getShareTitle(), shareVo.getShareDesc(), share_media, shareVo.getShareUrl() + "?personalId=" + elecId);
					}

				}
				else if ("2".equals(shareType)) {
					//图片
					ShareUtils.shareImage(BannerWebActivity.this, shareVo.getShareIcon(), share_media);
				}
			}
		}
	};

	/**
	 * 记录分享
	 */
	private void recordShareCall()
	{
		// Sends shareVo's shareCallType to the guide-image API and ignores the response body.
		Map<String, String> resultMap = new HashMap<>();
		resultMap.put("shareCallType", shareVo.getShareCallType());
		NetRequestUtils.subscribeContextWithProgress(guideImageApi.callGuideImage(resultMap), BannerWebActivity.this, new HttpCallBack<ResponseResult>() {
			@Override
			public void onSuccess(ResponseResult data) {
			}
		});
	}

	/**
	 * type 0 means camera and 1 means gallery; it is reached directly for the gallery, or after
	 * camera permission is granted for the camera.
	 */
	private void handleStoragePermission(int type)
	{
		final String[] myPermission={
				"android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.WRITE_EXTERNAL_STORAGE" };

		// When the settings check returns false, an explanation popup is shown first; the
		// permission request below runs in both cases.
		boolean gotoSetting = PermissionUtils.shouldGoToSettings(myPermission,this,this,2);
		//弹出提示框
		if (!gotoSetting)  {
			String content = "我们需要获取存储权限为你存储个人信息，否则无法为你下载课程、视频、图片等内容";
			PermissionUtils.showPopup(BannerWebActivity.this,this,rootLayout,2,"存储权限使用说明",content);
		}

		PermissionUtils.requestPermissions(myPermission, this, new PermissionUtils.PermissionCallback() {
			@Override
			public void onResult(boolean granted) {
				// 授权成功
				if (granted) {
					if (type == 0) {
						takePhotos();
					}
					else if (type == 1) {
						openGallery();
					}
				}
				else {
					// A denial must still answer the pending WebView callback with null, or the
					// page's file input gets no reply.
					cancelPendingUpload();
				}
			}
		});
	}

	/**
	 * Compresses the picked files but hands only the first result back to the WebView, preferring
	 * the array callback.
	 */
	private void compressAndDeliver(final ArrayList<String> paths) {
		String[] sources = new String[paths.size()];
		sources = paths.toArray(sources);
		Tiny.FileCompressOptions compressOptions = new Tiny.FileCompressOptions();
		Tiny.getInstance()
				.source(sources)
				.batchAsFile()
				.withOptions(compressOptions)
				.batchCompress(new FileBatchCallback() {
					@Override
					public void callback(boolean isSuccess, String[] outfile) {
						// If compression fails, the original uncompressed first file is delivered
						// so the upload can still go ahead.
						if (!isSuccess) {
							// 压缩失败
							Uri uri = Uri.fromFile(new File(paths.get(0)));
							// The callback is set to null after use so a later result cannot
							// answer the same request twice.
							if (uploadCallbackArray != null) {
								uploadCallbackArray.onReceiveValue(new Uri[]{uri});
								uploadCallbackArray = null;
							} else if (uploadCallback != null) {
								uploadCallback.onReceiveValue(uri);
								uploadCallback = null;
							}
							return;
						}
						// 压缩成功
						Uri uri = Uri.fromFile(new File(outfile[0]));
						if (uploadCallbackArray != null) {
							uploadCallbackArray.onReceiveValue(new Uri[]{uri});
							uploadCallbackArray = null;
						} else if (uploadCallback != null) {
							uploadCallback.onReceiveValue(uri);
							uploadCallback = null;
						}
					}
				});
	}

	/**
	 * Enables JavaScript and DOM storage for the page, installs the chrome client that handles
	 * file uploads, loads the URL built in init, and registers the named bridge handlers the page
	 * can call.
	 */
	private void initWebView() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setSavePassword(false);
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		webView.setDefaultHandler(new DefaultHandler());
		webView.setWebChromeClient(new FileChooserChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try{
					// Non-http(s) schemes are handed to the system as a browsable VIEW Intent so
					// another app can open them; http(s) links stay in this WebView.
					if (!url.startsWith("http://") && !url.startsWith("https://") ) {
						Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						startActivity(intent);
						return true;
					}
				} catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
					// startActivity throws when no app handles the scheme; returning true keeps
					// the WebView from loading the unsupported URL itself.
					return true;//没有安装该app时，返回true，表示拦截自定义链接，但不跳转，避免弹出上面的错误页面
				}
				view.loadUrl(url);
				return true;
			}
		});
		// this.url stays "" when the Intent had no "url" extra.
		webView.loadUrl(this.url);
		//分享触发
		webView.registerHandler("share", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				// Page-triggered share of the Intent's share data; it does nothing unless the
				// activity was opened with a guideImage that has share data.
				if (guideImage != null && guideImage.getImageShareVo() != null) {
					// An empty stored elecId counts as logged out, so the login screen opens with
					// back=1 instead of the share board.
					if (StringUtils.isEmpty(SharedPrefsHelper.getInstance(BannerWebActivity.this).getString("elecId"))){
						Intent toLogIntent = new Intent();
						toLogIntent.setClass(BannerWebActivity.this, LoginToActivity.class);
						toLogIntent.putExtra("back", 1);
						startActivity(toLogIntent);
					}
					else
					{
						webShareVo = null;
						addWXPlatform();
					}
				}
			}
		});

		//获取标题名称
		webView.registerHandler("getTitleName", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				// The data is expected to be a JSON object with a "titleName" key, which becomes
				// the header title.
				JSONObject obj = JSON.parseObject(data);
				String TitleName = obj.getString("titleName");
				titleView.setText(TitleName);
			}
		});

		//跳转APP
		webView.registerHandler("openApp", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				// Opens the target package if installed, otherwise sends the user to an app market
				// page for it.
				if(isAppInstalled(BannerWebActivity.this,appPackage)){
					//跳转应用
					Intent intent = getPackageManager().getLaunchIntentForPackage(appPackage);
					startActivity(intent);
				}else{
					//到对应应用商店下载应用
					AppMarketUtils.getInstance().rateAppInMarket(BannerWebActivity.this, appPackage);
				}
			}
		});

		//分享触发
		webView.registerHandler("shareWithShareInfo", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				JSONObject obj = JSON.parseObject(data);
				// Builds webShareVo from the page's JSON fields so shareBoardListener and
				// saveShareRecord use the page's link instead of shareVo.
				webShareVo = new ImageShareVo();
				webShareVo.setShareDesc(obj.getString("shareDesc"));
				webShareVo.setShareIcon(obj.getString("shareIcon"));
				webShareVo.setShareTitle(obj.getString("shareTitle"));
				webShareVo.setShareUrl(obj.getString("shareUrl"));
				if (StringUtils.isEmpty(SharedPrefsHelper.getInstance(BannerWebActivity.this).getString("elecId"))) {
					Intent toLogIntent = new Intent();
					toLogIntent.setClass(BannerWebActivity.this, LoginToActivity.class);
					toLogIntent.putExtra("back", 1);
					startActivity(toLogIntent);
				}
				else {
					addWXPlatform();
				}
			}
		});

		//跳转答题列表
		webView.registerHandler("activityExam", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				JSONObject obj = JSON.parseObject(data);
				Intent intent = new Intent();
				intent.setClass(BannerWebActivity.this, QuestionActivity.class);
				intent.putExtra("luckDrawId", obj.getString("luckDrawId"));
				// Opens the quiz screen for the given luckDrawId; onActivityResult reloads the
				// page whenever a result code of 1011 comes back.
				startActivityForResult(intent, 1);
			}
		});

		//打开钱包
		webView.registerHandler("myWallet", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				// Fetches the user's header info first because the wallet screen needs the mobile
				// number; nothing opens if the response has no data.
				NetRequestUtils.subscribeContextWithProgress(shareRecordService.getMyHeadInfo(), BannerWebActivity.this, new HttpCallBack<ResponseResult<HeadInfo>>() {
					@Override
					public void onSuccess(ResponseResult<HeadInfo> data) {
						if (data.data != null) {
							Intent myWallet = new Intent();
							myWallet.setClass(BannerWebActivity.this, WalletActivity.class);
							myWallet.putExtra("mobile", data.data.getMobile());
							startActivity(myWallet);
						}
					}
				});
			}
		});

		//打开招生系统
		webView.registerHandler("openRecruit", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				Intent intent = new Intent(BannerWebActivity.this, RecruitActivity.class);
				startActivity(intent);
			}
		});

		//提交报名信息
		webView.registerHandler("makeEnroll", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {

			}
		});
	}

	/**
	 * Requests the camera permission, then chains into the storage permission with the same type,
	 * so taking a photo needs both grants.
	 */
	private void handleCameraPermission(int type)
	{
		final String[] myPermission={
				"android.permission.CAMERA"};

		boolean gotoSetting = PermissionUtils.shouldGoToSettings(myPermission,this,this,1);
		//弹出提示框
		if (!gotoSetting)  {
			String content = "当您使用APP时，会在上传头像、一寸照时访问相机（摄像头）权限";
			PermissionUtils.showPopup(BannerWebActivity.this,this,rootLayout,1,"相机权限使用说明",content);
		}

		PermissionUtils.requestPermissions(myPermission, this, new PermissionUtils.PermissionCallback() {
			@Override
			public void onResult(boolean granted) {
				// 授权成功
				if (granted) {
					handleStoragePermission(type);
				}
				else {
					cancelPendingUpload();
				}
			}
		});
	}

	/**
	 * Answers any pending chooser callback with null, which tells the WebView no file was chosen
	 * and lets the page start a new upload.
	 */
	private void cancelPendingUpload() {
		if (uploadCallbackArray != null) {
			uploadCallbackArray.onReceiveValue(null);
			uploadCallbackArray = null;
		}
		if (uploadCallback != null) {
			uploadCallback.onReceiveValue(null);
			uploadCallback = null;
		}
	}

	private void initViews() {
		webView = findViewById(R.id.wv_banner_web_webView);
		backLayout = findViewById(R.id.ll_back_to_black);
		titleView = findViewById(R.id.tv_topHeadText_to);
		headRightView = findViewById(R.id.tv_head_right);
		rootLayout = findViewById(R.id.ll_root);
	}

	/**
	 * Builds the list of installed package names and checks whether packageName is in it; a null
	 * list gives false.
	 */
	private boolean isAppInstalled(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		List<String> pName = new ArrayList<>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);
	}

	/**
	 * Creates the API clients, builds the page URL with the stored token and elecId, and decides
	 * whether the header share button is shown and which share data it uses.
	 */
	private void init() {
		//设置状态栏为常亮
		setStatusBar(true);
		StatusBarUtils.setLightMode(this , true);
		initBlackBackButton();
		setTitleStyle("", R.color.color_222222, true);

		//积分
		redpackIncome = new RedpackIncome();
		redpackService = ShoppingApiFactory.create();
		//分享
		guideImageApi = GuideImageApiFactory.create();
		shareRecordService = CustomerApiFactory.create();
		//接收传输的url
		String baseUrl = getIntent().getStringExtra("url");
		if (!StringUtils.isEmpty(baseUrl))
		{
			// The token is joined with "&" if the URL already has a query, else with "?"; e.g.
			// "h/p" becomes "h/p?token=T&personalId=E".
			if (baseUrl.indexOf("?") != -1) {
				url = baseUrl + "&token=" + SharedPrefsHelper.getInstance(this).getString("token") +"&personalId=" + elecId;
			}
			else {
				url = baseUrl + "?token=" + SharedPrefsHelper.getInstance(this).getString("token") +"&personalId=" + elecId;
			}
		}
		// A guideImage with share data takes priority; the "imageShareVo" extra is read only when
		// it is absent.
		guideImage = (GuideImage) getIntent().getSerializableExtra("guideImage");
		//判断分享按钮是否显示
		if (guideImage != null && guideImage.getImageShareVo() != null) {
			headRightView.setVisibility(View.VISIBLE);
			headRightView.setText("分享");
			headRightView.setTextColor(getResources().getColor(R.color.color_222222));
			shareVo = guideImage.getImageShareVo();
			headRightView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (StringUtils.isEmpty(SharedPrefsHelper.getInstance(BannerWebActivity.this).getString("elecId"))){
						Intent toLogIntent = new Intent();
						toLogIntent.setClass(BannerWebActivity.this, LoginToActivity.class);
						toLogIntent.putExtra("back", 1);
						startActivity(toLogIntent);
					}
					else
					{
						webShareVo = null;
						addWXPlatform();
					}
				}
			});
		}
		else {
			// Fallback share data passed straight in the Intent; if this is null too, the share
			// button is hidden.
			shareVo = (ImageShareVo) getIntent().getSerializableExtra("imageShareVo");
			if (shareVo != null) {
				headRightView.setVisibility(View.VISIBLE);
				headRightView.setText("分享");
				headRightView.setTextColor(getResources().getColor(R.color.color_222222));
				headRightView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (StringUtils.isEmpty(SharedPrefsHelper.getInstance(BannerWebActivity.this).getString("elecId"))){
							Intent toLogIntent = new Intent();
							toLogIntent.setClass(BannerWebActivity.this, LoginToActivity.class);
							toLogIntent.putExtra("back", 1);
							startActivity(toLogIntent);
						}
						else
						{
							webShareVo = null;
							addWXPlatform();
						}
					}
				});
			}
			else {
				headRightView.setVisibility(View.GONE);
			}
		}

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The header back button first walks back through the WebView history and only
				// closes the activity when there is none.
				if (webView.canGoBack()) {
					webView.goBack();
				}
				else {
					finish();
				}
			}
		});
	}

	/**
	 * Records the shared link: the page's URL for webShareVo, shareVo's URL for type "1", or its
	 * icon for type "2"; any other type sends empty params.
	 */
	private void saveShareRecord()
	{
		Map<String, String> params = new HashMap<>();
		if (webShareVo != null) {
			params.put("linkUrl", webShareVo.getShareUrl());
		}
		else {
			if ("1".equals(shareType)) {
				params.put("linkUrl", shareVo.getShareUrl());
			}
			else if ("2".equals(shareType)) {
				params.put("linkUrl", shareVo.getShareIcon());
			}
		}

		NetRequestUtils.subscribeContextWithProgress(shareRecordService.saveShareRecord(params), BannerWebActivity.this, new HttpCallBack<ResponseResult>() {
			@Override
			public void onSuccess(ResponseResult data) {
			}
		});
	}

	/**
	 * Asks a camera app to save a full-size photo into cameraFile, named after the current time in
	 * milliseconds, in the app's own pictures folder.
	 */
	private void takePhotos() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(this, "com.ixsarix.android.college.fileprovider", cameraFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(cameraFile);
		}
		intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	/**
	 * 获取网络图片
	 * @param imageUrl
	 */
	public void getBitMap(String imageUrl) {
		// Downloads the image on OkHttp's thread, decodes it into shareBitmap, and then signals
		// shareHandler to open the share board.
		if (StringUtils.isEmpty(imageUrl)) {
			return;
		}

		Request request = new Request.Builder().url(imageUrl).build();
		httpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				byte[] Picture_bt ;
				Picture_bt = response.body().bytes();
				shareBitmap = BitmapFactory.decodeByteArray(Picture_bt, 0, Picture_bt.length);
				shareHandler.sendEmptyMessage(0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes every result to the share SDK first so its login and share callbacks still get
		// their results.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// Result code 1011 reloads the page and skips upload handling, whatever the request code
		// was.
		if (1011 == resultCode) {
			webView.reload();
		} else {
			// Results that arrive with no pending upload are ignored.
			if (uploadCallback == null && uploadCallbackArray == null) {
				return;
			}
			// A cancelled or failed pick must still answer the callback, so it is set to null
			// there.
			if (resultCode != Activity.RESULT_OK) {
				cancelPendingUpload();
				return;
			}
			if (requestCode == REQUEST_TAKE_PHOTO) {
				Uri uri = (data == null || data.getData() == null)? null : data.getData();
				ArrayList<String> paths;
				if (uri == null) {
					// Below N, a camera result without a Uri is treated as the photo in
					// cameraFile, which is compressed before delivery; on N and up the
					// FileProvider Uri is delivered without compression.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
						paths = new ArrayList<>();
						paths.add(cameraFile.getPath());
						compressAndDeliver(paths);
						return;
					} else {
						uri = FileProvider.getUriForFile(this, "com.ixsarix.android.college.fileprovider", cameraFile);
					}
				}
				if (uploadCallbackArray != null) {
					uploadCallbackArray.onReceiveValue(new Uri[]{uri});
					uploadCallbackArray = null;
				} else if (uploadCallback != null) {
					uploadCallback.onReceiveValue(uri);
					uploadCallback = null;
				}
			} else if (requestCode == REQUEST_PICK_IMAGE) {
				// A gallery pick goes through deliverChooserResult for the array callback, or is
				// passed straight as one Uri to the legacy callback.
				Uri uri = data != null ? data.getData() : null;
				if (uploadCallbackArray != null) {
					deliverChooserResult(data);
				} else if (uploadCallback != null) {
					uploadCallback.onReceiveValue(uri);
					uploadCallback = null;
				}
			}
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_banner_web);
		// initViews must run before init and initWebView because both use the views it finds, and
		// init must build url before initWebView loads it.
		initViews();
		init();
		initWebView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing true also deletes the WebView's disk cache, not only the in-memory one.
		webView.clearCache(true);
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
		// Only a real cancel clears the pending upload; choosing a button leads to permissions and
		// then a result instead.
		if (isCancel) {
			cancelPendingUpload();
		}
		actionSheetShowing = false;
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Back moves through the WebView history first and closes the activity when there is none;
		// in both cases it returns false without calling super.
		if((keyCode==KeyEvent.KEYCODE_BACK)){
			if (webView.canGoBack()) {
				webView.goBack();
				return false;
			}
			else {
				finish();
				return false;
			}
		}else{
			return super.onKeyDown(keyCode,event);
		}
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 1 is "相册" (gallery), which needs only storage; index 0 is "拍照" (camera), which
		// needs camera and then storage.
		if (index == 1) {
			handleStoragePermission(index);
		} else {
			handleCameraPermission(index);
		}
		actionSheetShowing = false;
	}

	/**
	 * Routes web file inputs to the native image picker by storing the WebView's callback and
	 * showing the source action sheet.
	 */
	public class FileChooserChromeClient extends WebChromeClient {
		@SuppressWarnings("unused")
		public void openFileChooser(ValueCallback<Uri> valueCallback) {
			uploadCallback = valueCallback;
			showImageSourceSheet();
		}

		@SuppressWarnings("unused")
		public void openFileChooser(ValueCallback valueCallback, String acceptType) {
			uploadCallback = valueCallback;
			showImageSourceSheet();
		}

		@SuppressWarnings("unused")
		public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
			uploadCallback = valueCallback;
			showImageSourceSheet();
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
			// Returning true tells the WebView this client now owns filePathCallback and will call
			// it.
			uploadCallbackArray = filePathCallback;
			showImageSourceSheet();
			return true;
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void deliverChooserResult(Intent data) {
		// Builds the Uri array for the array callback; null data gives a null array, which the
		// WebView treats as no selection.
		Uri[] results = null;
		if (data != null) {
			String dataString = data.getDataString();
			ClipData clipData = data.getClipData();
			// Multiple picks come in ClipData, one Uri per item.
			if (clipData != null) {
				results = new Uri[clipData.getItemCount()];
				for (int i = 0; i < clipData.getItemCount(); i++) {
					results[i] = clipData.getItemAt(i).getUri();
				}
			}
			// When the Intent also has a data string, it replaces the ClipData list with a single
			// Uri.
			if (dataString != null) {
				results = new Uri[]{Uri.parse(dataString)};
			}
		}
		uploadCallbackArray.onReceiveValue(results);
		uploadCallbackArray = null;
	}

	/**
	 * Shows a cancel button plus "拍照" (index 0) and "相册" (index 1); the choice comes back through
	 * onOtherButtonClick or onDismiss.
	 */
	private void showImageSourceSheet() {
		actionSheet = ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照", "相册")
				.setCancelableOnTouchOutside(true)
				.setListener(this)
				.show();
		actionSheetShowing = true;
	}

	/**
	 * Opens a system chooser for any openable image, whose result arrives under
	 * REQUEST_PICK_IMAGE.
	 */
	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "Image Chooser"),  REQUEST_PICK_IMAGE);
	}

	/**
	 * 增加红包收益
	 */
	private void addRedpackIncome()
	{
		// Sends redpackIncome with object type 19 to the shopping API and ignores the response.
		redpackIncome.setObjectType(Integer.parseInt("19"));
		NetRequestUtils.subscribeContextWithProgress(redpackService.addRedpackIncome(redpackIncome), BannerWebActivity.this, new HttpCallBack<ResponseResult>() {
			@Override
			public void onSuccess(ResponseResult data) {
			}
		});
	}

	//打开分享面板
	private void addWXPlatform() {
		// Storage permission is requested before the share board opens, using the same explanation
		// popup and code 2 as handleStoragePermission.
		final String[] myPermission={
				"android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.WRITE_EXTERNAL_STORAGE" };

		boolean gotoSetting = PermissionUtils.shouldGoToSettings(myPermission,this,this,2);
		//弹出提示框
		if (!gotoSetting)  {
			String content = "我们需要获取存储权限为你存储个人信息，否则无法为你下载课程、视频、图片等内容";
			PermissionUtils.showPopup(BannerWebActivity.this,this,rootLayout,2,"存储权限使用说明",content);
		}

		PermissionUtils.requestPermissions(myPermission, this, new PermissionUtils.PermissionCallback() {
			@Override
			public void onResult(boolean granted) {
				// 授权成功
				if (granted) {
					// A page-supplied webShareVo always opens the board; otherwise the board opens
					// only for shareVo types "1" or "2".
					if (webShareVo != null) {
						new ShareAction(BannerWebActivity.this)
								.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
								.setShareboardclickCallback(shareBoardListener)
								.open();
					}
					else {
						// shareType is stored here so shareBoardListener and saveShareRecord later
						// use the same type.
						shareType = shareVo.getShareType();
						if ("1".equals(shareType)) {
							new ShareAction(BannerWebActivity.this)
									.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
									.setShareboardclickCallback(shareBoardListener)
									.open();
						}
						else if ("2".equals(shareType)) {
							new ShareAction(BannerWebActivity.this)
									.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
									.setShareboardclickCallback(shareBoardListener)
									.open();
						}
					}
				}
				else {
					// A denied permission shows a toast asking the user to enable storage access,
					// and no share board opens.
					ToastUtils.getInstance().showTextToast("请打开存储权限");
				}
			}
		});

	}
}
