/*
 * Tests the QR scan screen, which hands scanning to an external app through the SCAN action and
 * relays its answer. Before each test, an activity in Robolectric's package manager is registered
 * for that action so the implicit intent resolves. When the camera permission is granted, the scan
 * starts during setup with request code 0xc0de. A successful scan comes back as result code 1 with
 * the text in "qrcode_data", while a cancelled one finishes the screen with no result intent. When
 * the permission is denied, only the permission request starts, and the scan waits for a later
 * grant.
 */
package com.syrotro.ygqrcodescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class YGQRCodeScanActivityTest {
    private static final String SCAN = "com.google.zxing.client.android.SCAN";

    /** The scanner app is another program: it is installed here as an activity that takes SCAN. */
    @Before
    public void installScanner() throws Exception {
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
        IntentFilter filter = new IntentFilter(SCAN);
        // Implicit activity starts only resolve activities whose filters include CATEGORY_DEFAULT,
        // so without this category the SCAN intent would find no handler.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(scanner);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(scanner, filter);
    }

    @Test
    public void scannedTextComesBackWithResultCodeOne() {
        // The permission must be granted before the activity is built, because setup() is where
        // the scan gets started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity screen = Robolectric.buildActivity(YGQRCodeScanActivity.class).setup().get();

        // This takes the started intent off Robolectric's queue, together with the request code it
        // was started with.
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SCAN, scan.intent.getAction());
        assertEquals(0xc0de, scan.requestCode);
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK,
            new Intent().putExtra("SCAN_RESULT", "https://example.test/a").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));

        // The screen answers with the custom result code 1, not RESULT_OK (-1), and passes the
        // text on under a different extra key.
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals("https://example.test/a", shadowOf(screen).getResultIntent().getStringExtra("qrcode_data"));
        assertTrue(screen.isFinishing());

        Activity cancelled = Robolectric.buildActivity(YGQRCodeScanActivity.class).setup().get();
        // The SCAN intent started during setup is used to match the request, and a null data
        // intent stands for a cancelled scan.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getResultIntent());
    }

    @Test
    public void refusedCameraShowsSettingsDialogAndGrantStartsScan() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity screen = Robolectric.buildActivity(YGQRCodeScanActivity.class).setup().get();
        String[] camera = {Manifest.permission.CAMERA};
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // The permission request is all that starts; no scan yet.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());

        // An empty grant array starts nothing; the request code 100 is the one the screen checks
        // for.
        screen.onRequestPermissionsResult(100, camera, new int[0]);
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.onRequestPermissionsResult(100, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("相机权限已禁用，请手动授予", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A grant that arrives after the dialog starts the scan at once.
        screen.onRequestPermissionsResult(100, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(SCAN, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
