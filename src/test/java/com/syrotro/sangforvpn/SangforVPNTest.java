/*
 * These tests cover the loginVPN action. Each login launches a fresh page, calls the action and
 * then waits, because the result is queued later from a background thread and picked up by polling
 * the main looper. dialogShown searches every dialog shown so far for a progress dialog with a
 * given message. The tests check the result message, the toasts, the dialogs and the shared
 * VpnHelper status for three cases: a loopback connection, empty or bad credentials, and a host
 * that cannot be resolved.
 */
package com.syrotro.sangforvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.syrotro.travel.h5.CordovaPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SangforVPNTest {

    /**
     * A new page per call gives each login its own callback numbering and activity.
     */
    private CordovaPage.Result login(String args) throws Exception {
        CordovaPage page = CordovaPage.launch();
        // Whatever exec returns at once is ignored; the answer arrives later through awaitResults.
        page.exec("SangforVPN", "loginVPN", args);
        // awaitResults gives up after about five seconds with an empty list, and get(0) then
        // throws, which fails the test.
        return page.awaitResults().get(0);
    }

    /**
     * All shown dialogs are searched, not only the latest one, because the progress dialog is
     * dismissed once the connection finishes.
     */
    private static boolean dialogShown(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog
                && message.equals(shadowOf((ProgressDialog) dialog).getMessage().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loginConnectsTheVpn() throws Exception {
        // The arguments are host, port, user name and password, in that order.
        CordovaPage.Result result = login("[\"127.0.0.1\",\"443\",\"u1\",\"p1\"]");

        assertTrue(result.success);
        assertEquals("sucess", result.message);
        assertTrue(dialogShown("系统正在连接VPN服务器,请稍后....."));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("vpn连接成功", ShadowToast.getTextOfLatestToast());
        assertEquals(IVpn.VPN_STATUS_OK, VpnHelper.getInstance().vpnStatus());

        // A second login to "localhost" with an empty port also reports success.
        assertEquals("sucess", login("[\"localhost\",\"\",\"u1\",\"p1\"]").message);
    }

    @Test
    public void emptyPasswordFails() throws Exception {
        CordovaPage.Result result = login("[\"127.0.0.1\",\"443\",\"u1\",\"\"]");

        assertFalse(result.success);
        assertEquals("failure", result.message);
        assertTrue(ShadowToast.showedToast("vpn连接失败"));
        assertEquals(IVpn.VPN_STATUS_UNSTART, VpnHelper.getInstance().vpnStatus());
        // A port of "x" that is not a number also fails.
        assertEquals("failure", login("[\"127.0.0.1\",\"x\",\"u1\",\"p1\"]").message);
    }

    @Test
    public void unresolvableHostFails() throws Exception {
        // The .invalid top-level domain is reserved and never resolves, so name resolution fails.
        CordovaPage.Result result = login("[\"vpn.unknown.invalid\",\"443\",\"u1\",\"p1\"]");

        assertEquals("failure", result.message);
        assertTrue(dialogShown("正在解析vpn地址,请稍后..."));
        assertTrue(ShadowToast.showedToast("vpn连接失败"));
    }
}
