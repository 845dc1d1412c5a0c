package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.domain.ElecInfo;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.OrderInfo;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.netapi.OrderApi;
import com.ixsarix.android.college.utils.AppCache;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import server.Fail;
import server.Router;
import server.Store;
import server.StubServer;

/** O11 (paying a work order from the wallet) and O4 (the old booking at a test site). */
@RunWith(RobolectricTestRunner.class)
public class OldOrdersTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * UserPayActivity, as a work order's payment opens it after the old login: the order and its
     * electrician show; the wallet is refused while the balance is short and Alipay leaves it unpaid.
     */
    @Test
    public void aWorkOrderStaysUnpaid() throws Exception {
        OldScreens.logIn("123456"); // the payment reads the balance the login kept
        Intent intent = new Intent(OldScreens.context(), UserPayActivity.class).putExtra("orderId", "WO1")
                .putExtra("orderNo", "GD202612010001").putExtra("cost", "120.00").putExtra("date", "2026-12-01 09:30:00");
        UserPayActivity screen = OldScreens.start(UserPayActivity.class, intent);
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(screen, "李强") != null));
        assertTrue(screen.findViewById(R.id.rl_no).isShown()); // the wallet is offered only when the balance covers the cost
        assertFalse(screen.findViewById(R.id.rl_yue).isShown());
        Touch.tap(screen.findViewById(R.id.rl_zhifubao));
        Touch.tap(screen.findViewById(R.id.btn_sure));
        OldScreens.idle(500);
        assertFalse(screen.isFinishing());

        // the wallet payment itself is refused by the server while the balance is short
        LoginInfo user = (LoginInfo) AppCache.get("LOGININFO_OBJ", OldScreens.context());
        String[] paid = new String[1];
        EdgApi.orderPay(user, "GD202612010001", "1", "120.00", replyInto(paid));
        assertTrue(OldScreens.waitFor(() -> paid[0] != null));
        assertEquals("钱包余额不足", EdgApi.orderPayRsParse(paid[0]).get("remark"));
        assertEquals("0", Store.str(server.store.orders.get("WO1"), "state"));
        assertEquals(0d, server.store.balance(OldScreens.USER_ID), 0);
    }

    /** XYSubmitAgreementActivity as XYAddAgreementActivity starts it: submitting signs the user up at site O1 with an unpaid order. */
    @Test
    public void oldBookingSignsUpAtTheTestSite() throws Exception {
        OldScreens.loginAsSeedUser(server);
        Intent intent = new Intent(OldScreens.context(), XYSubmitAgreementActivity.class)
                .putExtra("name", "张明").putExtra("idnumber", "110101199001011234").putExtra("type", "低压电工作业")
                .putExtra("examPlace", "北京电工培训中心").putExtra("payCost", "280").putExtra("discountCost", "260")
                .putExtra("courseIdmin", "1011").putExtra("phoneNumber", OldScreens.PHONE).putExtra("siteId", "O1")
                .putExtra("siteTimeId", "ST1").putExtra("siteTime", "2027-01-10 08:30").putExtra("cardType", "1")
                .putExtra("userPay", "1").putExtra("sex", 1).putExtra("studentMin", 3);
        XYSubmitAgreementActivity screen = OldScreens.start(XYSubmitAgreementActivity.class, intent);
        Touch.tap(screen.findViewById(R.id.ll_submit));
        assertTrue(OldScreens.waitFor(() -> server.store.testUsers.values().stream().anyMatch(t -> t.has("payDetailId"))));
        JsonObject signUp = server.store.testUsers.values().iterator().next();
        assertEquals("O1", Store.str(signUp, "siteId"));
        assertEquals("1011", Store.str(signUp, "courseIdMin"));
        JsonObject order = server.store.orders.get(Store.str(signUp, "payDetailId"));
        assertEquals(260d, order.get("amount").getAsDouble(), 0);
        assertEquals("0", Store.str(order, "state"));
        assertTrue(OldScreens.waitFor(() -> !screen.findViewById(R.id.ll_submit).isEnabled()));
    }

    /** XYOrderActivity's 全部 tab with 11 orders: a pull-up whose reply fails keeps the ten listed on show. */
    @Test
    public void aFailedPullUpKeepsTheOrdersListed() throws Exception {
        OldScreens.loginAsSeedUser(server);
        for (int i = 0; i < 11; i++) {
            server.store.newOrder(OldScreens.USER_ID, 30.0, "10", "高压电工实操").addProperty("coursewareId", "OW2");
        }
        String path = "ykt-app/payDetail/pageCoursewareOrder";
        Router.Handler real = server.router().handler(path);
        boolean[] failed = new boolean[1];
        server.router().on(path, call -> {
            if (call.getInt("pageIndex", 1) > 1) {
                failed[0] = true;
                throw new Fail(0, "网络异常"); // the second page's reply fails
            }
            return real.handle(call);
        });
        try {
            XYOrderActivity screen = OldScreens.start(XYOrderActivity.class);
            PullToRefreshListView pull = screen.findViewById(R.id.pull_to_refresh_listview);
            ListView list = pull.getRefreshableView();
            assertTrue(OldScreens.waitFor(() -> rows(list) == 10));
            for (int i = 0; i < 8 && !failed[0]; i++) { // a finger pulls the list up, to its end and past it
                Touch.swipe(list, true);
                OldScreens.idle(2000);
            }
            assertTrue(failed[0]);
            OldScreens.idle(500);
            assertTrue(pull.isShown());
            assertEquals(10, rows(list));
        } finally {
            server.router().on(path, real);
        }
    }

    /** The old order replies with a single uploaded photo (no comma between names) keep that photo; one with none reads, and the details read the handling note. */
    @Test
    @SuppressWarnings("unchecked")
    public void anOrderWithOnePhotoKeepsIt() throws Exception {
        String reply = "{\"Rows\":{\"result\":\"1\",\"remark\":\"\"},\"FILE_URL\":\"http://files/\","
                + "\"table1\":[{\"TASK_NO\":\"T1\",\"UPLOAD_PHOTOS\":\"a.jpg\"}]}";
        List<ElecInfo> elecs = (List<ElecInfo>) OrderApi.queryOrderInfoByCustApiRsParse(reply).get("elecInfoList");
        assertEquals(Collections.singletonList("http://files/a.jpg"), elecs.get(0).getFileList());
        assertEquals("http://files/a.jpg", ((OrderInfo) OrderApi.getDwqxOrderInfoRsParse(reply).get("order")).getPicPath1());
        String none = reply.replace(",\"UPLOAD_PHOTOS\":\"a.jpg\"", ""); // no photo uploaded
        assertNull(((OrderInfo) OrderApi.getDwqxOrderInfoRsParse(none).get("order")).getPicPath1());
        String detail = reply.replace("\"TASK_NO\"", "\"TASK_NOTE\":\"检修\",\"TASK_LINKMAN\":\"王\",\"TASK_ADDRESS\":\"北京\",\"COMPLY_NOTE\":\"已修复\",\"TASK_NO\"");
        OrderInfo order = (OrderInfo) OrderApi.getOrderInfoRsParse(detail).get("order");
        assertEquals("已修复", order.getDealContent());
        assertEquals("http://files/a.jpg", order.getPicPath1());
    }

    /** The service order's details keep the order number asked for, not its project's number. */
    @Test
    public void aServiceOrderKeepsItsOrderNumber() throws Exception {
        String path = "product/struts/api/queryOrderInfoByElecApi.do";
        server.router().on(path, call -> new Router.Raw("{\"\":\"1\",\"projectInfo\":{\"projectNo\":\"P7\",\"projectName\":\"巡检\","
                + "\"taskPlace\":\"北京\",\"workContent\":\"检修\",\"releaseUserName\":\"王\",\"projectLat\":39.9,\"projectLong\":116.4}}"));
        try {
            LoginInfo user = new LoginInfo();
            user.setLoginName(OldScreens.PHONE);
            user.setLoginPwd("123456");
            OrderInfo order = (OrderInfo) OrderApi.getOrderInfoTyfw(user, OldScreens.USER_ID, "P7", "GD7").get("order");
            assertEquals("GD7", order.getOrderNo());
        } finally {
            server.router().on(path, null);
        }
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static TextHttpResponseHandler replyInto(String[] into) {
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                into[0] = body;
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable error) {
                into[0] = "failed " + status;
            }
        };
    }
}
