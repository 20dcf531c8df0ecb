/*
 * Tests the image preview screen under Robolectric. Each test opens it with an intent that carries
 * the full list of paths and the preselected ones. It then moves the ViewPager to a page, clicks
 * the check view and reads the labels, the thumbnails and the result intent. The cases are: a real
 * picture is loaded into both the page and its thumbnail; ticking adds the shown image and OK
 * returns the selection; and the selection cap holds, with back returning the selection as
 * cancelled. The cap is the static ImageSelector.mMaxCount, so any test that changes it must
 * restore it.
 */
package com.syrotro.ygimagepicker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.travel.h5.R;
import com.syrotro.ygimagepicker.util.ImageSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    /**
     * setup() carries the activity through create, start and resume, so its views exist before the
     * tests look them up.
     */
    private static Activity open(ArrayList<String> all, ArrayList<String> selected) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
            .putExtra("all_result", all).putExtra("select_result", selected);
        return Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
    }

    /**
     * from is inclusive and to is exclusive, so paths(1, 2) gives only "/sdcard/DCIM/ocr1.jpg".
     */
    private static ArrayList<String> paths(int from, int to) {
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = from; i < to; i++) {
            paths.add("/sdcard/DCIM/ocr" + i + ".jpg");
        }
        return paths;
    }

    /**
     * The page must be made current first, because the click toggles the image on the page that is
     * currently shown.
     */
    private static void tickPage(Activity screen, int page) {
        ((ViewPager) screen.findViewById(R.id.viewpager_display)).setCurrentItem(page);
        screen.findViewById(R.id.display_checkview).performClick();
    }

    @Test
    public void theShownPageShowsItsPicture() throws Exception {
        // A real 8x6 PNG is written to the cache directory so that loading has a file it can
        // decode; the other tests only use paths.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ocr.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> one = new ArrayList<String>(Arrays.asList(picture.getPath()));
        Activity screen = open(one, one);
        ImageView page = (ImageView) ((ViewPager) screen.findViewById(R.id.viewpager_display)).getChildAt(0);
        ImageView thumbnail = (ImageView) ((LinearLayout) screen.findViewById(R.id.images_small_container)).getChildAt(0);
        // Tries up to 100 rounds of 50 ms, about 5 s in all, and idles the main looper each round
        // so results posted to it are applied; it stops early once both views have a drawable.
        for (int i = 0; i < 100 && (page.getDrawable() == null || thumbnail.getDrawable() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(page.getDrawable());
        assertNotNull(thumbnail.getDrawable());
    }

    @Test
    public void tickingAddsTheShownImageAndConfirmReturnsTheSelection() {
        // all holds ocr0 to ocr2 and selected holds only ocr1, so the pager opens on page 1, where
        // the preselected image is.
        Activity screen = open(paths(0, 3), paths(1, 2));
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpager_display)).getCurrentItem());

        tickPage(screen, 2);
        // ocr2 becomes the second selected image, so the label shows its position "(2)" and there
        // are two thumbnails.
        assertEquals("(2)", ((TextView) screen.findViewById(R.id.display_checked_index)).getText().toString());
        assertEquals(2, ((LinearLayout) screen.findViewById(R.id.images_small_container)).getChildCount());

        screen.findViewById(R.id.btn_OK).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result keeps the order of selection: the preselected ocr1 comes first, then the
        // newly ticked ocr2.
        assertEquals(Arrays.asList("/sdcard/DCIM/ocr1.jpg", "/sdcard/DCIM/ocr2.jpg"),
            shadowOf(screen).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void atMostNineAndBackReturnsTheSelectionCancelled() {
        // ocr0 to ocr8 already fill the nine places, so ticking ocr9 on page 9 leaves the count at
        // 9/9, and back returns those nine unchanged.
        Activity screen = open(paths(0, 10), paths(0, 9));
        tickPage(screen, 9);
        assertEquals("识别(9/9)", ((TextView) screen.findViewById(R.id.btn_OK)).getText().toString());

        screen.findViewById(R.id.back_btn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(paths(0, 9), shadowOf(screen).getResultIntent().getStringArrayListExtra("select_result"));

        // mMaxCount is static and read when a screen opens, so it must be lowered before open. The
        // finally block restores 9 so that later tests see the default.
        ImageSelector.mMaxCount = 2;
        try {
            Activity two = open(paths(0, 3), paths(0, 2));
            tickPage(two, 2);
            assertEquals("识别(2/2)", ((TextView) two.findViewById(R.id.btn_OK)).getText().toString());
        } finally {
            ImageSelector.mMaxCount = 9;
        }
    }
}
