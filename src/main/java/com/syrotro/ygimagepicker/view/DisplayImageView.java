/*
 * One full-screen preview page: it keeps its image file path and asks Glide to load that file into
 * itself, fitted and centered.
 */
package com.syrotro.ygimagepicker.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 预览页中的一页：整屏显示一张图片文件。
 */
public class DisplayImageView extends ImageView {
    private final String imagePath;

    /**
     * @param type 图片来源（ImageActivity.FROM_IMAGE 或 FROM_CAMERA），两者显示方式相同
     */
    public DisplayImageView(Context context, String imagePath, int type) {
        super(context);
        this.imagePath = imagePath;
        setScaleType(ScaleType.FIT_CENTER);
        Glide.with(context).load(new File(imagePath)).into(this);
    }

    /**
     * Lets callers tell which file a page shows, such as when collecting the remaining paths.
     */
    public String getImagePath() {
        return imagePath;
    }
}
