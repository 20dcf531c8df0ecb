/*
 * Square thumbnail cell for the album grid. It shows a 64dp image that Glide loads and
 * center-crops from its file path, with 3dp padding on every side so the background colour shows
 * as a frame.
 */
package com.syrotro.ygimagepicker.view;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syrotro.mup.utils.DisplayUtils;

import java.io.File;

/**
 * 缩略图：显示中（或被选中）时加框标记。
 */
public class SelectImageView extends ImageView {
    private static final int MARK_COLOR = Color.rgb(0x1E, 0x88, 0xE5);
    private final String imagePath;

    public SelectImageView(Context context, String imagePath) {
        super(context);
        this.imagePath = imagePath;
        int size = DisplayUtils.dip2px(context, 64);
        int border = DisplayUtils.dip2px(context, 3);
        setLayoutParams(new ViewGroup.LayoutParams(size, size));
        // The padding turns the background into a border: the image fills the inner area and
        // leaves a 3dp ring where the mark colour shows.
        setPadding(border, border, border, border);
        setScaleType(ScaleType.CENTER_CROP);
        Glide.with(context).load(new File(imagePath)).centerCrop().into(this);
    }

    public String getImagePath() {
        return imagePath;
    }

    public void isDisplaying() {
        // The two marking methods only switch that ring between the mark colour and transparent.
        setBackgroundColor(MARK_COLOR);
    }

    public void isNotDisplaying() {
        setBackgroundColor(Color.TRANSPARENT);
    }
}
