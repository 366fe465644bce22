/*
 * Stand-in for the video SDK's settings bar of the record screen (flash, camera facing, countdown,
 * audio and watermark buttons; that UI is not rebuilt here): the screen forwards the states of the
 * buttons and the recording and the watermark settings listener, which have no button views to act
 * on.
 */
package com.taobao.taopai.custom.record.module.layer;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.container.edit.MediaEditorSession;

public class DDRecordSettingsLayer {

    public DDRecordSettingsLayer(Context context, View layer, RecorderModel model, MediaEditorSession session, TaopaiParams params) {
    }

    public void setOnShowWatermarkSettingPageListener(OnShowWatermarkSettingPageListener listener) {
    }

    public void setCountdownVisibility(boolean visible) {
    }

    public void setAudioVisibility(boolean visible) {
    }

    public void setWatermarkVisibility(boolean visible) {
    }

    public void setAudioEnabled(boolean enabled) {
    }

    public void setFlashlightEnabled(boolean enabled) {
    }

    public void doChangeFlashlight(boolean on) {
    }

    public void setCameraFacingSwitchVisibility(boolean visible) {
    }

    public void onRecordStart() {
    }

    public void onRecordStop() {
    }

    public void onDestroy() {
    }
}
