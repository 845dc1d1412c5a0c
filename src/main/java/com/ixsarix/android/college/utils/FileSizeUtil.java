/*
 * Reports the total and free space of the data partition and of external storage as display text
 * from Formatter.formatFileSize. Each value is a block count times the block size, read through
 * StatFs. A missing path, or unmounted external storage, reports a formatted zero.
 */
package com.ixsarix.android.college.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

/**
 * Sizes of the phone's internal storage (ROM) and of the external storage (SD), as text.
 */
public class FileSizeUtil {

    public boolean externalMemoryAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private String total(Context context, File path) {
        if (path == null || !path.exists()) {
            return Formatter.formatFileSize(context, 0);
        }
        StatFs stat = new StatFs(path.getPath());
        // Total bytes are all blocks times the block size, using long getters so that large
        // partitions are multiplied in long arithmetic.
        return Formatter.formatFileSize(context, stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    private String available(Context context, File path) {
        if (path == null || !path.exists()) {
            return Formatter.formatFileSize(context, 0);
        }
        StatFs stat = new StatFs(path.getPath());
        // This counts only the blocks available to apps, which can be fewer than the free blocks.
        return Formatter.formatFileSize(context, stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }

    public String getMaxRomSpace(Context context) {
        return total(context, Environment.getDataDirectory());
    }

    public String getAvailableRomSpace(Context context) {
        return available(context, Environment.getDataDirectory());
    }

    public String getMaxSDSpace(Context context) {
        // Without mounted external storage, the SD figures are the formatted zero and no StatFs
        // call is made.
        return externalMemoryAvailable() ? total(context, Environment.getExternalStorageDirectory()) : Formatter.formatFileSize(context, 0);
    }

    public String getAvailableSdSpace(Context context) {
        return externalMemoryAvailable() ? available(context, Environment.getExternalStorageDirectory()) : Formatter.formatFileSize(context, 0);
    }
}
