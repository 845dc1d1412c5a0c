package com.ixsarix.android.college.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into image views: http(s) URLs are fetched on a background thread, files and
 * "drawable://id" are read directly; the view keeps its placeholder while loading and shows the
 * error picture (if given) when the load fails. Decoded pictures are kept in a small memory cache.
 * A view reused for another URL ignores the late answer of the earlier one.
 */
public class ImageLoaderHelper {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final int MAX_SIDE = 1280;
    /** The URL each view waits for (main thread only). */
    private static final java.util.Map<ImageView, String> PENDING = new java.util.WeakHashMap<>();

    public static void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, 0, 0);
    }

    public static void displayImage(Context context, String url, ImageView imageView) {
        displayImage(url, imageView, 0, 0);
    }

    /** placeholder is shown while loading (0 = keep what is shown), error when the load fails. */
    public static void displayImage(final String url, final ImageView imageView, final int placeholder, final int error) {
        if (imageView == null) {
            return;
        }
        PENDING.put(imageView, url);
        if (StringUtils.isEmpty(url)) {
            if (error != 0) {
                imageView.setImageResource(error);
            }
            return;
        }
        if (url.startsWith("drawable://")) {
            try {
                imageView.setImageResource(Integer.parseInt(url.substring("drawable://".length())));
            } catch (Exception e) {
                if (error != 0) {
                    imageView.setImageResource(error);
                }
            }
            return;
        }
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (placeholder != 0) {
            imageView.setImageResource(placeholder);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap != null) {
                    CACHE.put(url, bitmap);
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(PENDING.get(imageView))) {
                            return;
                        }
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else if (error != 0) {
                            imageView.setImageResource(error);
                        }
                    }
                });
            }
        });
    }

    public static void displayImageUserInfo(String url, ImageView imageView) {
        displayImage(url, imageView, 0, 0);
    }

    public static void displayVedioImage(String url, ImageView imageView) {
        displayImage(url, imageView, 0, 0);
    }

    /** Shows the first frame of a GIF (no animation). */
    public static void displayGif(Context context, String url, ImageView imageView) {
        displayImage(url, imageView, 0, 0);
    }

    /** Reads a picture from a URL or a file path, scaled down to at most MAX_SIDE pixels a side. */
    static Bitmap load(String url) {
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(20000);
                try {
                    if (connection.getResponseCode() / 100 != 2) {
                        return null;
                    }
                    InputStream in = connection.getInputStream();
                    byte[] data = readAll(in);
                    return decode(data, MAX_SIDE, MAX_SIDE);
                } finally {
                    connection.disconnect();
                }
            }
            String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
            return getImage(path, MAX_SIDE, MAX_SIDE);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static Bitmap decode(byte[] data, float width, float height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static int sampleSize(BitmapFactory.Options options, float width, float height) {
        int sample = 1;
        if (width <= 0 || height <= 0) {
            return sample;
        }
        while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    /** Decodes the picture file scaled down so that it is not much bigger than width x height; null if unreadable. */
    public static Bitmap getImage(String path, float width, float height) {
        if (StringUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Saves the bitmap as a JPEG (quality 80) at path, replacing the file. */
    public static void saveToSamllImg(Bitmap bitmap, String path) {
        if (bitmap == null || StringUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
