/*
 * Builds default avatar drawables in three styles: a fixed icon, a male or female icon chosen by a
 * sex code, or a bitmap showing the last character of a name. The character style is drawn either
 * as a rounded square or as a ring. Most public overloads funnel into two dispatchers: one
 * switches on a type that it is passed, the other always reads the configured default and also
 * takes a size. Character avatars are drawn once per cache key and then served from HeadPicCache.
 * The default type is static and shared by all callers, and it comes from a string resource until
 * setDefaultHeadPicType stores a value of zero or more.
 */
package com.syrotro.mup.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class HeadPicUtils {
    /**
     * 默认头像类型，小于0时从字符串资源中读取。
     */
    private static int sDefaultHeadPicType = -1;

    /**
     * 设置默认头像类型
     *
     * @param defaultHeadPicType 1为默认头像图标类型；0为按字首；2为男女图标
     */
    public static void setDefaultHeadPicType(int defaultHeadPicType) {
        // Takes effect for every later call that reads the configured type; passing a negative
        // value restores the resource lookup.
        sDefaultHeadPicType = defaultHeadPicType;
    }

    /**
     * 获取默认头像类型
     *
     * @return 1为默认头像图标类型；0为按字首；2为男女图标
     */
    private static int getDefaultHeadPicType(Context context) {
        if (sDefaultHeadPicType < 0) {
            // The resource text is parsed on each call; non-numeric text throws
            // NumberFormatException.
            return Integer.valueOf(context.getString(R.string.mup_utils_default_head_pic_type));
        }
        return sDefaultHeadPicType;
    }

    /**
     * 获取默认头像（含按字首的头像），默认type由 {@link #getDefaultHeadPicType(Context)}来获取。
     *
     * @param context        上下文
     * @param name           显示的姓名，type为0时取最后一个字
     * @param sex            性别，0：男，1：女，type为2时有效
     * @param isCircle       是否显示成圆形头像，type为0时有效
     */
    public static Drawable getDefaultHeadPicDrawable(Context context, String name, String sex, boolean isCircle) {
        return getDefaultHeadPicDrawable(context, name, sex, isCircle, "");
    }

    /**
     * 获取默认头像，默认type由 {@link #getDefaultHeadPicType(Context)}来获取。
     *
     * @param context        上下文
     * @param name           显示的姓名，type为0时取最后一个字
     * @param sex            性别，0：男，1：女，type为2时有效
     * @param isCircle       是否显示成圆形头像，type为0时有效
     * @param paintTagStr    头像缓存键后缀
     */
    public static Drawable getDefaultHeadPicDrawable(Context context, String name, String sex, boolean isCircle, String
            paintTagStr) {
        // Reads the configured type once and passes it as an explicit type, so the default 45dp
        // size is used.
        return getDefaultHeadPicDrawable(context, name, sex, isCircle, getDefaultHeadPicType(context), paintTagStr, -1);

    }

    /**
     * 获取默认头像（含按字首的头像），默认type由 {@link #getDefaultHeadPicType(Context)}来获取。
     *
     * @param context 上下文
     * @param name    显示的姓名，type为0时取最后一个字
     * @param sex     性别，0：男，1：女，type为2时有效
     */
    public static Drawable getDefaultHeadPicDrawable(Context context, String name, String sex) {
        return getDefaultHeadPicDrawable(context, name, sex, false);
    }

    public static Drawable getDefaultHeadPicDrawable(Context context, String name, String sex, String paintTagStr) {
        return getDefaultHeadPicDrawable(context, name, sex, false, paintTagStr);
    }

    /**
     * 获取默认头像（含按字首的头像），默认type由0来获取。
     *
     * @param context  上下文
     * @param name     显示的姓名，取最后一个字
     * @param isCircle 是否显示成圆形头像
     */
    public static Drawable getDefaultHeadPicDrawableFromName(Context context, String name, boolean isCircle) {
        // Fixing the type to 0 makes the name style apply whatever type is configured.
        return getDefaultHeadPicDrawable(context, name, "", isCircle, 0, "", -1);
    }

    public static Drawable getDefaultHeadPicSquareDrawableFromName(Context context, String name, int pixSize) {
        // Zero corner radii give square corners, and the given pixel size is used for both width
        // and height.
        return createHeadPicDrawable(context, name, pixSize, pixSize, 0,0, "");
    }

    /**
     * 获取默认头像（男女图标的头像），默认type由2来获取。
     */
    public static Drawable getDefaultHeadPicDrawableFromSex(Context context, String sex) {
        // Type 2 ignores the name, and a sex other than "0" or "1" yields the plain icon.
        return getDefaultHeadPicDrawable(context, "", sex, false, 2, "", -1);
    }

    /**
     * 获取默认头像（头像图标），默认type由1来获取。
     *
     * @param context 上下文
     */
    public static Drawable getDefaultHeadPicDrawable(Context context) {
        // Type 1 always returns the plain icon, so the name and sex passed here have no effect.
        return getDefaultHeadPicDrawable(context, "", "0", false, 1, "", -1);
    }

    /**
     * 获取默认头像（含按字首的头像），默认type由 {@link #getDefaultHeadPicType(Context)}来获取。
     *
     * @param context   上下文
     * @param name      显示的姓名，type为0时取最后一个字
     * @param sex       性别，0：男，1：女，type为2时有效
     * @param isCircle  是否显示成圆形头像，type为0时有效
     * @param width     头像宽度<br>
     * @param height    头像高度<br>
     */
    public static Drawable getDefaultHeadPicDrawable(Context context, String name, String sex, boolean isCircle,
                                                     int width, int height) {
        return getDefaultHeadPicDrawable(context, name, sex, isCircle, width, height, "");
    }

    /**
     * 获取默认头像（含按字首的头像），默认type由 {@link #getDefaultHeadPicType(Context)}来获取。
     *
     * @param context      上下文
     * @param name         显示的姓名，type为0时取最后一个字
     * @param sex          性别，0：男，1：女，type为2时有效
     * @param isCircle     是否显示成圆形头像，type为0时有效
     * @param width        头像宽度<br>
     * @param height       头像高度<br>
     * @param paintTagStr  头像缓存键后缀
     */
    public static Drawable getDefaultHeadPicDrawable(Context context, String name, String sex, boolean isCircle,
                                                     int width, int height, String paintTagStr) {
        return getDefaultHeadPicDrawable(context, name, sex, isCircle, width, height, paintTagStr, -1);
    }

    /**
     * 获取默认头像（含按字首的头像），默认type由 {@link #getDefaultHeadPicType(Context)}来获取。
     *
     * @param context      上下文
     * @param name         显示的姓名，type为0时取最后一个字
     * @param sex          性别，0：男，1：女，type为2时有效
     * @param isCircle     是否显示成圆形头像，type为0时有效
     * @param width        头像宽度<br>
     * @param height       头像高度<br>
     * @param paintTagStr  头像缓存键后缀
     * @param minHandColor 圆形头像的边框和文字颜色，-1为默认颜色
     */
    public static Drawable getDefaultHeadPicDrawable(Context context, String name, String sex, boolean isCircle,
                                                     int width, int height, String paintTagStr, int minHandColor) {
        // In this path the 7dp margin is used as the corner radius of the rounded square.
        float margin = DisplayUtils.dip2px(context, 7);
        Drawable drawable;
        // Any type other than 0 or 2, including 1, falls to the plain icon, and width and height
        // only matter for type 0.
        switch (getDefaultHeadPicType(context)) {
            case 0:
                if (isCircle) {
                    // The ring is square, so only width is used and height is ignored.
                    drawable = createHeadPicCircleDrawable(context, name, width, paintTagStr, minHandColor);
                } else {
                    drawable = createHeadPicDrawable(context, name, width, height, margin,margin, paintTagStr);
                }
                break;
            case 2:
                drawable = createHeadPicDrawableFromSex(context, sex);
                break;
            default:
                drawable = createHeadPicDrawable(context);
                break;
        }
        return drawable;
    }

    /**
     * 按指定type获取默认头像。
     * 属于getDefaultHeadPicDrawable的更基础方法。
     *
     * @param context     上下文
     * @param name        显示的姓名，type为0时取最后一个字
     * @param sex         性别，0：男，1：女，type为2时有效
     * @param isCircle    是否显示成圆形头像，type为0时有效
     * @param type        头像类型，1为默认头像图标类型；0为按字首；2为男女图标
     * @param paintTagStr 头像缓存键后缀
     */
    private static Drawable getDefaultHeadPicDrawable(Context context, String name, String sex, boolean isCircle,
                                                      int type, String paintTagStr, int minHandColor) {
        Drawable drawable;
        // Type 1 and any unknown value share the default branch.
        switch (type) {
            case 0:
                if (isCircle) {
                    drawable = createHeadPicCircleDrawable(context, name, paintTagStr, minHandColor);
                } else {
                    drawable = createHeadPicDrawable(context, name, paintTagStr);
                }
                break;
            case 2:
                drawable = createHeadPicDrawableFromSex(context, sex);
                break;
            default:
                drawable = createHeadPicDrawable(context);
                break;
        }
        return drawable;
    }

    /**
     * 创建默认头像图标类型的头像
     */
    private static Drawable createHeadPicDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.mup_utils_head_pic_default);
    }

    /**
     * 创建男女图标类型的头像
     */
    private static Drawable createHeadPicDrawableFromSex(Context context, String sex) {
        // Comparing from the literal side keeps a null sex on the fallback branch instead of
        // throwing.
        if ("0".equals(sex)) {
            return context.getResources().getDrawable(R.drawable.mup_utils_head_male_pic_default);
        } else if ("1".equals(sex)) {
            return context.getResources().getDrawable(R.drawable.mup_utils_head_female_pic_default);
        } else {
            return createHeadPicDrawable(context);
        }
    }

    /**
     * 创建默认（按字首）图片类型的头像
     */
    private static Drawable createHeadPicDrawable(Context context, String name, String paintTagStr) {
        // A 45dp square with 7dp corner radii is the default rounded size.
        int imgSize = DisplayUtils.dip2px(context, 45);
        float margin = DisplayUtils.dip2px(context, 7);
        return createHeadPicDrawable(context, name, imgSize, imgSize, margin,margin, paintTagStr);
    }

    /**
     * 创建默认（按字首）图片类型的头像
     */
    private static Drawable createHeadPicDrawable(Context context, String name, int initWidth, int initHeight, float x,float y,
                                                  String paintTagStr) {
        // 获取姓名最后一个字
        String w = getLastWordFromName(name);
        // Example: name "Alice", 135x135 px, empty tag gives "e_135_135"; corner radii are not
        // part of the key.
        String key = w + "_" + initWidth + "_" + initHeight + paintTagStr;
        Drawable drawable = HeadPicCache.getHeadPicDrawable(key);
        if (drawable == null) {
            // The drawn Drawable is cached, and every later call with the same key receives this
            // same object.
            drawable = drawHeadPic(context, w, x,y, initWidth, initHeight);
            HeadPicCache.addHeadPicDrawable(key, drawable);
        }
        return drawable;
    }

    /**
     * 创建默认（按字首）图片类型的圆形头像
     */
    private static Drawable createHeadPicCircleDrawable(Context context, String name, String paintTagStr, int minHandColor) {
        // The ring has the same 45dp default size as the rounded square.
        int imgSize = DisplayUtils.dip2px(context, 45);
        return createHeadPicCircleDrawable(context, name, imgSize, paintTagStr, minHandColor);
    }

    /**
     * 创建默认（按字首）图片类型的圆形头像
     */
    private static Drawable createHeadPicCircleDrawable(Context context, String name, int initWidthHeight,
                                                        String paintTagStr, int minHandColor) {
        // 获取姓名最后一个字
        String w = getLastWordFromName(name);
        // The "_c" marker keeps rings apart from squares of the same size, e.g. "e_135_c". The
        // color is not in the key, so a hit returns the color it was first drawn with.
        String key = w + "_" + initWidthHeight + "_c" + paintTagStr;
        Drawable drawable = HeadPicCache.getHeadPicDrawable(key);
        if (drawable == null) {
            drawable = drawHeadPicCircle(context, w, initWidthHeight, minHandColor);
            HeadPicCache.addHeadPicDrawable(key, drawable);
        }
        return drawable;
    }

    /**
     * 获取给定显示姓名字符串最后一个字。
     */
    private static String getLastWordFromName(String name) {
        String w;
        if (!TextUtils.isEmpty(name)) {
            // Takes the last char, e.g. "Alice" gives "e"; a null or empty name gives an empty
            // string, which draws no text.
            w = name.substring(name.length() - 1);
        } else {
            w = "";
        }
        return w;
    }

    /**
     * 通过"字首"生成"头像" Drawable。
     *
     * @param context      上下文
     * @param lastWord     字首字符
     * @param targetWidth  头像宽度
     * @param targetHeight 头像高度
     */
    private static Drawable drawHeadPic(Context context, String lastWord,float mRadiusX,float mRadiusY, int targetWidth, int targetHeight) {
        // The whole bitmap is first filled with the background color. A path is then drawn around
        // a rectangle inset 1dp per side with the given corner radii.
        Bitmap bMap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        // 创建canvas
        Canvas canvas = new Canvas(bMap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        //设置抗锯齿
        paint.setColor(context.getResources().getColor(R.color.mup_utils_draw_head_pic_bg_paint_color));
        canvas.drawPaint(paint);
        Path mMaskPath = new Path();
        RectF rectF = new RectF(DisplayUtils.dip2px(context, 1), DisplayUtils.dip2px(context, 1),
                bMap.getWidth() - DisplayUtils.dip2px(context, 1),
                bMap.getHeight() - DisplayUtils.dip2px(context, 1));
        mMaskPath.addRoundRect(rectF, mRadiusX,mRadiusY, Path.Direction.CCW);
        // INVERSE_WINDING makes the fill cover the area outside the rounded rectangle rather than
        // inside it.
        mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(mMaskPath, paint);
        //绘制圆角
        // 头像文字颜色
        paint.setColor(context.getResources().getColor(R.color.mup_utils_draw_head_pic_paint_color));
        // 头像边框宽度
        paint.setStrokeWidth(10);
        // 头像文字大小
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.mup_utils_draw_head_text_size));
        // 设置文字的显示范围
        Rect bounds = new Rect(0, 0, bMap.getWidth(), bMap.getHeight());
        // 居中显示
        paint.setTextAlign(Paint.Align.CENTER);
        // top is negative and bottom positive relative to the baseline, so centerY - (top +
        // bottom) / 2 centers the glyph box. Example: centerY 67, top -30, bottom 8 gives baseline
        // 67 + 15 - 4 = 78.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;
        // 为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;
        // 为基线到字体下边框的距离
        int baseLineY = (int) (bounds.centerY() - top / 2 - bottom / 2);
        // 基线中间点的y轴计算公式
        canvas.drawText(lastWord, bounds.centerX(), baseLineY, paint);
        canvas.save();
        return new BitmapDrawable(bMap);
    }

    /**
     * 通过"字首"生成"圆形头像" Drawable。
     *
     * @param context   上下文
     * @param name      字首字符
     * @param initWidth 头像宽度
     */
    private static Drawable drawHeadPicCircle(Context context, String name, int initWidth, int minHandColor) {
        // The ring is a white square with a 2px outline circle and the character in the middle.
        Bitmap bMap = Bitmap.createBitmap(initWidth, initWidth, Bitmap.Config.ARGB_8888);
        // 创建canvas
        Canvas canvas = new Canvas(bMap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        //设置抗锯齿
        paint.setColor(Color.WHITE);
        canvas.drawPaint(paint);
        // -1 is the sentinel for the resource color; it is also the int value of opaque white, so
        // pure white cannot be requested.
        if (minHandColor == -1)
            minHandColor = context.getResources().getColor(R.color.mup_utils_draw_head_pic_paint_color);
        paint.setColor(minHandColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        // The radius equals half the width, so half of the 2px stroke falls outside the bitmap.
        // Integer division puts a 135px ring's center and radius at 67.
        canvas.drawCircle(initWidth / 2, initWidth / 2, initWidth / 2, paint);
        //绘制圆形边框
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(DisplayUtils.dip2px(context, 20));
        // x subtracts the measured text width to center it horizontally. y adds 0.4 of the 20dp
        // text size to the middle: at 3x density, 60 * 80 / 200 = 24, so a 135px bitmap draws at
        // 67 + 24 = 91.
        canvas.drawText(name, (bMap.getWidth() - paint.measureText(name)) / 2, bMap.getHeight() / 2 +
                DisplayUtils.dip2px(context, 20) * 80 / 200, paint);
        canvas.save();
        return new BitmapDrawable(bMap);
    }
}
