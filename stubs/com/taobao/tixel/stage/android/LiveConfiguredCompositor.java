/*
 * Stand-in for the maker's live video compositor (native GL code, not rebuilt here): the same plain
 * engine as the media effect engine stand-in (DefaultEngine): b(w, h) sets the frame size, c() gives
 * its component host (an input and a beauty component that only hold their settings), a(texture,
 * target) composes a frame (nothing to apply), b() releases it.
 */
package com.taobao.tixel.stage.android;

import android.content.Context;

import com.taobao.android.alimedia.processor.DefaultEngine;

import taurus.ComponentHost;

public class LiveConfiguredCompositor extends DefaultEngine {

    public LiveConfiguredCompositor(Context context) {
        super(context);
    }

    /** The component host of the effects (input and beauty). */
    public ComponentHost c() {
        return a();
    }
}
