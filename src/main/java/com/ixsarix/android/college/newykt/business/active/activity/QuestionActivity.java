/*
 * Runs a timed quiz. loadPaper fetches the question list, and each question is then shown through
 * a fresh QuestionAdapter while refreshSurplusTime asks the server for the seconds left and starts
 * a countdown. A Timer thread decrements remainingSeconds and posts messages to the handler, which
 * redraws the clock and, at zero, either submits an empty answer or moves on. mState links the
 * pieces: 0 waits for a choice, 1 means time ran out unanswered, 2 means answered, and 3 means a
 * result popup is shown and later server replies are ignored. Dismissing that popup sets a result
 * and closes the screen.
 */
package com.ixsarix.android.college.newykt.business.active.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.active.adapter.QuestionAdapter;
import com.ixsarix.android.college.newykt.business.active.entity.AnswerDrawActualPaper;
import com.ixsarix.android.college.newykt.business.active.entity.AnswerResult;
import com.ixsarix.android.college.newykt.business.active.entity.SurplusTime;
import com.ixsarix.android.college.newykt.business.active.popupwindow.QuestionPopupwindow;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.utils.StringUtils;

import app.shopping.ShoppingApi;
import app.shopping.ShoppingApiFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class QuestionActivity extends BaseToActivity implements QuestionAdapter.AnswerUpdateListener {

  private TextView timeText, currentNumText, allNumText, titleText, countText;
  private RecyclerView recyclerView;
  private ScrollView scrollView;
  private RelativeLayout rootLayout;

  private ShoppingApi examApi;

  private String luckDrawId;
  private QuestionAdapter adapter;
  private LinearLayoutManager layoutManager;
  private QuestionPopupwindow popupWindow;

  /**
   * currentIndex is 1-based and matches the number shown on screen, so list lookups use
   * currentIndex - 1. remainingSeconds is set by refreshSurplusTime and decremented on the Timer
   * thread.
   */
  private int currentIndex, remainingSeconds;
  private List<AnswerDrawActualPaper> paperList = new ArrayList<>();
  private Timer timer;
  /**
   * Public because QuestionAdapter reads it and sets it, so that only one choice is accepted per
   * question while it is 0.
   */
  public int mState;

  /**
   * The Timer thread reaches the views only through these messages: 0 redraws the seconds, and 1
   * signals that the countdown hit zero.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 0:
          //倒计时
          timeText.setText(remainingSeconds + "s");
          break;
        case 1:
          // The countdown is over, so the Timer is stopped before any branch can start a new one
          // through refreshSurplusTime.
          if (timer != null) {
            timer.cancel();
          }
          timer = null;
          if (mState == 0) {
            //倒计时完毕，还未选择答案。调接口
            mState = 1;
            // State 1 makes requestAnswer send an empty answer and then advance once the server
            // replies with success.
            requestAnswer();
          } else if (2 == mState) {
            //已经回答了问题又时间到了
            if (currentIndex == paperList.size()) {
              if (timer != null) {
                timer.cancel();
              }
              timer = null;
              //最后一题，查询剩余时间以确定结果
              refreshSurplusTime();
            } else {
              // After an answer to a question that is not the last, the next question appears only
              // here, when the time runs out. For example, answering question 2 of 5 with 7s left
              // keeps question 2 on screen for those 7 seconds.
              currentIndex++;
              showQuestion(currentIndex - 1);
              //刷新剩余时间
              refreshSurplusTime();
            }
          }
          break;
      }
    }
  };

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.new_activity_question);
    bindViews();
    init();
    initRecyclerView();
    initPopupwindow();
    loadPaper();
  }

  //提交题目接口
  private void requestAnswer() {
    Map<String, String> answerMap = new HashMap<>();
    // Uses the question on screen, so currentIndex 1 maps to paperList index 0.
    answerMap.put("drawPaperId", paperList.get(currentIndex - 1).getDrawPaperId());
    // mState 1 means the user never chose, so an empty answer is submitted for the timed-out
    // question.
    answerMap.put("paperAnswer", 1 == mState ? "" : paperList.get(currentIndex - 1).getPaperAnswer());
    NetRequestUtils.subscribeContextWithProgress(examApi.submitAnswer(answerMap), this, new HttpCallBack<ResponseResult<AnswerResult>>() {
      @Override
      public void onSuccess(ResponseResult<AnswerResult> data) {
        if (data.data != null) {
          // An isOver of 1 ends the quiz with the fail popup. Otherwise the next step depends on
          // mState: after a timeout (1), or an answer to the last question (2), it moves on now.
          // An answer to an earlier question (2) does nothing here and leaves the move to handler
          // message 1 when the countdown runs out.
          if (1 == data.data.getIsOver()) {
            //结束
            if (timer != null) {
              timer.cancel();
            }
            timer = null;
            mState = 3;
            showResultPopup(false);
          } else {
            //未结束，继续答题
            if (1 == mState || (2 == mState && currentIndex == paperList.size())) {
              //超时没选择答案或者答完最后一题
              if (currentIndex == paperList.size()) {
                //最后一题，停止计时提示成功
                if (timer != null) {
                  timer.cancel();
                }
                timer = null;
                mState = 3;
                showResultPopup(true);
              } else {
                //切换下一题
                currentIndex++;
                showQuestion(currentIndex - 1);
                //刷新剩余时间
                refreshSurplusTime();
              }
            }
          }
        }
      }
    });
  }

  //展示题目
  private void showQuestion(int index) {
    // A new adapter is built for each question, so selection colours from the previous question
    // never carry over.
    adapter = new QuestionAdapter(this, StringUtils.splitToArray(paperList.get(index).getTestOptions()), this, paperList.get(index), this);
    recyclerView.setAdapter(adapter);
    // Shows the 1-based number, while index is the 0-based list position.
    currentNumText.setText("" + currentIndex);
    titleText.setText(paperList.get(index).getTestStem());
  }

  //刷新剩余时间和复活机会
  private void refreshSurplusTime() {
    NetRequestUtils.subscribeContextWithProgress(examApi.getSurplusTime(paperList.get(currentIndex - 1).getDrawPaperId()), this, new HttpCallBack<ResponseResult<SurplusTime>>() {
      @Override
      public void onSuccess(ResponseResult<SurplusTime> data) {
        if (data.data != null) {
          // Once the result popup is up, a late reply must not restart the countdown or open a
          // second popup.
          if (mState != 3) {
            //防止在弹窗的时候返回没有通过的结果
            remainingSeconds = data.data.getSurplusTime();
            countText.setText("复活机会：" + data.data.getIsContinue());
            // A positive value restarts the clock for the current question and reopens it for a
            // choice. Zero or less means no time is left for it.
            if (remainingSeconds > 0) {
              //有剩余时间，继续答题
              mState = 0;
              startCountdown();
            } else {
              // An isNext of 1 lets the user go on: the last question ends in success, and any
              // other question moves to the next one, with this method called again to fetch its
              // time. Any other value ends in the fail popup.
              if (1 == data.data.getIsNext()) {
                if (currentIndex == paperList.size()) {
                  if (timer != null) {
                    timer.cancel();
                  }
                  timer = null;
                  mState = 3;
                  showResultPopup(true);
                } else {
                  currentIndex++;
                  showQuestion(currentIndex - 1);
                  //刷新剩余时间
                  refreshSurplusTime();
                }
              } else {
                //弹窗提示未通过
                if (timer != null) {
                  timer.cancel();
                }
                timer = null;
                mState = 3;
                showResultPopup(false);
              }
            }
          }
        }
      }
    });
  }

  //加载活动数据
  private void loadPaper() {
    NetRequestUtils.subscribeContextWithProgress(examApi.queryPaper(luckDrawId), this, new HttpCallBack<ResponseResult<List<AnswerDrawActualPaper>>>() {
      @Override
      public void onSuccess(ResponseResult<List<AnswerDrawActualPaper>> data) {
        if (data.data != null) {
          // This runs once, from onCreate, so the list starts empty before the append.
          paperList.addAll(data.data);
          // Index 1 selects the first question (paperList index 0). The total label is set
          // afterwards, from the loaded size.
          currentIndex = 1;
          showQuestion(currentIndex - 1);
          refreshSurplusTime();
          //题目总数
          allNumText.setText("/" + paperList.size());
        }
      }

      @Override
      public void onFailure(Throwable e) {
        super.onFailure(e);
        // Hides the question body when the paper cannot be loaded.
        scrollView.setVisibility(View.GONE);
      }
    });
  }

  //初始化列表
  private void initRecyclerView() {
    layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
  }

  //开始倒计时
  private void startCountdown() {
    // The first tick comes after one second and then every second. Example: starting from 3, the
    // ticks show 2s, 1s and 0s, and the 0 tick also posts message 1.
    timer = new Timer();
    timeText.setText(remainingSeconds + "s");
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        // The guard makes ticks after zero do nothing until the handler cancels the Timer.
        if (remainingSeconds > 0) {
          remainingSeconds--;
          handler.sendEmptyMessage(0);
          if (remainingSeconds <= 0) {
            //倒计时结束
            handler.sendEmptyMessage(1);
          }
        }
      }
    }, 1000, 1000);
  }

  //初始化控件
  private void bindViews() {
    timeText = findViewById(R.id.tv_activity_question_time);
    currentNumText = findViewById(R.id.tv_activity_question_currentNum);
    allNumText = findViewById(R.id.tv_activity_question_allNum);
    titleText = findViewById(R.id.tv_activity_question_title);
    recyclerView = findViewById(R.id.rv_activity_question_recyclerView);
    scrollView = findViewById(R.id.sv_activity_question_body);
    rootLayout = findViewById(R.id.rl_activity_question_root);
    countText = findViewById(R.id.tv_activity_question_count);
  }

  //展示结果信息
  private void showResultPopup(boolean result) {
    // Dims the window behind the popup; the dismiss listener restores full brightness.
    darkenBackground(0.6f);
    popupWindow.showResult(result);
    popupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
  }

  private void init() {
    examApi = ShoppingApiFactory.create();
    setStatusBar(false);
    initBlackBackButton();
    setTitleStyle("实时答题活动", R.color.color_222222, true);
    luckDrawId = getIntent().getStringExtra("luckDrawId");
  }

  //初始化弹窗
  private void initPopupwindow() {
    popupWindow = new QuestionPopupwindow(this);
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        //弹窗消失，变亮一下背景。关闭当前页面
        darkenBackground(1f);
        // Every result path, success or failure, closes the activity with result code 1011.
        setResult(1011);
        finish();
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops further ticks once the activity is destroyed.
    if (timer != null) {
      timer.cancel();
    }
    timer = null;
  }

  /**
   * Called by QuestionAdapter after a choice. The adapter has already set mState to 2, so
   * requestAnswer submits the chosen letter.
   */
  @Override
  public void updataTest(AnswerDrawActualPaper data) {
    //选择了答案，调答题接口
    requestAnswer();
  }
}
