/*
 * Shows runtime call settings: whether cellular data may be used to improve audio and video, plus
 * a cross-device option stored under ForbidAudioTalkSendBusy. Each cellular switch saves through
 * updateCellularStrategy, passing its own new value together with the other switch's current
 * state, so both values are always written as a pair. The video row is visible only when
 * isFlashGuideAllowed returns true.
 */
package com.alibaba.android.teleconf.activities;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkui.grouplist.DtCommonListItemView;
import com.alibaba.android.dingtalkui.widget.DtSwitchView;
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey;

import taurus.AppResources4;
import taurus.ConferenceFeatureFlags;
import taurus.ForbidAudioTalkSetting;
import taurus.TeleConfMoziHelper;
import taurus.TeleSettings;

public class TeleConfRuntimeSettingActivity extends DingtalkBaseActivity {

    private DtSwitchView cellularAudioSwitch;
    private DtSwitchView cellularVideoSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources4.LayoutIds.activity_teleconf_runtime_settings);
        mActionBar.setTitle(AppResources4.StringIds.dt_video_talk_setting);
        cellularAudioSwitch = ((DtCommonListItemView) findViewById(AppResources4.ViewIds.item_use_cellular_to_improve_audio)).getSwitch();
        cellularVideoSwitch = ((DtCommonListItemView) findViewById(AppResources4.ViewIds.item_use_cellular_to_improve_video)).getSwitch();
        // When hidden, the video switch still holds its loaded state and is passed along whenever
        // the audio switch changes.
        findViewById(AppResources4.ViewIds.item_use_cellular_to_improve_video).setVisibility(ConferenceFeatureFlags.isFlashGuideAllowed() ? View.VISIBLE : View.GONE);
        // Initial states are loaded before listeners are attached, so this does not call
        // updateCellularStrategy.
        refreshCellularSwitches();
        cellularAudioSwitch.setOnCheckedChangeListener(new DtSwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckChanged(View view, boolean checked) {
                // Example: turning audio on with video off saves (true, false).
                TeleConfMoziHelper.updateCellularStrategy(checked, cellularVideoSwitch.isChecked());
            }
        });
        cellularVideoSwitch.setOnCheckedChangeListener(new DtSwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckChanged(View view, boolean checked) {
                TeleConfMoziHelper.updateCellularStrategy(cellularAudioSwitch.isChecked(), checked);
            }
        });

        // 支持 p2p 通话跨端
        DtCommonListItemView commonListItemView = (DtCommonListItemView) findViewById(AppResources4.ViewIds.item_enable_p2p_conf_parallel_cross_device);
        commonListItemView.setVisibility(View.VISIBLE);
        DtSwitchView switchView = commonListItemView.getSwitch();
        switchView.setOnCheckedChangeListener(new DtSwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckChanged(View view, boolean b) {

                ((ForbidAudioTalkSetting) TeleSettings.getSetting(TeleSettingKey.ForbidAudioTalkSendBusy)).saveValue(b);
            }
        });

        // Loads the stored value, defaulting to false when none was saved.
        switchView.setChecked(((ForbidAudioTalkSetting) TeleSettings.getSetting(TeleSettingKey.ForbidAudioTalkSendBusy)).loadValue(false));
    }

    private void refreshCellularSwitches() {
        // The argument selects audio (true) or video (false).
        cellularAudioSwitch.setChecked(TeleConfMoziHelper.canUseMobileData(true));
        cellularVideoSwitch.setChecked(TeleConfMoziHelper.canUseMobileData(false));
    }
}
