/*
 * Guides moving an ongoing conference to a meeting-room device by swapping step fragments in one
 * container. It needs a live conference session from the intent extras and closes as soon as that
 * session ends. When audio goes through Bluetooth, the detecting step is skipped and a failure
 * step is shown right away; otherwise detection starts. The public methods let other code switch
 * to the failure or manual steps.
 */
package com.alibaba.android.teleconf.mozi.activity;

import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.fragment.TransDeviceDetectFailFragment;
import com.alibaba.android.teleconf.mozi.fragment.TransDeviceDetectingFragment;
import com.alibaba.android.teleconf.mozi.fragment.TransDeviceManualFragment;

import taurus.AppResources4;
import taurus.AudioDeviceManager;
import taurus.ConfUtils2;

public class TransConfToRoomsActivity extends DingtalkBaseActivity implements IConfSession.StateListener {

    private IConfSession confSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBackgroundColor(getResources().getColor(AppResources4.color.ui_common_bg_color));
        setContentView(AppResources4.layout.activity_trans_device);
        this.getSupportActionBar().setTitle(AppResources4.string.dt_conf_to_room_title);

        confSession = ConfUtils2.getSessionFromBundle(getIntent().getExtras());
        // A missing session, or one that has already ended, leaves nothing to transfer, so the
        // page closes before registering any listener.
        if (confSession == null || confSession.getState() == IConfSession.ConfState.Ended) {
            finish();
            return;
        }

        // Registered only after the session check passes and removed in onDestroy, so the session
        // stops calling back once the activity is destroyed.
        confSession.addStateListener(this);

        // Bluetooth audio goes straight to the failure step with the peripheral description and
        // the Bluetooth image.
        if (AudioDeviceManager.getInstance().getCurrentAudioType() == AudioType.Bluetooth) {
            showDetectFailure(getString(AppResources4.string.dt_conf_to_room_peripheral_desc), AppResources4.drawable.conf_trans_device_bluetooth);
        } else {
            showDeviceDetecting();
        }
    }

    private void showDeviceDetecting() {
        TransDeviceDetectingFragment transDeviceDetectingFragment = new TransDeviceDetectingFragment();
        // Every step uses replace on the same container, so only one step fragment shows at a
        // time. commitAllowingStateLoss lets the switch happen even after the activity state has
        // been saved, but then the change is not kept if that state is restored.
        getSupportFragmentManager().beginTransaction().replace(AppResources4.id.trans_device_layout_container, transDeviceDetectingFragment)
                .commitAllowingStateLoss();
    }

    public void showDetectFailure(String failReason, int failImage) {
        TransDeviceDetectFailFragment deviceDetectFailFragment = new TransDeviceDetectFailFragment();
        Bundle bundle = new Bundle();
        // The reason text and image resource id reach the fragment through its arguments under
        // these keys.
        bundle.putString("fail_reason", failReason);
        bundle.putInt("fail_image", failImage);
        deviceDetectFailFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(AppResources4.id.trans_device_layout_container, deviceDetectFailFragment).commitAllowingStateLoss();
    }

    public void showManualMode() {
        getSupportFragmentManager().beginTransaction().replace(AppResources4.id.trans_device_layout_container, new TransDeviceManualFragment())
                .commitAllowingStateLoss();
    }

    @Override
    public void onStateChange(IConfSession.ConfState fromState, IConfSession.ConfState toState) {
        // Any transition into Ended closes the page, whatever the previous state.
        if (toState == IConfSession.ConfState.Ended) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early because no session was found.
        if (confSession != null) {
            confSession.removeStateListener(this);
        }
    }
}
