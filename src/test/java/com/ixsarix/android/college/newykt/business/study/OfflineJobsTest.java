package com.ixsarix.android.college.newykt.business.study;

import static com.ixsarix.android.college.newykt.business.study.Screens.clickRow;
import static com.ixsarix.android.college.newykt.business.study.Screens.shows;
import static com.ixsarix.android.college.newykt.business.study.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.newykt.business.exam.activity.TestActivity;
import com.ixsarix.android.college.newykt.business.study.activity.CCTrainEvaluateActivity;
import com.ixsarix.android.college.newykt.business.study.activity.PracticeTestActivity;
import com.ixsarix.android.college.newykt.business.study.activity.ReservationExamActivity;
import com.ixsarix.android.college.newykt.business.study.entity.OfflineTestClass;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import server.StubServer;

/** Jobs 28, 31 and 32 of a paid certificate sign-up: daily practice, booking an offline class, rating its teachers. */
@RunWith(RobolectricTestRunner.class)
public class OfflineJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void dailyPracticeIsAnsweredAndHandedIn() throws Exception {
        String userId = TestLogin.login(server, context(), "13911150002");
        String testUserId = StudyData.paidSignUp(server, context()).substring(2);
        PracticeTestActivity practice = Robolectric.buildActivity(PracticeTestActivity.class,
                new Intent(context(), PracticeTestActivity.class).putExtra("testUserId", testUserId).putExtra("courseId", "211")).setup().get();
        waitFor(() -> practice.findViewById(R.id.tv_activit_practice_test_submit) != null
                && practice.findViewById(R.id.tv_activit_practice_test_submit).isShown());
        practice.findViewById(R.id.tv_activit_practice_test_submit).performClick();
        TestActivity test = Robolectric.buildActivity(TestActivity.class, Screens.next(practice)).setup().get();
        waitFor(test, () -> shows(test, "电气设备着火"));
        for (int q = 0; q < 3; q++) {
            clickRow(test.findViewById(R.id.rv_activity_test_recyclerView), 0, R.id.ll_item_test_item);
            test.findViewById(R.id.tv_activity_test_next).performClick();   // the last one hands the set in
        }
        waitFor(test::isFinishing);
        JsonObject reg = server.store.study.get(userId).getAsJsonObject("regs").getAsJsonObject(testUserId);
        assertEquals(1, reg.get("isPractice").getAsInt());
    }

    @Test
    public void offlineClassIsBookedAndThenRated() throws Exception {
        String userId = TestLogin.login(server, context(), "13911150001");
        String offlineUserId = StudyData.paidSignUp(server, context());
        Intent intent = new Intent(context(), ReservationExamActivity.class).putExtra("type", 1).putExtra("orgId", "o1")
                .putExtra("courseId", "211").putExtra("offlineUserId", offlineUserId).putExtra("classHour", 48d);
        ReservationExamActivity booking = Robolectric.buildActivity(ReservationExamActivity.class, intent).setup().get();
        waitFor(booking, () -> shows(booking, "低压电工第3期（周末班）") && shows(booking, "剩30"));
        OfflineTestClass chosen = new OfflineTestClass();     // the row the time popup confirms
        chosen.setOfflineClassId("OC1");
        booking.reservationConfirm(chosen);
        waitFor(booking::isFinishing);
        JsonObject reg = server.store.study.get(userId).getAsJsonObject("regs").entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("OC1", reg.get("offlineClassId").getAsString());

        CCTrainEvaluateActivity rate = Robolectric.buildActivity(CCTrainEvaluateActivity.class,
                new Intent(context(), CCTrainEvaluateActivity.class).putExtra("offlineUserId", offlineUserId)).setup().get();
        waitFor(rate, () -> shows(rate, "张工") && shows(rate, "李工"));
        rate.findViewById(R.id.submit_button).performClick();
        waitFor(() -> reg.has("evaluation"));
        assertTrue(reg.getAsJsonObject("evaluation").getAsJsonArray("teacherEvaluationList").size() == 2);
    }
}
