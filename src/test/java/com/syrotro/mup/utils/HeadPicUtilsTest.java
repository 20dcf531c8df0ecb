/*
 * These tests check HeadPicUtils' default avatars: bitmaps drawn from a name, in round and square
 * form and 45dp in size, and resource drawables picked by sex. They also check the static default
 * type set by setDefaultHeadPicType and the caching of drawn avatars. NATIVE graphics mode makes
 * the bitmaps really drawn, so getPixel returns real colours. Because the type setting is static,
 * typeAndCacheRules puts it back to -1 before it finishes.
 */
package com.syrotro.mup.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadPicUtilsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * This returns the resource id Robolectric recorded when the drawable was loaded, so a test
     * can tell which image file was chosen.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void avatarsFromNameSexAndDefault() {
        Bitmap round = ((BitmapDrawable) HeadPicUtils.getDefaultHeadPicDrawableFromName(ctx, "张三", true)).getBitmap();
        Bitmap square = ((BitmapDrawable) HeadPicUtils.getDefaultHeadPicDrawableFromName(ctx, "张三", false)).getBitmap();
        // dip2px scales 45dp by the test screen density; at density 1.0 this gives 45 px for both
        // width and height.
        int size = DisplayUtils.dip2px(ctx, 45);
        assertEquals(size, round.getWidth());
        assertEquals(size, square.getHeight());
        // The round avatar's corner stays white; the square one is filled with the background colour.
        assertEquals(Color.WHITE, round.getPixel(0, 0));
        // The pixel is sampled at the top centre, two pixels in, where the square avatar is
        // already filled with the background colour.
        assertEquals(ctx.getResources().getColor(R.color.mup_utils_draw_head_pic_bg_paint_color), square.getPixel(size / 2, 2));

        // Sex "0" maps to the male image, "1" to the female image, and an empty string falls back
        // to the generic default.
        assertEquals(R.drawable.mup_utils_head_male_pic_default, resId(HeadPicUtils.getDefaultHeadPicDrawableFromSex(ctx, "0")));
        assertEquals(R.drawable.mup_utils_head_female_pic_default, resId(HeadPicUtils.getDefaultHeadPicDrawableFromSex(ctx, "1")));
        assertEquals(R.drawable.mup_utils_head_pic_default, resId(HeadPicUtils.getDefaultHeadPicDrawableFromSex(ctx, "")));
        assertEquals(R.drawable.mup_utils_head_pic_default, resId(HeadPicUtils.getDefaultHeadPicDrawable(ctx)));
    }

    @Test
    public void typeAndCacheRules() {
        // With -1 the type falls back to the string resource, which the next line pins to "1".
        // Under that type a name-and-sex request returns the generic image even for sex "1".
        HeadPicUtils.setDefaultHeadPicType(-1);
        assertEquals(ctx.getString(R.string.mup_utils_default_head_pic_type), "1");
        assertEquals(R.drawable.mup_utils_head_pic_default, resId(HeadPicUtils.getDefaultHeadPicDrawable(ctx, "张三", "1")));
        // Type 2 picks by sex, so the same request now returns the female image.
        HeadPicUtils.setDefaultHeadPicType(2);
        assertEquals(R.drawable.mup_utils_head_female_pic_default, resId(HeadPicUtils.getDefaultHeadPicDrawable(ctx, "张三", "1")));
        // The type is reset because it is static and would otherwise carry over into the cache
        // checks below and into other tests.
        HeadPicUtils.setDefaultHeadPicType(-1);

        Drawable first = HeadPicUtils.getDefaultHeadPicDrawableFromName(ctx, "王五", true);
        // The two names share their last character and differ in their first, yet the same cached
        // instance comes back.
        assertSame(first, HeadPicUtils.getDefaultHeadPicDrawableFromName(ctx, "赵五", true));
        // Changing only the round flag gives a new drawable, and so does the five-argument
        // overload with the "_tag" argument below.
        assertNotSame(first, HeadPicUtils.getDefaultHeadPicDrawableFromName(ctx, "王五", false));
        assertNotSame(first, HeadPicUtils.getDefaultHeadPicDrawable(ctx, "王五", "", true, "_tag"));
    }
}
