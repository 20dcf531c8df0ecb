/*
 * Keeps drawn avatar drawables in one static map that every caller shares, so a lookup returns a
 * drawable stored earlier under that key, or null.
 */
package com.syrotro.mup.utils;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * 已绘制头像的内存缓存，键由字首、尺寸和后缀组成。
 */
public class HeadPicCache {
    private static final Map<String, Drawable> sHeadPicDrawables = new HashMap<>();

    public static Drawable getHeadPicDrawable(String key) {
        return sHeadPicDrawables.get(key);
    }

    public static void addHeadPicDrawable(String key, Drawable drawable) {
        // Storing under a key that is already present replaces the earlier drawable.
        sHeadPicDrawables.put(key, drawable);
    }
}
