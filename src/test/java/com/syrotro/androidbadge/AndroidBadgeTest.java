/*
 * Robolectric tests for the AndroidBadge page plugin. One test fakes a home launcher with a badge
 * content provider, runs updateBadge through a launched page and checks the single row it writes.
 * The other checks that a non-numeric count and an unknown action are refused, each with its own
 * status.
 */
package com.syrotro.androidbadge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.syrotro.travel.h5.CordovaPage;
import com.syrotro.travel.h5.RecordingProvider;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidBadgeTest {

    /**
     * Registers a resolver entry for the home intent and a recording provider under a fixed
     * authority, so the plugin finds a launcher to badge and its inserts can be inspected
     * afterwards.
     */
    private static RecordingProvider installLauncher() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.teslacoilsw.launcher";
        launcher.activityInfo.name = "com.teslacoilsw.launcher.NovaLauncher";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(home, launcher);
        return Robolectric.setupContentProvider(RecordingProvider.class, "com.teslacoilsw.notifier");
    }

    @Test
    public void updateBadgeSetsTheLauncherCount() throws Exception {
        RecordingProvider badges = installLauncher();
        CordovaPage page = CordovaPage.launch();

        // A successful update sends no result back to the page.
        assertTrue(page.exec("AndroidBadge", "updateBadge", "[5]").isEmpty());

        assertEquals(1, badges.inserted.size());
        assertEquals(Integer.valueOf(5), badges.inserted.get(0).getAsInteger("count"));
        // The tag is the app's package and its main activity class, joined by a slash.
        assertEquals("com.syrotro.travel.h5/com.syrotro.travel.h5.MainActivity",
            badges.inserted.get(0).getAsString("tag"));
    }

    @Test
    public void nonNumberCountAndUnknownActionAreRefused() throws Exception {
        CordovaPage page = CordovaPage.launch();

        // Statuses are compared by ordinal because the recorded results hold the status as an int.
        assertEquals(PluginResult.Status.JSON_EXCEPTION.ordinal(),
            page.exec("AndroidBadge", "updateBadge", "[\"x\"]").get(0).status);
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(),
            page.exec("AndroidBadge", "clearBadge", "[]").get(0).status);
    }
}
