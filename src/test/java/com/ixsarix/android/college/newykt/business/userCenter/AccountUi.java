package com.ixsarix.android.college.newykt.business.userCenter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.userCenter.activity.BindAlipayActivity;

import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.finance.FinanceApiFactory;
import server.Store;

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

    /** The row at the adapter position of a list, laid out first. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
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
        store.smsCodes.remove(phone); // the login's code is not the one this screen asks for
        bind.findViewById(R.id.tv_activity_bind_alipay_getCode).performClick();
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
