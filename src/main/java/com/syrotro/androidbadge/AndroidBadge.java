/*
 * Cordova plugin whose updateBadge action sets the launcher icon badge number through
 * ShortcutBadger.
 */
package com.syrotro.androidbadge;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Updates the launcher icon badge count from JavaScript.
 */
public class AndroidBadge extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("updateBadge")) {
            // A non-numeric first argument makes getInt throw JSONException out of execute; any
            // other action returns false.
            int count = args.getInt(0);
            ShortcutBadger.applyCount(cordova.getContext(), count);
            return true;
        }
        return false;
    }
}
