/*
 * Stand-in for the mobile-portal SSO SDK's UserInfo: the signed-in portal user's account.
 */
package com.comtop.eim.appstore.sso;

public class UserInfo {
    private final String userAccount;

    public UserInfo(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserAccount() {
        return userAccount;
    }

    @Override
    public String toString() {
        return "UserInfo{userAccount='" + userAccount + "'}";
    }
}
