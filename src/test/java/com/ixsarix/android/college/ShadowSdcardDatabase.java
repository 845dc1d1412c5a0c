package com.ixsarix.android.college;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;

/**
 * Test host (registered in robolectric.properties): on a device, /sdcard and /mnt/sdcard are the
 * device's own external storage. Under Robolectric a database the app opens there would be a file
 * on the machine itself, shared by the test JVMs running at once and by every earlier run; this
 * opens it in the external storage Robolectric gives the test instead.
 */
@Implements(SQLiteDatabase.class)
public class ShadowSdcardDatabase {
    private static final String[] CARD = {"/mnt/sdcard/", "/sdcard/"};

    @Implementation
    protected static SQLiteDatabase openDatabase(String path, SQLiteDatabase.CursorFactory factory, int flags,
            DatabaseErrorHandler errorHandler) {
        for (String card : CARD) {
            if (path.startsWith(card)) {
                File onDevice = new File(Environment.getExternalStorageDirectory(), path.substring(card.length()));
                onDevice.getParentFile().mkdirs();
                path = onDevice.getPath();
            }
        }
        return reflector(Opener.class).openDatabase(path, factory, flags, errorHandler);
    }

    @ForType(SQLiteDatabase.class)
    interface Opener {
        @Static
        @Direct
        SQLiteDatabase openDatabase(String path, SQLiteDatabase.CursorFactory factory, int flags,
                DatabaseErrorHandler errorHandler);
    }
}
