/*
 * Stand-in for the video SDK's binding of the recorder screen's views to its model (the SDK's
 * record UI is not rebuilt here): it holds the root view, clip manager, model and launch parameters
 * it is built with.
 */
package com.taobao.taopai.business.record;

import android.view.View;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.clip.TPClipManager;

public class RecorderBinding {

    private final View rootView;
    private final TPClipManager clipManager;
    private final RecorderModel model;
    private final TaopaiParams params;

    public RecorderBinding(View rootView, TPClipManager clipManager, RecorderModel model, TaopaiParams params) {
        this.rootView = rootView;
        this.clipManager = clipManager;
        this.model = model;
        this.params = params;
    }
}
