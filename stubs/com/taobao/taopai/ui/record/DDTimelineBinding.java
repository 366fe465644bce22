/*
 * The recording timeline of the video SDK's record screen (outside code, written from its
 * callers): while recording, each change of the recorded time is checked against the model's
 * length limit, and reaching it calls the limit callback.
 */
package com.taobao.taopai.ui.record;

import android.view.View;

import com.taobao.taopai.business.record.RecorderModel;

public class DDTimelineBinding {

    private final RecorderModel model;
    private Runnable onRecordLimitReached;
    private boolean recording;

    public DDTimelineBinding(View layer, RecorderModel model) {
        this.model = model;
    }

    public void setOnRecordLimitReachedCallback(Runnable callback) {
        this.onRecordLimitReached = callback;
    }

    public void onRecordStart() {
        recording = true;
    }

    public void onRecordStop() {
        recording = false;
    }

    public void onRecordTimeChanged() {
        if (recording && null != onRecordLimitReached && model.isReachClipJumpTime()) {
            onRecordLimitReached.run();
        }
    }
}
