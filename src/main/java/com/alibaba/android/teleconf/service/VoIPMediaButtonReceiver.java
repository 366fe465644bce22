/*
 * Turns headset and media-key presses into a single onMediaButton callback on the listener that
 * MediaButtonManager held when this receiver was created. Only key-up events for play/pause,
 * headset hook, play and pause count.
 */
package com.alibaba.android.teleconf.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import taurus.Logger3;
import taurus.MediaButtonManager;

public class VoIPMediaButtonReceiver extends BroadcastReceiver {

    private static final String TAG = VoIPMediaButtonReceiver.class.getSimpleName();

    /**
     * Captured once when the receiver object is constructed, so a listener set on
     * MediaButtonManager afterwards is not seen by this instance.
     */
    private MediaButtonManager.MediaButtonListener mediaButtonListener = MediaButtonManager.getInstance().getListener();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_MEDIA_BUTTON)) {
                KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (keyEvent != null) {
                    int keycode;
                    // Acting only on ACTION_UP makes each press trigger once rather than on both
                    // key down and key up.
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {

                        Logger3.info("tele_conf", TAG, "KeyEvent: " + keyEvent.toString());

                        //获取得到键值
                        keycode = keyEvent.getKeyCode();

                        if (keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                                keycode == KeyEvent.KEYCODE_HEADSETHOOK ||
                                keycode == KeyEvent.KEYCODE_MEDIA_PLAY ||
                                keycode == KeyEvent.KEYCODE_MEDIA_PAUSE) {

                            if (mediaButtonListener != null) {
                                mediaButtonListener.onMediaButton();
                            }
                        }
                    }
                }

            }
            // Runs for every non-null intent, including other actions, ignored keys and key-down
            // events. In an ordered broadcast, lower-priority receivers never get it.
            abortBroadcast();//拦截广播，使得下优先级的接收不到该事件
        }
    }
}
