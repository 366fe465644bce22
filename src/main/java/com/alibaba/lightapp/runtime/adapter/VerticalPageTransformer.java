/*
 * Makes a ViewPager's pages slide vertically: each page is moved back under the pager
 * horizontally and offset by its position times its height.
 */
package com.alibaba.lightapp.runtime.adapter;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        page.setAlpha(1f);
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(position * page.getHeight());
    }
}
