/*
 * Counts seconds of study in a foreground, wake-locked service and reports them per course, join
 * and content through AppTeachingApi.eidtTeachTime. A background thread posts one message per
 * second to a main-thread handler that increments nowAccTime. An RxJava interval sends a report
 * every 60 seconds through a second handler and resets the counter to 0. Start intents carry ids
 * and numeric thresholds as string or int extras. A report reply can trigger an enrollment
 * broadcast once per course, remembered in AppCache, and also a red-packet broadcast. Destroying
 * the service sends a final report when more than 30 seconds have built up since the last tick.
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
import com.ixsarix.android.college.utils.StringUtil;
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

public class TimerService extends Service {
    /**
     * Extra keys read by onStartCommand; DETECOUNT and TIMECOEFFICICIENT arrive as strings and are
     * parsed, while ENROLLCOUNT arrives as an int.
     */
    public static final String ENROLLCOUNT = "enrollCount";
    public static final String DETECOUNT = "dateCount";
    public static final String TIMECOEFFICICIENT = "timeCoefficient";
    public static final String COURSEID = "courseid";
    private String courseid;
    /**
     * Seconds since the last minute report; it starts at 0 and is reset to 0 after each report.
     */
    private int nowAccTime;

    private int timeCoefficient;
    public static final String CONTENTID = "contentid";
    private String contentid;

    private LoginInfo loginInfo;

    /**
     * Added to the server's dateCountEnroll both before the sum is compared with the enrollment
     * threshold and before it is broadcast.
     */
    private int dateCount;

    private static LogFactory log = LogFactory
            .getLogger(TimerService.class);
    private PowerManager.WakeLock mWakeLock;

    private TimerThread learnTimeThread;

    private Observable observable;
    private StopReceiver stopReceiver;
    public static final String JOINID = "joinid";
    private String joinid;

    private int needTip;
    /**
     * Threshold that is multiplied by 60 before the comparison; it defaults to Integer.MAX_VALUE
     * when the extra is absent.
     */
    private int enrollCount;
    private NotificationManager manager;
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public TimerService() {
    }

    private ObservableTransformer<Long, Long> bindUntil(final long deleyTime) {
        return new ObservableTransformer<Long, Long>() {
            @Override
            public ObservableSource<Long> apply(Observable<Long> upstream) {
                return upstream
                        .subscribeOn(Schedulers.io())
                        .takeUntil(Observable.timer(deleyTime, TimeUnit.SECONDS));
            }
        };

    }


    /**
     * Built during construction with no Looper argument, so it handles messages on the main
     * thread, receiving one message per second from TimerThread.
     */
    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            nowAccTime++;
        }
    };
    /**
     * Handles the minute tick on the main thread: it queues a report, then restarts the count from
     * 0 whether or not the request later succeeds.
     */
    @SuppressLint("HandlerLeak")
    private Handler addTimerHandler = new Handler() {
        public void handleMessage(Message msg) {
            /** 这里添加时间 */
            toAddTime();
            nowAccTime = 0;
        }
    };

    @Override
    public void onCreate() {
        loginInfo = (LoginInfo) AppCache.get(
                "LOGININFO_OBJ", this);
        acquireWakeLock();
        learnTimeThread = new TimerService.TimerThread();
        learnTimeThread.start();
        stopReceiver = new StopReceiver();
        IntentFilter intentFilterTime = new IntentFilter();
        intentFilterTime.addAction("com.ixsarix.android.time_isstart");
        // A broadcast with this action stops only the per-second thread.
        registerReceiver(stopReceiver, intentFilterTime);
        super.onCreate();
        // Versions before Android 8.0 get no channel or foreground notification and leave manager
        // null.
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
            // Must match the id cancelled in onDestroy.
            int id=10011;
            this.startForeground(id, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            courseid = intent.getStringExtra(TimerService.COURSEID);
            joinid = intent.getStringExtra(TimerService.JOINID);
            contentid = intent.getStringExtra(TimerService.CONTENTID);
            // A missing or empty extra becomes "0"; a non-numeric string makes parseInt throw out
            // of onStartCommand.
            dateCount =
                    Integer.parseInt(StringUtil.isEmpty(intent.getStringExtra(TimerService.DETECOUNT))?"0":intent.getStringExtra(TimerService.DETECOUNT));
            timeCoefficient =
                    Integer.parseInt(StringUtil.isEmpty(intent.getStringExtra(TimerService.TIMECOEFFICICIENT))?"0":intent.getStringExtra(TimerService.TIMECOEFFICICIENT));
            // With the default Integer.MAX_VALUE, the threshold is 2147483647 * 60 = 128849018820
            // as a long, which is larger than any int sum, so no counter broadcast happens unless
            // the caller passes a count.
            enrollCount = intent.getIntExtra(TimerService.ENROLLCOUNT, Integer.MAX_VALUE);
            needTip = intent.getIntExtra("needTip", 0);

        }
        // Runs even for a null intent, clearing the stop flag. A thread whose loop already ended
        // is started again.
        learnTimeThread.setDestory(false);
        if (!learnTimeThread.isAlive()) {
            learnTimeThread = new TimerService.TimerThread();
            learnTimeThread.start();
        }

        // Dropping the old subscription keeps only one 60-second timer when the service is started
        // again.
        if (tickDisposable != null) {
            tickDisposable.dispose();
        }
        observable = Observable.interval(60, TimeUnit.SECONDS);
        tickDisposable = observable
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long num) throws Exception {
                        timeCoefficient = timeCoefficient > 0 ? timeCoefficient : 1;
                        // Each tick only posts a message; the report runs from addTimerHandler on
                        // the main thread.
                        Message msg = new Message();
                        addTimerHandler.sendMessage(msg);

                    }
                });
        // After the process is killed, the system redelivers the last intent, so the ids and
        // thresholds are parsed again.
        return START_REDELIVER_INTENT;
    }

    private void toAddTime() {
        try {
            Log.e("timer","timerservice--addtime--1");
            // Sends the fixed amount "1" with the course, join and content ids; failures are
            // ignored by the empty onFailure.
            AppTeachingApi.eidtTeachTime(loginInfo, courseid, joinid, contentid, "1",
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statuscode, Header[] headers,
                                              String msg, Throwable throwable) {
                        }

                        @Override
                        public void onSuccess(int statuscode, Header[] headers,
                                              String tResult) {
                            // Once "1" is stored under this course id, later replies for the same
                            // course skip the counter broadcast; the flag is written before
                            // sending.
                            String isHaving = AppCache.getAppCache(getApplicationContext()).get(courseid);
                            Map<String, Object> map = AppTeachingApi.eidtTeachTimeRsparse(tResult);
                            // Example: dateCountEnroll 100 plus dateCount 30 with enrollCount 2
                            // gives 130 > 120, so the flag is stored and 130 is broadcast; the
                            // (long) cast keeps enrollCount*60 from overflowing.
                            if (!"1".equals(isHaving) && 1 == needTip && map.get("result").equals("1") && map.get("isEnroll").equals("1") && Integer.parseInt(map.get("dateCountEnroll").toString()) + dateCount > (long) enrollCount * 60) {
                                AppCache.getAppCache(getApplicationContext()).put(courseid, "1");
                                Intent counterIntent = new Intent();
                                counterIntent.putExtra("counter", 1);
                                counterIntent.putExtra("dateCountEnroll", Integer.parseInt(map.get("dateCountEnroll").toString()) + dateCount);
                                counterIntent.setAction("com.ixsarix.android.college_Time");
                                TimerService.this.sendBroadcast(counterIntent);

                            }
                            // A status of 1 is broadcast with redPacketCost, or with 0.0 when the
                            // server omits that value.
                            if (map.get("status") != null) {
                                if ((int) map.get("status") == 1) {
                                    Intent intent = new Intent();
                                    intent.putExtra("amount",
                                            map.get("redPacketCost") == null ? 0d : (double) map
                                                    .get("redPacketCost"));
                                    intent.setAction("com.ixsarix.android.red.packet");
                                    TimerService.this.sendBroadcast(intent);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }


    @Override
    public void onDestroy() {
        // Ends the per-second loop without interrupting the thread, so it may finish one more
        // sleep.
        learnTimeThread.setDestory(true);
        if(manager!=null){
            manager.cancel(10011);
        }
        unregisterReceiver(stopReceiver);
        Log.i("running++", "停止");
        // Stops further minute ticks before the final report is decided.
        tickDisposable.dispose();
        Log.e("timer","timerservice--ondestroy---nowtime="+nowAccTime);
        // The comparison is strict, so a count of 30 since the last reset is dropped and 31 is
        // reported.
        if (nowAccTime > 30) {//保证有效时间,30秒
            timeUpdata(1);
        }
        releaseWakeLock();
        learnTimeThread = null;
        super.onDestroy();

    }

    /**
     * Sends the final report with the fixed amount "1", then releases the wake lock and clears the
     * thread reference. onDestroy repeats both steps, and the second releaseWakeLock does nothing
     * because mWakeLock was already cleared.
     */
    private void timeUpdata(int min) {
        try {
            Log.e("timer","timerservice--ondestroy--1");
            AppTeachingApi.eidtTeachTime(loginInfo, courseid, joinid,
                    contentid, "1",
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statuscode, Header[] headers,
                                              String msg, Throwable throwable) {

                        }

                        @Override
                        public void onSuccess(int statuscode, Header[] headers,
                                              String tResult) {
                            Map<String, Object> map = AppTeachingApi
                                    .eidtTeachTimeRsparse(tResult);
                            if (map.get("status") != null) {
                                if ((int) map.get("status") == 1) {
                                    Intent intent = new Intent();
                                    intent.putExtra("amount",
                                            map.get("redPacketCost") == null ? 0d:(double) map
                                                    .get("redPacketCost"));
                                    intent.setAction("com.ixsarix.android.red.packet");
                                    TimerService.this.sendBroadcast(intent);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        releaseWakeLock();
        learnTimeThread = null;
    }

    /**
     * Acquires the lock only once and with no timeout, holding it until releaseWakeLock;
     * PARTIAL_WAKE_LOCK keeps the CPU running while the screen is off.
     */
    private void acquireWakeLock() {
        if (null == mWakeLock) {
            PowerManager pm = (PowerManager) this
                    .getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "TimerService");
            if (null != mWakeLock) {
                mWakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {
        if (null != mWakeLock) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Posts one message a second to timerHandler until setDestory(true) or an interrupt; the flag
     * is checked only between sleeps.
     */
    class TimerThread extends Thread {
        private boolean isDestory = false;

        void setDestory(boolean isDestory) {
            this.isDestory = isDestory;
        }

        @Override
        public void run() {
            try {
                while (true && !isDestory) {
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

    /**
     * Stops only the counting thread; the minute timer keeps reporting, and the next
     * onStartCommand starts a new thread.
     */
    class StopReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            learnTimeThread.setDestory(true);
        }

    }

    /**
     * Current 60-second subscription; it is replaced on each start and disposed in onDestroy.
     */
    Disposable tickDisposable;
}
