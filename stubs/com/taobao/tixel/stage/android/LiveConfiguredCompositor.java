/*
 * Stand-in for the maker's live video compositor (native GL code, not rebuilt here): b(w, h) sets
 * the frame size, c() gives its component host (none here: no effect components), a(texture,
 * target) composes a frame (nothing to apply), b() releases it.
 */
package com.taobao.tixel.stage.android;

import android.content.Context;

public class LiveConfiguredCompositor {

    private final Context context;
    private int width;
    private int height;

    public LiveConfiguredCompositor(Context context) {
        this.context = context;
    }

    public void b(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The component host of the effects: there are none without the native compositor. */
    public <T> T c() {
        return null;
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
