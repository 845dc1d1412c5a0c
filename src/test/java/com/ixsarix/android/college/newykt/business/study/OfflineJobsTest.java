/*
 * Follows certificate sign-ups from their rows on the Study tab through daily practice, studied
 * hours, class and exam booking, and rating a class. It checks both the row texts and the sign-up
 * record in the StubServer store. StudyData prepares sign-ups and posts straight to the server for
 * steps that other tests cover, such as booking or signing in to a class. study produces studied
 * hours by opening a text lesson and running TimerNewService on a virtual RxJava clock, so the
 * server counts minutes without waiting. The booking thresholds the rows show are a fifth of each
 * course's hours: 4.8 of 24 and 1.6 of 8.
 */
package com.ixsarix.android.college.newykt.business.study;

import static com.ixsarix.android.college.newykt.business.study.Screens.follow;
import static com.ixsarix.android.college.newykt.business.study.Screens.shown;
import static com.ixsarix.android.college.newykt.business.study.Screens.tap;
import static com.ixsarix.android.college.newykt.business.study.Screens.tapNear;
import static com.ixsarix.android.college.newykt.business.study.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.activity.XYHtmlPDFandTextActivity;
import com.ixsarix.android.college.newykt.business.exam.activity.TestActivity;
import com.ixsarix.android.college.newykt.business.study.activity.CCTrainEvaluateActivity;
import com.ixsarix.android.college.newykt.business.study.activity.CourseWareDetailActivity;
import com.ixsarix.android.college.newykt.business.study.activity.PracticeTestActivity;
import com.ixsarix.android.college.newykt.business.study.activity.ReservationExamActivity;
import com.ixsarix.android.college.service.TimerNewService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import server.StubServer;

/**
 * Jobs 28, 31 and 32 of a paid certificate sign-up from its row on the Study tab: daily practice,
 * booking the practical class, rating it once attended, then booking the exam; the row follows.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineJobsTest {
    /**
     * Row titles of the three sign-ups: low-voltage initial training, its review, and high-voltage
     * initial training.
     */
    private static final String SIGN_UP = "低压电工作业（初训）";
    private static final String REVIEW = "低压电工作业（复审）";
    private static final String HIGH_VOLTAGE = "高压电工作业（初训）";
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The sign-up record under the logged-in user's regs, keyed by the test user id that StudyData
     * returns.
     */
    private static JsonObject reg(String testUserId) {
        String userId = TestLogin.prefs(context()).getString("elecId");
        return server.store.study.get(userId).getAsJsonObject("regs").getAsJsonObject(testUserId);
    }

    @Test
    public void dailyPracticeIsReadAnsweredAndHandedIn() throws Exception {
        String testUserId = StudyData.signUp(server, "13911150002", "o1", true);
        Activity main = Screens.studyTab(SIGN_UP);
        // Before practising, the row says not yet checked in.
        waitFor(() -> shown("未打卡") != null);
        tapNear(SIGN_UP, R.id.iv_item_study4_list_special_goPractice);
        PracticeTestActivity practice = follow(main, PracticeTestActivity.class);
        tap(practice, R.id.tv_activit_practice_test_submit);
        TestActivity test = follow(practice, TestActivity.class);
        waitFor(() -> shown("电气设备着火") != null);
        RecyclerView options = test.findViewById(R.id.rv_activity_test_recyclerView);
        // Each of three questions gets its first option and then next. The wait inside the loop
        // lets the new question's options appear.
        for (int q = 0; q < 3; q++) {
            waitFor(() -> options.getChildCount() > 0);
            Touch.tap(options.getChildAt(0).findViewById(R.id.ll_item_test_item));
            tap(test, R.id.tv_activity_test_next);     // the last one hands the set in
        }
        waitFor(test::isFinishing);
        // The server marks practice done, and the reopened tab shows the row checked in.
        assertEquals(1, reg(testUserId).get("isPractice").getAsInt());
        Screens.studyTab(SIGN_UP);
        waitFor(() -> shown("已打卡") != null);
    }

    /**
     * Uses the 初训 sign-up's course, section and text lesson.
     */
    private static void study(Activity main, int minutes) {
        study(main, SIGN_UP, "1.1 电路", "安全规程（图文）", minutes);
    }

    /**
     * Studies the sign-up's course as a user would: the row's 学习 (consent first), its text lesson
     * left open while the timer service counts the minutes; the host's clock runs them at once.
     * Returns the course's detail, shown again.
     */
    private static CourseWareDetailActivity study(Activity main, String signUp, String section, String textLesson, int minutes) {
        String userId = TestLogin.prefs(context()).getString("elecId");
        // Minutes before studying, so the wait below can demand exactly the minutes added.
        int before = server.store.minutesToday(userId);
        tapNear(signUp, R.id.iv_item_study4_list_special_toStudy);
        // Studying asks for consent in a popup first.
        tap("授权");
        CourseWareDetailActivity course = follow(main, CourseWareDetailActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));     // the detail loads 200 ms after the screen shows
        tap(section);     // opens the section
        tap(textLesson);
        XYHtmlPDFandTextActivity lesson = follow(course, XYHtmlPDFandTextActivity.class);
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());     // the service sets its minute ticks at once
        ServiceController<TimerNewService> timer = Robolectric.buildService(TimerNewService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        RxJavaPlugins.setIoSchedulerHandler(null);
        // Each virtual minute is one counted minute, so 225 minutes advanced must add exactly 225
        // to today's total.
        clock.advanceTimeBy(minutes, TimeUnit.MINUTES);
        waitFor(() -> server.store.minutesToday(userId) == before + minutes);
        RxJavaPlugins.setComputationSchedulerHandler(null);
        // Goes back to the course detail so the caller can check the lesson's progress there.
        Screens.close(lesson, course);
        timer.destroy();
        return course;
    }

    /** Books the class or exam on the row of the screen that the sign-up's button opens. */
    private static void book(Activity main, String signUp, int button, String row) {
        // button is the sign-up row's booking control, and row is the class or exam site to book
        // on the screen it opens.
        tapNear(signUp, button);
        ReservationExamActivity booking = follow(main, ReservationExamActivity.class);
        tapNear(row, R.id.tv_item_reservatopm_exam_btn);
        tap("确认预约");
        waitFor(booking::isFinishing);
    }

    @Test
    public void thePracticalClassIsBookedFromTheSignUpsRowOnceAShareOfItsHoursIsStudied() throws Exception {
        String testUserId = StudyData.signUp(server, "13911150001", "o1", true);
        Activity main = Screens.studyTab(SIGN_UP);
        waitFor(() -> shown("满4.8学时可预约") != null && shown("0.0/24学时") != null);     // nothing of its course's 24 hours studied
        tapNear(SIGN_UP, R.id.iv_item_study4_list_special_reservation_btn);
        ReservationExamActivity booking = follow(main, ReservationExamActivity.class);
        tapNear("低压电工第3期（周末班）", R.id.tv_item_reservatopm_exam_btn);
        // Booking before the threshold only toasts. 4.8 is a fifth of the 24 hours.
        waitFor(() -> "请先完成理论学时，满4.8学时后可预约。".equals(ShadowToast.getTextOfLatestToast()));
        Screens.back(booking, main);

        study(main, 5 * 45);     // 5 class hours of 45 minutes
        main = Screens.studyTab(SIGN_UP);
        // 225 minutes count as 5.0 hours, above 4.8, so the row now offers booking as not yet
        // booked.
        waitFor(() -> shown("未预约") != null && shown("5.0/24学时") != null);
        tapNear(SIGN_UP, R.id.iv_item_study4_list_special_reservation_btn);
        booking = follow(main, ReservationExamActivity.class);
        // The class row shows 30 remaining.
        waitFor(() -> shown("低压电工第3期（周末班）") != null && shown("剩30") != null);
        tapNear("低压电工第3期（周末班）", R.id.tv_item_reservatopm_exam_btn);
        tap("确认预约");
        waitFor(booking::isFinishing);
        // The server stores the booking as class OC1 on the sign-up.
        assertEquals("OC1", reg(testUserId).get("offlineClassId").getAsString());
        Screens.studyTab(SIGN_UP);
        waitFor(() -> shown("已预约") != null);
    }

    @Test
    public void aSignUpsHoursAreThoseOfItsOwnCoursesLessons() throws Exception {
        StudyData.signUp(server, "13911150004", "o1", true);
        // paidSignUp's result, without its first two characters, is the test user id that
        // testUsers and regs are keyed by. isConfirm is set in the store directly.
        String review = StudyData.paidSignUp(server, context(), "212", "o1").substring(2);
        server.store.testUsers.get(review).addProperty("isConfirm", 1);
        Activity main = Screens.studyTab(SIGN_UP);
        study(main, 5 * 45);
        Screens.close(main);
        main = Screens.studyTab(REVIEW);     // the 初训 study leaves the 复审 sign-up at none of its 8 hours
        waitFor(() -> shown("0.0/8学时") != null && shown("满1.6学时可预约") != null && shown("5.0/24学时") != null);

        // 90 minutes on the review's own lesson make 2.0 of its 8 hours.
        study(main, REVIEW, "1.1 安全作业", "新规要点（图文）", 2 * 45);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));     // the detail reloads 200 ms after it shows again
        // The detail returned by study marks the lesson as done.
        waitFor(() -> "已完成".equals(((TextView) Screens.near("新规要点（图文）", R.id.tv_item_courseware_detail_three_progress)).getText().toString()));
        Screens.close(main);
        main = Screens.studyTab(REVIEW);     // and the 复审 study leaves the 初训 sign-up's hours as they were
        waitFor(() -> shown("2.0/8学时") != null && shown("5.0/24学时") != null);
        // 2.0 hours passes the review's 1.6 threshold, so the class can be booked.
        book(main, REVIEW, R.id.iv_item_study4_list_special_reservation_btn, "低压电工第3期（周末班）");
        assertEquals("OC1", reg(review).get("offlineClassId").getAsString());
    }

    @Test
    public void aSignUpsBookingListsTheClassesOfItsOwnCourseAtItsSite() throws Exception {
        TestLogin.login(server, context(), "13911150005");
        // Site o3, whose classes the booking list must filter by course category.
        String testUserId = StudyData.paidSignUp(server, context(), "221", "o3").substring(2);
        server.store.testUsers.get(testUserId).addProperty("isConfirm", 1);
        Activity main = Screens.studyTab(HIGH_VOLTAGE);
        tapNear(HIGH_VOLTAGE, R.id.iv_item_study4_list_special_reservation_btn);
        follow(main, ReservationExamActivity.class);
        waitFor(() -> shown("高压电工第1期（城北班）") != null);
        assertNull(shown("低压电工第1期（城北班）"));     // the site's classes of other course categories
        assertNull(shown("防爆电气第1期（城北班）"));
    }

    @Test
    public void anAttendedClassIsRatedWhenTheExamIsToBeBookedThenTheExamIsBooked() throws Exception {
        String testUserId = StudyData.signUp(server, "13911150003", "o2", true);
        study(Screens.studyTab(SIGN_UP), 5 * 45);     // the exam, too, is booked once a share of the hours is studied
        // booked (job 31) and signed in at its first session (job 39)
        StudyData.post(server, context(), "/ykt-app/offlineClass/addOfflineClassUser", "{\"offlineClassId\":\"OC3\",\"offlineUserId\":\"OU" + testUserId + "\"}");
        StudyData.post(server, context(), "/ykt-app/offlineSign/saveOfflineSign",
                "{\"offlineClassId\":\"OC3\",\"offlineSignTimeId\":\"ST4\",\"fileId\":\"F1\",\"lat\":30.2901,\"lng\":120.2101}");
        Activity main = Screens.studyTab(SIGN_UP);
        // Booked and signed in, the row now shows the class in progress.
        waitFor(() -> shown("上课中") != null);
        tapNear(SIGN_UP, R.id.ll_item_study4_list_special_exam_reservation);
        // a school whose trainees rate its training asks for the rating first
        waitFor(() -> shown("评价迎好礼") != null);
        tap("前往");
        CCTrainEvaluateActivity rate = follow(main, CCTrainEvaluateActivity.class);
        waitFor(() -> shown("孙工") != null && shown("周工") != null);
        // Rates the teacher listed second, which the server stores as "3" at index 1 of
        // teacherEvaluationList.
        tapNear("周工", R.id.general_radio_button);
        tap(rate, R.id.submit_button);
        // The confirm popup after submitting.
        tap("确认");
        waitFor(rate::isFinishing);
        JsonObject evaluation = reg(testUserId).getAsJsonObject("evaluation");
        assertEquals("3", evaluation.getAsJsonArray("teacherEvaluationList").get(1).getAsJsonObject().get("teacherEvaluation").getAsString());

        // the class is over for the user: its training certificate is out, the exam can be booked
        main = Screens.studyTab(SIGN_UP);
        waitFor(() -> shown("已结课") != null);
        tapNear(SIGN_UP, R.id.ll_item_study4_list_special_exam_info);
        waitFor(() -> shown("发证时间：") != null && shown("培训，已完成24学时") != null);     // the hours of its course
        // Closes the certificate popup before booking the exam.
        tap(R.id.iv_popupwindow_study_certificate_close);
        book(main, SIGN_UP, R.id.ll_item_study4_list_special_exam_reservation, "江滨职业学校考场");
        // The exam booking is stored as test OT3 on the sign-up.
        assertEquals("OT3", reg(testUserId).get("offlineTestId").getAsString());
        Screens.studyTab(SIGN_UP);
        tap("查看预约记录");
        // The record lists the booked site and its time slot.
        waitFor(() -> shown("考试预约记录") != null && shown("江滨职业学校考场") != null && shown("09:00～11:00") != null);
    }
}
