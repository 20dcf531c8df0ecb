/*
 * Pages a fixed list of prebuilt image views through a ViewPager. Each page's key object is the
 * view itself, added to the container when the page is instantiated and removed when it is
 * destroyed.
 */
package com.syrotro.ygimagepicker.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.syrotro.ygimagepicker.view.DisplayImageView;

import java.util.List;

/**
 * 预览页的 ViewPager 适配器，每页一张图片。
 */
public class DisplayImgePageAdapter extends PagerAdapter {
    /**
     * The list is stored by reference and its size is the page count, so a page that comes back
     * reuses the same view.
     */
    private final List<DisplayImageView> views;

    public DisplayImgePageAdapter(Context context, List<DisplayImageView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the very view it adds.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
