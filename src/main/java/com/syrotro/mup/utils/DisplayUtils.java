/*
 * Converts density-independent pixels to whole device pixels through the display density; 10 dip
 * at density 1.5 gives 10 * 1.5 + 0.5 = 15.5, which truncates to 15.
 */
package com.syrotro.mup.utils;

import android.content.Context;

public class DisplayUtils {
    /**
     * dip 转为像素，四舍五入。
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
