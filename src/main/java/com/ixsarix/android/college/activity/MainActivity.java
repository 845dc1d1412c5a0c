/*
 * Shows a splash screen that flies fourteen images along curved paths and then sends the user to
 * the next screen. onCreate reads the incoming code extra, works out a shared start point from the
 * screen size, creates the download folder and queues message 0 on mHandler, whose handler runs
 * setPath. setPath starts one 500 ms ObjectAnimator per image, each driving its own setFab setter
 * through PathEvaluator, and one second later sends message 2. That message reads the guide
 * preference and passes SWITCH_GUIDACTIVITY or SWITCH_MAINACTIVITY to mHandlerActivity, which
 * starts GuideActivity or XYMainToActivity and finishes this screen. A JPush broadcast receiver
 * and a foreground flag sit beside this flow.
 */
package com.ixsarix.android.college.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.ixsarix.android.college.AdminLogin.AnimatorPath;
import com.ixsarix.android.college.AdminLogin.PathEvaluator;
import com.ixsarix.android.college.AdminLogin.PathPoint;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
import com.ixsarix.android.college.utils.ExampleUtil;
import com.ixsarix.android.college.utils.FileUtil;

import java.io.File;

public class MainActivity extends Activity {
	private int width;
	private int height;
	/**
	 * The code extra from the launching intent, passed on unchanged to XYMainToActivity; it is
	 * null when the extra is absent.
	 */
	private String code;
	@SuppressLint("HandlerLeak")
	public Handler mHandlerActivity = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SWITCH_MAINACTIVITY:
				
				Intent mIntent = new Intent();
				// Extras of the intent that launched this splash. When present, activityType and
				// its related fields are copied onto the home screen's intent under the keys
				// defined by XYMainFragmentActivity.
				Bundle myBundle = getIntent().getExtras();
				// 设置Intent对象要启动的Activity
				mIntent.setClass(MainActivity.this, XYMainToActivity.class);
				// 将Intent对象中的参数传入XYMainToActivity.class中
				mIntent.putExtra("code",code);
				if (myBundle != null) {
					// Any missing key makes get return null, so toString throws. The catch
					// swallows that, and the intent keeps only the extras put before the throw,
					// which always include code.
					try {
						if (!ExampleUtil.isEmpty(myBundle.get("activityType")
								.toString())) {
							// A type of "2" forwards a course id. Any other non-empty type
							// forwards an HTML title and URI instead.
							if (myBundle.get("activityType").toString()
									.equals("2")) {
								mIntent.putExtra(XYMainFragmentActivity.ACTIVITYPE,
										myBundle.get("activityType").toString());
								mIntent.putExtra(XYMainFragmentActivity.COURSEID, myBundle.get("courseid").toString());
							} else {
								mIntent.putExtra(XYMainFragmentActivity.ACTIVITYPE,
										myBundle.get("activityType").toString());
								mIntent.putExtra(
										XYMainFragmentActivity.COURSETITLE,
										myBundle.get("htmltitle").toString());
								mIntent.putExtra(XYMainFragmentActivity.ACTIVITYHTML,
										myBundle.get("htmluri").toString());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 启动Intent对象要启动的Activity
				startActivityForResult(mIntent, 1);
				MainActivity.this.finish();
				break;
			case SWITCH_GUIDACTIVITY:
				Intent mIntent1 = new Intent();
				// 设置Intent对象要启动的Activity
				mIntent1.setClass(MainActivity.this, GuideActivity.class);
				// 启动Intent对象要启动的Activity
				MainActivity.this.startActivity(mIntent1);
				MainActivity.this.finish();
				break;
			}

			super.handleMessage(msg);
		}
	};
	/**
	 * These msg.what values are read only by mHandlerActivity. mHandler uses 0 and 2 for its own
	 * two steps.
	 */
	private static final int SWITCH_MAINACTIVITY = 1000;
	private static final int SWITCH_GUIDACTIVITY = 1001;
	/**
	 * The preference file and key read by isFirstEnter. Any stored value other than "false", in
	 * any letter case, counts as a first entry.
	 */
	private static final String SHAREDPREFERENCES_NAME = "my_pref";
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";

	// JPush Start
	private MessageReceiver mMessageReceiver;
	/**
	 * Set in onResume and cleared in onPause. Because it is static, one flag is shared by every
	 * instance of this class.
	 */
	public static boolean isForeground = false;
	/**
	 * The action that MessageReceiver matches; the KEY_ constants below name the extras it reads
	 * from that broadcast.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	private EditText msgText;
	// JPush End
	
	private AnimatorPath path;
	private AnimatorPath path1;
	private AnimatorPath path2;
	private AnimatorPath path3;
	private AnimatorPath path4;
	private AnimatorPath path5;
	private AnimatorPath path6;
	private AnimatorPath path7;
	private AnimatorPath path8;
	private AnimatorPath path9;
	private AnimatorPath path10;
	private AnimatorPath path11;
	private AnimatorPath path12;
	private AnimatorPath path13;
	/**
	 * The views moved by the animators. image_Admin pairs with path and the "fab" property, and
	 * each image_AdminN pairs with pathN and "fabN".
	 */
	private ImageView image_Admin;
	private ImageView image_Admin1;
	private ImageView image_Admin2;
	private ImageView image_Admin3;
	private ImageView image_Admin4;
	private ImageView image_Admin5;
	private ImageView image_Admin6;
	private ImageView image_Admin7;
	private ImageView image_Admin8;
	private ImageView image_Admin9;
	private ImageView image_Admin10;
	private ImageView image_Admin11;
	private ImageView image_Admin12;
	private ImageView image_Admin13;
	private ImageView iv_frame;
	/**
	 * The shared start of all fourteen paths: the horizontal centre, 380 px above the bottom edge.
	 * On a 1080x1920 screen that is 540 and 1540.
	 */
	private int adminstartX;
	private int adminstopY;
	private AnimationDrawable frameAnim;
	private RelativeLayout img_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		code=this.getIntent().getStringExtra("code");
		image_Admin = (ImageView) findViewById(R.id.image_Admin);
		image_Admin1 = (ImageView) findViewById(R.id.image_Admin1);
		image_Admin2 = (ImageView) findViewById(R.id.image_Admin2);
		image_Admin3 = (ImageView) findViewById(R.id.image_Admin3);
		image_Admin4 = (ImageView) findViewById(R.id.image_Admin4);
		image_Admin5 = (ImageView) findViewById(R.id.image_Admin5);
		image_Admin6 = (ImageView) findViewById(R.id.image_Admin6);
		image_Admin7 = (ImageView) findViewById(R.id.image_Admin7);
		image_Admin8 = (ImageView) findViewById(R.id.image_Admin8);
		image_Admin9 = (ImageView) findViewById(R.id.image_Admin9);
		image_Admin10= (ImageView) findViewById(R.id.image_Admin10);
		image_Admin11= (ImageView) findViewById(R.id.image_Admin11);
		image_Admin12= (ImageView) findViewById(R.id.image_Admin12);
		image_Admin13= (ImageView) findViewById(R.id.image_Admin13);
		iv_frame =(ImageView) findViewById(R.id.iv_frame);
		img_list =(RelativeLayout) findViewById(R.id.img_list);
		// The default display's size in pixels feeds both the start point and every curve
		// coordinate in setPath.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// 获取屏幕宽
		width = wm.getDefaultDisplay().getWidth();
		// 获取屏幕高
		height = wm.getDefaultDisplay().getHeight();
		// 设置出发点X
		adminstartX =width/2;
		// 设置出发点Y
		adminstopY = height - 380;
		
		createApplicationFolder();
		// mHandler was created on the main thread, so message 0 is handled there. setPath
		// therefore runs on the UI thread, and only after onCreate has returned.
		new Thread() {
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 0;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

	}
	/**
	 * 在 主目录下创建文件夹
	 * 
	 */
	private void createApplicationFolder() {
		// 获取储存根目录
		String sdpath = FileUtil.getAppRootPath();
		// 创建下载文件夹
		String filePath = sdpath + "download";
		// mkdirs also creates any missing parent folders; a folder that already exists is left as
		// it is.
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}

	}

	/**
	 * 进入app判断该用户是否第一次登陆
	 * 
	 * @param context
	 * @param className
	 *            欢迎 界面对应的类名 全名 例如：Demo.this.getClass().getName(); return true
	 *            是 false 不是 第一次 登陆
	 */
	private boolean isFirstEnter(Context context, String className) {
		// A null context or an empty className gives false, which leads to the home screen. Apart
		// from this check className is not used; the preference key is fixed.
		if (context == null || className == null || "".equalsIgnoreCase(className))
			return false;
		// A missing key returns "", so a device with nothing stored counts as a first entry and is
		// shown the guide.
		String mResultStr = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getString(KEY_GUIDE_ACTIVITY,"");// 取得相应的值，如果没有该值，说明还未写入
		if (mResultStr.equalsIgnoreCase("false"))
			return false;
		else
			return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this activity's resume to the JPush SDK; onPause below makes the matching call.
		isForeground = true;
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		JPushInterface.onPause(this);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				setPath();
				break;
			case 2:
				// A splash that Back has left, or that a recreation has replaced with a new one
				// (which waits on its own), moves on nowhere.
				if (isFinishing() || isDestroyed()) {
					break;
				}
				// Only "false" stored under the guide key skips the guide; any other value sends
				// the user to GuideActivity.
				boolean mFirst = isFirstEnter(MainActivity.this, MainActivity.this.getClass().getName());
				if (mFirst) {
					mHandlerActivity.sendEmptyMessage(SWITCH_GUIDACTIVITY);
				} else {
					mHandlerActivity.sendEmptyMessage(SWITCH_MAINACTIVITY);
				}
				break;
			}
		};
	};

	public void setPath() {
		try {
			img_list.setVisibility(android.view.View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each call builds fresh paths, and each one starts at (adminstartX, adminstopY), so all
		// images spread out from one spot.
		path = new AnimatorPath();
		path1 = new AnimatorPath();
		path2 = new AnimatorPath();
		path3 = new AnimatorPath();
		path4 = new AnimatorPath();
		path5 = new AnimatorPath();
		path6 = new AnimatorPath();
		path7 = new AnimatorPath();
		path8 = new AnimatorPath();
		path9 = new AnimatorPath();
		path10 = new AnimatorPath();
		path11 = new AnimatorPath();
		path12 = new AnimatorPath();
		path13 = new AnimatorPath();
		// 负责交互的行为都拥有了以后移动图片的动作。

		path.moveTo(adminstartX, adminstopY);
		path1.moveTo(adminstartX, adminstopY);
		path2.moveTo(adminstartX, adminstopY);
		path3.moveTo(adminstartX, adminstopY);
		path4.moveTo(adminstartX, adminstopY);
		path5.moveTo(adminstartX, adminstopY);
		path6.moveTo(adminstartX, adminstopY);
		path7.moveTo(adminstartX, adminstopY);
		path8.moveTo(adminstartX, adminstopY);
		path9.moveTo(adminstartX, adminstopY);
		path10.moveTo(adminstartX, adminstopY);
		path11.moveTo(adminstartX, adminstopY);
		path12.moveTo(adminstartX, adminstopY);
		path13.moveTo(adminstartX, adminstopY);

		// Coordinates are fractions of the screen size. For example, at 1080x1920 the first call
		// gets (225, 910) and then (225, 960). The points end up as translationX/Y values, so each
		// image lands at an offset from its own layout position, not at those screen coordinates.
		path.secondBesselCurveTo((float)(width/4.8), height / 2 - 50, (float)(width/ 4.8), height / 2);
		path1.secondBesselCurveTo((float)(width / 2.57), (float)(height / 1.96) - 60, (float)(width / 2.57), (float)(height / 1.96));
		path2.secondBesselCurveTo((float)(width / 1.71), (float)(height / 1.93) - 60, (float)(width / 1.8), (float)(height / 1.93));
		path3.secondBesselCurveTo((float)(width / 5.14), (float)(height / 1.7) - 100, (float)(width / 4.8), (float)(height / 1.7));
		path4.secondBesselCurveTo((float)(width / 2.4), (float)(height / 1.7), (float)(width / 2.57), (float)(height / 1.56));
		path5.secondBesselCurveTo((float)(width / 2.05), (float)(height / 1.5) - 20, (float)(width / 1.89), (float)(height / 1.5));
		path6.secondBesselCurveTo((float)(width / 1.89), (float)(height / 1.66) - 100, (float)(width / 1.97), (float)(height / 1.66));
		path7.secondBesselCurveTo((float)(width / 2.05), (float)(height / 1.77) - 60, (float)(width / 1.94), (float)(height / 1.77));
		path8.secondBesselCurveTo((float)( width / 2.88), (float)(height / 1.45), (float)(width / 3.27), (float)(height / 1.45));
		path9.secondBesselCurveTo((float)(width / 2.02), (float)(height / 1.34), (float)(width / 1.87), (float)(height / 1.34));
		path10.secondBesselCurveTo((float)(width / 2.4), (float)(height / 1.7) - 50, (float)(width / 2.57), (float)(height / 1.7));
		path11.secondBesselCurveTo((float)(width / 2.05), (float)(height / 1.41) - 30, (float)(width / 2.18), (float)(height / 1.41));
		path12.secondBesselCurveTo((float)(width / 2.57), (float)(height / 1.34) - 50, (float)(width / 2.57), (float)(height / 1.34));
		path13.secondBesselCurveTo((float)(width / 2.4), (float)(height / 1.3), (float)(width / 2.14), (float)(height / 1.3));
		// The property name selects the setter: "fab" reaches setFab and "fab3" reaches setFab3.
		// Names and setter methods must stay matched.
		startAnimatorPath(image_Admin, "fab", path);
		startAnimatorPath(image_Admin1, "fab1", path1);
		startAnimatorPath(image_Admin2, "fab2", path2);
		startAnimatorPath(image_Admin3, "fab3", path3);
		startAnimatorPath(image_Admin4, "fab4", path4);
		startAnimatorPath(image_Admin5, "fab5", path5);
		startAnimatorPath(image_Admin6, "fab6", path6);
		startAnimatorPath(image_Admin7, "fab7", path7);
		startAnimatorPath(image_Admin8, "fab8", path8);
		startAnimatorPath(image_Admin9, "fab9", path9);
		startAnimatorPath(image_Admin10, "fab10", path10);
		startAnimatorPath(image_Admin11, "fab11", path11);
		startAnimatorPath(image_Admin12, "fab12", path12);
		startAnimatorPath(image_Admin13, "fab13", path13);
		// Waits one second, longer than the 500 ms animations, then sends message 2. The next
		// screen therefore opens after the images have stopped moving.
		new Thread(){
			public void run() {
				try {
					sleep(1000);
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			};
		}.start();
	}

	private void startAnimatorPath(View view, String proName, AnimatorPath path) {

		// The path's points become the animator's values. PathEvaluator produces the PathPoint
		// that the animator passes to the setter named after proName on this activity.
		ObjectAnimator anim = ObjectAnimator.ofObject(this, proName, new PathEvaluator(),path.getPoints().toArray());
		// With a decelerating interpolator over 500 ms, each image slows as it nears the end of
		// its path.
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setDuration(500);
		anim.start();
		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	/**
	 * The animator setter for "fab". mX and mY become the translation, an offset from the view's
	 * laid-out position; the setters below do the same for their own images.
	 */
	public void setFab(PathPoint newLoc) {
		image_Admin.setTranslationX(newLoc.mX);
		image_Admin.setTranslationY(newLoc.mY);
	}

	public void setFab1(PathPoint newLoc) {
		image_Admin1.setTranslationX(newLoc.mX);
		image_Admin1.setTranslationY(newLoc.mY);
	}

	public void setFab2(PathPoint newLoc) {
		image_Admin2.setTranslationX(newLoc.mX);
		image_Admin2.setTranslationY(newLoc.mY);
	}

	public void setFab3(PathPoint newLoc) {
		image_Admin3.setTranslationX(newLoc.mX);
		image_Admin3.setTranslationY(newLoc.mY);
	}

	public void setFab4(PathPoint newLoc) {
		image_Admin4.setTranslationX(newLoc.mX);
		image_Admin4.setTranslationY(newLoc.mY);
	}

	public void setFab5(PathPoint newLoc) {
		image_Admin5.setTranslationX(newLoc.mX);
		image_Admin5.setTranslationY(newLoc.mY);
	}

	public void setFab6(PathPoint newLoc) {
		image_Admin6.setTranslationX(newLoc.mX);
		image_Admin6.setTranslationY(newLoc.mY);
	}

	public void setFab7(PathPoint newLoc) {
		image_Admin7.setTranslationX(newLoc.mX);
		image_Admin7.setTranslationY(newLoc.mY);
	}

	public void setFab8(PathPoint newLoc) {
		image_Admin8.setTranslationX(newLoc.mX);
		image_Admin8.setTranslationY(newLoc.mY);
	}

	public void setFab9(PathPoint newLoc) {
		image_Admin9.setTranslationX(newLoc.mX);
		image_Admin9.setTranslationY(newLoc.mY);
	}

	public void setFab10(PathPoint newLoc) {
		image_Admin10.setTranslationX(newLoc.mX);
		image_Admin10.setTranslationY(newLoc.mY);
	}

	public void setFab11(PathPoint newLoc) {
		image_Admin11.setTranslationX(newLoc.mX);
		image_Admin11.setTranslationY(newLoc.mY);
	}

	public void setFab12(PathPoint newLoc) {
		image_Admin12.setTranslationX(newLoc.mX);
		image_Admin12.setTranslationY(newLoc.mY);
	}
	public void setFab13(PathPoint newLoc) {
		image_Admin13.setTranslationX(newLoc.mX);
		image_Admin13.setTranslationY(newLoc.mY);
	}

	private void zhenAdmin(){
		frameAnim = new AnimationDrawable();
		frameAnim.addFrame(getResources().getDrawable(R.drawable.book1), 50);
		frameAnim.addFrame(getResources().getDrawable(R.drawable.book2), 50);
		frameAnim.addFrame(getResources().getDrawable(R.drawable.book3), 50);
		frameAnim.addFrame(getResources().getDrawable(R.drawable.book4), 50);
		frameAnim.setOneShot(true);
		iv_frame.setBackgroundDrawable(frameAnim);
		if (frameAnim != null && !frameAnim.isRunning()) {
			frameAnim.start();
			new Thread(){
				public void run() {
					try {
						sleep(500);
						Message msg = new Message();
						msg.what = 0;
						mHandler.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				};
			}.start();
		}
		
	}
	
	// ################################ JPush Function Start
	// ############################

	public void registerMessageReceiver() {
		// Each call creates a new receiver and replaces mMessageReceiver. Filter priority only
		// changes the delivery order of ordered broadcasts.
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Other actions are ignored. Builds a "message : ..." line, adds an "extras : ..."
			// line when extras is non-empty, and hands the text to setCostomMsg.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				Log.i("JPush+++++++++++", messge);
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				setCostomMsg(showMsg.toString());
			}
		}
	}

	private void setCostomMsg(String msg) {
		// Shows the text only when msgText refers to a view; when it is null, the text is dropped.
		if (null != msgText) {
			msgText.setText(msg);
			msgText.setVisibility(android.view.View.VISIBLE);
		}
	}
	// ######################### JPush Function End ##################
}
