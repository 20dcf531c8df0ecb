/*
 * Stand-in for the JPush SDK's JPluginPlatformInterface (vendor push channels). It keeps only the
 * calls MainActivity makes; no vendor channel exists here, so start and stop only log.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

import cn.jpush.android.helper.Logger;

public class JPluginPlatformInterface {
    private static final String TAG = "JPluginPlatform";

    public JPluginPlatformInterface(Context context) {
    }

    public void onStart(Activity activity) {
        Logger.d(TAG, "onStart " + activity.getLocalClassName());
    }

    public void onStop(Activity activity) {
        Logger.d(TAG, "onStop " + activity.getLocalClassName());
    }
}
