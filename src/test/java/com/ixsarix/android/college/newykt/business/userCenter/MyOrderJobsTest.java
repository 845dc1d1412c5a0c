/*
 * Exercises the my-orders screen against a StubServer. Each test logs in a fresh phone and creates
 * unpaid orders straight through the API with signUp. It then opens the screen through orders,
 * which returns only after the first tab lists the expected count, and acts on rows, checking row
 * statuses, the pay and certificate popups and the server's stored state. Tab pages and popups are
 * reached by reflection into the activity's fragments list and the fragment's popup fields.
 * Balances, order states and certificate states are written into server.store directly, since the
 * app offers no way to set them.
 */
package com.ixsarix.android.college.newykt.business.userCenter;

import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.field;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.meTab;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.open;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.row;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.tapDialog;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.tapText;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.newykt.business.course.activity.MyOrderActivity;
import com.ixsarix.android.college.newykt.business.course.fragment.CourseOrderFragment;
import com.ixsarix.android.college.newykt.business.specialwork.entity.TestUserAdd;
import com.ixsarix.android.college.newykt.business.specialwork.entity.TestUserAddResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import api.ApiProvider;
import server.StubServer;

/** Job F47: my orders (Me → orders): the list, paying an unpaid order from the wallet, cancelling one, the certificate; the other tabs follow. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    /** A certificate sign-up as SignUpActivity makes it: an unpaid order of the given cost. */
    private static TestUserAddResponse signUp(String cost) {
        // Only the cost varies between calls; the course and org ids stay fixed.
        TestUserAdd add = new TestUserAdd();
        add.setCourseIdMin("211");
        add.setOrgId("o1");
        add.setTestPayCost(cost);
        // blockingFirst waits for the server's reply, so the order exists before any screen loads
        // the list.
        return ApiProvider.create().addTestUser(add).blockingFirst().data;
    }

    /** Me tab -> my orders, once the "all" tab lists the given number of orders. */
    private static MyOrderActivity orders(String phone, int count) {
        Activity main = meTab(server, phone);
        MyOrderActivity a = open(main, main.findViewById(R.id.ll_fragment_user_center_order), MyOrderActivity.class);
        // Callers can read rows of tab 0 at once, because this returns only after the count
        // matches.
        waitFor("orders", () -> list(a, 0).getAdapter().getItemCount() == count);
        return a;
    }

    /** The list of a tab's page. */
    private static RecyclerView list(MyOrderActivity a, int tab) {
        // Unchecked cast of the activity's private fragments list. Its index is the tab position:
        // 0 is the tab orders() waits on, and 1 and 2 are the next two tabs the tests touch.
        Fragment page = ((List<Fragment>) field(a, MyOrderActivity.class, "fragments")).get(tab);
        // A page that has not been shown yet has no view, so null comes back. tab() checks for
        // that before it reads the adapter.
        return page.getView() == null ? null : page.getView().findViewById(R.id.rv_fragment_my_order2_recyclerView);
    }

    /** Touches the tab and returns its page's list once it lists the given number of orders. */
    private static RecyclerView tab(MyOrderActivity a, String title, int tab, int count) {
        tapText(a.getWindow().getDecorView(), title);
        // Polls until the touched tab's page exists and its adapter holds exactly count rows.
        waitFor(title + " listed", () -> list(a, tab) != null && list(a, tab).getAdapter().getItemCount() == count);
        return list(a, tab);
    }

    private static String status(RecyclerView list, int position) {
        // row gives the item view at that adapter position; the status cell is read as plain text.
        return ((TextView) row(list, position).findViewById(R.id.tv_item_my_order2_status)).getText().toString();
    }

    @Test
    public void anUnpaidOrderIsPaidFromTheWalletOnceTheBalanceCoversIt() {
        // The returned id keys this user's balance in server.store, which is used further down.
        String me = TestLogin.login(server, RuntimeEnvironment.getApplication(), "13700000061");
        TestUserAddResponse order = signUp("80");
        MyOrderActivity a = orders("13700000061", 1);
        RecyclerView list = list(a, 0);
        assertEquals("\u5f85\u652f\u4ed8", status(list, 0));

        // The row's confirm button shows the fragment's payment popup, which payPopup reads from
        // the fragment holding this list.
        Touch.tap(row(list, 0).findViewById(R.id.tv_item_my_order2_confirm));
        PopupWindow pay = payPopup(list);
        waitFor("pay popup", pay::isShowing);
        // With the wallet chosen and a zero balance, submit must stay disabled, so no payment can
        // be sent.
        Touch.tap(pay.getContentView().findViewById(R.id.ll_popupwindow_pay_wallet));
        assertFalse(pay.getContentView().findViewById(R.id.tv_popupwindow_pay_submit).isEnabled()); // balance 0
        Touch.tap(pay.getContentView().findViewById(R.id.iv_popupwindow_pay_cancel));
        assertFalse(pay.isShowing());

        server.store.balances.put(me, 100d); // money in the account: only a test may put it there
        // The same popup instance is shown again, so the reference taken in the first round still
        // works.
        Touch.tap(row(list, 0).findViewById(R.id.tv_item_my_order2_confirm));
        waitFor("pay popup", pay::isShowing);
        Touch.tap(pay.getContentView().findViewById(R.id.ll_popupwindow_pay_wallet));
        assertTrue(pay.getContentView().findViewById(R.id.tv_popupwindow_pay_submit).isEnabled());
        Touch.tap(pay.getContentView().findViewById(R.id.tv_popupwindow_pay_submit));
        waitFor("paid", () -> "\u5f85\u4f7f\u7528".equals(status(list, 0)));
        // Worked number: the balance of 100 minus the order's cost of 80 leaves 20; 0.001 is the
        // tolerance for comparing doubles.
        assertEquals(20d, server.store.balance(me), 0.001);
        // The stored order's state becomes "1", the same value the second test writes by hand to
        // mark an order paid.
        assertEquals("1", server.store.orders.get(order.getPayDetailId()).get("state").getAsString());
        // a class booked for it (job 31, as the study tab books it) names the row
        java.util.Map<String, String> booking = new java.util.HashMap<>();
        // The booking ties class OC1 to this sign-up's test user. After that, the row in the third
        // tab must show a class name.
        booking.put("offlineClassId", "OC1");
        booking.put("offlineUserId", "OU" + order.getTestUserId());
        ApiProvider.create().addOfflineClassUser(booking).blockingFirst();
        // the other tabs of the same screen show it where it now belongs
        tab(a, "\u5f85\u4ed8\u6b3e", 1, 0);
        RecyclerView toUse = tab(a, "\u5f85\u4f7f\u7528", 2, 1);
        assertEquals("\u5f85\u4f7f\u7528", status(toUse, 0));
        assertEquals("\u4f4e\u538b\u7535\u5de5\u7b2c3\u671f\uff08\u5468\u672b\u73ed\uff09",
                ((TextView) row(toUse, 0).findViewById(R.id.tv_item_my_order2_className)).getText().toString());
    }

    @Test
    public void anUnpaidOrderIsCancelledAndAnIssuedCertificateIsShown() {
        TestLogin.login(server, RuntimeEnvironment.getApplication(), "13700000062");
        TestUserAddResponse done = signUp("60");
        server.store.orders.get(done.getPayDetailId()).addProperty("state", "1"); // paid by the test
        server.store.testUsers.get(done.getTestUserId()).addProperty("testState", 3); // certificate issued
        // This newer, unpaid order is listed first: row 0 expects the unpaid status and row 1 the
        // completed one.
        signUp("50");
        MyOrderActivity a = orders("13700000062", 2);
        RecyclerView list = list(a, 0);
        assertEquals("\u5f85\u652f\u4ed8", status(list, 0));
        assertEquals("\u5df2\u5b8c\u6210", status(list, 1));
        assertEquals(1, list(a, 1).getAdapter().getItemCount()); // the unpaid tab, made beside the first

        Touch.tap(row(list, 0).findViewById(R.id.tv_item_my_order2_cancel));
        // Confirms the cancel dialog by its button text.
        tapDialog("\u786e\u8ba4");
        // The cancelled row stays in the first tab with a closed status instead of being removed;
        // the second tab then lists none.
        waitFor("closed", () -> "\u4ea4\u6613\u5173\u95ed".equals(status(list, 0)));
        tab(a, "\u5f85\u4ed8\u6b3e", 1, 0);

        // Back on the first tab, both orders are still listed; row 1 is the one with the issued
        // certificate.
        RecyclerView all = tab(a, "\u5168\u90e8", 0, 2);
        Touch.tap(row(all, 1).findViewById(R.id.tv_item_my_order2_study_cer));
        // The certificate popup is read from the same fragment as the list; the check below only
        // needs the course name to appear in its text.
        PopupWindow cert = (PopupWindow) field(fragmentOf(all), CourseOrderFragment.class, "certificatePopup");
        waitFor("certificate", cert::isShowing);
        assertTrue(((TextView) cert.getContentView().findViewById(R.id.tv_popupwindow_study_certificate_course))
                .getText().toString().contains("\u4f4e\u538b\u7535\u5de5\u4f5c\u4e1a"));
    }

    /** Swipes up over the list, as a finger pulls more orders up from its end, until it lists the given number. */
    static void pullUp(RecyclerView list, int count) {
        // Up to 8 swipes. After each, up to 50 rounds of 20 ms looper time plus 20 ms real sleep
        // run, about 1 s of real time per swipe. Both loops stop once the count matches, and the
        // final assert fails the test if it never does.
        for (int i = 0; i < 8 && list.getAdapter().getItemCount() != count; i++) {
            Touch.swipe(list, true);
            for (int wait = 0; wait < 50 && list.getAdapter().getItemCount() != count; wait++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                try {
                    Thread.sleep(20); // the reply comes on an io thread, in real time
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so a caller can still see it; the wait loop
                    // simply goes on.
                    Thread.currentThread().interrupt();
                }
            }
        }
        assertEquals(count, list.getAdapter().getItemCount());
    }

    @Test
    public void moreOrdersLoadAgainWhenTheTabIsLeftAfterTheLastPageAndThenShownAgain() {
        TestLogin.login(server, RuntimeEnvironment.getApplication(), "13700000063");
        // Eleven unpaid orders fill one page of 10 and a second page of 1.
        for (int i = 0; i < 11; i++) {
            signUp("10");
        }
        MyOrderActivity a = orders("13700000063", 10); // the first page
        pullUp(list(a, 0), 11); // the second and last page
        // All eleven are unpaid, so the second tab also shows only its first page of 10.
        tab(a, "\u5f85\u4ed8\u6b3e", 1, 10);
        RecyclerView all = tab(a, "\u5168\u90e8", 0, 10); // back: from the first page again
        // Pulling up again must reach the second page, showing that returning to the tab reset its
        // paging.
        pullUp(all, 11);
    }

    private static PopupWindow payPopup(RecyclerView list) {
        // The popup is a private field of the fragment, read by reflection.
        return (PopupWindow) field(fragmentOf(list), CourseOrderFragment.class, "paymentPopup");
    }

    private static Fragment fragmentOf(RecyclerView list) {
        // findFragment walks up from the list's view to the fragment that owns it, and throws
        // IllegalStateException if there is none.
        return androidx.fragment.app.FragmentManager.findFragment(list);
    }
}
