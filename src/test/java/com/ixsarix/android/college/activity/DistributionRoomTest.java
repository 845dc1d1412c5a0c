/*
 * Each test logs in the seed user and starts a screen with the extras its caller would pass. It
 * drives the screen with Touch and checks the started intents, the shown texts and the latest
 * toast. The stub server is shared by the whole class. One test stops the server to cut the
 * network, then restarts it on the same port so later tests and stopServer still find it. Replies
 * arrive on other threads, so OldScreens.waitFor polls for texts instead of checking once.
 */
package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.camera.CaptureActivity;
import com.ixsarix.android.college.dao.impl.EquimentInfoDaoImpl;
import com.ixsarix.android.college.domain.EquModelItem;
import com.ixsarix.android.college.domain.EquipmentInfo;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.EquipmentManageApi;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.widget.PullDownListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** O12: the distribution room's devices and the station screens (owner, device history, patrol task). */
@RunWith(RobolectricTestRunner.class)
public class DistributionRoomTest {
    /**
     * This is static because the class-level hooks own it; the failing-refresh test replaces it
     * with a restarted server.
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
    public void aScannedRoomCodeOpensTheDevicesOfThatRoom() throws Exception {
        // Each test logs in again because Robolectric gives every test a new application.
        OldScreens.loginAsSeedUser();
        Intent start = new Intent(OldScreens.context(), DistributionRoomActivity.class)
                .putExtra("cpIds", "C1").putExtra("intType", "2").putExtra("siteType", "1");
        DistributionRoomActivity screen = OldScreens.start(DistributionRoomActivity.class, start);

        // The patrol tile opens the scanner for a result, which is answered by hand below rather
        // than by scanning.
        Touch.tap(screen.findViewById(R.id.ll_xunJian));
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The start was recorded in both queues; taking it from this one too means
        // OldScreens.started next sees the device screen.
        shadow.getNextStartedActivity(); // the scan screen itself

        // The screen reads the room from the QTSUBID part, so QTSUBID=B1 gives subId "B1".
        Intent code = new Intent().putExtra("distributionroomCode", "QTCP=C1&QTSITEID=S1&QTSUBID=B1")
                .putExtra("cpIds", "C1");
        // receiveResult calls the screen's onActivityResult with the scanner's room result code,
        // as if the scan had just finished.
        shadow.receiveResult(scan.intent, CaptureActivity.RESULT_DISTRIBUTION_ROOM, code);
        Intent devices = OldScreens.started(screen, EquipmentManagerActivity.class);
        assertEquals("1号配电室", devices.getStringExtra("subName"));
        assertEquals("B1", devices.getStringExtra("subId"));

        EquipmentManagerActivity room = OldScreens.start(EquipmentManagerActivity.class, devices);
        // The rows load asynchronously, and each row shows a device name and code separated by two
        // spaces.
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(room, "1号主变  B1-T11-01") != null
                && OldScreens.find(room, "进线柜  B1-T21-01") != null));
    }

    @Test
    public void theStationScreensShowTheirOwnerHistoryAndPatrolTask() throws Exception {
        OldScreens.loginAsSeedUser();
        OwnerInfoActivity owner = OldScreens.start(OwnerInfoActivity.class,
                new Intent(OldScreens.context(), OwnerInfoActivity.class).putExtra("cpId", "C1"));
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(owner, "城东小区站") != null && OldScreens.find(owner, "2号配电室") != null));

        LishijilvActivity history = OldScreens.start(LishijilvActivity.class, new Intent(OldScreens.context(), LishijilvActivity.class)
                .putExtra("equipmentId", "E1").putExtra("enterpriseId", "C1").putExtra("sheName", "1号主变"));
        ListView records = history.findViewById(R.id.lv_safeHidden);
        // The adapter is set only after the history loads, so the check waits for it and then
        // counts the two records.
        assertTrue(OldScreens.waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == 2));

        RouteDailyActivity task = OldScreens.start(RouteDailyActivity.class, new Intent(OldScreens.context(), RouteDailyActivity.class)
                .putExtra("taskId", "T1").putExtra("inType", 1).putExtra("isFinish", "0").putExtra("day", "2026-12-01")
                .putExtra("modelType", "1"));
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(task, "进线柜") != null));
        Touch.tap(OldScreens.find(task, "进线柜"));
        // Touch.tap idles the main looper, so the items of the expanded cabinet are already shown
        // without a wait.
        assertNotNull(OldScreens.find(task, "柜门锁闭:"));
        // The toast record is reset so the check below can only see a toast raised by the upload.
        ShadowToast.reset();
        Touch.tap(task.findViewById(R.id.btn_upload));
        assertTrue(OldScreens.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aDateItemOfAPatrolTaskOpensThePickerAndTakesTheDatePicked() throws Exception {
        OldScreens.loginAsSeedUser();
        // The device and item are written to the local store before the task opens, so the screen
        // lists them without a fetch.
        EquipmentInfo device = new EquipmentInfo(); // saved on the phone, as a task opened before
        device.setEquipmentId(109L);
        device.setParentId(0L);
        device.setTaskId("T1");
        device.setEqSort("000"); // listed first
        device.setEquipmentName("电容柜");
        EquModelItem item = new EquModelItem();
        item.setItemId("1009");
        item.setEquId(109L);
        item.setTaskId("T1");
        item.setItemName("检修日期");
        item.setDataType("31");
        item.setItemValue("");
        new EquimentInfoDaoImpl(OldScreens.context()).insertEquimentInfo(device);
        new EquimentInfoDaoImpl(OldScreens.context()).insertEquItm(item);
        RouteDailyActivity task = OldScreens.start(RouteDailyActivity.class, new Intent(OldScreens.context(), RouteDailyActivity.class)
                .putExtra("taskId", "T1").putExtra("inType", 1).putExtra("isFinish", "0").putExtra("day", "2026-12-01")
                .putExtra("modelType", "1"));
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(task, "检修日期:") != null));
        // The date field sits in the row two levels above its label, so it is found there and not
        // by id alone.
        EditText date = ((View) OldScreens.find(task, "检修日期:").getParent().getParent()).findViewById(R.id.task_demo_et);
        Touch.tap(date);
        ShadowActivity.IntentForResult picker = shadowOf(task).getNextStartedActivityForResult();
        assertNotNull(picker);
        assertEquals(TaskTimeActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals("date", picker.intent.getStringExtra("inType"));
        // selIndex and parentPosition are handed back from the request so the screen can find the
        // item to fill; -1 shows a missing extra.
        Intent picked = new Intent().putExtra("timeValue", "2026-12-05") // handed back as TaskTimeActivity does
                .putExtra("selIndex", picker.intent.getIntExtra("selIndex", -1))
                .putExtra("parentPosition", picker.intent.getIntExtra("parentPosition", -1));
        shadowOf(task).receiveResult(picker.intent, TaskTimeActivity.RESULT_TIME, picked);
        // onActivityResult updates the field synchronously, so the text is checked at once without
        // waiting.
        assertEquals("2026-12-05", date.getText().toString());
    }

    @Test
    public void aRefreshThatFailsOffersNoFurtherPageOfDevices() throws Exception {
        OldScreens.loginAsSeedUser();
        LoginInfo user = (LoginInfo) AppCache.get("LOGININFO_OBJ", OldScreens.context());
        // Eleven devices exceed the page size of 10, so a second page exists, and a load-more row
        // would normally be offered.
        for (int i = 1; i <= 11; i++) { // more than a page (10) of devices in room B9
            EquipmentManageApi.addEquipment("", user, null, "T11", "C1", "S1", "B9", "电容柜" + i);
        }
        EquipmentManagerActivity room = OldScreens.start(EquipmentManagerActivity.class,
                new Intent(OldScreens.context(), EquipmentManagerActivity.class)
                        .putExtra("cpId", "C1").putExtra("siteId", "S1").putExtra("subId", "B9"));
        // PullDownListView wraps a plain ListView, whose count includes the loaded devices.
        ListView list = ((PullDownListView) room.findViewById(R.id.equ_list)).mListView;
        assertTrue(OldScreens.waitFor(() -> list.getCount() > 10));

        // The address is kept so the server can come back on the same port, because the app's
        // requests were set up against that address.
        String address = server.url();
        server.stop(); // the network is gone when the user pulls the list down
        try {
            // A swipe with up false drags from the top down, which is the pull that starts a
            // refresh.
            Touch.swipe(list, false);
            assertNotNull(OldScreens.find(room, "正在刷新..."));
            assertTrue(OldScreens.waitFor(() -> OldScreens.find(room, "正在刷新...") == null));
            // the failed refresh left no devices: a load-more row still offered then crashed the screen
            assertNull(OldScreens.find(room, "加载更多"));
        } finally {
            // The port is the text after the last colon, so an address ending in ":8123" restarts
            // the server on 8123. This runs in finally so later tests still have a server.
            server = StubServer.start(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
        }
    }

    /** A device field whose text the user deletes is empty when saved: the add is refused, not made with the deleted text. */
    @Test
    public void aFieldEmptiedBeforeTheSaveIsNotSavedWithItsOldText() throws Exception {
        OldScreens.loginAsSeedUser();
        EquipmentSelectedActivity screen = OldScreens.start(EquipmentSelectedActivity.class,
                new Intent(OldScreens.context(), EquipmentSelectedActivity.class).putExtra("equType", "T11")
                        .putExtra("cpId", "C1").putExtra("siteId", "S1").putExtra("subId", "B8"));
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(screen, "容量") != null));
        EditText name = ((View) OldScreens.find(screen, "设备名称").getParent()).findViewById(R.id.et_value);
        EditText capacity = ((View) OldScreens.find(screen, "容量").getParent()).findViewById(R.id.et_value);
        // Tapping between fields moves focus, so each field's focus-change handling runs as it
        // would for a user typing.
        Touch.tap(name);
        name.setText("电容柜");
        Touch.tap(capacity); // the name is left with its text
        capacity.setText("100");
        Touch.tap(name);
        // The name is emptied after focus left it once with text, which is the case where the
        // earlier text could be kept.
        name.setText(""); // and then emptied again
        ShadowToast.reset();
        Touch.tap(screen.findViewById(R.id.btn_save));
        // The refused save is expected to name the empty field in its toast, here the device name
        // label.
        assertEquals("设备名称", ShadowToast.getTextOfLatestToast());
    }
}
