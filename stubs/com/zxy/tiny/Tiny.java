// Stand-in for Tiny (com.zxy.tiny, not served by any registry here): compresses the given images to
// JPEG files (longest side at most 1280 px, quality 76) off the main thread and calls back on the
// main thread with their paths. Only the members the app calls.
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileBatchCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Tiny {

    private static final Tiny INSTANCE = new Tiny();
    private static final int MAX_SIDE = 1280;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public BatchRequest source(String[] paths) {
        return new BatchRequest(paths == null ? new String[0] : paths.clone());
    }

    public BatchRequest source(File[] files) {
        String[] paths = new String[files == null ? 0 : files.length];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = files[i] == null ? null : files[i].getAbsolutePath();
        }
        return new BatchRequest(paths);
    }

    public static class FileCompressOptions {
        public int quality = 76;
    }

    public static class BatchRequest {
        private final String[] paths;
        private FileCompressOptions options = new FileCompressOptions();

        BatchRequest(String[] paths) {
            this.paths = paths;
        }

        public BatchRequest batchAsFile() {
            return this;
        }

        public BatchRequest withOptions(FileCompressOptions options) {
            if (options != null) {
                this.options = options;
            }
            return this;
        }

        public void batchCompress(final FileBatchCallback callback) {
            new Thread(() -> {
                String[] out = new String[paths.length];
                boolean success = paths.length > 0;
                for (int i = 0; i < paths.length; i++) {
                    out[i] = compress(paths[i], options.quality);
                    success &= out[i] != null;
                }
                final boolean ok = success;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (callback != null) {
                        callback.callback(ok, out);
                    }
                });
            }, "tiny-stand-in").start();
        }
    }

    static String compress(String path, int quality) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        int side = Math.max(bounds.outWidth, bounds.outHeight);
        while (side / decode.inSampleSize > MAX_SIDE * 2) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap == null) {
            return null;
        }
        float scale = MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        File dir = new File(System.getProperty("java.io.tmpdir"), "tiny");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File outFile = new File(dir, "tiny-" + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(outFile)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return outFile.getAbsolutePath();
    }
}
