/*
 * Media client module that watches the client's "audio_device" events (the energy controller's
 * interruption and switch events) and has the engine's audio device control log its state at
 * each, so that the device state at the time of the event is in the log. Built eagerly with the
 * client, or lazily (no-argument constructor) and then bound to the client on connect.
 */
package taurus;

import android.content.Context;

import org.webrtc.mozi.McsEvent;

import owt.base.api.IAudioDeviceCtl;

public class AudioDeviceEnergyMonitor extends BaseStreamListener {

    private static final String MODULE = "audio_device";

    private McsClient client;
    private final McsClientListenerAdapter listener = new McsClientListenerAdapter() {
        @Override
        public void onEvent(McsEvent event) {
            if (event == null || !MODULE.equals(event.getModule())) {
                return;
            }
            McsClient client = AudioDeviceEnergyMonitor.this.client;
            IAudioDeviceCtl audioDeviceCtl = client == null || client.getSdkClient() == null
                    ? null : client.getSdkClient().getAudioDeviceControl();
            if (audioDeviceCtl != null) {
                audioDeviceCtl.logAudioState(MODULE + " " + event.getCode() + " " + event.getDesc());
            }
        }
    };

    public AudioDeviceEnergyMonitor() {
    }

    public AudioDeviceEnergyMonitor(Context context, McsClient client) {
        attach(client);
    }

    @Override
    public void bindSession(McsClient session) {
        super.bindSession(session);
        attach(session);
    }

    private void attach(McsClient session) {
        if (session == null || session == client) {
            return;
        }
        if (client != null) {
            client.removeListener(listener);
        }
        client = session;
        client.addListener(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (client != null) {
            client.removeListener(listener);
            client = null;
        }
    }
}
