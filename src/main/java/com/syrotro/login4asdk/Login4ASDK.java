/*
 * Cordova plugin whose "getUserInfoFromMobileStore" action asks the single sign-on SDK to renew
 * the user's token. If the account permission check passes, SsoUtils.renewToken runs
 * asynchronously and one of its listener callbacks completes the JavaScript call. A success sends
 * a JSON object with the new token and the user account. A failure shows a toast and sends an
 * error message, falling back to a fixed text for each error code when the SDK gives none.
 */
package com.syrotro.login4asdk;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.comtop.eim.appstore.sso.ErrorInfo;
import com.comtop.eim.appstore.sso.IRenewTokenListener;
import com.comtop.eim.appstore.sso.SsoUtils;
import com.comtop.eim.appstore.sso.UserInfo;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login4ASDK extends CordovaPlugin {

    private static final String TAG = "sso";
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("getUserInfoFromMobileStore")) {
            // args.getString(0) throws JSONException when the argument array is empty, and Cordova
            // turns that into an error for the caller.
            String message = args.getString(0);
            this.getUserInfoFromMobileStore(message, callbackContext);
            return true;
        }
        return false;
    }

    private void getUserInfoFromMobileStore(String message, CallbackContext callbackContext) {
        renewToken(callbackContext);

    }
    private static final int REQUEST_CODE_PERMISSION = 1;
    public void renewToken(final CallbackContext callbackContex) {
        // The check goes through SsoUtils with the activity and request code 1; when it fails, the
        // call ends at once with a permission error and no renewal is started.
        if (checkPermission(REQUEST_CODE_PERMISSION)) {
            // The listener captures callbackContex, so exactly one of its two methods answers the
            // pending JavaScript call.
            SsoUtils.renewToken(this.cordova.getContext(), new IRenewTokenListener() { // 续期Token
                @Override
                public void onRenewError(ErrorInfo info) { // 续期失败回调
                    String msg = info.getErrorMsg();
                    // The SDK's own message takes priority, and codes are mapped only when it is
                    // null or empty.
                    if (TextUtils.isEmpty(msg)) {
                        switch (info.getErrorCode()) {
                            case 1:
                                msg = "用户取消操作";
                                break;
                            case 2:
                                msg = "登录所需参数错误";
                                break;
                            case 3:
                                msg = "没有安装移动应用门户";
                                break;
                            // Code 4 and any unlisted code get the same renewal-failed text.
                            case 4:
                                msg = "续期Token失败";
                                break;
                            default:
                                msg = "续期Token失败";
                                break;
                        }
                    }
                    Toast.makeText(Login4ASDK.this.cordova.getContext(), msg, Toast.LENGTH_LONG).show();
                    // The same message shown in the toast is passed to JavaScript as the error.
                    callbackContex.error(msg);
                }

                @Override
                public void onRenewToken(String newToken, UserInfo userInfo) { //续期成功回调
                    Log.d(TAG, "newToken: " + newToken + ", , userInfo: " + userInfo);
                    Toast.makeText(Login4ASDK.this.cordova.getContext(), "续期Token成功", Toast.LENGTH_LONG).show();
                    JSONObject loginUserInfo = new JSONObject();
                    // A failed put is only printed, and success is still sent with whichever
                    // fields were added, which may be none.
                    try{
                        loginUserInfo.put("token",newToken);
                        loginUserInfo.put("userAccount",userInfo.getUserAccount());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    callbackContex.success(loginUserInfo);
                }
            });
        } else {
            callbackContex.error("没有读取账户的权限");
        }
    }
    private boolean checkPermission(int requestCode) {
        return SsoUtils.checkPermission(this.cordova.getActivity(), requestCode);
    }
}
