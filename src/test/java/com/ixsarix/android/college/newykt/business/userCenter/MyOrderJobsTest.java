package com.ixsarix.android.college.newykt.business.userCenter;

import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.field;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.row;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.newykt.business.course.activity.MyOrderActivity;
import com.ixsarix.android.college.newykt.business.course.fragment.CourseOrderFragment;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
import com.ixsarix.android.college.newykt.business.specialwork.entity.TestUserAdd;
import com.ixsarix.android.college.newykt.business.specialwork.entity.TestUserAddResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import api.ApiProvider;
import server.StubServer;

/** Job F47: my orders (Me → orders): the list, paying an unpaid order from the wallet, cancelling one, the certificate. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    /** A certificate sign-up as SignUpActivity makes it: an unpaid order of the given cost. */
    private static TestUserAddResponse signUp(String cost) {
        TestUserAdd add = new TestUserAdd();
        add.setCourseIdMin("211");
        add.setOrgId("o1");
        add.setTestPayCost(cost);
        return ApiProvider.create().addTestUser(add).blockingFirst().data;
    }

    /** Opens Me → my orders and returns the "all" tab's list once it shows the given number of rows. */
    private static RecyclerView orders(int count) {
        Activity main = Robolectric.buildActivity(XYMainToActivity.class).setup().get();
        main.findViewById(R.id.tab3).performClick();
        waitFor("Me tab", () -> main.findViewById(R.id.ll_fragment_user_center_order) != null);
        main.findViewById(R.id.ll_fragment_user_center_order).performClick();
        Activity a = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Fragment all = ((List<Fragment>) field(a, MyOrderActivity.class, "fragments")).get(0);
        RecyclerView list = all.getView().findViewById(R.id.rv_fragment_my_order2_recyclerView);
        waitFor("orders", () -> list.getAdapter().getItemCount() == count);
        return list;
    }

    private static String status(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_item_my_order2_status)).getText().toString();
    }

    @Test
    public void anUnpaidOrderIsPaidFromTheWalletOnceTheBalanceCoversIt() {
        String me = TestLogin.login(server, RuntimeEnvironment.getApplication(), "13700000061");
        TestUserAddResponse order = signUp("80");
        RecyclerView list = orders(1);
        assertEquals("\u5f85\u652f\u4ed8", status(list, 0));

        row(list, 0).findViewById(R.id.tv_item_my_order2_confirm).performClick();
        PopupWindow pay = payPopup(list);
        waitFor("pay popup", pay::isShowing);
        pay.getContentView().findViewById(R.id.ll_popupwindow_pay_wallet).performClick();
        assertFalse(pay.getContentView().findViewById(R.id.tv_popupwindow_pay_submit).isEnabled()); // balance 0
        pay.dismiss();

        server.store.balances.put(me, 100d); // money in the account: only a test may put it there
        row(list, 0).findViewById(R.id.tv_item_my_order2_confirm).performClick();
        waitFor("pay popup", pay::isShowing);
        pay.getContentView().findViewById(R.id.ll_popupwindow_pay_wallet).performClick();
        assertTrue(pay.getContentView().findViewById(R.id.tv_popupwindow_pay_submit).isEnabled());
        pay.getContentView().findViewById(R.id.tv_popupwindow_pay_submit).performClick();
        waitFor("paid", () -> "\u5f85\u4f7f\u7528".equals(status(list, 0)));
        assertEquals(20d, server.store.balance(me), 0.001);
        assertEquals("1", server.store.orders.get(order.getPayDetailId()).get("state").getAsString());
    }

    @Test
    public void anUnpaidOrderIsCancelledAndAnIssuedCertificateIsShown() {
        TestLogin.login(server, RuntimeEnvironment.getApplication(), "13700000062");
        TestUserAddResponse done = signUp("60");
        server.store.orders.get(done.getPayDetailId()).addProperty("state", "1"); // paid by the test
        server.store.testUsers.get(done.getTestUserId()).addProperty("testState", 3); // certificate issued
        signUp("50");
        RecyclerView list = orders(2);
        assertEquals("\u5f85\u652f\u4ed8", status(list, 0));
        assertEquals("\u5df2\u5b8c\u6210", status(list, 1));

        row(list, 0).findViewById(R.id.tv_item_my_order2_cancel).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u786e\u8ba4");
        waitFor("closed", () -> "\u4ea4\u6613\u5173\u95ed".equals(status(list, 0)));

        row(list, 1).findViewById(R.id.tv_item_my_order2_study_cer).performClick();
        PopupWindow cert = (PopupWindow) field(fragmentOf(list), CourseOrderFragment.class, "certificatePopup");
        waitFor("certificate", cert::isShowing);
        assertTrue(((TextView) cert.getContentView().findViewById(R.id.tv_popupwindow_study_certificate_course))
                .getText().toString().contains("\u4f4e\u538b\u7535\u5de5\u4f5c\u4e1a"));
    }

    private static PopupWindow payPopup(RecyclerView list) {
        return (PopupWindow) field(fragmentOf(list), CourseOrderFragment.class, "paymentPopup");
    }

    private static Fragment fragmentOf(RecyclerView list) {
        return androidx.fragment.app.FragmentManager.findFragment(list);
    }

    private static void clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            v.performClick();
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) v).getChildAt(i), text);
            }
        }
    }

}
