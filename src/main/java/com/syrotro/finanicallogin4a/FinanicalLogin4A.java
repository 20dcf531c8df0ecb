/*
 * Cordova plugin that passes a sign value, captured by FinanicalReceiveActivity from an incoming
 * link, to the JavaScript side. The "getSign" action stores its callback and sends the sign if one
 * is waiting. The activity can also push a newer sign later through transmitDataToJs, which reuses
 * the kept callback. After each send the shared static sign is set to null, so a value is
 * delivered only once.
 */
package com.syrotro.finanicallogin4a;

import android.content.Context;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class FinanicalLogin4A extends CordovaPlugin {
    public static final String ACTION = "getSign";
    /**
     * Callback kept open between calls; it is only replaced when getSign finds a sign to send.
     */
    private static CallbackContext mCallbackContext;
    private static final String TAG="FinanicalLogin4A";
    public static Context context;
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean flag = false;
        if (action.equals(ACTION)) {
            context = this.cordova.getContext();
            String data = FinanicalReceiveActivity.sign;
            // A null or empty sign reports an error, and the callback stored by an earlier call
            // stays in place.
            if (data != null && !data.equals("")) {
                mCallbackContext=callbackContext;
                transmitDataToJs(data);
            } else {
                callbackContext.error("Expected one non-empty string argument.");
            }
            flag = true;
        }
        return flag;
    }
    public static void transmitDataToJs(String sign){
        // Before the first successful getSign there is no callback, so a push from the activity is
        // dropped.
        if(mCallbackContext!=null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, sign);
            // Keeping the callback lets later signs pushed from the activity reach the same
            // JavaScript handler.
            result.setKeepCallback(true);
            Log.d(TAG,"[返回h5]sign: "+"sign: " + sign);
            mCallbackContext.sendPluginResult(result);
            // Clearing the value makes the next getSign report an error until a new link arrives.
            FinanicalReceiveActivity.sign=null;
        }
    }

}
