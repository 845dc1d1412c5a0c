package com.ixsarix.android.college.newykt.business.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import server.StubServer;

/** What the home and sign-up tests do with the screens: log a user in, wait for replies, tap. */
final class HomeUi {
    private HomeUi() {
    }

    /** A user of the server, logged in on the device; verified: real-name authenticated. */
    static String login(StubServer server, String id, boolean verified) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", id);
        u.addProperty("phone", String.format("138%08d", Math.floorMod(id.hashCode(), 100000000)));
        u.addProperty("ifVerified", verified ? 1 : 0);
        if (verified) {
            u.addProperty("name", "Zhang San");
            u.addProperty("cardNum", "330102199001011234");
        }
        server.store.users.put(id, u);
        String token = server.store.newToken(id);
        Application app = RuntimeEnvironment.getApplication();
        TestLogin.prefs(app).putString("token", token);
        TestLogin.prefs(app).putString("elecId", id);
        TestLogin.prefs(app).putString("telNum", u.get("phone").getAsString());
        TestLogin.prefs(app).putString("reLogin", "1");
        TestLogin.prefs(app).putString("privacy", "1");
        return token;
    }

    /**
     * Runs the main looper (its clock moving on) until the condition holds; replies come on io
     * threads. Each step draws the windows as a device's display does every frame (Robolectric
     * draws nothing), so that scroll animations (a pager turning a page) move on.
     */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawWindows();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private static void drawWindows() {
        try {
            Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = windows.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            for (View root : new java.util.ArrayList<>((java.util.List<View>) views.get(windows))) {
                root.draw(FRAME);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final android.graphics.Canvas FRAME = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));

    /** The main screen, Home tab shown once its categories have come. */
    static Activity home() {
        Activity main = Robolectric.buildActivity(XYMainToActivity.class).setup().get();
        View grid = main.findViewById(com.ixsarix.android.college.R.id.sgv_fragment_home4_gridView1);
        await(() -> ((android.widget.AdapterView<?>) grid).getAdapter() != null);
        return main;
    }

    /** The page of the Home tab's banner that shows, tapped. */
    static com.ixsarix.android.college.newykt.business.home.activity.BannerWebActivity bannerPage(Activity main) {
        View banner = main.findViewById(com.ixsarix.android.college.R.id.bvp_fragment_home4_banner_viewpager);
        await(() -> onScreen(banner, com.ixsarix.android.college.R.id.iv_item_banner_viewpager_image) != null);
        Touch.tap(onScreen(banner, com.ixsarix.android.college.R.id.iv_item_banner_viewpager_image));
        return open(com.ixsarix.android.college.newykt.business.home.activity.BannerWebActivity.class,
                started(main, com.ixsarix.android.college.newykt.business.home.activity.BannerWebActivity.class));
    }

    /** The next screen of the class the activity started (other intents it sent are passed over). */
    static Intent started(Activity from, Class<?> screen) {
        return started(from, i -> i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName()));
    }

    /** The next intent of the kind the activity started (others it sent are passed over). */
    static Intent started(Activity from, Predicate<Intent> kind) {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (kind.test(next)) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next service of the class the app started (others it started are passed over). */
    static Intent startedService(Class<?> service) {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (next.getComponent() != null && service.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Whether the activity has started an intent of the kind (the intents it sent are used up). */
    static boolean hasStarted(Activity from, Predicate<Intent> kind) {
        boolean found = false;
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            found |= kind.test(next);
        }
        return found;
    }

    /** Whether the screen shows a text view holding the text. */
    static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    static boolean shows(View view, String text) {
        return first(view, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) != null;
    }

    /** Starts the screen as the intent asks. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A field the screen keeps to itself (a popup the screen offers no other way to reach). */
    static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // the superclass has it
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Taps the view with the id in the given row of a list once the list shows that row (headers pass over). */
    static void tapRow(ViewGroup list, int row, int id) {
        View[] found = new View[1];
        await(() -> {
            for (int i = 0, n = row; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i).findViewById(id);
                if (v != null && v.isShown() && v.getHeight() > 0 && n-- == 0) {
                    found[0] = v;
                    return true;
                }
            }
            return false;
        });
        Touch.tap(found[0]);
    }

    /** Taps the view with the text in a dialog that shows, once it shows. */
    static void tapInDialog(String text) {
        TextView[] found = new TextView[1];
        await(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
                    found[0] = find(d.getWindow().getDecorView(), text);
                }
            }
            return found[0] != null;
        });
        Touch.tap(found[0]);
    }

    /** Taps what the screen shows with the text (the touch reaches the row around it that takes it). */
    static void tapText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        Touch.tap(v);
    }

    /** The view with the id that shows on the screen under the root (a pager keeps its other pages off it), or null. */
    static View onScreen(View root, int id) {
        return first(root, v -> v.getId() == id && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect()));
    }

    /** The first text view under the view whose text is the text, or null. */
    static TextView find(View view, String text) {
        return (TextView) first(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The first view of the tree under the view (the view itself first) that is one of those wanted, or null. */
    private static View first(View view, Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
