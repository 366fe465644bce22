/*
 * Stand-in for the maker's DinamicX template renderer: the image widget's types that an image
 * loader works with (c: load settings, b: result listener, d: load result).
 */
package com.taobao.android.dinamicx.widget;

import android.graphics.drawable.Drawable;

public class DXImageWidgetNode extends DXWidgetNode {

    /** Load settings: a corner radii (4), g placeholder resource, j result listener. */
    public static class c {
        public float[] a;
        public int g;
        public b j;
    }

    /** Told the result of one image load. */
    public interface b {
        boolean a(d result);
    }

    /** The result of one image load: a the drawable loaded. */
    public static class d {
        public Drawable a;
    }
}
