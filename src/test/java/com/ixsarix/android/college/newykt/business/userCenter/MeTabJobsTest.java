/*
 * Walks the Me tab of the main screen under Robolectric: behaviour when logged out, the profile
 * header and résumé prompt, settings (agreements, nickname, camera avatar, Wi-Fi switch, logout),
 * coupons and their paging, skill certification and the contact screens. One stub server, started
 * once for the class, backs every test; tests change its store directly, then check the result on
 * screen, in the store or in the app's shared preferences. Private popups and fragment lists are
 * reached through the field helper, and list counts subtract the XRecyclerView's header and
 * footer. The camera tests write a photo to the file named by the capture intent and then deliver
 * the activity result.
 */
package com.ixsarix.android.college.newykt.business.userCenter;

import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.back;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.field;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.meTab;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.open;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.started;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.tapDialog;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.tapText;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.text;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.toast;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.type;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.activity.ComplaintActivity;
import com.ixsarix.android.college.activity.ContactUsActivity;
import com.ixsarix.android.college.activity.XYRedPackageList;
import com.ixsarix.android.college.newykt.business.common.activity.AuthenActivity;
import com.ixsarix.android.college.newykt.business.common.activity.ImagePhotoViewAcitivity;
import com.ixsarix.android.college.newykt.business.home.activity.BannerWebActivity;
import com.ixsarix.android.college.newykt.business.home.activity.MessageListActivity;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
import com.ixsarix.android.college.newykt.business.login.activity.AgreementActivity;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.specialwork.activity.SignUpActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.AuthenticationActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.CCGiftVoucherActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.CouponListActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.NickNameActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.RecruitActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.SettingActivity;
import com.ixsarix.android.college.newykt.business.userCenter.fragment.UserCenterFragment;
import com.ixsarix.android.college.utils.SharedPrefsHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import server.Store;
import server.StubServer;

/**
 * From the main screen's Me tab: jobs F41 (profile header, unread dot, banner, résumé prompt), F42
 * (messages), F48 (coupons, gift vouchers, red packets), F55 (avatar, nickname, agreements), A10 (log
 * out), F57 (contact us) and F58 (skill certification).
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabJobsTest {
    /**
     * Set once in start and shared by every test; tests seed and inspect its store directly.
     */
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    private static int rows(Activity a, int id) {
        // XRecyclerView wraps the screen's adapter with its refresh header and loading footer
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(id)).getAdapter();
        // Counts data rows only: 4 adapter items mean 2 entries, and a list with no adapter yet
        // counts as 0, so polling can begin before loading.
        return ad == null ? 0 : ad.getItemCount() - 2;
    }

    private static PopupWindow resumePrompt(Activity main) {
        // Finds the fragment that owns the message row, then reads its private declarationPopup,
        // because the prompt is a PopupWindow and not a view of the activity.
        Fragment me = FragmentManager.findFragment(main.findViewById(R.id.rl_fragment_user_center_message));
        return (PopupWindow) field(me, UserCenterFragment.class, "declarationPopup");
    }

    private static void write(File file, byte[] bytes) {
        // Turns IOException into an unchecked exception so the test methods need no throws clause.
        try {
            Files.write(file.toPath(), bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void loggedOutTheMeTabOffersLoginAndRefusesTheWallet() {
        TestLogin.logout(RuntimeEnvironment.getApplication());
        Activity main = Robolectric.buildActivity(XYMainToActivity.class).setup().get();
        // tab3 is the tab whose content shows the user-centre views awaited next.
        Touch.tap(main.findViewById(R.id.tab3));
        waitFor("Me tab", () -> main.findViewById(R.id.tv_fragment_user_center_login) != null);
        Touch.tap(main.findViewById(R.id.tv_fragment_user_center_wallet));
        // Logged out, the wallet entry only shows a toast asking the user to log in.
        waitFor("login asked", () -> toast().contains("\u767b\u5f55"));
        // Drains every start recorded so far, including the login screen the app opens by itself,
        // so the next start seen is the one caused by the login tap.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // a logged-out start opens the login screen by itself (getMyHeadInfo answers 401)
        }
        open(main, main.findViewById(R.id.tv_fragment_user_center_login), LoginToActivity.class);
        // Going to login from here also finishes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void theHeaderShowsTheUnreadDotTheBannerAndAsksOnceForTheResume() {
        TestLogin.login(server, RuntimeEnvironment.getApplication(), "13800000001");
        // Removing the store's resume field is what makes the prompt appear on this visit.
        server.store.userByPhone("13800000001").remove("resume"); // no résumé choice made yet
        Activity main = meTab();
        assertEquals("\u7535\u5de5\u5f20\u660e", text(main, R.id.tv_fragment_user_center_nickName));
        waitFor("unread dot", () -> main.findViewById(R.id.iv_fragment_user_center_point).getVisibility() == View.VISIBLE);
        PopupWindow prompt = resumePrompt(main);
        waitFor("resume prompt", prompt::isShowing);
        // The prompt's right button opens the recruit screen with resume set to 1 and closes the
        // prompt.
        Activity recruit = open(main, prompt.getContentView().findViewById(R.id.tv_popupwindow_common_tip_right), RecruitActivity.class);
        assertEquals(1, recruit.getIntent().getIntExtra("resume", 0));
        assertFalse(prompt.isShowing());

        // The banner is only tapped once its image is set, since its target comes from the same
        // load.
        waitFor("banner", () -> ((ImageView) main.findViewById(R.id.iv_fragment_user_center_banner)).getDrawable() != null);
        Activity page = open(main, main.findViewById(R.id.iv_fragment_user_center_banner), BannerWebActivity.class);
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/media/activity/safety-month.html"));
        open(main, main.findViewById(R.id.rl_fragment_user_center_message), MessageListActivity.class);
        open(main, main.findViewById(R.id.iv_fragment_user_center_head), ImagePhotoViewAcitivity.class);

        // the one unread message read: no dot; the choice made: no prompt on the next visit
        server.store.userByPhone("13800000001").getAsJsonArray("messages").get(0).getAsJsonObject().addProperty("read", 1);
        // A fresh main screen reloads the header from the store.
        Activity again = meTab();
        // The dot is hidden as INVISIBLE, not GONE, so the assert checks that value exactly.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.iv_fragment_user_center_point).getVisibility());
        assertFalse(resumePrompt(again).isShowing());
    }

    @Test
    public void theAvatarNicknameAndAgreementsInSettingsThenLoggingOut() {
        Activity main = meTab(server, "13800000002");
        Activity settings = open(main, main.findViewById(R.id.iv_fragment_user_center_setting), SettingActivity.class);
        // The two agreement entries open the same screen and differ only in the agreementType
        // extra they pass.
        assertEquals(11, open(settings, settings.findViewById(R.id.ll_activity_setting_user_agreement), AgreementActivity.class)
                .getIntent().getIntExtra("agreementType", 0));
        assertEquals(18, open(settings, settings.findViewById(R.id.ll_activity_setting_safe_agreement), AgreementActivity.class)
                .getIntent().getIntExtra("agreementType", 0));

        Activity nick = open(settings, settings.findViewById(R.id.ll_activity_setting_nickName), NickNameActivity.class);
        assertEquals("\u674e\u5f3a", text(nick, R.id.et_activity_nick_name_nick));
        // A nickname of only a space counts as empty, so input is trimmed before the check.
        type(nick, R.id.et_activity_nick_name_nick, " ");
        Touch.tap(nick.findViewById(R.id.tv_activity_nick_name_save));
        waitFor("empty refused", () -> toast().equals("\u6635\u79f0\u4e0d\u80fd\u4e3a\u7a7a"));
        type(nick, R.id.et_activity_nick_name_nick, "\u7535\u5de5\u674e\u5f3a\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u7532\u4e59\u4e19\u4e01\u620a\u5df1\u5e9a");
        Touch.tap(nick.findViewById(R.id.tv_activity_nick_name_save));
        // Twenty-one characters are refused with a toast that names the limit of 20.
        waitFor("21 characters refused", () -> toast().contains("20"));
        // Surrounding spaces are accepted and trimmed, so the store receives the nickname without
        // them.
        type(nick, R.id.et_activity_nick_name_nick, " \u8001\u674e ");
        Touch.tap(nick.findViewById(R.id.tv_activity_nick_name_save));
        waitFor("saved", nick::isFinishing);
        assertEquals("\u8001\u674e", server.store.userByPhone("13800000002").get("nickName").getAsString());
        back(settings, nick);
        // Settings shows the new nickname after coming back from the nickname screen.
        assertEquals("\u8001\u674e", text(settings, R.id.tv_activity_setting_nickName));

        // the avatar: a photo taken with the camera goes up and becomes the head image
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Touch.tap(settings.findViewById(R.id.ll_activity_setting_head));
        tapDialog("\u62cd\u7167");
        Intent camera = shadowOf(settings).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes the photo where the file provider's URI points (its external_files root)
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(settings.getExternalFilesDir(null), output.getPath().replaceFirst("^/external_files/", "")), IdentityJobsTest.photo());
        // The result carries no data; the app has to read the photo from the output file it chose
        // itself.
        shadowOf(settings).receiveResult(camera, Activity.RESULT_OK, null);
        // The upload is confirmed by a headFileId showing up on the user in the store.
        waitFor("head image changed", () -> server.store.userByPhone("13800000002").has("headFileId"));

        Touch.tap(settings.findViewById(R.id.tv_activity_setting_exit));
        PopupWindow confirm = (PopupWindow) field(settings, SettingActivity.class, "logoutPopup");
        assertTrue(confirm.isShowing());
        // The logout popup is confirmed by tapping its button text.
        tapText(confirm.getContentView(), "\u4efb\u6027\u9000\u51fa");
        assertTrue(settings.isFinishing());
        back(main, settings);
        SharedPrefsHelper prefs = TestLogin.prefs(RuntimeEnvironment.getApplication());
        // Logging out leaves token and elecId as empty strings in the preferences.
        assertEquals("", prefs.getString("token"));
        assertEquals("", prefs.getString("elecId"));
        started(main, LoginToActivity.class);
    }

    @Test
    public void theWifiSwitchKeepsTheUsersChoiceWhenTheCacheIsCleared() {
        // A 4096-byte cache file gives the clear action something to delete.
        write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.cache"), new byte[4096]); // what browsing left
        Activity main = meTab(server, "13800000002");
        Activity settings = open(main, main.findViewById(R.id.iv_fragment_user_center_setting), SettingActivity.class);
        CompoundButton wifi = settings.findViewById(R.id.sb_activity_setting_switchButton);
        assertFalse(wifi.isChecked());
        Touch.tap(wifi);
        // Turning the switch on stores the string 1 under wifi.
        assertEquals("1", TestLogin.prefs(RuntimeEnvironment.getApplication()).getString("wifi"));
        Touch.tap(settings.findViewById(R.id.ll_activity_setting_clear));
        // After the cache is cleared the switch and the stored value must both still be on.
        assertTrue(wifi.isChecked());
        assertEquals("1", TestLogin.prefs(RuntimeEnvironment.getApplication()).getString("wifi"));
    }

    @Test
    public void theAvatarPhotoCountsThoughSettingsWasMadeAgainWhileTheCameraWasInFront() {
        // as in a new process: the file provider's roots (a static map) are this test's storage
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Activity main = meTab(server, "13800000063");
        Touch.tap(main.findViewById(R.id.iv_fragment_user_center_setting));
        waitFor("settings", () -> shadowOf(main).peekNextStartedActivity() != null);
        // Settings is built from the recorded intent so the test holds its controller and can
        // recreate it.
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Touch.tap(screen.get().findViewById(R.id.ll_activity_setting_head));
        tapDialog("\u62cd\u7167");
        Uri output = shadowOf(screen.get()).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(screen.get().getExternalFilesDir(null), output.getPath().replaceFirst("^/external_files/", "")), IdentityJobsTest.photo());
        screen.recreate(); // the system made the screen again behind the camera (a rotation, low memory)
        // Request code 102 goes to the recreated instance, which must still find the photo file
        // for the upload to happen.
        shadowOf(screen.get()).callOnActivityResult(102, Activity.RESULT_OK, null);
        waitFor("head image changed", () -> server.store.userByPhone("13800000063").has("headFileId"));
    }

    @Test
    public void couponsGiftVouchersAndRedPacketsFromTheirEntries() {
        Activity main = meTab(server, "13800000001");
        Activity coupons = open(main, main.findViewById(R.id.tv_fragment_user_center_coupon), CouponListActivity.class);
        // The coupon list lives in a fragment, so the wait first checks that the list exists and
        // then that it shows one unused coupon.
        waitFor("unused coupons", () -> coupons.findViewById(R.id.xrv_fragment_coupon_list_xRecyclerView) != null
                && rows(coupons, R.id.xrv_fragment_coupon_list_xRecyclerView) == 1);
        // an unused coupon's 去使用 (its word over the icon) leads to the sign-up
        Touch.tap(AccountUi.row(coupons.findViewById(R.id.xrv_fragment_coupon_list_xRecyclerView), 1).findViewById(R.id.iv_item_coupon_list_user));
        // Only the started intent is checked; the sign-up screen is not built.
        assertEquals(SignUpActivity.class.getName(), shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());
        Activity vouchers = open(main, main.findViewById(R.id.ll_fragment_user_center_gift_voucher), CCGiftVoucherActivity.class);
        // Both the gift voucher and red packet lists must show two entries each.
        waitFor("gift vouchers", () -> rows(vouchers, R.id.xrv_activity_gift_voucher_recyclerView) == 2);
        Activity packets = open(main, main.findViewById(R.id.ll_fragment_user_center_winner), XYRedPackageList.class);
        waitFor("red packets", () -> rows(packets, R.id.xrv_activity_xy_red_package_list_recyclerView) == 2);
    }

    /**
     * Taps a tab by its title, takes that tab's fragment from the activity's private fragments
     * list, and waits until its list shows count rows. The list is looked up inside the fragment's
     * own view because the pages share one list id.
     */
    private static RecyclerView couponTab(Activity a, String title, int tab, int count) {
        tapText(a.getWindow().getDecorView(), title);
        Fragment page = ((List<Fragment>) field(a, CouponListActivity.class, "fragments")).get(tab);
        waitFor(title + " listed", () -> page.getView() != null && rows(page.getView().findViewById(R.id.xrv_fragment_coupon_list_xRecyclerView)) == count);
        return page.getView().findViewById(R.id.xrv_fragment_coupon_list_xRecyclerView);
    }

    private static int rows(RecyclerView list) {
        // Same header-and-footer subtraction as the other rows, for a list already found.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 2;
    }

    @Test
    public void moreCouponsLoadAgainWhenTheTabIsLeftAfterTheLastPageAndThenShownAgain() {
        Activity main = meTab(server, "13700000065");
        // Coupons in the store are keyed by the user's elecId taken from the preferences.
        String me = TestLogin.prefs(RuntimeEnvironment.getApplication()).getString("elecId");
        // Eleven coupons with page size 10 give a first page of 10 and a second page of 1.
        for (int i = 0; i < 11; i++) { // eleven unused coupons received: two pages
            // deepCopy keeps the template coupon unchanged; each copy gets its own couponId.
            JsonObject c = server.store.coupons.get("10001").get(0).deepCopy();
            c.addProperty("couponId", "C-" + me + "-" + i);
            Store.listOf(server.store.coupons, me).add(c);
        }
        Activity coupons = open(main, main.findViewById(R.id.tv_fragment_user_center_coupon), CouponListActivity.class);
        // Pulling up must reach 13 adapter items: all 11 coupons plus the header and footer.
        MyOrderJobsTest.pullUp(couponTab(coupons, "\u672a\u4f7f\u7528", 0, 10), 11 + 2); // the last page (the list adds its header and footer)
        couponTab(coupons, "\u5df2\u4f7f\u7528", 1, 0);
        // Back on the unused tab the list starts from the first page of 10 again and can load the
        // last page a second time.
        MyOrderJobsTest.pullUp(couponTab(coupons, "\u672a\u4f7f\u7528", 0, 10), 11 + 2); // back: from the first page again
    }

    @Test
    public void skillCertificationShowsTheStateAndLeadsAnUnverifiedUserToRealName() {
        Activity main = meTab(server, "13800000002");
        Activity a = open(main, main.findViewById(R.id.ll_fragment_user_center_skill), AuthenticationActivity.class);
        // Both certification states are filled in by one load, so waiting for the first is enough.
        waitFor("state", () -> !text(a, R.id.tv_activity_authentication_real).isEmpty());
        assertEquals("\u672a\u8ba4\u8bc1", text(a, R.id.tv_activity_authentication_real));
        assertEquals("\u672a\u6301\u8bc1", text(a, R.id.tv_activity_authentication_certificate));
        // An unverified user's go button leads to real-name verification.
        open(a, a.findViewById(R.id.tv_activity_authentication_go), AuthenActivity.class);

        Activity holder = meTab(server, "13800000001");
        Activity b = open(holder, holder.findViewById(R.id.ll_fragment_user_center_skill), AuthenticationActivity.class);
        waitFor("state", () -> !text(b, R.id.tv_activity_authentication_real).isEmpty());
        assertEquals("\u5df2\u6301\u8bc1", text(b, R.id.tv_activity_authentication_certificate));
        assertEquals("\u5df2\u8ba4\u8bc1", text(b, R.id.tv_activity_authentication_work_type));
        // For a user who holds a certificate the go button is not shown.
        assertFalse(b.findViewById(R.id.tv_activity_authentication_go).isShown());
    }

    @Test
    public void contactUsWithoutLoginShowsTheServiceAndComplaintContacts() {
        TestLogin.logout(RuntimeEnvironment.getApplication());
        Activity main = Robolectric.buildActivity(XYMainToActivity.class).setup().get();
        Touch.tap(main.findViewById(R.id.tab3));
        // The contact entry is there without login, so the test waits for it instead of a login
        // view.
        waitFor("Me tab", () -> main.findViewById(R.id.ll_fragment_user_center_us) != null);
        Activity us = open(main, main.findViewById(R.id.ll_fragment_user_center_us), ContactUsActivity.class);
        waitFor("service phone", () -> text(us, R.id.tv_activity_contact_us_tel).equals("400-000-0000"));
        // With CALL_PHONE granted, the tap places a call directly instead of opening the dialler.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Touch.tap(us.findViewById(R.id.tv_activity_contact_us_tel));
        Intent call = shadowOf(us).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        Activity complaint = open(us, us.findViewById(R.id.ll_activity_contact_us_complaint), ComplaintActivity.class);
        waitFor("complaint contacts", () -> text(complaint, R.id.tv_activity_complaint_complainPhone).equals("400-000-0001"));
        // Tapping the mail row copies the address to the clipboard, which the test then reads
        // back.
        Touch.tap(complaint.findViewById(R.id.ll_activity_complaint_complainMail));
        ClipboardManager clip = (ClipboardManager) complaint.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service@college.example", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
