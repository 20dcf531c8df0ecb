/*
 * Stand-in for the JPush push SDK's JPushInterface (the push service is not served by any
 * registry). It keeps only the calls MainActivity makes and registers with no push server.
 */
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.helper.Logger;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            Logger.d(TAG, "push stand-in started for " + context.getPackageName() + "; no push server is contacted");
        }
    }
}
