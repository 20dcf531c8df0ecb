/*
 * Tests the sign deep-link flow. With no app running, a deep link's sign is held, the main
 * activity is started and the receiver finishes. The page's first getSign call then gets the held
 * sign and keeps its callback open. Later deep links are pushed to that callback, and a second
 * getSign is refused while the first callback stays the target.
 */
package com.syrotro.finanicallogin4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syrotro.travel.h5.CordovaPage;
import com.syrotro.travel.h5.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FinanicalLogin4ATest {

    /**
     * Clears the static page and the held sign so that no earlier test affects the first deep
     * link.
     */
    @Before
    public void noAppRunning() {
        MainActivity.mainActivity = null;
        FinanicalReceiveActivity.sign = "";
    }

    @Test
    public void signDeepLinkWaitsForThePageThenIsPushedToItsCallback() throws Exception {
        Activity receiver = CordovaPage.openDeepLink("syrotro://finanical?sign=S1");

        Intent started = shadowOf(receiver).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(receiver.isFinishing());

        CordovaPage page = new CordovaPage(Robolectric.buildActivity(MainActivity.class, started).setup());
        List<CordovaPage.Result> first = page.exec("FinanicalLogin4A", "getSign", "[\"x\"]");
        assertEquals("S1", first.get(0).message);
        assertTrue(first.get(0).success);
        assertTrue(first.get(0).keepCallback);

        CordovaPage.openDeepLink("syrotro://finanical?sign=S2");
        CordovaPage.Result pushed = page.poll().get(0);
        assertEquals("S2", pushed.message);
        // FinanicalLogin4A1 belongs to the first getSign call, so the new sign reached the kept
        // callback rather than a new one.
        assertEquals("FinanicalLogin4A1", pushed.callbackId);

        // The repeated call carries the same argument as the first, yet it is refused with the
        // argument message.
        CordovaPage.Result nothingPending = page.exec("FinanicalLogin4A", "getSign", "[\"x\"]").get(0);
        assertFalse(nothingPending.success);
        assertEquals("Expected one non-empty string argument.", nothingPending.message);
        // The refused call's callback is closed; the next deep link still reaches the open one.
        CordovaPage.openDeepLink("syrotro://finanical?sign=S3");
        assertEquals("FinanicalLogin4A1", page.poll().get(0).callbackId);
    }
}
