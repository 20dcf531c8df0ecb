/*
 * Stand-in for the JPush SDK's Logger; YGCacheData logs through it. Writes to Android's log.
 */
package cn.jpush.android.helper;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
