/*
 * Starts the stub server, builds the start intent from system properties and runs the activity
 * under Robolectric. The main looper's clock is moved on in real time for waitMs, and then the
 * decor view is saved as a PNG and an indented view-tree text. The activity class is taken from
 * the intent's component, so the launcher and -Dscreen routes share the rest of the path. The
 * server is stopped in finally, even when setup or saving fails.
 */
package com.ixsarix.android.college;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import server.StubServer;

/**
 * The start command (README): runs the program under Robolectric as a device would. With the
 * stand-in server up and the app pointed at it, it starts the manifest's launcher, or the screen
 * named by -Dscreen=class (with -Dextras=key=value,key=value as string extras, as `am start` would),
 * lets it run, and saves what the screen shows as target/screens/NAME.png and NAME.txt (view tree).
 * Not a test: surefire leaves it out unless asked for by -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start();
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            Intent intent;
            String screen = System.getProperty("screen", "");
            if (screen.isEmpty()) {
                intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            } else {
                intent = new Intent().setComponent(new ComponentName(app.getPackageName(), screen));
                // Each comma-separated pair is split at its first '=': "id=7,mode=a=b" gives id
                // "7" and mode "a=b". A pair with no '=' or a leading '=' is skipped, so an empty
                // property adds nothing.
                for (String pair : System.getProperty("extras", "").split(",")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            String stopped = null;
            try {
                // setup() takes the activity through create, start, resume and visible; an
                // exception there is caught below, and the screen is still saved.
                controller.setup();
                long last = System.currentTimeMillis();
                long until = last + Long.getLong("waitMs", 3000L);
                // The loop sleeps in 20 ms steps and idles the looper by the real time that
                // passed. Delayed posts fire on schedule, and replies from io threads have real
                // time to arrive.
                while (last < until) {
                    Thread.sleep(20);
                    long now = System.currentTimeMillis();
                    // the main looper's clock moves on with the time that passed, so delayed posts run
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
                    last = now;
                }
            } catch (RuntimeException e) {
                // the program stopped (an unsigned build fails the splash's signature check)
                stopped = String.valueOf(e);
            }
            // get() returns the activity even when setup threw, so a stopped screen is still
            // recorded.
            Activity shown = controller.get();
            // peek leaves the recorded start in place, so a screen that moved on (such as a
            // splash) is reported as "started:".
            Intent next = shadowOf(shown).peekNextStartedActivity();
            File dir = new File("target/screens");
            dir.mkdirs();
            String name = cls.getSimpleName();
            View root = shown.getWindow().getDecorView();
            // A decor view that was never laid out has no size to draw into, so only the text dump
            // is written then.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            try (PrintWriter out = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
                // "(finishing)" marks a screen that called finish(), for example after handing on
                // to the next one.
                out.println(name + (shown.isFinishing() ? " (finishing)" : ""));
                if (stopped != null) {
                    out.println("stopped: " + stopped);
                }
                if (next != null) {
                    out.println("started: " + next.getComponent());
                }
                dump(root, "", out);
            }
            System.out.println("saved " + new File(dir, name + ".png").getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Invisible views are skipped with their whole subtree, so the dump lists only what could
     * show.
     */
    private static void dump(View v, String indent, PrintWriter out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                // Ids without a resource entry, such as generated ones, make this throw, and the
                // numeric id is printed instead.
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                id = " #" + v.getId();
            }
        }
        // Buttons and EditTexts are TextViews too, so their texts are quoted as well.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
