/* Replacement of the maker's UI library class QDLogger (not the original), written from its
   callers: writes messages to the Android log. */
package cn.demomaster.huan.quickdeveloplibrary.util;

import android.util.Log;

public class QDLogger {
    private static final String TAG = "QDLogger";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
