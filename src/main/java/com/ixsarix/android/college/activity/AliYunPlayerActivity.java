/*
 * Plays a course video through an AliPlayer drawn on a SurfaceView and tracks study time around
 * it. onCreate reads the intent extras, registers three broadcast receivers, builds the popups and
 * takes a wake lock, then init and initSurface fill the play URL before the surface callback calls
 * startToPlay. The player's prepared, info, seek and completion listeners drive the seek bar, the
 * resume position and the replay or quiz step after a video ends. Watch time is sent RSA-encrypted
 * by saveContentUser on a broadcast or on exit, and server error codes pause playback and open a
 * tip popup. A one-second Timer counts time on the page, and a TimerNewService intent is started
 * or stopped as the lifecycle, the face check and the quiz state change.
 */
package com.ixsarix.android.college.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.source.UrlSource;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BasePlayActivity;
import com.ixsarix.android.college.conf.PlayerController;
import com.ixsarix.android.college.domain.ContentTest;
import com.ixsarix.android.college.domain.XyKejainNeiRong;
import com.ixsarix.android.college.newykt.business.course.entity.Content;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareCatalog;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareCatalogResponse;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.entity.RedPacket;
import com.ixsarix.android.college.newykt.business.exam.popupwindow.GetMoneyPopupWindow;
import com.ixsarix.android.college.newykt.business.home.activity.BannerWebActivity;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.net.ApiException;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.activity.SignUpActivity;
import com.ixsarix.android.college.newykt.business.specialwork.entity.Settings;
import com.ixsarix.android.college.newykt.business.specialwork.popupwindow.TipPopupwindow;
import com.ixsarix.android.college.newykt.business.specialwork.popupwindow.StudyTipPopupwindow;
import com.ixsarix.android.college.newykt.business.specialwork.popupwindow.VideoTestPopupwindow;
import com.ixsarix.android.college.newykt.business.study.entity.RedpackIncome;
import com.ixsarix.android.college.newykt.business.userCenter.activity.FaceRealActivity;
import com.ixsarix.android.college.newykt.business.utils.OssUtil;
import com.ixsarix.android.college.newykt.business.utils.RsaUtils;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.service.TimerNewService;
import com.ixsarix.android.college.utils.ElecApplication;
import com.ixsarix.android.college.utils.ToastHelper;
import com.ixsarix.android.college.utils.MarketLauncher;
import com.ixsarix.android.college.utils.ImageUtils;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.ServiceUtils;
import com.ixsarix.android.college.utils.ShareUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.IntConverter;
import com.ixsarix.android.college.utils.StringUtils;
import com.ixsarix.android.college.widget.BanSeekBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

import api.ApiProvider;
import api.ApiService;

import account.CustomerApi;
import account.CustomerApiFactory;

import app.shopping.ShoppingApi;
import app.shopping.ShoppingApiFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放视频页面
 */
public class AliYunPlayerActivity extends BasePlayActivity implements VideoTestPopupwindow.AnswerListener, StudyTipPopupwindow.SubmitListener {

    /**
     * 课程id参数key
     */
    public static final String COURSEID = "courseid";
    /**
     * 内容id参数key
     */
    public static final String CONTENTID = "contentid";
    /**
     * 参与id参数key
     */
    public static final String JOINID = "joinid";
    /**
     * 视频名称
     */
    public static final String VIDEONAME = "videoName";
    /**
     * 解码类型
     */
    public static final String DECODE_TYPE = "decode_type";

    /**
     * 限制记录项
     */
    public static final String DETECOUNT = "dateCount";
    /**
     * 时间系数
     */
    public static final String TIMECOEFFICICIENT = "timeCoefficient";


    public static final String TAG = "AliYunPlayerActivity";

    public static final int TEST = 0;

    /**
     * 消息的类型;开始
     **/
    public static final int CMD_START = 1;

    /**
     * 消息的类型;停止
     **/
    public static final int CMD_STOP = 2;

    /**
     * 消息的类型;暂停
     **/
    public static final int CMD_PAUSE = 3;

    /**
     * 消息的类型;继续
     **/
    public static final int CMD_RESUME = 4;

    /**
     * 消息的类型;设置音量
     **/
    public static final int CMD_VOLUME = 5;

    /**
     * 消息的类型;设置播放位置
     **/
    public static final int CMD_SEEK = 6;

    /**
     * 播放状态;开始
     **/
    public static final int STATUS_START = 1;

    /**
     * 播放状态;停止
     **/
    public static final int STATUS_STOP = 2;

    /**
     * 播放状态;暂停
     **/
    public static final int STATUS_PAUSE = 3;

    /**
     * 播放状态;继续
     **/
    public static final int STATUS_RESUME = 4;

    /**
     * 视频的URI
     **/
    public static final String URI = "URI";

    /**
     * 视频的名称
     **/
    public static final String TITLE = "TITLE";
    /**
     * 视频的目录类型
     */
    public static final String CATALOGTYPE = "catalogType";
    /**
     * Null whenever no player exists. stop, surfaceDestroyed, onResume, the completion handler and
     * the quiz answer handler release it and set it to null, and the next startToPlay call builds
     * a new one, so every use must check for null.
     */
    AliPlayer mAliyunVodPlayer = null;
    private SurfaceHolder mSurfaceHolder = null;
    private SurfaceView mSurfaceView = null;

    /**
     * Holds progress in milliseconds. Its max is set to the video duration in
     * update_total_duration, and getProgressValueAll carries the accumulated watch time in ms,
     * which is divided by 1000 before it is saved or checked against the 60 second limit.
     */
    private BanSeekBar mSeekBar = null;
    private TextView mTipView = null;
    private TextView mCurDurationView = null;
    private TextView mErrInfoView = null;
    private TextView mDecoderTypeView = null;
    private LinearLayout mTipLayout = null;
    /**
     * While false, update_progress and update_second_progress ignore player positions. It is
     * cleared during a drag and during the one-time resume seek, and set back by
     * SeekCompleteListener or after a video finishes with no quiz.
     */
    private boolean mEnableUpdateProgress = true;
    /**
     * -1 means no buffering percentage is being shown. Otherwise it holds the highest value shown
     * so far, so show_tip_ui never moves the display backwards.
     */
    private int mLastPercent = -1;

    /**
     * -1 makes getVideoSourcePath take the intent's own URI. Any other value is a loop-list
     * position, and the next call advances from it.
     */
    private int mPlayingIndex = -1;
    /**
     * Filled in place by getVideoSourcePath and read by startToPlay and the surface callback. It
     * is a StringBuilder so the callee can overwrite its contents without returning a string.
     */
    private StringBuilder msURI = new StringBuilder("");
    private StringBuilder msTitle = new StringBuilder("");

    /**
     * Last playback position in ms reported by InfoListener. startToPlay seeks a freshly built
     * player here when it is nonzero, so a player rebuilt in onResume continues where it stopped.
     * Completion and quiz answers reset it to 0 before rebuilding.
     */
    private int mPosition = 0;
    /**
     * Player volume, kept between 0 and 100 by onVolumeSlide, which changes it by one step per
     * scroll event.
     */
    private int mVolumn = 50;
    private boolean mMute = false;

    private PlayerController mPlayerControl = null;
    private PowerManager.WakeLock mWakeLock = null;
    private IntConverter mStatusListener = null;
    private boolean isLastWifiConnected = false;
    /**
     * Set by the back key. onPause and onResume then leave the player alone while the page closes.
     */
    private boolean isStopPlayer = false;
    /**
     * True after pause() or onPause paused the player. onResume uses it to rebuild the player, and
     * a touch-up uses it to resume playback.
     */
    private boolean isPausePlayer = false;
    private boolean isPausedByUser = false;
    private boolean isCurrentRunningForeground = true;
    /**
     * Starts at 1. The first onStop or portrait back click raises it to 2 and stops the timer
     * service, so that branch runs once per page.
     */
    private int isStop = 1;

    // 判断视频是否需要进行测试
    private boolean noTest = true;

    // 视频考试使用的参数
    private int playIndex = 0;
    /**
     * Index in mContentList of the video whose quiz is shown. After a correct answer, the next
     * video is playingIndex + 1.
     */
    private int playingIndex = 0;

    /**
     * Share data (content id, catalog type, file and title) filled by getVideoSourcePath and read
     * when share links are built.
     */
    private XyKejainNeiRong xyKejainNeiRongShare = new XyKejainNeiRong();
    private String courseid;
    private String contentid;
    private String joinid;
    //上传图片返回的ID
    private String uploadResponseId = "";

    /**
     * Seconds spent on this page. The Timer task adds one each second, addBrowsingHistory sends it
     * as the duration, and the 60 second limit checks it.
     */
    private int homeTime;

    //是否首次播放 解决断点续播
    private boolean mIsFirst = true;

    //首次恢复时不暂停
    private boolean isFrist = true;

    //准备完成后是否暂停
    private boolean needPause = false;

    /**
     * Once true, start() returns at once, so playback cannot resume. The Timer task sets it for
     * mode 3 users with isSign 0 after 60 seconds.
     */
    private boolean isBanPlayer = false;

    /**
     * Quiz of the video that just finished, set by CompletionListener. onClick compares the chosen
     * answer with its test answer.
     */
    ContentTest contentTest = new ContentTest();
    /**
     * 播放器控制
     **/
    private PlayerController.ControlCallback mController = new PlayerController.ControlCallback() {

        // Fills a pooled Message's what and arg1 from the controller command. CMD_START also hides
        // the tip text.
        @Override
        public void onCommand(int command, int value) {
            Message m = Message.obtain();
            switch (command) {
                case CMD_START:
                    m.what = CMD_START;
                    mTipView.setVisibility(View.GONE);
                    break;

                case CMD_STOP:
                    m.what = CMD_STOP;
                    break;

                case CMD_PAUSE:
                    m.what = CMD_PAUSE;
                    break;

                case CMD_RESUME:
                    m.what = CMD_RESUME;
                    break;

                case CMD_VOLUME:
                    m.what = CMD_SEEK;
                    m.arg1 = value;
                    break;

                case CMD_SEEK:
                    m.what = CMD_VOLUME;
                    m.arg1 = value;
                    break;

                default:
                    break;
            }
        }
    };
    private String saveDir = Environment.getExternalStorageDirectory().getPath() + "/temp_image";
    /**
     * URL of the video being played, set by getVideoSourcePath. CompletionListener and initgetMuLu
     * compare it with catalog file paths to find the current entry and its quiz.
     */
    private String url;
    /**
     * 返回按钮Listener
     **/
    private View.OnClickListener backOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // In portrait the back button closes the page. In landscape it only turns the screen
            // back to portrait.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                // If onStop already ran, isStop is 2 and the service is not stopped a second time.
                if (isStop == 1){
                    isStop++;
                    if(timerService != null){
                        stopService(timerService);
                    }
                }
                // With newTime 1 a final progress save goes out. Its callback calls finish again,
                // but the finish below closes the page without waiting for it.
                if (1 == mNewTime){
                    saveContentUser(true);
                }
                addBrowsingHistory();
                if(timer != null){
                    timer.cancel();
                }
                finish();
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        }
    };
    private GestureDetector mGestureDetector;

    //处理上下滑动改变音量的手势处理类
    private class VolumeGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * e1 is the down event and e2 the current one, so e1.y - e2.y above 0.5 means the finger
         * has moved up from where it started. Each scroll event that qualifies moves the volume by
         * one step, so a long slide changes it gradually. Example: start y 500, now y 400,
         * distanceY 5 gives onVolumeSlide(1).
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            if (e1.getY() - e2.getY() > 0.5 && Math.abs(distanceY) > 0.5)// 上移
            {
                onVolumeSlide(1);
            }

            if (e1.getY() - e2.getY() < -0.5 && Math.abs(distanceY) > 0.5)// 下移
            {
                onVolumeSlide(-1);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Ties the player's lifetime to the surface. Creating the surface attaches an existing player
     * or builds a new one, and destroying it releases the player.
     */
    private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.d(TAG, "onSurfaceChanged is valid ? " + holder.getSurface().isValid());
            if (mAliyunVodPlayer != null) {
                mAliyunVodPlayer.surfaceChanged();
            }
        }
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            holder.setKeepScreenOn(true);
            /* Set SurfaceHolder for ali-video-player */
            if(mAliyunVodPlayer != null) {
                mAliyunVodPlayer.setSurface(mSurfaceView.getHolder().getSurface());
            } else {
                // No player yet, so playback starts from msURI. getPlayUrl filled it during
                // initSurface, before the surface could be created.
                startToPlay(msURI.toString());
            }
            if (mPlayerControl != null) {
                mPlayerControl.start();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Releases the player and clears the field, so surfaceCreated builds a new one.
            if (mAliyunVodPlayer != null) {
                mAliyunVodPlayer.release();
                mAliyunVodPlayer = null;
            }
        }
    };
    private Timer timer;
    /**
     * Runs player commands on the main thread. It also posts mUIRunnable, which hides the progress
     * bar after a delay.
     */
    private Handler mTimerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CMD_START:
                    startToPlay(msURI.toString());
                    break;

                case CMD_SEEK:
                    mAliyunVodPlayer.seekTo(msg.arg1);
                    break;

                case CMD_PAUSE:
                    pause();
                    break;

                case CMD_RESUME:
                    start();
                    break;

                case CMD_STOP:
                    stop();
                    break;

                case CMD_VOLUME:
                    mAliyunVodPlayer.setVolume(msg.arg1);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Posted 3 seconds after the progress bar is shown, so the bar hides itself again.
     */
    Runnable mUIRunnable = new Runnable() {

        @Override
        public void run() {
            show_progress_ui(false);
        }

    };


    private TextView tv_topHeadText;
    private LinearLayout ll_share;
    private LinearLayout title_webView_back;
    private RelativeLayout top_title;
    private LinearLayout ll_activity_aliyun_player_big;

    private CustomerApi api;
    /**
     * Playable catalog entries (catalog type 2 or 4) in catalog order, filled by initgetMuLu. Its
     * indices are the values stored in playIndex and playingIndex.
     */
    private List<Content> mContentList = new ArrayList<>();
    /**
     * Accumulated watch time in ms (the time extra times 1000), handed to the seek bar on the
     * first prepare.
     */
    private int mProgressValueAll;
    /**
     * Resume point in ms from the lastTime extra. It is applied only on the first prepare.
     */
    private int mLastTime;

    /**
     * When 1, every exit path calls saveContentUser(true) before the page closes.
     */
    private int mNewTime;

    private TipPopupwindow mCommonTipPopupwindow;
    private GetMoneyPopupWindow mGetMoneyPopupWindow;

    private LinearLayout buttonPlayLayout;

    private VideoTimeReceiver vedioTimeReceiver;

    private RedPacketReceiver redPacketReceiver;
    private RedpackIncome mRedpackIncome;
    private ShoppingApi sApi;

    private ApiService yApi;

    private String bigCourseId;

    private String minCourseId;
    private CounterReceiver counterReceiver;

    /**
     * 正在播放的主题
     */
    private String titileTopName;
    private String testType;
    private String videoName;
    /**
     * 课程信息
     */
    private String courseName;

    private int catalogType;
    private Bitmap photo;

    private float windowWidth;
    private float windowHigh;
    private FrameLayout frameContainer;
    /**
     * Mode from the free extra. Modes 1 and 2 skip progress saving and the timer service. Mode 3
     * skips the catalog load, shows the enroll button and applies the 60 second cap when isSign is
     * 0.
     */
    private int mFree;
    private LinearLayout ll_enroll;
    private int noHeadCheck;

    /**
     * 添加浏览历史记录
     */
    private void addBrowsingHistory() {
        // Records the visit with the page time in seconds as the duration. The user id comes from
        // the elecId preference, and the response is ignored.
        Map<String,Object> map = new HashMap<>();
        map.put("courseId",courseid);
        map.put("contentId",contentid);
        map.put("duration",homeTime+"");
        map.put("coursewareId",coursewareId);
        SharedPrefsHelper instance = SharedPrefsHelper.getInstance(this);
        String string = instance.getString("elecId");
        map.put("userId",string);
        NetRequestUtils.subscribeContextWithProgress(api.addBrowsingHistory(map), this, new HttpCallBack<ResponseResult>() {

            @Override
            public void onSuccess(ResponseResult result) {

            }
        });
    }

    /**
     * Walks the running app processes and returns true only when one with this app's process name
     * has foreground importance. It returns false when none matches.
     */
    public boolean isRunningForeground() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos =
                mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(this.getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void dialog() {
    }

    private TextView tv_share;
    /**
     * 0 unless the isSign extra is given. With mFree 3, 0 shows the enroll button and applies the
     * 60 second cap, and 1 skips building the timer service.
     */
    private int isSign;
    private RelativeLayout container;
    String msgContent;
    /**
     * 0 normally. After a failed save it holds 4108, 4109 or 4110, which blocks further saves and
     * makes dismissing the study tip popup close the page. A 2005 activity result clears it.
     */
    private int mErrorCode;
    private StudyTipPopupwindow mStudyTipPopupwindow;
    private VideoTestPopupwindow mVideoTestPopupwindow;

    private String dateCount;
    private String timeCoefficient;
    private int enrollCount;
    private String coursewareId;
    private String courseId;

    private File file;

    /**
     * TimerNewService intent, built only in initTimeServer for modes other than 1 and 2 and other
     * than mode 3 with isSign 1. It stays null otherwise, which is why every start and stop site
     * checks it.
     */
    private Intent timerService;

    /**
     * 保存当前播放时间
     */
    private void saveContentUser(final boolean isFinish) {
        // Saves only outside modes 1 and 2 and while no server error code is pending. isFinish
        // true comes from the exit paths and closes the page once the request ends. False comes
        // from the periodic broadcast and may lead to a rating prompt or an error popup.
        if(1 != mFree && 2 != mFree && mErrorCode == 0) {
            Map<String, String> map = new HashMap<>();
            map.put("contentId", contentid);
            //播放时长
            String encryptPlayTime = RsaUtils.encryptRsa(mSeekBar.getProgressValueAll()/ 1000 + "",publicKey);
            map.put("time", encryptPlayTime);
            //当前时间
            String encryptCurrentTime = RsaUtils.encryptRsa(mSeekBar.getProgress() / 1000 + "",publicKey);
            map.put("lastTime", encryptCurrentTime);
            // Checked before the request, so nothing is sent from a page that is already closing.
            if (isFinishing()) {
                return;
            }
            // Uses the silent subscription, so periodic saves show no progress dialog.
            NetRequestUtils.subscribeContextSilently(yApi.saveContentUser(map), this, new HttpCallBack<ResponseResult<RedPacket>>() {
                @Override
                public void onSuccess(final ResponseResult<RedPacket> result) {
                    if (isFinish) {
                        finish();
                    } else {
                        // After a periodic save, the app checks whether an evaluation is already
                        // recorded. Null data means none, so playback pauses, the rating popup
                        // opens over a dimmed window and an evaluation is saved.
                        NetRequestUtils.subscribeContextWithProgress(api.getEvaluate(2, ElecApplication.getVersionName(AliYunPlayerActivity.this)), AliYunPlayerActivity.this, new HttpCallBack<ResponseResult<Object>>() {
                            @Override
                            public void onSuccess(ResponseResult<Object> result) {
                                if (result.data == null) {
                                    pause();
                                    mCommonTipPopupwindow.showAtLocation(container, Gravity.CENTER, 0, 0);
                                    mCommonTipPopupwindow.setContent("为我们评分", "你的鼓励是我们无限的动力~", "我要吐槽", "五星好评", false);
                                    mCommonTipPopupwindow.showCloseButton();
                                    darkenBackground(0.6F);
                                    saveEvaluate();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    super.onFailure(throwable);
                    if (isFinish) {
                        finish();
                    } else {
                        // 4108 (daily hours used up), 4109 (same account studying elsewhere) and
                        // 4110 (identity check) each store the code, pause playback and open the
                        // study tip popup. The popup gets type 1, 2 or 3, and submit() later acts
                        // on that type.
                        if (throwable instanceof ApiException && 4108 == ((ApiException)throwable).getErrorCode()) {
                            mErrorCode = 4108;
                            pause();
                            mStudyTipPopupwindow.showAtLocation(container, Gravity.CENTER, 0, 0);
                            mStudyTipPopupwindow.setData("今日已学满（8学时）", "每日最多可获得8学时，请明日再来学习吧", "知道了", 1);
                            darkenBackground(0.6F);
                        }else if (throwable instanceof ApiException && 4109 == ((ApiException)throwable).getErrorCode()){
                            mErrorCode = 4109;
                            pause();
                            mStudyTipPopupwindow.showAtLocation(container, Gravity.CENTER, 0, 0);
                            mStudyTipPopupwindow.setData("您的账号已在别处学习", "已为您自动暂停学习","知道了", 2);
                            darkenBackground(0.6F);
                        }else if (throwable instanceof ApiException && 4110 == ((ApiException)throwable).getErrorCode()){
                            pause();
                            mErrorCode = 4110;
                            mStudyTipPopupwindow.showAtLocation(container, Gravity.CENTER, 0, 0);
                            mStudyTipPopupwindow.setData("身份验证", "应浙江省应急管理厅要求系统会不定时进行身份验证", "立即认证", 3);
                            darkenBackground(0.6F);
                        }
                    }
                }
            });
        }
    }

    /**
     * 保存评价信息
     */
    private void saveEvaluate(){
        // appType 2 matches the type used by getEvaluate, so this record is the one later checks
        // look for.
        Map<String,Object> map = new HashMap<>();
        map.put("appType",2);
        map.put("version", ElecApplication.getVersionName(this));
        NetRequestUtils.subscribeContextWithProgress(api.saveEvaluate(map), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {

            }
        });
    }

    /**
     * 初始化Parameter参数
     **/
    private void init() {
        // Looks up the views first and then reads the extras. Absent string extras stay null, and
        // enrollCount defaults to Integer.MAX_VALUE.
        mTipLayout = (LinearLayout) findViewById(R.id.LayoutTip);
        mSeekBar = (BanSeekBar) findViewById(R.id.progress);
        mTipView = (TextView) findViewById(R.id.text_tip);
        mCurDurationView = (TextView) findViewById(R.id.current_duration);
        mErrInfoView = (TextView) findViewById(R.id.error_info);
        mDecoderTypeView = (TextView) findViewById(R.id.decoder_type);
        try {
            courseid = getIntent().getStringExtra(COURSEID);
            contentid = getIntent().getStringExtra(CONTENTID);
            coursewareId = getIntent().getStringExtra("coursewareId");
            joinid = getIntent().getStringExtra(JOINID);
            videoName = getIntent().getStringExtra(VIDEONAME);
            dateCount = getIntent().getStringExtra(DETECOUNT);
            timeCoefficient = getIntent().getStringExtra(TIMECOEFFICICIENT);
            enrollCount = getIntent().getIntExtra("enrollCount", Integer.MAX_VALUE);
            titileTopName = getIntent().getStringExtra("titileTopName");
            testType = getIntent().getStringExtra("testType");
            courseName = getIntent().getStringExtra("courseName");
            courseId = getIntent().getStringExtra("courseId");
            isSign = getIntent().getIntExtra("isSign",0);
            catalogType = getIntent().getIntExtra("catalogType",0);
        } catch (Exception e) {
        }
        // Must come after the view lookups, because initSurface calls show_buffering_ui, which
        // uses mTipLayout and mTipView.
        initSurface();
    }

    /**
     * Builds the three popups once in onCreate, before any receiver or callback can show them.
     * Each dismiss listener restores full window brightness, undoing darkenBackground.
     */
    private void initPopupwindow() {

        mGetMoneyPopupWindow = new GetMoneyPopupWindow(this);

        mGetMoneyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });

        mStudyTipPopupwindow = new StudyTipPopupwindow(getApplicationContext(),this);
        mStudyTipPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A pending server error means closing this tip also closes the page.
                if (mErrorCode != 0){
                    finish();
                }
                darkenBackground(1f);
            }
        });

        mCommonTipPopupwindow = new TipPopupwindow(getApplicationContext(), new TipPopupwindow.TipChoiceListener() {

            @Override
            public void left() {
                // The left button ("我要吐槽") fetches the settings and opens the service page.
                getSettings();

            }

            @Override
            public void right() {
                // The right button ("五星好评") sends the user to rate the app through MarketLauncher.
                MarketLauncher.rateApp(AliYunPlayerActivity.this);
            }

        });

        mCommonTipPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
    }

    /**
     * Builds the render surface from scratch. It runs from init, on resume after a pause, after a
     * video ends and after a quiz answer. Removing the container's views detaches the old
     * SurfaceView, and the new view's surfaceCreated starts playback of the URL that getPlayUrl
     * fills here.
     */
    @SuppressWarnings("deprecation")
    private boolean initSurface() {
        show_buffering_ui(true);
        FrameLayout layout = (FrameLayout) findViewById(R.id.GLViewContainer);
        layout.setBackgroundColor(Color.rgb(0, 0, 0));
        mSurfaceView = new SurfaceView(this);
        mGestureDetector = new GestureDetector(this, new VolumeGestureListener());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mSurfaceView.setLayoutParams(params);
        layout.removeAllViews();
        layout.addView(mSurfaceView);
        mSurfaceView.setZOrderOnTop(false);

        // The volume gesture detector is asked first. Otherwise: a touch-up while paused resumes
        // playback, a press longer than 200 ms shows the progress bar for 3 seconds, and a shorter
        // tap pauses. Example: down at 0 ms and up at 150 ms while playing calls pause().
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            private long downTime = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                } else {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downTime = System.currentTimeMillis();
                        return true;
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (mAliyunVodPlayer != null && isPausePlayer && mAliyunVodPlayer.getDuration() > 0) {
                            start();
                            return false;
                        }

                        if (System.currentTimeMillis() - downTime > 200) {
                            show_progress_ui(true);
                            mTimerHandler.postDelayed(mUIRunnable, 3000);
                            return true;
                        } else {
                            if (mAliyunVodPlayer != null && mAliyunVodPlayer.getDuration() > 0) {
                                pause();
                            }
                        }
                    }
                }

                return false;
            }
        });

        /* Set some listeners */
        mSurfaceHolder = mSurfaceView.getHolder();
        // The callback is added before getPlayUrl runs, but surfaceCreated only fires after
        // layout, by which time msURI is filled.
        mSurfaceHolder.addCallback(mSurfaceHolderCB);
        /* get url to start play */
        getPlayUrl();
        return true;
    }

    /**
     * @return 播放列表中的位置，没有播放列表时返回-1
     */
    private int getVideoSourcePath(int index, StringBuilder sbURI, StringBuilder sbTitle) {
        // With index -1, copies the title and URI from the extras and records them as share data.
        // If playIndex is nonzero, that catalog entry's file replaces the URI. With a loop-list
        // bundle, it returns SelectedIndex for -1, or index + 1 wrapped to 0 at ItemCount and
        // appends that item's URI and title. Example: index 2, ItemCount 3 gives 0.
        int fileCount = 0;
        int playingIndex = -1;
        sbURI.delete(0, sbURI.length());
        sbTitle.delete(0, sbTitle.length());
        Bundle extras = getIntent().getExtras();
        if (index == -1) {
            sbTitle.append(extras.getString(TITLE));
            url = extras.getString(URI);
            sbURI.append(extras.getString(URI));
            courseid = getIntent().getStringExtra(COURSEID);
            String contentId = getIntent().getStringExtra(CONTENTID);
            int catalogType = extras.getInt(CATALOGTYPE);
            joinid = getIntent().getStringExtra(JOINID);
            xyKejainNeiRongShare.setTitel(getIntent().getStringExtra(VIDEONAME));
            xyKejainNeiRongShare.setContentId(contentId);
            xyKejainNeiRongShare.setFile(url);
            xyKejainNeiRongShare.setCatalogType(catalogType + "");

            // 播放列表中指定的视频
            if (playIndex != 0) {
                sbURI.delete(0, sbURI.length());
                sbTitle.delete(0, sbTitle.length());
                url = mContentList.get(playIndex).getFile();
                sbURI.append(url);
                tv_topHeadText.setText(mContentList.get(playIndex).getTitle());

                xyKejainNeiRongShare.setTitel(mContentList.get(playIndex).getAliId());
                xyKejainNeiRongShare.setContentId(mContentList.get(playIndex).getContentId());
                xyKejainNeiRongShare.setFile(url);
                xyKejainNeiRongShare.setCatalogType(mContentList.get(playIndex).getCatalogType() + "");

            }
        }

        Bundle mbundle = extras.getBundle("loopList");
        if (mbundle != null) {
            if (index == -1) {
                // mPlayingIndex返回视频播放列表中的位置
                playingIndex = mbundle.getInt("SelectedIndex");
            } else {
                fileCount = mbundle.getInt("ItemCount");
                playingIndex = index + 1;
                if (playingIndex == fileCount) {
                    playingIndex = 0;
                }

                sbURI.append(mbundle.getString("URI" + playingIndex));
                sbTitle.append(mbundle.getString("TITLE" + playingIndex));

            }
        }

        return playingIndex;
    }

    /**
     * Builds the player only when none exists, wiring every listener and seeking to mPosition so a
     * rebuilt player resumes. Then it sets the URL source and prepares. Playback itself begins in
     * PreparedListener, and the method always returns true.
     */
    private boolean startToPlay(String stringURI) {
        boolean ret = true;
        resetUI();
        if (mAliyunVodPlayer == null) {
            mAliyunVodPlayer = AliPlayerFactory.createAliPlayer(getApplicationContext());
            /* should sure is not null */
            mAliyunVodPlayer.setSurface(mSurfaceView.getHolder().getSurface());
            mAliyunVodPlayer.setOnPreparedListener(new PreparedListener());
            mAliyunVodPlayer.setOnErrorListener(new ErrorListener());
            mAliyunVodPlayer.setOnInfoListener(new InfoListener());
            mAliyunVodPlayer.setOnSeekCompleteListener(new SeekCompleteListener());
            mAliyunVodPlayer.setOnCompletionListener(new CompletionListener());
            if (mPosition != 0){
                mAliyunVodPlayer.seekTo(mPosition);
            }
        }
        /* Prepare AliyunVodPlayer */
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(stringURI);
        mAliyunVodPlayer.setDataSource(urlSource);
        mAliyunVodPlayer.prepare();
        mAliyunVodPlayer.isAutoPlay();
        if (mStatusListener != null)
            mStatusListener.convert(STATUS_START);
        ret = true;

        return ret;
    }

    /**
     * Stores the returned list position in mPlayingIndex, so a later call advances from it.
     */
    private void getPlayUrl() {
        // 计算下一个视频：得到返回结果
        mPlayingIndex = getVideoSourcePath(mPlayingIndex, msURI, msTitle);
    }

    /**
     * Creates the lock once and acquires it on each call. releaseWakeLock in onDestroy releases it
     * and drops the reference, so the two calls must stay paired.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while the video page
            // is open.
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    "SmsSyncService.sync() wakelock.");
        }
        mWakeLock.acquire();
    }

    private void releaseWakeLock() {
        mWakeLock.release();
        mWakeLock = null;
    }

    /**
     * Clears the bar, hides the pause/replay row and the progress bar, and empties the error text
     * before a new source is prepared.
     */
    private void resetUI() {
        /* 设置进度条、错误提示 */
        mSeekBar.setProgress(0);
        show_pause_ui(false, false);
        show_progress_ui(false);
        mErrInfoView.setText("");
    }

    private void stop() {
        if (null != mAliyunVodPlayer) {
            mAliyunVodPlayer.stop();
            if (mStatusListener != null)
                mStatusListener.convert(STATUS_STOP);
            mAliyunVodPlayer.release();
            mAliyunVodPlayer = null;
        }
    }

    /**
     * With out false, returns early if the error view is already hidden. Otherwise it shows or
     * hides the view, sets red text and also shows a toast.
     */
    private void report_error(String strError, boolean out) {
        // 是否需要处理
        if (mErrInfoView.getVisibility() == View.GONE && !out)
            return;

        mErrInfoView.setVisibility(out ? View.VISIBLE : View.GONE);
        mErrInfoView.setText(strError);
        mErrInfoView.setTextColor(Color.RED);
        Toast.makeText(AliYunPlayerActivity.this, strError, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示缓冲进度
     */
    private int show_tip_ui(boolean out, float percent) {
        // Clamps to 100 and never lets the shown percent drop during one buffering run. For
        // example, 40 then 30 shows 40 both times. Hiding (out false) resets the memory to -1, so
        // the next buffering starts fresh. Returns the value shown.
        int ret = (int) percent;
        if (ret > 100) {
            ret = 100;
        }

        mTipLayout.setVisibility(out ? View.VISIBLE : View.GONE);
        mTipView.setVisibility(out ? View.VISIBLE : View.GONE);
        if (mLastPercent < 0) {
            mLastPercent = ret;
        } else {
            if (ret < mLastPercent) {
                ret = mLastPercent;
            } else {
                mLastPercent = ret;
            }
        }

        mTipView.setText(String.format("Buffering(%1$d%%)...", ret));
        if (!out) {
            mLastPercent = -1;
        }

        return ret;
    }

    /**
     * The button row is visible when either the pause button or the replay button is shown.
     */
    private void show_pause_ui(boolean bpause, boolean breplay) {
        /*LinearLayout */
        LinearLayout layout = (LinearLayout) findViewById(R.id.buttonLayout);
        if (!bpause && !breplay) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }

        /*pause, ImageView */
        ImageView ib = (ImageView) findViewById(R.id.pause_button);
        ib.setVisibility(bpause ? View.VISIBLE : View.GONE);

        /*replay, Button */
        Button b = (Button) findViewById(R.id.replay_button);
        b.setVisibility(breplay ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the buffering tip with a fixed text instead of a percentage.
     */
    private void show_buffering_ui(boolean bshow) {
        mTipLayout.setVisibility(bshow ? View.VISIBLE : View.GONE);
        mTipView.setVisibility(bshow ? View.VISIBLE : View.GONE);
        mTipView.setText("正在缓冲...");
    }

    private void show_progress_ui(boolean bshow) {
        LinearLayout layoutProgress = (LinearLayout) findViewById(R.id.progress_layout);
        layoutProgress.setVisibility(bshow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置总时长
     */
    private void update_total_duration(final int duration) {
        // Rounds ms to the nearest second and formats m:ss. For example, 125600 ms becomes 125.6 +
        // 0.5, truncated to 126, shown as 2:06. On the first prepare only, it seeks to the saved
        // resume point and loads the accumulated watch time into the bar. It then sets the bar to
        // the new duration.
        float dec = (((float) duration) / 1000);
        int pos = (int) (dec + 0.5f);
        int minutes = pos / 60;
        String seconds = null;
        if (pos % 60 < 10) {
            seconds = "0" + String.valueOf(pos % 60);
        } else {
            seconds = String.valueOf(pos % 60);
        }

        TextView tv = (TextView) findViewById(R.id.total_duration);
        tv.setText(minutes + ":" + seconds);
        if (mLastTime !=0) {
            if (mIsFirst) {
                // Progress updates stay off until SeekCompleteListener reports the resume seek
                // done, so the bar does not jump back to 0 first.
                mEnableUpdateProgress = false;
                if (mAliyunVodPlayer != null) {
                    // A resume point past the end, or within one second of it, restarts from 0.
                    // Example: duration 600000 ms and lastTime 599000 ms give 600 - 599 = 1, so
                    // playback starts at 0.
                    if (mLastTime > duration) {
                        mAliyunVodPlayer.seekTo(0);
                    } else {
                        if (duration / 1000 - mLastTime / 1000 <= 1){
                            mAliyunVodPlayer.seekTo(0);
                        }else {
                            mAliyunVodPlayer.seekTo(mLastTime);
                        }
                    }
                }
            }
        }
        if (mIsFirst) {
            mSeekBar.setProgressValueAll(mProgressValueAll);
        }
        // Later prepares of the same page, such as a replay or a rebuild, skip the resume seek and
        // the watch-time load.
        mIsFirst = false;

        mSeekBar.setMax(duration);
        mSeekBar.setKeyProgressIncrement(10000);
        mSeekBar.setProgress(0);
        mSeekBar.setSecondaryProgress(0);
        mSeekBar.banClick(true);
        mSeekBar.banDrag(true);
        // A drag seeks the player to the released position and pauses bar updates while the finger
        // is down.
        mSeekBar.setOnBanSeekBarChangeListener(new BanSeekBar.OnBanSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (mAliyunVodPlayer != null) {
                    mAliyunVodPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //开始拖动视频进度条
                mEnableUpdateProgress = false;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //视频进度改变
                float dec = (((float) progress) / 1000);
                // Formats the current position like the total, padding seconds below 10 with a
                // zero. For example, 65000 ms shows 1:05.
                int pos = (int) (dec + 0.5f);
                int minutes = pos / 60;
                int scond = pos % 60;
                String seconds = "";

                if (scond > 9) {
                    seconds = String.format("%1$d:%2$d", minutes, scond);
                } else {
                    seconds = String.format("%1$d:%2$d%3$d", minutes, 0, scond);
                }
                mCurDurationView.setText(seconds);
            }
        });
    }

    private void update_second_progress(int percent) {
        if (mEnableUpdateProgress) {
            mSeekBar.setSecondaryProgress(percent);
        }
    }

    /**
     * Called by InfoListener with the current position in ms. It is ignored while a drag or resume
     * seek is in progress.
     */
    private void update_progress(int percent) {
        if (mEnableUpdateProgress) {
            mSeekBar.setProgress(percent);
        }
    }

    /**
     * Refuses while isBanPlayer is set. Otherwise it clears every pause and stop flag, starts the
     * player and hides the pause and progress UI.
     */
    private void start() {
        if (isBanPlayer){
            return;
        }
        if (mAliyunVodPlayer != null) {
            isPausePlayer = false;
            isPausedByUser = false;
            isStopPlayer = false;
            mAliyunVodPlayer.start();
            if (mStatusListener != null)
                mStatusListener.convert(STATUS_RESUME);
            show_pause_ui(false, false);
            show_progress_ui(false);
        }
    }

    /**
     * Sets both pause flags, so onResume rebuilds the player and a touch-up resumes it. It also
     * shows the pause button and the progress bar.
     */
    private void pause() {
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.pause();
            isPausePlayer = true;
            isPausedByUser = true;
            if (mStatusListener != null)
                mStatusListener.convert(STATUS_PAUSE);
            show_pause_ui(true, false);
            show_progress_ui(true);
        }
    }

    /**
     * The listener receives STATUS_* values from startToPlay, start, pause and stop.
     */
    public void setStatusListener(IntConverter listener) {
        mStatusListener = listener;
    }

    public void switchScalingMode(View view) {
    }

    public void switchMute(View view) {
        if (mAliyunVodPlayer != null) {
            if (!mMute) {
                mMute = true;
            } else {
                mMute = false;
            }
        }
    }

    /**
     * Releases the player and moves rendering to a new SurfaceView inside surface_view_container.
     * The surface callback moves from the old holder to the new one.
     */
    public void switchSurface(View view) {
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.release();
            mSurfaceHolder.removeCallback(mSurfaceHolderCB);
            frameContainer = (FrameLayout) findViewById(R.id.GLViewContainer);
            frameContainer.removeAllViews();
            LinearLayout viewgroup = (LinearLayout) findViewById(R.id.surface_view_container);
            mSurfaceView = new SurfaceView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            mSurfaceView.setLayoutParams(params);
            viewgroup.addView(mSurfaceView);
            mSurfaceHolder = mSurfaceView.getHolder();
            mSurfaceHolder.addCallback(mSurfaceHolderCB);
        }
    }

    /**
     * The order matters. The extras read by init and initTimeServer come first, the popups exist
     * before any receiver can show them, init builds the surface, and initTimeServer builds
     * timerService before initgetMuLu's response may start it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        api = CustomerApiFactory.create();
        sApi = ShoppingApiFactory.create();
        yApi = ApiProvider.create();
        // The extras are in seconds and are stored in ms to match player positions. For example,
        // time 90 becomes 90000.
        mProgressValueAll = getIntent().getIntExtra("time", 0) * 1000;
        mLastTime = getIntent().getIntExtra("lastTime", 0) * 1000;
        mNewTime = getIntent().getIntExtra("newTime", 0);
        mFree = getIntent().getIntExtra("free", 0);
        minCourseId = getIntent().getStringExtra("minCourseId");
        bigCourseId = getIntent().getStringExtra("bigCourseId");
        mRedpackIncome = new RedpackIncome();
        // The screen size later bounds the captured face photo when it is loaded rotated.
        Display display = getWindowManager().getDefaultDisplay();
        windowWidth = display.getWidth();
        windowHigh = display.getHeight();
        mPlayingIndex = -1;
        counterReceiver = new CounterReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixsarix.android.college_Time");
        // The three receivers registered here are unregistered in onDestroy.
        registerReceiver(counterReceiver, intentFilter);
        redPacketReceiver = new RedPacketReceiver();
        IntentFilter intentFilterRedPacket = new IntentFilter();
        intentFilterRedPacket.addAction("com.ixsarix.android.red.packet");
        registerReceiver(redPacketReceiver, intentFilterRedPacket);
        vedioTimeReceiver = new VideoTimeReceiver();
        IntentFilter intentFiltervedio = new IntentFilter();
        intentFiltervedio.addAction("com.ixsarix.android.vedio.time");
        registerReceiver(vedioTimeReceiver, intentFiltervedio);

        initPopupwindow();
        acquireWakeLock();
        init();
        tv_topHeadText = findViewById(R.id.tv_topHeadText);
        tv_topHeadText.setText(videoName);
        ll_share = findViewById(R.id.ll_share);
        ll_share.setVisibility(View.VISIBLE);
        tv_share = findViewById(R.id.tv_right);
        container = findViewById(R.id.container);
        ll_activity_aliyun_player_big = (LinearLayout) findViewById(R.id.ll_activity_aliyun_player_big);
        ll_activity_aliyun_player_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        top_title = (RelativeLayout) findViewById(R.id.top_title);
        top_title.setBackgroundColor(getResources().getColor(R.color.transparent));
        title_webView_back = (LinearLayout) findViewById(R.id.title_webView_back);
        title_webView_back.setOnClickListener(backOnClickListener);
        ll_share.setOnClickListener(new ShareClickListener());
        noHeadCheck = getIntent().getIntExtra("noHeadCheck", 0);
        ll_enroll = (LinearLayout) findViewById(R.id.ll_enroll);
        ll_enroll.setVisibility(View.GONE);
        // The enroll button appears only for mode 3 with isSign 0. It opens SignUpActivity with
        // the mode and both course ids.
        if (0 == isSign && mFree == 3){
            ll_enroll.setVisibility(View.VISIBLE);
            ll_enroll.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  Intent intent = new Intent();
                  intent.putExtra("mFree", mFree);
                  intent.putExtra("courseId", bigCourseId);
                  intent.putExtra("minCourseId", minCourseId);
                  intent.setClass(AliYunPlayerActivity.this, SignUpActivity.class);
                  startActivity(intent);
              }
          });


        }

        // The callback stays enabled and consumes back presses that reach the dispatcher. It
        // cancels the Timer, and records history only for catalogType 2.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if(timer != null){
                    timer.cancel();
                }
                if (catalogType == 2) {
                    addBrowsingHistory();
                }
            }
        });


        initTimeServer();
        initgetMuLu();
    }
    private void stopTime() {
    }
    /**
     * 打开分享面板
     */
    private void addWXPlatform() {
        // When a platform is picked, builds the share link from the share data and the stored user
        // id and passes it to ShareUtils with a fixed thumbnail and title.
        new ShareAction(AliYunPlayerActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        String titel = "https://vapp.course-site.example/course.html#/video?contentId=" +
                                xyKejainNeiRongShare.getContentId() + "&catalogType=" + xyKejainNeiRongShare.getCatalogType() +
                                "&file=" + xyKejainNeiRongShare.getFile() + "&titel=" + xyKejainNeiRongShare.getTitel() + "&coursewareId=" + courseid +
                                "&personalId=" + SharedPrefsHelper.getInstance(AliYunPlayerActivity.this).getString("elecId");
                        ShareUtils.shareWebpage(AliYunPlayerActivity.this, "http://b.hiphotos.baidu.com/image/pic/item/eaf81a4c510fd9f99ec89d292d2dd42a2934a497.jpg", "视频课程分享", xyKejainNeiRongShare.getTitel(), share_media, titel);
                    }
                }).open();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key: isStopPlayer keeps onPause from pausing the player, newTime 1 triggers a final
        // save, and then the page finishes. The event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isStopPlayer = true;
            if (1 == mNewTime){
                saveContentUser(true);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1045 ==  requestCode && RESULT_OK == resultCode){
            if (file != null){
                photo = ImageUtils.loadRotatedBitmap(file.getPath(),windowWidth, windowHigh);
            }
            if (file != null){
                String oldPath = file.getPath();
                ArrayList<String> strings = new ArrayList<>();
                strings.add(oldPath);
                compressFiles(strings);
            }
        } else if (1045 ==  requestCode){
            finish();
            return;
        } else if (2005 == resultCode) {
            mErrorCode = 0;
            ToastUtils.getInstance().showTextToast("认证成功");
            mStudyTipPopupwindow.dismiss();
        } else if (2004 == resultCode){
            pause();
        }else {
            if (noTest){
                if (timerService != null){
                    startService(timerService);}
            }
        }
        // Reached on every path except the cancelled capture, so a later result does not reuse the
        // old photo file.
        file = null;
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {

        // The wake lock was taken in onCreate, so it is released first. Then the receivers are
        // unregistered and the player and controller are stopped.
        releaseWakeLock();
        if (counterReceiver != null){
            unregisterReceiver(counterReceiver);
        }
        if (redPacketReceiver != null){
            unregisterReceiver(redPacketReceiver);
        }
        if (vedioTimeReceiver != null){
            unregisterReceiver(vedioTimeReceiver);
        }
        if (mAliyunVodPlayer != null) {
            stop();
            if (mPlayerControl != null) {
                mPlayerControl.stop();
            }
        }
        // Stops the timer service if ServiceUtils reports it running. After that, the broadcast
        // tells other components the timer state changed.
        if (ServiceUtils.isTimerServiceRunning(this)){
            if (timerService != null) {
                stopService(timerService);
            }
        }
        Intent intent1 = new Intent();
        intent1.setAction("com.ixsarix.android.time_isstart");
        sendBroadcast(intent1);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (!isStopPlayer) {
            if (!isPausePlayer) {
                if (mAliyunVodPlayer != null) {
                    mAliyunVodPlayer.pause();
                    isPausePlayer = true;
                }
            }
        }

        if(timerService != null){
            stopService(timerService);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        if (mAliyunVodPlayer != null && !isStopPlayer) {
            if (isPausePlayer) {
                isPausePlayer = false;
                mAliyunVodPlayer.stop();
                mAliyunVodPlayer.release();
                mAliyunVodPlayer = null;
                initSurface();
                show_pause_ui(false, false);
                show_progress_ui(false);
                if (isFrist){
                    isFrist = false;
                    needPause = false;
                }else {
                    needPause = true;
                }
            }
        }
        if (noTest){
            if (!ServiceUtils.isTimerServiceRunning(this)){
                if(timerService != null){
                    startService(timerService);
                }
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        // stopTime does nothing. Only the isStop guard and the foreground check act here.
        super.onStop();
        stopTime();
        if (isStop == 1){
            isStop++;
            if(timerService != null){
                stopService(timerService);
            }
        }
        // Records whether the app was still in the foreground when the page stopped.
        isCurrentRunningForeground  = isRunningForeground();
    }

    /**
     * 播放完毕监听器
     */
    private class CompletionListener implements IPlayer.OnCompletionListener {
        /**
         * Finds the finished video in mContentList by URL. A match without a quiz records its
         * index and the scan continues; a match with a quiz records both indices and stops. With
         * no quiz, the player is released at position 0 and the surface rebuilt, so the same entry
         * replays. With a quiz, the answer popup opens over a dimmed window.
         */
        @Override
        public void onCompletion() {
            // 获取当前播放视频情况是否存在测试
            for (int i = 0; i < mContentList.size(); i++) {
                if (url.equals(mContentList.get(i).getFile())) {
                    noTest = mContentList.get(i).getContentTest() == null;
                    playIndex = i;
                    if (!noTest) {
                        contentTest = mContentList.get(i).getContentTest();
                        playingIndex = i;
                        break;
                    }
                }
            }

            if (noTest){
                if (mAliyunVodPlayer !=null){
                    mPosition = 0;
                    mAliyunVodPlayer.stop();
                    mAliyunVodPlayer.release();
                    mAliyunVodPlayer = null;
                }
                initSurface();
                mEnableUpdateProgress = true;
            } else {
                mVideoTestPopupwindow = new VideoTestPopupwindow(getApplicationContext(), contentTest,AliYunPlayerActivity.this);
                darkenBackground(0.7F);
                mVideoTestPopupwindow.showAtLocation(container, Gravity.CENTER, 0, 0);
                mVideoTestPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        darkenBackground(1f);
                    }
                });
            }

        }
    }

    public int testRandom_generatingIntegerBounded_withRange() throws Exception {
        return (int) (new Random().nextFloat() * (-570)) + 1;
    }

    /**
     * 准备开始播放回调
     */
    private class PreparedListener implements IPlayer.OnPreparedListener {
        /**
         * Sets the duration label and applies the one-time resume seek, then starts playback. It
         * hides the buffering text and shows the progress bar for 3 seconds. It pauses again at
         * once when onResume asked for that through needPause.
         */
        @Override
        public void onPrepared() {

            if (null != mAliyunVodPlayer) {
                /* 更新播放器时长显示 */
                update_total_duration((int) mAliyunVodPlayer.getDuration());
                /* 准备好以后立马开始 */
                mAliyunVodPlayer.start();
                show_progress_ui(true);
                show_buffering_ui(false);
                mTimerHandler.postDelayed(mUIRunnable, 3000);
                if (needPause) {
                    pause();
                    needPause = false;
                }
            }
        }
    }

    /**
     * 播放出错监听器
     */
    private class ErrorListener implements IPlayer.OnErrorListener {
        /**
         * Shows the player's error message in the error view and as a toast, then resets the
         * player.
         */
        @Override
        public void onError(ErrorInfo errorInfo) {
            /* Video play error callback */
            AliYunPlayerActivity.this.report_error(errorInfo.getMsg(), true);
            /* reset to avoid problems */
            mAliyunVodPlayer.reset();
        }
    }

    /**
     * 播放信息监听器
     */
    private class InfoListener implements IPlayer.OnInfoListener {
        @Override
        public void onInfo(InfoBean infoBean) {
            // Only CurrentPosition events are used. The position in ms moves the bar and is kept
            // in mPosition for a later rebuild.
            switch (infoBean.getCode()) {
                case CurrentPosition:
                    /* Current play curPosition */
                    AliYunPlayerActivity.this.update_progress((int) infoBean.getExtraValue());
                    mPosition = (int) infoBean.getExtraValue();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 拖动完成监听器
     */
    private class SeekCompleteListener implements IPlayer.OnSeekCompleteListener {
        @Override
        public void onSeekComplete() {

            // A seek has finished, whether from the resume point or a drag, so position updates
            // may move the bar again.
            AliYunPlayerActivity.this.mEnableUpdateProgress = true;
        }
    }

    private void compressFiles(ArrayList<String> imgPathList) {
        // Compresses with default Tiny options. On failure the original first path is uploaded
        // instead, so the face check continues either way. Only the first output is used.
        String[] imgArray = imgPathList.toArray(new String[imgPathList.size()]);
        Tiny.FileCompressOptions fileCompressOptions = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(imgArray).batchAsFile().withOptions(fileCompressOptions).batchCompress(new FileBatchCallback() {
            @Override
            public void callback(boolean isSuccess, String[] outfile) {
                String newPath;
                if (!isSuccess) {
                    newPath = imgArray[0];
                } else {
                    newPath = outfile[0];
                }
                upload(newPath);
            }
        });
    }

    private void upload(String newPath) {
        // Uploads under a timestamped name. The returned fileId is kept in uploadResponseId and
        // feeds the face comparison.
        NetRequestUtils.subscribeContextWithProgress(OssUtil.uploadFile("app/image/" + StringUtils.timestamp() + ".jpg", newPath, ""), this, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject result) {
                uploadResponseId = result.getString("fileId");
                realNameComparison();
            }
        });
    }

    /**
     * 人脸比对接口
     */
    private void realNameComparison() {

        // Compares the uploaded image with the user identified by the stored elecId. On success it
        // restarts the timer service when no quiz is pending and shows a toast.
        Map<String,Object> map = new HashMap<>();
        map.put("imageId",uploadResponseId);
        map.put("personalId",SharedPrefsHelper.getInstance(this).getString("elecId"));
        NetRequestUtils.subscribeContextWithProgress(api.realNameComparison(map), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
                msgContent = "人脸验证成功！";
                if (noTest){
                    if(timerService != null){
                        startService(timerService);}
                }
                showToast(msgContent);
            }
        });
    }

    private void saveShareRecord() {
        Map<String,Object> map = new HashMap<>();
        // Records the share link built from the share data. It differs from addWXPlatform's link
        // because it carries no user id.
        String titel = "http://ykt.course-site.example/fx/dist2/?contentId=" +
                xyKejainNeiRongShare.getContentId() + "&catalogType=" + xyKejainNeiRongShare.getCatalogType() +
                "&file=" + xyKejainNeiRongShare.getFile() + "&titel=" + xyKejainNeiRongShare.getTitel() + "&coursewareId=" + courseid;
        map.put("linkUrl",titel);
        NetRequestUtils.subscribeContextWithProgress(api.saveShareRecord(map), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
            }
        });
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (!platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(AliYunPlayerActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
            addRedpackIncome();
            saveShareRecord();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    private boolean canExamTime = true;
    private boolean canExamTimeTost = true;

    /**
     * 保存学习进度
     */
    class VideoTimeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast with this action triggers a periodic progress save that does not
            // close the page.
            saveContentUser(false);
        }
    }

    /**
     * 获取红包
     */
    class RedPacketReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Amount defaults to 0 when the broadcast carries none. The popup opens over a window
            // dimmed to 0.5.
            double amount = intent.getDoubleExtra("amount",0);
            darkenBackground(0.5F);
            mGetMoneyPopupWindow.setAmount(amount);
            mGetMoneyPopupWindow.showAtLocation(container, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * RSA公钥
     */
    private static final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9bPCzjn81lTYTeT5MMn/7eaczJ+v+rLN9uMKnaExjFeRBrUGMi82ZmyKwmCxfecS1bRfevc4g49zmLlDRB3ngX/VEOQk5Okdg4/d4G9MN2wSnBNCHk4O3KXcOFM6SiKvR81gvxmdY3Y8vEQJ639QZWpZZvq/YC7ziT31FL4oFiQIDAQAB";

    /**
     * 展示评分提示
     */
    class CounterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
                // Runs the same evaluation check as a periodic save. With no evaluation recorded,
                // it pauses playback, opens the rating popup and saves an evaluation.
                NetRequestUtils.subscribeContextWithProgress(api.getEvaluate(2, ElecApplication.getVersionName(AliYunPlayerActivity.this)), AliYunPlayerActivity.this, new HttpCallBack<ResponseResult<Object>>() {
                    @Override
                    public void onSuccess(final ResponseResult<Object> result) {
                        if (result.data == null) {
                            pause();
                            mCommonTipPopupwindow.showAtLocation(container, Gravity.CENTER, 0, 0);
                            mCommonTipPopupwindow.setContent("为我们评分", "你的鼓励是我们无限的动力~", "我要吐槽", "五星好评", false);
                            mCommonTipPopupwindow.showCloseButton();
                            darkenBackground(0.6F);
                            saveEvaluate();
                        }
                    }
                });
        }
    }

    /**
     * 添加红包收益
     */
    private void addRedpackIncome() {
        // Object type 19 tags the income from a share.
        mRedpackIncome.setObjectType( Integer.parseInt("19"));
        NetRequestUtils.subscribeContextWithProgress(sApi.addRedpackIncome(mRedpackIncome), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
            }
        });
    }

    /**
     * 分享按钮点击
     */
    class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With no stored elecId the user is sent to login with back 1. Otherwise an
            // explanation popup appears when shouldGoToSettings returns false, storage permissions
            // are requested, and the share board opens only if they are granted.
            if (StringUtils.isEmpty(SharedPrefsHelper.getInstance(AliYunPlayerActivity.this).getString("elecId"))) {
                Intent intent = new Intent();
                intent.setClass(AliYunPlayerActivity.this, LoginToActivity.class);
                intent.putExtra("back", 1);
                startActivity(intent);
            } else {
                String[] permission = {
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                };
                if (!PermissionUtils.shouldGoToSettings(permission, AliYunPlayerActivity.this, AliYunPlayerActivity.this, 2)) {
                    PermissionUtils.showPopup(AliYunPlayerActivity.this, AliYunPlayerActivity.this, container, 2, "存储权限使用说明", "我们需要获取存储权限为你存储个人信息，否则无法为你下载课程、视频、图片等内容");
                }
                PermissionUtils.requestPermissions(permission, AliYunPlayerActivity.this, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onResult(boolean allowed) {
                        if (allowed) {
                            addWXPlatform();
                        } else {
                            ToastUtils.getInstance().showTextToast("请打开存储权限");
                        }
                    }
                });
            }
        }
    }
    @Override
    public void submit(int type) {
        // Called by the study tip popup with the type given in setData. Types 1 and 2 close the
        // page. Type 3 asks for camera permission, then storage permission, then opens
        // FaceRealActivity.
        if (1 == type || 2 == type){
            mStudyTipPopupwindow.dismiss();
            finish();
        }else if(3 == type){
            String[] permission = {
                    "android.permission.CAMERA",
            };
            if(!PermissionUtils.shouldGoToSettings(permission, this, this, 1)){
                PermissionUtils.showPopup(this, this,container, 1, "相机权限使用说明", "当您使用APP时，会在上传头像、一寸照、扫描二维码时访问相机（摄像头）权限");
            }
            PermissionUtils.requestPermissions(permission, this, new PermissionUtils.PermissionCallback() {
                @Override
                public void onResult(boolean allowed) {
                    if (allowed) {
                        checkFilePermission();
                    }
                }
            });
        }
    }

    private void checkFilePermission() {
        String[] permission = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        // Shows the storage explanation popup when shouldGoToSettings returns false. A grant opens
        // face verification with request code 1, and its 2005 or 2004 result is handled in
        // onActivityResult.
        if (!PermissionUtils.shouldGoToSettings(permission, this, this, 2)) {
            PermissionUtils.showPopup(this, this, container, 2, "存储权限使用说明", "我们需要获取存储权限为你存储个人信息，否则无法为你下载课程、视频、图片等内容");
        }
        PermissionUtils.requestPermissions(permission, this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean allowed) {
                if (allowed) {
                    Intent intent = new Intent();
                    intent.setClass(AliYunPlayerActivity.this, FaceRealActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    ToastUtils.getInstance().showTextToast("请打开相机及存储权限");
                }
            }
        });
    }

    private void takePhotos() {
        // Captures a front-camera photo into the app's pictures folder. From Android N on, the
        // file is shared through FileProvider with read permission, because plain file URIs cannot
        // cross apps there. The result returns as request 1045.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");

            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("orientation", 0);

            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, "com.ixsarix.android.college.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }

            intent.putExtra("output", uri);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            startActivityForResult(intent, 1045);
        } else {
            ToastHelper.showToast(this, "sdcard无效或没有插入!");
        }
    }

    @Override
    public void onClick(String answer) {
        // Correct answer: release the player, point playIndex at the entry after the quiz's video
        // and, unless that passes the end, rebuild the surface so it plays. Wrong answer: show a
        // toast, release the player and replay the same entry from 0, since playIndex still points
        // at it.
        if (answer.equals(contentTest.getTestAnswer())) {
            // 将所有的播放器销毁并初始化
            if (mAliyunVodPlayer !=null){
                mPosition = 0;
                mAliyunVodPlayer.stop();
                mAliyunVodPlayer.release();
                mAliyunVodPlayer = null;
            }
            // 如果播放视频等于已经播放视频的个数时
            playIndex = playingIndex + 1;
            if (playIndex >= mContentList.size()){
                return;
            }
            // noTest still describes the video just finished. If it had a quiz, a running timer
            // service is stopped and nowAccTime is reset.
            if (noTest){
                if(timerService != null){
                    startService(timerService);}
            }else {
            if (ServiceUtils.isTimerServiceRunning(this)){
                if (timerService != null) {
                    stopService(timerService);
                }
            }
            nowAccTime = 0;
            }
            initSurface();
        } else {
            // 结果显示 答案错误
            showToast("答案错误");
            if (mAliyunVodPlayer !=null){
                mPosition = 0;
                mAliyunVodPlayer.stop();
                mAliyunVodPlayer.release();
                mAliyunVodPlayer = null;
            }
            initSurface();
            // 重置数据后重新播放此视频
        }
    }


    /**
     * 调节音量
     */
    private void onVolumeSlide(int volumnSlide) {
        // Applies one step and clamps. For example, at 100 a +1 step stays at 100, and at 0 a -1
        // step stays at 0. It does nothing without a player.
        if (mAliyunVodPlayer != null) {
            mVolumn += volumnSlide;
            if (mVolumn > 100) {
                mVolumn = 100;
            }
            if (mVolumn < 0) {
                mVolumn = 0;
            }
            mAliyunVodPlayer.setVolume(mVolumn);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The fullscreen button shows only in portrait, and the title bar is made visible again on
        // return to portrait.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            top_title.setVisibility(View.VISIBLE);
            ll_activity_aliyun_player_big.setVisibility(View.VISIBLE);
        }

        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            ll_activity_aliyun_player_big.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the window alpha. Exactly 1 clears FLAG_DIM_BEHIND and any other value adds it. The
     * Float unboxes for the comparison, so 1f matches.
     */
    protected void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        if (bgcolor == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    private void getSettings() {

        // Opens the service URL from the open settings in BannerWebActivity. Nothing happens when
        // the data is null.
        NetRequestUtils.subscribeContextWithProgress(yApi.getOpenSettings(), this, new HttpCallBack<ResponseResult<Settings>>() {
            @Override
            public void onSuccess(ResponseResult<Settings> result) {
                if (result.data != null){
                    Intent intent = new Intent();
                    intent.putExtra("url",result.data.getServiceUrl());
                    intent.setClass(AliYunPlayerActivity.this, BannerWebActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * 启动计时器
     */

    private void initTimeServer() {
        // Starts a 1 second repeating Timer with no delay. It counts homeTime on the timer thread
        // and checks the cap on the UI thread. After that it builds timerService, except for modes
        // 1 and 2 and for mode 3 with isSign 1, and other code starts the service later.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                homeTime++;
                Log.e("homeTime:",homeTime+"");
                Log.e("progress:",(mSeekBar.getProgressValueAll()/1000)+"");
                runOnUiThread(() -> {
                    // Example: homeTime 60, isSign 0, mFree 3 and a progress-value-all of 61000 ms
                    // (61 seconds) pauses playback and sets isBanPlayer.
                    if (homeTime >= 60 && isSign == 0 && mFree ==3 && (mSeekBar.getProgressValueAll()/ 1000) >= 60 ){
                        pause();
                        timer.purge();
                        isBanPlayer = true;
                    }

                });
            }
        };
        timer.schedule(timerTask, 0, 1000);
        if (1 != mFree && 2 != mFree){
            if (mFree == 3 && isSign == 1){
                return;
            }
            timerService = new Intent(AliYunPlayerActivity.this, TimerNewService.class);
            timerService.putExtra("objectType", 1);
            timerService.putExtra("objectId", contentid);
            timerService.putExtra("dateCount", dateCount);
            timerService.putExtra("enrollCount", enrollCount);
            timerService.putExtra("needTip", getIntent().getIntExtra("needTip", 0));
            timerService.putExtra("newTime", mNewTime);
        }
    }

    /**
     * Counts timerHandler messages, one per TimerThread tick. It is reset to 0 whenever the
     * current video has a quiz.
     */
    private int nowAccTime;

    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            nowAccTime++;
        }
    };

    /**
     * 每秒发送一次计时消息
     */
    class TimerThread extends Thread {
        /**
         * Sends an empty message to timerHandler every second until setStopRequested(true) is
         * called or the thread is interrupted.
         */
        private boolean stopRequested = false;

        void setStopRequested(boolean stopRequested) {
            this.stopRequested = stopRequested;
        }

        @Override
        public void run() {
            try {
                while (!stopRequested) {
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
     * Does nothing in mode 3. Otherwise it flattens catalog, then children, then contents into one
     * list, keeps entries of catalog type 2 or 4 in mContentList, and sets noTest from the entry
     * whose file matches the current URL. The timer service starts only when that entry has no
     * quiz.
     */
    private void initgetMuLu() {
        if (mFree == 3){
            return;
        }
        NetRequestUtils.subscribeContextWithProgress(yApi.getCoursewareCatalogAndContent(courseid, SharedPrefsHelper.getInstance(AliYunPlayerActivity.this).getString("elecId")), AliYunPlayerActivity.this, new HttpCallBack<ResponseResult<CoursewareCatalogResponse>>() {
            @Override
            public void onSuccess(ResponseResult<CoursewareCatalogResponse> result) {
                List<Content> contentList = new ArrayList<>();
                List<CoursewareCatalog> info = result.data.getCoursewareCatalogList();
                if (info != null && info.size() > 0) {
                    for (int i = 0; i < info.size(); i++){
                        if (info.get(i).getChildren() != null && info.get(i).getChildren().size()>0){
                            List<CoursewareCatalog> contents = info.get(i).getChildren();
                            for (int j = 0; j< contents.size(); j++){
                                if (contents.get(j).getContents() != null && contents.get(j).getContents().size()>0){
                                    contentList.addAll(contents.get(j).getContents());
                                }
                            }
                        }
                    }
                    }

                for (Content content:contentList
                ) {
                    if(2 == content.getCatalogType() || 4 == content.getCatalogType()
                            ){
                        mContentList.add(content);
                    }

                }
                for (int i = 0 ; i<mContentList.size();i++){
                    if (url.equals(mContentList.get(i).getFile())) {
                        noTest = mContentList.get(i).getContentTest() == null;
                        break;
                    }
                }
                if(noTest){
                    if(timerService != null){
                        startService(timerService);
                    }
                } else {
                    nowAccTime = 0;
                }
            }
        });
    }
}
