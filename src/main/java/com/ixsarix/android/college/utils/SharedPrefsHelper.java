/*
 * Lazily created singleton that reads and writes strings in one private preferences file. The file
 * is opened from the context passed on the first getInstance call; contexts passed later are
 * ignored.
 */
package com.ixsarix.android.college.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {
    private Context context;
    private static SharedPreferences prefs;
    private static SharedPrefsHelper instance;

    public static SharedPrefsHelper getInstance(Context context){
        if (instance == null){
            instance = new SharedPrefsHelper();
            instance.context = context;
            prefs = context.getSharedPreferences(
                    "new_elec_ykt_sharedpreferences", Context.MODE_PRIVATE);
        }
        return instance;
    }

    public String getString(String key){
        // A missing key reads as the empty string.
        return prefs.getString(key, "");
    }

    public void putString(String key, String value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }
}
