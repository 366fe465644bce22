/*
 * Stand-in for the maker's Weex runtime: the app's loader of drawables (backgrounds, icons).
 */
package com.taobao.weex.adapter;

import android.graphics.drawable.Drawable;

public interface IDrawableLoader {

    void setDrawable(String url, DrawableTarget target, DrawableStrategy strategy);

    interface DrawableTarget {
        void setDrawable(Drawable drawable, boolean resetBounds);
    }
}
