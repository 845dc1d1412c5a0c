/*
 * Times study of one object in a foreground service. TimerThread posts a message each second that
 * increments elapsedSeconds. An RxJava interval fires every 60 seconds and posts to
 * broadcastHandler, which resets that count and then either broadcasts a course-time action
 * (newTime 1) or reports one minute of study. Both handlers are built on the main thread, so
 * elapsedSeconds changes only there. onStartCommand supplies the object and restarts the timers,
 * StopReceiver halts them, and onDestroy reports any last partial minute when newTime is 0 and
 * then releases the wake lock taken in onCreate.
 */
package com.ixsarix.android.college.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.common.entity.StudyTimeResponse;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.utils.StringUtils;

import api.ApiProvider;
import api.ApiService;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 计时后台service
 */
public class TimerNewService extends Service {

	private TimerThread timerThread;
	private NotificationManager notificationManager;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Subscription to the minute interval; it is replaced on each onStartCommand and disposed on
	 * stop or destroy.
	 */
	Disposable tickDisposable;
	private Observable tickObservable;
	private ApiService apiService = ApiProvider.getService();
	// 当前需要id
	private String objectId;
	private int objectType;
	private int sessionCount;
	private int newTime;

	private int dateCount;
	private int enrollCount;
	/**
	 * Seconds since the last minute tick; onDestroy uses it to decide whether the leftover time
	 * counts as a minute.
	 */
	private int elapsedSeconds = 0;
	private StopReceiver stopReceiver;

	/**
	 * 获取wakelock
	 */
	@SuppressLint("InvalidWakeLockTag")
	private void acquireWakeLock() {
		// The null check prevents a second acquisition. The partial lock keeps the CPU running for
		// the per-second ticks while the screen is off, and it is held without a timeout until
		// onDestroy.
		if (wakeLock == null) {
			PowerManager mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
			wakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, "TimerService");
			if (wakeLock != null) {
				wakeLock.acquire();
			}
		}
	}

	/**
	 * 释放wakelock
	 */
	private void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Set by StopReceiver or onDestroy; while true, minute ticks and reports are skipped until
	 * onStartCommand clears it.
	 */
	private boolean stopped = false;

	@SuppressLint("HandlerLeak")
	private Handler tickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			++elapsedSeconds;
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler broadcastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (stopped) {
				return;
			}
			// Resetting here makes elapsedSeconds count only the seconds after the last full
			// minute.
			elapsedSeconds = 0;
			if (1 == newTime) {// 广播专业课程时间
				Intent intent = new Intent();
				intent.setAction("com.ixsarix.android.vedio.time");
				TimerNewService.this.sendBroadcast(intent);
			} else {
				reportStudyTime(false,1);
			}
		}

	};

	/**
	 * 汇报学习时间
	 */
	private void reportStudyTime(final boolean isClosed, int studyTime) {
		if (stopped) {
			return;
		}
		// Each minute tick sends studyTime 1; onDestroy sends 1 or 0 for the last partial minute.
		Map<String,Object> params = new HashMap<>();
		params.put("objectId",objectId);
		params.put("objectType",objectType);
		params.put("studyTime",studyTime);
		NetRequestUtils.subscribe2(apiService.commitStudyTime(params), new HttpCallBack<ResponseResult<StudyTimeResponse>>(){
			@Override
			public void onSuccess(ResponseResult<StudyTimeResponse> result) {
				// On a final report (isClosed) the finish broadcast is skipped, but the red-packet
				// broadcast below is sent either way.
				if (result.data != null && !isClosed) {// 课程或者章节完成
					if(1 == result.data.getIsFinish()){
						Intent intent = new Intent();
						intent.setAction("com.ixsarix.android.college_Time");
						TimerNewService.this.sendBroadcast(intent);
					}
				}
				if (result.data != null && 1 == result.data.getStatus()){// 完成课程得红包
					Intent intent = new Intent();
					intent.putExtra("amount",result.data.getRedPacketCost());
					intent.setAction("com.ixsarix.android.red.packet");
					TimerNewService.this.sendBroadcast(intent);
				}
			}
		});
	}

	@Override
	public void onCreate() {
		acquireWakeLock();
		timerThread = new TimerThread();
		timerThread.start();
		try {
			stopReceiver = new StopReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.ixsarix.android.time_isstart");
			// The time_isstart action stops counting without destroying the service.
			TimerNewService.this.registerReceiver(stopReceiver, filter);
			super.onCreate();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel notificationChannel = new NotificationChannel(getPackageName(), "计时服务", NotificationManager.IMPORTANCE_LOW);
				notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				notificationManager.createNotificationChannel(notificationChannel);
				Notification.Builder builder = new Notification.Builder(this, getPackageName());
				builder.setSmallIcon(R.drawable.ediangongschool_icon)
						.setContentTitle("计时服务")
						.setContentText("正在计时中")
						.setAutoCancel(true)
						.setShowWhen(true);
				// On Android O and later the service runs in the foreground with notification
				// 10011, which onDestroy cancels.
				startForeground(10011, builder.build());
			}
		}catch (Exception e){

		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			objectId = intent.getStringExtra("objectId");
			objectType = intent.getIntExtra("objectType",0);
			// dateCount arrives as a string: a missing or empty value becomes 0, and a non-numeric
			// one throws NumberFormatException. When the intent is null, the previous values are
			// kept.
			dateCount = Integer.parseInt(StringUtils.isEmpty(intent.getStringExtra("dateCount"))?"0":intent.getStringExtra("dateCount"));
			enrollCount = intent.getIntExtra("enrollCount",Integer.MAX_VALUE);
			sessionCount = 0;
			newTime = intent.getIntExtra("newTime", 0);
		}

		// Clearing both stop flags and restarting a finished thread lets a service halted by
		// StopReceiver resume counting.
		stopped = false;
		timerThread.setStopped(false);
		if (!timerThread.isAlive()) {
			timerThread = new TimerThread();
			timerThread.start();
		}
		tickObservable = Observable.interval(60,TimeUnit.SECONDS);
		// Disposing the old subscription keeps a single minute timer, and every start command
		// restarts the 60-second wait.
		if (tickDisposable != null) tickDisposable.dispose();
		tickDisposable = tickObservable.subscribeOn(Schedulers.io()).subscribe(new Consumer<Long>() {
			@Override
			public void accept(Long aLong) throws Exception {
				Message msg = new Message();
				// The interval emits off the main thread, so the tick is handed to
				// broadcastHandler instead of being handled here.
				broadcastHandler.sendMessage(msg);
			}
		});
		return START_NOT_STICKY;
	}

	class TimerThread extends Thread {
		private boolean stopped = false;

		void setStopped(boolean stopped) {
			this.stopped = stopped;
		}

		@Override
		public void run() {
			try {
				// The flag is checked once per second, so setStopped(true) takes effect within
				// about a second.
				while (!stopped) {
					if (stopped) {
						return;
					}
					Message msg = new Message();
					tickHandler.sendMessage(msg);
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		this.timerThread.setStopped(true);
		if (null != notificationManager) {
			notificationManager.cancel(10011);
		}
		this.unregisterReceiver(stopReceiver);
		// Relies on onStartCommand having subscribed at least once.
		tickDisposable.dispose();
		// Only when newTime is 0. Example: closed 25 s after the last minute tick reports studyTime 0;
		// after 45 s it reports 1.
		if (elapsedSeconds > 30 && newTime == 0) {
			reportStudyTime(true,1);
		}else if((elapsedSeconds <= 30 && newTime == 0)){
			reportStudyTime(true,0);
		}
		// stopped is set only after the final report, because reportStudyTime returns early once
		// it is true; if StopReceiver already fired, no final report is made.
		stopped = true;
		releaseWakeLock();
		this.timerThread = null;
		super.onDestroy();
	}

	class StopReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (timerThread !=null) {
				// Unlike onDestroy, this sends no final report and leaves the service, wake lock
				// and receiver in place.
				timerThread.setStopped(true);
			}
			stopped = true;
			if (tickDisposable != null) tickDisposable.dispose();
		}
	}
}
