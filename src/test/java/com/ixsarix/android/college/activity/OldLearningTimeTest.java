/*
 * Runs two Robolectric tests of the study flow against one StubServer that lives for the whole
 * class. The first joins and collects courseware cw1 on its course screen, reports study minutes
 * through the two study-time APIs, and then checks the learning-time chart, the per-course minutes
 * list, the joined and collected tabs, and the minutes kept on the server's join. The second
 * checks that each lesson screen stops TimerService when it leaves view and starts it again when
 * it comes back. The helpers measure positions on screen and count the rows of whichever
 * pull-to-refresh list is shown.
 */
package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.AppTeachingApi;
import com.ixsarix.android.college.service.TimerService;
import com.ixsarix.android.college.utils.AppCache;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Store;
import server.StubServer;

/** O8: a courseware joined and collected on the course screen is in my courses, my collection and the learning time. */
@RunWith(RobolectricTestRunner.class)
public class OldLearningTimeTest {
    /**
     * Started once per class, so both tests share its store; anything a test writes stays there
     * for the next one.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aCoursewareJoinedOnTheCourseScreenIsListedWithItsTime() throws Exception {
        // Logs in against this server; the AppCache read of LOGININFO_OBJ further down relies on
        // this login.
        OldScreens.loginAsSeedUser(server);
        // cw1, as the new home's lists and the old messages open the course screen
        XYkeJianActivity course = OldScreens.start(XYkeJianActivity.class,
                new Intent(OldScreens.context(), XYkeJianActivity.class).putExtra("courseid", "cw1"));
        TextView join = course.findViewById(R.id.canyugaikejian);
        // Once the course name shows, the courseware reply has arrived, so the tap below acts on a
        // loaded course.
        assertTrue(OldScreens.waitFor(() -> "低压电工作业理论".contentEquals(((TextView) course.findViewById(R.id.courseName)).getText())));
        Touch.tap(join);
        assertTrue(OldScreens.waitFor(() -> "已参与".contentEquals(join.getText())));
        Touch.tap(course.findViewById(R.id.bt_shoucang));
        // The collection is checked in the server's store, not on the screen.
        assertTrue(OldScreens.waitFor(() -> server.store.collections(OldScreens.USER_ID).contains("cw1")));

        // the study timer (TimerService) reports minutes of the joined courseware
        LoginInfo user = (LoginInfo) AppCache.get("LOGININFO_OBJ", OldScreens.context());
        // Only a joined courseware has an entry here, so this read depends on the join above
        // having gone through.
        String joinId = Store.str(server.store.joinsOf(OldScreens.USER_ID).get("cw1"), "joinId");
        // One-slot array the handler writes into and the test polls; a failure stores "failed
        // <status>", so the wait still ends and the assert shows the status.
        String[] reply = new String[1];
        AppTeachingApi.eidtTeachTime(user, "cw1", joinId, "ct1", "3", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                reply[0] = body;
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable error) {
                reply[0] = "failed " + status;
            }
        });
        assertTrue(OldScreens.waitFor(() -> reply[0] != null));
        assertTrue(reply[0], reply[0].contains("\"rs\":1"));
        // and the lesson page (XYHtmlPDFandTextActivity) counts through TimerNewService: a minute of its lesson ct2
        java.util.Map<String, Object> minute = new java.util.HashMap<>();
        minute.put("objectId", "ct2");
        minute.put("objectType", 1);
        minute.put("studyTime", 1);
        // blockingFirst waits for the reply, so this minute is stored before the learning-time
        // screen asks for totals.
        api.ApiProvider.getService().commitStudyTime(minute).blockingFirst();

        XYLearningTime time = OldScreens.start(XYLearningTime.class);
        GridView courses = time.findViewById(R.id.course_time_gridview);
        // One grid child means one course appears on the chart.
        assertTrue(OldScreens.waitFor(() -> courses.getAdapter() != null && courses.getChildCount() == 1));
        // its bar stands on the 0h line, the axis steps 76 px apart (setTimehight's step)
        android.view.View bar = time.findViewById(R.id.course_time_listview).findViewById(R.id.tv_jindu);
        // An empty or short bar still has its bottom on the middle of the 0h line.
        assertEquals(middle(time.findViewById(R.id.h0)), bottom(bar));
        assertEquals(76, middle(time.findViewById(R.id.h0)) - middle(time.findViewById(R.id.h7)));
        Touch.tap(OldScreens.find(time, "低压电工作业"));
        // Starts the intent that the tap fired on the chart screen, since the test itself must
        // launch the next screen.
        TeachTimeActivity minutes = OldScreens.start(TeachTimeActivity.class, OldScreens.started(time, TeachTimeActivity.class));
        ListView list = minutes.findViewById(R.id.teach_time_listview);
        assertTrue(OldScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));

        XYCoursewareManagement mine = OldScreens.start(XYCoursewareManagement.class);
        // The default tab lists the one joined courseware; the collection tab is then checked the
        // same way.
        assertTrue(OldScreens.waitFor(() -> rows(mine) == 1));
        Touch.tap(mine.findViewById(R.id.ll_collection));
        assertTrue(OldScreens.waitFor(() -> rows(mine) == 1 && OldScreens.find(mine, "低压电工作业理论") != null));
        // The expected 4 equals the 3 minutes and the 1 minute reported above.
        assertEquals(4, server.store.joinsOf(OldScreens.USER_ID).get("cw1").get("date").getAsInt());
    }

    /** Leaving a PDF lesson or a lesson page for another app and coming back starts the study timer (TimerService) again. */
    @Test
    public void aLessonTimesStudyAgainWhenTheUserComesBack() throws Exception {
        OldScreens.loginAsSeedUser(server);
        Intent pdf = new Intent(OldScreens.context(), XYcoursePDFActivity.class) // as the course screen's PDF row starts it
                .putExtra("pdfUrl", server.url() + "/stub/file/get/none.pdf").putExtra("pdftitle", "低压电工作业理论");
        Intent page = new Intent(OldScreens.context(), ProjectdtailWebViewActivity.class) // as its page row starts it
                .putExtra("htmluri", server.url() + "/stub/old/page/H11.html").putExtra("htmltitle", "低压电工作业理论");
        for (Intent lesson : new Intent[] {pdf, page}) {
            lesson.putExtra("courseid", "cw1").putExtra("contentid", "ct1").putExtra("bigCourseid", 1);
            Class<? extends android.app.Activity> type = pdf == lesson ? XYcoursePDFActivity.class : ProjectdtailWebViewActivity.class;
            ActivityController<? extends android.app.Activity> screen = Robolectric.buildActivity(type, lesson).setup();
            // Pausing and then stopping imitates leaving for another app, which must stop the
            // timer service.
            screen.pause().stop();
            assertEquals(TimerService.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
            // Clears earlier starts, so the next read sees only a start made on coming back.
            shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
            screen.restart().resume();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // The message names the lesson class, so a failure shows which of the two screens did
            // not restart the timer.
            assertTrue(lesson.getComponent().getShortClassName() + ": the study timer stays stopped", started != null
                    && TimerService.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    private static int middle(android.view.View v) {
        // The vertical centre in screen coordinates. For example, a bottom at 500 and a height of
        // 20 give 490.
        return bottom(v) - v.getHeight() / 2;
    }

    private static int bottom(android.view.View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // at[1] is the top edge on screen, so adding the height gives the bottom edge.
        return at[1] + v.getHeight();
    }

    /** Rows of the shown tab's list. */
    private static int rows(XYCoursewareManagement screen) {
        // Both a missing list and a missing adapter give -1, which no check expects, so waitFor
        // keeps polling.
        ListView list = shownList(screen.getWindow().getDecorView());
        ListAdapter a = list == null ? null : list.getAdapter();
        // The adapter count includes the list's header and footer views, so they are subtracted to
        // leave only data rows.
        return a == null ? -1 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static ListView shownList(android.view.View v) {
        // Only a shown list matches, so the hidden tab's list is skipped; the search is
        // depth-first and returns the first match.
        if (v instanceof PullToRefreshListView && v.isShown()) {
            return ((PullToRefreshListView) v).getRefreshableView();
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            ListView found = shownList(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
