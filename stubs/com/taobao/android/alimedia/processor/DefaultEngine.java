/*
 * Stand-in for the maker's media effect engine (native GL code, not rebuilt here): b(w, h) sets
 * the frame size, a() gives its component host (an input and a beauty
 * component that only hold their settings), a(texture, target) processes a frame (nothing to
 * apply), b() releases it.
 */
package com.taobao.android.alimedia.processor;

import android.content.Context;

import taurus.BeautyComponent;
import taurus.ComponentHost;
import taurus.TextureInput;

public class DefaultEngine {

    private final Context context;
    private int width;
    private int height;
    private final ComponentHost components = new ComponentHost(new TextureInput(), new BeautyComponent());

    public DefaultEngine(Context context) {
        this.context = context;
    }

    public void b(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The component host of the effects (input and beauty). */
    public ComponentHost a() {
        return components;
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
