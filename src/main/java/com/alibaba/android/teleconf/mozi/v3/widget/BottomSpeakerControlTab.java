/*
 * A speaker tab whose icon and description come from the current audio route instead of the normal
 * and selected text pairs.
 */
package com.alibaba.android.teleconf.mozi.v3.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alibaba.android.mozisdk.conf.AudioType;

import taurus.AudioDeviceManager;
import taurus.AudioDeviceViews;

public class BottomSpeakerControlTab extends BottomControlTab {

    public BottomSpeakerControlTab(Context context) {
        super(context);
    }

    public BottomSpeakerControlTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateForAudioType(AudioType curAudioType) {
        setEnabled(true);
        // The tab is always re-enabled first. It is then selected only when AudioDeviceViews
        // reports the route as an external output.
        setSelected(AudioDeviceViews.isExternalOutput(curAudioType));
        refresh();
    }

    @Override
    protected void refreshTexts() {
        AudioType audioType = AudioDeviceManager.getInstance().getCurrentAudioType();
        iconView.setText(AudioDeviceViews.getIconRes(audioType, false));
        // The route is read again from AudioDeviceManager rather than taken from
        // updateForAudioType's argument. A customizer description that is null or empty falls back
        // to the device name.
        if (this.tabCustomizer != null && !TextUtils.isEmpty(this.tabCustomizer.getDescription())) {
            descView.setText(tabCustomizer.getDescription());
        } else {
            descView.setText(AudioDeviceViews.getDeviceName(audioType));
        }
    }
}
