package com.syrotro.androidbadge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.syrotro.travel.h5.CordovaPage;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidBadgeTest {

    /** The home screen's badge store, as a launcher that keeps unread counts in a provider does. */
    public static class LauncherBadges extends ContentProvider {
        static final List<ContentValues> inserted = new ArrayList<ContentValues>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            return uri;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void installLauncher() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.teslacoilsw.launcher";
        launcher.activityInfo.name = "com.teslacoilsw.launcher.NovaLauncher";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(home, launcher);
        Robolectric.setupContentProvider(LauncherBadges.class, "com.teslacoilsw.notifier");
    }

    @Test
    public void updateBadgeSetsTheLauncherCount() throws Exception {
        installLauncher();
        CordovaPage page = CordovaPage.launch();

        assertTrue(page.exec("AndroidBadge", "updateBadge", "[5]").isEmpty());

        assertEquals(1, LauncherBadges.inserted.size());
        assertEquals(Integer.valueOf(5), LauncherBadges.inserted.get(0).getAsInteger("count"));
        assertEquals("com.syrotro.travel.h5/com.syrotro.travel.h5.MainActivity",
            LauncherBadges.inserted.get(0).getAsString("tag"));
    }

    @Test
    public void nonNumberCountAndUnknownActionAreRefused() throws Exception {
        CordovaPage page = CordovaPage.launch();

        assertEquals(PluginResult.Status.JSON_EXCEPTION.ordinal(),
            page.exec("AndroidBadge", "updateBadge", "[\"x\"]").get(0).status);
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(),
            page.exec("AndroidBadge", "clearBadge", "[]").get(0).status);
    }
}
