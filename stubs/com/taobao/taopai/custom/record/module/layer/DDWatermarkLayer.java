/*
 * Stand-in for the video SDK's watermark layer of the record screen (its watermark UI is not
 * rebuilt here): the screen creates it in watermark mode and forwards its visibility, settings page
 * and life cycle calls, which have no watermark view to act on.
 */
package com.taobao.taopai.custom.record.module.layer;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.container.edit.MediaEditorSession;

public class DDWatermarkLayer {

    public DDWatermarkLayer(Fragment fragment, View layer, RecorderModel model, MediaEditorSession session, TaopaiParams params) {
    }

    public void onShowWatermarkSettingPage() {
    }

    public void setWatermarkVisibility(boolean visible) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
