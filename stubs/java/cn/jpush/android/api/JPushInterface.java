/* Stand-in for the JPush push SDK (not the original): there is no push service here, so the calls
   the app makes only write a log line. */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    /**
     * Only logs in this stub, unlike JPush, whose init starts the SDK's push service and whose
     * deleteAlias asks that service to unbind the device's alias.
     */
    public static void init(Context context) {
        Log.i(TAG, "init: push stand-in, no push service");
    }

    public static void deleteAlias(Context context, int sequence) {
        Log.i(TAG, "deleteAlias: push stand-in, sequence " + sequence);
    }
}
