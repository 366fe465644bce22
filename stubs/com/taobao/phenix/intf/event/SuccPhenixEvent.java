/*
 * Stand-in for the maker's Phenix image library: a load that gave an image.
 */
package com.taobao.phenix.intf.event;

import android.graphics.drawable.BitmapDrawable;

public class SuccPhenixEvent {

    private final String url;
    private final BitmapDrawable drawable;
    private final boolean immediate;

    public SuccPhenixEvent(String url, BitmapDrawable drawable, boolean immediate) {
        this.url = url;
        this.drawable = drawable;
        this.immediate = immediate;
    }

    public String getUrl() {
        return url;
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    /** Whether the image came from memory at once. */
    public boolean isImmediate() {
        return immediate;
    }
}
