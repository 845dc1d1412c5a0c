/*
 * Shows exercise questions one at a time, either for a course or, when a planId extra is present,
 * for a study plan; every progress, report, load and save call branches on which of the two
 * applies. currentTest and currentNo hold the question on screen. Leaving a question first saves
 * its chosen answer (paperAnswer) if it has one and the practice tab is active, then fetches the
 * target number, and showQuestion redraws options, answer remark and like state. The three
 * per-type lists filled from the report feed the answer card and totalCount. Comments, question
 * likes, collecting, swipe navigation, a timer service and two broadcast receivers all work off
 * this same state.
 */
package com.ixsarix.android.college.newykt.business.exam.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.adapter.TestOptionAdapter;
import com.ixsarix.android.college.newykt.business.exam.entity.CourseExercisesTestAnswer;
import com.ixsarix.android.college.newykt.business.exam.entity.ExercisesTestReport;
import com.ixsarix.android.college.newykt.business.exam.entity.Test;
import com.ixsarix.android.college.newykt.business.exam.popupwindow.GetMoneyPopupWindow;
import com.ixsarix.android.college.newykt.business.exam.popupwindow.TestAnswerCardPopupWindow;
import com.ixsarix.android.college.newykt.business.home.activity.BannerWebActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.entity.Settings;
import com.ixsarix.android.college.newykt.business.specialwork.popupwindow.TipPopupwindow;
import com.ixsarix.android.college.newykt.business.utils.IntegerUtils;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.service.TimerNewService;
import com.ixsarix.android.college.utils.ElecApplication;
import com.ixsarix.android.college.utils.MarketLauncher;
import com.ixsarix.android.college.utils.ServiceUtils;
import com.ixsarix.android.college.utils.StringUtils;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.dialogs.InputDialog;
import com.kongzue.dialogx.interfaces.OnInputDialogButtonClickListener;

import account.CustomerApi;
import account.CustomerApiFactory;
import api.ApiProvider;
import api.ApiService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Test2Activity extends BaseToActivity implements TestAnswerCardPopupWindow.TestAnswerCardListener, View.OnClickListener, TestOptionAdapter.OnUpdateRemarkListener {

    /**
     * Package-visible so that CommentListCallback can add rows and toggle visibility; the same
     * holds for examApi, allCommentButton, noRemarkView and activity.
     */
    LinearLayout commentContainer;
    private RelativeLayout rootLayout;
    private LinearLayout typeOneLayout;
    private LinearLayout typeTwoLayout;
    private TextView typeOneText;
    private TextView typeTwoText;
    private View typeOneLine;
    private View typeTwoLine;
    private TextView myAnswerText;
    private RecyclerView recyclerView;
    private RelativeLayout remarkLayout;
    private TextView noteText;
    private TextView typeTitleText;
    private TextView titleText;
    private TextView analysisText;
    private TextView remarkText;
    private TextView trueAnswerText;
    private TextView currentNumText;
    private TextView allNumText;
    private TextView commentButton;
    private TextView preButton;
    private TextView nextButton;
    private LinearLayout collectionLayout;
    private ImageView answerCardIcon;
    private TextView collectText;
    private ImageView collectIcon;
    private LinearLayout backLayout;
    private TextView dislikeCount;
    private TextView likeCount;
    ApiService examApi;
    TextView allCommentButton;
    TextView noRemarkView;

    private GestureDetector gestureDetector;
    /**
     * Also decides whether leaving a question saves its answer: in tab 2 nothing is saved.
     */
    private int tabType = 1; //当前tab类型,1习题，2答案与解析

    private TestOptionAdapter optionAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * 1-based. It is first set from the server's last progress and then from each loaded test's
     * testNo, defaulting to 1. showPrevious and next check it against 1 and totalCount.
     */
    private int currentNo;//当前题号

    private List<Test> multiChoiceList = new ArrayList<>();
    private List<Test> singleChoiceList = new ArrayList<>();
    private List<Test> judgeList = new ArrayList<>();
    /**
     * Shared by every question load. init puts courseId or planId once, and each load overwrites
     * testNo and type.
     */
    private Map requestParams = new HashMap();//请求参数
    /**
     * Used as a set of question numbers saved during this visit (key and value are equal). Loading
     * one of these numbers sends type 1 instead of 0.
     */
    private Map<Integer, Integer> answeredNos = new HashMap<>();
    /**
     * Stays 0 until a report request fills the type lists.
     */
    private int totalCount;

    private Test currentTest;
    Activity activity;

    private RedPacketReceiver redPacketReceiver;//获得现金监听器

    private Intent timerIntent;//服务Intent

    private GetMoneyPopupWindow moneyPopup;

    private TestAnswerCardPopupWindow answerCardPopup;

    private String objectId;//对象id

    private String courseId;//课程id
    private String planId;//计划id
    private TipPopupwindow ratePopup; //评分Popup
    private CustomerApi homeApi;
    private TimeReceiver timeReceiver;


    /**
     * Answer card selection. Only the question number is used: the jump goes through
     * saveAnswerAndLoad, so the current answer is saved before moving.
     */
    @Override
    public void check(int tabType, int testType, Integer no) {
        saveAnswerAndLoad(no);
    }

    /**
     * Each touch is fed to the gesture detector before normal dispatch, so swipes are seen even
     * over child views that consume touches. The result of super is discarded and false is
     * returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return false;
    }

    /**
     * 获取课程上次练习的题号并加载
     */
    private void loadCourseProgress() {
        // Null data starts the course at question 1.
        NetRequestUtils.subscribeContextSilently(examApi.getLastTestNoByCourseId(courseId), this, new HttpCallBack<ResponseResult<Integer>>() {
            @Override
            public void onSuccess(ResponseResult<Integer> response) {
                currentNo = null == response.data ? 1 : response.data;
                loadTestDetail(currentNo);
            }
        });
    }

    /**
     * 上一个
     */
    private void showPrevious() {
        // Stops at question 1; otherwise it saves the current answer and loads the previous
        // number.
        if (currentNo == 1) {
            ToastUtils.getInstance().showTextToast("当前已是第一题请点击下一题");
        } else {
            saveAnswerAndLoad(currentNo - 1);
        }
    }

    /**
     * 评论
     *
     * @param content
     */
    private void submitComment(String content) {
        // On success the comment list is reloaded; loadComments clears the container first, so the
        // new comment is not duplicated.
        Map map = new HashMap();
        map.put("content", content);
        map.put("testId", currentTest.getTestId());
        NetRequestUtils.subscribeContextWithProgress(examApi.addTestComment(map), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult response) {
                loadComments();
                ToastUtils.getInstance().showTextToast("评论成功");
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }
        });
    }


    /**
     * 保存答案后加载试题详情
     *
     * @param no
     */
    private void saveAnswerAndLoad(Integer no) {

        // No question has loaded yet, or the last load returned no data, so navigation is ignored.
        if (currentTest == null) {
            return;
        }

        // Nothing is saved when no answer was chosen or the answer tab is active; the target
        // question is loaded directly from the course or plan endpoint.
        if (StringUtils.isEmpty(currentTest.getPaperAnswer()) || 2 == tabType) {

            if (StringUtils.isEmpty(planId)) {
                loadTestDetail(no);
            } else {
                loadPlanTest(no);
            }

        } else {

            CourseExercisesTestAnswer courseExercisesTestAnswer = new CourseExercisesTestAnswer();
            courseExercisesTestAnswer.setAnswer(currentTest.getPaperAnswer());
            // Correct only on an exact string match. For example, chosen "AB" against answer "AB"
            // gives 1, while "BA" gives 0.
            courseExercisesTestAnswer.setAnswerStatus(currentTest.getTestAnswer().equals(currentTest.getPaperAnswer()) ? 1 : 0);
            courseExercisesTestAnswer.setExercisesId(currentTest.getExercisesId());
            courseExercisesTestAnswer.setTestId(currentTest.getTestId());
            // Epoch milliseconds sent as a string.
            courseExercisesTestAnswer.setUpdateTime("" + new Date().getTime());

            courseExercisesTestAnswer.setUpdateUserId(elecId);

            if (StringUtils.isEmpty(planId)) {
                courseExercisesTestAnswer.setCourseId(courseId);
                NetRequestUtils.subscribeContextSilently(examApi.saveCourseExercisesTestAnswer(courseExercisesTestAnswer), this, new HttpCallBack<ResponseResult>() {
                    @Override
                    public void onSuccess(ResponseResult response) {
                        // currentNo still refers to the question just answered here, because
                        // loading the next question is what overwrites it. The order matters: load
                        // first and the wrong number would be recorded.
                        answeredNos.put(currentNo, currentNo);
                        // Copies the answer into the cached lists before moving on, so the answer
                        // card shows it.
                        updateCachedAnswer();
                        loadTestDetail(no);

                    }
                });

            } else {
                courseExercisesTestAnswer.setPlanId(planId);
                NetRequestUtils.subscribeContextSilently(examApi.saveExercisesTestAnswer(courseExercisesTestAnswer), this, new HttpCallBack<ResponseResult>() {
                    @Override
                    public void onSuccess(ResponseResult response) {
                        answeredNos.put(currentNo, currentNo);
                        updateCachedAnswer();
                        loadPlanTest(no);
                    }
                });
            }
        }

    }

    /**
     * 更新缓存中的试题
     */
    private void updateCachedAnswer() {

        // The list is chosen by testType: 1 single choice, 2 multiple choice, 3 true/false. Any
        // other type updates nothing. Only the first test whose testNo, or 1 when null, equals
        // currentNo gets the answer.
        if (1 == currentTest.getTestType()) {
            for (Test test : singleChoiceList) {
                if (currentNo == IntegerUtils.firstNonNull(test.getTestNo(), 1)) {
                    test.setPaperAnswer(currentTest.getPaperAnswer());
                    break;
                }
            }
        } else if (2 == currentTest.getTestType()) {
            for (Test test : multiChoiceList) {
                if (currentNo == IntegerUtils.firstNonNull(test.getTestNo(), 1)) {
                    test.setPaperAnswer(currentTest.getPaperAnswer());
                    break;
                }
            }
        } else if (3 == currentTest.getTestType()) {
            for (Test test : judgeList) {
                if (currentNo == IntegerUtils.firstNonNull(test.getTestNo(), 1)) {
                    test.setPaperAnswer(currentTest.getPaperAnswer());
                    break;
                }
            }
        }
    }

    /**
     * 显示下一个
     */
    private void next() {
        // With totalCount 20 and currentNo 20 only the toast is shown. Otherwise the current
        // answer is saved and question currentNo + 1 is loaded.
        if (currentNo == totalCount) {
            ToastUtils.getInstance().showTextToast("当前已是最后一题请点击上一题");

        } else {
            saveAnswerAndLoad(currentNo + 1);
        }
    }

    /**
     * 加载评论列表
     */
    private void loadComments() {
        // The old rows are cleared before requesting, because CommentListCallback only appends. A
        // page size of 200 fetches the comments in a single request.
        commentContainer.removeAllViews();
        Map map = new HashMap<>();
        map.put("pageSize", "200");
        map.put("testId", currentTest.getTestId());
        NetRequestUtils.subscribeContextWithProgress(examApi.pageTestComments(map), this, new CommentListCallback(this));
    }

    /**
     * 刷新
     */
    private void refreshQuestion() {
        showQuestion();
    }

    /**
     * 显示试题详情
     *
     * @param no
     */
    private void loadTestDetail(Integer no) {
        // type is 1 for numbers saved during this visit (for example after 3 is answered and
        // saved, loading 3 again sends type 1) and 0 otherwise.
        requestParams.put("testNo", no);
        requestParams.put("type", answeredNos.containsKey(no) ? 1 : 0);
        NetRequestUtils.subscribeContextSilently(examApi.getCourseExercisesTestByNo(requestParams), this, new HttpCallBack<ResponseResult<Test>>() {
            @Override
            public void onSuccess(ResponseResult<Test> response) {
                currentTest = response.data;
                // A null response still replaces currentTest, so the screen keeps the old question
                // while the handlers that check currentTest return early.
                if (currentTest != null) {
                    // Counts arrive as strings here; an empty one is shown as "0" so the like
                    // handlers can parse it.
                    dislikeCount.setText(StringUtils.isEmpty(currentTest.getDownCount()) ? "0" : currentTest.getDownCount());
                    likeCount.setText(StringUtils.isEmpty(currentTest.getUpCount()) ? "0" : currentTest.getUpCount());
                    updateLikeState(currentTest.getLikeType());
                    // currentNo follows the number the server returned, not the one that was
                    // requested.
                    currentNo = IntegerUtils.firstNonNull(currentTest.getTestNo(), 1);
                    refreshQuestion();
                }
            }
        });
    }

    /**
     * 显示数据
     */
    @SuppressLint("SetTextI18n")
    private void showQuestion() {
        // Each redraw hides the previous question's comments and resets the button label; the rows
        // stay in the container until loadComments clears them.
        noRemarkView.setVisibility(View.GONE);
        commentContainer.setVisibility(View.GONE);
        allCommentButton.setText("查看评论");
        if (currentTest == null) {
            return; // Don't proceed if data is null
        }
        collectText.setText(1 == IntegerUtils.firstNonNull(currentTest.getIsCollect(), 0) ? "已收藏" : "收藏");
        collectIcon.setImageResource(1 == IntegerUtils.firstNonNull(currentTest.getIsCollect(), 0) ? R.drawable.new_icon_test_star : R.drawable.new_icon_test_star_dis);
        remarkLayout.setVisibility(View.GONE);
        noteText.setVisibility(View.GONE);
        // The remark is filled in once the question has an answer or the answer tab is active.
        if (!StringUtils.isEmpty(currentTest.getPaperAnswer()) || 2 == tabType) {
            updataTestRemark(currentTest, false);
        }
        // The note link shows only for multiple choice in the practice tab. That is the case where
        // updataTestRemark does not make the remark visible itself.
        noteText.setVisibility(2 == currentTest.getTestType() && 1 == tabType ? View.VISIBLE : View.GONE);
        // A new adapter is built for each question and tab change. It receives this activity as
        // its remark listener and the tab, which affects how options render.
        optionAdapter = new TestOptionAdapter(this, StringUtils.parseOptions(currentTest.getTestOptions()), this, currentTest.getTestType(), currentTest, tabType);
        if (1 == currentTest.getTestType()) {
            typeTitleText.setText("单选题");
        } else if (2 == currentTest.getTestType()) {
            typeTitleText.setText("多选题");
        } else if (3 == currentTest.getTestType()) {
            typeTitleText.setText("判断题");
        }
        recyclerView.setAdapter(optionAdapter);
        currentNumText.setText(currentNo + "");
        // The counter shows currentNo, while the title uses the test's own testNo as its prefix.
        titleText.setText(currentTest.getTestNo() + "、" + currentTest.getTestStem());
    }

    /**
     * Must run after bindViews, since it touches backLayout and commentButton.
     */
    private void init() {
        homeApi = CustomerApiFactory.create();
        examApi = ApiProvider.getApiService();
        setStatusBar(false);
        backLayout.setVisibility(View.VISIBLE);
        objectId = this.getIntent().getStringExtra("objectId");
        courseId = this.getIntent().getStringExtra("courseId");
        planId = this.getIntent().getStringExtra("planId");
        redPacketReceiver = new RedPacketReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixsarix.android.red.packet");
        registerReceiver(redPacketReceiver, intentFilter);
        // Course or plan is chosen by whether planId is empty. The same test is repeated in
        // onCreate, saveAnswerAndLoad and exitPage to pick matching endpoints.
        if (StringUtils.isEmpty(planId)) {
            requestParams.put("courseId", courseId);

        } else {
            requestParams.put("planId", planId);
        }
        // The comment button is only shown in the answer tab.
        commentButton.setVisibility(View.GONE);
    }

    /**
     * 初始化popwindow
     */
    private void initPopupwindow() {

        // Each popup dims the window when shown (0.5, 0.3 or 0.6), and every dismiss listener
        // restores it with darkenBackground(1f).
        moneyPopup = new GetMoneyPopupWindow(this);
        moneyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });

        answerCardPopup = new TestAnswerCardPopupWindow(this, this);
        answerCardPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });

        // The left button opens the service page from the server settings; the right button goes
        // to the app's rating screen.
        ratePopup = new TipPopupwindow(getApplicationContext(), new TipPopupwindow.TipChoiceListener() {
            @Override
            public void left() {
                getSettings();
            }

            @Override
            public void right() {
                MarketLauncher.rateApp(Test2Activity.this);
            }
        });
        ratePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
    }

    /**
     * 手势识别
     */
    private void initGestureDetector() {
        gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                // The threshold is 200 px of horizontal travel, and vertical movement is ignored.
                // Going from x 500 to 250 is a 250 leftward move, which loads the next question;
                // ending at 350 moves only 150 and does nothing.
                if (e1.getX() - e2.getX() > 200) {
                    ToastUtils.getInstance().showTextToast("下一题");
                    next();
                    return true;
                } else if (e2.getX() - e1.getX() > 200) {
                    ToastUtils.getInstance().showTextToast("上一题");
                    showPrevious();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // Options are listed vertically; the adapter itself is set per question in showQuestion.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 设置点击事件
     */
    private void bindClickListeners() {
        // Must follow bindViews; every listed view, including likeLayout and dislikeLayout
        // declared further down, is assigned there.
        typeOneLayout.setOnClickListener(this);
        typeTwoLayout.setOnClickListener(this);
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        answerCardIcon.setOnClickListener(this);
        noteText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        dislikeLayout.setOnClickListener(this);
    }

    /**
     * 启动服务
     */
    private void startTimerService(int type) {
        // The intent is kept in a field so that onResume and onDestroy can restart or stop the
        // same service.
        timerIntent = new Intent(this, TimerNewService.class);
        timerIntent.putExtra("objectId", objectId);
        timerIntent.putExtra("objectType", type);
        this.startService(timerIntent);
    }

    /**
     * 查找view
     */
    private void bindViews() {
        // Every view field used elsewhere in the activity is assigned here, so this has to run
        // before any other setup method.
        commentContainer = (LinearLayout) findViewById(R.id.commonents);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_activity_test2_root);
        typeOneLayout = (LinearLayout) findViewById(R.id.ll_activity_test2_type1);
        typeTwoLayout = (LinearLayout) findViewById(R.id.ll_activity_test2_type2);
        typeOneText = (TextView) findViewById(R.id.tv_activity_test2_type1);
        typeTwoText = (TextView) findViewById(R.id.tv_activity_test2_type2);
        typeOneLine = findViewById(R.id.view_activity_test2_type1);
        typeTwoLine = findViewById(R.id.view_activity_test2_type2);
        myAnswerText = (TextView) findViewById(R.id.tv_activity_test2_myAnswer);
        recyclerView = (RecyclerView) findViewById(R.id.rv_activity_test2_recyclerView);
        remarkLayout = (RelativeLayout) findViewById(R.id.rl_activity_test2_remark);
        noteText = (TextView) findViewById(R.id.tv_activity_test2_note);
        typeTitleText = (TextView) findViewById(R.id.tv_activity_test2_type_title);
        titleText = (TextView) findViewById(R.id.tv_activity_test2_title);
        analysisText = (TextView) findViewById(R.id.tv_activity_test2_analysis);
        remarkText = (TextView) findViewById(R.id.tv_activity_test2_remark);
        trueAnswerText = (TextView) findViewById(R.id.tv_activity_test2_answer_true);
        currentNumText = (TextView) findViewById(R.id.tv_activity_test2_currentNum);
        allNumText = (TextView) findViewById(R.id.tv_activity_test2_allNum);
        commentButton = (TextView) findViewById(R.id.tv_activity_test2_comment);
        preButton = (TextView) findViewById(R.id.tv_activity_test2_pre);
        nextButton = (TextView) findViewById(R.id.tv_activity_test2_next);
        collectionLayout = (LinearLayout) findViewById(R.id.ll_activity_test2_collection);
        answerCardIcon = (ImageView) findViewById(R.id.iv_activity_test2_answer_card);
        collectText = (TextView) findViewById(R.id.tv_activity_test2_isCollect);
        collectIcon = (ImageView) findViewById(R.id.iv_activity_test2_isCollect);
        backLayout = (LinearLayout) findViewById(R.id.ll_back_to_black);
        likeLayout = (LinearLayout) findViewById(R.id.iv_like_layout);
        dislikeLayout = (LinearLayout) findViewById(R.id.iv_dislike_layout);
        likeIcon = (ImageView) findViewById(R.id.iv_like);
        dislikeIcon = (ImageView) findViewById(R.id.iv_dislike);
        dislikeCount = (TextView) findViewById(R.id.tv_dislike_count);
        likeCount = (TextView) findViewById(R.id.tv_like_count);
        allCommentButton = (TextView) findViewById(R.id.tv_activity_test2_all_comment);
        noRemarkView = (TextView) findViewById(R.id.noRemark);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Selecting the tab that is already active does nothing. Otherwise the tab styling swaps
        // and the question is redrawn for the new tab.
        if (id == R.id.ll_activity_test2_type1) {

            if (1 == tabType) {
                return;
            }

            tabType = 1;
            myAnswerText.setVisibility(View.VISIBLE);
            typeOneText.setTextColor(getResources().getColor(R.color.color_222222));
            typeOneText.setTypeface(Typeface.DEFAULT_BOLD);
            typeTwoText.setTextColor(getResources().getColor(R.color.color_6A6A71));
            typeTwoText.setTypeface(Typeface.DEFAULT);
            typeOneLine.setVisibility(View.VISIBLE);
            typeTwoLine.setVisibility(View.INVISIBLE);
            // Commenting is offered only in the answer tab.
            commentButton.setVisibility(View.GONE);
            showQuestion();

        } else if (id == R.id.ll_activity_test2_type2) {

            if (2 == tabType) {
                return;
            }

            tabType = 2;
            myAnswerText.setVisibility(View.GONE);
            typeOneText.setTextColor(getResources().getColor(R.color.color_6A6A71));
            typeOneText.setTypeface(Typeface.DEFAULT);
            typeTwoText.setTextColor(getResources().getColor(R.color.color_222222));
            typeTwoText.setTypeface(Typeface.DEFAULT_BOLD);
            typeOneLine.setVisibility(View.INVISIBLE);
            typeTwoLine.setVisibility(View.VISIBLE);
            commentButton.setVisibility(View.VISIBLE);
            showQuestion();

        } else if (id == R.id.tv_activity_test2_pre) {
            showPrevious();

        } else if (id == R.id.tv_activity_test2_comment) {
            if (currentTest == null) {
                return;
            }

            // Returning true from the OK handler keeps the dialog open, so an empty comment shows
            // the toast without closing it. Returning false closes it after the comment is
            // submitted.
            DialogX.init(this);
            InputDialog dialog = new InputDialog("我的评论", "", "确定", "取消", "");
            dialog.setCancelable(false);
            dialog.setInputHintText("请输入评论内容");
            dialog.setOkButton(new OnInputDialogButtonClickListener<InputDialog>() {
                @Override
                public boolean onClick(InputDialog baseDialog, View v, String inputStr) {
                    if (inputStr.isEmpty()) {
                        ToastUtils.getInstance().showTextToast("评论内容不能为空");
                        return true;
                    } else {
                        submitComment(inputStr);
                        return false;
                    }

                }
            }).show();

        } else if (id == R.id.tv_activity_test2_next) {

            next();

        } else if (id == R.id.ll_activity_test2_collection) {

            if (currentTest == null) {
                return;
            }
            // A null isCollect is treated as 0 (not collected).
            if (1 == IntegerUtils.firstNonNull(currentTest.getIsCollect(), 0)) {//已收藏
                uncollectQuestion();
            } else {//未收藏
                collectQuestion();
            }

        } else if (id == R.id.iv_activity_test2_answer_card) {

            // The card receives the cached lists, whose answers updateCachedAnswer keeps current.
            answerCardPopup.updateTests(singleChoiceList, multiChoiceList, judgeList);
            answerCardPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
            darkenBackground(0.3f);

        } else if (id == R.id.tv_activity_test2_note) {

            // Shows the remark on demand, for example for multiple choice in the practice tab,
            // where showQuestion leaves it hidden.
            updataTestRemark(currentTest, false);
            remarkLayout.setVisibility(View.VISIBLE);

        } else if (id == R.id.ll_back_to_black) {

            exitPage();

        } else if (id == R.id.iv_like_layout) {
            // Already liked ("1"), so operate "0" withdraws the like. On success likeType becomes
            // "", which updateLikeState draws as no reaction.
            if (currentTest == null) {
                return;
            }
            Map map = new HashMap();
            map.put("testId", currentTest.getTestId());
            map.put("type", "1");

            if ("1".equals(currentTest.getLikeType())) {
                map.put("operate", "0");
                // activity is assigned in onCreate before any click can arrive.
                NetRequestUtils.subscribeContextWithProgress(examApi.likeTest(map), activity, new HttpCallBack<ResponseResult>() {
                    @Override
                    public void onSuccess(ResponseResult result) {
                        currentTest.setLikeType("");
                        updateLikeState(currentTest.getLikeType());
                        likeCount.setText(String.valueOf(Integer.valueOf(likeCount.getText().toString()) - 1));
                    }
                });
            } else {
                //新增
                map.put("operate", "1");
                NetRequestUtils.subscribeContextWithProgress(examApi.likeTest(map), activity, new HttpCallBack<ResponseResult>() {
                    @Override
                    public void onSuccess(ResponseResult result) {
                        // Switching from a dislike also takes one off the dislike count. For
                        // example, like 4 and dislike 1 with likeType "2" end as like 5 and
                        // dislike 0.
                        if ("2".equals(currentTest.getLikeType())) {
                            dislikeCount.setText(String.valueOf(Integer.valueOf(dislikeCount.getText().toString()) - 1));
                        }
                        currentTest.setLikeType("1");
                        updateLikeState(currentTest.getLikeType());
                        likeCount.setText(String.valueOf(Integer.valueOf(likeCount.getText().toString()) + 1));
                    }
                });
            }
        } else if (id == R.id.iv_dislike_layout) {
            if (currentTest == null) {
                return;
            }
            //传type 1点赞，2点踩 operate 1为反选，0为取消
            Map map = new HashMap();
            map.put("testId", currentTest.getTestId());
            map.put("type", "2");
            // Already disliked. The icons are set directly to the unselected pair, the same result
            // as updateLikeState with an empty type.
            if ("2".equals(currentTest.getLikeType())) {
                //取消操作
                map.put("operate", "0");
                NetRequestUtils.subscribeContextWithProgress(examApi.likeTest(map), activity, new HttpCallBack<ResponseResult>() {
                    @Override
                    public void onSuccess(ResponseResult result) {
                        dislikeIcon.setImageResource(R.drawable.exercise_icon_dis_like);
                        likeIcon.setImageResource(R.drawable.exercise_icon_like);
                        currentTest.setLikeType("");
                        dislikeCount.setText(String.valueOf(Integer.valueOf(dislikeCount.getText().toString()) - 1));
                    }
                });
            } else {
                //新增弹出输入框
                map.put("operate", "1");
                // A new dislike needs a reason. The map is captured by the dialog, and the request
                // is sent only after non-empty input; cancelling sends nothing.
                DialogX.init(this);
                InputDialog dialog = new InputDialog("原因", "", "确定", "取消", "");
                dialog.setCancelable(false);
                dialog.setInputHintText("请输入原因");
                dialog.setOkButton(new OnInputDialogButtonClickListener<InputDialog>() {
                    @Override
                    public boolean onClick(InputDialog baseDialog, View v, String inputStr) {
                        if (inputStr.isEmpty()) {
                            ToastUtils.getInstance().showTextToast("原因不能为空");
                            return true;
                        } else {
                            map.put("remark", inputStr);
                            NetRequestUtils.subscribeContextWithProgress(examApi.likeTest(map), activity, new HttpCallBack<ResponseResult>() {
                                @Override
                                public void onSuccess(ResponseResult result) {
                                    dislikeIcon.setImageResource(R.drawable.exercise_icon_dis_like_selected);
                                    likeIcon.setImageResource(R.drawable.exercise_icon_like);
                                    // If the question was liked before, the like count also drops
                                    // by one, as in the like branch.
                                    if ("1".equals(currentTest.getLikeType())) {
                                        likeCount.setText(String.valueOf(Integer.valueOf(likeCount.getText().toString()) - 1));
                                    }
                                    currentTest.setLikeType("2");
                                    dislikeCount.setText(String.valueOf(Integer.valueOf(dislikeCount.getText().toString()) + 1));
                                }
                            });
                            return false;
                        }
                    }
                }).show();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: views are bound first, then init reads the intent extras that decide
        // between the course and plan branch below. The report and progress requests run
        // independently; the first fills the lists and totalCount, and the second loads the
        // starting question.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_test2);
        bindViews();
        init();
        initGestureDetector();
        initPopupwindow();
        bindClickListeners();
        initRecyclerView();
        activity = this;
        if (StringUtils.isEmpty(planId)) {
            loadExerciseReport();
            loadCourseProgress();

        } else {
            loadPlanReport();
            loadPlanProgress();
        }

        // Starts the timer service with objectType 2. The receiver registered next reacts to a
        // time broadcast by possibly showing the rating popup.
        startTimerService(2);
        timeReceiver = new TimeReceiver();
        // 创建IntentFilter对象
        IntentFilter intentFilter = new IntentFilter();
        // 添加要监听的广播消息
        intentFilter.addAction("com.ixsarix.android.college_Time");
        // 注册广播接收器
        registerReceiver(timeReceiver, intentFilter);
        noRemarkView.setVisibility(View.GONE);
        allCommentButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadComments();
            }
        });
    }

    // 定义一个内部类，用于接收广播消息
    class TimeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sends appType 2 and the app version. The rating popup is shown only when the
            // response carries no data, and saveEvaluate then posts the same pair.
            NetRequestUtils.subscribeContextWithProgress(homeApi.getEvaluate(2, ElecApplication.getVersionName(Test2Activity.this)), Test2Activity.this, new HttpCallBack<ResponseResult<Object>>() {
                @Override
                public void onSuccess(ResponseResult<Object> response) {
                    if (response.data == null) {
                        ratePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                        ratePopup.setContent("为我们评分", "你的鼓励是我们无限的动力~", "我要吐槽", "五星好评", false);
                        ratePopup.showCloseButton();
                        darkenBackground(0.6f);
                        //保存查看记录
                        saveEvaluate();
                    }
                }
            });
        }
    }

    /**
     * 执行收藏
     */
    private void collectQuestion() {
        //网络请求，加入收藏
        NetRequestUtils.subscribeContextWithProgress(examApi.addErrorTest(currentTest), this, new HttpCallBack<ResponseResult<String>>() {
            // The whole current test is posted. The returned string is kept as errorTestId, which
            // uncollectQuestion sends to cancel.
            @Override
            public void onSuccess(ResponseResult<String> response) {
                currentTest.setIsCollect(1);
                currentTest.setErrorTestId(response.data);
                collectText.setText("已收藏");
                collectIcon.setImageResource(R.drawable.new_icon_test_star);
            }
        });
    }

    /**
     * 执行取消收藏
     */
    private void uncollectQuestion() {
        // Cancels using the errorTestId from the loaded test or from an earlier collect.
        NetRequestUtils.subscribeContextWithProgress(examApi.cancelErrorTest(currentTest.getErrorTestId()), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult response) {
                currentTest.setIsCollect(0);
                collectText.setText("收藏");
                collectIcon.setImageResource(R.drawable.new_icon_test_star_dis);
            }
        });
    }

    /**
     * Assigned in bindViews and used by bindClickListeners, updateLikeState and the dislike
     * handler.
     */
    private LinearLayout likeLayout;
    private LinearLayout dislikeLayout;
    private ImageView likeIcon;
    private ImageView dislikeIcon;

    /**
     * 获取系统配置
     */
    private void getSettings() {
        // Opens the service page in BannerWebActivity only when settings come back; otherwise
        // nothing happens.
        NetRequestUtils.subscribeContextWithProgress(examApi.getOpenSettings(), this, new HttpCallBack<ResponseResult<Settings>>() {
            @Override
            public void onSuccess(ResponseResult<Settings> responseResult) {
                if (responseResult.data != null) {
                    Intent intent = new Intent();
                    intent.putExtra("url", responseResult.data.getServiceUrl());
                    intent.setClass(Test2Activity.this, BannerWebActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Records that the rating prompt was shown; the response is ignored.
     */
    private void saveEvaluate() {
        Map map = new HashMap();
        map.put("appType", 2);
        map.put("version", ElecApplication.getVersionName(this));
        NetRequestUtils.subscribeContextWithProgress(homeApi.saveEvaluate(map), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult responseResult) {

            }
        });
    }

    /**
     * Used by comment rows through the list and click callbacks. The icon goes to the left of each
     * count text: "1" selects like, "2" selects dislike, and anything else, including "0" and "",
     * shows both unselected.
     */
    final void setLikeIcons(String type, TextView dislikeText, TextView likeText) {
        if ("1".equals(type)) {
            likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.exercise_icon_like_selected, 0, 0, 0);
            dislikeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.exercise_icon_dis_like, 0, 0, 0);
        } else if ("2".equals(type)) {
            likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.exercise_icon_like, 0, 0, 0);
            dislikeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.exercise_icon_dis_like_selected, 0, 0, 0);
        } else {
            dislikeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.exercise_icon_dis_like, 0, 0, 0);
            likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.exercise_icon_like, 0, 0, 0);
        }
    }

    /**
     * Same mapping as setLikeIcons, applied to the question's own like and dislike image views.
     */
    private void updateLikeState(String type) {
        if ("1".equals(type)) {
            likeIcon.setImageResource(R.drawable.exercise_icon_like_selected);
            dislikeIcon.setImageResource(R.drawable.exercise_icon_dis_like);
        } else if ("2".equals(type)) {
            dislikeIcon.setImageResource(R.drawable.exercise_icon_dis_like_selected);
            likeIcon.setImageResource(R.drawable.exercise_icon_like);
        } else {
            dislikeIcon.setImageResource(R.drawable.exercise_icon_dis_like);
            likeIcon.setImageResource(R.drawable.exercise_icon_like);
        }
    }

    /**
     * Saves the chosen answer the same way saveAnswerAndLoad does, but finishes on both success
     * and failure. When there is nothing to save it finishes at once.
     */
    private void exitPage() {
        if (currentTest == null) {
            finish();
            return;
        }
        if (StringUtils.isEmpty(currentTest.getPaperAnswer()) || 2 == tabType) {

            finish();

        } else {

            CourseExercisesTestAnswer courseExercisesTestAnswer = new CourseExercisesTestAnswer();
            courseExercisesTestAnswer.setAnswer(currentTest.getPaperAnswer());
            courseExercisesTestAnswer.setAnswerStatus(currentTest.getTestAnswer().equals(currentTest.getPaperAnswer()) ? 1 : 0);
            courseExercisesTestAnswer.setExercisesId(currentTest.getExercisesId());
            courseExercisesTestAnswer.setTestId(currentTest.getTestId());
            courseExercisesTestAnswer.setUpdateTime("" + new Date().getTime());

            courseExercisesTestAnswer.setUpdateUserId(elecId);

            if (StringUtils.isEmpty(planId)) {
                courseExercisesTestAnswer.setCourseId(courseId);
                NetRequestUtils.subscribeContextSilently(examApi.saveCourseExercisesTestAnswer(courseExercisesTestAnswer), this, new HttpCallBack<ResponseResult>() {
                    @Override
                    public void onSuccess(ResponseResult response) {
                        finish();

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        finish();
                    }
                });

            } else {
                courseExercisesTestAnswer.setPlanId(planId);
                NetRequestUtils.subscribeContextSilently(examApi.saveExercisesTestAnswer(courseExercisesTestAnswer), this, new HttpCallBack<ResponseResult>() {
                    @Override
                    public void onSuccess(ResponseResult response) {
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        finish();
                    }
                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through exitPage so the answer is saved first. super is not called for this
        // key, and finishing is left to exitPage.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            exitPage();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 获取全部试题信息
     */
    private void loadExerciseReport() {
        // Appends the returned lists and totals them. For example, 10 single-choice, 5 true/false
        // and 5 multiple-choice questions show "/20". It runs once from onCreate.
        NetRequestUtils.subscribeContextSilently(examApi.getExercisesReportVo(courseId), this, new HttpCallBack<ResponseResult<ExercisesTestReport>>() {
            @Override
            public void onSuccess(ResponseResult<ExercisesTestReport> response) {
                if (null != response.data) {
                    if (null != response.data.getRadioList()) {
                        singleChoiceList.addAll(response.data.getRadioList());
                    }
                    if (null != response.data.getJudgeList()) {
                        judgeList.addAll(response.data.getJudgeList());
                    }
                    if (null != response.data.getCheckList()) {
                        multiChoiceList.addAll(response.data.getCheckList());
                    }
                    totalCount = singleChoiceList.size() + judgeList.size() + multiChoiceList.size();
                    allNumText.setText("/" + totalCount);
                }
            }
        });
    }

    /**
     * 根据不同类型显示答案与解析
     *
     * @param test
     * @param isCollect
     */
    @Override
    public void updataTestRemark(Test test, boolean isCollect) {

        // For multiple choice outside the answer tab, the visibility is left unchanged;
        // showQuestion has just hidden it, and the note link reveals it. All other cases show the
        // remark area.
        if (2 == test.getTestType() && 2 != tabType) {
        } else {
            remarkLayout.setVisibility(View.VISIBLE);
        }

        // The answer tab shows only the correct answer and analysis, not the user's choice.
        if (2 == tabType) {
            myAnswerText.setText("");

        } else {
            myAnswerText.setText(StringUtils.isEmpty(test.getPaperAnswer()) ? "" : "我的答案：" + test.getPaperAnswer());
            // Green when the chosen answer equals the correct one exactly, red otherwise,
            // including when nothing was chosen.
            myAnswerText.setTextColor(test.getTestAnswer().equals(test.getPaperAnswer()) ? getResources().getColor(R.color.color_0FC065) : getResources().getColor(R.color.color_FF5B71));
        }

        trueAnswerText.setText("正确答案：" + test.getTestAnswer());

        // Both the analysis label and the text are hidden when there is no remark.
        if (StringUtils.isEmpty(test.getRemark())) {
            analysisText.setVisibility(View.GONE);
            remarkText.setVisibility(View.GONE);
        } else {
            analysisText.setVisibility(View.VISIBLE);
            remarkText.setVisibility(View.VISIBLE);
            remarkText.setText(test.getRemark());
        }

    }

    class RedPacketReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Defaults to 0 when the broadcast carries no amount. The popup's dismiss listener
            // restores the dimming.
            double amount = intent.getDoubleExtra("amount", 0);

            darkenBackground(0.5f);

            moneyPopup.setAmount(amount);
            moneyPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches reaching the activity itself also feed the swipe detector.
        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Keeps looping until ServiceUtils no longer reports the timer service as running, calling
        // stopService on each pass when timerIntent exists.
        if (null != timeReceiver) {
            unregisterReceiver(timeReceiver);
        }
        while (true) {
            if (ServiceUtils.isTimerServiceRunning(this)) {
                if (null != timerIntent) {
                    this.stopService(timerIntent);
                }
            } else {
                break;
            }
        }

        // Sent once the timer service has stopped, then the red-packet receiver is unregistered.
        Intent intent = new Intent();
        intent.setAction("com.ixsarix.android.time_" + "isstart");
        sendBroadcast(intent);

        if (null != redPacketReceiver) {
            unregisterReceiver(redPacketReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the service is not running and an intent exists, that intent is reused. The second
        // check only starts a fresh service when no intent was kept and it is still not running.
        if (!ServiceUtils.isTimerServiceRunning(this)) {
            if (null != timerIntent) {
                this.startService(timerIntent);
                return;
            }
        }

        if (!ServiceUtils.isTimerServiceRunning(this)) {
            startTimerService(2);
            return;
        }
    }

    private void loadPlanProgress() {
        // Plan counterpart of loadCourseProgress; null data starts at question 1.
        NetRequestUtils.subscribeContextSilently(examApi.getLastTestNoByPlanId(planId), this, new HttpCallBack<ResponseResult<Integer>>() {
            @Override
            public void onSuccess(ResponseResult<Integer> response) {
                currentNo = null == response.data ? 1 : response.data;
                loadPlanTest(currentNo);
            }
        });
    }

    /**
     * Same as loadTestDetail but uses the plan endpoint. It stamps planId onto the loaded test, so
     * requests that post currentTest, such as addErrorTest, include it.
     */
    private void loadPlanTest(Integer no) {

        requestParams.put("testNo", no);
        requestParams.put("type", answeredNos.containsKey(no) ? 1 : 0);
        NetRequestUtils.subscribeContextSilently(examApi.getExercisesTestByNo(requestParams), this, new HttpCallBack<ResponseResult<Test>>() {
            @Override
            public void onSuccess(ResponseResult<Test> response) {
                currentTest = response.data;
                if (currentTest != null) {
                    currentTest.setPlanId(planId);
                    dislikeCount.setText(StringUtils.isEmpty(currentTest.getDownCount()) ? "0" : currentTest.getDownCount());
                    likeCount.setText(StringUtils.isEmpty(currentTest.getUpCount()) ? "0" : currentTest.getUpCount());
                    updateLikeState(currentTest.getLikeType());
                    currentNo = IntegerUtils.firstNonNull(currentTest.getTestNo(), 1);
                    refreshQuestion();
                }
            }
        });
    }

    private void loadPlanReport() {

        // Plan counterpart of loadExerciseReport; it fills the same three lists and totalCount.
        NetRequestUtils.subscribeContextSilently(examApi.getExercisesTestReport(planId), this, new HttpCallBack<ResponseResult<ExercisesTestReport>>() {
            @Override
            public void onSuccess(ResponseResult<ExercisesTestReport> response) {
                if (null != response.data) {
                    if (null != response.data.getRadioList()) {
                        singleChoiceList.addAll(response.data.getRadioList());
                    }
                    if (null != response.data.getJudgeList()) {
                        judgeList.addAll(response.data.getJudgeList());
                    }
                    if (null != response.data.getCheckList()) {
                        multiChoiceList.addAll(response.data.getCheckList());
                    }
                    totalCount = singleChoiceList.size() + judgeList.size() + multiChoiceList.size();
                    allNumText.setText("/" + totalCount);
                }
            }
        });
    }
}
