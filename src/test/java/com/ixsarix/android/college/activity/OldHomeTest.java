package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.domain.HomePlayImg;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.fragment.NewSpaTrainFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** O2: the old home's entries and the course search's tabs. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A touch on the renewal entry's name (续期复审) opens the special-work tab. */
    @Test
    public void theRenewalEntryOfTheOldHomeOpensTheSpecialWorkTab() throws Exception {
        OldScreens.loginAsSeedUser(server);
        XYMainFragmentActivity screen = OldScreens.start(XYMainFragmentActivity.class);
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(screen, "续期复审") != null));
        Touch.tap(OldScreens.find(screen, "续期复审")); // the entry's name, over its picture
        assertTrue(OldScreens.waitFor(() -> {
            Fragment tab = screen.getSupportFragmentManager().findFragmentByTag(NewSpaTrainFragment.class.getName());
            return tab != null && tab.isVisible();
        }));
    }

    /** The 委托培训 tab's 考试 opens the company exams for a user not logged in. */
    @Test
    public void theTrainingTabsExamsOpenWithoutALogin() throws Exception {
        XYMainFragmentActivity screen = OldScreens.start(XYMainFragmentActivity.class);
        Touch.tap(screen.findViewById(R.id.rl_wtpx));
        Touch.tap(screen.findViewById(R.id.qypx_kaoshi));
        XYEnterTrainExamList exams = OldScreens.start(XYEnterTrainExamList.class, OldScreens.started(screen, XYEnterTrainExamList.class));
        assertFalse(exams.isFinishing());
    }

    @Test
    public void theSortTabOfTheCourseSearchOpensItsChoices() {
        OldScreens.loginAsSeedUser(server);
        Intent start = new Intent(OldScreens.context(), XYSearchCourseSpecial.class) // as the new home's search starts it
                .putExtra("courseId", "1").putExtra("bigCourseId", "1");
        XYSearchCourseSpecial screen = OldScreens.start(XYSearchCourseSpecial.class, start);
        Touch.tap(screen.findViewById(R.id.ll_zonghe));
        PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(choices.isShowing());
        Touch.tap(choices.getContentView().findViewById(R.id.zonghe_jiagezuigao)); // highest price first
        assertFalse(choices.isShowing());
    }

    /** The old home's banner shows the seed's banners (the courses OW1 and OW3), each page with its picture. */
    @Test
    public void theOldHomeBannerShowsItsPictures() throws Exception {
        OldScreens.loginAsSeedUser(server);
        XYMainFragmentActivity screen = OldScreens.start(XYMainFragmentActivity.class);
        java.util.Set<String> shown = new java.util.TreeSet<>();
        assertTrue(OldScreens.waitFor(() -> banners(screen.findViewById(R.id.frag_home_spv_ads), shown).equals("[OW1, OW3]")));
    }

    /** The old home's 最新课程 shows the coursewares the home call answers. */
    @Test
    public void theOldHomeShowsTheNewestCourses() throws Exception {
        XYMainFragmentActivity screen = OldScreens.start(XYMainFragmentActivity.class);
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(screen.findViewById(R.id.new_class_grid), "供电企业安全工作规程") != null));
    }

    /** The courses of the banner's pages whose picture has loaded. */
    private static String banners(android.view.View v, java.util.Set<String> found) {
        if (v instanceof android.widget.ImageView && v.getTag() instanceof HomePlayImg && ((android.widget.ImageView) v).getDrawable() != null) {
            found.add(((HomePlayImg) v.getTag()).getCoursewareId());
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            banners(((android.view.ViewGroup) v).getChildAt(i), found);
        }
        return found.toString();
    }

    /** The course tree's course opens the old course list with its coursewares and its class popup. */
    @Test
    public void theOldCourseListShowsItsCoursewaresAndClasses() throws Exception {
        OldScreens.loginAsSeedUser(server);
        XYSearchCourse list = openFromTheCourseTree("电工基础", null);
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(list, "低压电工基础") != null && OldScreens.find(list, "高压电工实操") != null));
        Touch.tap(list.findViewById(R.id.ll_kecheng));
        PopupWindow classes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(classes.isShowing() && OldScreens.find(classes.getContentView(), "电工技术") != null);
        Touch.tap(OldScreens.find(classes.getContentView(), "电工基础"));
        assertTrue(OldScreens.waitFor(() -> !classes.isShowing()));
    }

    /** Once its password is given, a password course's list opens without asking again. */
    @Test
    public void aPasswordGivenOpensTheOldCourseList() throws Exception {
        LoginInfo other = new LoginInfo(); // the other seed user: the first one's password may be given already
        other.setUserId("10002");
        AppCache.writeIsLoginContentXY(RuntimeEnvironment.getApplication(), other);
        XYSearchCourse list = openFromTheCourseTree("电气识图", "123456");
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(list, "暂无数据") != null)); // course 12 has no coursewares yet
        PopupWindow asked = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(asked == null || !asked.isShowing());
    }

    /** Taps the course in the course tree (XYAllCourseType), gives its password if asked, and starts the list it opens. */
    private static XYSearchCourse openFromTheCourseTree(String course, String password) throws Exception {
        XYAllCourseType tree = OldScreens.start(XYAllCourseType.class);
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(tree, course) != null));
        Touch.tap(OldScreens.find(tree, course));
        android.app.Activity from = tree;
        if (password != null) {
            NeedPassActivity ask = OldScreens.start(NeedPassActivity.class, OldScreens.started(tree, NeedPassActivity.class));
            ((EditText) ask.findViewById(R.id.course_pass)).setText(password);
            Touch.tap(ask.findViewById(R.id.tv_queren));
            from = ask;
        }
        return OldScreens.start(XYSearchCourse.class, OldScreens.started(from, XYSearchCourse.class));
    }

    /** A course with a password (12, 电气识图) asks for it first; once given, the course opens. */
    @Test
    public void aPasswordCourseAsksForItsPasswordUntilGiven() throws Exception {
        OldScreens.loginAsSeedUser(server);
        XYMainFragmentActivity screen = OldScreens.start(XYMainFragmentActivity.class);
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(screen, "电气识图") != null));
        Touch.tap(OldScreens.find(screen, "电气识图"));
        NeedPassActivitySpecial ask = OldScreens.start(NeedPassActivitySpecial.class,
                OldScreens.started(screen, NeedPassActivitySpecial.class));
        ((EditText) ask.findViewById(R.id.course_pass)).setText("123456");
        Touch.tap(ask.findViewById(R.id.tv_queren));
        assertEquals("12", OldScreens.started(ask, XYSearchCourseSpecial.class).getStringExtra("courseId"));

        Touch.tap(OldScreens.find(screen, "电气识图"));
        OldScreens.started(screen, XYSearchCourseSpecial.class);
    }

    /** Without a login, a category of the special training (its cell in the head grid, its heading in the list) opens the login. */
    @Test
    public void theSpecialTrainingsCategoriesOpenTheLoginWithoutALogin() throws Exception {
        RecommendedSpecialTraining screen = OldScreens.start(RecommendedSpecialTraining.class, // as the old home starts it without a login
                new Intent(OldScreens.context(), RecommendedSpecialTraining.class).putExtra("bgiCourseId", "2"));
        ListView list = screen.findViewById(R.id.small_listview);
        assertTrue(OldScreens.waitFor(() -> list.getChildCount() > 1));
        Touch.tap(screen.findViewById(R.id.heard_course_grid).findViewById(R.id.tv_ec_name));
        OldScreens.started(screen, LoginActivity.class);
        Thread.sleep(600);
        Touch.tap(list.findViewById(R.id.zhuanxiangweipeikecheng));
        OldScreens.started(screen, LoginActivity.class);
    }
}
