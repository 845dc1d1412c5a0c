package com.ixsarix.android.college.newykt.business.study;

import static com.ixsarix.android.college.newykt.business.study.Screens.clickRow;
import static com.ixsarix.android.college.newykt.business.study.Screens.next;
import static com.ixsarix.android.college.newykt.business.study.Screens.shows;
import static com.ixsarix.android.college.newykt.business.study.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.newykt.business.exam.activity.ExamReportActivity;
import com.ixsarix.android.college.newykt.business.exam.activity.ExamingActivity;
import com.ixsarix.android.college.newykt.business.exam.activity.OverYearTestListActivity;
import com.ixsarix.android.college.newykt.business.exam.activity.Test2Activity;
import com.ixsarix.android.college.newykt.business.exam.activity.WrongCollectionActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Jobs 29 and 30 and the past-paper tile: the question bank with its wrong-question book, a timed plan exam and its report. */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static JsonObject study(String userId) {
        return server.store.study.get(userId);
    }

    @Test
    public void planExamIsAnsweredScoredAndReported() {
        String userId = TestLogin.login(server, context(), "13911120001");
        Intent intent = new Intent(context(), ExamingActivity.class)
                .putExtra("planId", "P1").putExtra("periodId", "PD1").putExtra("setBaseTime", 30);
        ExamingActivity exam = Robolectric.buildActivity(ExamingActivity.class, intent).setup().get();
        TextView stem = exam.findViewById(R.id.tv_activity_examing_title);
        waitFor(() -> stem.getText().toString().contains("低压配电系统"));
        RecyclerView options = exam.findViewById(R.id.rv_activity_examing_recyclerView);
        // Q101 B, Q108 B, Q104 A B C, Q109 A B (D missing: wrong), Q106 B
        int[][] picks = {{1}, {1}, {0, 1, 2}, {0, 1}, {1}};
        for (int q = 0; q < picks.length; q++) {
            for (int option : picks[q]) {
                clickRow(options, option, R.id.ll_item_examing_item);
            }
            if (q < picks.length - 1) {
                exam.findViewById(R.id.tv_activity_examing_next).performClick();
            }
        }
        exam.saveAnswer(false);     // the answer card's hand-in button
        waitFor(() -> exam.isFinishing());
        JsonObject plan = study(userId).getAsJsonObject("plans").getAsJsonObject("P1");
        assertEquals(80, plan.get("bestScore").getAsDouble(), 0.001);
        assertEquals(1, plan.get("isPass").getAsInt());

        Intent report = next(exam);
        assertEquals(ExamReportActivity.class.getName(), report.getComponent().getClassName());
        ExamReportActivity reportScreen = Robolectric.buildActivity(ExamReportActivity.class, report).setup().get();
        waitFor(reportScreen, () -> shows(reportScreen, "80分") && shows(reportScreen, "考试通过") && shows(reportScreen, "已考1次"));
    }

    @Test
    public void bankAnswerIsKeptAndACollectedQuestionShowsInTheWrongBook() {
        String userId = TestLogin.login(server, context(), "13911120002");
        Intent intent = new Intent(context(), Test2Activity.class).putExtra("planId", "P1").putExtra("objectId", "B-PLAN1");
        Test2Activity bank = Robolectric.buildActivity(Test2Activity.class, intent).setup().get();
        waitFor(bank, () -> shows(bank, "低压配电系统"));
        bank.findViewById(R.id.ll_activity_test2_collection).performClick();
        waitFor(() -> study(userId).getAsJsonObject("errors").size() == 1);
        bank.findViewById(R.id.iv_like_layout).performClick();   // a plan question's like counts from the layout's 0
        waitFor(() -> study(userId).getAsJsonObject("likes").size() == 1
                && "1".equals(((TextView) bank.findViewById(R.id.tv_like_count)).getText().toString()));

        Intent book = new Intent(context(), WrongCollectionActivity.class).putExtra("planId", "P1").putExtra("objectId", "B-PLAN1");
        WrongCollectionActivity wrong = Robolectric.buildActivity(WrongCollectionActivity.class, book).setup().get();
        waitFor(wrong, () -> shows(wrong, "共1道错题") && shows(wrong, "低压配电系统") && shows(wrong, "正确答案：B"));
        Screens.text(wrong.getWindow().getDecorView(), "移出").performClick();
        waitFor(wrong, () -> shows(wrong, "共0道错题"));
        assertTrue(study(userId).getAsJsonObject("errors").size() == 0);
    }

    @Test
    public void pastPapersOfTheCourseAreListed() {
        TestLogin.login(server, context(), "13911120003");
        Intent intent = new Intent(context(), OverYearTestListActivity.class).putExtra("courseId", "211").putExtra("courseIdMid", "21");
        OverYearTestListActivity list = Robolectric.buildActivity(OverYearTestListActivity.class, intent).setup().get();
        waitFor(list, () -> shows(list, "2023年低压电工作业真题") && shows(list, "2024年低压电工作业真题"));
    }
}
