/*
 * Measures and empties the app's internal cache folder and, while external storage is mounted, its
 * external cache folder. Sizes are summed recursively over files. Clearing deletes everything
 * below each folder but keeps the folders themselves.
 */
package com.ixsarix.android.college.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's caches (internal and external cache folders).
 * DataCleanManager hands on to this class.
 */
public class CacheUtil {

    /** The caches' total size as text: "0K", "512.00KB", "1.50MB", "2.00GB". */
    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir());
        // The external cache is counted only while storage is mounted; otherwise only the internal
        // folder's bytes are formatted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += folderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * Counts bytes recursively: a null or missing path gives 0, a file gives its length, and a
     * folder gives the sum of its children. A folder whose listing returns null counts as 0.
     */
    static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Subfolders are emptied first, because File.delete removes a directory only when
                // it is empty.
                if (child.isDirectory()) {
                    deleteContents(child);
                }
                child.delete();
            }
        }
    }

    static String formatSize(long size) {
        // For example, 1,572,864 bytes gives kb 1536 and mb 1.5, so the result is "1.50MB". 500
        // bytes gives kb of about 0.49, below 1, so the result is "0K". Double.toString hands
        // BigDecimal the printed decimal for half-up rounding.
        double kb = size / 1024d;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024d;
        if (mb < 1) {
            return new BigDecimal(Double.toString(kb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024d;
        if (gb < 1) {
            return new BigDecimal(Double.toString(mb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(Double.toString(gb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
