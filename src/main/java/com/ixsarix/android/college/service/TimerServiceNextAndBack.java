package com.ixsarix.android.college.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.ixsarix.android.college.domain.Liulanjilu;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.AppTeachingApi;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.LogFactory;
import com.ixsarix.android.college.utils.SqlLiteTool;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.xutils.DbManager;

/**
 * Counts the seconds a piece of content stays open and reports them once, as whole minutes, when
 * the service is destroyed. onCreate takes a wake lock and starts a thread that posts one message
 * per second to a main-thread handler incrementing nowAccTime. Each onStartCommand stores the ids
 * from the intent and inserts a Liulanjilu record through SqlLiteTool. onDestroy sends the report
 * with AppTeachingApi.eidtTeachTime, then releases the lock and stops the thread.
 */
public class TimerServiceNextAndBack extends Service {
    private String courseid;
    /**
     * Seconds since onCreate; it is never reset, so the single report covers the service's whole
     * lifetime.
     */
    private int nowAccTime;

    private String catalogType;
    private String contentid;
    private String courseFile;
    private String courseName;
    private String userid;

    private LoginInfo loginInfo;
    private String timeType;

    private static LogFactory log = LogFactory
            .getLogger(TimerServiceNextAndBack.class);
    private PowerManager.WakeLock mWakeLock;

    private TimerThread learnTimeThread;
    private String certType;
    private String joinid;

    public TimerServiceNextAndBack() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Created during construction without a Looper argument, so every increment happens on the
     * main thread.
     */
    private Handler timerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            nowAccTime++;
        }
    };

    @Override
    public void onCreate() {
        loginInfo = (LoginInfo) AppCache.get(
                "LOGININFO_OBJ", this);
        acquireWakeLock();
        learnTimeThread = new TimerServiceNextAndBack.TimerThread();
        learnTimeThread.start();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Extras that are absent come back as null and are placed into the record as null.
        if (intent != null) {

            timeType = intent.getStringExtra("timeType");
            certType = intent.getStringExtra("certType");
            courseid = intent.getStringExtra("courseid");
            joinid = intent.getStringExtra("joinid");
            contentid = intent.getStringExtra("contentid");
            courseName = intent.getStringExtra("courseName");
            courseFile = intent.getStringExtra("courseFile");
            userid = intent.getStringExtra("userid");
            catalogType = intent.getStringExtra("catalogType");
            // A record is built from the course fields and handed to SqlLiteTool on every start
            // that carries an intent.
            Liulanjilu liulanjilu = new Liulanjilu();
            liulanjilu.setCourseFile(courseFile);
            liulanjilu.setCourseid(courseid);
            liulanjilu.setCourseName(courseName);
            liulanjilu.setUserid(userid);
            liulanjilu.setCatalogType(catalogType);
            SqlLiteTool sqlLiteTool = new SqlLiteTool();
            sqlLiteTool.insertChild(liulanjilu);
        }
        // After the process is killed, the last intent is redelivered, so insertChild is called
        // again with the same fields.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        try {
            // Integer division drops partial minutes, and Math.floor widens the int to a double,
            // so 150 seconds send "2.0" and 45 seconds send "0.0".
            AppTeachingApi.eidtTeachTime(loginInfo, courseid, joinid,
                    contentid, String.valueOf(Math.floor(nowAccTime / 60 < 1 ? 0
                            : nowAccTime / 60)),
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statuscode, Header[] headers,
                                              String msg, Throwable throwable) {

                        }

                        @Override
                        public void onSuccess(int statuscode, Header[] headers,
                                              String tResult) {
                            // The parsed reply is discarded; only the request itself has an
                            // effect.
                            AppTeachingApi.eidtTeachTimeRsparse(tResult);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        releaseWakeLock();
        // Setting the flag and then interrupting wakes the thread from its sleep at once, instead
        // of after up to a second.
        learnTimeThread.setDestory(true);
        learnTimeThread.interrupt();
        learnTimeThread = null;
        super.onDestroy();

    }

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
     * Posts one message a second until its flag is set or an interrupt ends its sleep, in which
     * case the InterruptedException is printed and the loop exits.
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
    public DbManager dbManager;


}
