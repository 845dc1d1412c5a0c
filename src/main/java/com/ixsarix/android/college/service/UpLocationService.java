/*
 * Keeps the CPU awake with a partial wake lock and runs periodic location requests for as long as
 * the service lives. onCreate reads the cached login info, takes the wake lock and registers the
 * inner listener. onStartCommand configures the client (GPS on, bd09ll coordinates, full address,
 * five-minute scan span) and starts it, and onDestroy releases the lock and stops the client. The
 * listener stores each fix's time in lastGpsTime so a repeated fix can be told apart from a new
 * one.
 */
package com.ixsarix.android.college.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.utils.AppCache;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 定时定位服务
 */
public class UpLocationService extends Service {

	/**
	 * Held from onCreate until onDestroy; null whenever it is not held.
	 */
	private PowerManager.WakeLock mWakeLock;
	private final int defaultFrequency = 5 * 60 * 1000;
	private String lastGpsTime;
	private LoginInfo loginInfo;

	private LocationClient mLocClient;
	public MyLocationListenner myListener;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind, so the service runs only through start
		// requests.
		return null;
	}

	@Override
	public void onCreate() {
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
		acquireWakeLock();
		mLocClient = new LocationClient(this);
		myListener = new MyLocationListenner();
		mLocClient.registerLocationListener(myListener);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		// 5 * 60 * 1000 = 300000 ms, so the client reports a fix about every five minutes.
		option.setScanSpan(5 * 60 * 1000);// 设置周期时间（毫秒）
		mLocClient.setLocOption(option);
		mLocClient.start();
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		releaseWakeLock();
		if (mLocClient != null)
			mLocClient.stop();
		super.onDestroy();
	}

	private void acquireWakeLock() {
		// The null check makes the lock be taken at most once per service instance.
		if (null == mWakeLock) {
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			// A partial lock keeps the CPU running with the screen off, and ON_AFTER_RELEASE
			// resets the user-activity timer when the lock is released.
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "GpsService");
			if (null != mWakeLock) {
				mWakeLock.acquire();
			}
		}
	}

	private void releaseWakeLock() {
		if (null != mWakeLock) {
			mWakeLock.release();
			// Clearing the field makes a second release call do nothing.
			mWakeLock = null;
		}
	}

	private final TextHttpResponseHandler gpsHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {

		}
	};

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				try {
					String locationTime = location.getTime();
					// If getTime returns null, equals throws, the catch logs it, and lastGpsTime
					// is still overwritten below.
					if (!locationTime.equals(lastGpsTime)) {

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Set outside the try, so the next fix is always compared with this one's time.
				lastGpsTime = location.getTime();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

}
