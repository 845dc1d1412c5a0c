package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.utils.AppCache;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Store;
import server.StubServer;

/** O9 (the wallet shows the balance the server keeps) and O10 (changing the name and the unit on the profile). */
@RunWith(RobolectricTestRunner.class)
public class OldAccountScreensTest {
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
    public void theWalletShowsTheBalanceOfTheUser() throws Exception {
        OldScreens.loginAsSeedUser();
        // Only a test credits a balance.
        server.store.balances.put(OldScreens.USER_ID, 12.5);
        MyPurseActivity screen = OldScreens.start(MyPurseActivity.class);
        TextView money = screen.findViewById(R.id.tv_money);
        assertTrue(OldScreens.waitFor(() -> money.getText().toString().contains("12.50")));
    }

    @Test
    public void aNewNameIsSavedAndHandedBack() throws Exception {
        OldScreens.logIn("123456"); // the old login: its userName is the phone
        Intent start = new Intent(OldScreens.context(), UserInfoNichengActivity.class).putExtra("name", "张明");
        UserInfoNichengActivity screen = OldScreens.start(UserInfoNichengActivity.class, start);
        ((EditText) screen.findViewById(R.id.xy_userinfo_editext)).setText("李工");
        Touch.tap(screen.findViewById(R.id.ll_sure));
        assertTrue(OldScreens.waitFor(screen::isFinishing));
        assertEquals(188, shadowOf(screen).getResultCode());
        assertEquals("李工", shadowOf(screen).getResultIntent().getStringExtra("name"));
        assertEquals("李工", OldScreens.context().getSharedPreferences("elec_preferences", Context.MODE_PRIVATE)
                .getString("P9", ""));
        // the server keeps it as the nickname, and the next login gives it back
        assertEquals("李工", Store.str(server.store.users.get(OldScreens.USER_ID), "nickName"));
        assertEquals("张明", Store.str(server.store.users.get(OldScreens.USER_ID), "name")); // the real name stays
        UserInfoCenterActivity profile = OldScreens.start(UserInfoCenterActivity.class); // and so does a unit typed on 单位
        Touch.tap(profile.findViewById(R.id.rl_company));
        UserInfoCompanyEditActivity unit = OldScreens.start(UserInfoCompanyEditActivity.class, OldScreens.started(profile, UserInfoCompanyEditActivity.class));
        ((EditText) unit.findViewById(R.id.xy_userinfo_editext)).setText("城东供电公司运维班");
        Touch.tap(unit.findViewById(R.id.ll_sure));
        assertTrue(OldScreens.waitFor(unit::isFinishing));
        assertEquals("李工", ((LoginInfo) AppCache.get("LOGININFO_OBJ", OldScreens.logIn("123456"))).getName());
        TextView company = OldScreens.start(UserInfoCenterActivity.class).findViewById(R.id.tv_company);
        assertEquals("城东供电公司运维班", company.getText().toString());
    }

    /** O10: the real-name identification opened from the profile, once done, leaves the profile for the Me tab, started once. */
    @Test
    public void aFinishedIdentificationLeavesTheProfileForTheMeTab() throws Exception {
        OldScreens.loginAsSeedUser(); // no real-name state yet and no head picture uploaded
        UserInfoCenterActivity profile = OldScreens.start(UserInfoCenterActivity.class);
        Touch.tap(profile.findViewById(R.id.rl_ensure));
        Intent identification = OldScreens.started(profile, ElecIdentificationActivity.class);
        shadowOf(profile).receiveResult(identification, android.app.Activity.RESULT_OK, null);
        assertTrue(profile.isFinishing());
        Intent main = shadowOf(profile).getNextStartedActivity();
        assertEquals(XYMainFragmentActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("ElecCenterFragment", main.getStringExtra("menuType"));
        assertTrue(shadowOf(profile).getNextStartedActivity() == null);
    }

    /** O10: 立即认证 on the identification gift opens the identification (205); its RESULT_OK is handed on. */
    @Test
    public void theGiftsIdentificationEntryOpensTheIdentificationAndHandsOnItsResult() throws Exception {
        OldScreens.loginAsSeedUser(); // not identified yet: the entry is enabled
        IdentificationGiftActivity gift = OldScreens.start(IdentificationGiftActivity.class);
        Touch.tap(gift.findViewById(R.id.rl_identification));
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(gift).getNextStartedActivityForResult();
        assertEquals(CustomIdentificationActivity.class.getName(), asked == null ? null : asked.intent.getComponent().getClassName());
        assertEquals(205, asked.requestCode);
        OldScreens.start(CustomIdentificationActivity.class, asked.intent); // opens with what it reads
        shadowOf(gift).receiveResult(asked.intent, android.app.Activity.RESULT_OK, null);
        assertTrue(gift.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(gift).getResultCode());
    }
}
