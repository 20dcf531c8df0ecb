/*
 * These tests cover CameraActivity and ImageSelectorActivity. A custom shadow camera focuses at
 * once and delivers a real 4x2 JPEG. Before each test, one front-facing camera is registered and
 * the camera and storage permissions are granted. The tests check three things: shots are counted,
 * saved under DCIM with width and height swapped, and returned on confirm; at most nine shots are
 * kept, and a denied permission shows a dialog; images can be picked from a RecordingProvider
 * standing in for the media store. Robolectric does not deliver activity results between
 * activities, so the tests pass each result on by hand with receiveResult.
 */
package com.syrotro.ygimagepicker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.syrotro.travel.h5.R;
import com.syrotro.travel.h5.RecordingProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraActivityTest.DeviceCamera.class)
public class CameraActivityTest {

    /** The device's camera: it focuses at once and hands over a real 4x2 JPEG, as a camera does. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * This holds the Camera returned by the most recent open. Each open overwrites it, so
         * after a pause and resume it refers to the new instance.
         */
        static Camera opened;
        /**
         * Robolectric injects the Camera this shadow belongs to, which is handed back to the
         * callbacks.
         */
        @RealObject
        Camera camera;

        @Implementation
        protected static Camera open(int cameraId) {
            // The call goes through ShadowCamera.open, so Robolectric still tracks the camera and
            // can later report it as released.
            return opened = ShadowCamera.open(cameraId);
        }

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            // The callback runs at once with success, so one capture click completes within the
            // click.
            callback.onAutoFocus(true, camera);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The bitmap is 4 pixels wide and 2 high. The saved file is later checked as 2 wide
            // and 4 high.
            Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The shutter callback runs before the JPEG callback, the same order a camera uses.
            shutter.onShutter();
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    @Before
    public void frontCameraAndPermissions() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 0 is registered as front-facing.
        ShadowCamera.addCameraInfo(0, front);
        // All three permissions are granted, so setup goes on to open the camera instead of
        // stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void shotsAreSavedRotatedUnderDcimAndReturnedOnConfirm() throws Exception {
        // setup runs the activity up to resumed, which opens the first camera.
        ActivityController<CameraActivity> screen = Robolectric.buildActivity(CameraActivity.class).setup();
        Camera first = DeviceCamera.opened;
        // Pausing must release the camera, and resuming must open a new one that is not released.
        screen.pause();
        assertTrue(shadowOf(first).isReleased());
        screen.resume();
        assertFalse(shadowOf(DeviceCamera.opened).isReleased());
        Activity camera = screen.get();

        camera.findViewById(R.id.btn_capture).performClick();
        // One click gives one shot, and the confirm button shows the count out of 9.
        assertEquals("1", text(camera, R.id.sel_image_counts));
        assertEquals("识别(1/9)", text(camera, R.id.btn_OK));

        Button flash = (Button) camera.findViewById(R.id.flash_light_btn);
        // Each click toggles between torch and off and swaps the button's background image to
        // match.
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, DeviceCamera.opened.getParameters().getFlashMode());
        assertEquals(R.drawable.icon_ksg, shadowOf(flash.getBackground()).getCreatedFromResId());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, DeviceCamera.opened.getParameters().getFlashMode());
        assertEquals(R.drawable.icon_gsg, shadowOf(flash.getBackground()).getCreatedFromResId());

        camera.findViewById(R.id.btn_OK).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // Confirming finishes with RESULT_OK and the saved file paths in "select_result".
        ArrayList<String> shots = shadowOf(camera).getResultIntent().getStringArrayListExtra("select_result");
        assertEquals(1, shots.size());
        assertTrue(shots.get(0).startsWith(new File(android.os.Environment.getExternalStorageDirectory(), "DCIM").getPath()));
        byte[] jpeg = Files.readAllBytes(new File(shots.get(0)).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The 4x2 shot was saved as a 2x4 image, so the picture was turned a quarter turn before
        // saving.
        assertEquals(2, saved.getWidth());
        assertEquals(4, saved.getHeight());
    }

    @Test
    public void atMostNineShotsAndRefusedCameraShowsSettingsDialog() {
        Activity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Ten clicks leave the count at nine.
        for (int i = 0; i < 10; i++) {
            camera.findViewById(R.id.btn_capture).performClick();
        }
        assertEquals("9", text(camera, R.id.sel_image_counts));

        // Only activities built after this line see the camera permission as denied.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity refused = Robolectric.buildActivity(CameraActivity.class).setup().get();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 100 comes back with grant results -1 for PERMISSION_DENIED and 0 for
        // PERMISSION_GRANTED. A denied camera brings up the camera dialog.
        refused.onRequestPermissionsResult(100, asked, new int[]{-1, 0, 0});
        assertEquals("使用相机权限已禁用，请手动授予",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Clicking the flash on the activity without a camera must not throw.
        refused.findViewById(R.id.flash_light_btn).performClick();

        // When only the write-storage permission is denied, the storage dialog appears instead.
        Robolectric.buildActivity(CameraActivity.class).setup().get().onRequestPermissionsResult(100, asked, new int[]{0, 0, -1});
        assertEquals("写入手机存储权限已禁用，请手动授予",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void albumPicksDeviceImagesForTheCamerasCaller() {
        // Registering at the "media" authority serves these rows to the album's image query, in
        // the order c, b, a.
        RecordingProvider media = Robolectric.setupContentProvider(RecordingProvider.class, "media");
        for (String path : new String[]{"/sdcard/DCIM/c.jpg", "/sdcard/DCIM/b.png", "/sdcard/DCIM/a.jpg"}) {
            ContentValues row = new ContentValues();
            row.put("_data", path);
            media.rows.add(row);
        }
        Activity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();

        camera.findViewById(R.id.btn_select_image).performClick();
        ShadowActivity.IntentForResult open = shadowOf(camera).getNextStartedActivityForResult();
        Activity album = Robolectric.buildActivity(ImageSelectorActivity.class, open.intent).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.grid_images);
        // The grid shows all three rows.
        assertEquals(3, grid.getCount());
        // Ticking positions 0 and 2 selects c.jpg and a.jpg, and the preview list keeps that
        // order.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        album.findViewById(R.id.btn_preview).performClick();
        Intent preview = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(Arrays.asList("/sdcard/DCIM/c.jpg", "/sdcard/DCIM/a.jpg"), preview.getStringArrayListExtra("all_result"));
        assertEquals(ImageActivity.FROM_IMAGE, preview.getIntExtra("type", -1));

        album.findViewById(R.id.back_btn).performClick();
        // The album's result is handed to the camera by hand, since Robolectric does not deliver
        // results between activities.
        shadowOf(camera).receiveResult(open.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // The camera now counts the two picked images.
        assertEquals("2", text(camera, R.id.sel_image_counts));

        // Opened again, the album starts with the camera's two ticked; confirm hands them on.
        camera.findViewById(R.id.btn_select_image).performClick();
        open = shadowOf(camera).getNextStartedActivityForResult();
        // The new album is started from the intent the camera sent, which carries the two images
        // ticked before.
        Activity again = Robolectric.buildActivity(ImageSelectorActivity.class, open.intent).setup().get();
        again.findViewById(R.id.btn_OK).performClick();
        shadowOf(camera).receiveResult(open.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        // When the album confirms, the camera itself finishes with RESULT_OK and the same two
        // paths.
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/c.jpg", "/sdcard/DCIM/a.jpg"),
            shadowOf(camera).getResultIntent().getStringArrayListExtra("select_result"));
    }
}
