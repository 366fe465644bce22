/*
 * Keeps the devices of one AudioType in a list and tells a single DeviceChangeListener when a
 * device is added or removed. Subclasses implement start and stop.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.AudioType;

import java.util.LinkedList;
import java.util.List;

public abstract class AudioDeviceRegistry {
    public interface DeviceChangeListener {
        void onDeviceAdded(AudioDevice audioDevice);

        void onDeviceRemoved(AudioDevice audioDevice);
    }

    private DeviceChangeListener listener;
    protected AudioType audioType;
    private List<AudioDevice> devices;

    public AudioDeviceRegistry(AudioType audioType) {
        this.devices = new LinkedList();
        this.audioType = audioType;
    }

    public AudioType getAudioType() {
        return this.audioType;
    }

    public void setListener(DeviceChangeListener listener) {
        this.listener = listener;
    }

    public void addDevice(AudioDevice device) {
        // A device already in the list (by equals) is skipped, so the listener hears only real
        // changes. removeDevice likewise ignores devices not in the list.
        if (device != null && !this.devices.contains(device)) {
            this.devices.add(device);
            if (this.listener != null) {
                this.listener.onDeviceAdded(device);
            }
        }
    }

    public void removeDevice(AudioDevice device) {
        if (device != null && this.devices.contains(device)) {
            this.devices.remove(device);
            if (this.listener != null) {
                this.listener.onDeviceRemoved(device);
            }
        }
    }

    /**
     * Returns the live list. Changes made through it bypass the listener.
     */
    public List<AudioDevice> getDevices() {
        return this.devices;
    }
    

    public abstract void start();

    public abstract void stop();
}
