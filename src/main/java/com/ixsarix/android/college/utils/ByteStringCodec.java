package com.ixsarix.android.college.utils;

import android.util.Base64;

/**
 * Bytes to text and back for keys and signatures: Base64 without line breaks.
 */
public class ByteStringCodec {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
