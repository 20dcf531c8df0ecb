package com.syrotro.ygimagepicker.util;

/**
 * 图片选择的全局设置。
 */
public class ImageSelector {
    /**
     * 选择模式：1 为多选。
     */
    public static int selectMode = 1;

    /**
     * 最多可选的图片数。
     */
    public static int mMaxCount = 9;
}
