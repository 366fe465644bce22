/*
 * Stand-in for the video SDK's capture layer of the record screen (record button, delete, OK and
 * countdown; that UI and the recorder are not rebuilt here): the screen forwards the recording's
 * states to it; the timeline container of the layer is shown and hidden, the other controls have no
 * views to act on.
 */
package com.taobao.taopai.custom.record.module.layer;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.container.edit.MediaEditorSession;

public class DDRecordProcessLayer {

    private final View layer;

    public DDRecordProcessLayer(Fragment fragment, View layer, RecorderModel model, MediaEditorSession session, TaopaiParams params) {
        this.layer = layer;
    }

    public void setTimeLineVisibility(boolean visible) {
        View timeline = layer.findViewById(R.id.taopai_social_timeline_container);
        if (null != timeline) {
            timeline.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setViewRecordOKVisibility(boolean visible) {
    }

    public void setDeleteCbVisibility(boolean visible) {
    }

    public void setDeleteCbEnable(boolean enabled) {
    }

    public void setTimer(boolean on) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStateChange() {
    }

    public void onRecordingStateChanged() {
    }

    public void onRecordLimitReached() {
    }

    public void onClipListChanged() {
    }

    public void onRecordStart() {
    }

    public void onRecordStop() {
    }

    public void onCameraConfigure() {
    }

    public void onSwitchCamera() {
    }

    public void onPause() {
    }
}
