/*
 * Tests the bill deep-link flow. With no app running, a deep link's activity id is held, the main
 * activity is started and the receiver finishes. The page's first getBillInfo call then gets the
 * held id and keeps its callback open, later deep links are pushed to that callback, and a second
 * call is refused without taking the first one's place.
 */
package com.syrotro.cachedata;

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
public class YGCacheDataTest {

    /**
     * Resets static state so earlier tests cannot leave a running page or a held id behind.
     */
    @Before
    public void noAppRunning() {
        MainActivity.mainActivity = null;
        CacheDataReceiveActivity.activityId = "";
    }

    @Test
    public void billDeepLinkWaitsForThePageThenIsPushedToItsCallback() throws Exception {
        Activity receiver = CordovaPage.openDeepLink("syrotro://billinfo?activityId=A1");

        Intent started = shadowOf(receiver).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(receiver.isFinishing());

        CordovaPage page = new CordovaPage(Robolectric.buildActivity(MainActivity.class, started).setup());
        List<CordovaPage.Result> first = page.exec("YGCacheData", "getBillInfo", "[\"x\"]");
        assertEquals("A1", first.get(0).message);
        assertTrue(first.get(0).success);
        assertTrue(first.get(0).keepCallback);

        CordovaPage.openDeepLink("syrotro://billinfo?activityId=A2");
        CordovaPage.Result pushed = page.poll().get(0);
        assertEquals("A2", pushed.message);
        // YGCacheData1 belongs to the first getBillInfo call, so the push reached the kept
        // callback.
        assertEquals("YGCacheData1", pushed.callbackId);

        // The second call is refused even though it sends the same argument as the first did.
        CordovaPage.Result nothingPending = page.exec("YGCacheData", "getBillInfo", "[\"x\"]").get(0);
        assertFalse(nothingPending.success);
        assertEquals("Expected one non-empty string argument.", nothingPending.message);
        // The refused call's callback is closed; the next deep link still reaches the open one.
        CordovaPage.openDeepLink("syrotro://billinfo?activityId=A3");
        assertEquals("YGCacheData1", page.poll().get(0).callbackId);
    }
}
