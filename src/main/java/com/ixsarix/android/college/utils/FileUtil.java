/*
 * Resolves the app's storage folders, the signature image path and the file behind a picked image
 * Uri, and downloads URLs into a download subfolder. getRootPath is the base that the alias
 * getters and download build on. Folders are created when missing. A content Uri with no readable
 * file path is copied into the cache, so callers get a file path or null.
 */
package com.ixsarix.android.college.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Folders and files of the app. Every folder path it returns ends with a separator, so callers
 * append a name directly ("download", "photo/").
 */
public class FileUtil {

    /** The app's own storage folder (external files dir, else internal files dir), with a separator. */
    public static String getRootPath() {
        // Fallback order: the external files dir, then the internal files dir, then a "college"
        // folder under the JVM temp dir when there is no application instance yet or neither dir
        // is available.
        Context context = ElecApplication.getApplication();
        File dir = null;
        if (context != null) {
            dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
        }
        if (dir == null) {
            dir = new File(System.getProperty("java.io.tmpdir"), "college");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Callers rely on the trailing separator: getRootPath() + "download" names a subfolder,
        // not a sibling.
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getAppRootPath() {
        return getRootPath();
    }

    public static String getAppDir() {
        return getRootPath();
    }

    public static String getStoragePath() {
        return getRootPath();
    }

    /** The file the hand-written signature is saved to before upload. */
    public static String getSignImagePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // Every call gives the same path, so each new signature saved there replaces the last one.
        File sign = new File(dir, "sign");
        if (!sign.exists()) {
            sign.mkdirs();
        }
        return new File(sign, "sign.jpg").getAbsolutePath();
    }

    public static boolean isFolderExist(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isDirectory();
    }

    public static boolean createFolder(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Returns true when the folder already exists or was created. A path that is an existing
        // plain file gives false.
        return file.isDirectory() || file.mkdirs();
    }

    /** The file path behind a picked image's Uri (file:// or a media content Uri); null when unknown. */
    public static String getImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                // The DATA column may be absent or null; both cases, and a failed query, fall
                // through to copyToCache.
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (index >= 0 && cursor.getString(index) != null) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return copyToCache(context, uri);
        }
        // Any other scheme returns the Uri's path part as it is.
        return uri.getPath();
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return getImagePath(context, uri);
    }

    /** A content Uri with no file path behind it is copied into the cache folder. */
    private static String copyToCache(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            // A millisecond timestamp names each copy. Copies stay in the cache folder until
            // CacheUtil clears it.
            File out = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis());
            try (OutputStream os = new FileOutputStream(out)) {
                copy(in, os);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Downloads a URL into the download folder and returns the file's path, or null on failure.
     * Blocks: call it off the main thread.
     */
    public static String download(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            File dir = new File(getRootPath() + "download");
            createFolder(dir.getAbsolutePath());
            // The name is the last path segment without its query: ".../a/b.pdf?x=1" gives
            // "b.pdf". A URL ending in "/" falls back to its hashCode. An existing file with the
            // same name is overwritten.
            String name = url.substring(url.lastIndexOf('/') + 1);
            int q = name.indexOf('?');
            if (q >= 0) {
                name = name.substring(0, q);
            }
            if (StringUtils.isEmpty(name)) {
                name = String.valueOf(url.hashCode());
            }
            File file = new File(dir, name);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Only a 2xx status is copied: 200/100 is 2, while 404/100 is 4, which returns null
            // before any file is opened.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            // Both streams close before the path is returned. Any exception is printed and gives
            // null, and the finally block disconnects the connection on every path.
            try (InputStream in = connection.getInputStream(); OutputStream os = new FileOutputStream(file)) {
                copy(in, os);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        // Copies in 8 KB chunks until read returns -1, writing only the n bytes that each read
        // filled.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
