/*
 * Hosts the app's main screen: four bottom tabs (home, on-site training, training, mine), each
 * with an icon and label that get recoloured, and a content frame whose fragment is swapped
 * through switchFragment. mCurrentFragment holds the fragment currently shown, so each tab handler
 * can skip a switch when its tab is already open. Extras on the launching intent decide what opens
 * first: "menuType" picks the starting tab, "code" starts XYkeJianActivity on resume, and push
 * extras open courseware or a web page. Once storage and location permissions are granted, a
 * location client runs until it reports a non-empty city, which is kept in the public city field.
 * Pressing back twice within 2 seconds finishes every registered activity and ends the process.
 */
package com.ixsarix.android.college.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseFragmentActivity;
import com.ixsarix.android.college.domain.LoginEDGInfo;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.fragment.ElecCenterFragment;
import com.ixsarix.android.college.fragment.EntrTrainFragment;
import com.ixsarix.android.college.fragment.NewSpaTrainFragment;
import com.ixsarix.android.college.fragment.XYHomeFragment;
import com.ixsarix.android.college.netapi.LoginEDianGongXYLogin;
import com.ixsarix.android.college.service.MyReceiver;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ExampleUtil;
import com.ixsarix.android.college.utils.PermissionUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_xymain_fragment)
public class XYMainFragmentActivity extends BaseFragmentActivity{
	@ViewInject(R.id.tv_sy)
	private TextView tvsy;
	@ViewInject(R.id.tv_zxpx)
	private TextView tvspe;
	@ViewInject(R.id.tv_wtpx)
	private TextView tventr;
	@ViewInject(R.id.tv_wdxx)
	private TextView tvwdxx;
	@ViewInject(R.id.iv_sy)
	private ImageView ivsy;
	@ViewInject(R.id.iv_zxpx)
	private ImageView ivspe;
	@ViewInject(R.id.iv_wtpx)
	private ImageView iventr;
	@ViewInject(R.id.iv_wdxi)
	private ImageView ivwdxx;
	@ViewInject(R.id.rl_sy)
	private RelativeLayout rlxy;
	@ViewInject(R.id.rl_zxpx)
	private RelativeLayout rlspe;
	@ViewInject(R.id.rl_wtpx)
	private RelativeLayout rlentr;
	@ViewInject(R.id.rl_wdxx)
	private RelativeLayout rlwdxx;

	/**
	 * The fragment shown in fl_xy_content. It is passed into switchFragment and replaced by its
	 * return value, and click handlers test it with instanceof so a tap on the open tab switches
	 * nothing.
	 */
	private Fragment mCurrentFragment = null;
	/**
	 * Every tab handler resets this to 0 before passing it to switchFragment.
	 */
	public  int testType = 0;
	private LocationClient mLocClient;//百度地图
	/**
	 * Created along with the activity so that onDestroy can unregister the same listener instance
	 * that initMap registered.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();
	@ViewInject(R.id.fl_xy_content)
	private FrameLayout flXYContent;
	/**
	 * Bundle keys read by isJPush from the launching intent's extras.
	 */
	public static String COURSEID="courseid";
	public static String ACTIVITYPE="activityType";
	public static String COURSETITLE="title";
	public static String ACTIVITYHTML="activityhtml";
	public String city;
	/**
	 * initFragment compares this against four fragment names, and any other value, null included,
	 * falls back to the home tab.
	 */
	public String menuType;//界面跳转标识
	private String code;
	/**
	 * Static, so it is shared by all instances. The first back press sets it, and mHandler clears
	 * it 2000 ms later.
	 */
	private static boolean isExit = false;
	private View contentView;
	private TextView textView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityUtil.addActivity(this);
		if (savedInstanceState != null) {
			savedInstanceState.clear();
		}
		// Must run before initFragment, which calls methods on the injected views and would throw
		// a NullPointerException without them.
		x.view().inject(this);
		menuType=getIntent().getStringExtra("menuType");
		// Runs before the permission request, so the first tab shows whatever the user answers.
		initFragment();
		String[] str = { Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};
		// If granted, the location client starts; if denied, ActivityUtil.finishAll closes the
		// activities registered through addActivity, this one included, and no location client is
		// created.
		PermissionUtil.checkGroup(str,this, new PermissionUtil.PermissionCallback() {
			@Override
			public void call(boolean granted) {
				if(granted){
					checkUpdate();
					initMap();
				}else {
					ActivityUtil.finishAll();
				}
			}
		});
		 contentView = LayoutInflater.from(XYMainFragmentActivity.this).inflate(R.layout.fragment_wd, null);
		textView = (TextView) contentView.findViewById(R.id.stu_time);
		textView.setText("学时统计 "+"总学时："+"100");
		isJPush();
	}

	private void initMap() {
		// The client reports to myListener in bd09ll coordinates; the "all" address type is set so
		// that getAddress().city can be filled in.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void onDestroy() {
		// mLocClient stays null unless the permission callback ran initMap, hence the check.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The launching intent is not replaced (onNewIntent does not call setIntent); the "code"
		// extra is removed once read, so XYkeJianActivity is started only on the first resume.
		code=getIntent().getStringExtra("code");
		getIntent().removeExtra("code");
		// A null or empty code starts nothing; otherwise XYkeJianActivity is opened with request
		// code 1.
		if(!StringUtil.isEmpty(code)){
			Intent intent=new Intent();
			intent.setClass(XYMainFragmentActivity.this,XYkeJianActivity.class);
			intent.putExtra("code",code);
			XYMainFragmentActivity.this.startActivityForResult(intent,1);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showToast("onNewIntent");
	}


	/**
	 * 透明化Activity的状态栏
	 */
	public static void initSystemBar(Activity activity) {
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so only that step is guarded; the
		// tint manager is set up on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(activity, true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.edg_XY_theme);//通知栏所需颜色
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void setTranslucentStatus(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets only the translucent-status bit, and AND with its complement clears only
			// that bit, so all other window flags keep their values. setAttributes then applies
			// the changed copy.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	//检测更新
	private void checkUpdate() {
	}

	//判断当前启动是否为推送消息启动
	private void isJPush(){
		try{
			Bundle myBundle = this.getIntent().getExtras();
			// On a normal launch the extras bundle or the key is absent, get(...).toString()
			// throws, and the catch below swallows the exception, so nothing extra opens.
			if(!ExampleUtil.isEmpty(myBundle.get(ACTIVITYPE).toString())){
				MyReceiver myReceiver=new MyReceiver();
				//跳转到课件
				if(myBundle.get(ACTIVITYPE).toString().equals("2")){
					Intent xyKejianIntent=new Intent();
					xyKejianIntent.setClass(this, XYkeJianActivity.class);
					xyKejianIntent.putExtra("courseid",myBundle.get(COURSEID).toString());
					startActivity(xyKejianIntent);
					unregisterReceiver(myReceiver);//清除推送信息
					//跳转到html网页
				}else if(myBundle.get(ACTIVITYPE).toString().equals("1")){
					Intent intent = new Intent(this,ProjectdtailWebViewActivity.class);
					intent.putExtra("htmluri",myBundle.get(ACTIVITYHTML).toString());
					intent.putExtra("htmltitle",myBundle.get(COURSETITLE).toString());
					startActivity(intent);
					unregisterReceiver(myReceiver);//清除推送消息
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void initFragment() {
		// "SpaTrainFragment" and "NewSpaTrainFragment" both show NewSpaTrainFragment, but only the
		// first then checks the cached login. If that login exists and its isReal is not "1",
		// AuthenDialogActivity opens with request code 10012; with no cached login the check is
		// skipped.
		if ("SpaTrainFragment".equals(menuType)) {
			// The selected tab gets its selected drawable and the label colour #1c9ad3, and the
			// others get #a2a6ac. On the home tab the drawable names are the other way round:
			// nav_home_btn_select marks it unselected and nav_home_btn marks it selected.
			ivsy.setBackgroundResource(R.drawable.nav_home_btn_select);
			tvsy.setTextColor(Color.parseColor("#a2a6ac"));
			ivspe.setBackgroundResource(R.drawable.nav_zxpx_btn_sel);
			tvspe.setTextColor(Color.parseColor("#1c9ad3"));
			iventr.setBackgroundResource(R.drawable.nav_wtpx_btn);
			tventr.setTextColor(Color.parseColor("#a2a6ac"));
			ivwdxx.setBackgroundResource(R.drawable.nav_mine_btnv);
			tvwdxx.setTextColor(Color.parseColor("#a2a6ac"));
			mCurrentFragment = switchFragment(R.id.fl_xy_content,
					mCurrentFragment, NewSpaTrainFragment.class, null,
					testType);
			LoginInfo loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
			if(loginInfo != null && !"1".equals(loginInfo.getIsReal())){
				Intent intent=new Intent(this,AuthenDialogActivity.class);
				this.startActivityForResult(intent, 10012);
			}
		}else if ("ElecCenterFragment".equals(menuType)) {
			ivsy.setBackgroundResource(R.drawable.nav_home_btn_select);
			tvsy.setTextColor(Color.parseColor("#a2a6ac"));
			ivspe.setBackgroundResource(R.drawable.nav_zxpx_btn);
			tvspe.setTextColor(Color.parseColor("#a2a6ac"));
			iventr.setBackgroundResource(R.drawable.nav_wtpx_btn);
			tventr.setTextColor(Color.parseColor("#a2a6ac"));
			ivwdxx.setBackgroundResource(R.drawable.nav_mine_btn_select);
			tvwdxx.setTextColor(Color.parseColor("#1c9ad3"));
			mCurrentFragment = switchFragment(R.id.fl_xy_content,
					mCurrentFragment, ElecCenterFragment.class, null,
					testType);
		} else if ("EntrTrainFragment".equals(menuType)) {
			ivsy.setBackgroundResource(R.drawable.nav_home_btn_select);
			tvsy.setTextColor(Color.parseColor("#a2a6ac"));
			ivspe.setBackgroundResource(R.drawable.nav_zxpx_btn);
			tvspe.setTextColor(Color.parseColor("#a2a6ac"));
			iventr.setBackgroundResource(R.drawable.nav_wtpx_btn_sel);
			tventr.setTextColor(Color.parseColor("#1c9ad3"));
			ivwdxx.setBackgroundResource(R.drawable.nav_mine_btnv);
			tvwdxx.setTextColor(Color.parseColor("#a2a6ac"));
			mCurrentFragment = switchFragment(R.id.fl_xy_content,
					mCurrentFragment, EntrTrainFragment.class, null,
					testType);
		} else if ("NewSpaTrainFragment".equals(menuType)) {
			ivsy.setBackgroundResource(R.drawable.nav_home_btn_select);
			tvsy.setTextColor(Color.parseColor("#a2a6ac"));
			ivspe.setBackgroundResource(R.drawable.nav_zxpx_btn_sel);
			tvspe.setTextColor(Color.parseColor("#1c9ad3"));
			iventr.setBackgroundResource(R.drawable.nav_wtpx_btn);
			tventr.setTextColor(Color.parseColor("#a2a6ac"));
			ivwdxx.setBackgroundResource(R.drawable.nav_mine_btnv);
			tvwdxx.setTextColor(Color.parseColor("#a2a6ac"));
			mCurrentFragment = switchFragment(R.id.fl_xy_content,
					mCurrentFragment, NewSpaTrainFragment.class, null,
					testType);
		} else {
            ivsy.setBackgroundResource(R.drawable.nav_home_btn);
            tvsy.setTextColor(Color.parseColor("#1c9ad3"));
            ivspe.setBackgroundResource(R.drawable.nav_zxpx_btn);
            tvspe.setTextColor(Color.parseColor("#a2a6ac"));
            iventr.setBackgroundResource(R.drawable.nav_wtpx_btn);
            tventr.setTextColor(Color.parseColor("#a2a6ac"));
            ivwdxx.setBackgroundResource(R.drawable.nav_mine_btnv);
            tvwdxx.setTextColor(Color.parseColor("#a2a6ac"));
            mCurrentFragment = switchFragment(R.id.fl_xy_content,
                    mCurrentFragment, XYHomeFragment.class, null,
                    testType);
        }
	}

	/**
	 * f首页
	 * @param view
	 */
	@Event(value = R.id.rl_sy)
	private void onclickRlsy(View view) {
		this.testType = 0;
		// If home is already shown, the tap only resets testType.
		if (!(mCurrentFragment instanceof XYHomeFragment)) {
			ivsy.setBackgroundResource(R.drawable.nav_home_btn);
			tvsy.setTextColor(Color.parseColor("#1c9ad3"));
			ivspe.setBackgroundResource(R.drawable.nav_zxpx_btn);
			tvspe.setTextColor(Color.parseColor("#a2a6ac"));
			iventr.setBackgroundResource(R.drawable.nav_wtpx_btn);
			tventr.setTextColor(Color.parseColor("#a2a6ac"));
			ivwdxx.setBackgroundResource(R.drawable.nav_mine_btnv);
			tvwdxx.setTextColor(Color.parseColor("#a2a6ac"));
			mCurrentFragment = switchFragment(R.id.fl_xy_content,
					mCurrentFragment, XYHomeFragment.class, null,
					testType);
		}
	}
	/**
		 * 训练
		 * @param view
		 */
		@Event(value = R.id.rl_wtpx)
		private void onClickRlspe(View view) {
			// The rl_wtpx tab goes through spaTrain, which shows EntrTrainFragment.
			spaTrain();
		}/**
		 * 现场训练
		 * @param view
		 */
		@Event(value = R.id.rl_zxpx)
		private void onClickspe(View view) {
			this.testType = 0;
			if (!(mCurrentFragment instanceof NewSpaTrainFragment)) {
				ivsy.setBackgroundResource(R.drawable.nav_home_btn_select);
				tvsy.setTextColor(Color.parseColor("#a2a6ac"));
				ivspe.setBackgroundResource(R.drawable.nav_zxpx_btn_sel);
				tvspe.setTextColor(Color.parseColor("#1c9ad3"));
				iventr.setBackgroundResource(R.drawable.nav_wtpx_btn);
				tventr.setTextColor(Color.parseColor("#a2a6ac"));
				ivwdxx.setBackgroundResource(R.drawable.nav_mine_btnv);
				tvwdxx.setTextColor(Color.parseColor("#a2a6ac"));
				mCurrentFragment = switchFragment(R.id.fl_xy_content,
						mCurrentFragment, NewSpaTrainFragment.class, null,
						testType);
				// The tab switches even with no login. After that, a missing cached login opens
				// LoginActivity with request code 0, and a login whose isReal is not "1" opens
				// AuthenDialogActivity with 10012.
				LoginInfo loginInfo_xy = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
				if(loginInfo_xy == null){
					Intent intent = new Intent(this,LoginActivity.class);
					startActivityForResult(intent,0);
				}else {
					if(!"1".equals(loginInfo_xy.getIsReal())){
						Intent intent = new Intent(this,AuthenDialogActivity.class);
						startActivityForResult(intent,10012);
					}
				}
			}
		}
	/**
	 * 我的，未登录时跳转登录
	 * @param view
	 */
	@Event(value = R.id.rl_wdxx)
	private void onClickRlwdxx(View view) {
		LoginInfo loginInfo_xy = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
		this.testType = 0;
		// Without a cached login the tab does not switch and keeps its current highlight;
		// LoginActivity is started without asking for a result.
		if (!(mCurrentFragment instanceof ElecCenterFragment)) {
			if(loginInfo_xy != null){
				ivsy.setBackgroundResource(R.drawable.nav_home_btn_select);
				tvsy.setTextColor(Color.parseColor("#a2a6ac"));
				ivspe.setBackgroundResource(R.drawable.nav_zxpx_btn);
				tvspe.setTextColor(Color.parseColor("#a2a6ac"));
				iventr.setBackgroundResource(R.drawable.nav_wtpx_btn);
				tventr.setTextColor(Color.parseColor("#a2a6ac"));
				ivwdxx.setBackgroundResource(R.drawable.nav_mine_btn_select);
				tvwdxx.setTextColor(Color.parseColor("#1c9ad3"));

				mCurrentFragment = switchFragment(R.id.fl_xy_content,
						mCurrentFragment, ElecCenterFragment.class, null,
						testType);
			}else {
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}

		}
	}
	/**
	 * Response parsing maps rs 1 to a parsed LoginInfo and rs -2 to a toast of msg. A connection
	 * failure sets result to -10 and any other exception sets it to 500.
	 */
	private final TextHttpResponseHandler loginXYHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			Map<String, Object> map;
			int result ;
			String remark;
			LoginInfo loginInfo = null ;
			try {
				map = LoginEDianGongXYLogin.loginXYRsParse(response);
				result = (Integer) map.get("rs");
				remark = (String) map.get("msg");
				if(result == 1){
					loginInfo = (LoginInfo) map.get("loginInfo");
				}
				else if(result == -2){
					showToast(remark);
				}
			}catch (HttpHostConnectException e) {
				result = -10;//获取异常
				e.printStackTrace();//网络异常
			}catch (Exception e) {
				result = 500;//获取异常
				e.printStackTrace();//异常
			}
			// Whatever the parse gave, loginInfo is reloaded from the "LOGININFO_OBJ" cache entry,
			// and that cached value is what writeIsLoginContentXY writes.
			loginInfo = (LoginInfo)AppCache.get("LOGININFO_OBJ", XYMainFragmentActivity.this);
			//加载缓存
			AppCache.writeIsLoginContentXY(XYMainFragmentActivity.this, loginInfo);
			LoginInfo	loginInfo1 =(LoginInfo)AppCache.get("LOGININFO_OBJ", XYMainFragmentActivity.this);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
							  Throwable throwable) {
			// Called when the HTTP request itself fails; the user sees only the generic network
			// message.
			showToast(getResources().getString(R.string.msg_abnormal_network));
		}

	};

	/**
	 * Sends the login request, with loginXYHandler receiving the response. An exception thrown
	 * while sending is printed and nothing else happens.
	 */
	private void totalours(LoginEDGInfo loginInfo){
		//发起请求
		try {
			//资源获取
			LoginEDianGongXYLogin.loginXY(this, loginXYHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取定位
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// With an empty city the client is restarted and asked again, so callbacks repeat
			// until a city arrives. Then city is stored and the client stops, so city stays null
			// until that point.
			if (StringUtil.isEmpty(location.getAddress().city)) {
				Log.e("location", "return----"+location.getAddress().city);
				mLocClient.restart();
			} else {
				city=location.getAddress().city;
				Log.e("location", "city----"+location.getAddress().city);
				mLocClient.stop();
			}
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For back, super is not called, so the default finishing does not happen; exit() decides
		// instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}
	/**
	 * Works as the 2-second timer for the double back press: any message it gets clears isExit.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	/**
	 * Example: a press at 0 s sets isExit and posts the delayed message. A second press at 1.5 s
	 * finds isExit true, finishes all activities and calls System.exit(0). A second press at 2.5 s
	 * comes after the reset, so it counts as a first press again.
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			showToast(getResources().getString(R.string.xy_home_back));
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			ActivityUtil.finishAll();
			System.exit(0);
		}
	}
	//训练
	public void spaTrain() {
		// Public so code outside the tab bar can open the training tab; like the other handlers,
		// it does nothing if EntrTrainFragment is already shown.
		this.testType = 0;
		if (!(mCurrentFragment instanceof EntrTrainFragment)) {
			ivsy.setBackgroundResource(R.drawable.nav_home_btn_select);
			tvsy.setTextColor(Color.parseColor("#a2a6ac"));
			ivspe.setBackgroundResource(R.drawable.nav_zxpx_btn);
			tvspe.setTextColor(Color.parseColor("#a2a6ac"));
			iventr.setBackgroundResource(R.drawable.nav_wtpx_btn_sel);
			tventr.setTextColor(Color.parseColor("#1c9ad3"));
			ivwdxx.setBackgroundResource(R.drawable.nav_mine_btnv);
			tvwdxx.setTextColor(Color.parseColor("#a2a6ac"));
			mCurrentFragment = switchFragment(R.id.fl_xy_content,
					mCurrentFragment, EntrTrainFragment.class, null,
					testType);
		}
	}
}
