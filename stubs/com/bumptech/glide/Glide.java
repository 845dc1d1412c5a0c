// Stand-in for Glide 3 (com.bumptech.glide): the served 3.7.0 needs the support library. Loads an
// image from a URL or a file on a background thread and hands it to an ImageView or a target on
// the main thread. Only the members the app calls.
package com.bumptech.glide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {

    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "glide-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    private static final Glide INSTANCE = new Glide();

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static Glide get(Context context) {
        return INSTANCE;
    }

    static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Nothing is cached in memory, so there is nothing to clear. */
    public void clearMemory() {
    }
}
