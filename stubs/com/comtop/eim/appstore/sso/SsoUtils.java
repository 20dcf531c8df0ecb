/*
 * Stand-in for the mobile-portal SSO SDK's SsoUtils (a sign-in service no registry serves). The
 * portal's signed-in user is the Android account of ACCOUNT_TYPE on this device; renewing hands out
 * a fresh random token for it. Without such an account the portal counts as not installed (code 3).
 */
package com.comtop.eim.appstore.sso;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.UUID;

public class SsoUtils {
    public static final String ACCOUNT_TYPE = "com.comtop.eim.appstore";
    private static final int ERROR_PORTAL_NOT_INSTALLED = 3;

    /** Whether the portal account may be read; asks for the permission when it may not. */
    public static boolean checkPermission(Activity activity, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.GET_ACCOUNTS}, requestCode);
        return false;
    }

    public static void renewToken(Context context, IRenewTokenListener listener) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length == 0) {
            listener.onRenewError(new ErrorInfo(ERROR_PORTAL_NOT_INSTALLED, ""));
        } else {
            listener.onRenewToken(UUID.randomUUID().toString(), new UserInfo(accounts[0].name));
        }
    }
}
