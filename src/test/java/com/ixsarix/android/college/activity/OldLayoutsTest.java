package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.camera.camera.CameraActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

import server.StubServer;

/** What the old screens' layouts let a user do: the lists, the stars, the date picker, the mock exam's counter and analysis. */
@RunWith(RobolectricTestRunner.class)
public class OldLayoutsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** O8: every joined course shows in 我参与的, one row under the other (the list was 200dp: 1½ rows). */
    @Test
    public void myCoursesShowEveryJoinedCourse() throws Exception {
        OldScreens.loginAsSeedUser(server);
        for (String id : new String[] {"OW1", "cw1", "cw2"}) {
            server.store.join(OldScreens.USER_ID, server.store.courseware(id));
        }
        XYCoursewareManagement screen = OldScreens.start(XYCoursewareManagement.class);
        for (String name : new String[] {"低压电工基础", "低压电工作业理论", "高压开关设备"}) {
            assertTrue(name, OldScreens.waitFor(() -> wholeOnScreen(OldScreens.find(screen, name))));
        }
    }

    /** O11: the electrician of a paid work order is rated star by star on each of the five labelled bars. */
    @Test
    public void aWorkOrderIsRatedOnItsFiveBars() throws Exception {
        OldScreens.loginAsSeedUser();
        server.store.orders.get("WO1").addProperty("state", "1"); // paid, by the test
        Intent intent = new Intent(OldScreens.context(), AppraiseActivity.class).putExtra("orderId", "WO1")
                .putExtra("orderNo", "GD202612010001").putExtra("cost", "120.00").putExtra("date", "2026-12-01 09:30:00");
        AppraiseActivity screen = OldScreens.start(AppraiseActivity.class, intent);
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(screen, "李强") != null));
        StringBuilder scores = new StringBuilder();
        String[] keys = {"zp", "td", "jn", "zl", "xl"};
        String[] labels = {"综合评价", "服务态度", "技术水平", "服务质量", "服务效率"};
        for (int i = 0; i < labels.length; i++) {
            View row = (View) OldScreens.find(screen, labels[i]).getParent();
            RatingBar bar = (RatingBar) ((ViewGroup) row).getChildAt(1);
            Touch.tap(bar);
            assertTrue(labels[i], bar.getRating() > 0);
            scores.append(i == 0 ? "" : ",").append('"').append(keys[i]).append("\":").append((int) bar.getRating());
        }
        Touch.tap(screen.findViewById(R.id.btn_sure));
        assertTrue(OldScreens.waitFor(screen::isFinishing));
        assertEquals(24, shadowOf(screen).getResultCode());
        assertTrue(server.store.orders.get("WO1").get("appraise").getAsString().contains("{" + scores + "}"));
    }

    /** O14: the day grid shows whole; a day tapped in it is the date 确定 answers with RESULT_OK. */
    @Test
    public void aDayTappedInTheGridIsTheDateConfirmed() {
        DatePickerActivity screen = OldScreens.start(DatePickerActivity.class,
                new Intent(OldScreens.context(), DatePickerActivity.class).putExtra("format", "date"));
        DatePicker picker = screen.findViewById(R.id.datepicker);
        View grid = find(picker, "SimpleMonthView");
        assertTrue(wholeOnScreen(grid));
        Touch.tap(grid);
        Touch.tap(OldScreens.find(screen, "确定"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String day = String.format(Locale.CHINA, "%d/%02d/%02d ", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
        assertTrue(shadowOf(screen).getResultIntent().getStringExtra("date").startsWith(day));
    }


    /** A tap on the upper left of the photo screen's portrait preview focuses there: the lower left of the sensor, which shows turned by 90°. */
    @Test
    public void aTapOnThePortraitPreviewFocusesTheCameraWhereItWasTapped() {
        CameraActivity screen = OldScreens.start(CameraActivity.class);
        Camera camera = ReflectionHelpers.getField(screen, "camera");
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setMaxNumFocusAreas(1); // a camera that focuses on an area
        camera.setParameters(parameters);
        View preview = ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        Rect shown = new Rect();
        preview.getGlobalVisibleRect(shown);
        float x = shown.left + shown.width() / 4f, y = shown.top + shown.height() / 4f;
        long t = SystemClock.uptimeMillis();
        preview.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        preview.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Rect area = camera.getParameters().getFocusAreas().get(0).rect;
        assertTrue(area.toShortString(), area.centerX() < 0 && area.centerY() > 0);
    }

    /**
     * O5: the mock exam counts answered of all questions of the type (it read 0/null), and an answer's
     * analysis shows only with the answer, once the paper is handed in and 查看错题 is asked for.
     */
    @Test
    public void theMockExamCountsItsQuestionsAndExplainsAfterHandingIn() throws Exception {
        OldScreens.loginAsSeedUser();
        Intent intent = new Intent(OldScreens.context(), ExamFragmentMainActivity.class) // as SafetyTrainingActivity starts it
                .putExtra("menuType", "mockExaminationMain").putExtra("inType", "mockExaminationFragment")
                .putExtra("fromType", "skill").putExtra("courseid", "11").putExtra("isMock", true)
                .putExtra("bigCourseid", 5).putExtra("courseName", "电工基础").putExtra("courseId", "11")
                .putExtra("dateCount", 0);
        ExamFragmentMainActivity exam = OldScreens.start(ExamFragmentMainActivity.class, intent);
        TextView counter = exam.findViewById(R.id.tv_sing_select_number);
        assertTrue(OldScreens.waitFor(() -> "0/1".contentEquals(counter.getText())));
        assertFalse(exam.findViewById(R.id.tv_remark).isShown());
        Touch.tap(OldScreens.find(exam, "B. 380V"));
        assertEquals("1/1", counter.getText().toString());

        Touch.tap(exam.findViewById(R.id.btn_submit));
        Touch.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)); // 确认提交
        assertTrue(OldScreens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_viewError) != null));
        Dialog result = ShadowDialog.getLatestDialog();
        assertNotNull(OldScreens.find(result.getWindow().getDecorView(), "重新考试"));
        Touch.tap(OldScreens.find(result.getWindow().getDecorView(), "查看错题"));
        assertTrue(exam.findViewById(R.id.tv_remark).isShown());
        assertEquals("正解：三相四线制线电压为380V。", ((TextView) exam.findViewById(R.id.tv_remark)).getText().toString());
    }

    /** The view shows whole in its window (not cut by its parent or the screen's edge). */
    private static boolean wholeOnScreen(View view) {
        Rect shown = new Rect();
        return view != null && view.isShown() && view.getGlobalVisibleRect(shown)
                && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    /** The first shown view under the root whose class is named so. */
    private static View find(View root, String className) {
        if (root.isShown() && root.getClass().getSimpleName().equals(className)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), className);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
