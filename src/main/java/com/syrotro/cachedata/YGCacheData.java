package com.syrotro.cachedata;

import cn.jpush.android.helper.Logger;

import com.syrotro.cachedata.data.BillInfo;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 获取缓存数据的类
 */
public class YGCacheData  extends CordovaPlugin {
    private static final String TAG = "YGCacheData";
    public static final String ACTION = "getBillInfo";

    /**
     * Static so that both transmitDataToJs overloads can reach the most recent JS callback. Each
     * getBillInfo call that delivers an id replaces it; one answered with an error is closed and
     * not kept.
     */
    private static CallbackContext mCallbackContext;


    public YGCacheData() {
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (action.equals(ACTION)) {
            final String message = args.getString(0);

            // A pending id from a deep link is delivered at once. If none is pending, the call
            // fails with an error instead of waiting.
            if(CacheDataReceiveActivity.activityId != null && !CacheDataReceiveActivity.activityId.equals("")) {
                this.mCallbackContext = callbackContext;
                transmitDataToJs(CacheDataReceiveActivity.activityId);
            } else {
                callbackContext.error("Expected one non-empty string argument.");
            }
            return true;
        }
        return false;
    }


    public static void transmitDataToJs(BillInfo billInfo) {
        if(mCallbackContext != null) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, billInfo.toString());
            // Keeping the callback lets later deep links push values to the same JS listener while
            // the main page is open.
            pluginResult.setKeepCallback(true);   // set false to release the callback
            Logger.d(TAG, "[返回h5]billInfo: " + billInfo.toString());
            mCallbackContext.sendPluginResult(pluginResult);
            // Cleared only when a callback exists, so a value stays pending until JS has
            // registered.
            CacheDataReceiveActivity.billInfo = null;
        }
    }

    public static void transmitDataToJs(String activityId) {
        if(mCallbackContext != null) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, activityId);
            pluginResult.setKeepCallback(true);   // set false to release the callback
            Logger.d(TAG, "[返回h5]billInfo: activityId: " + activityId);
            mCallbackContext.sendPluginResult(pluginResult);
            // Reset after sending so that a later getBillInfo call does not deliver the same id
            // twice.
            CacheDataReceiveActivity.activityId = null;
        }
    }
}
