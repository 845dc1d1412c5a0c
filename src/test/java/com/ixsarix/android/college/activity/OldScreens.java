package com.ixsarix.android.college.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.SpUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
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
        info.setUserName("张明"); // the old profile's name; its name field is the nickname
        info.setName("电工张明");
        info.setIsReal("1"); // verified (account.json), as yktLogin.do answers
        AppCache.writeIsLoginContentXY(RuntimeEnvironment.getApplication(), info);
    }

    /** As LoginActivity leaves it for the new API as well: elecId and the server's token in SpUtil. */
    static void loginAsSeedUser(server.StubServer server) {
        loginAsSeedUser();
        SpUtil.getSpUtil(RuntimeEnvironment.getApplication()).put("elecId", USER_ID);
        SpUtil.getSpUtil(RuntimeEnvironment.getApplication()).put("token", server.store.newToken(USER_ID));
    }

    /**
     * Logs the seed user in on the old login screen with the password, as a user types and taps:
     * the login answers (the main screen starts, or a message shows); the screen is returned.
     */
    static LoginActivity logIn(String password) throws InterruptedException {
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // a screen an earlier login started is no answer
        LoginActivity screen = start(LoginActivity.class);
        ((EditText) screen.findViewById(R.id.et_login_name)).setText(PHONE);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        Touch.tap(screen.findViewById(R.id.ll_login_submit));
        if (!waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0)) {
            throw new AssertionError("the login did not answer");
        }
        return screen;
    }

    /** The text of the last toast, plain or with the old screens' own view (ToastCommom). */
    static String lastToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof android.widget.TextView) {
            return ((android.widget.TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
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

    /** Waits for the screen to start a screen of the given class (others it started are passed over); returns its intent. */
    static Intent started(Activity from, Class<?> next) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && next.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        if (found[0] == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " did not start " + next.getSimpleName());
        }
        return found[0];
    }

    /** The shown text view of the screen whose text is the given one, or null. */
    static android.widget.TextView find(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text);
    }

    static android.widget.TextView find(android.view.View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return (android.widget.TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the main looper (its clock moving on) and the network run for the time given. */
    static void idle(long ms) throws InterruptedException {
        for (long i = 0; i < ms; i += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Lets the main looper run (its clock moving on) until the condition holds (the network answers on other threads). */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
