/*
 * When the notification action is broadcast, it reads the current call's user, media and direction
 * fields from the VoipFloatingManager singleton and hands them to CallLauncher.recoverCall; the
 * incoming Intent's contents are ignored.
 */
package com.alibaba.android.teleconf.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import taurus.Logger3;
import taurus.Logger6;
import taurus.CallLauncher;
import taurus.VoipFloatingManager;

public class VoIPCallActionReceiver extends BroadcastReceiver {

    private static final String TAG = VoIPCallActionReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Logger3.info("tele_conf", TAG, "Click notification to voip-call");

            long userId = VoipFloatingManager.getInstance().getUserId();
            String userName = VoipFloatingManager.getInstance().getUserName();
            String mediaId = VoipFloatingManager.getInstance().getMediaId();
            boolean isIncomingCall = VoipFloatingManager.getInstance().isFrom();
            boolean confVoipToPstn = VoipFloatingManager.getInstance().isConfVoipToPstn();

            // These bundle keys carry VoipFloatingManager's state to CallLauncher.recoverCall, so
            // it depends entirely on that singleton still holding the call.
            Bundle argsBundle = new Bundle();
            argsBundle.putLong("user_id", userId);
            argsBundle.putString("user_name", userName);
            argsBundle.putString("media_id", mediaId);
            argsBundle.putBoolean("from", isIncomingCall);
            argsBundle.putBoolean("conf_voip_to_pstn", confVoipToPstn);
            CallLauncher.recoverCall(context, argsBundle);
        } catch (Exception e) {
            Logger6.error(TAG, e);
        }

    }
}
