/*
 * Runs a foreground, wake-locked service that counts seconds and reports study time to the server
 * through AppTeachingApi.testTeachTime. A background thread posts one message per second to a
 * main-thread handler that increments nowAccTime. An RxJava interval fires every 60 seconds and,
 * through a second handler, sends a report and resets the counter. onStartCommand supplies the
 * course id and the enrollment thresholds that decide when a counter event is broadcast, while a
 * "time_isstart" broadcast stops only the per-second thread. On destroy, a final report is sent if
 * enough seconds have built up since the last minute tick, and any server reply with status 1 is
 * rebroadcast as a red-packet amount.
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
import android.util.Log;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.AppTeachingApi;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.LogFactory;
import com.loopj.android.http.TextHttpResponseHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

public class TestService extends Service {
    public static final String COURSEID = "courseid";
    private String courseid;
    /**
     * Seconds counted since the last minute report; it starts at 1 and is reset to 1, not 0, after
     * each report.
     */
    private int nowAccTime = 1;

    public static final String CONTENTID = "contentid";
    private String contentid;

    private static LogFactory log = LogFactory
            .getLogger(TestService.class);
    private PowerManager.WakeLock mWakeLock;

    private TimerThread learnTimeThread;

    /**
     * Gates both the per-minute report in addTimerHandler and the final report in onDestroy.
     */
    private boolean isStart = true;
    private LoginInfo loginInfo;
    private Observable observable;
    private int dateCount;
    private StopReceiver stopReceiver;
    public static final String JOINID = "joinid";
    private String joinid;
    /**
     * Only a value of 1 lets toAddTime broadcast the enrollment counter event.
     */
    private int needTip;
    /**
     * Enrollment threshold that toAddTime multiplies by 60 before comparing it with the server's
     * dateCountEnroll.
     */
    private int enrollCount;
    private NotificationManager manager;

    public TestService() {
    }

    private ObservableTransformer<Long,Long> bindUntil(final long deleyTime ){
        return new ObservableTransformer<Long, Long>() {
            @Override
            public ObservableSource<Long> apply(Observable<Long> upstream) {
                return upstream
                        .subscribeOn(Schedulers.io())
                        .takeUntil(Observable.timer(deleyTime, TimeUnit.SECONDS));
            }
        };

    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Created during construction with no Looper argument, so it runs on the main thread's Looper
     * and every increment of nowAccTime happens there, one per TimerThread message.
     */
    private Handler timerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            nowAccTime++;
        }
    };
    /**
     * Receives one message per 60-second interval tick and moves the report onto the main thread;
     * the counter is reset as soon as the request is queued, whether or not it later succeeds.
     */
    @SuppressLint("HandlerLeak")
    private Handler addTimerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            /** 这里添加时间 */
            if (isStart) {
                toAddTime();
                nowAccTime = 1;
            }
        }
    };

    @Override
    public void onCreate() {
        loginInfo = (LoginInfo) AppCache.get(
                "LOGININFO_OBJ", this);
        // Held until onDestroy so the counting thread and the interval keep running while the
        // screen is off.
        acquireWakeLock();
        learnTimeThread = new TestService.TimerThread();
        learnTimeThread.start();
        learnTimeThread.setDestory(false);

        stopReceiver = new StopReceiver();
        IntentFilter intentFilterTime = new IntentFilter();
        // Any broadcast with this action stops the per-second counting thread, but the minute
        // ticks keep running.
        intentFilterTime.addAction("com.ixsarix.android.time_isstart");
        registerReceiver(stopReceiver, intentFilterTime);
        super.onCreate();
        // Notification channels and this startForeground call apply only from Android 8.0; on
        // older versions manager stays null, which is why onDestroy checks it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 判断Android版本

            String CHANNEL_ID = this.getPackageName(); // 通道id
            String CHANNEL_NAME = "计时服务"; // 通道名称
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel); // 创建通知通道
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ediangongschool_icon)
                    .setContentTitle("计时服务")
                    .setContentText("正在计时中")
                    .setAutoCancel(true)
                    .setShowWhen(true)
                    .build();
            // onDestroy cancels the notification by this same id, so the two values must match.
            int id=10012;
            this.startForeground(id, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent leaves the previous course id and thresholds in place and does not restart
        // the thread.
        if (intent != null) {
            courseid = intent.getStringExtra(TestService.COURSEID);
            dateCount=intent.getIntExtra("dateCount",0);
             // Using the current field as the default keeps the previous threshold when the extra
             // is missing; on the first start the field is 0, so any positive dateCountEnroll
             // passes the check.
             enrollCount= intent.getIntExtra("enrollCount", enrollCount);
            joinid = intent.getStringExtra(TestService.JOINID);
             needTip = intent.getIntExtra("needTip",0);
            learnTimeThread.setDestory(false);
            // A thread stopped by StopReceiver has finished its loop and cannot be started again,
            // so a fresh one replaces it.
            if (!learnTimeThread.isAlive()) {
                learnTimeThread = new TestService.TimerThread();
                learnTimeThread.start();
            }
        }

        Log.e("timer","testservice--onstartcommand---1");
        // Disposing the previous subscription before subscribing again keeps a single 60-second
        // timer even when the service is started many times.
        if (tickDisposable != null) tickDisposable.dispose();
        observable = Observable.interval(60, TimeUnit.SECONDS);
          tickDisposable = observable
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept( Long num) throws Exception {
                        // Each tick only forwards an empty message; the report itself is sent from
                        // addTimerHandler on the main thread.
                        Message msg = new Message();
                        addTimerHandler.sendMessage(msg);
                    }
                });

        // If the process is killed, the system recreates the service and hands back the last
        // intent, so the course id and thresholds are read again.
        return START_REDELIVER_INTENT;
    }






    /**
     * Posts one message per second to timerHandler until its flag is set or its sleep is
     * interrupted; after setDestory(true) the loop ends at its next check, within about a second.
     */
    class TimerThread extends Thread {
        private boolean isDestory = false;

        void setDestory(boolean isDestory) {
            this.isDestory = isDestory;
        }

        @Override
        public void run() {
            try {
                while (true&&!isDestory) {
                    if (isDestory) return;
                    Message msg = new Message();
                    timerHandler.sendMessage(msg);
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Ends the per-second loop without interrupting the thread, so the thread may finish its
        // last sleep after this method returns.
        learnTimeThread.setDestory(true);
        if(manager!=null){
            manager.cancel(10012);
        }
        unregisterReceiver(stopReceiver);
        // Stops further minute ticks so that no interval report fires after the final one below.
        tickDisposable.dispose();
        Log.e("timer","testservice--ondestroy---nowtime="+nowAccTime);
        try {
            // 不足30秒不上报
            if (nowAccTime >= 30 && isStart) {
                Log.e("timer","testservice--ondestroy---1");
                AppTeachingApi.testTeachTime(loginInfo, courseid,  "1",
                        new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statuscode, Header[] headers,
                                                  String msg, Throwable throwable) {
                            }

                            @Override
                            public void onSuccess(int statuscode, Header[] headers,
                                                  String tResult) {
                                // Handled as in toAddTime: a status of 1 is broadcast with
                                // redPacketCost, or with 0.0 when the server omits that value.
                                Map<String, Object> map = AppTeachingApi
                                        .eidtTeachTimeRsparse(tResult);
                                if (map.get("status") != null) {
                                    if ((int) map.get("status") == 1) {
                                        Intent intent = new Intent();
                                        intent.putExtra("amount",
                                                map.get("redPacketCost") == null ? 0d:(double) map
                                                        .get("redPacketCost"));
                                        intent.setAction("com.ixsarix.android.red.packet");
                                        TestService.this.sendBroadcast(intent);
                                    }
                                }

                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        releaseWakeLock();
        learnTimeThread = null;
        super.onDestroy();

    }

    /**
     * Creates and acquires the lock only once; acquire with no timeout holds it until
     * releaseWakeLock is called.
     */
    private void acquireWakeLock() {
        if (null == mWakeLock) {
            PowerManager pm = (PowerManager) this
                    .getSystemService(Context.POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps the CPU on without the screen, and ON_AFTER_RELEASE lets the
            // screen stay on briefly after release.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TimerService");
            if (null != mWakeLock) {
                mWakeLock.acquire();
            }
        }
    }

    /**
     * Clearing the field makes later calls do nothing, so releasing more than once has no further
     * effect.
     */
    private void releaseWakeLock() {
        if (null != mWakeLock) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    private void toAddTime() {
        try {

            // Sends the fixed amount "1" together with the cached login and the current course id;
            // failures are ignored by the empty onFailure.
            AppTeachingApi.testTeachTime(loginInfo,courseid,  "1",
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statuscode, Header[] headers,
                                             String msg, Throwable throwable) {
                        }

                        @Override
                        public void onSuccess(int statuscode, Header[] headers,
                                             String tResult) {
                            Map<String, Object> map = AppTeachingApi.eidtTeachTimeRsparse(tResult);

                                // All five conditions must hold for the counter broadcast, and the
                                // (long) cast keeps enrollCount*60 from overflowing int. Example:
                                // enrollCount 2 gives a threshold of 120, so dateCountEnroll 121
                                // broadcasts and 120 does not.
                                if (1==needTip&&map.get("result").equals("1")&&map.get("isEnroll").equals("1") && Integer.parseInt(map.get("dateCountEnroll").toString())>(long) enrollCount*60) {
                                    Intent counterIntent=new Intent();
                                    counterIntent.putExtra("counter",1);
                                    counterIntent.putExtra("dateCountEnroll", Integer.parseInt(map.get("dateCountEnroll").toString()));
                                    counterIntent.setAction("com.ixsarix.android.college_Test");
                                    TestService.this.sendBroadcast(counterIntent);

                                }
                                if (map.get("status") != null) {
                                    if ((int) map.get("status") == 1) {
                                        Intent intent = new Intent();
                                        intent.putExtra("amount",
                                                map.get("redPacketCost") == null ? 0d:(double) map
                                                        .get("redPacketCost"));
                                        intent.setAction("com.ixsarix.android.red.packet");
                                        TestService.this.sendBroadcast(intent);
                                    }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stops only the per-second thread; the minute timer and its reports continue, and the next
     * onStartCommand starts a new thread.
     */
    class StopReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            learnTimeThread.setDestory(true);
        }

    }
    /**
     * Subscription to the current 60-second interval; it is replaced on each onStartCommand and
     * disposed in onDestroy.
     */
    Disposable tickDisposable;
}
