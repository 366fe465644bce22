/*
 * Stand-in for the maker's media effect engine (native GL code, not rebuilt here): b(w, h) sets
 * the frame size, a() gives its component host (none here: no effect components), a(texture,
 * target) processes a frame (nothing to apply), b() releases it.
 */
package com.taobao.android.alimedia.processor;

import android.content.Context;

public class DefaultEngine {

    private final Context context;
    private int width;
    private int height;

    public DefaultEngine(Context context) {
        this.context = context;
    }

    public void b(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The component host of the effects: there are none without the native engine. */
    public <T> T a() {
        return null;
    }

    /** Processes one texture: without effects the frame is left as it is. */
    public int a(int textureId, int target) {
        return textureId;
    }

    public void b() {
        width = 0;
        height = 0;
    }
}
