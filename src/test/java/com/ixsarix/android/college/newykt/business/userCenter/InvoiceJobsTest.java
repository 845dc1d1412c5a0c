/*
 * Drives the invoice screens reached from the Me tab under Robolectric, against one stub server
 * started once for the class, and checks the results both on screen and through the server's store
 * and the finance API client. Each test logs a user in, seeds paid orders straight into the store
 * with paidOrder, opens the invoice list with invoiceList, and waits for the expected count of
 * rows before it taps anything. rows and rowWith both assume an XRecyclerView, whose adapter adds
 * a refresh header and a loading footer, so data rows sit at positions 1 through item count minus
 * 2. pageOf builds the paging query used to read the server's lists back.
 */
package com.ixsarix.android.college.newykt.business.userCenter;

import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.field;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.meTab;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.open;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.row;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.text;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.toast;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.type;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.newykt.business.userCenter.activity.AddHeadInvoiceActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.AddInvoiceSuccessActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.ApplyInvoiceActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.HeadManagerActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.InvoiceHistoryActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.InvoiceListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.finance.FinanceApiFactory;
import server.StubServer;

/** Jobs F49-F51 from the Me tab's 发票: applying for an invoice on paid orders, invoice titles, invoice history (revoking an application). */
@RunWith(RobolectricTestRunner.class)
public class InvoiceJobsTest {
    /**
     * Set once in start and shared by every test method; tests reach its store directly to seed
     * orders and to inspect what the app wrote.
     */
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    private static int rows(Activity a, int id) {
        // XRecyclerView wraps the screen's adapter with its refresh header and loading footer
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(id)).getAdapter();
        // Counts data rows only: an adapter reporting 4 items holds 2 orders. It gives 0 while the
        // list has no adapter yet, so waitFor conditions can call it before the screen has loaded
        // anything.
        return ad == null ? 0 : ad.getItemCount() - 2;
    }

    /** A paid order of the user: the test pays it, nothing in the app or server does. */
    private static JsonObject paidOrder(String userId, double amount) {
        // Later asserts read invoiceId from the returned object, so the tests depend on it being
        // the same record the server updates when an invoice is applied for.
        JsonObject o = server.store.newOrder(userId, amount, "11", "\u62a5\u540d\u8d39");
        o.addProperty("state", "1");
        o.addProperty("payTime", "2026-12-01 10:00:00");
        return o;
    }

    /** Me tab -> 发票, once it lists the given number of the user's paid orders. */
    private static Activity invoiceList(String phone, int orders) {
        Activity main = meTab(server, phone);
        Activity list = open(main, main.findViewById(R.id.ll_fragment_user_center_invoice), InvoiceListActivity.class);
        // Waiting for the exact count keeps later taps from landing on a half-loaded list; a test
        // that expects no paid orders passes 0.
        waitFor("orders listed", () -> rows(list, R.id.xrv_activity_invoice_list_recyclerView) == orders);
        return list;
    }

    /** The row of a list (after its refresh header) that shows the text. */
    private static View rowWith(RecyclerView list, int textId, String shown) {
        // Starts at 1 to skip the refresh header and stops before the footer. With 5 adapter items
        // it checks positions 1 to 3. contentEquals compares the CharSequence from getText without
        // converting it first.
        for (int i = 1; i <= list.getAdapter().getItemCount() - 2; i++) {
            if (shown.contentEquals(((TextView) row(list, i).findViewById(textId)).getText())) {
                return row(list, i);
            }
        }
        // Failing here, rather than returning null, stops the test at the missing row instead of
        // at a later NullPointerException.
        throw new AssertionError("no row shows " + shown);
    }

    @Test
    public void anInvoiceForTheChosenPaidOrdersHasTheirSumAndTheChosenUnitTitle() {
        String me = TestLogin.login(server, RuntimeEnvironment.getApplication(), "13800000001");
        JsonObject a = paidOrder(me, 10.5);
        JsonObject b = paidOrder(me, 20);
        Activity list = invoiceList("13800000001", 2);
        Touch.tap(list.findViewById(R.id.tv_activity_invoice_list_apply));
        // With no order ticked, the apply tap is refused with a toast and the form does not open.
        waitFor("nothing chosen refused", () -> toast().contains("\u91d1\u989d"));
        Touch.tap(list.findViewById(R.id.ll_activity_invoice_list_checkAll));
        // Check all ticks both seeded orders, and the total shows with two decimals: 10.5 + 20 is
        // shown as 30.50.
        assertEquals("30.50", text(list, R.id.tv_activity_invoice_list_allAmount));
        Activity form = open(list, list.findViewById(R.id.tv_activity_invoice_list_apply), ApplyInvoiceActivity.class);
        // The form gets the sum as a double extra named amount; the 0.001 delta absorbs
        // floating-point error.
        assertEquals(30.5, form.getIntent().getDoubleExtra("amount", 0), 0.001);
        // the form starts on the code's invoice type, the special one, whose recipient fields show
        assertEquals("\u589e\u503c\u7a0e\u4e13\u7528\u53d1\u7968", text(form, R.id.tv_activity_apply_invoice_invoiceType));
        assertTrue(form.findViewById(R.id.ll_activity_apply_invoice_consignee).isShown());

        Touch.tap(form.findViewById(R.id.tv_activity_apply_invoice_save));
        // Saving with no title given is refused with a toast, and the form stays open.
        waitFor("title asked", () -> toast().contains("\u62ac\u5934"));
        // the saved titles: the unit's (openerType 1) fills the unit's fields
        Touch.tap(form.findViewById(R.id.iv_activity_apply_invoice_invoiceTitle_point));
        // The titles popup is read from the activity's private field because a PopupWindow's
        // content is not part of the activity's view tree.
        PopupWindow titles = (PopupWindow) field(form, ApplyInvoiceActivity.class, "invoiceInfoPopup");
        RecyclerView titleList = titles.getContentView().findViewById(R.id.xrv_pop_invoice_title_RecycleView);
        // At least 4 adapter items means at least two saved titles besides the header and the
        // footer.
        waitFor("saved titles", () -> titleList.getAdapter().getItemCount() >= 4);
        Touch.tap(rowWith(titleList, R.id.tv_item_invoice_title_pop_invoiceTitle, "\u5317\u4eac\u7535\u529b\u5b89\u88c5\u6709\u9650\u516c\u53f8")
                .findViewById(R.id.ll_invoice_title_pop_item));
        // Picking a unit title switches the form to the organisation radio and copies that title's
        // tax number into the form.
        assertTrue(((CompoundButton) form.findViewById(R.id.rb_activity_apply_invoice_org)).isChecked());
        assertEquals("91110101MA0000000X", text(form, R.id.et_activity_apply_invoice_taxNo));
        Touch.tap(form.findViewById(R.id.tv_activity_apply_invoice_save));
        // The form finishing is the sign that the server accepted the application.
        waitFor("applied", form::isFinishing);
        AccountUi.started(form, AddInvoiceSuccessActivity.class);
        // Both orders now carry an invoiceId, so each chosen order is tied to the new invoice.
        assertTrue(a.has("invoiceId") && b.has("invoiceId"));
        // Reads the user's invoices straight from the API using pageOf; the first entry must carry
        // the 30.5 sum.
        assertEquals(30.5, FinanceApiFactory.create().getInvoiceListPage(pageOf(me)).blockingFirst().data.list.get(0).getAmount(), 0.001);
    }

    @Test
    public void theSavedTitlesShowTheirKindAndANewOneIsAdded() {
        String me = TestLogin.login(server, RuntimeEnvironment.getApplication(), "13800000001");
        Activity list = invoiceList("13800000001", 0);
        Activity heads = open(list, list.findViewById(R.id.iv_activity_invoice_list_headManager), HeadManagerActivity.class);
        RecyclerView rv = heads.findViewById(R.id.xrv_activity_head_manager_recyclerView);
        waitFor("saved titles", () -> rows(heads, R.id.xrv_activity_head_manager_recyclerView) >= 2);
        // Taken after loading has finished, so the final check can expect exactly one more title.
        int saved = rows(heads, R.id.xrv_activity_head_manager_recyclerView);
        View personal = rowWith(rv, R.id.tv_item_head_manager_invoiceTitle, "\u5f20\u660e");
        Activity edit = open(heads, personal.findViewById(R.id.tv_item_head_manager_edit), AddHeadInvoiceActivity.class);
        waitFor("title loaded", () -> text(edit, R.id.et_activity_add_head_invoice_invoiceTitle).equals("\u5f20\u660e"));
        // An existing personal title opens with the personal radio checked and the organisation
        // fields hidden.
        assertTrue(((CompoundButton) edit.findViewById(R.id.rb_activity_add_head_invoice_personal)).isChecked());
        assertFalse(edit.findViewById(R.id.ll_activity_add_head_invoice_org).isShown());

        // The add screen is opened from the title manager again, not from the edit screen.
        Activity add = open(heads, heads.findViewById(R.id.tv_activity_head_manager_add), AddHeadInvoiceActivity.class);
        Touch.tap(add.findViewById(R.id.tv_activity_add_head_invoice_save));
        waitFor("title asked", () -> toast().contains("\u62ac\u5934"));
        type(add, R.id.et_activity_add_head_invoice_invoiceTitle, "\u7535\u5de5\u5f20\u4e09");
        Touch.tap(add.findViewById(R.id.rb_activity_add_head_invoice_personal));
        Touch.tap(add.findViewById(R.id.tv_activity_add_head_invoice_save));
        waitFor("saved", add::isFinishing);
        // Counts the titles through the API; because pageOf asks for one page of 10, this holds
        // only while the user has at most 10 titles.
        assertEquals(saved + 1, FinanceApiFactory.create().getInvoiceInfoListPage(pageOf(me)).blockingFirst().data.list.size());
    }

    @Test
    public void anInvoiceStillAppliedForIsRevokedAfterTheConfirmation() {
        // A different user than the other tests, so this history contains only the invoice applied
        // for below.
        String me = TestLogin.login(server, RuntimeEnvironment.getApplication(), "13700000043");
        JsonObject o = paidOrder(me, 15);
        Activity list = invoiceList("13700000043", 1);
        Touch.tap(list.findViewById(R.id.ll_activity_invoice_list_checkAll));
        Activity form = open(list, list.findViewById(R.id.tv_activity_invoice_list_apply), ApplyInvoiceActivity.class);
        type(form, R.id.et_activity_apply_invoice_invoiceTitle, "\u7535\u5de5\u738b\u4e94");
        type(form, R.id.et_activity_apply_invoice_taxNo, "91110101MA0000001X");
        Touch.tap(form.findViewById(R.id.tv_activity_apply_invoice_save));
        waitFor("applied", form::isFinishing);

        // The history entry hangs off the invoice list, which stays open after the form finishes.
        Activity history = open(list, list.findViewById(R.id.iv_activity_invoice_list_invoiceHistory), InvoiceHistoryActivity.class);
        RecyclerView rv = history.findViewById(R.id.xrv_activity_invoice_history_recyclerView);
        waitFor("history", () -> rows(history, R.id.xrv_activity_invoice_history_recyclerView) == 1);
        // The confirmation popup is fetched before any tap so the test can press its buttons
        // directly.
        PopupWindow tip = (PopupWindow) field(history, InvoiceHistoryActivity.class, "popupWindow");
        View row = row(rv, 1); // after the refresh header
        assertEquals("\u7533\u8bf7\u4e2d", ((TextView) row.findViewById(R.id.tv_item_invoice_history_invoiceStatus)).getText().toString());
        Touch.tap(row.findViewById(R.id.tv_item_invoice_history_reback));
        // Dismissing the tip must leave the application in place, which the next assert checks
        // through the order's invoiceId.
        Touch.tap(tip.getContentView().findViewById(R.id.tv_pop_common_tip3_dismiss)); // not confirmed: kept
        assertTrue(o.has("invoiceId"));
        Touch.tap(row.findViewById(R.id.tv_item_invoice_history_reback));
        Touch.tap(tip.getContentView().findViewById(R.id.tv_pop_common_tip3_know));
        // Both the success toast and an empty list are awaited, because the row disappears only
        // after the revoke has gone through.
        waitFor("revoked", () -> toast().contains("\u64a4\u9500\u6210\u529f") && rows(history, R.id.xrv_activity_invoice_history_recyclerView) == 0);
        assertFalse(o.has("invoiceId")); // the order can be invoiced again
    }

    /**
     * Asks for the first page of 10 entries for the user with userType 3. The invoice and title
     * reads in the tests share it.
     */
    private static java.util.Map<String, Object> pageOf(String userId) {
        java.util.Map<String, Object> m = new java.util.HashMap<>();
        m.put("userId", userId);
        m.put("userType", "3");
        m.put("pageIndex", 1);
        m.put("pageSize", 10);
        return m;
    }
}
