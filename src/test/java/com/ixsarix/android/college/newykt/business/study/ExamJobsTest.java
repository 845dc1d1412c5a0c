/*
 * Walks a plan's exam and question bank screens, starting from the plan row on the Study tab. It
 * checks what the StubServer stored for the logged-in user: score and pass, the wrong-question
 * book, likes, saved answers and studied minutes. Each test logs in its own phone through
 * Screens.studyTab or planBank, so the per-user records do not mix. The elecId read after login is
 * the key into the server's study store. The timer test swaps RxJava's schedulers for a
 * TestScheduler and a trampoline so minutes count on demand, and resets both before it ends.
 */
package com.ixsarix.android.college.newykt.business.study;

import static com.ixsarix.android.college.newykt.business.study.Screens.follow;
import static com.ixsarix.android.college.newykt.business.study.Screens.shown;
import static com.ixsarix.android.college.newykt.business.study.Screens.tap;
import static com.ixsarix.android.college.newykt.business.study.Screens.tapNear;
import static com.ixsarix.android.college.newykt.business.study.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.newykt.business.exam.activity.ExamPrepareActivity;
import com.ixsarix.android.college.newykt.business.exam.activity.ExamReportActivity;
import com.ixsarix.android.college.newykt.business.exam.activity.ExamingActivity;
import com.ixsarix.android.college.newykt.business.exam.activity.Test2Activity;
import com.ixsarix.android.college.newykt.business.exam.activity.WrongCollectionActivity;
import com.ixsarix.android.college.service.TimerNewService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import server.StubServer;

/** Jobs 29 and 30 from a plan row of the Study tab: the question bank with its wrong-question book, a timed plan exam and its report. */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest {
    /**
     * Title of the plan row every test starts from. tapNear finds the buttons in that row.
     */
    private static final String PLAN = "2026年安全生产月培训";
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    /**
     * The user's record in the server store. Its plans, errors, likes and answers members are what
     * the tests check.
     */
    private static JsonObject study(String userId) {
        return server.store.study.get(userId);
    }

    @Test
    public void planExamIsAnsweredHandedInScoredAndReported() {
        Activity main = Screens.studyTab(server, "13911120001", PLAN);
        String userId = TestLogin.prefs(RuntimeEnvironment.getApplication()).getString("elecId");
        tapNear(PLAN, R.id.ll_item_study4_list_plan_goExam);
        ExamPrepareActivity prepare = follow(main, ExamPrepareActivity.class);
        tap(prepare, R.id.ib_activity_exam_prepare_exam);
        tap(R.id.tv_popupwindow_common_right);     // the confirm popup's 开始考试
        ExamingActivity exam = follow(prepare, ExamingActivity.class);
        waitFor(() -> shown("低压配电系统") != null);
        // Q101 B, Q108 B, Q104 A B C, Q109 A B (D missing: wrong), Q106 B
        String[][] picks = {{"B. 220V"}, {"B. 30mA"}, {"A. 停电", "B. 验电", "C. 装设接地线"}, {"A. 绝缘手套", "B. 绝缘靴"}, {"B. 错误"}};
        // A question's options are tapped in turn and then next is pressed. After the fifth and
        // last question there is no next, and the answer card hands the paper in.
        for (int q = 0; q < picks.length; q++) {
            for (String option : picks[q]) {
                tap(option);
            }
            if (q < picks.length - 1) {
                tap(exam, R.id.tv_activity_examing_next);
            }
        }
        tap(exam, R.id.iv_activity_examing_answer_card);
        tap("交卷");
        waitFor(exam::isFinishing);
        JsonObject plan = study(userId).getAsJsonObject("plans").getAsJsonObject("P1");
        // With one of five answers wrong, the server records a best score of 80 and marks the plan
        // passed.
        assertEquals(80, plan.get("bestScore").getAsDouble(), 0.001);
        assertEquals(1, plan.get("isPass").getAsInt());
        follow(exam, ExamReportActivity.class);
        // The report shows the same score, the pass, and one attempt.
        waitFor(() -> shown("80分") != null && shown("考试通过") != null && shown("已考1次") != null);
    }

    @Test
    public void bankAnswerIsKeptAndACollectedQuestionShowsInTheWrongBook() {
        Activity main = Screens.studyTab(server, "13911120002", PLAN);
        String userId = TestLogin.prefs(RuntimeEnvironment.getApplication()).getString("elecId");
        tapNear(PLAN, R.id.iv_item_study4_list_plan_goExercise);
        Test2Activity bank = follow(main, Test2Activity.class);
        waitFor(() -> shown("低压配电系统") != null);
        tap("A. 110V");                                   // wrong: B is right
        waitFor(() -> shown("正确答案：B") != null);
        tap(bank, R.id.ll_activity_test2_collection);
        // Collecting the question adds one entry to the user's wrong book on the server and marks
        // it on screen.
        waitFor(() -> study(userId).getAsJsonObject("errors").size() == 1 && shown("已收藏") != null);
        tap(bank, R.id.iv_like_layout);            // a plan question's like counts from the layout's 0
        // The like is stored on the server and the count on screen goes from 0 to 1.
        waitFor(() -> study(userId).getAsJsonObject("likes").size() == 1
                && "1".equals(Screens.text(bank, R.id.tv_like_count)));
        // the answer card goes to the second single-choice question
        tap(bank, R.id.iv_activity_test2_answer_card);
        waitFor(() -> shown("单选题(") != null);
        // tapExactly matches the whole text, so "2" picks the card's question number and not some
        // text that only contains a 2.
        Screens.tapExactly("2");
        waitFor(() -> shown("安全电压的上限值") != null);

        // Closing the bank brings back the Study tab for the wrong-book button.
        bank.finish();
        tapNear(PLAN, R.id.iv_item_study4_list_plan_goWrong);
        follow(main, WrongCollectionActivity.class);
        waitFor(() -> shown("共1道错题") != null && shown("正确答案：B") != null);
        // Removing the question empties the book both on screen and on the server.
        tap("移出");
        waitFor(() -> shown("共0道错题") != null);
        assertEquals(0, study(userId).getAsJsonObject("errors").size());
    }

    @Test
    public void aPlanQuestionShowsItsOwnLikeCount() {
        Test2Activity bank = planBank("13911120601");
        tap(bank, R.id.iv_like_layout);
        waitFor(() -> "1".equals(Screens.text(bank, R.id.tv_like_count)));
        tap(bank, R.id.tv_activity_test2_next);           // the next question, which nobody liked
        waitFor(() -> shown("安全电压的上限值") != null);
        // The count belongs to each question and is not carried over from the one liked before.
        assertEquals("0", Screens.text(bank, R.id.tv_like_count));
    }

    @Test
    public void aSavedMultipleChoiceAnswerKeepsItsLettersWhenOneMoreIsPicked() {
        Test2Activity bank = planBank("13911120602");
        String userId = TestLogin.prefs(RuntimeEnvironment.getApplication()).getString("elecId");
        tap(bank, R.id.tv_activity_test2_next);
        waitFor(() -> shown("安全电压的上限值") != null);
        tap(bank, R.id.tv_activity_test2_next);           // Q104, multiple choice
        waitFor(() -> shown("停电作业的安全技术措施") != null);
        tap("A. 停电");
        tap(bank, R.id.tv_activity_test2_next);           // saves A
        waitFor(() -> shown("电气设备着火") != null);
        // Returning to the earlier question shows its saved A.
        tap(bank, R.id.tv_activity_test2_pre);            // back to Q104 with its saved A
        waitFor(() -> shown("停电作业的安全技术措施") != null);
        tap("B. 验电");
        tap(bank, R.id.tv_activity_test2_next);           // saves A and B
        waitFor(() -> shown("电气设备着火") != null);
        // A and then B on a return visit are saved together as AB, keyed by the plan as plan:P1
        // and by question Q104.
        assertEquals("AB", study(userId).getAsJsonObject("answers").getAsJsonObject("plan:P1")
                .getAsJsonObject("Q104").get("answer").getAsString());
    }

    @Test
    public void theBanksStudyTimerReportsEachMinuteOnceThoughTheScreenStartsItTwice() throws Exception {
        Test2Activity bank = planBank("13911120603");
        String userId = TestLogin.prefs(RuntimeEnvironment.getApplication()).getString("elecId");
        // The user's minutes for today before the timer runs, so one added minute can be checked
        // exactly.
        int before = server.store.minutesToday(userId);
        // Both intents the screen sent are fed below to one service instance.
        android.content.Intent first = startedTimer(), second = startedTimer();     // onCreate's start, then onResume's
        // A virtual clock for computation work, so the service's minute ticks fire only when it is
        // advanced.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // The trampoline lets the service set up its ticks before startCommand returns. The reset
        // right after sends the reports through the usual io threads, which is why the check
        // waits.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        ServiceController<TimerNewService> timer = Robolectric.buildService(TimerNewService.class, first)
                .create().startCommand(0, 1);
        timer.withIntent(second).startCommand(0, 2);
        RxJavaPlugins.setIoSchedulerHandler(null);
        // One minute on the virtual clock.
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        waitFor(() -> server.store.minutesToday(userId) > before);
        Thread.sleep(1000);     // a second report of the same minute would be in by now
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The computation handler is reset so later tests get the real schedulers.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        // The count rose by exactly one minute, although the service was started twice.
        assertEquals(before + 1, server.store.minutesToday(userId));
        bank.finish();
        timer.destroy();
    }

    /**
     * Takes started-service intents off the application's queue, skipping other services, until a
     * TimerNewService one turns up. It fails if none is left. Each call consumes what it reads, so
     * two calls return the two starts in order.
     */
    private static android.content.Intent startedTimer() {
        android.content.Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !TimerNewService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started);
        return started;
    }

    /** The plan's question bank from the Study tab of the phone's user, at its first question. */
    private static Test2Activity planBank(String phone) {
        // Logs in the phone's user and opens the plan's bank from its row. It then waits for the
        // first question, so callers start there.
        Activity main = Screens.studyTab(server, phone, PLAN);
        tapNear(PLAN, R.id.iv_item_study4_list_plan_goExercise);
        Test2Activity bank = follow(main, Test2Activity.class);
        waitFor(() -> shown("低压配电系统") != null);
        return bank;
    }
}
