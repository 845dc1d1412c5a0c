/*
 * Loads, rotates, mirrors and saves bitmaps for photo handling. rotateScaleAndSave chains the
 * steps: it reads the EXIF orientation, loads the image, rotates it with rotateBitmap, mirrors it
 * left to right through scaleBitmap and writes it with saveBitmapAsPng. The file goes into a
 * MyPhoto folder under the app cache directory and is named by the current time. Ownership passes
 * along the chain: rotateBitmap recycles its input whenever it produced a new bitmap, and
 * saveBitmapAsPng recycles the bitmap it writes, so a caller should keep only what each step
 * returns.
 */
package com.ixsarix.android.college.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils2 {
    /**
     * Names are 14 digits from year down to second. Two photos saved within the same second
     * therefore get the same path, and the later one overwrites the earlier.
     */
    public static final String DATE_FORMAT = "yyyyMMddHHmmss";
    public static final String PNG_SUFFIX = ".png";
    private static final String PHOTO_DIR = "/MyPhoto";

    private ImageUtils2() {
    }

    /**
     * Decodes the whole file at full size, since the sample size is 1. Returns null when the file
     * can't be decoded.
     */
    public static Bitmap loadBitmap(String imgpath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        return BitmapFactory.decodeFile(imgpath, options);
    }

    private static String getCacheDirPath(Context context) {
        String cachePath = null;
        // The external cache is used when storage is mounted or built in (not removable);
        // otherwise the internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    public static String createPhotoFilePath(Context context) {
        String reval = null;
        // Creates MyPhoto and any missing parent folders on first use.
        File file = new File(getCacheDirPath(context) + PHOTO_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());

        String format = simpleDateFormat.format(new Date(System.currentTimeMillis()));

        String fileName = "/" + format + PNG_SUFFIX;

        // File.toString yields the folder path, so the result has the form
        // <cache>/MyPhoto/<timestamp>.png.
        reval = file + fileName;
        return reval;
    }

    /**
     * 旋转图片。
     *
     * @param degree  旋转角度
     * @param drable  要旋转的图片
     * @return 旋转后的图片，旋转失败时返回原图
     */
    public static Bitmap rotateBitmap(int degree, Bitmap drable) {
        // createBitmap sizes its output to the rotated bounds, so a 90-degree turn of a 400x300
        // image gives 300x400.
        Matrix m = new Matrix();
        m.postRotate(degree);
        Bitmap bitmap = null;
        try {

            // 旋转图片 动作
            bitmap = Bitmap.createBitmap(drable, 0, 0, drable.getWidth(),
                    drable.getHeight(), m, true);
        } catch (OutOfMemoryError o) {

        }
        // An out-of-memory error during rotation leaves bitmap null, and the original is then
        // returned unchanged.
        if (bitmap == null) {
            bitmap = drable;
        }
        // The source is recycled only when a distinct bitmap came back. createBitmap may return
        // the same object, and recycling that would hand the caller a dead bitmap.
        if (drable != bitmap) {
            drable.recycle();
        }
        return bitmap;
    }

    public static String saveBitmapAsPng(Bitmap bit, Context context) {
        String absolutePathName = createPhotoFilePath(context);
        FileOutputStream fileOutputStream = null;
        try {
            // Overwrites any existing file at the same timestamped path.
            fileOutputStream = new FileOutputStream(absolutePathName);
            bit.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

        } catch (Exception e) {
            e.printStackTrace();
            // Null tells the caller that nothing usable was written.
            absolutePathName = null;
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                // The bitmap is recycled whether or not the write succeeded, so the caller gives
                // it up on entry.
                if (bit != null) {
                    bit.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return absolutePathName;
    }

    public static int readExifRotation(String filepath) {
        // 180 is the result for normal or unknown orientation and when the file can't be read. The
        // switch maps ROTATE_90 to 270, ROTATE_180 to 0 and ROTATE_270 to 90.
        int result = 180;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    result = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    result = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    result = 90;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 按EXIF方向旋转图片，水平翻转后保存为png，放在程序缓存目录的MyPhoto中。
     *
     * @return 保存的文件路径，失败时为null
     */
    public static String rotateScaleAndSave(String filepaht, Context context, float scaleX, float scaleY) {
        // The EXIF tag is read from the file before decoding, because the decoded bitmap carries
        // no orientation. For example, a file tagged ROTATE_90 is turned 270 degrees and then
        // mirrored.
        int rotate = ImageUtils2.readExifRotation(filepaht);
        Bitmap bit = ImageUtils.loadScaledBitmap(filepaht, scaleX, scaleY);
        bit = rotateBitmap(rotate, bit);
        bit = scaleBitmap(bit, -1f, 1f);
        return saveBitmapAsPng(bit, context);
    }

    /**
     * 缩放bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bit, float ratioX, float ratioY) {
        Bitmap bmp = Bitmap.createBitmap(bit.getWidth(), bit.getHeight(),
                Bitmap.Config.ARGB_8888);
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        Canvas canvas = new Canvas(bmp);
        Matrix matrix = new Matrix();
        // A ratio of -1 on x mirrors the image at the same size. Other ratios resize it; for
        // example, 0.5 and 0.5 halve both sides.
        matrix.postScale(ratioX, ratioY);
        // The transformed copy is what the method returns; the input bitmap is not recycled here.
        Bitmap bit2 = Bitmap.createBitmap(bit, 0, 0, w, h, matrix, true);
        canvas.drawBitmap(bit2, new Rect(0, 0, bit.getWidth(), bit.getHeight()), new Rect(0, 0, w, h), null);
        return bit2;
    }
}
