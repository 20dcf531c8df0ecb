/*
 * These tests drive the Login4ASDK plug-in's getUserInfoFromMobileStore action through a
 * CordovaPage bridge. Robolectric shadows supply the account and the GET_ACCOUNTS permission. Each
 * exec call returns its result at once, so no polling is needed. The first test registers an
 * account of SsoUtils.ACCOUNT_TYPE and checks the account name and a token that changes between
 * calls. The second test registers no such account and checks the error message. It then revokes
 * the permission and checks that the plug-in asks the activity for it.
 */
package com.syrotro.login4asdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;

import com.comtop.eim.appstore.sso.SsoUtils;
import com.syrotro.travel.h5.CordovaPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Login4ASDKTest {

    /**
     * The permission is granted before launch, so the activity and plug-in start with account
     * access already allowed.
     */
    private CordovaPage pageWithAccountPermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        return CordovaPage.launch();
    }

    @Test
    public void renewedTokenAndAccountReachThePage() throws Exception {
        // The account is added under SsoUtils.ACCOUNT_TYPE before the page starts, so the
        // plug-in's first call can already see it.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
            .addAccount(new Account("zhang.san", SsoUtils.ACCOUNT_TYPE));
        CordovaPage page = pageWithAccountPermission();

        // The arguments are a JSON array holding one empty string, and get(0) takes the first
        // result that exec returned at once.
        CordovaPage.Result first = page.exec("Login4ASDK", "getUserInfoFromMobileStore", "[\"\"]").get(0);
        CordovaPage.Result second = page.exec("Login4ASDK", "getUserInfoFromMobileStore", "[\"\"]").get(0);

        assertTrue(first.success);
        JSONObject info = new JSONObject(first.message);
        assertEquals("zhang.san", info.getString("userAccount"));
        assertFalse(info.getString("token").isEmpty());
        // A second call gives a different token, so each call renews the token rather than handing
        // back a stored one.
        assertNotEquals(info.getString("token"), new JSONObject(second.message).getString("token"));
    }

    @Test
    public void noPortalGivesMappedErrorAndNoPermissionAsksForIt() throws Exception {
        CordovaPage page = pageWithAccountPermission();
        // No account of the portal type is registered in this test, so the call fails with the
        // mapped message.
        CordovaPage.Result noPortal = page.exec("Login4ASDK", "getUserInfoFromMobileStore", "[\"\"]").get(0);
        assertFalse(noPortal.success);
        assertEquals("没有安装移动应用门户", noPortal.message);

        // The permission is denied on the same page that is already running, so the plug-in checks
        // it on each call and not only at launch.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.GET_ACCOUNTS);
        List<CordovaPage.Result> noPermission = page.exec("Login4ASDK", "getUserInfoFromMobileStore", "[\"\"]");
        assertEquals("没有读取账户的权限", noPermission.get(0).message);
        assertArrayEquals(new String[]{Manifest.permission.GET_ACCOUNTS},
            shadowOf(page.activity).getLastRequestedPermission().requestedPermissions);
    }
}
