/*
 * Stand-in for the mobile-portal SSO SDK's ErrorInfo: an error code and its (possibly empty) text.
 */
package com.comtop.eim.appstore.sso;

public class ErrorInfo {
    private final int errorCode;
    private final String errorMsg;

    public ErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
