/*
 * Runs a timed exam screen: it loads a test paper from one of three endpoints, shows one question
 * at a time, counts down the allowed time and submits the answers. Questions arrive as
 * single-choice, multiple-choice and judgement lists, which are kept separately and also
 * concatenated in that order into allPapers, so one 1-based position addresses every question. A
 * background CountdownThread posts a message each second to timerHandler on the main thread, which
 * updates the clock and forces a submit when time runs out. The submit response drives a chain of
 * popups whose dismiss listeners lead either to the red packet popup or to ExamReportActivity.
 * Broadcast receivers respond to a timer broadcast with a rating prompt and to a red packet
 * broadcast with the money popup.
 */
package com.ixsarix.android.college.newykt.business.exam.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.popupwindow.LeftRightPopupwindow;
import com.ixsarix.android.college.newykt.business.enterprise.entity.TestPaperAnswer;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.adapter.ExamingAnswerAdapter;
import com.ixsarix.android.college.newykt.business.exam.entity.PaperAnswerParam;
import com.ixsarix.android.college.newykt.business.exam.entity.PlanTestPaper;
import com.ixsarix.android.college.newykt.business.exam.entity.RedPacket;
import com.ixsarix.android.college.newykt.business.exam.entity.TestPaper;
import com.ixsarix.android.college.newykt.business.exam.popupwindow.GetMoneyPopupWindow;
import com.ixsarix.android.college.newykt.business.exam.popupwindow.PlanAnswerCardPopupWindow;
import com.ixsarix.android.college.newykt.business.home.activity.BannerWebActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.entity.Settings;
import com.ixsarix.android.college.newykt.business.specialwork.popupwindow.TipPopupwindow;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.service.TimerNewService;
import com.ixsarix.android.college.utils.ElecApplication;
import com.ixsarix.android.college.utils.FormatUtils;
import com.ixsarix.android.college.utils.MarketLauncher;
import com.ixsarix.android.college.utils.ServiceUtils;
import com.ixsarix.android.college.utils.StringUtils;

import api.ApiProvider;
import api.ApiService;

import account.CustomerApi;
import account.CustomerApiFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the answer adapter's progress listener, the answer card's listener and the confirm
 * popup's choice callback, so those components call back into the methods below.
 */
public class ExamingActivity extends BaseToActivity implements View.OnClickListener, ExamingAnswerAdapter.ProgressListener, PlanAnswerCardPopupWindow.PlanAnswerCardListener, LeftRightPopupwindow.ChoiceCallback {
    private ImageView ivBack;
    private RecyclerView rvRecycler;
    private LinearLayout llBody;
    private TextView tvAllNum;
    private TextView tvPre;
    private TextView tvNext;
    private ImageView ivAnswerCard;

    private TextView tvCurrentNum;
    private TextView tvTypeTitle;
    private TextView tvTime;
    private RelativeLayout rlRoot;
    private PlanAnswerCardPopupWindow answerCardPopup;
    private TextView tvTitle;

    /**
     * 1-based position of the shown question within allPapers; stays 0 until a non-empty paper
     * loads.
     */
    private int currentIndex;
    private TestPaper testPaper;
    /**
     * Per-type question lists; each starts empty and is replaced only when the response carries a
     * non-null list, so a missing type leaves an empty list rather than null.
     */
    public List<PlanTestPaper> mPlanTestPagerMultiList = new ArrayList<>();
    public List<PlanTestPaper> mPlanTestPagerSingleList = new ArrayList<>();
    public List<PlanTestPaper> mPlanTestPagerJudgeList = new ArrayList<>();
    /**
     * Concatenation of single, then multiple, then judgement questions; showQuestion and check
     * both depend on this exact order.
     */
    private List<PlanTestPaper> allPapers = new ArrayList<>();
    private ApiService examApi;
    private CustomerApi evaluateApi;

    /**
     * Replaced with a new adapter on every showQuestion call.
     */
    private ExamingAnswerAdapter adapter;
    //一共几道题
    private int allCount;
    //已经答了几道题
    private int answeredCount;
    private TimeReceiver timeReceiver;
    //时间
    private int setBaseTime;
    //剩余多少时间
    private int remainingSeconds;
    //计时线程
    private CountdownThread timerThread = new CountdownThread();
    //考完了没
    private boolean finished = false;
    //是否被迫结束了，
    private boolean submitted = false;
    /**
     * Result of the last successful submit, null until then; its status and pass flag choose
     * between the money popup and the score toast.
     */
    private RedPacket redPacket;
    //获取红包PopupWindow
    private GetMoneyPopupWindow getMoneyPopup;
    //用户选择
    private LeftRightPopupwindow confirmPopup;
    //是否有试题
    private boolean hasPaper = true;
    //期号
    private String periodId;
    //PlanId
    private String planId;
    //试题成绩基数Id
    private String baseId;
    //答题对象ID
    private String objectId;
    //指定课程id
    private String courseId;
    //是否是错题重做：1：是
    private int isTrue;
    //是否需要提醒
    private int needTip;
    //需要答题人数
    private int enrollCount;
    private String dateCount;
    //评价弹窗
    private TipPopupwindow ratePopup;
    private LinearLayoutManager layoutManager;
    /**
     * Used only to delay opening the report in showScoreAndReport.
     */
    private Handler uiHandler = new Handler();

    private RedPacketReceiver redPacketReceiver;

    /**
     * Created on the main thread, so messages posted from CountdownThread are handled on the UI
     * thread, where touching tvTime is allowed; the message's what value is not inspected.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Decrements before displaying, so a 30 minute paper starting at 1800 shows 1799 on
            // the first tick; when the count drops to -1 the exam is flagged finished and
            // auto-submitted, which stops the loop and forces a submit.
            remainingSeconds--;
            if (remainingSeconds >= 0) {
                tvTime.setText(FormatUtils.formatDurationHms(remainingSeconds));
            } else {

                finished = true;
                submitted = true;
                saveAnswer(submitted);
            }
        }
    };

    /**
     * 获取设置并打开服务页面
     */
    private void getSettings() {
        // Opens BannerWebActivity with the returned service URL under the "url" extra; when the
        // response has no data nothing opens.
        NetRequestUtils.subscribeContextWithProgress(examApi.getOpenSettings(), this, new HttpCallBack<ResponseResult<Settings>>() {
            @Override
            public void onSuccess(ResponseResult<Settings> result) {
                if (result.data != null) {
                    Intent intent = new Intent();
                    intent.putExtra("url", result.data.getServiceUrl());
                    intent.setClass(ExamingActivity.this, BannerWebActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Needs findViews to have run first, since it sets the icon on ivBack. enrollCount defaults to
     * Integer.MAX_VALUE when absent, and remainingSeconds starts from the setBaseTime minutes (45
     * becomes 2700), though the objectId-based loads later overwrite it with the paper's own time.
     */
    private void init() {

        setStatusBar(false);
        initBlackBackButton();
        ivBack.setImageResource(R.drawable.new_icon_close);

        examApi = ApiProvider.getApiService();
        evaluateApi = CustomerApiFactory.create();
        periodId = getIntent().getStringExtra("periodId");
        setBaseTime = getIntent().getIntExtra("setBaseTime", 0);
        planId = getIntent().getStringExtra("planId");
        remainingSeconds = setBaseTime * 60;
        isTrue = getIntent().getIntExtra("isTrue", 0);
        objectId = getIntent().getStringExtra("objectId");
        needTip = getIntent().getIntExtra("needTip", 0);
        enrollCount = getIntent().getIntExtra("enrollCount", Integer.MAX_VALUE);
        dateCount = getIntent().getStringExtra("dateCount");
        courseId = getIntent().getStringExtra("courseId");
        // The red packet receiver is registered only for objectId-based exams, and onDestroy
        // unregisters it only when it was created.
        if (!StringUtils.isEmpty(objectId)) {
            redPacketReceiver = new RedPacketReceiver();
            IntentFilter packetIntentFilter = new IntentFilter();
            packetIntentFilter.addAction("com.ixsarix.android.red.packet");
            registerReceiver(redPacketReceiver, packetIntentFilter);
        }
        // The time receiver is registered for every exam and unregistered in onDestroy.
        timeReceiver = new TimeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixsarix.android.college_Time");
        registerReceiver(timeReceiver, intentFilter);

    }


    /**
     * Builds the four popups and wires their dismiss listeners, which restore the window dimming
     * and carry the post-submit flow forward.
     */
    private void initPopupwindow() {
        answerCardPopup = new PlanAnswerCardPopupWindow(this, this);
        answerCardPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Restores full brightness only when the confirm popup is not open, so closing the
                // answer card on the way to a confirm dialog keeps the dim.
                if (!confirmPopup.isShowing()) {
                    darkenBackground(1f);
                }
            }
        });
        confirmPopup = new LeftRightPopupwindow(this, this);
        confirmPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
                // After an auto-submit, dismissing the confirm dialog continues the result flow: a
                // red packet with status 1 is shown first, otherwise the score and report follow
                // directly.
                if (submitted) {
                    if (redPacket != null && redPacket.getStatus() == 1) {
                        darkenBackground(0.5f);
                        getMoneyPopup.setAmount(redPacket.getRedPacketCost());
                        getMoneyPopup.showAtLocation(rlRoot, Gravity.CENTER, 0, 0);
                    } else {
                        showScoreAndReport();
                    }
                }
            }
        });
        //获得红包
        getMoneyPopup = new GetMoneyPopupWindow(this);
        // Closing the red packet popup after a submit moves on to the result and report.
        getMoneyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
                // Navigates only when redPacket is set; when it is still null, as when only
                // RedPacketReceiver opened the popup, dismissing just restores brightness.
                if (redPacket != null) {
                    showScoreAndReport();
                }
            }
        });
        // Rating prompt built on the application context: the left choice opens the service page
        // through getSettings, the right one hands off to MarketLauncher.rateApp.
        ratePopup = new TipPopupwindow(getApplicationContext(), new TipPopupwindow.TipChoiceListener() {
            @Override
            public void left() {
                //详细评价
                getSettings();
            }

            @Override
            public void right() {
                //好评
                MarketLauncher.rateApp(ExamingActivity.this);
            }
        });
        ratePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
    }

    //显示成绩并跳转到考试报告
    private void showScoreAndReport() {
        // Without objectId the activity finishes and opens the report at once, keyed by planId and
        // periodId.
        if (StringUtils.isEmpty(objectId)) {
            finish();
            Intent intent = new Intent();
            intent.putExtra("planId", planId);
            intent.putExtra("periodId", periodId);
            intent.setClass(ExamingActivity.this, ExamReportActivity.class);
            startActivity(intent);
        } else {
            //显示成绩
            if (redPacket != null && 1 == redPacket.getIsPass()) {
                // With objectId, a toast shows the score from redPacket and the boolean argument
                // follows the pass flag; with no redPacket no toast appears but the report still
                // opens.
                ToastUtils.getInstance().showTextToast("考试分数" + StringUtils.formatNumber(redPacket.getBaseValue()) + "分," + "考试" + (1 == redPacket.getIsPass() ? "通过" : "未通过"), this, true, 1);
            } else if (redPacket != null) {
                ToastUtils.getInstance().showTextToast("考试分数" + StringUtils.formatNumber(redPacket.getBaseValue()) + "分," + "考试" + (1 == redPacket.getIsPass() ? "通过" : "未通过"), this, false, 1);
            }
            //延迟finish本页面
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs after 1000 ms: opens the report keyed by baseId, objectId, courseId and
                    // isTrue, then finishes this activity.
                    Intent intent = new Intent();
                    intent.putExtra("baseId", baseId);
                    intent.putExtra("objectId", objectId);
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("isTrue", isTrue);
                    intent.setClass(ExamingActivity.this, ExamReportActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 1000);
        }
    }

    //展示某一道题
    private void showQuestion(int index) {
        // Maps a 0-based flat index to its list by subtracting the earlier lists' sizes. With 3
        // single, 2 multiple and 4 judgement questions, index 6 gives 7 > 3 and 7 > 5, so it reads
        // judgement item 6 - 3 - 2 = 1 with type 3; index 4 reads multiple item 1 with type 2.
        if (index + 1 > mPlanTestPagerSingleList.size()) {
            if ((index + 1) > mPlanTestPagerSingleList.size() + mPlanTestPagerMultiList.size()) {
                // Each call builds a fresh adapter from the question's parsed options, its type
                // code and the question object itself.
                adapter = new ExamingAnswerAdapter(this, StringUtils
                        .parseOptions(mPlanTestPagerJudgeList.get(index - mPlanTestPagerSingleList.size() - mPlanTestPagerMultiList.size())
                                .getTestOptions()), this, 3, mPlanTestPagerJudgeList.get(index - mPlanTestPagerSingleList.size() - mPlanTestPagerMultiList.size()));
                tvTypeTitle.setText("判断题");
                rvRecycler.setAdapter(adapter);
            } else {
                adapter = new ExamingAnswerAdapter(this, StringUtils
                        .parseOptions(mPlanTestPagerMultiList.get(index - mPlanTestPagerSingleList.size()).getTestOptions()), this, 2, mPlanTestPagerMultiList.get(index - mPlanTestPagerSingleList.size()));
                rvRecycler.setAdapter(adapter);
                tvTypeTitle.setText("多选题");
            }
        } else {
            adapter = new ExamingAnswerAdapter(this, StringUtils
                    .parseOptions(mPlanTestPagerSingleList.get(index).getTestOptions()), this, 1, mPlanTestPagerSingleList.get(index));
            rvRecycler.setAdapter(adapter);
            tvTypeTitle.setText("单选题");
        }
        // Shows currentIndex rather than index, so callers set currentIndex to index + 1 first;
        // the stem comes from allPapers, which relies on the same list order.
        tvCurrentNum.setText(currentIndex + "");
        tvTitle.setText(allPapers.get(index).getTestStem());
    }

    /**
     * 加载试卷：无objectId时按期号加载，错题重做按objectId加载，否则按课程加载
     */
    private void loadPaper() {
        // Exactly one of three requests runs. All success paths fill the lists the same way; only
        // the objectId branches take the time limit from the paper and start the timer service,
        // while the periodId branch keeps the time from the intent extra.
        if (StringUtils.isEmpty(objectId)) {
            NetRequestUtils.subscribeContextWithProgress(examApi.getPlanTestPaper(periodId), this, new HttpCallBack<ResponseResult<TestPaper>>() {
                @Override
                public void onSuccess(ResponseResult<TestPaper> result) {
                    testPaper = result.data;
                    if(testPaper!=null){
                        // baseId is sent back with the answers in submitAnswers and passed on to
                        // the report.
                        baseId = testPaper.getBaseId();
                        //多选
                        if (testPaper.getMultipleList() != null) {
                            mPlanTestPagerMultiList = testPaper.getMultipleList();
                        }
                        //单选接口
                        if (testPaper.getRadioList() != null) {
                            mPlanTestPagerSingleList = testPaper.getRadioList();
                        }
                        //判断
                        if (testPaper.getRightList() != null) {
                            mPlanTestPagerJudgeList = testPaper.getRightList();
                        }
                        //单选
                        allPapers.addAll(mPlanTestPagerSingleList);
                        //多选
                        allPapers.addAll(mPlanTestPagerMultiList);
                        allPapers.addAll(mPlanTestPagerJudgeList);

                        //初始化题数选择
                        if (allPapers.size() == 0) {
                            // An empty paper hides the body and navigation and clears hasPaper, so
                            // the close button then simply finishes; currentIndex stays 0 and the
                            // counter reads 0 of /0.
                            llBody.setVisibility(View.GONE);
                            tvPre.setVisibility(View.GONE);
                            tvNext.setVisibility(View.GONE);
                            ivAnswerCard.setVisibility(View.GONE);
                            ToastUtils.getInstance().showTextToast("暂无考题");
                            hasPaper = false;
                        } else {
                            //显示第一题
                            currentIndex = 1;
                            // Shows the first question, then starts the countdown; a Thread can be
                            // started only once, so the start is reached only after a non-empty
                            // paper loads.
                            showQuestion(currentIndex - 1);
                            //启动计时线程
                            timerThread.start();
                        }
                        tvAllNum.setText("/" + allPapers.size());
                        allCount = allPapers.size();

                        tvCurrentNum.setText(currentIndex + "");
                    }else{
                        // A response without data is treated like an empty paper, but the counters
                        // are left untouched.
                        llBody.setVisibility(View.GONE);
                        tvPre.setVisibility(View.GONE);
                        tvNext.setVisibility(View.GONE);
                        ivAnswerCard.setVisibility(View.GONE);
                        ToastUtils.getInstance().showTextToast("暂无考题");
                        hasPaper = false;
                    }
                }
                @Override
                public void onFailure(Throwable e) {
                    // A failed request hides the controls and closes the screen.
                    super.onFailure(e);
                    llBody.setVisibility(View.GONE);
                    tvPre.setVisibility(View.GONE);
                    tvNext.setVisibility(View.GONE);
                    ivAnswerCard.setVisibility(View.GONE);
                    finish();
                }
            });
        }else if(1 == isTrue){
            // Redo branch: loads all questions for objectId and otherwise behaves like the course
            // branch below.
            NetRequestUtils.subscribeContextWithProgress(examApi.getAllQuestion(objectId), this, new HttpCallBack<ResponseResult<TestPaper>>() {
                @Override
                public void onSuccess(ResponseResult<TestPaper> result) {
                    testPaper = result.data;
                    if(testPaper!=null){
                        baseId = testPaper.getBaseId();
                        //多选
                        if (testPaper.getMultipleList() != null) {
                            mPlanTestPagerMultiList = testPaper.getMultipleList();
                        }
                        //单选接口
                        if (testPaper.getRadioList() != null) {
                            mPlanTestPagerSingleList = testPaper.getRadioList();
                        }
                        //判断
                        if (testPaper.getRightList() != null) {
                            mPlanTestPagerJudgeList = testPaper.getRightList();
                        }
                        //单选
                        allPapers.addAll(mPlanTestPagerSingleList);
                        //多选
                        allPapers.addAll(mPlanTestPagerMultiList);
                        allPapers.addAll(mPlanTestPagerJudgeList);

                        //初始化题数选择
                        if (allPapers.size() == 0) {
                            llBody.setVisibility(View.GONE);
                            tvPre.setVisibility(View.GONE);
                            tvNext.setVisibility(View.GONE);
                            ivAnswerCard.setVisibility(View.GONE);
                            ToastUtils.getInstance().showTextToast("暂无考题");
                            hasPaper = false;
                        } else {
                            //显示第一题
                            currentIndex = 1;
                            showQuestion(currentIndex - 1);

                            // Minutes from the paper, so 20 becomes 1200 seconds, overriding the
                            // value from init; it is set before the countdown starts so the first
                            // tick uses it.
                            remainingSeconds = testPaper.getSetBaseTime() * 60;
                            //启动计时服务
                            startTimerService();
                            //启动计时线程
                            timerThread.start();
                        }
                        tvAllNum.setText("/" + allPapers.size());
                        allCount = allPapers.size();

                        tvCurrentNum.setText(currentIndex + "");
                    }else{
                        llBody.setVisibility(View.GONE);
                        tvPre.setVisibility(View.GONE);
                        tvNext.setVisibility(View.GONE);
                        ivAnswerCard.setVisibility(View.GONE);
                        ToastUtils.getInstance().showTextToast("暂无考题");
                        hasPaper = false;
                    }
                }
                @Override
                public void onFailure(Throwable e) {
                    super.onFailure(e);
                    llBody.setVisibility(View.GONE);
                    tvPre.setVisibility(View.GONE);
                    tvNext.setVisibility(View.GONE);
                    ivAnswerCard.setVisibility(View.GONE);
                    finish();
                }
            });
        }else {
            // Course branch: loads the paper by courseId.
            NetRequestUtils.subscribeContextWithProgress(examApi.getTestPaper(courseId), this, new HttpCallBack<ResponseResult<TestPaper>>() {
                @Override
                public void onSuccess(ResponseResult<TestPaper> result) {
                    testPaper = result.data;
                    if (testPaper != null) {
                        baseId = testPaper.getBaseId();

                        //多选
                        if (testPaper.getMultipleList() != null) {
                            mPlanTestPagerMultiList = testPaper.getMultipleList();
                        }
                        //单选接口
                        if (testPaper.getRadioList() != null) {
                            mPlanTestPagerSingleList = testPaper.getRadioList();
                        }
                        //判断
                        if (testPaper.getRightList() != null) {
                            mPlanTestPagerJudgeList = testPaper.getRightList();
                        }

                        //单选
                        allPapers.addAll(mPlanTestPagerSingleList);
                        //多选
                        allPapers.addAll(mPlanTestPagerMultiList);
                        allPapers.addAll(mPlanTestPagerJudgeList);

                        //初始化题数选择
                        if (allPapers.size() == 0) {
                            llBody.setVisibility(View.GONE);
                            tvPre.setVisibility(View.GONE);
                            tvNext.setVisibility(View.GONE);
                            ivAnswerCard.setVisibility(View.GONE);
                            ToastUtils.getInstance().showTextToast("暂无考题");
                            hasPaper = false;
                        } else {

                            //显示第一题
                            currentIndex = 1;
                            showQuestion(currentIndex - 1);
                            remainingSeconds = testPaper.getSetBaseTime() * 60;
                            //启动计时服务
                            startTimerService();
                            //启动计时线程
                            timerThread.start();
                        }
                        tvAllNum.setText("/" + allPapers.size());
                        allCount = allPapers.size();

                        tvCurrentNum.setText(currentIndex + "");
                    } else {
                        llBody.setVisibility(View.GONE);
                        tvPre.setVisibility(View.GONE);
                        tvNext.setVisibility(View.GONE);
                        ivAnswerCard.setVisibility(View.GONE);
                        ToastUtils.getInstance().showTextToast("暂无考题");
                        hasPaper = false;
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    super.onFailure(e);
                    llBody.setVisibility(View.GONE);
                    tvPre.setVisibility(View.GONE);
                    tvNext.setVisibility(View.GONE);
                    ivAnswerCard.setVisibility(View.GONE);
                    finish();
                }
            });
        }
    }

    /**
     * showQuestion only swaps adapters, so the vertical layout manager is set once here.
     */
    private void initRecycler() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvRecycler.setLayoutManager(layoutManager);
    }

    private void bindClicks() {
        tvPre.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        ivAnswerCard.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    //计时服务的Intent
    private Intent intent;

    /**
     * Keeps the intent in the field so onResume can restart, and onDestroy stop, the same service;
     * objectType is fixed at 3.
     */
    private void startTimerService() {
        intent = new Intent(this, TimerNewService.class);
        intent.putExtra("objectId", objectId);
        intent.putExtra("objectType", 3);
        intent.putExtra("dateCount", dateCount);
        intent.putExtra("enrollCount", enrollCount);
        intent.putExtra("needTip", needTip);
        startService(intent);
    }

    /**
     * Records the rating prompt with appType 2 and the current version name, the same pair
     * TimeReceiver queries with; the response is ignored.
     */
    private void saveEvaluate() {
        Map<String, Object> params = new HashMap<>();
        params.put("appType", 2);
        params.put("version", ElecApplication.getVersionName(this));
        NetRequestUtils.subscribeContextWithProgress(evaluateApi.saveEvaluate(params), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {

            }
        });
    }

    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back_to_black);
        rvRecycler = (RecyclerView) findViewById(R.id.rv_activity_examing_recyclerView);
        llBody = (LinearLayout) findViewById(R.id.ll_activity_examing_body);
        tvAllNum = (TextView) findViewById(R.id.tv_activity_examing_allNum);
        tvPre = (TextView) findViewById(R.id.tv_activity_examing_pre);
        tvNext = (TextView) findViewById(R.id.tv_activity_examing_next);
        ivAnswerCard = (ImageView) findViewById(R.id.iv_activity_examing_answer_card);
        tvCurrentNum = (TextView) findViewById(R.id.tv_activity_examing_currentNum);
        tvTypeTitle = (TextView) findViewById(R.id.tv_activity_examing_type_title);
        tvTime = (TextView) findViewById(R.id.tv_activity_examing_time);
        rlRoot = (RelativeLayout) findViewById(R.id.rl_activity_examing_root);
        tvTitle = (TextView) findViewById(R.id.tv_activity_examing_title);
    }

    /**
     * 提交试卷答案
     */
    private void submitAnswers() {
        // Sends one entry per question in single, multiple, judgement order, each pairing
        // getTestId with the question's current getTestAnswer.
        PaperAnswerParam param = new PaperAnswerParam();
        param.setBaseId(baseId);
        List<TestPaperAnswer> list = new ArrayList<>();
        for (int i = 0; i < mPlanTestPagerSingleList.size(); i++) {
            TestPaperAnswer testPaperAnswer = new TestPaperAnswer();
            testPaperAnswer.setAnswer(mPlanTestPagerSingleList.get(i).getTestAnswer());
            testPaperAnswer.setTestId(mPlanTestPagerSingleList.get(i).getTestId());
            list.add(testPaperAnswer);
        }
        for (int i = 0; i < mPlanTestPagerMultiList.size(); i++) {
            TestPaperAnswer testPaperAnswer = new TestPaperAnswer();
            testPaperAnswer.setAnswer(mPlanTestPagerMultiList.get(i).getTestAnswer());
            testPaperAnswer.setTestId(mPlanTestPagerMultiList.get(i).getTestId());
            list.add(testPaperAnswer);
        }
        for (int i = 0; i < mPlanTestPagerJudgeList.size(); i++) {
            TestPaperAnswer testPaperAnswer = new TestPaperAnswer();
            testPaperAnswer.setAnswer(mPlanTestPagerJudgeList.get(i).getTestAnswer());
            testPaperAnswer.setTestId(mPlanTestPagerJudgeList.get(i).getTestId());
            list.add(testPaperAnswer);
        }

        param.setTestPaperAnswerDtoList(list);
        NetRequestUtils.subscribeContextWithProgress(examApi.saveTestPaperAnswer(param), this, new HttpCallBack<ResponseResult<RedPacket>>() {
            @Override
            public void onSuccess(ResponseResult<RedPacket> result) {
                // Confirms baseId from the request that was actually sent. showScoreAndReport
                // passes this value to the report.
                baseId = param.getBaseId();
                // submitted is true only after a timeout. A manual submit goes straight to the
                // money popup when status is 1, otherwise to the score and report, including when
                // the response has no data.
                if (!submitted) {
                    if (null != result.data) {
                        redPacket = result.data;
                        if (redPacket.getStatus() == 1) {
                            darkenBackground(0.5f);
                            getMoneyPopup.setAmount(redPacket.getRedPacketCost());
                            getMoneyPopup.showAtLocation(rlRoot, Gravity.CENTER, 0, 0);
                        } else {
                            showScoreAndReport();
                        }
                    } else {
                        showScoreAndReport();
                    }
                } else {
                    // After a timeout the result is stored and a one-button notice opens; its
                    // dismiss listener, or right(), then continues to the red packet or the
                    // report.
                    if (null != result.data) {
                        redPacket = result.data;
                    }
                    confirmPopup.setContent("考试时间到，系统已自动交卷", "", "确定", true, false, "");
                    confirmPopup.showAtLocation(rlRoot, Gravity.CENTER, 0, 0);
                    darkenBackground(0.3f);
                }
            }
        });
    }


    @Override
    public void check(int index, int type) {
        // Inverse of showQuestion's mapping, turning a per-type 0-based index into the 1-based
        // position: with 3 single questions, multiple-choice index 1 becomes 3 + 1 + 1 = 5. An
        // unknown type leaves currentIndex unchanged and redisplays the current question.
        if (type == 1) {
            currentIndex = index + 1;
        } else if (type == 2) {
            currentIndex = mPlanTestPagerSingleList.size() + index + 1;
        } else if (type == 3) {
            currentIndex = mPlanTestPagerSingleList.size() + mPlanTestPagerMultiList.size() + index + 1;
        }
        showQuestion(currentIndex - 1);
    }

    /**
     * Confirm-popup choice that submits the paper, whichever prompt is showing.
     */
    @Override
    public void left() {
        //提交试卷
        submitAnswers();
    }

    @Override
    public void onClick(View view) {
        // With a paper loaded, leaving goes through the confirm popup; without one the screen just
        // closes.
        if (view.getId() == R.id.iv_back_to_black) {
            if (hasPaper) {
                confirmPopup.setContent("是否退出考试，并提交试卷", "交卷", "继续做题", false, false, "");
                confirmPopup.showAtLocation(rlRoot, Gravity.CENTER, 0, 0);
                darkenBackground(0.3f);
            } else {
                finish();
            }
        } else if (view.getId() == R.id.tv_activity_examing_pre) {
            // Previous and next stop at positions 1 and allPapers.size(), showing a toast instead
            // of moving.
            if (currentIndex == 1) {
                ToastUtils.getInstance().showTextToast("当前已是第一题请点击下一题");
            } else {
                currentIndex--;
                showQuestion(currentIndex - 1);
            }
        } else if (view.getId() == R.id.tv_activity_examing_next) {
            if (currentIndex == allPapers.size()) {
                ToastUtils.getInstance().showTextToast("当前已是最后一题请点击上一题");
            } else {
                currentIndex++;
                showQuestion(currentIndex - 1);
            }
        } else if (view.getId() == R.id.iv_activity_examing_answer_card) {
            // The answer card receives the current per-type lists and counts each time it opens.
            answerCardPopup.updatePapers(mPlanTestPagerSingleList, mPlanTestPagerMultiList, mPlanTestPagerJudgeList, allCount, answeredCount);
            answerCardPopup.showAtLocation(rlRoot, Gravity.BOTTOM, 0, 0);
            darkenBackground(0.3f);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // findViews precedes init because init uses ivBack, and initRecycler precedes any
        // showQuestion; the popups are created last and are referenced from clicks and callbacks.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_examing);
        findViews();
        init();
        initRecycler();
        loadPaper();
        bindClicks();
        initPopupwindow();
    }

    @Override
    protected void onDestroy() {
        if (null != timeReceiver) {
            unregisterReceiver(timeReceiver);
        }
        // Setting finished ends the countdown loop within about a second; the thread reference is
        // then dropped.
        finished = true;
        timerThread = null;
        // Stops the timer service if it is running, then sends the broadcast.
        if (ServiceUtils.isTimerServiceRunning(this)) {
            if (null != intent) {
                stopService(intent);
            }
        }
        // This local intent shadows the field; the broadcast is sent whether or not a service was
        // stopped.
        Intent intent = new Intent();
        intent.setAction("com.ixsarix.android.time_isstart");
        sendBroadcast(intent);
        if (null != redPacketReceiver) {
            unregisterReceiver(redPacketReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit confirmation and returns false without calling super, so the default
        // back handling in super.onKeyDown is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmPopup.setContent("是否退出考试，并提交试卷", "交卷", "继续做题", false, false, "");
            confirmPopup.showAtLocation(rlRoot, Gravity.CENTER, 0, 0);
            darkenBackground(0.3f);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        // When the service is not running and an intent was already built, it restarts with that
        // same intent; when none exists yet, the second check starts one through
        // startTimerService, which stores a new intent.
        super.onResume();
        //计时服务未运行时重新启动
        if (!ServiceUtils.isTimerServiceRunning(this)) {
            if (null != intent) {
                startService(intent);
                return;
            }
        }
        if (!ServiceUtils.isTimerServiceRunning(this)) {
            startTimerService();
        }
    }

    @Override
    public void right() {
        // After a timeout this continues the result flow the same way the confirm popup's dismiss
        // listener does; otherwise it only closes the confirm dialog so the exam goes on.
        if (submitted) {
            RedPacket packet = redPacket;
            if (packet != null && packet.getStatus() == 1) {
                darkenBackground(0.5f);
                getMoneyPopup.setAmount(redPacket.getRedPacketCost());
                getMoneyPopup.showAtLocation(rlRoot, Gravity.CENTER, 0, 0);
            } else {
                showScoreAndReport();
            }
        } else {
            confirmPopup.dismiss();
        }
    }

    @Override
    public void saveAnswer(boolean forced) {
        // A forced call, from the timeout, submits without asking; otherwise it submits directly
        // only when answeredCount equals allCount. With allCount 10 and answeredCount 8, the
        // unanswered-questions prompt opens instead.
        if (forced) {
            submitAnswers();
        } else if (allCount == answeredCount) {
            submitAnswers();
        } else {
            confirmPopup.setContent("您还有题未作答，是否交卷", "交卷", "继续做题", false, false, "");
            confirmPopup.showAtLocation(rlRoot, Gravity.CENTER, 0, 0);
            darkenBackground(0.3f);
        }
    }

    /**
     * 考试时间倒计时线程
     */
    class CountdownThread extends Thread {
        @Override
        public void run() {
            try {
                // Loops until finished is set, posting one message and then sleeping one second;
                // an interrupt ends the loop after printing the stack trace.
                while (!finished) {
                    if (!finished) {
                        Message m = new Message();
                        m.what = 1;
                        timerHandler.sendMessage(m);
                        sleep(1000);//休眠一秒
                    } else {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updataExamProgess(int increaseNum) {
        // answeredCount is a running sum of the adapter-reported deltas; saveAnswer compares it
        // with allCount and the answer card displays it.
        answeredCount += increaseNum;
    }

    class TimeReceiver extends BroadcastReceiver {
        /**
         * On each timer broadcast, queries the rating status for app type 2 and the current
         * version.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //获取评价状态
            NetRequestUtils.subscribeContextWithProgress(evaluateApi.getEvaluate(2, ElecApplication.getVersionName(ExamingActivity.this)), ExamingActivity.this, new HttpCallBack<ResponseResult<Object>>() {
                @Override
                public void onSuccess(ResponseResult<Object> result) {
                    //判断是否显示
                    if (null == result.data) {
                        // Null data opens the rating popup with a close button and then records
                        // the prompt through saveEvaluate.
                        ratePopup.showAtLocation(rlRoot, Gravity.CENTER, 0, 0);
                        ratePopup.setContent("为我们评分", "你的鼓励是我们无限的动力~", "我要吐槽", "五星好评", false);
                        ratePopup.showCloseButton();
                        darkenBackground(0.6f);
                        saveEvaluate();
                    }
                }
            });
        }
    }

    class RedPacketReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the broadcast amount, 0.0 when the extra is missing, without setting
            // redPacket.
            double amount = intent.getDoubleExtra("amount", 0.00);
            darkenBackground(0.5f);
            getMoneyPopup.setAmount(amount);
            getMoneyPopup.showAtLocation(rlRoot, Gravity.CENTER, 0, 0);
        }
    }

}
