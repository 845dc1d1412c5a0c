package com.ixsarix.android.college.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.SpUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * What the old-screen tests share: the old login state as LoginActivity leaves it (AppCache's
 * LOGININFO_OBJ), starting a screen as the host does, and waiting for the stand-in server's replies.
 */
final class OldScreens {
    /** The seeded user of the stand-in server (account.json). */
    static final String USER_ID = "10001";
    static final String PHONE = "13800000001";

    private OldScreens() {
    }

    static void loginAsSeedUser() {
        LoginInfo info = new LoginInfo();
        info.setUserId(USER_ID);
        info.setLoginName(PHONE);
        info.setLoginPwd("123456");
        info.setUserName("电工张明");
        info.setName("张明");
        AppCache.writeIsLoginContentXY(RuntimeEnvironment.getApplication(), info);
    }

    /** As LoginActivity leaves it for the new API as well: elecId and the server's token in SpUtil. */
    static void loginAsSeedUser(server.StubServer server) {
        loginAsSeedUser();
        SpUtil.getSpUtil(RuntimeEnvironment.getApplication()).put("elecId", USER_ID);
        SpUtil.getSpUtil(RuntimeEnvironment.getApplication()).put("token", server.store.newToken(USER_ID));
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper run until the condition holds (the network answers on other threads). */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
