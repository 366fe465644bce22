/*
 * Sends one tracker event the first time a conference session is Running while Bluetooth is the
 * current audio device. attach registers for session state and audio device changes and checks at
 * once. Later Running transitions and added Bluetooth devices trigger new checks. The Ended state
 * removes the audio device observer. reported limits the event to once per instance.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.HashMap;
import java.util.Map;

public class ConfBluetoothMonitor implements IConfSession.StateListener, AudioDeviceObserver {

    /**
     * Set just before the event is sent, so further checks return at once.
     */
    private boolean reported;

    private IConfSession session;

    public void attach(IConfSession session) {
        if (session == null) {
            return;
        }

        this.session = session;
        // monitor changes
        this.session.addStateListener(this);

        // 监听蓝牙连接状态， 确保在 Running 之后才报送
        AudioDeviceManager.getInstance().addObserver(this);

        // Covers a session that is already Running with Bluetooth active when attach is called,
        // since no state change would follow.
        reportIfBluetooth();
    }

    private void detach() {
        AudioDeviceManager.getInstance().removeObserver(this);
    }

    private void reportIfBluetooth() {
        if (reported) {
            return;
        }

        // The device type is read only in the Running state; earlier calls do nothing and wait for
        // a later trigger.
        if (session != null && session.getState() == IConfSession.ConfState.Running) {
            // 判断当前音频设备
            final AudioType audioType = AudioDeviceManager.getInstance().getCurrentAudioType();
            if (audioType == AudioType.Bluetooth) {
                reported = true;

                Map<String, String> args = new HashMap<>();
                args.put("moduleType", "video");
                args.put("conferenceId", session.getLocalUserId());

                Tracker2.getInstance().ctrlClicked("mozi_bluetooth_use", args);
            }
        }
    }

    @Override
    public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
        if (newState == IConfSession.ConfState.Running) {
            reportIfBluetooth();
        }

        // Ended removes only the audio observer, so device events stop arriving after the
        // conference ends.
        if (newState == IConfSession.ConfState.Ended) {
            detach();
        }
    }

    @Override
    public void onDeviceAdded(AudioDevice device) {
        // Only added Bluetooth devices trigger a check; the check itself reads the current audio
        // type instead of trusting the added device.
        if (device != null && device.getAudioType() == AudioType.Bluetooth) {
            reportIfBluetooth();
        }
    }

    @Override
    public void onDeviceRemoved(AudioDevice device) {
    }

    @Override
    public void onDeviceSelected(AudioDevice device) {
    }
}
