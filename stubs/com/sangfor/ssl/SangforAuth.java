/*
 * Stand-in for the Sangfor SSL VPN SDK's SangforAuth (the SDK and its VPN gateway can't be had).
 * No tunnel is opened: it keeps the SDK's states and answers on the main thread with the codes
 * SangVpn switches on: 1 init done, 2 login success, -1 login failure, 3 logout.
 */
package com.sangfor.ssl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SangforAuth {
    private static final int RESULT_INIT_OK = 1;
    private static final int RESULT_AUTH_SUCCESS = 2;
    private static final int RESULT_AUTH_FAIL = -1;
    private static final int RESULT_LOGOUT = 3;
    private static final int STATUS_NONE = 0;
    private static final int STATUS_INIT = 2;
    private static final int STATUS_ONLINE = 5;
    private static final int AUTH_TYPE_PASSWORD = 1;

    private static SangforAuth instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> loginParams = new HashMap<>();
    private IVpnDelegate delegate;
    private String error = "";
    private int status = STATUS_NONE;

    public static synchronized SangforAuth getInstance() {
        if (instance == null) {
            instance = new SangforAuth();
        }
        return instance;
    }

    public void init(Context context, IVpnDelegate delegate, int mode) throws SFException {
        if (delegate == null) {
            throw new SFException("delegate is null");
        }
        this.delegate = delegate;
    }

    public boolean vpnInit(long host, int port) {
        if (host <= 0 || host > 0xffffffffL || port <= 0 || port > 65535) {
            error = "invalid vpn address " + host + ":" + port;
            return false;
        }
        error = "";
        status = STATUS_INIT;
        callback(RESULT_INIT_OK, 0);
        return true;
    }

    public String vpnGeterr() {
        return error;
    }

    public void setLoginParam(String key, String value) {
        loginParams.put(key, value);
    }

    public boolean vpnLogin(int authType) {
        if (status == STATUS_NONE) {
            error = "vpn is not initialised";
            return false;
        }
        if (authType == AUTH_TYPE_PASSWORD && !isEmpty(loginParams.get("NamePasswordAuth.name"))
                && !isEmpty(loginParams.get("NamePasswordAuth.password"))) {
            error = "";
            status = STATUS_ONLINE;
            callback(RESULT_AUTH_SUCCESS, authType);
        } else {
            error = "user name or password is wrong";
            callback(RESULT_AUTH_FAIL, authType);
        }
        return true;
    }

    public boolean vpnLogout() {
        status = STATUS_NONE;
        callback(RESULT_LOGOUT, 0);
        return true;
    }

    public void vpnQuit() {
        status = STATUS_NONE;
        loginParams.clear();
    }

    public int vpnQueryStatus() {
        return status;
    }

    private void callback(final int result, final int authType) {
        final IVpnDelegate target = delegate;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.vpnCallback(result, authType);
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
