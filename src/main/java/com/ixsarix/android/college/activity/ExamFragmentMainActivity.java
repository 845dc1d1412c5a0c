/*
 * Hosts either a practice screen or a mock-exam screen, chosen by the menuType extra, and swaps an
 * ExampleSubjectFragment or MockExaminationFragment into fl_content. Three question-type tabs
 * (single, multi, judge) set the public fields testType and currentNum. onCreate reads the intent
 * extras, registers two broadcast receivers, starts TestService with the course and limit extras,
 * and fetches course info into coursewareInfo without blocking. A counter broadcast can show a
 * one-time enrollment prompt for training courses, and a red-packet broadcast shows a popup over a
 * dimmed window. Going back stops the service and finishes, returning result code 902 when a mock
 * exam was showing; onDestroy unregisters both receivers.
 */
package com.ixsarix.android.college.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.dao.LoginPurviewDao;
import com.ixsarix.android.college.dialog.CustomDialog;
import com.ixsarix.android.college.domain.CoursewareInfo;
import com.ixsarix.android.college.domain.ExampleSubject;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.MockExamination;
import com.ixsarix.android.college.fragment.ExampleSubjectFragment;
import com.ixsarix.android.college.fragment.MockExaminationFragment;
import com.ixsarix.android.college.netapi.XYKejianActivityrApi;
import com.ixsarix.android.college.newykt.business.exam.popupwindow.GetMoneyPopupWindow;
import com.ixsarix.android.college.service.TestService;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ServiceUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 练习，模考主界面类.
 */
@SuppressLint("NewApi") public class ExamFragmentMainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     *  当前页码(第几页).
     */
    public int currentNum = 1;

    /**
     * 中间题卡位置.
     */
    private LinearLayout ll_example;

    /**
     * 题卡的顶部按钮.
     */
    public Button btn_top;

    /**
     * Title label, set to "习题" in practice mode or "模拟考试" in mock mode.
     */
    private TextView tv_topHeadText;

    /**
     * 专门用来管理fragment的对象.
     */
    private FragmentManager mFragMgr;
    /**
     *  进入该界面的类型.
     */
    public String cardType;
    
    public String address;
    
    /**
     * Enrollment data, filled only when bigCourse == 2. Otherwise enrollCount and dateCount stay
     * 0, yet they are still put into the service intent.
     */
    private String courseName;
    private int enrollCount;
    private int dateCount;
    /**
     * Kept apart from courseid: this one comes from the "courseId" extra and is only passed to the
     * enrollment screen.
     */
    private String courseId;

    /**
     *  用户是否登录
     */
    protected boolean isLogin = false;

    /**
     *  课程类型.
     */
    private int bigCourse;
    /**
     *  剩余考试时间.
     */
    public int leaveTime;
    /**
     *  课程id.
     */
    public String courseid;
    /**
     * Integer read from the "testType" extra and forwarded to XYAgreementRecordListActivity. It is
     * unrelated to the String testType field that tracks the selected tab.
     */
    private int testTypeInt;
    /**
     *  总题量.
     */
    public Integer totalCnt;
    /**
     * 计时服务的Intent.
     */
    public Intent testService;
    /**
     * Indicator bars under the three tabs. clearColor hides all three, then setDefaultFragment or
     * onClick shows the one for the selected tab.
     */
    private View vw_menu1;
    private View vw_menu2;
    private View vw_menu3;

    /**
     *  单选题.
     */
    private TextView tv_singleSelect;
    /**
     * 多选题
     */
    private TextView tv_multiSelect;
    /**
     *  判断题.
     */
    private TextView tv_judge;
    /**
     *  各种题型的数量显示.
     */
    public TextView tv_singSelectNumber;
    /**
     * Public so that code outside this class can write the per-type counts. Their colors follow
     * the selected tab, together with the label above each.
     */
    public TextView tv_MultiSelectedNumber;
    public TextView tv_judegNumber;

    /**
     * Stays null unless a non-empty "sessionSetId" extra is given.
     */
    public String sessionSetId;
    public double latitude;
    public double longitude;

    /**
     * onClick filters clicks by imgBtn only when it is non-null. While it is null, every click
     * reaches the switch.
     */
    private ImageButton imgBtn;
    /**
     * 静态加载图片.
     */
    private static final int IMAGELOAD = 5;
    private int btmLastSourceBgResId;
    private int tabBtmLastSourceBgResId;
    /**
     * Assigned in onCreate only after initFragment has run.
     */
    private Resources res;

    private SharedPreferences elecSharedPreferences;

    /**
     * Question lists per type. A click on ll_example sets all three to null and totalCnt to 0.
     */
    public List<ExampleSubject> exampleSubjectSingleList;
    public List<ExampleSubject> exampleSubjectMultiList;
    public List<ExampleSubject> exampleSubjectJudgeList;
    public Map<Integer, ExampleSubject> exampleSubjectSingleMap = new HashMap<Integer, ExampleSubject>();
    public Map<Integer, ExampleSubject> exampleSubjectMultiMap = new HashMap<Integer, ExampleSubject>();
    public Map<Integer, ExampleSubject> exampleSubjectJudgeMap = new HashMap<Integer, ExampleSubject>();

    /**
     * Filled in initCourseInfo from the "LOGININFO_OBJ" cache entry. Its user id is what the
     * course-info request sends.
     */
    private LoginInfo loginInfo;
    /**
     * Written only by courseHanlder.onSuccess. It stays null until a response parses, and a failed
     * or unparsable response leaves it as it was.
     */
    private CoursewareInfo coursewareInfo;

    public MockExamination mockExamination;
    private int nowAccTime;
    private String remark;

    /**
     * 从缓存中取的用户信息，用来判断是否登录，与loginInfo是同一个信息.
     */
    protected LoginInfo user;
    /**
     * 记录题目数量
     */
    private double subjectNum = 1;
    /**
     * 是否为模拟考试
     */
    public boolean isMock = false;
    /**
     * 显示答案
     */
    public boolean isShowAnswer = false;

    /**
     *  请求与接收的数据.
     */
    private Intent reqIntent = null;
    /**
     * Separate from reqIntent, which holds the launching intent.
     */
    private Intent intent = null;
    /**
     * 当前fragment的实例
     */
    private Fragment fragment = null;
    /**
     * 答完题目以后显示相应的数量.
     */
    public boolean isFrist = false;

    /**
     *  跳转标识符.
     */
    private String inType;
    /**
     *  题型标识符(1:单选，2:多选，3:判断).
     */
    public String  testType="1";
    /**
     * Defaults to "1" and is replaced only by a non-empty "errorType" extra.
     */
    public String errorType = "1";

    private TextView txtV;
    /**
     * 开始的答题时间.
     */
    public int countDown = 0;

    private Integer result = 1;

    public int isNum = 1;
    public int Mulu= 2;
    public int jilu = 3;
    public String jiluType = "低压";
    private ProgressDialog processProgress;
    /**
     * Returned as the "isPass" extra with result code 902 when the user backs out of a mock exam.
     */
    public String isPass = "1";
    public boolean isStart = true;
    private String menuType;
    private int isShow = 0;
    /**
     * Defaults to "1" and is replaced only by a non-empty "examType" extra.
     */
    public String examType = "1";
    
    /**
     * 根布局，用于显示红包弹窗.
     */
    private LinearLayout ll_root;
    /**
     * 广播接收对象
     */
    private CounterReceiver counterReceiver;

    /**
     * Back row in the layout. findViews must assign it before bindEvent attaches its listener.
     */
    private LinearLayout ll_back;

    /**
     * Tab rows. onCreate attaches listeners only to the rows found in the inflated layout.
     */
    private RelativeLayout rl_singleSelect;
    private RelativeLayout rl_multiSelect;
    private RelativeLayout rl_judge;
    
    /**
     * 说明：广播接收器，学时满足时提示报名.
     */
    class CounterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras default to 0 when missing, so only a broadcast with counter == 1 can
            // trigger the prompt.
            int counter = intent.getIntExtra("counter", 0);
            int dateCountEnroll = intent.getIntExtra("dateCountEnroll", 0);
            // 培训课程&&满足学时&&可以显示
            if(bigCourse == 2 && counter==1 && canExamTime)
            {
                // The flag is cleared before the dialog opens, so later counter broadcasts cannot
                // stack dialogs. The prompt therefore shows at most once per activity instance.
                canExamTime = false;
                // Message example: courseName "A" and enrollCount 40 give " 恭喜您A课程已学满40小时，马上报名!".
                // Confirming opens the enrollment list with request code 1046.
                CustomDialog.confirm(context," 恭喜您"+courseName+"课程已学满"+enrollCount+"小时，马上报名!", "马上报名", "取消",new CustomDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmListener() {
                        // Stops the timing service before leaving. onActivityResult starts it
                        // again with the same intent once any result comes back.
                        if (testService != null) {
                            stopService(testService);
                            }
                        Intent xqIntent = new Intent(ExamFragmentMainActivity.this, XYAgreementRecordListActivity.class);
                        xqIntent.putExtra("testType", testTypeInt);
                        xqIntent.putExtra("courseName", courseName);
                        xqIntent.putExtra("courseId", courseId);
                        startActivityForResult(xqIntent, 1046);
                    }
                }, new CustomDialog.OnCancelsListener() {
                    @Override
                    public void onCancelListener() {
                        // Cancelling also leaves the flag false, so the prompt does not return in
                        // this activity.
                        canExamTime = false;
                    }
                });
            }
        }
    }

    /**
     * One-shot guard for the enrollment prompt, read and cleared only by CounterReceiver.
     */
    private boolean canExamTime = true;
    private boolean canExamTimeTost = true;

    /**
     * 模拟考试各题型数量.
     */
    
    //模拟考试 单选
    private int testNum1;
    //模拟考试 多选
    private int testNum2;
    //模拟考试 判断
    private int testNum3;

    /**
     * Per-type question counts for the mock exam, reachable only through these accessors. This
     * class never reads them itself.
     */
    public int getTestNum1() {
        return testNum1;
    }

    public void setTestNum1(int testNum1) {
        this.testNum1 = testNum1;
    }

    public int getTestNum2() {
        return testNum2;
    }

    public void setTestNum2(int testNum2) {
        this.testNum2 = testNum2;
    }

    public int getTestNum3() {
        return testNum3;
    }

    public void setTestNum3(int testNum3) {
        this.testNum3 = testNum3;
    }

    /**
     * Only assigned through setLoginPurviewDao; nothing in this class sets it otherwise.
     */
    private LoginPurviewDao loginPurviewDao;

    public LoginPurviewDao getLoginPurviewDao() {
        return loginPurviewDao;
    }

    public void setLoginPurviewDao(LoginPurviewDao loginPurviewDao) {
        this.loginPurviewDao = loginPurviewDao;
    }

    /**
     * 获取课程信息的回调.
     */
    private TextHttpResponseHandler courseHanlder = new TextHttpResponseHandler() {
        // A failed request does nothing, so coursewareInfo keeps its earlier value, null on first
        // load.
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // The cast and the parse both sit in the try, so a wrong type or bad JSON is only
            // printed and the field stays unchanged.
            try {
                Map<String, Object> courseMap = XYKejianActivityrApi.getCoursewareInfoRsParse(responseString);
                coursewareInfo = (CoursewareInfo) courseMap.get("coursewareinfo");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 
     * 方法描述： 设置默认选中单选题的菜单样式
     */
    public void setDefaultFragment() {

        // Marks the single-choice tab as selected: its bar is shown and its texts use the darker
        // #535353, while the other tabs use the lighter #919191. It needs the tab views that
        // onCreate finds in either mode branch.
        vw_menu1.setVisibility(View.VISIBLE);
        vw_menu2.setVisibility(View.GONE);
        vw_menu3.setVisibility(View.GONE);

        tv_singleSelect.setTextColor(Color.parseColor("#535353"));
        tv_singSelectNumber.setTextColor(Color.parseColor("#535353"));

        tv_multiSelect.setTextColor(Color.parseColor("#919191"));
        tv_MultiSelectedNumber.setTextColor(Color.parseColor("#919191"));

        tv_judge.setTextColor(Color.parseColor("#919191"));
        tv_judegNumber.setTextColor(Color.parseColor("#919191"));
    }

    /**
     * 领红包广播接收器.
     */
    class RedPacketReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The amount defaults to 0.0 when the extra is missing. The window is dimmed to half
            // alpha before the popup shows, centered on ll_root.
            double amount = intent.getDoubleExtra("amount",0.0);
            darkenBackground(0.5f);
            mGetMoneyPopupWindow.setAmount(amount);
            mGetMoneyPopupWindow.showAtLocation(ll_root, Gravity.CENTER, 0, 0);
        }
    }

    private GetMoneyPopupWindow mGetMoneyPopupWindow;
    private RedPacketReceiver redPacketReceiver;

    /**
     * 初始换领红包对象.
     */
    private void initPopupwindow() {
        // Built once in onCreate. The dismiss listener undoes the dimming that RedPacketReceiver
        // applies.
        mGetMoneyPopupWindow = new GetMoneyPopupWindow(ExamFragmentMainActivity.this);
        mGetMoneyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                // Alpha 1 restores full window opacity after the popup closes.
                darkenBackground(1f);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any setContentView call below, which is why it precedes the layout
        // choice.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 注册计时广播
        ActivityUtil.addActivity(ExamFragmentMainActivity.this);
        // Listens for "com.ixsarix.android.college_Test" broadcasts carrying the counter extras.
        // It is unregistered in onDestroy.
        counterReceiver = new CounterReceiver();
        IntentFilter intentFilterTime = new IntentFilter();
        intentFilterTime.addAction("com.ixsarix.android.college_Test");
        registerReceiver(counterReceiver, intentFilterTime);

        // 加入一个广播，用来获取红包大小
        redPacketReceiver = new RedPacketReceiver();
        // A second receiver, for "com.ixsarix.android.red.packet", carries the red-packet amount
        // in its "amount" extra.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixsarix.android.red.packet");
        registerReceiver(redPacketReceiver, intentFilter);

        // 初始化兑换红包弹窗
        initPopupwindow();

        reqIntent = getIntent();

        // Each string extra replaces a field only when non-empty, so a missing or empty extra
        // keeps the field default, e.g. errorType stays "1".
        if (!StringUtil.isEmpty(reqIntent.getStringExtra("cardType"))) {

            cardType = reqIntent.getStringExtra("cardType");
        }

        if (!StringUtil.isEmpty(reqIntent.getStringExtra("errorType"))) {
            errorType = reqIntent.getStringExtra("errorType");
        }
        if (!StringUtil.isEmpty(reqIntent.getStringExtra("courseid"))) {
            courseid = reqIntent.getStringExtra("courseid");
        }
        // Read without a check. Its value picks the layout below: "exampleMain" for practice,
        // "mockExaminationMain" for mock exam.
        menuType = reqIntent.getStringExtra("menuType");
        if(!StringUtil.isEmpty(reqIntent.getStringExtra("examType")))
        {
            examType = reqIntent.getStringExtra("examType");
        }
        if (!StringUtil.isEmpty(reqIntent.getStringExtra("sessionSetId"))) {
            sessionSetId = reqIntent.getStringExtra("sessionSetId");

        }
        
        // 获取用户课程类型
        bigCourse = reqIntent.getIntExtra("bigCourseid", 0);
        // 获取课程类型
        testTypeInt = reqIntent.getIntExtra("testType", 0);
        // Defaults to false when the extra is absent.
        isMock = reqIntent.getBooleanExtra("isMock", false);
        // 获取报名课程名称
        if (bigCourse == 2) {
            courseName = reqIntent.getStringExtra("courseName");
            courseId = reqIntent.getStringExtra("courseId");
            // Integer.MAX_VALUE is the fallback when a training course is opened without these
            // extras.
            enrollCount = reqIntent.getIntExtra("enrollCount", Integer.MAX_VALUE);
            dateCount = reqIntent.getIntExtra("dateCount", Integer.MAX_VALUE);
        }

        // findViews looks up ll_root again after the content view is set, and that later value is
        // the popup anchor.
        ll_root = (LinearLayout) findViewById(R.id.ll_root);

        if ("exampleMain".equals(menuType)) {
            setContentView(R.layout.activity_example_fragment_main);
            
            vw_menu1 = findViewById(R.id.vw_menu1);
            vw_menu2 = findViewById(R.id.vw_menu2);
            vw_menu3 = findViewById(R.id.vw_menu3);

            tv_singleSelect = (TextView) findViewById(R.id.tv_singleSelect);
            tv_multiSelect = (TextView) findViewById(R.id.tv_multiSelect);
            tv_judge = (TextView) findViewById(R.id.tv_judge);

            tv_singSelectNumber = (TextView) findViewById(R.id.tv_sing_select_number);
            tv_MultiSelectedNumber = (TextView) findViewById(R.id.tv_multi_select_number);
            tv_judegNumber = (TextView) findViewById(R.id.tv_judge_number);

            tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
            tv_topHeadText.setTextColor(getResources().getColor(R.color.bd_block_back));
            tv_topHeadText.setText("习题");

            // The show-answer button is set up only in practice mode; in mock mode btn_top stays
            // null.
            btn_top = (Button) findViewById(R.id.btn_top);
            btn_top.setBackgroundColor(getResources().getColor(R.color.bg_top_bar));
            btn_top.setText("显示答案");
            btn_top.setVisibility(View.VISIBLE);

            // 获取课程信息
            initCourseInfo(courseid);
            // The service intent carries courseid, enrollCount, dateCount and menuType. On API 26
            // and above it is started with startForegroundService, on older versions with
            // startService.
            testService = new Intent(ExamFragmentMainActivity.this, TestService.class);
            testService.putExtra("courseid", courseid);
            testService.putExtra("enrollCount", enrollCount);
            testService.putExtra("dateCount", dateCount);
            testService.putExtra("menuType", menuType);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            	startForegroundService(testService);
            } else {
            	startService(testService);
            }
        } else if ("mockExaminationMain".equals(menuType)) {
            // Same view lookups as the practice branch, against the mock-exam layout.
            setContentView(R.layout.activity_mock_examination_fragment_main);
            vw_menu1 = findViewById(R.id.vw_menu1);
            vw_menu2 = findViewById(R.id.vw_menu2);
            vw_menu3 = findViewById(R.id.vw_menu3);

            tv_singleSelect = (TextView) findViewById(R.id.tv_singleSelect);
            tv_multiSelect = (TextView) findViewById(R.id.tv_multiSelect);
            tv_judge = (TextView) findViewById(R.id.tv_judge);

            tv_singSelectNumber = (TextView) findViewById(R.id.tv_sing_select_number);
            tv_MultiSelectedNumber = (TextView) findViewById(R.id.tv_multi_select_number);
            tv_judegNumber = (TextView) findViewById(R.id.tv_judge_number);

            tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
            tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
            tv_topHeadText.setTextColor(getResources().getColor(R.color.bd_block_back));
            tv_topHeadText.setText("模拟考试");

            // 获取课程信息
            initCourseInfo(courseid);
            testService = new Intent(ExamFragmentMainActivity.this, TestService.class);
            testService.putExtra("courseid", courseid);
            testService.putExtra("enrollCount", enrollCount);
            testService.putExtra("dateCount", dateCount);
            testService.putExtra("menuType", menuType);
            // needTip = 1 is the only extra that differs from the practice branch.
            testService.putExtra("needTip", 1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            	startForegroundService(testService);
            } else {
            	startService(testService);
            }
            
        }
        // 实例化控件
        findViews();
        // Runs after findViews, because bindEvent uses ll_back.
        bindEvent();

        // 获取用户信息
        user = (LoginInfo) AppCache.get("LOGININFO_OBJ", ExamFragmentMainActivity.this);
        if (user != null) {
            isLogin = true;
        }

        // Must be assigned before initFragment, which commits a transaction through it.
        mFragMgr = getSupportFragmentManager();

        // Picks the fragment type: "exampleFragment" or "mockExaminationFragment". onClick reads
        // it again to rebuild the same type.
        inType = reqIntent.getStringExtra("inType");

        // 初始化创建fragment
        initFragment(inType);

        res = getResources();
        ll_example = (LinearLayout) findViewById(R.id.ll_example);
        // The tab views are null-checked because a layout may lack some of them.
        if (null != ll_example) {
            ll_example.setOnClickListener(this);
        }

        rl_singleSelect = (RelativeLayout) findViewById(R.id.rl_singleSelect);
        if(null != rl_singleSelect){
            rl_singleSelect.setOnClickListener(this);
        }
        
        rl_multiSelect = (RelativeLayout) findViewById(R.id.rl_multiSelect);
        if(null != rl_multiSelect){
            rl_multiSelect.setOnClickListener(this);
        }
        
        rl_judge = (RelativeLayout) findViewById(R.id.rl_judge);
        if(null != rl_judge){
            rl_judge.setOnClickListener(this);
        }
    }

    /**
     * 
     * 
     * 方法描述：通知模拟考试更新进度
     */
    public void updataMockProgess(int isAdd) {
        // The value decides the cast. Pass +1 or -1 only while a MockExaminationFragment is
        // current, and any other value only while an ExampleSubjectFragment is current; otherwise
        // a ClassCastException is thrown.
        if(1 == isAdd||-1 == isAdd){
            ((MockExaminationFragment)fragment).updataProgess(isAdd);
        }else{
            ((ExampleSubjectFragment)fragment).updataProgess(isAdd);
        }
        
    }

    /**
     * 说明：事件处理.
     * 给顶部设置点击和监听事件。
     */
    private void bindEvent() {
        // The on-screen back row runs the same backAction as the hardware back key.
        ll_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                backAction();
            }});
    }

    /**
     * 说明：实例化控件.
     */
    private void findViews() {
        // Looked up after setContentView, so these calls return views from the chosen layout.
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 
     * 方法描述：获取课程信息
     * 
     * @param courseId
     */
    private void initCourseInfo(String courseId) {

        // 用户信息
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
        // userid changes only when a cached login exists. Otherwise the request is sent with its
        // current value, null on first use.
        if (null != loginInfo) {
            userid = loginInfo.getUserId();
        }
        // 获取报名课程信息接口返回
        XYKejianActivityrApi.getCoursewareInfo(userid, courseId, courseHanlder);
    }

    /**
     * Filled by initCourseInfo and used only for the course-info request.
     */
    private String userid;

    /**
     * 作用：初始化创建fragment.
     * 
     * @param intType
     *            void
     */
    private void initFragment(String intType) {
        // "exampleFragment" builds a practice fragment and applies the single-tab styling.
        // "mockExaminationFragment" first resets countDown to 0.
        if ("exampleFragment".equals(intType)) {
            fragment = new ExampleSubjectFragment();
            setDefaultFragment();
        } else if ("mockExaminationFragment".equals(intType)) {
            countDown = 0;
            fragment = new MockExaminationFragment();
        }
        // 添加事务
        mFragMgr.beginTransaction().replace(R.id.fl_content, fragment, "fragmentName").commit();
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        // Each tab sets currentNum to 1 and testType to "1", "2" or "3", then builds a new
        // fragment of the type that inType names instead of reusing the current one.
        if (imgBtn == null || v.getId() != imgBtn.getId()) {
            switch (v.getId()) {

                // 单选题
                case R.id.rl_singleSelect:
                    currentNum = 1;
                    testType = "1";

                    clearColor();
                    if ("mockExaminationFragment".equals(inType)) {
                        fragment = new MockExaminationFragment();
                    } else {
                        fragment = new ExampleSubjectFragment();
                    }
                    vw_menu1.setVisibility(View.VISIBLE);
                    tv_singleSelect.setTextColor(Color.parseColor("#535353"));
                    tv_singSelectNumber.setTextColor(Color.parseColor("#535353"));
                    break;
                case R.id.rl_multiSelect:
                    currentNum = 1;
                    testType = "2";
                    if ("mockExaminationFragment".equals(inType)) {
                        fragment = new MockExaminationFragment();
                    } else {
                        fragment = new ExampleSubjectFragment();
                    }
                    clearColor();
                    vw_menu2.setVisibility(View.VISIBLE);
                    tv_multiSelect.setTextColor(Color.parseColor("#535353"));
                    tv_MultiSelectedNumber.setTextColor(Color.parseColor("#535353"));
                    break;
                case R.id.rl_judge:
                    currentNum = 1;
                    testType = "3";
                    if ("mockExaminationFragment".equals(inType)) {
                        fragment = new MockExaminationFragment();
                    } else {
                        fragment = new ExampleSubjectFragment();
                    }
                    clearColor();
                    vw_menu3.setVisibility(View.VISIBLE);
                    tv_judge.setTextColor(Color.parseColor("#535353"));
                    tv_judegNumber.setTextColor(Color.parseColor("#535353"));
                    break;
                case R.id.ll_example:
                    // Always switches to a practice fragment and resets totalCnt and the three
                    // lists. testType and currentNum keep their current values, though the single
                    // tab is highlighted.
                    totalCnt = 0;
                    exampleSubjectSingleList = null;
                    exampleSubjectMultiList = null;
                    exampleSubjectJudgeList = null;
                    fragment = new ExampleSubjectFragment();
                    clearColor();
                    vw_menu1.setVisibility(View.VISIBLE);
                    tv_singleSelect.setTextColor(Color.parseColor("#535353"));
                    tv_singSelectNumber.setTextColor(Color.parseColor("#535353"));
                    break;

            }
            // fragment is null only if neither initFragment nor a click has created one.
            if (fragment != null) {
                mFragMgr.beginTransaction().replace(R.id.fl_content, fragment, "fragmentName").commit();
            }
        }
    }

    /**
     * 说明：监听返回键.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs backAction, which finishes the activity, and the event is still passed
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backAction();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 说明：返回事件.
     */
    private void backAction() {
        // Clears Glide's in-memory image cache before leaving.
        Glide.get(this).clearMemory(); 
        String sname = "";
        if (fragment != null) {
            // Derives the simple class name, e.g.
            // "com.ixsarix.android.college.fragment.MockExaminationFragment" gives
            // "MockExaminationFragment" after the last dot.
            sname = fragment.getClass().getName().substring(fragment.getClass().getName().lastIndexOf(".") + 1);
        }
        // 退出模拟考试
        if ("MockExaminationFragment".equals(sname)) {
            Intent intent = new Intent();
            intent.putExtra("isPass", isPass);
            // Result code 902 is set only for the mock-exam fragment, carrying isPass.
            setResult(902, intent);
            if (testService != null) {
                stopService(testService);
            }
            

        } else if ("ExampleSubjectFragment".equals(sname)) {
            if (testService != null) {
                stopService(testService);
            }
        }
        finish();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Stops the service only when ServiceUtil reports it running. Both receivers were
        // registered in onCreate, so both are unregistered here.
        if (ServiceUtil.isTestServiceRunning(this)) {
            if (testService != null) {
                stopService(testService);
            }
        }
        if (redPacketReceiver != null){
            unregisterReceiver(redPacketReceiver);
        }
        if (counterReceiver != null){
            unregisterReceiver(counterReceiver);
        }
    }

    /**
     * 说明：点击各个选项的时候，背景颜色变化. void
     */
    private void clearColor() {
        // 设置默认颜色
        vw_menu1.setVisibility(View.GONE);
        vw_menu2.setVisibility(View.GONE);
        vw_menu3.setVisibility(View.GONE);

        // Resets all three labels and counts to the lighter #919191; callers then darken the
        // selected tab.
        tv_singleSelect.setTextColor(Color.parseColor("#919191"));
        tv_singSelectNumber.setTextColor(Color.parseColor("#919191"));

        tv_multiSelect.setTextColor(Color.parseColor("#919191"));
        tv_MultiSelectedNumber.setTextColor(Color.parseColor("#919191"));

        tv_judge.setTextColor(Color.parseColor("#919191"));
        tv_judegNumber.setTextColor(Color.parseColor("#919191"));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Starts the timing service again for every request code, including a return from the
        // enrollment screen that stopped it.
        if (testService != null){
            startService(testService);
        }
        Log.e("timer", "examfragmentmainactivity--onactivityresult---startservice=");
    }
    
    /**
     * Sets the window alpha, 0.5 to dim and 1 to restore, and adds FLAG_DIM_BEHIND on each call.
     */
    protected void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

}
