/*
 * Stand-in for the maker's live video compositor (native GL code, not rebuilt here): b(w, h) sets
 * the frame size, c() gives its component host (an input and a beauty
 * component that only hold their settings), a(texture, target) composes a frame (nothing to apply), b() releases it.
 */
package com.taobao.tixel.stage.android;

import android.content.Context;

import taurus.BeautyComponent;
import taurus.ComponentHost;
import taurus.TextureInput;

public class LiveConfiguredCompositor {

    private final Context context;
    private int width;
    private int height;
    private final ComponentHost components = new ComponentHost(new TextureInput(), new BeautyComponent());

    public LiveConfiguredCompositor(Context context) {
        this.context = context;
    }

    public void b(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The component host of the effects (input and beauty). */
    public ComponentHost c() {
        return components;
    }

    /** Composes one texture: without effects the frame is left as it is. */
    public int a(int textureId, int target) {
        return textureId;
    }

    public void b() {
        width = 0;
        height = 0;
    }
}
