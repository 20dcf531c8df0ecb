/*
 * Stand-in for the mobile-portal SSO SDK's renew-token listener (the SDK is not served by any
 * registry); only the callbacks Login4ASDK implements.
 */
package com.comtop.eim.appstore.sso;

public interface IRenewTokenListener {
    void onRenewError(ErrorInfo info);

    void onRenewToken(String newToken, UserInfo userInfo);
}
