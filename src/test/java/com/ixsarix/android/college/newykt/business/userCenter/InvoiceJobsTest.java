package com.ixsarix.android.college.newykt.business.userCenter;

import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.field;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.row;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.toast;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.newykt.business.userCenter.activity.AddHeadInvoiceActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.AddInvoiceSuccessActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.ApplyInvoiceActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.InvoiceHistoryActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.InvoiceListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.finance.FinanceApiFactory;
import server.StubServer;

/** Jobs F49-F51: applying for an invoice on paid orders, invoice titles, invoice history (revoking an application). */
@RunWith(RobolectricTestRunner.class)
public class InvoiceJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    private static int rows(Activity a, int id) {
        // XRecyclerView wraps the screen's adapter with its refresh header and loading footer
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(id)).getAdapter();
        return ad == null ? 0 : ad.getItemCount() - 2;
    }

    /** A paid order of the user: the test pays it, nothing in the app or server does. */
    private static JsonObject paidOrder(String userId, double amount) {
        JsonObject o = server.store.newOrder(userId, amount, "11", "\u62a5\u540d\u8d39");
        o.addProperty("state", "1");
        o.addProperty("payTime", "2026-12-01 10:00:00");
        return o;
    }

    @Test
    public void anInvoiceForTheChosenPaidOrdersHasTheirSum() {
        String me = TestLogin.login(server, RuntimeEnvironment.getApplication(), "13700000041");
        JsonObject a = paidOrder(me, 10.5);
        JsonObject b = paidOrder(me, 20);

        Activity list = Robolectric.buildActivity(InvoiceListActivity.class).setup().get();
        waitFor("orders listed", () -> rows(list, R.id.xrv_activity_invoice_list_recyclerView) >= 2);
        list.findViewById(R.id.tv_activity_invoice_list_apply).performClick();
        waitFor("nothing chosen refused", () -> toast().contains("\u91d1\u989d"));
        list.findViewById(R.id.ll_activity_invoice_list_checkAll).performClick();
        assertEquals("30.50", ((TextView) list.findViewById(R.id.tv_activity_invoice_list_allAmount)).getText().toString());
        list.findViewById(R.id.tv_activity_invoice_list_apply).performClick();
        Intent apply = shadowOf(list).getNextStartedActivity();
        assertEquals(ApplyInvoiceActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals(30.5, apply.getDoubleExtra("amount", 0), 0.001);

        Activity form = Robolectric.buildActivity(ApplyInvoiceActivity.class, apply).setup().get();
        form.findViewById(R.id.tv_activity_apply_invoice_save).performClick();
        waitFor("title asked", () -> toast().contains("\u62ac\u5934"));
        ((EditText) form.findViewById(R.id.et_activity_apply_invoice_invoiceTitle)).setText("\u5317\u4eac\u7535\u529b");
        ((EditText) form.findViewById(R.id.et_activity_apply_invoice_taxNo)).setText("91110101MA0000000X");
        form.findViewById(R.id.tv_activity_apply_invoice_save).performClick();
        waitFor("applied", form::isFinishing);
        assertEquals(AddInvoiceSuccessActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.has("invoiceId") && b.has("invoiceId"));

        Activity history = Robolectric.buildActivity(InvoiceHistoryActivity.class).setup().get();
        waitFor("history", () -> rows(history, R.id.xrv_activity_invoice_history_recyclerView) >= 1);
        assertEquals(30.5, FinanceApiFactory.create().getInvoiceListPage(pageOf(me)).blockingFirst().data.list.get(0).getAmount(), 0.001);
    }

    @Test
    public void aNewInvoiceTitleIsSaved() {
        String me = TestLogin.login(server, RuntimeEnvironment.getApplication(), "13700000042");
        Activity add = Robolectric.buildActivity(AddHeadInvoiceActivity.class).setup().get();
        add.findViewById(R.id.tv_activity_add_head_invoice_save).performClick();
        waitFor("title asked", () -> toast().contains("\u62ac\u5934"));
        ((EditText) add.findViewById(R.id.et_activity_add_head_invoice_invoiceTitle)).setText("\u7535\u5de5\u5f20\u4e09");
        add.findViewById(R.id.rb_activity_add_head_invoice_personal).performClick();
        add.findViewById(R.id.tv_activity_add_head_invoice_save).performClick();
        waitFor("saved", add::isFinishing);
        assertEquals("\u7535\u5de5\u5f20\u4e09", FinanceApiFactory.create().getInvoiceInfoListPage(pageOf(me))
                .blockingFirst().data.list.get(0).getInvoiceTitle());
    }

    @Test
    public void anInvoiceStillAppliedForIsRevokedAfterTheConfirmation() {
        String me = TestLogin.login(server, RuntimeEnvironment.getApplication(), "13700000043");
        JsonObject o = paidOrder(me, 15);
        Activity list = Robolectric.buildActivity(InvoiceListActivity.class).setup().get();
        waitFor("orders listed", () -> rows(list, R.id.xrv_activity_invoice_list_recyclerView) == 1);
        list.findViewById(R.id.ll_activity_invoice_list_checkAll).performClick();
        list.findViewById(R.id.tv_activity_invoice_list_apply).performClick();
        Activity form = Robolectric.buildActivity(ApplyInvoiceActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.et_activity_apply_invoice_invoiceTitle)).setText("\u7535\u5de5\u738b\u4e94");
        ((EditText) form.findViewById(R.id.et_activity_apply_invoice_taxNo)).setText("91110101MA0000001X");
        form.findViewById(R.id.tv_activity_apply_invoice_save).performClick();
        waitFor("applied", form::isFinishing);
        list.findViewById(R.id.iv_activity_invoice_list_invoiceHistory).performClick();
        Intent toHistory = shadowOf(list).getNextStartedActivity();
        assertEquals(InvoiceHistoryActivity.class.getName(), toHistory.getComponent().getClassName());

        Activity history = Robolectric.buildActivity(InvoiceHistoryActivity.class, toHistory).setup().get();
        RecyclerView rv = history.findViewById(R.id.xrv_activity_invoice_history_recyclerView);
        waitFor("history", () -> rows(history, R.id.xrv_activity_invoice_history_recyclerView) == 1);
        android.widget.PopupWindow tip = (android.widget.PopupWindow) field(history, InvoiceHistoryActivity.class, "popupWindow");
        View row = row(rv, 1); // after the refresh header
        assertEquals("\u7533\u8bf7\u4e2d", ((TextView) row.findViewById(R.id.tv_item_invoice_history_invoiceStatus)).getText().toString());
        row.findViewById(R.id.tv_item_invoice_history_reback).performClick();
        tip.getContentView().findViewById(R.id.tv_pop_common_tip3_dismiss).performClick(); // not confirmed: kept
        assertTrue(o.has("invoiceId"));
        row.findViewById(R.id.tv_item_invoice_history_reback).performClick();
        tip.getContentView().findViewById(R.id.tv_pop_common_tip3_know).performClick();
        waitFor("revoked", () -> toast().contains("\u64a4\u9500\u6210\u529f") && rows(history, R.id.xrv_activity_invoice_history_recyclerView) == 0);
        assertFalse(o.has("invoiceId")); // the order can be invoiced again
    }

    private static java.util.Map<String, Object> pageOf(String userId) {
        java.util.Map<String, Object> m = new java.util.HashMap<>();
        m.put("userId", userId);
        m.put("userType", "3");
        m.put("pageIndex", 1);
        m.put("pageSize", 10);
        return m;
    }
}
