/*
 * Shows a course page in a WebView and, while the page is in the foreground, keeps TimerService
 * running with the course, chapter, task and user ids so that viewing time is recorded. For a page
 * with bigCourseid 2 and face checks left, a one-second timer counts viewing time, stops itself
 * after every 300 ticks and posts to the handler, which stops recording and asks for a face check.
 * Confirming opens the camera; cancelling closes the page. The photo returns through
 * onActivityResult, is shrunk and uploaded, and processResponse either restarts the countdown and
 * the service or asks again. onPause stops both, and onResume starts them again.
 */
package com.ixsarix.android.college.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.ixsarix.android.college.utils.ImageLoaderHelper;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.ToastCommom;
import com.ixsarix.android.college.widget.CustomFileProvider;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 点击课件打开的新页面
 */
public class ProjectdtailWebViewActivity extends BaseActivity {

    private WebView web_activitys_home;//内容
    private TextView tv_topHeadText;//活动标题
    private LinearLayout ll_back;//返回
    private LinearLayout shareActivity;//分享
    private String tag=null;
    private LoginInfo loginInfo;

    private String joinid;//任务id
    private String courseid;//课程id
    private String userid;//用户id

    private int bigCourseid;//课件id
    private String htmlUri;//活动链接
    private String htmlTitle;//活动标题

    String msgContent;

    /**
     * Holds every SHARE_MEDIA entry except GENERIC, refilled by initPlatforms.
     */
    public ArrayList<SnsPlatform> platforms = new ArrayList<SnsPlatform>();

    private int time = 60 * 60;//定时任务
    /**
     * Ticks left on the countdown: one is taken off for each second the timer runs, and the value
     * carries over when the timer is stopped and made again.
     */
    private int minute = 60 * 60;
    /**
     * The value of minute at the last face check prompt, so that prompts come every secoud ticks
     * of running time. The next prompt comes when minute reaches minAdd minus secoud.
     */
    private int minAdd = 60 * 60;
    /**
     * Gap between prompts in timer ticks: 300 ticks, which is five minutes at one tick per second.
     */
    private int secoud = 5 * 60;
    Timer timer = new Timer();

    /**
     * Taken from the intent. Each prompt lowers it by one, and the countdown is only started while
     * it is above zero.
     */
    private int verifyTimes;//人脸验证次数

    private float windowWidth;//屏幕的先宽度
    private float windowHigh;//屏幕的高度
    private Bitmap photo;
    /**
     * Folder for the camera photo, named temp_image under the external storage root.
     */
    private String saveDir = Environment.getExternalStorageDirectory().getPath() + "/temp_image";
    /**
     * Path of the photo being taken. It is kept in onSaveInstanceState so that the camera result
     * can still find it if the activity is made again.
     */
    private File file;//sd卡路径

    /**
     * The same intent is used to start and stop the service, so every start and stop refers to one
     * recording setup.
     */
    private Intent timerService;  //打卡记录数据

    private String contentid;//唯一标识

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only arg1 1 is handled. The prompt shows while verifyTimes is zero or more, and each
            // prompt lowers it by one, so with verifyTimes 2 the prompts at 2, 1 and 0 show and
            // later ones do nothing.
            if(msg.arg1 == 1 && verifyTimes >=0){//返回的结果码

                verifyTimes--;
                // Recording stops while the dialog and the camera are open. processResponse starts
                // it again after a passed check.
                ProjectdtailWebViewActivity.this.stopService(timerService);
                CustomDialog.confirm(ProjectdtailWebViewActivity.this, "继续观看需要进行人脸验证", "确定", "取消", new CustomDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmListener() {//点击的确定
                        ProjectdtailWebViewActivity.this.takePhotos();
                    }
                }, new CustomDialog.OnCancelsListener() {
                    @Override
                    public void onCancelListener() {//点击的取消（课程结束）
                        ProjectdtailWebViewActivity.this.finish();
                    }
                });
            }

        }
    };

    private XyKejainNeiRong xyKejainNeiRong = new XyKejainNeiRong();//我的课程下面的详情对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projectdtail_web_view);
        // Restores the photo path saved in onSaveInstanceState, for when the activity was made
        // again while the camera was open.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            file = new File(savedInstanceState.getString("photoFile"));
        }
        ActivityUtil.addActivity(this);

        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
        if(loginInfo != null){
            userid = loginInfo.getUserId();
        }
        try {
            // If the intent has no extras, getExtras() gives null and the throw skips the rest of
            // this block. verifyTimes then stays 0 and no countdown starts.
            htmlUri = this.getIntent().getExtras().getString("htmluri");
            htmlTitle = this.getIntent().getExtras().getString("htmltitle");
            bigCourseid = this.getIntent().getExtras().getInt("bigCourseid", 0);
            verifyTimes = this.getIntent().getIntExtra("verifyTimes", 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // initView reads htmlTitle and htmlUri, so the extras must be read first.
        initView();
        initOnclick();

        //开始记录计时
        try {
            // getStringExtra gives null for a missing key, so these fields may be null when they
            // are put into the service intent.
            courseid = this.getIntent().getStringExtra("courseid");//课程id
            contentid = this.getIntent().getStringExtra("contentid");//章节id
            joinid = this.getIntent().getStringExtra("joinid");//任务id
        } catch (Exception e) {
            e.printStackTrace();
        }

        timerService = new Intent(ProjectdtailWebViewActivity.this, TimerService.class);
        timerService.putExtra("timeType", "2");  //课程打卡
        timerService.putExtra("certType", "cardType");  //课程打卡
        timerService.putExtra("courseid", courseid);  //课程id
        timerService.putExtra("joinid", joinid);  //任务id
        timerService.putExtra("contentid", contentid);  //唯一标识
        timerService.putExtra("courseName", htmlTitle);  //课程名称
        timerService.putExtra("courseFile", htmlUri);  //文件路径
        timerService.putExtra("userid", userid);
        timerService.putExtra("catalogType", "3");
        // Recording starts here. onResume starts the same intent again, and onPause stops it.
        startService(timerService);
        // Only a course page that asks for face checks counts down to them, as in XYcoursePDFActivity.
        if (bigCourseid == 2 && verifyTimes > 0) {
            intTime();
        }

        // Builds the platform list, which is not read elsewhere in this class.
        initPlatforms();

    }


    private void intTime() {//定时任务

        // stopTimeSc cancels the timer and sets it to null. A cancelled Timer cannot schedule
        // again, so a new one is needed each time.
        if (timer == null) {
            timer = new Timer();
        }

        // The first run happens at once and then one run every 1000 ms. Each run takes one tick
        // off minute.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                minute--;
                AsyncHttpClient.log.d("倒计时++", "" + minute);
                // With minAdd 3600, this fires at minute 3300 and sets minAdd to 3300. After a
                // restart, the next prompt comes at minute 3000, and so on.
                if (( minAdd - minute) == secoud) {//当过了五分钟，就调用方法
                    minAdd = minAdd - secoud;
                    // The timer stops itself before the prompt, so no more ticks count until it is
                    // started again.
                    stopTimeSc();
                    Message message = new Message();
                    message.arg1 = 1;
                    handler.sendMessage(message);
                }
            }
        }, 0, 1 * 1000);
    }


    private void takePhotos() {//打开相机
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 指定用相机拍照后照片的储存路径
            file = new File(saveDir, "temp.jpeg");
            // Any earlier photo is removed so that a stale image is never read as the new one.
            file.delete();
            if (!file.exists()) {
                try {
                    file.getParentFile().mkdirs();
                    // If the file cannot be made, the user sees a toast and the camera is not
                    // opened.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastCommom.ToastShow(ProjectdtailWebViewActivity.this, "照片创建失败!");
                    return;
                }
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Android7.0文件保存方式改变
            intent.putExtra("orientation", 0);
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = CustomFileProvider.getUriForFile(ProjectdtailWebViewActivity.this, "com.ixsarix.android.college.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                fileUri = Uri.fromFile(file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);// 设置照片的储存路径

            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            // Request code 1045 is what onActivityResult checks for the photo.
            startActivityForResult(intent, 1045);
        } else {
            ToastCommom.ToastShow(this, "sdcard无效或没有插入!");
        }
    }

    /**
     * 实例化控件
     */
    private void initView() {
        web_activitys_home = (WebView) findViewById(R.id.web_activitys_home);//内容
        tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);//活动标题
        ll_back = (LinearLayout) findViewById(R.id.ll_back);//返回
        shareActivity = (LinearLayout) findViewById(R.id.ll_sure_share);//分享

        try {
            // A missing "tag" extra makes tag null, and equals then throws. The throw is caught,
            // so the share button keeps the visibility set by the layout.
            tag = getIntent().getStringExtra("tag");//标记
            if(tag.equals("XYHomeFragment")){//课程详情
                shareActivity.setVisibility(View.VISIBLE);
                shareActivity.setOnClickListener(new shareActivityOnClick());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_topHeadText.setText(htmlTitle);

        //webView的配置信息
        WebSettings webSettings = web_activitys_home.getSettings();
        webSettings.setJavaScriptEnabled(true);// 与js交互
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setBuiltInZoomControls(true);// 设置出现缩放工具，显示缩放工具
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 立即重新布置列
        webSettings.setDefaultTextEncodingName("utf-8");//设置字符编码
        // With a client set, links stay inside this WebView and are not handed to a browser.
        web_activitys_home.setWebViewClient(new MyWebViewClient());
        web_activitys_home.loadUrl(htmlUri);//获取网页路径
    }

    /**
     * 点击事件
     */
    private void initOnclick() {
        ll_back.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View v) {
                // Recording stops before the page is left.
                ProjectdtailWebViewActivity.this.stopService(timerService);
                ProjectdtailWebViewActivity.this.onBackPressed();
            }
        });

    }


    class shareActivityOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            addWXPlatform();
        }
    }

    //返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Recording stops before the activity closes; super still gets the key after that.
            ProjectdtailWebViewActivity.this.stopService(timerService);
            finish();

        }
        return super.onKeyDown(keyCode, event);
    }

    public class MyWebViewClient extends WebViewClient {

        public boolean shouldOverviewUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        ProjectdtailWebViewActivity.this.stopService(timerService);
        // Leaving the page stops both timing and recording; onResume starts them again.
        stopTimeSc();
    }

    /**
     * It is called from both the timer thread and the UI thread. Synchronizing lets only one
     * caller cancel at a time, and the null check makes a second call do nothing.
     */
    private synchronized void stopTimeSc(){
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }


    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };

    private void addWXPlatform() {
        // Opens the share board for the four listed platforms, using htmlTitle as the text,
        // htmlUri as the link and umShareListener for the result.
        new ShareAction(ProjectdtailWebViewActivity.this).setDisplayList( SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .withTitle("e电工云课堂")
                .withText(htmlTitle)
                .withMedia(new UMImage(this, "http://b.hiphotos.baidu.com/image/pic/item/eaf81a4c510fd9f99ec89d292d2dd42a2934a497.jpg"))
                .withTargetUrl(htmlUri).setCallback(umShareListener).open();
    }

    private void initPlatforms() {
        // Clearing first stops repeated calls from adding the same entries twice.
        platforms.clear();
        for (SHARE_MEDIA e : SHARE_MEDIA.values()) {
            if (!e.toString().equals(SHARE_MEDIA.GENERIC.toString())) {
                platforms.add(e.toSnsPlatform());
            }
        }
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            // A save to WEIXIN_FAVORITE gets a saved message, and every other platform gets a
            // shared message.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(ProjectdtailWebViewActivity.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ProjectdtailWebViewActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Only logs when a Throwable is given; the user sees nothing.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is saved only when a photo is pending, and it is read back in onCreate.
        if (file != null) {
            outState.putString("photoFile", file.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the share SDK first, whatever its request code.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);

        if(1045 == requestCode){// 调用相机拍照
            // A cancelled camera does nothing here and leaves file set. Recording and the
            // countdown then depend only on onResume.
            if(Activity.RESULT_OK == resultCode){
                //file储存相应路径的图片  找到这张图片
                if(file!=null){
                    photo = ImageLoaderHelper.getImage(file.getPath(), windowWidth, windowHigh);
                }
                if (file != null) {
                    // The shrunk image is written back over the photo, so the upload below sends
                    // the smaller file.
                    ImageLoaderHelper.saveToSamllImg(photo, file.getPath());
                    final ProgressDialog pd = new ProgressDialog(ProjectdtailWebViewActivity.this);
                    pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pd.setMessage("正在上传图片...");
                    pd.setCancelable(false);
                    pd.show();
                    EdgApi.verifyFace(loginInfo, file, new TextHttpResponseHandler(){

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, String response) {
                            pd.dismiss();
                            processResponse(response);
                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, String arg2,
                                              Throwable arg3) {
                            pd.dismiss();
                            // A failed upload sends arg1 1 again, so the face check prompt shows
                            // once more while verifyTimes allows it.
                            showToast(getResources().getString(R.string.msg_abnormal_net2work));
                            Message message = new Message();
                            message.arg1 = 1;
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onProgress(long bytesWritten, long totalSize) {
                            super.onProgress(bytesWritten, totalSize);
                            // Converts bytes sent into a percent: 512 of 2048 bytes gives 25. If
                            // totalSize is 0, the double division gives NaN or Infinity, which
                            // cast to 0 or Integer.MAX_VALUE.
                            int count = (int) ((bytesWritten * 1.0 / totalSize) * 100);
                            pd.setProgress(count);
                        }

                    });
                }
                // Cleared once the result is handled, so a saved state no longer points at this
                // photo.
                file = null;
            }

        }
    }
    /**
     * 处理返回的数据
     * @param serverResponse 服务器返回的数据
     */
    public void processResponse(String serverResponse) {
        // One message serves every failure branch, and each branch sends it at most once.
        Message message = new Message();
        message.arg1 = 1;
        try {
            // The body is URL-decoded as UTF-8 before parsing. A missing "rs" makes
            // Integer.valueOf throw, and that lands in the Exception branch.
            JSONObject results = JSONObject.parseObject(URLDecoder.decode( serverResponse, "UTF-8" ));
            int rs = Integer.valueOf(results.getString("rs"));//返回码
            if(rs == 1){//返回的结果码
                msgContent = "人脸验证成功！";
                // If the cache has no login object, setIsReal throws and the check counts as
                // failed, with the network message.
                loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
                loginInfo.setIsReal("1");
                // A successful check restarts both the countdown (unless onResume has started it
                // again already) and the recording service.
                if (timer == null) {
                    intTime();
                }
                AppCache.writeIsLoginContentXY(this, loginInfo);//重新赋值一下数据
                ProjectdtailWebViewActivity.this.startService(timerService);//定时上传
            }else{
                // An empty or missing "msg" is replaced with the default failure text.
                String msg = results.getString("msg");
                if (StringUtil.isEmpty(msg)) {
                    msg = "人脸验证失败";
                }
                msgContent = msg;
                // The countdown stays stopped and the prompt shows again, as long as verifyTimes
                // is zero or more.
                stopTimeSc();
                handler.sendMessage(message);
            }
        }  catch (UnsupportedEncodingException e) {
            msgContent = getResources().getString(R.string.msg_abnormal_net2work);
            stopTimeSc();
            handler.sendMessage(message);
            e.printStackTrace();
        }  catch (Exception e) {
            msgContent = getResources().getString(R.string.msg_abnormal_net2work);
            stopTimeSc();
            handler.sendMessage(message);
            e.printStackTrace();
        }finally {
            // Runs on every path, so each check ends with exactly one toast of msgContent.
            showToast(msgContent);
        }

    }

    /**
     * 关闭前移除所有视图
     */
    @Override
    public void finish(){
        ViewGroup view = (ViewGroup) this.getWindow().getDecorView();
        // All views are taken out of the window before the activity finishes.
        view.removeAllViews();
        super.finish();
    }

    /**
     * onPause stops both the countdown and the recording service, so both start again here: the
     * countdown only in a course page with face checks (as onCreate decides) and only when stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Without the timer null check a second Timer could start, and ticks would be counted
        // twice.
        if (timer == null && bigCourseid == 2 && verifyTimes > 0) {
            intTime();
        }
        startService(timerService);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown and recording stop whenever the page is covered, including while the
        // camera is open.
        stopTimeSc();
        ProjectdtailWebViewActivity.this.stopService(timerService);
    }
}
