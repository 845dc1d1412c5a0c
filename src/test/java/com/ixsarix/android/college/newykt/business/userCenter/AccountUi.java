package com.ixsarix.android.college.newykt.business.userCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.BindAlipayActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.finance.FinanceApiFactory;
import server.Store;
import server.StubServer;

/** Waiting for the stand-in server's replies and reading what the screens show, for the account tests. */
public final class AccountUi {
    private AccountUi() {
    }

    /** Runs the main looper until the condition holds (replies come on RxJava's io threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast, plain or the app's custom-view toasts; "" if none. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return "";
        }
        String plain = ShadowToast.getTextOfLatestToast();
        if (plain != null && !plain.isEmpty()) {
            return plain;
        }
        StringBuilder sb = new StringBuilder();
        collect(t.getView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The row at the adapter position of a list, once the list has laid it out. */
    public static View row(RecyclerView list, int position) {
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Logs the phone in, starts the main screen and touches its Me tab; returns the main screen once
     * the header shows. The user has answered the résumé prompt before (暂不开放), so it is not asked.
     */
    public static Activity meTab(StubServer server, String phone) {
        TestLogin.login(server, RuntimeEnvironment.getApplication(), phone);
        server.store.userByPhone(phone).addProperty("resume", "1");
        return meTab();
    }

    /** Starts the main screen of the logged-in user and touches its Me tab; returns it once the header shows. */
    public static Activity meTab() {
        Activity main = Robolectric.buildActivity(XYMainToActivity.class).setup().get();
        Touch.tap(main.findViewById(R.id.tab3));
        waitFor("header", () -> main.findViewById(R.id.tv_fragment_user_center_name) != null
                && !text(main, R.id.tv_fragment_user_center_name).isEmpty());
        return main;
    }

    /** Touches the view, then starts the screen the touch asked for (checked to be of the class), as the system would. */
    public static <T extends Activity> T open(Activity from, View tapped, Class<T> screen) {
        Touch.tap(tapped);
        return started(from, screen);
    }

    /** Starts the next screen the activity asked for, once it has asked, checked to be of the class. */
    public static <T extends Activity> T started(Activity from, Class<T> screen) {
        waitFor(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    public static void back(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Touches the first view under the root that shows exactly the text (a dialog's or popup's button). */
    public static void tapText(View root, String label) {
        View v = withText(root, label);
        assertNotNull("no view shows " + label, v);
        Touch.tap(v);
    }

    /** Touches the view of a shown dialog that shows exactly the text, once a dialog shows it. */
    public static void tapDialog(String label) {
        waitFor("a dialog showing " + label, () -> inDialog(label) != null);
        Touch.tap(inDialog(label));
    }

    private static View inDialog(String label) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? withText(d.getWindow().getDecorView(), label) : null;
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View withText(View v, String label) {
        if (v instanceof TextView && v.isShown() && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A field of a screen that no view shows (a popup, an id kept between calls). */
    public static Object field(Object o, Class<?> declaredIn, String name) {
        try {
            java.lang.reflect.Field f = declaredIn.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The 0.1 Alipay check order of the user's Alipay binding (tradeAppPay payType 6), or null. */
    public static JsonObject alipayCheck(Store store, String userId) {
        for (JsonObject o : store.orders.values()) {
            if (userId.equals(o.get("userId").getAsString()) && "6".equals(o.get("payType").getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** Fills the Alipay binding form (BindAlipayActivity) and has a code sent to the phone; returns that code. */
    public static String fillAlipayForm(Store store, Activity bind, String phone, String account, String name) {
        type(bind, R.id.et_activity_bind_alipay_account1, account);
        type(bind, R.id.et_activity_bind_alipay_account2, account);
        type(bind, R.id.et_activity_bind_alipay_name, name);
        return smsCode(store, bind, R.id.tv_activity_bind_alipay_getCode, phone);
    }

    /** Touches the screen's "get code" control and returns the code the stand-in then sends to the phone. */
    public static String smsCode(Store store, Activity a, int getCode, String phone) {
        store.smsCodes.remove(phone); // an earlier code (the login's) is not the one this screen asks for
        Touch.tap(a.findViewById(getCode));
        waitFor("SMS code", () -> store.smsCodes.containsKey(phone));
        return store.smsCodes.get(phone);
    }

    /** The test pays the user's 0.1 Alipay check and binds the screen's account, as Alipay's 9000 would have the app do. */
    public static void payCheckAndBind(Store store, String userId, Activity bind) {
        alipayCheck(store, userId).addProperty("state", "1");
        java.util.Map<String, String> m = new java.util.HashMap<>();
        m.put("alipayId", (String) field(bind, BindAlipayActivity.class, "alipayId"));
        FinanceApiFactory.create().bindAlipay(m).blockingFirst();
    }
}
