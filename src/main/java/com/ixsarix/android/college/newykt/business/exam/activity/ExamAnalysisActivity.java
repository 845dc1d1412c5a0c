/*
 * Reviews a finished exam one question at a time, showing the options, the correct answer, the
 * user's own answer and any explanation. onCreate loads the questions for the intent's baseId and
 * splits them by test type into single-choice, multiple-choice and judgement lists, then joins
 * them into paperList in that order. Every index relies on that order: currentIndex is the 1-based
 * number on screen, and showQuestion takes the 0-based position and finds the question by
 * subtracting the sizes of the lists before it. The previous and next buttons and the answer-card
 * popup (through check) are the only ways to move currentIndex. The popup dims the background
 * while it is open.
 */
package com.ixsarix.android.college.newykt.business.exam.activity;

import android.os.Bundle;
import android.view.Gravity;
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
import com.ixsarix.android.college.newykt.business.exam.adapter.ExamAnalysisAdapter;
import com.ixsarix.android.college.newykt.business.exam.entity.Paper;
import com.ixsarix.android.college.newykt.business.exam.popupwindow.AnalysisAnswerCardPopupWindow;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.StringUtils;

import api.ApiProvider;
import api.ApiService;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试页面-考试解析页面
 */
public class ExamAnalysisActivity extends BaseToActivity implements View.OnClickListener, AnalysisAnswerCardPopupWindow.AnalysisCardListener {

    private ImageView backButton;   // 返回按钮
    private RecyclerView optionRecyclerView;    // 选项的列表
    private ExamAnalysisAdapter optionAdapter;
    private LinearLayoutManager layoutManager;
    private LinearLayout bodyLayout;    // 题目层
    private TextView totalNumView;  // 总题目数
    private TextView preButton; // 上一题按钮
    private TextView nextButton;    // 下一题
    private ImageView answerCardButton; // 答题卡弹窗
    private TextView currentNumView; // 第几题
    private TextView typeTitleView; // 题目类型
    private RelativeLayout rootLayout;  // 总布局
    private TextView stemView; // 题目
    private RelativeLayout remarkLayout;    // 解析
    private RelativeLayout rightOrWrongLayout;
    private TextView rightOrWrongView;  // 回答结果
    private TextView answerTrueView;
    private TextView myAnswerView;
    private TextView remarkView;
    TextView analysisView;
    private ImageView backgroundView;
    private String baseId;
    private ApiService apiService;
    private AnalysisAnswerCardPopupWindow answerCardPopup; // 答题卡弹窗
    /**
     * The three type lists are public and are passed whole to the answer-card popup, which reports
     * choices back as a position within one of them.
     */
    public List<Paper> mPlanTestPagerMultiList = new ArrayList<>(); // 多选题
    public List<Paper> mPlanTestPagerSingleList = new ArrayList<>();  // 单选题
    public List<Paper> mPlanTestPagerJudgeList = new ArrayList<>();   // 判断题
    /**
     * Single, then multiple, then judgement. Position i here is the same question that
     * showQuestion reaches through the sublists.
     */
    private List<Paper> paperList = new ArrayList<>();
    /**
     * 1-based; stays 0 when no questions load.
     */
    private int currentIndex;   // 当前第几题


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back_to_black) { // 返回
            finish();
        } else if (id == R.id.tv_activity_exam_analysis_pre) {
            // Already on the first question: shows a toast instead of moving.
            if (currentIndex == 1) {
                ToastUtils.getInstance().showTextToast("\u5f53\u524d\u5df2\u662f\u7b2c\u4e00\u9898\u8bf7\u70b9\u51fb\u4e0b\u4e00\u9898");
            } else {
                currentIndex--;
                showQuestion(currentIndex - 1);
            }
        } else if (id == R.id.tv_activity_exam_analysis_next) {
            // Example with 5 questions: at currentIndex 5 a toast is shown and nothing moves.
            if (currentIndex == paperList.size()) {
                ToastUtils.getInstance().showTextToast("\u5f53\u524d\u5df2\u662f\u6700\u540e\u4e00\u9898\u8bf7\u70b9\u51fb\u4e0a\u4e00\u9898");
            } else {
                currentIndex++;
                showQuestion(currentIndex - 1);
            }
        } else if (id == R.id.iv_activity_exam_analysis_answer_card) {
            // The cards are rebuilt from the three lists on each open. The background is dimmed to
            // 0.3 and restored to 1.0 by the dismiss listener set in initPopupwindow.
            answerCardPopup.updateCards(mPlanTestPagerSingleList, mPlanTestPagerMultiList, mPlanTestPagerJudgeList);
            answerCardPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
            darkenBackground(0.3f);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_exam_analysis);
        initViews();
        init();
        initLayoutManager();
        loadPapers();
        // The answer-card listener is attached before the popup is created, but clicks are only
        // delivered after onCreate returns, and initPopupwindow has run by then.
        setClickListeners();
        initPopupwindow();
    }


    /**
     * 获取view的实例
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_back_to_black);
        optionRecyclerView = findViewById(R.id.rv_activity_exam_analysis_recyclerView);
        bodyLayout = findViewById(R.id.ll_activity_exam_analysis_body);
        totalNumView = findViewById(R.id.tv_activity_exam_analysis_allNum);
        preButton = findViewById(R.id.tv_activity_exam_analysis_pre);
        nextButton = findViewById(R.id.tv_activity_exam_analysis_next);
        answerCardButton = findViewById(R.id.iv_activity_exam_analysis_answer_card);
        currentNumView = findViewById(R.id.tv_activity_exam_analysis_currentNum);
        typeTitleView = findViewById(R.id.tv_activity_exam_analysis_type_title);
        rootLayout = findViewById(R.id.rl_activity_exam_analysis_root);
        stemView = findViewById(R.id.tv_activity_exam_analysis_title);
        remarkLayout = findViewById(R.id.rl_activity_exam_analysis_remark);
        rightOrWrongLayout = findViewById(R.id.rl_activity_exam_analysis_right_or_wrong);
        rightOrWrongView = findViewById(R.id.tv_activity_exam_analysis_right_or_wrong);
        answerTrueView = findViewById(R.id.tv_activity_exam_analysis_answer_true);
        myAnswerView = findViewById(R.id.tv_activity_exam_analysis_myAnswer);
        remarkView = findViewById(R.id.tv_activity_exam_analysis_remark);
        analysisView = findViewById(R.id.tv_activity_exam_analysis_analysis);
        backgroundView = findViewById(R.id.iv_activity_exam_analysis_background);
    }


    /**
     * 初始化业务数据
     */
    private void init() {
        setStatusBar(false);
        initBlackBackButton();
        // The back button shows the close icon instead of its default image.
        backButton.setImageResource(R.drawable.new_icon_close);
        apiService = ApiProvider.getApiService();
        baseId = getIntent().getStringExtra("baseId");
    }


    /**
     * 初始化弹窗
     */
    private void initPopupwindow() {
        answerCardPopup = new AnalysisAnswerCardPopupWindow(this, this);
        answerCardPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1.0f);
            }
        });
    }


    /**
     * 初始化列表的布局管理器
     */
    private void initLayoutManager() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        optionRecyclerView.setLayoutManager(layoutManager);
    }


    /**
     * 设置监听事件
     */
    private void setClickListeners() {
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        answerCardButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }


    /**
     * 获取题目列表并分类
     */
    private void loadPapers() {
        NetRequestUtils.subscribeContextWithProgress(apiService.getPaperDtoList(baseId), this,
                new HttpCallBack<ResponseResult<List<Paper>>>() {
                    @Override
                    public void onSuccess(ResponseResult<List<Paper>> result) {
                        // classifyPapers and these addAll calls append without clearing.
                        // loadPapers is called only from onCreate, so it fills the lists once per
                        // activity instance.
                        if (result.data != null) {
                            classifyPapers(result.data);    // 分类
                            paperList.addAll(mPlanTestPagerSingleList);
                            paperList.addAll(mPlanTestPagerMultiList);
                            paperList.addAll(mPlanTestPagerJudgeList);
                            // Data can be non-empty and still reach this branch if no question has
                            // type 1, 2 or 3. The body and navigation are hidden, and currentIndex
                            // stays 0.
                            if (paperList.size() == 0) {
                                bodyLayout.setVisibility(View.GONE);
                                preButton.setVisibility(View.GONE);
                                nextButton.setVisibility(View.GONE);
                                answerCardButton.setVisibility(View.GONE);
                                ToastUtils.getInstance().showTextToast("\u6682\u65e0\u8003\u9898");
                            } else {
                                currentIndex = 1;
                                showQuestion(currentIndex - 1);
                            }
                            // Runs in both branches, so an empty result shows 0 over a total of 0.
                            totalNumView.setText("/" + paperList.size());
                            currentNumView.setText(currentIndex + "");
                        } else {
                            bodyLayout.setVisibility(View.GONE);
                            preButton.setVisibility(View.GONE);
                            nextButton.setVisibility(View.GONE);
                            answerCardButton.setVisibility(View.GONE);
                            ToastUtils.getInstance().showTextToast("\u6682\u65e0\u8003\u9898");
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        bodyLayout.setVisibility(View.GONE);
                        preButton.setVisibility(View.GONE);
                        nextButton.setVisibility(View.GONE);
                        answerCardButton.setVisibility(View.GONE);
                        // On a failed request the screen closes after hiding its content.
                        finish();
                    }
                });
    }


    /**
     * 分类
     * paperList 考试信息列表
     */
    private void classifyPapers(List<Paper> paperList) {
        // Each question is tested against all three types, but at most one matches. Any other type
        // is dropped and never shown.
        for (int i = 0; i < paperList.size(); i++) {
            if (1 == paperList.get(i).getTestType()) {
                mPlanTestPagerSingleList.add(paperList.get(i));
            }
            if (2 == paperList.get(i).getTestType()) {
                mPlanTestPagerMultiList.add(paperList.get(i));
            }
            if (3 == paperList.get(i).getTestType()) {
                mPlanTestPagerJudgeList.add(paperList.get(i));
            }
        }
    }


    /**
     * 展示每一道题
     */
    private void showQuestion(int position) {
        // Picks the sublist by comparing against running totals. Example with 3 single, 2 multiple
        // and 4 judgement questions: positions 0–2 are single, 3–4 are multiple (index = position
        // − 3, so position 4 gives index 1), and 5–8 are judgement (index = position − 5).
        if (position + 1 <= mPlanTestPagerSingleList.size()) {  // 单选
            optionAdapter = new ExamAnalysisAdapter(this,
                    StringUtils.splitOptions(mPlanTestPagerSingleList.get(position).getTestOptions()),
                    1,
                    mPlanTestPagerSingleList.get(position));
            optionRecyclerView.setAdapter(optionAdapter);
            typeTitleView.setText("\u5355\u9009\u9898");
            showAnswerResult(mPlanTestPagerSingleList.get(position));
        } else if (position + 1 <= mPlanTestPagerSingleList.size() + mPlanTestPagerMultiList.size()) { // 多选
            // Positions from here on are offset by the number of single-choice questions.
            optionAdapter = new ExamAnalysisAdapter(this,
                    StringUtils.splitOptions(mPlanTestPagerMultiList.get(position - mPlanTestPagerSingleList.size()).getTestOptions()),
                    2,
                    mPlanTestPagerMultiList.get(position - mPlanTestPagerSingleList.size()));
            optionRecyclerView.setAdapter(optionAdapter);
            typeTitleView.setText("\u591a\u9009\u9898");
            showAnswerResult(mPlanTestPagerMultiList.get(position - mPlanTestPagerSingleList.size()));
        } else {   // 判断
            // Judgement questions are offset by both earlier lists; a position past all three
            // lists would fail in the lookup.
            optionAdapter = new ExamAnalysisAdapter(this,
                    StringUtils.splitOptions(mPlanTestPagerJudgeList.get(position - mPlanTestPagerSingleList.size()
                            - mPlanTestPagerMultiList.size()).getTestOptions()), 3,
                    mPlanTestPagerJudgeList.get(position - mPlanTestPagerSingleList.size()
                            - mPlanTestPagerMultiList.size()));
            typeTitleView.setText("\u5224\u65ad\u9898");
            optionRecyclerView.setAdapter(optionAdapter);
            showAnswerResult(mPlanTestPagerJudgeList.get(position - mPlanTestPagerSingleList.size()
                    - mPlanTestPagerMultiList.size()));
        }
        // Every navigation path calls showQuestion, so updating the counter here keeps it in step
        // with currentIndex.
        currentNumView.setText(currentIndex + "");
        // The stem comes from paperList at the same position, which is the same question the
        // sublist lookup picked because paperList is their concatenation.
        stemView.setText(paperList.get(position).getTestStem());
    }


    /**
     * 显示答题结果
     * paper 试题
     */
    private void showAnswerResult(Paper paper) {
        // With neither an explanation nor a correct answer, only the right-or-wrong banner shows.
        // answerStatus 1 selects the right text, colour and background image; any other value
        // selects the wrong ones.
        if (StringUtils.isEmpty(paper.getRemark()) && StringUtils.isEmpty(paper.getTestAnswer())) {   // 既没有解析也没有正确答案
            rightOrWrongLayout.setVisibility(View.VISIBLE);
            remarkLayout.setVisibility(View.GONE);
            if (1 == paper.getAnswerStatus()) {
                rightOrWrongView.setText("\u6b63\u786e");
                rightOrWrongView.setTextColor(getResources().getColor(R.color.color_0FC065));
                backgroundView.setImageResource(R.drawable.new_icon_exam_analysis_right);
            } else {
                rightOrWrongView.setText("\u9519\u8bef");
                rightOrWrongView.setTextColor(getResources().getColor(R.color.color_FF5B71));
                backgroundView.setImageResource(R.drawable.new_icon_exam_analysis_wrong);
            }
        } else {    // 有解析或正确答案
            // This branch runs when at least one of remark or testAnswer is non-empty, so either
            // one may still be empty here.
            rightOrWrongLayout.setVisibility(View.GONE);
            remarkLayout.setVisibility(View.VISIBLE);
            answerTrueView.setText("\u6b63\u786e\u7b54\u6848\uff1a" + paper.getTestAnswer());
            if (StringUtils.isEmpty(paper.getPaperAnswer())) {
                myAnswerView.setText("");
            } else {
                myAnswerView.setText("\u6211\u7684\u7b54\u6848\uff1a" + paper.getPaperAnswer());
            }
            // Same rule as the banner: answerStatus 1 gets the right colour, anything else the
            // wrong colour.
            myAnswerView.setTextColor(1 == paper.getAnswerStatus() ? getResources().getColor(R.color.color_0FC065) :
                    getResources().getColor(R.color.color_FF5B71));
            // The label and the text are hidden together so no empty heading is left showing.
            if (StringUtils.isEmpty(paper.getRemark())) {  // 没有解析
                analysisView.setVisibility(View.GONE);
                remarkView.setVisibility(View.GONE);
            } else {
                analysisView.setVisibility(View.VISIBLE);
                remarkView.setVisibility(View.VISIBLE);
                remarkView.setText(paper.getRemark());
            }
        }
    }


    @Override
    public void check(int position, int type) {    // 答题卡弹框  选择
        // Turns a position within one type's list back into the global 1-based index. Example with
        // 3 single and 2 multiple: type 3 at position 1 gives 3 + 2 + 1 + 1 = 7, and
        // showQuestion(6) shows judgement question index 1. An unknown type leaves currentIndex
        // unchanged and redraws the current question.
        if (1 == type) {
            currentIndex = position + 1;
        } else if (2 == type) {
            currentIndex = mPlanTestPagerSingleList.size() + position + 1;
        } else if (3 == type) {
            currentIndex = mPlanTestPagerSingleList.size() + mPlanTestPagerMultiList.size() + position + 1;
        }
        showQuestion(currentIndex - 1);
    }
}
