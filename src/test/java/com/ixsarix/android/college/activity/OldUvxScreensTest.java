package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.domain.Exambean;
import com.ixsarix.android.college.domain.Bank;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.widget.PullDownListView;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.Router;
import server.StubServer;

/** The old U/V/X screens, each started by name as the host starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OldUvxScreensTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a == null ? -1 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** O2: the old message list: a notice opens its page, which the server serves; a course message opens the course. */
    @Test
    public void messagesOpenTheirPageOrTheirCourse() throws Exception {
        OldScreens.loginAsSeedUser(server);
        XYMsgList screen = OldScreens.start(XYMsgList.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_to_refresh_msg_listview)).getRefreshableView();
        assertTrue(OldScreens.waitFor(() -> rows(list) == 2));

        Touch.tap(OldScreens.find(screen, "冬季安全用电提示"));
        String page = OldScreens.started(screen, ProjectdtailWebViewActivity.class).getStringExtra("htmluri");
        HttpURLConnection served = (HttpURLConnection) new URL(page).openConnection();
        assertEquals(200, served.getResponseCode());
        assertTrue(new String(served.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("冬季取暖请注意用电安全"));

        Touch.tap(OldScreens.find(screen, "新课上线：家庭安全用电"));
        XYkeJianActivity course = OldScreens.start(XYkeJianActivity.class, OldScreens.started(screen, XYkeJianActivity.class));
        TextView name = course.findViewById(R.id.courseName);
        assertTrue(OldScreens.waitFor(() -> "家庭安全用电".contentEquals(name.getText())));
    }
    /**
     * O2: a pull-up whose reply fails asks for the same page on the next pull-up; a next page that comes
     * back empty (the sixth message withdrawn meanwhile) keeps the five listed on show.
     */
    @Test
    public void aFailedOrEmptyNextPageKeepsTheMessagesListed() throws Exception {
        OldScreens.loginAsSeedUser(server);
        Router.Handler real = server.router().handler("getAppMessageList.do");
        List<Integer> asked = new CopyOnWriteArrayList<>();
        server.router().on("getAppMessageList.do", call -> {
            asked.add(call.getInt("rows", 1));
            if (asked.size() == 2) {
                return new Router.Raw("{\"rs\":0,\"msg\":\"系统繁忙\"}");
            }
            StringBuilder page = new StringBuilder();
            for (int i = 1; i <= 5 && asked.size() == 1; i++) {
                page.append(i > 1 ? "," : "").append("{\"activityType\":\"1\",\"activityId\":\"N").append(i)
                        .append("\",\"title\":\"通知").append(i).append("\",\"contentHtml\":\"\",\"fileOne\":\"\"}");
            }
            return new Router.Raw("{\"rs\":1,\"msg\":\"操作成功\",\"count\":" + (asked.size() == 1 ? 6 : 5) + ",\"activitys\":[" + page + "]}");
        });
        try {
            XYMsgList screen = OldScreens.start(XYMsgList.class);
            PullToRefreshListView pull = screen.findViewById(R.id.pull_to_refresh_msg_listview);
            ListView list = pull.getRefreshableView();
            assertTrue(OldScreens.waitFor(() -> rows(list) == 5));
            pullUp(list);
            assertTrue(OldScreens.waitFor(() -> asked.size() == 2));
            pullUp(list);
            assertTrue(OldScreens.waitFor(() -> asked.size() == 3));
            OldScreens.idle(500);
            assertEquals(Arrays.asList(1, 2, 2), asked);
            assertTrue(pull.isShown());
            assertEquals(5, rows(list));
        } finally {
            server.router().on("getAppMessageList.do", real);
        }
    }

    /** A finger pulls the short list up from near its bottom, slowly enough for the pull to take. */
    private static void pullUp(ListView list) throws InterruptedException {
        OldScreens.idle(500);
        Rect shown = new Rect();
        list.getGlobalVisibleRect(shown);
        long t = SystemClock.uptimeMillis();
        View window = list.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.bottom - 10, 0));
        for (int y = shown.bottom - 10; y > shown.exactCenterY(); y -= 20) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, shown.exactCenterX(), y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
    }

    /** O9: adding a bank account in the old wallet stores it on the server and the list shows it; a cash-out to it is listed on either details page. */
    @Test
    public void addingABankAccountListsIt() throws Exception {
        OldScreens.loginAsSeedUser();
        UserAccountActivity screen = OldScreens.start(UserAccountActivity.class);
        ListView list = screen.findViewById(R.id.lv_bankList);
        Touch.tap(screen.findViewById(R.id.imgBtn_top1));
        ((EditText) screen.findViewById(R.id.et_name)).setText("张明");
        ((EditText) screen.findViewById(R.id.et_cardnum)).setText("天津分行");
        ((EditText) screen.findViewById(R.id.et_card)).setText("6222000011112222");
        Touch.tap(screen.findViewById(R.id.rl_bank));
        Touch.tap(screen.findViewById(R.id.rl_bank_chn));
        Touch.tap(screen.findViewById(R.id.tv_sure));
        Touch.tap(screen.findViewById(R.id.tv_sure));
        assertTrue(OldScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));

        GetMoneyActivity withdraw = OldScreens.start(GetMoneyActivity.class); // the account sheet stays closed until asked for
        assertFalse(withdraw.findViewById(R.id.tv_sure).isShown());
        ListView accounts = withdraw.findViewById(R.id.lv_bankList);
        assertTrue(OldScreens.waitFor(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 1));
        Touch.tap(withdraw.findViewById(R.id.rl_bankInfo));
        Touch.tap(withdraw.findViewById(R.id.tv_sure));
        assertTrue(withdraw.findViewById(R.id.ll_selectbank).isShown());
        assertTrue(OldScreens.waitFor(() -> accounts.getChildCount() == 1)); // the card chooser names the card's bank
        String card = ((TextView) accounts.getChildAt(0).findViewById(R.id.tv_bankNo)).getText().toString();
        assertTrue(card, card.startsWith("中国银行") && card.contains("2222"));

        server.store.balances.put(OldScreens.USER_ID, 20.0); // only a test credits a balance; a cash-out is listed in the details
        MyMoneyInfoActivity details = OldScreens.start(MyMoneyInfoActivity.class);
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(details, "20.00") != null));
        UserPurseActivity purse = OldScreens.start(UserPurseActivity.class); // the second details page: 我的钱包 → 余额
        Touch.tap(purse.findViewById(R.id.rl_money));
        UserMoneyInfoActivity balance = OldScreens.start(UserMoneyInfoActivity.class, OldScreens.started(purse, UserMoneyInfoActivity.class));
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(balance, "20.00") != null));
        assertTrue(balance.findViewById(R.id.tv_noDetail).isShown()); // no rows before its first cash-out
        cashOut(balance, "5");
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(balance, "-5.0") != null && OldScreens.find(balance, "15.00") != null));
        assertFalse(balance.findViewById(R.id.tv_noDetail).isShown());
        assertTrue(details.findViewById(R.id.tv_noDetail).isShown()); // no rows when it was read
        cashOut(details, "10");
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(details, "-10.0") != null && OldScreens.find(details, "5.00") != null));
        assertFalse(details.findViewById(R.id.tv_noDetail).isShown());

        server.store.balances.put(OldScreens.USER_ID, 130.0); // work order WO1 (120) paid from the wallet is listed too
        OldScreens.logIn("123456"); // the payment reads the balance the login kept
        Intent intent = new Intent(OldScreens.context(), UserPayActivity.class).putExtra("orderId", "WO1")
                .putExtra("orderNo", "GD202612010001").putExtra("cost", "120.00").putExtra("date", "2026-12-01 09:30:00");
        UserPayActivity pay = OldScreens.start(UserPayActivity.class, intent);
        assertTrue(OldScreens.waitFor(() -> pay.findViewById(R.id.rl_yue).isShown()));
        Touch.tap(pay.findViewById(R.id.rl_yue));
        Touch.tap(pay.findViewById(R.id.btn_sure));
        Touch.tap(pay.findViewById(R.id.btn_pay));
        assertTrue(OldScreens.lastToast(), OldScreens.waitFor(pay::isFinishing));
        MyMoneyInfoActivity after = OldScreens.start(MyMoneyInfoActivity.class);
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(after, "-120.0") != null && OldScreens.find(after, "-10.0") != null));
    }

    /** A cash-out of the money given from a wallet details page (its 提现), the page handed the cash-out's answer. */
    private static void cashOut(Activity details, String money) throws Exception {
        Touch.tap(details.findViewById(R.id.btn_getMoney));
        UserGetMoneyActivity cashOut = OldScreens.start(UserGetMoneyActivity.class, OldScreens.started(details, UserGetMoneyActivity.class));
        ListView cards = cashOut.findViewById(R.id.lv_bankList);
        assertTrue(OldScreens.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1));
        Touch.tap(cashOut.findViewById(R.id.rl_bankInfo));
        assertTrue(OldScreens.waitFor(() -> cards.getChildCount() == 1));
        Touch.tap(cards.getChildAt(0));
        OldScreens.idle(200); // a list runs its item click once the press has shown
        Touch.tap(cashOut.findViewById(R.id.tv_sure));
        ((EditText) cashOut.findViewById(R.id.et_money)).setText(money);
        Touch.tap(cashOut.findViewById(R.id.btn_sure));
        assertTrue(OldScreens.lastToast(), OldScreens.waitFor(cashOut::isFinishing));
        shadowOf(details).receiveResult(cashOut.getIntent(), shadowOf(cashOut).getResultCode(), null);
    }

    /** O5: the old exam list shows the user's mock-exam results. */
    @Test
    public void examListShowsTheUsersResults() throws Exception {
        OldScreens.loginAsSeedUser();
        XYExamList screen = OldScreens.start(XYExamList.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_to_refresh_msg_listview)).getRefreshableView();
        assertTrue(OldScreens.waitFor(() -> rows(list) >= 1)); // and any paper another test handed in

        XYSearchExamList search = OldScreens.start(XYSearchExamList.class); // the list's search, then again with its history
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.pull_to_refresh_msg_listview)).getRefreshableView();
        search("电工", search, found, "低压电工作业");
        Thread.sleep(1000); // the history keeps one record a second
        search("低压", search, found, "低压电工作业");
        // the grid shows a history of two searches or more, the latest first
        GridView history = OldScreens.start(XYSearchExamList.class).findViewById(R.id.myGridview);
        assertEquals(2, history.getAdapter().getCount());
        View latest = history.getAdapter().getView(0, null, history);
        assertEquals("低压", ((TextView) latest.findViewById(R.id.tv_name)).getText().toString());
    }

    /** O5: a single search is kept in the history grid (the second seed user's, whom no other test searches as). */
    @Test
    public void aSingleSearchShowsInTheHistory() throws Exception {
        LoginInfo second = new LoginInfo();
        second.setUserId("10002");
        second.setLoginName("13800000002");
        AppCache.writeIsLoginContentXY(OldScreens.context(), second);
        Thread.sleep(1000); // the history keeps one record a second
        XYSearchExamList search = OldScreens.start(XYSearchExamList.class);
        ((EditText) search.findViewById(R.id.xy_search_editext)).setText("电工");
        Touch.tap(search.findViewById(R.id.honme_fangdajing));
        OldScreens.idle(500);
        GridView history = OldScreens.start(XYSearchExamList.class).findViewById(R.id.myGridview);
        assertEquals(1, history.getAdapter().getCount());
        View only = history.getAdapter().getView(0, null, history);
        assertEquals("电工", ((TextView) only.findViewById(R.id.tv_name)).getText().toString());
    }

    private static void search(String keyword, XYSearchExamList screen, ListView found, String course) throws Exception {
        ((EditText) screen.findViewById(R.id.xy_search_editext)).setText(keyword);
        Touch.tap(screen.findViewById(R.id.honme_fangdajing));
        assertTrue(OldScreens.waitFor(() -> rows(found) == 1
                && course.equals(((Exambean) found.getAdapter().getItem(found.getHeaderViewsCount())).getCourseName())));
    }

    /** O5: the keyboard's search key searches the exams; deleting a letter of the keyword keeps the results. */
    @Test
    public void theKeyboardsSearchKeySearchesTheExams() throws Exception {
        OldScreens.loginAsSeedUser();
        XYSearchExamList search = OldScreens.start(XYSearchExamList.class);
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.pull_to_refresh_msg_listview)).getRefreshableView();
        EditText keyword = search.findViewById(R.id.xy_search_editext);
        keyword.setText("电工");
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH); // the key the field's keyboard shows
        assertTrue(OldScreens.waitFor(() -> rows(found) == 1));
        // the history (kept across this class's tests) is left to the exam list test's own searches
        com.ixsarix.android.college.utils.DBUtilsMsgManager.db.delete(Exambean.class, org.xutils.db.sqlite.WhereBuilder.b("courseName", "=", "电工"));
        keyword.getText().delete(1, 2);
        assertTrue(found.isShown());
        assertFalse(search.findViewById(R.id.myGridview).isShown());
    }

    /** O7: the skills video list shows the chapters of the certificate's videos; a video opens the player. */
    @Test
    public void videoListShowsTheChapters() throws Exception {
        OldScreens.loginAsSeedUser();
        Intent intent = new Intent(OldScreens.context(), ViedoListActivity.class)
                .putExtra("fromType", "exam").putExtra("certType", "1");
        ViedoListActivity screen = OldScreens.start(ViedoListActivity.class, intent);
        ListView list = ((PullDownListView) screen.findViewById(R.id.chapter_list)).mListView;
        assertTrue(OldScreens.waitFor(() -> rows(list) == 1 && OldScreens.find(screen, "认识万用表") != null));
        Touch.tap(OldScreens.find(screen, "认识万用表"));
        Touch.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)); // 继续播放 on a mobile network
        assertEquals("认识万用表", OldScreens.started(screen, AliYunPlayerActivity.class).getStringExtra("videoName"));
    }
    /** O7: a skill's handouts (讲义) open on the first one's page, which the server serves with its name and text. */
    @Test
    public void theHandoutsOpenOnThePageOfTheFirst() throws Exception {
        OldScreens.loginAsSeedUser();
        HantOutActivity screen = OldScreens.start(HantOutActivity.class); // as TrainAndAuthenticationActivity starts it
        assertTrue(OldScreens.waitFor(() -> shadowOf(screen.webView).getLastLoadedUrl() != null));
        HttpURLConnection served = (HttpURLConnection) new URL(shadowOf(screen.webView).getLastLoadedUrl()).openConnection();
        String page = new String(served.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("线电压与相电压") && page.contains("线电压是相电压的根号三倍。"));
    }

    /** O5/O6: safety training's 模拟考试 offers the area's classes; the class picked opens its mock exam, which keeps the option tapped. */
    @Test
    public void safetyTrainingOpensAMockExamThatKeepsTheOptionTapped() throws Exception {
        OldScreens.loginAsSeedUser();
        SafetyTrainingActivity training = OldScreens.start(SafetyTrainingActivity.class);
        Touch.tap(training.findViewById(R.id.tv_regoin));
        assertTrue(OldScreens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && OldScreens.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "杭州市") != null));
        Touch.tap(OldScreens.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "杭州市"));
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(training, "安全生产管理") != null // the area's course, picked (blue)
                && OldScreens.find(training, "安全生产管理").getCurrentTextColor() == android.graphics.Color.parseColor("#1E88E5")));
        Touch.tap(training.findViewById(R.id.ll_mnks));
        TextView[] offered = new TextView[1]; // the classes of the area's course, in a sheet
        assertTrue(OldScreens.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(
                d -> (offered[0] = OldScreens.find(d.getWindow().getDecorView(), "主要负责人(2)")) != null)));
        Touch.tap(offered[0]);
        ExamFragmentMainActivity exam = OldScreens.start(ExamFragmentMainActivity.class, OldScreens.started(training, ExamFragmentMainActivity.class));
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(exam, "A. 主要负责人") != null));
        Touch.tap(OldScreens.find(exam, "A. 主要负责人"));
        assertEquals("A", exam.exampleSubjectSingleList.get(0).getUserAnswer());

        Touch.tap(exam.findViewById(R.id.btn_submit)); // handed in, 我的考试 names the class of the paper
        Touch.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(OldScreens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_viewError) != null));
        XYExamList exams = OldScreens.start(XYExamList.class);
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(exams, "主要负责人") != null));
    }

    /** O5/O10: the old Me tab's 在线考试 lists the exam classes; the one picked opens its mock exam. */
    @Test
    public void theOldMeTabsOnlineExamOpensTheMockExamOfTheClassPicked() throws Exception {
        OldScreens.loginAsSeedUser(server);
        XYMainFragmentActivity screen = OldScreens.start(XYMainFragmentActivity.class, // as LoginActivity starts it
                new Intent(OldScreens.context(), XYMainFragmentActivity.class).putExtra("menuType", "ElecCenterFragment"));
        assertTrue(OldScreens.waitFor(() -> screen.findViewById(R.id.wd_ll_zaixiankaoshi) != null && screen.findViewById(R.id.wd_ll_zaixiankaoshi).isShown()));
        Touch.tap(screen.findViewById(R.id.wd_ll_zaixiankaoshi));
        assertTrue(OldScreens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && OldScreens.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "低压电工作业") != null));
        Touch.tap(OldScreens.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "低压电工作业"));
        ExamFragmentMainActivity exam = OldScreens.start(ExamFragmentMainActivity.class, OldScreens.started(screen, ExamFragmentMainActivity.class));
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(exam, "A. 1000V") != null));
    }

    /** O7: a skill certificate not yet passed offers its mock exam (TrainAndAuthenticationActivity), which opens with its paper. */
    @Test
    public void aSkillCertificateNotYetPassedOpensItsMockExam() throws Exception {
        OldScreens.loginAsSeedUser();
        SkillTrainActivity skills = OldScreens.start(SkillTrainActivity.class, // as the old service list starts it
                new Intent(OldScreens.context(), SkillTrainActivity.class).putExtra("skillType", "1").putExtra("elecName", "电工"));
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(skills, "高压电工证") != null));
        assertEquals("电工", ((TextView) skills.findViewById(R.id.tv_topHeadText)).getText().toString()); // the skill's name, nothing after it
        Touch.tap(OldScreens.find(skills, "高压电工证"));
        TrainAndAuthenticationActivity train = OldScreens.start(TrainAndAuthenticationActivity.class,
                OldScreens.started(skills, TrainAndAuthenticationActivity.class));
        Touch.tap(train.findViewById(R.id.ll_exam));
        ExamFragmentMainActivity exam = OldScreens.start(ExamFragmentMainActivity.class, OldScreens.started(train, ExamFragmentMainActivity.class));
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(exam, "高压设备停电检修时，应先做什么？") != null));
    }

    /** O9: the activity centre shows the server's activity, and a tap opens its page. */
    @Test
    public void theActivityCentreListsItsActivity() throws Exception {
        OldScreens.loginAsSeedUser();
        ActiveCenterActivity screen = OldScreens.start(ActiveCenterActivity.class);
        ListView list = screen.findViewById(R.id.list_advert_detail);
        assertTrue(OldScreens.waitFor(() -> list.getChildCount() == 1
                && ((ImageView) list.getChildAt(0).findViewById(R.id.iv_advert_detail)).getDrawable() != null));
        Touch.tap(list.getChildAt(0));
        Intent page = OldScreens.started(screen, AdvertDetailActivity.class);
        assertTrue(page.getStringExtra("activityHtml").contains("参加答题赢红包"));
    }

    /** O7: on a tablet with Wi-Fi and no mobile radio a video of the skills list plays at once. */
    @Test
    public void aVideoPlaysOnATabletWithWifiOnly() throws Exception {
        OldScreens.loginAsSeedUser();
        ConnectivityManager network = (ConnectivityManager) OldScreens.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(network).setActiveNetworkInfo(wifi);
        Intent intent = new Intent(OldScreens.context(), ViedoListActivity.class)
                .putExtra("fromType", "exam").putExtra("certType", "1");
        ViedoListActivity screen = OldScreens.start(ViedoListActivity.class, intent);
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(screen, "认识万用表") != null));
        Thread.sleep(600); // the player opens once per 500 ms, and an earlier test's may have just opened
        Touch.tap(OldScreens.find(screen, "认识万用表"));
        assertEquals("认识万用表", OldScreens.started(screen, AliYunPlayerActivity.class).getStringExtra("videoName"));
    }

    /** O7: the courses of a skill certificate list their coursewares, and a courseware opens its detail. */
    @Test
    public void theCoursesOfASkillCertificateListTheirCoursewares() throws Exception {
        OldScreens.loginAsSeedUser();
        SkillCertActivity skills = OldScreens.start(SkillCertActivity.class);
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(skills, "电工技能") != null));
        Touch.tap(OldScreens.find(skills, "电工技能"));
        SkillToCertActivity courses = OldScreens.start(SkillToCertActivity.class, OldScreens.started(skills, SkillToCertActivity.class));
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(courses, "低压电工基础") != null));
        Touch.tap(OldScreens.find(courses, "低压电工基础"));
        assertEquals("OW1", OldScreens.started(courses, XYkeJianActivity.class).getStringExtra("courseid"));
    }

    /** O9: a user without accounts sees the empty state; the add form opens on its form after the bank picker was left with back. */
    @Test
    public void anEmptyAccountListSaysSoAndTheAddFormOpensOnItsForm() throws Exception {
        loginWithoutAccounts();
        UserAccountActivity screen = OldScreens.start(UserAccountActivity.class);
        ListView list = screen.findViewById(R.id.lv_bankList);
        assertTrue(OldScreens.waitFor(() -> list.getAdapter() != null));
        assertTrue(OldScreens.find(screen, "暂无数据") != null);

        Touch.tap(screen.findViewById(R.id.imgBtn_top1));
        Touch.tap(screen.findViewById(R.id.rl_bank)); // the bank picker, left with back
        pressBack(screen);
        Touch.tap(screen.findViewById(R.id.imgBtn_top1));
        assertTrue(screen.findViewById(R.id.et_name).isShown());
        assertFalse(screen.findViewById(R.id.rl_bank_chn).isShown());
    }

    /** O9: a cash-out refuses an amount of "." and a card removed on the accounts page meanwhile; back leaves it once the card sheet is closed. */
    @Test
    public void aCashOutRefusesALoneDotAndACardRemovedMeanwhile() throws Exception {
        loginWithoutAccounts();
        UserAccountActivity accounts = OldScreens.start(UserAccountActivity.class);
        ListView list = accounts.findViewById(R.id.lv_bankList);
        for (String card : new String[]{"6222000011113333", "6222000011114444"}) {
            int before = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
            Touch.tap(accounts.findViewById(R.id.imgBtn_top1));
            ((EditText) accounts.findViewById(R.id.et_name)).setText("李强");
            ((EditText) accounts.findViewById(R.id.et_cardnum)).setText("天津分行");
            ((EditText) accounts.findViewById(R.id.et_card)).setText(card);
            Touch.tap(accounts.findViewById(R.id.rl_bank));
            Touch.tap(accounts.findViewById(R.id.rl_bank_chn));
            Touch.tap(accounts.findViewById(R.id.tv_sure));
            Touch.tap(accounts.findViewById(R.id.tv_sure));
            assertTrue(OldScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == before + 1));
            Thread.sleep(600);
        }

        UserGetMoneyActivity cashOut = OldScreens.start(UserGetMoneyActivity.class,
                new Intent(OldScreens.context(), UserGetMoneyActivity.class).putExtra("total", "20"));
        ListView cards = cashOut.findViewById(R.id.lv_bankList);
        assertTrue(OldScreens.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 2));
        ((EditText) cashOut.findViewById(R.id.et_money)).setText(".");
        Touch.tap(cashOut.findViewById(R.id.rl_bankInfo));
        assertTrue(OldScreens.waitFor(() -> cards.getChildCount() == 2));
        Touch.tap(cards.getChildAt(1));
        OldScreens.idle(200); // a list runs its item click once the press has shown
        Touch.tap(cashOut.findViewById(R.id.tv_sure));
        Touch.tap(cashOut.findViewById(R.id.btn_sure));
        assertFalse(cashOut.isFinishing());

        Touch.tap(cashOut.findViewById(R.id.tv_accout_manage));
        UserAccountActivity manage = OldScreens.start(UserAccountActivity.class, OldScreens.started(cashOut, UserAccountActivity.class));
        ListView managed = manage.findViewById(R.id.lv_bankList);
        assertTrue(OldScreens.waitFor(() -> managed.getAdapter() != null && managed.getChildCount() == 2));
        Touch.tap(managed.getChildAt(1).findViewById(R.id.iv_remove));
        assertTrue(OldScreens.waitFor(() -> managed.getAdapter().getCount() == 1));
        pressBack(manage);
        shadowOf(cashOut).receiveResult(manage.getIntent(), shadowOf(manage).getResultCode(), null);
        assertTrue(OldScreens.waitFor(() -> cards.getAdapter().getCount() == 1));
        Touch.tap(((ListView) cashOut.findViewById(R.id.lv_bankList_select)).getChildAt(0)); // the card sheet again
        OldScreens.idle(200);
        Touch.tap(cashOut.findViewById(R.id.tv_sure)); // no card picked since: nothing is taken
        Touch.tap(cashOut.findViewById(R.id.tv_cancel));
        pressBack(cashOut);
        assertTrue(cashOut.isFinishing());
    }

    /** Logs in on the old screens a new user of the server, who has no bank accounts yet. */
    private static void loginWithoutAccounts() {
        String id = server.store.newId();
        com.google.gson.JsonObject user = new com.google.gson.JsonObject();
        user.addProperty("userId", id);
        server.store.users.put(id, user);
        com.ixsarix.android.college.domain.LoginInfo info = new com.ixsarix.android.college.domain.LoginInfo();
        info.setUserId(id);
        info.setLoginName(id);
        info.setLoginPwd("123456");
        com.ixsarix.android.college.utils.AppCache.writeIsLoginContentXY(RuntimeEnvironment.getApplication(), info);
    }

    /** The back key, pressed and let go. */
    private static void pressBack(Activity screen) throws InterruptedException {
        View window = screen.getWindow().getDecorView();
        window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        OldScreens.idle(100);
    }

    /** O9: a withdrawal goes to the account the sheet shows when it is confirmed untouched; an amount that is no number is refused. */
    @Test
    public void aWithdrawalGoesToTheAccountTheSheetShows() throws Exception {
        LoginInfo info = new LoginInfo(); // the second seed user, whose balance the login kept
        info.setUserId("10002");
        info.setLoginName("13800000002");
        info.setLoginPwd("123456");
        info.setBalance(20.0);
        AppCache.writeIsLoginContentXY(RuntimeEnvironment.getApplication(), info);
        server.store.balances.put("10002", 20.0); // only a test credits a balance
        Bank card = new Bank(); // added by the app's own call, as the account screen (O9 above) adds one
        card.setAccountNamt("李强");
        card.setBankNo("6222000033334444");
        card.setBankName("中国银行");
        card.setAccountType("1");
        String[] added = new String[1];
        EdgApi.addAccount(info, card, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String response) {
                added[0] = response;
            }

            @Override
            public void onFailure(int status, Header[] headers, String response, Throwable error) {
                added[0] = "failed";
            }
        });
        assertTrue(OldScreens.waitFor(() -> added[0] != null));

        GetMoneyActivity withdraw = OldScreens.start(GetMoneyActivity.class,
                new Intent(OldScreens.context(), GetMoneyActivity.class).putExtra("total", "20"));
        ListView accounts = withdraw.findViewById(R.id.lv_bankList);
        assertTrue(OldScreens.waitFor(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 1));
        Touch.tap(withdraw.findViewById(R.id.rl_bankInfo));
        Touch.tap(withdraw.findViewById(R.id.tv_sure)); // the first account, shown as chosen
        ((EditText) withdraw.findViewById(R.id.et_money)).setText(".");
        Touch.tap(withdraw.findViewById(R.id.btn_sure));
        assertFalse(withdraw.isFinishing());
        ((EditText) withdraw.findViewById(R.id.et_money)).setText("5");
        Thread.sleep(600);
        Touch.tap(withdraw.findViewById(R.id.btn_sure));
        assertTrue(OldScreens.lastToast(), OldScreens.waitFor(withdraw::isFinishing));
        assertEquals(15.0, server.store.balances.get("10002"), 0.001);
    }

    /** O7: the handouts' chapter list shows each chapter opened on its handouts once they load. */
    @Test
    public void theHandoutChaptersShowOpened() throws Exception {
        OldScreens.loginAsSeedUser();
        HantOutActivity screen = OldScreens.start(HantOutActivity.class);
        assertTrue(OldScreens.waitFor(() -> shadowOf(screen.webView).getLastLoadedUrl() != null));
        assertTrue(screen.expandableListView.getExpandableListAdapter().getGroupCount() > 0);
        assertTrue(screen.expandableListView.isGroupExpanded(0));
    }

    /** O7: 下一节 tapped twice quickly on the first of two handouts stops on the second (the last). */
    @Test
    public void nextTappedTwiceQuicklyStopsOnTheLastHandout() throws Exception {
        OldScreens.loginAsSeedUser();
        Router.Handler real = server.router().handler("getErrorHontOutList.do");
        String page = server.url() + "/stub/old/page/H11.html";
        server.router().on("getErrorHontOutList.do", call -> new Router.Raw("{\"rs\":1,\"msg\":\"操作成功\",\"hontoutList\":[{\"teachingId\":\"H1\","
                + "\"teachingName\":\"常见错题\",\"listHontout\":[{\"teachingId\":\"H11\",\"teachingName\":\"线电压与相电压\",\"teachingHtml\":\"" + page + "\"},"
                + "{\"teachingId\":\"H12\",\"teachingName\":\"接地\",\"teachingHtml\":\"" + page + "?2\"}]}]}"));
        try {
            HantOutActivity screen = OldScreens.start(HantOutActivity.class);
            assertTrue(OldScreens.waitFor(() -> page.equals(shadowOf(screen.webView).getLastLoadedUrl())));
            View next = screen.findViewById(R.id.btNext);
            android.graphics.Rect shown = new android.graphics.Rect();
            assertTrue(next.isEnabled() && next.getGlobalVisibleRect(shown));
            long t = android.os.SystemClock.uptimeMillis(); // two taps of a finger on 下一节, the second before the first's page loads
            for (int i = 0; i < 2; i++) {
                next.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
                next.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
            }
            OldScreens.idle(500);
            assertEquals(page + "?2", shadowOf(screen.webView).getLastLoadedUrl());
            assertFalse(next.isEnabled());
        } finally {
            server.router().on("getErrorHontOutList.do", real);
        }
    }

    /** O5: a red packet earned during a mock exam shows its popup over the exam. */
    @Test
    public void aRedPacketEarnedDuringAMockExamShowsItsPopup() throws Exception {
        OldScreens.loginAsSeedUser();
        Intent intent = new Intent(OldScreens.context(), ExamFragmentMainActivity.class) // as TrainAndAuthenticationActivity starts it
                .putExtra("menuType", "mockExaminationMain").putExtra("inType", "mockExaminationFragment")
                .putExtra("fromType", "skill").putExtra("cardType", "DG02");
        ExamFragmentMainActivity exam = OldScreens.start(ExamFragmentMainActivity.class, intent);
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(exam, "高压设备停电检修时，应先做什么？") != null));
        // as the exam's timing service announces a red packet the server granted
        exam.sendBroadcast(new Intent("com.ixsarix.android.red.packet").putExtra("amount", 2.5));
        OldScreens.idle(100);
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof com.ixsarix.android.college.newykt.business.exam.popupwindow.GetMoneyPopupWindow && popup.isShowing());
    }
}
