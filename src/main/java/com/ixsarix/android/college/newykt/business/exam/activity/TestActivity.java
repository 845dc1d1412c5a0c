/*
 * Runs a one-question-at-a-time practice screen, taking its tests from a server practice request,
 * from a local test store synced with the server by update time, or from locally stored
 * wrong-answer records. Tests are grouped as single-choice, then multi-choice, then true/false;
 * testList holds that combined order, and the three type lists hold the same Test objects, so a
 * testList position maps into a type list by subtracting the sizes of the earlier lists. Picking
 * an answer comes back through updataTestRemark, which shows the correct answer and, outside wrong
 * mode, replaces the stored Answer record. Buttons, the answer card, the continue/restart dialog
 * and a broadcast receiver all move the 1-based currentIndex or show popups, and a timer service
 * runs from onCreate/onResume until onDestroy.
 */
package com.ixsarix.android.college.newykt.business.exam.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.ixsarix.android.college.greendao.TestDbHelper;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.popupwindow.LeftRightPopupwindow;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.adapter.TestOptionAdapter;
import com.ixsarix.android.college.newykt.business.exam.entity.Answer;
import com.ixsarix.android.college.newykt.business.exam.entity.PracticePaperParam;
import com.ixsarix.android.college.newykt.business.exam.entity.Test;
import com.ixsarix.android.college.newykt.business.exam.popupwindow.GetMoneyPopupWindow;
import com.ixsarix.android.college.newykt.business.exam.popupwindow.TestAnswerCardPopupWindow;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.study.entity.PracticeInfo;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.service.TimerNewService;
import com.ixsarix.android.college.utils.ServiceUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;

import dao.AnswerStore;

import api.ApiProvider;
import api.ApiService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestActivity extends BaseToActivity implements TestOptionAdapter.OnUpdateRemarkListener, View.OnClickListener,
        TestAnswerCardPopupWindow.TestAnswerCardListener, LeftRightPopupwindow.ChoiceCallback {

    private ImageView backButton;
    private RecyclerView recyclerView;
    private TextView totalNumView, currentNumView;
    private LinearLayout bodyLayout;
    private TextView preButton, nextButton;
    private ImageView answerCardButton;
    private TextView noteView, trueAnswerView, myAnswerView, analysisView, remarkView, typeTitleView, titleView;
    private RelativeLayout remarkLayout;
    private LinearLayout deleteLayout;

    private TestOptionAdapter questionAdapter;
    private LinearLayoutManager layoutManager;
    private String batchId;
    private String dateCount;
    /**
     * Defaults to Integer.MAX_VALUE when the launching intent has no "enrollCount" extra; it is
     * only passed on to the timer service.
     */
    private int enrollCount;
    private int needTip;
    /**
     * 1-based position of the shown question in testList; showQuestion takes the 0-based index, so
     * callers pass currentIndex - 1.
     */
    private int currentIndex;
    /**
     * Read from the "wrong" and "practice" extras; 1 selects wrong-test review or server practice,
     * any other value the synced batch.
     */
    private int wrongMode, practiceMode;
    private String testUserId;
    private String courseId;
    private Intent timerIntent;

    private RedPacketReceiver redPacketReceiver;
    private RelativeLayout rootLayout;
    /**
     * These three lists and testList share the same Test objects; testList is always rebuilt as
     * single + multi + judge so index arithmetic in showQuestion and check stays valid.
     */
    public List<Test> mPlanTestPagerMultiList = new ArrayList<>();
    public List<Test> mPlanTestPagerSingleList = new ArrayList<>();
    public List<Test> mPlanTestPagerJudgeList = new ArrayList<>();
    private List<Test> testList = new ArrayList<>();
    /**
     * Answer records for this batch and elecId, replaced on each load; used to fill or blank paper
     * answers.
     */
    private List<Answer> answerList = new ArrayList<>();
    private GetMoneyPopupWindow getMoneyPopupWindow;
    private TestAnswerCardPopupWindow answerCardPopupWindow;
    private LeftRightPopupwindow confirmPopupWindow;
    private ApiService apiService;

    /**
     * 把保存的答案填回试题并重新分题型
     */
    private void applyPaperAnswers() {
        // The type lists are rebuilt from testList here, so they are cleared first; without it
        // every test would appear twice.
        mPlanTestPagerSingleList.clear();
        mPlanTestPagerMultiList.clear();
        mPlanTestPagerJudgeList.clear();
        for (int i = 0; i < testList.size(); i++) {
            // The first Answer with a matching testId wins; a test with no matching record keeps
            // whatever paperAnswer it already had.
            for (int j = 0; j < answerList.size(); j++) {
                if (testList.get(i).getTestId().equals(answerList.get(j).getTestId())) {
                    testList.get(i).setPaperAnswer(answerList.get(j).getPaperAnswer());
                    break;
                }
            }
            // A test whose type is not 1, 2 or 3 stays in testList but lands in no type list.
            if (1 == testList.get(i).getTestType()) {
                mPlanTestPagerSingleList.add(testList.get(i));
            }
            if (2 == testList.get(i).getTestType()) {
                mPlanTestPagerMultiList.add(testList.get(i));
            }
            if (3 == testList.get(i).getTestType()) {
                mPlanTestPagerJudgeList.add(testList.get(i));
            }
        }
    }

    /**
     * 显示题目
     */
    private void showQuestion(int pos) {
        // Remark block and multi-choice note start hidden and are reopened only by the branch or
        // callback that needs them.
        remarkLayout.setVisibility(View.GONE);
        noteView.setVisibility(View.GONE);
        // A test already answered shows its result at once; false keeps this from overwriting the
        // saved resume position.
        if(!StringUtils.isEmpty(testList.get(pos).getPaperAnswer())){
            updataTestRemark(testList.get(pos), false);
        }
        // Example with 5 single and 3 multi tests: pos 6 gives 7 > 5 but not 7 > 8, so multi index
        // 6 - 5 = 1; pos 8 gives 9 > 8, so judge index 8 - 5 - 3 = 0.
        if (pos + 1 > mPlanTestPagerSingleList.size()) {
            if (pos + 1 > mPlanTestPagerSingleList.size() + mPlanTestPagerMultiList.size()) {
                // A fresh adapter is built per question from the parsed option string, with this
                // activity as its listener and the type code 3.
                questionAdapter = new TestOptionAdapter(this, StringUtils.parseOptions(mPlanTestPagerJudgeList.get(pos - mPlanTestPagerSingleList.size() - mPlanTestPagerMultiList.size()).getTestOptions()), this, 3,
                        mPlanTestPagerJudgeList.get(pos - mPlanTestPagerSingleList.size() - mPlanTestPagerMultiList.size()),1);
                typeTitleView.setText("判断题");
                recyclerView.setAdapter(questionAdapter);
            } else {
                // Only multi-choice questions show the note view, which the user taps to reveal
                // the answer after picking several options.
                noteView.setVisibility(View.VISIBLE);
                questionAdapter = new TestOptionAdapter(this, StringUtils.parseOptions(mPlanTestPagerMultiList.get(pos - mPlanTestPagerSingleList.size()).getTestOptions()), this, 2,
                        mPlanTestPagerMultiList.get(pos - mPlanTestPagerSingleList.size()),1);
                recyclerView.setAdapter(questionAdapter);
                typeTitleView.setText("多选题");
            }
        } else {
            questionAdapter = new TestOptionAdapter(this, StringUtils.parseOptions(mPlanTestPagerSingleList.get(pos).getTestOptions()), this, 1,
                    mPlanTestPagerSingleList.get(pos),1);
            recyclerView.setAdapter(questionAdapter);
            typeTitleView.setText("单选题");
        }
        // Shows currentIndex rather than pos + 1, so callers must update currentIndex before
        // calling.
        currentNumView.setText(currentIndex + "");
        // The stem is read from testList, which relies on testList holding the same order as the
        // type lists.
        titleView.setText(testList.get(pos).getTestStem());
    }

    /**
     * 分题型
     */
    private void classifyTests(List<Test> tests) {
        // Appends without clearing; callers clear the lists first or call it only once on empty
        // lists.
        for (int index = 0; index < tests.size(); index++) {
            if (1 == tests.get(index).getTestType()) {
                mPlanTestPagerSingleList.add(tests.get(index));
            }
            if (2 == tests.get(index).getTestType()) {
                mPlanTestPagerMultiList.add(tests.get(index));
            }
            if (3 == tests.get(index).getTestType()) {
                mPlanTestPagerJudgeList.add(tests.get(index));
            }
        }
    }

    /**
     * 加载错题
     */
    private void loadWrongTests() {
        // Status 2 is what updataTestRemark stores when the paper answer differs from the test
        // answer, so this loads the wrong answers.
        answerList = AnswerStore.loadAnswersByStatus(getApplicationContext(), batchId, 2,elecId);
        // With no wrong records testList stays empty and the empty state below is shown.
        if (null != answerList && 0 != answerList.size()) {
            loadPracticeTests();
        }
        if (0 != testList.size()) {
            int index = 1;
            currentIndex = index;
            showQuestion(index - 1);
            totalNumView.setText("/" + testList.size());
            currentNumView.setText(currentIndex + "");
            return;
        }
        // Empty state: hides the question body, navigation, answer card, remark and delete
        // controls.
        bodyLayout.setVisibility(View.GONE);
        preButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        answerCardButton.setVisibility(View.GONE);
        remarkLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);
        ToastUtils.getInstance().showTextToast("暂无错题");
    }

    /**
     * 加载有作答记录的试题
     */
    private void loadPracticeTests() {
        // Keeps only valid tests of this batch that have a record in answerList; the inner break
        // adds each test once even when several records match it.
        List<Test> tmpTests = TestDbHelper.loadValidTestsByBatchId(getApplicationContext(), batchId);
        for (int index = 0; index < tmpTests.size(); index++) {
            for (int indexAnswer = 0; indexAnswer < answerList.size(); indexAnswer++) {
                if (tmpTests.get(index).getTestId().equals(answerList.get(indexAnswer).getTestId())) {
                    if (1 == tmpTests.get(index).getTestType()) {
                        mPlanTestPagerSingleList.add(tmpTests.get(index));
                    }
                    if (2 == tmpTests.get(index).getTestType()) {
                        mPlanTestPagerMultiList.add(tmpTests.get(index));
                    }
                    if (3 == tmpTests.get(index).getTestType()) {
                        mPlanTestPagerJudgeList.add(tmpTests.get(index));
                    }
                    break;
                }
            }
        }
        // testList is rebuilt in type order so positions match the type lists.
        testList.addAll(mPlanTestPagerSingleList);
        testList.addAll(mPlanTestPagerMultiList);
        testList.addAll(mPlanTestPagerJudgeList);
    }

    /**
     * 请求练习题
     */
    private void requestPracticeInfo() {
        // Asks the server for the practice set of testUserId, showing a progress indicator while
        // it runs.
        NetRequestUtils.subscribeContextWithProgress(apiService.getPractice(testUserId), this, new HttpCallBack<ResponseResult<PracticeInfo>>() {
            @Override
            public void onSuccess(ResponseResult<PracticeInfo> result) {
                // Null data, a null list or an empty list all lead to the empty state.
                if ((null == result.data) || (null == result.data.getPracticeTestList()) || (0 >= result.data.getPracticeTestList().size())) {
                    bodyLayout.setVisibility(View.GONE);
                    preButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                    answerCardButton.setVisibility(View.GONE);
                    remarkLayout.setVisibility(View.GONE);
                    ToastUtils.getInstance().showTextToast("暂无习题");
                    return;
                }
                // Clearing all four lists lets left() run this again for a restart without
                // duplicating tests.
                testList.clear();
                mPlanTestPagerSingleList.clear();
                mPlanTestPagerMultiList.clear();
                mPlanTestPagerJudgeList.clear();
                classifyTests(result.data.getPracticeTestList());
                testList.addAll(mPlanTestPagerSingleList);
                testList.addAll(mPlanTestPagerMultiList);
                testList.addAll(mPlanTestPagerJudgeList);
                showQuestionAt(1);
            }
        });
    }

    /**
     * Only tests whose isValid is "1" are stamped with batchId and saved, so an invalidated test
     * whose old copy was deleted stays gone.
     */
    private void saveValidTests(List<Test> tests) {
        for (int index = 0; index < tests.size(); index++) {
            if ("1".equals(tests.get(index).getIsValid())) {
                tests.get(index).setTestBatchId(batchId);
                TestDbHelper.saveTest(getApplicationContext(), tests.get(index));
            }
        }
    }

    /**
     * 删除本地对应的试题
     */
    private void deleteTests(List<Test> tests) {
        // Removes the local copy of each returned test by testId before newer copies are saved.
        for (int index = 0; index < tests.size(); index++) {
            TestDbHelper.deleteTestsByTestId(getApplicationContext(), tests.get(index).getTestId());
        }
    }

    /**
     * 同步试题数据
     */
    private void requestTests() {
        // updateTime is the last sync time stored under the batchId key, so the server returns
        // only tests changed since then.
        Map<String, Object> map = new HashMap<>();
        map.put("testBatchId", batchId);
        map.put("updateTime", SharedPrefsHelper.getInstance(this).getString(batchId));
        NetRequestUtils.subscribeContextWithProgressAndFlag(apiService.listUpdateTest(map), this, new HttpCallBack<ResponseResult<List<Test>>>() {
            @Override
            public void onSuccess(ResponseResult<List<Test>> result) {
                if ((null != result.data) && (0 < result.data.size())) {
                    // With no earlier sync time there are no old local copies to replace, so
                    // deletion is skipped.
                    if (!StringUtils.isEmpty(SharedPrefsHelper.getInstance(TestActivity.this).getString(batchId))) {
                        deleteTests(result.data);
                    }
                    saveValidTests(result.data);
                    // Stores the current epoch milliseconds as the next updateTime; this happens
                    // only when the server returned tests.
                    SharedPrefsHelper.getInstance(TestActivity.this).putString(batchId,new Date().getTime() + "");
                    // Reads back from the local store, so tests synced on earlier visits are shown
                    // along with the new ones.
                    List<Test> tmpTests = TestDbHelper.loadValidTestsByBatchId(getApplicationContext(), batchId);
                    if ((null == tmpTests) || (0 == tmpTests.size())) {
                        bodyLayout.setVisibility(View.GONE);
                        preButton.setVisibility(View.GONE);
                        nextButton.setVisibility(View.GONE);
                        answerCardButton.setVisibility(View.GONE);
                        remarkLayout.setVisibility(View.GONE);
                        ToastUtils.getInstance().showTextToast("暂无习题");
                        return;
                    }
                    classifyTests(tmpTests);
                    testList.addAll(mPlanTestPagerSingleList);
                    testList.addAll(mPlanTestPagerMultiList);
                    testList.addAll(mPlanTestPagerJudgeList);
                    showQuestionAt(1);
                    // A value under batchId+elecId is a saved resume position, written by
                    // updataTestRemark or left(); its presence offers a continue/restart choice
                    // answered through left() and right().
                    if (!StringUtils.isEmpty(SharedPrefsHelper.getInstance(TestActivity.this).getString(batchId+elecId))) {
                        darkenBackground(0.7f);
                        confirmPopupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                        confirmPopupWindow.setContent("是否继续上次练习",
                                "重头开始", "继续", false, false, "");
                    }
                } else {
                    // Nothing new from the server: show whatever is stored locally and leave the
                    // sync time untouched.
                    List<Test> tmpTests = TestDbHelper.loadValidTestsByBatchId(getApplicationContext(), batchId);
                    if ((null == tmpTests) || (0 == tmpTests.size())) {
                        bodyLayout.setVisibility(View.GONE);
                        preButton.setVisibility(View.GONE);
                        nextButton.setVisibility(View.GONE);
                        answerCardButton.setVisibility(View.GONE);
                        remarkLayout.setVisibility(View.GONE);
                        ToastUtils.getInstance().showTextToast("暂无习题");
                        return;
                    }
                    classifyTests(tmpTests);
                    testList.addAll(mPlanTestPagerSingleList);
                    testList.addAll(mPlanTestPagerMultiList);
                    testList.addAll(mPlanTestPagerJudgeList);
                    showQuestionAt(1);
                    if (!StringUtils.isEmpty(SharedPrefsHelper.getInstance(TestActivity.this).getString(batchId+elecId))) {
                        darkenBackground(0.7f);
                        confirmPopupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                        confirmPopupWindow.setContent("是否继续上次练习",
                                "重头开始", "继续", false, false, "");
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On a network failure the screen falls back to tests stored by earlier syncs.
                super.onFailure(t);
                classifyTests(TestDbHelper.loadValidTestsByBatchId(getApplicationContext(), batchId));
                testList.addAll(mPlanTestPagerSingleList);
                testList.addAll(mPlanTestPagerMultiList);
                testList.addAll(mPlanTestPagerJudgeList);
                // The emptiness check comes after filling testList, since the local store may also
                // be empty.
                if (0 == testList.size()) {
                    bodyLayout.setVisibility(View.GONE);
                    preButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                    answerCardButton.setVisibility(View.GONE);
                    remarkLayout.setVisibility(View.GONE);
                    ToastUtils.getInstance().showTextToast("暂无习题");
                }else {
                    showQuestionAt(1);
                    if (!StringUtils.isEmpty(SharedPrefsHelper.getInstance(TestActivity.this).getString(batchId+elecId))) {
                        darkenBackground(0.7f);
                        confirmPopupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                        confirmPopupWindow.setContent("是否继续上次练习",
                                "重头开始", "继续", false, false, "");
                    }
                }
            }
        }, true);
    }

    /**
     * 清空答卷
     */
    private void clearPaperAnswers() {
        // Blanks and writes back each loaded record; the records remain with their status
        // unchanged.
        for (int index = 0; index < answerList.size(); index++) {
            answerList.get(index).setPaperAnswer("");
            AnswerStore.updateAnswer(getApplicationContext(), answerList.get(index));
        }
    }

    /**
     * Takes a 1-based position and sets currentIndex first because showQuestion displays
     * currentIndex; showQuestionAt(1) shows testList[0] with "1" and "/size".
     */
    private void showQuestionAt(int pos) {
        currentIndex = pos;
        showQuestion(pos - 1);
        totalNumView.setText("/" + testList.size());
        currentNumView.setText(currentIndex + "");
    }

    /**
     * Removes the object from whichever type list holds it, keeping the index mapping in
     * showQuestion consistent after a delete.
     */
    private void removeFromTypeLists(Test test) {
        mPlanTestPagerSingleList.remove(test);
        mPlanTestPagerMultiList.remove(test);
        mPlanTestPagerJudgeList.remove(test);
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void bindClickListeners() {
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        answerCardButton.setOnClickListener(this);
        noteView.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
    }

    @Override
    public void updataTestRemark(Test test, boolean isSave) {
        // When saving, currentIndex is stored as the resume position that right() later parses
        // back to an int.
        if(isSave){
            SharedPrefsHelper.getInstance(TestActivity.this).putString(batchId+elecId,currentIndex+"");
        }
        // Multi-choice results stay hidden until the note view is tapped, which makes the remark
        // layout visible in onClick.
        if (2 != test.getTestType()) {
            remarkLayout.setVisibility(View.VISIBLE);
        }
        trueAnswerView.setText("正确答案：" + test.getTestAnswer());
        myAnswerView.setText(StringUtils.isEmpty(test.getPaperAnswer()) ? "" : "我的答案：" + test.getPaperAnswer());
        // Green for an exact string match of correct and given answer, red otherwise.
        myAnswerView.setTextColor(test.getTestAnswer().equals(test.getPaperAnswer()) ? getResources().getColor(R.color.color_0FC065) : getResources().getColor(R.color.color_FF5B71));
        // Outside wrong mode the record for this test and elecId is replaced (delete then insert)
        // with status 1 if correct, 2 if wrong, the status loadWrongTests queries.
        if (0 == wrongMode) {
            AnswerStore.deleteAnswer(getApplicationContext(), test.getTestId(), elecId);
            Answer answer = new Answer();
            answer.setAnswerStatus((test.getTestAnswer().equals(test.getPaperAnswer())) ? 1 : 2);
            answer.setPaperAnswer(test.getPaperAnswer());
            answer.setPersonalId(elecId);
            answer.setTestBatchId(batchId);
            answer.setTestId(test.getTestId());
            AnswerStore.insertAnswer(getApplicationContext(), answer);
        }
        // Without a remark both the analysis label and its text are hidden.
        if (StringUtils.isEmpty(test.getRemark())) {
            analysisView.setVisibility(View.GONE);
            remarkView.setVisibility(View.GONE);
            return;
        }
        analysisView.setVisibility(View.VISIBLE);
        remarkView.setVisibility(View.VISIBLE);
        remarkView.setText(test.getRemark());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_test_pre:
                // At the first question only a toast is shown.
                if (1 == currentIndex) {
                    ToastUtils.getInstance().showTextToast("当前已是第一题请点击下一题");
                } else {
                    // Pre-decrement moves currentIndex first; from 3 it becomes 2 and
                    // showQuestion(1) runs.
                    showQuestion((--currentIndex) - 1);
                }
                // Resets a label that may read 提交 after leaving the last question.
                nextButton.setText("下一题");
                break;
            case R.id.tv_activity_test_next:
                if (currentIndex == testList.size()) {
                    // On the last question practice mode submits the paper; other modes only show
                    // a toast.
                    if (1 == practiceMode) {
                        submitPractice();
                    } else {
                        ToastUtils.getInstance().showTextToast("当前已是最后一题请点击上一题");
                    }
                } else {
                    showQuestion((++currentIndex) - 1);
                    // Reaching the last question in practice mode turns the button into a submit
                    // button.
                    if ((1 == practiceMode) && (currentIndex == testList.size())) {
                        nextButton.setText("提交");
                    } else {
                        nextButton.setText("下一题");
                    }
                }
                break;
            case R.id.iv_activity_test_answer_card:
                // The card is refreshed with the current type lists before showing, since
                // wrong-mode deletes and reloads change them.
                answerCardPopupWindow.updateTests(mPlanTestPagerSingleList, mPlanTestPagerMultiList, mPlanTestPagerJudgeList);
                answerCardPopupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                darkenBackground(0.3f);
                break;
            case R.id.tv_activity_test_note:
                // Reveals the answer for the current question and saves the resume position.
                updataTestRemark(testList.get(currentIndex - 1), true);
                remarkLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_activity_test_delete:
                // Deleting from the wrong list replaces the test's record with status 1 and an
                // empty answer, so loadWrongTests will not pick it again.
                if (currentIndex == testList.size()) {
                    // Removing the only remaining test leaves nothing to show, so the empty state
                    // is used.
                    if (1 == testList.size()) {
                        AnswerStore.deleteAnswer(getApplicationContext(), testList.get(0).getTestId(), elecId);
                        Answer answer = new Answer();
                        answer.setAnswerStatus(1);
                        answer.setPaperAnswer("");
                        answer.setPersonalId(elecId);
                        answer.setTestBatchId(batchId);
                        answer.setTestId(testList.get(0).getTestId());
                        AnswerStore.insertAnswer(getApplicationContext(), answer);
                        bodyLayout.setVisibility(View.GONE);
                        preButton.setVisibility(View.GONE);
                        nextButton.setVisibility(View.GONE);
                        answerCardButton.setVisibility(View.GONE);
                        remarkLayout.setVisibility(View.GONE);
                        deleteLayout.setVisibility(View.GONE);
                        ToastUtils.getInstance().showTextToast("暂无错题");
                    } else {
                        AnswerStore.deleteAnswer(getApplicationContext(), testList.get(currentIndex - 1).getTestId(), elecId);
                        Answer answer = new Answer();
                        answer.setAnswerStatus(1);
                        answer.setPaperAnswer("");
                        answer.setPersonalId(elecId);
                        answer.setTestBatchId(batchId);
                        answer.setTestId(testList.get(currentIndex - 1).getTestId());
                        AnswerStore.insertAnswer(getApplicationContext(), answer);
                        // The removed test leaves testList and its type list together so both
                        // orders stay matched.
                        removeFromTypeLists(testList.remove(currentIndex - 1));
                        // Deleting the last item steps back: size 4, current 4 removes index 3,
                        // currentIndex becomes 3 and showQuestion(2) runs.
                        showQuestion((--currentIndex) - 1);
                        totalNumView.setText("/" + testList.size());
                        currentNumView.setText(currentIndex + "");
                    }
                } else {
                    AnswerStore.deleteAnswer(getApplicationContext(), testList.get(currentIndex - 1).getTestId(), elecId);
                    Answer answer = new Answer();
                    answer.setAnswerStatus(1);
                    answer.setPaperAnswer("");
                    answer.setPersonalId(elecId);
                    answer.setTestBatchId(batchId);
                    answer.setTestId(testList.get(currentIndex - 1).getTestId());
                    AnswerStore.insertAnswer(getApplicationContext(), answer);
                    removeFromTypeLists(testList.remove(currentIndex - 1));
                    // Deleting from the middle keeps currentIndex: size 4, current 2 removes index
                    // 1 and the former third test now shows at index 1.
                    showQuestion(currentIndex - 1);
                    totalNumView.setText("/" + testList.size());
                    currentNumView.setText(currentIndex + "");
                }
        }
    }

    private void init() {
        apiService = ApiProvider.getApiService();
        setStatusBar(false);
        initBlackBackButton();
        backButton.setImageResource(R.drawable.new_icon_close);
        // Extras are read here before any load, since the load and timer methods use batchId,
        // modes and user and course ids.
        enrollCount = getIntent().getIntExtra("enrollCount", Integer.MAX_VALUE);
        dateCount = getIntent().getStringExtra("dateCount");
        batchId = getIntent().getStringExtra("objectId");
        needTip = getIntent().getIntExtra("needTip", 0);
        wrongMode = getIntent().getIntExtra("wrong", 0);
        practiceMode = getIntent().getIntExtra("practice", 0);
        testUserId = getIntent().getStringExtra("testUserId");
        courseId = getIntent().getStringExtra("minCourseId");
        // Registered here and unregistered in onDestroy.
        redPacketReceiver = new RedPacketReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixsarix.android.red.packet");
        registerReceiver(redPacketReceiver, intentFilter);
    }

    private void initPopupwindow() {
        // Each popup restores full brightness when dismissed, undoing the dimming applied when it
        // is shown.
        getMoneyPopupWindow = new GetMoneyPopupWindow(this);
        getMoneyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1.0f);
            }
        });
        answerCardPopupWindow = new TestAnswerCardPopupWindow(this, this);
        answerCardPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1.0f);
            }
        });
        confirmPopupWindow = new LeftRightPopupwindow(this, this);
        confirmPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1.0f);
            }
        });
    }

    /**
     * Sends every test in testList with its paper answer and the course id; the screen closes only
     * after a successful response.
     */
    private void submitPractice() {
        PracticePaperParam param = new PracticePaperParam();
        param.setCourseId(courseId);
        param.setPracticeTestList(testList);
        NetRequestUtils.subscribeContextWithProgress(apiService.submitPracticePaper(param), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
               finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are found before init sets the back icon, and popups are built before loading
        // because the load callbacks may show the confirm popup.
        setContentView(R.layout.new_activity_test);
        findViews();
        init();
        initPopupwindow();
        bindClickListeners();
        // The layout manager must be set before showQuestion attaches an adapter.
        initRecyclerView();
        // Wrong mode shows the delete control and hides the card while keeping its space; each
        // mode passes its own objectType to the timer.
        if (1 == wrongMode) {
            deleteLayout.setVisibility(View.VISIBLE);
            answerCardButton.setVisibility(View.INVISIBLE);
            loadWrongTests();
            startTimerService(2);
        } else {
            deleteLayout.setVisibility(View.GONE);
            answerCardButton.setVisibility(View.VISIBLE);
            if (1 == practiceMode) {
                requestPracticeInfo();
                startTimerService(4);
            } else {
                requestTests();
                startTimerService(2);
            }
        }
    }

    private void startTimerService(int objectType) {
        // The intent is kept in timerIntent so onResume can restart it and onDestroy can stop it.
        timerIntent = new Intent(this, TimerNewService.class);
        timerIntent.putExtra("objectId", batchId);
        timerIntent.putExtra("objectType", objectType);
        timerIntent.putExtra("dateCount", dateCount);
        timerIntent.putExtra("enrollCount", enrollCount);
        timerIntent.putExtra("needTip", needTip);
        startService(timerIntent);
    }

    private void findViews(){
        backButton = findViewById(R.id.iv_back_to_black);
        recyclerView = findViewById(R.id.rv_activity_test_recyclerView);
        totalNumView = findViewById(R.id.tv_activity_test_allNum);
        currentNumView = findViewById(R.id.tv_activity_test_currentNum);
        bodyLayout = findViewById(R.id.ll_activity_test_body);
        preButton = findViewById(R.id.tv_activity_test_pre);
        nextButton = findViewById(R.id.tv_activity_test_next);
        answerCardButton = findViewById(R.id.iv_activity_test_answer_card);
        noteView = findViewById(R.id.tv_activity_test_note);
        trueAnswerView = findViewById(R.id.tv_activity_test_answer_true);
        myAnswerView = findViewById(R.id.tv_activity_test_myAnswer);
        analysisView = findViewById(R.id.tv_activity_test_analysis);
        remarkView = findViewById(R.id.tv_activity_test_remark);
        typeTitleView = findViewById(R.id.tv_activity_test_type_title);
        titleView = findViewById(R.id.tv_activity_test_title);
        remarkLayout = findViewById(R.id.rl_activity_test_remark);
        rootLayout = findViewById(R.id.rl_activity_test_root);
        deleteLayout = findViewById(R.id.ll_activity_test_delete);
    }

    @Override
    protected void onDestroy() {
        // 停止计时服务
        if (ServiceUtils.isTimerServiceRunning(this)){
            if(null != timerIntent){
                stopService(timerIntent);
            }
        }
        Intent intent = new Intent();
        intent.setAction("com.ixsarix.android.time_isstart");
        sendBroadcast(intent);
        if(redPacketReceiver != null) {
            unregisterReceiver(redPacketReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the service stopped, restart it with the stored intent; if no intent was ever built,
        // build one with the mode's objectType.
        if((!ServiceUtils.isTimerServiceRunning(this)) && (null != timerIntent)){
            startService(timerIntent);
            return;
        }
        if(!ServiceUtils.isTimerServiceRunning(this)){
            if(practiceMode==1){
                startTimerService(4);
            }else {
                startTimerService(2);
            }
        }
    }

    /**
     * 获取到答案
     */
    @Override
    public void check(int pos, int kind, Integer qType) {
        // Answer card callback: kind names the type list and pos the index inside it; with 5
        // single and 3 multi, kind 3 pos 0 gives currentIndex 9.
        if (1 == kind) {
            currentIndex = pos + 1;
        } else if (2 == kind) {
            currentIndex = mPlanTestPagerSingleList.size() + pos + 1;
        } else if (3 == kind) {
            currentIndex = mPlanTestPagerSingleList.size() + mPlanTestPagerMultiList.size() + pos + 1;
        }
        // Landing on the last question only changes the label in practice mode.
        if (currentIndex == testList.size()) {
            if (1 == practiceMode) {
                nextButton.setText("提交");
            }
        } else {
            nextButton.setText("下一题");
        }
        showQuestion(currentIndex - 1);
    }

    /**
     * 重头开始
     */
    @Override
    public void left() {
        // Restart in practice mode reloads the server set; otherwise the resume position becomes
        // "1" and every stored paper answer is blanked.
        if (1 == practiceMode) {
            deleteLayout.setVisibility(View.GONE);
            answerCardButton.setVisibility(View.VISIBLE);
            requestPracticeInfo();
        } else {
            SharedPrefsHelper.getInstance(this).putString(batchId+elecId,"1");
            answerList = AnswerStore.loadAnswers(getApplicationContext(), batchId,elecId);
            clearPaperAnswers();
        }
    }

    /**
     * 继续
     */
    @Override
    public void right() {
        // Continue in practice mode closes the screen; otherwise saved answers are loaded back
        // into the tests and the saved position is shown.
        if (1 == practiceMode) {
            finish();
        } else {
            // Only reached after requestTests found this key non-empty, and the value is written
            // here as an integer string.
            String pos = SharedPrefsHelper.getInstance(this).getString(batchId+elecId);
            answerList = AnswerStore.loadAnswers(getApplicationContext(), batchId,elecId);
            applyPaperAnswers();
            showQuestionAt(Integer.parseInt(pos));
        }
    }

    /**
     * Shows the money popup on the action registered in init, with the amount defaulting to 0.00
     * when the extra is missing.
     */
    class RedPacketReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            double money = intent.getDoubleExtra("amount", 0.00);
            darkenBackground(0.5f);
            getMoneyPopupWindow.setAmount(money);
            getMoneyPopupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        }
    }
}
