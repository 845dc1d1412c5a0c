/*
 * Shows a downloaded PDF course in a page view while a timing service counts study time, and for
 * one kind of course stops viewing at fixed intervals to ask for a camera photo for face
 * verification. onCreate reads the course extras, starts a once-a-second Timer when face checks
 * apply, downloads the PDF on a worker thread and hands its path to the main thread through
 * fileHandler, then starts TimerService. Each time an interval ends, the timer stops itself and
 * sends a message to handler, whose dialog leads to takePhotos; onActivityResult then uploads the
 * photo, and processResponse either restarts the timer and service or raises the prompt again.
 * onPause, onStop and both back paths stop the service, and onResume starts it again.
 */
package com.ixsarix.android.college.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.dialog.CustomDialog;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.XyKejainNeiRong;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.service.TimerService;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.FileUtil;
import com.ixsarix.android.college.utils.ImageLoaderHelper;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.ToastCommom;
import com.ixsarix.android.college.widget.CustomFileProvider;
import com.loopj.android.http.TextHttpResponseHandler;

import cx.hell.android.lib.pagesview.PagesView;
import cx.hell.android.lib.pdf.PDF;
import cx.hell.android.pdfview.PDFPagesProvider;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * PDF课程学习
 */

public class XYcoursePDFActivity extends BaseActivity implements View.OnClickListener{
    public static final String DETECOUNT = "dateCount";
    public static final String TIMECOEFFICICIENT = "timeCoefficient";
    private LinearLayout ll_back;
    private TextView tv_topHeadText;
    private ViewGroup pdfView;
    private String pdftitle;
    private PagesView pagesView;
    private PDF pdf;
    private PDFPagesProvider pdfPagesProvider;
    private CounterReceiver counterReceiver;
    /**
     * Built once at the end of onCreate and reused for every startService and stopService call, so
     * the service always receives the same extras.
     */
    private Intent timerService;

    private LoginInfo loginInfo;
    private String courseid, contentid, joinid,timeCoefficient;//课程ID ,章节ID, 提交学时joinid
    private String userid;
    private int time = 3600;
    /**
     * Read from the intent with a default of 0. A positive value on bigCourseid 2 turns on face
     * checks, and a value above 60 also shortens the interval; handler lowers it by one for each
     * prompt.
     */
    private int verifyTimes;
    private int bigCourseid;
    private int enrollCount;
    /**
     * minute falls by one on each timer tick from 3600 and is never reset, so a restarted timer
     * continues the countdown. minAdd holds the value of minute at the last prompt, and secoud is
     * the number of seconds between prompts: 300, unless onCreate divides 3600 by verifyTimes.
     */
    private int minute = 3600;
    private int minAdd = 3600, secoud = 300;
    /**
     * Created with the activity, so the first intTime call schedules on this instance. After
     * stopTimeSc sets it to null, intTime creates a new one, because a cancelled Timer accepts no
     * new tasks.
     */
    Timer timer = new Timer();
    private XyKejainNeiRong xyKejainNeiRong= new XyKejainNeiRong();

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                // Each prompt lowers verifyTimes. Once it drops below zero, later arg1 messages
                // are ignored and no dialog opens.
                if (verifyTimes >= 0) {
                    verifyTimes--;
                    // Study time stops counting while the prompt is open. The service is started
                    // again by processResponse after a successful check, or by onResume.
                    stopService(timerService);
                    CustomDialog.confirm(XYcoursePDFActivity.this , "继续观看需要进行人脸验证", "确定",
                            "取消", new CustomDialog.OnConfirmListener() {
                                @Override
                                public void onConfirmListener() {
                                    takePhotos();
                                }
                            }, new CustomDialog.OnCancelsListener() {

                                @Override
                                public void onCancelListener() {
                                    // Cancelling closes the course. onPause then stops the timer
                                    // and the service.
                                    finish();
                                }
                            });
                }
            }
        }
    };
    String msgContent;
    private Bitmap photo;
    private File file;
    private float windowWidth, windowHigh;
    /**
     * takePhotos always writes to the single file temp.jpeg in this folder, so each capture
     * replaces the previous one.
     */
    private String saveDir = Environment.getExternalStorageDirectory().getPath() + "/temp_image";

    /**
     * Receives the download result on the main thread. A null or empty path hides the viewer; any
     * other path is handed to loadPDF.
     */
    private Handler fileHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String path = (String) msg.obj;
            if (TextUtils.isEmpty(path)) {
                showToast("");
                pdfView.setVisibility(View.INVISIBLE);
            } else {
                pdfView.setVisibility(View.VISIBLE);
                loadPDF(path);
            }
        }
    };
    private boolean canExamTime = true;
    private boolean canExamTimeTost = true;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xy_course_pdf_view);
        // When the activity is recreated while the camera is in front, this restores the photo
        // path saved by onSaveInstanceState, so onActivityResult can still find the picture.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            file = new File(savedInstanceState.getString("photoFile"));
        }
        ActivityUtil.addActivity(this);
        // The screen size in pixels is later used as the bounds for decoding the captured photo.
        Display display = getWindowManager().getDefaultDisplay();
        windowWidth = display.getWidth();
        windowHigh = display.getHeight();
        counterReceiver = new CounterReceiver();
        IntentFilter intentFilterTime = new IntentFilter();
        intentFilterTime.addAction("com.ixsarix.android.college_Time");
        registerReceiver(counterReceiver, intentFilterTime);
        // If the cache has no login, userid stays null and is still passed to the service.
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
        if (loginInfo != null) {
            userid = loginInfo.getUserId();
        }
        initView();
        initListView();
        // If reading the extras throws, the remaining fields keep their defaults. For example,
        // bigCourseid 0 or verifyTimes 0 leaves face checks off.
        try {
            courseid = getIntent().getStringExtra("courseid");// 获取课程ID
            contentid = getIntent().getStringExtra("contentid");// 获取目录下的ID
            joinid = getIntent().getStringExtra("joinid");// 获取条件ID
            bigCourseid=getIntent().getIntExtra("bigCourseid",0);//课程ID
            verifyTimes = getIntent().getIntExtra("verifyTimes", 0);//验证次数
            timeCoefficient =getIntent().getStringExtra("timeCoefficient");
            // Integer.MAX_VALUE is used when the caller gives no count; the value is forwarded
            // unchanged to the service.
            enrollCount = getIntent().getIntExtra("enrollCount", Integer.MAX_VALUE);
            xyKejainNeiRong.setTitel(getIntent().getStringExtra("pdftitle"));
            xyKejainNeiRong.setContentId(contentid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Face checks run only for bigCourseid 2 with a positive verifyTimes. Above 60 checks,
        // integer division sets the interval, so 120 gives 30 seconds and 90 gives 40. At 60 or
        // fewer, the interval stays 300 seconds; both branches then call intTime.
        if (bigCourseid==2) {
            if (verifyTimes>0){
                if (verifyTimes > 60) {
                    secoud = 3600 / verifyTimes;
                    intTime();
                } else {
                    intTime();
                }
            }
        }
        String pdfUrl = getIntent().getStringExtra("pdfUrl");
        // The viewer fills in later, when fileHandler receives the path, while the service below
        // starts at once.
        downloadPdfFile(pdfUrl);

        timerService = new Intent(this, TimerService.class);
        timerService.putExtra("timeType", "2");
        timerService.putExtra("certType", "cardType");
        timerService.putExtra("courseid", courseid);
        timerService.putExtra("joinid", joinid);
        timerService.putExtra("contentid", contentid);
        timerService.putExtra("courseName", getIntent().getStringExtra("pdftitle"));
        timerService.putExtra("courseFile", pdfUrl);
        timerService.putExtra("userid", userid);
        timerService.putExtra("catalogType", "1");
        timerService.putExtra("timeCoefficient", timeCoefficient);
        timerService.putExtra("enrollCount", enrollCount);
        startService(timerService);
    }

    /**
     * Schedules a task that runs immediately and then every 1000 ms. With secoud 300, minute
     * reaches 3300 after 300 ticks; 3600 minus 3300 equals 300, so minAdd becomes 3300 and the
     * prompt fires. After a restart, the next prompt comes when minute reaches 3000.
     */
    private void intTime() {
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                minute--;
                if (minAdd - minute == secoud) {
                    minAdd = minAdd - secoud;
                    // The timer is cancelled from inside its own task, so no more ticks run until
                    // intTime is called again, after verification or in onResume.
                    stopTimeSc();
                    Message message = new Message();
                    message.arg1 = 1;
                    handler.sendMessage(message);
                }
            }
        }, 0, 1000);
    }

    private void takePhotos() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(saveDir, "temp.jpeg");
            // Deleting and then creating an empty file means no earlier capture remains at the
            // path the camera writes to.
            file.delete();
            if (!file.exists()) {
                try {
                    // Creates temp_image on first use. If creating the file throws an IOException,
                    // a toast is shown and no camera is opened.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastCommom.ToastShow(XYcoursePDFActivity.this, "照片创建失败!");
                    return;
                }
            }
            // 从相机获取
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("orientation", 0);
            Uri uri = null;
            // From Android N, passing a file URI to another app throws FileUriExposedException. So
            // a content URI from the provider is used, with a read grant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = CustomFileProvider.getUriForFile(this, "com.ixsarix.android.college.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            // "output" is the MediaStore.EXTRA_OUTPUT key. It asks the camera to write the full
            // picture to uri instead of returning a thumbnail.
            intent.putExtra("output", uri);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            // The request code 1045 must match the one checked in onActivityResult.
            startActivityForResult(intent, 1045);

        } else {
            ToastCommom.ToastShow(this, "sdcard无效或没有插入!");
        }
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        ll_back.setOnClickListener(this);
    }

    /**
     * 初始化View
     */
    private void initView() {
        pdfView = (ViewGroup) findViewById(R.id.pdfView);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        tv_topHeadText = (TextView) this.findViewById(R.id.tv_topHeadText);
        // The title read here is also shown in the sign-up dialog from CounterReceiver.
        pdftitle = getIntent().getStringExtra("pdftitle");
        tv_topHeadText.setText(pdftitle);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back: {
                // The service is stopped before leaving, so this session stops counting.
                stopService(timerService);
                onBackPressed();
            }
            break;
        }
    }

    private void downloadPdfFile(final String url) {

        new Thread() {
            @Override
            public void run() {
                // The download runs off the main thread. Its result reaches the UI only through
                // fileHandler, which treats an empty path as a failure.
                String path = FileUtil.download(url);
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = path;
                fileHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 加载PDF文件
     *
     * @param filePath 文件地址
     */
    protected void loadPDF(String filePath) {
        // Clears any earlier page view, so a second load does not stack views.
        pdfView.removeAllViews();
        pdf = new PDF(new File(filePath), 2);
        // An unreadable document leaves the container empty, with a toast; a password-protected
        // file gets its own message.
        if (!pdf.isValid()) {
            if (pdf.isInvalidPassword()) {
                Toast.makeText(XYcoursePDFActivity.this, "This file needs a password", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(XYcoursePDFActivity.this, "Invalid PDF file", Toast.LENGTH_SHORT).show();
            }
        } else {
            pagesView = new PagesView(this);
            pagesView.setFocusable(true);
            pagesView.setFocusableInTouchMode(true);
            pagesView.setEink(true);
            pdfView.addView(pagesView);
            pdfPagesProvider = new PDFPagesProvider(XYcoursePDFActivity.this, pdf, false, false, true);
            pdfPagesProvider.setMaxClearSize(20 * 1024 * 1024); /* 20MiB */
            pagesView.setPagesProvider(pdfPagesProvider);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops the service and finishes; the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopService(timerService);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("stopService", "" + timerService);
        // These repeat onPause's steps. stopTimeSc checks for null, so the second call does
        // nothing.
        stopService(timerService);
        stopTimeSc();
    }

    private void stopTimeSc() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set only while a capture is pending; onActivityResult clears file after handling it.
        if (file != null) {
            outState.putString("photoFile", file.getPath());
        }
    }

    // 拍照后的结果操作相关
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture for request 1045 goes on. A cancel or any other result sends
        // the arg1 message again, so the prompt returns while verifyTimes is zero or more.
        if (1045 == requestCode && RESULT_OK == resultCode) {
            if (file != null) {
                // The photo is decoded within the screen bounds and saved back to the same path,
                // so the upload sends the reduced file.
                photo = ImageLoaderHelper.getImage(file.getPath(), windowWidth, windowHigh);
            }
            if (file != null) {
                ImageLoaderHelper.saveToSamllImg(photo, file.getPath());
                final ProgressDialog pd = new ProgressDialog(this);
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.setMessage("正在上传图片...");
                // The dialog cannot be dismissed by the user; the upload callbacks close it.
                pd.setCancelable(false);
                pd.show();
                EdgApi.verifyFace(loginInfo, file, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        pd.dismiss();
                        processResponse(response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        pd.dismiss();// 头像上传失败
                        // A failed upload is treated like a failed check: the prompt is shown
                        // again.
                        showToast(getResources().getString(R.string.msg_abnormal_net2work));
                        Message message = new Message();
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        // Percent sent so far; for example, 512 of 2048 bytes gives 25.
                        int count = (int) ((bytesWritten * 1.0 / totalSize) * 100);
                        pd.setProgress(count);
                    }

                });
            }
            // Clearing file stops onSaveInstanceState from saving a path that has already been
            // handled.
            file = null;
        } else {
            Message message = new Message();
            message.arg1 = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * 人脸识别后的回调方法
     *
     * @param serverResponse 验证返回结果
     */
    public void processResponse(String serverResponse) {
        // The message is prepared once and sent only on the failure paths.
        Message message = new Message();
        message.arg1 = 1;
        try {
            // 解码
            JSONObject results = JSONObject.parseObject(URLDecoder.decode(serverResponse, "UTF-8"));
            // 提示信息
            int rs = Integer.valueOf(results.getString("rs"));
            // On success the user is marked as real, and the cached login is rewritten. Both the
            // face-check timer and the timing service are restarted, because they were stopped
            // when the prompt opened (the timer unless onResume has started it again already).
            if (rs == 1) {
                msgContent = "人脸验证成功！";
                loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
                loginInfo.setIsReal("1");
                if (timer == null) {
                    intTime();
                }
                AppCache.writeIsLoginContentXY(this,loginInfo);
                startService(timerService);
            } else {
                String msg = results.getString("msg");
                if (StringUtil.isEmpty(msg)) {
                    msg = "人脸验证失败";
                }
                msgContent = msg;
                // On failure the timer stays stopped and the prompt is sent again, so viewing
                // continues only after another check, or ends if the user cancels.
                stopTimeSc();
                handler.sendMessage(message);
            }
        } catch (UnsupportedEncodingException e) {
            msgContent = getResources().getString(R.string.msg_abnormal_net2work);
            stopTimeSc();
            handler.sendMessage(message);
            e.printStackTrace();
        } catch (Exception e) {
            msgContent = getResources().getString(R.string.msg_abnormal_net2work);
            stopTimeSc();
            handler.sendMessage(message);
            e.printStackTrace();
        } finally {
            // Runs in finally, so every path shows its result text.
            showToast(msgContent);
        }

    }

    /**
     * Counting restarts each time the activity comes to the foreground, including after the camera
     * returns. onPause stops both the timer and the service, so both start again here: the timer
     * only in a course with face checks (as onCreate decides) and only when it was stopped, since
     * a second task on a running timer would halve the interval between checks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (timer == null && bigCourseid == 2 && verifyTimes > 0) {
            intTime();
        }
        startService(timerService);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTimeSc();
        stopService(timerService);
    }

    /**
     * Handles the "com.ixsarix.android.college_Time" broadcast registered in onCreate. When
     * counter is 1 on bigCourseid 2, it offers sign-up once. canExamTime is cleared before the
     * dialog opens, so the dialog appears at most once for each activity instance, whichever
     * button is pressed.
     */
    class CounterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // counter defaults to 0, so a broadcast without it never opens the dialog.
            int counter = intent.getIntExtra("counter", 0);
            intent.getIntExtra("dateCountEnroll", 0);
            if (bigCourseid == 2 && counter == 1) {
                if (canExamTime) {
                    canExamTime=false;
                    CustomDialog.confirm(context, "您的" + pdftitle + "课程已完成学时，马上报名！", "确定",
                            "不再提醒", new CustomDialog.OnConfirmListener() {
                                @Override
                                public void onConfirmListener() {
                                    // Confirming only shows a toast; nothing else happens here.
                                    Toast.makeText(XYcoursePDFActivity.this, "去考试喽...", Toast.LENGTH_SHORT).show();

                                }
                            }, new CustomDialog.OnCancelsListener() {
                                @Override
                                public void onCancelListener() {
                                    canExamTime=false;
                                }
                            });
                }
            }
        }
    }

}
