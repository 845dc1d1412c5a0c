package com.ixsarix.android.college;

import android.content.Context;
import android.os.Build;

import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.login.entity.LoginInfoDto;
import com.ixsarix.android.college.utils.SharedPrefsHelper;

import java.lang.reflect.Field;
import java.util.Map;

import account.CustomerLoginApiFactory;
import account.LoginApiFactory;
import server.StubServer;

/**
 * Shared test helper: logs a user in against the stand-in server through the app's own login API
 * (SMS code login, which registers an unknown phone) and stores the session as LoginToActivity
 * does (SharedPrefsHelper keys token, elecId, telNum, userName). Call from a test (the server
 * started in @BeforeClass); the session then holds for the screens the test starts.
 */
public final class TestLogin {
    private TestLogin() {
    }

    /** Logs the phone in and stores the session; returns the user's personalId (elecId). */
    public static String login(StubServer server, Context context, String phone) {
        CustomerLoginApiFactory.create().sendVerificationCode(phone).blockingFirst();
        String code = server.store.smsCodes.get(phone);
        LoginInfoDto dto = new LoginInfoDto();
        dto.setAppLoginChannel("2");
        dto.setAppLoginDevice("1");
        dto.setLoginName(phone);
        dto.setCode(code);
        dto.setType("cus");
        dto.setUserAgnt(Build.MODEL);
        ResponseResult result = LoginApiFactory.create().login(dto).blockingFirst();
        Map<?, ?> data = (Map<?, ?>) result.data;
        SharedPrefsHelper prefs = prefs(context);
        prefs.putString("elecId", (String) data.get("personalId"));
        prefs.putString("token", (String) data.get("token"));
        prefs.putString("telNum", phone);
        prefs.putString("userName", (String) data.get("name"));
        // The app has started before: the first start of XYMainToActivity clears a stored login
        // once and marks it done with "reLogin" (a user logs in after that first start).
        prefs.putString("reLogin", "1");
        return (String) data.get("personalId");
    }

    /** Clears the stored session, as logging out does. */
    public static void logout(Context context) {
        SharedPrefsHelper prefs = prefs(context);
        for (String key : new String[]{"elecId", "token", "isreal", "telNum", "userName"}) {
            prefs.putString(key, "");
        }
    }

    /**
     * The app's SharedPrefsHelper keeps the first context it was given; each Robolectric test has a
     * new application, so the helper is bound afresh to this test's context.
     */
    public static SharedPrefsHelper prefs(Context context) {
        try {
            Field f = SharedPrefsHelper.class.getDeclaredField("instance");
            f.setAccessible(true);
            SharedPrefsHelper current = (SharedPrefsHelper) f.get(null);
            Field c = SharedPrefsHelper.class.getDeclaredField("context");
            c.setAccessible(true);
            if (current != null && ((Context) c.get(current)).getApplicationContext() != context.getApplicationContext()) {
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return SharedPrefsHelper.getInstance(context.getApplicationContext());
    }
}
