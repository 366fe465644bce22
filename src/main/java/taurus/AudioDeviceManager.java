/*
 * Routes call audio for the conference sessions: to the earpiece (Receiver), the loudspeaker, a
 * wired headset or a Bluetooth headset. A session acquires the router with its default route and
 * releases it when it ends; while held the audio mode is "in communication". The router lists the
 * routes the phone offers, tells its observers when a headset comes or goes and when the route
 * changes, and remembers a route the user preferred.
 */
package taurus;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.mozisdk.conf.AudioType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioDeviceManager {
    private static final AudioDeviceManager INSTANCE = new AudioDeviceManager();

    /** Router options given by the engine at start. */
    public static class Config {
        public final boolean useBluetoothDetectorV3;

        public Config(Object useBluetoothDetectorV3) {
            this.useBluetoothDetectorV3 = Boolean.TRUE.equals(useBluetoothDetectorV3)
                    || "true".equalsIgnoreCase(String.valueOf(useBluetoothDetectorV3));
        }
    }

    /** One route the phone offers, as listed for the route picker. */
    public static class AudioDevice extends taurus.AudioDevice {
        private final String name;

        AudioDevice(Context context, AudioType audioType, String name) {
            super(context, audioType);
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String getDeviceName() {
            return name;
        }

        public boolean isChecked() {
            return getInstance().getCurrentAudioType() == audioType;
        }

        @Override
        public void startDevice() {
            getInstance().setAudioType(audioType);
        }

        @Override
        public void setStateListener(AudioDeviceStateListener listener) {
        }
    }

    /** A session's hold on the router; release gives it back. */
    public class AudioDeviceHandle {
        private boolean released;

        public void release() {
            if (!released) {
                released = true;
                releaseHandle();
            }
        }
    }

    private final List<AudioDeviceObserver> observers = new CopyOnWriteArrayList<AudioDeviceObserver>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private AudioManager audioManager;
    private Config config;
    private int holders;
    private AudioType defaultAudioType = AudioType.Receiver;
    private AudioType preferredAudioType;
    private AudioType currentAudioType = AudioType.None;

    public static AudioDeviceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, Config config) {
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        this.config = config;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioManager.registerAudioDeviceCallback(new AudioDeviceCallback() {
                @Override
                public void onAudioDevicesAdded(AudioDeviceInfo[] added) {
                    onRoutesChanged(added, true);
                }

                @Override
                public void onAudioDevicesRemoved(AudioDeviceInfo[] removed) {
                    onRoutesChanged(removed, false);
                }
            }, mainHandler);
        }
    }

    public boolean isAvailable() {
        return audioManager != null;
    }

    // Holding the router.

    public synchronized AudioDeviceHandle acquire(AudioType defaultType) {
        defaultAudioType = defaultType;
        if (holders++ == 0 && audioManager != null) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        setAudioType(startRoute());
        return new AudioDeviceHandle();
    }

    private synchronized void releaseHandle() {
        if (holders > 0 && --holders == 0 && audioManager != null) {
            stopBluetooth();
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            currentAudioType = AudioType.None;
        }
    }

    /** A connected headset wins over the default route; a preferred route wins over both. */
    private AudioType startRoute() {
        if (preferredAudioType != null && hasRoute(preferredAudioType)) {
            return preferredAudioType;
        }
        if (hasRoute(AudioType.Bluetooth)) {
            return AudioType.Bluetooth;
        }
        if (hasRoute(AudioType.WiredHeadset)) {
            return AudioType.WiredHeadset;
        }
        return defaultAudioType;
    }

    // The current route.

    public AudioType getCurrentAudioType() {
        return currentAudioType;
    }

    public AudioType getAudioType() {
        return currentAudioType;
    }

    public AudioType getDefaultAudioType() {
        return defaultAudioType;
    }

    public AudioType getPreferredAudioType() {
        return preferredAudioType;
    }

    public void setPreferredAudioType(AudioType audioType) {
        preferredAudioType = audioType;
    }

    public AudioDevice getCurrentDevice() {
        return getDevice(currentAudioType);
    }

    public synchronized void setAudioType(AudioType audioType) {
        if (audioManager == null || audioType == null) {
            return;
        }
        if (audioType == AudioType.Bluetooth) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        } else {
            stopBluetooth();
            audioManager.setSpeakerphoneOn(audioType == AudioType.Speaker);
        }
        if (currentAudioType != audioType) {
            currentAudioType = audioType;
            AudioDevice device = getDevice(audioType);
            for (AudioDeviceObserver observer : observers) {
                observer.onDeviceSelected(device);
            }
        }
    }

    /** Back to the session's default route (or a connected headset). */
    public void resetAudioType() {
        preferredAudioType = null;
        setAudioType(startRoute());
    }

    public void openAudioDevice(AudioType audioType) {
        setAudioType(audioType);
    }

    /** Leaves the given route for the start route, or the earpiece when that is the same one. */
    public void closeAudioDevice(AudioType audioType) {
        if (currentAudioType == audioType) {
            AudioType next = startRoute();
            setAudioType(next == audioType ? AudioType.Receiver : next);
        }
    }

    public void selectDevice(AudioDevice device, String reason) {
        if (device != null) {
            Logger.i("AudioDeviceManager", "select " + device.getAudioType() + " by " + reason);
            preferredAudioType = device.getAudioType();
            setAudioType(device.getAudioType());
        }
    }

    private void stopBluetooth() {
        if (audioManager.isBluetoothScoOn()) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
    }

    // The routes.

    private boolean hasRoute(AudioType audioType) {
        return getDevice(audioType) != null;
    }

    public AudioDevice getDevice(AudioType audioType) {
        for (AudioDevice device : getDevices()) {
            if (device.getAudioType() == audioType) {
                return device;
            }
        }
        return null;
    }

    /** The routes the phone offers now: earpiece (on phones), speaker and connected headsets. */
    public List<AudioDevice> getDevices() {
        List<AudioDevice> devices = new ArrayList<AudioDevice>();
        if (context == null) {
            return devices;
        }
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            devices.add(new AudioDevice(context, AudioType.Receiver, "Receiver"));
        }
        devices.add(new AudioDevice(context, AudioType.Speaker, "Speaker"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean wired = false;
            AudioDeviceInfo bluetooth = null;
            for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                AudioType type = typeOf(info);
                if (type == AudioType.WiredHeadset) {
                    wired = true;
                } else if (type == AudioType.Bluetooth && bluetooth == null) {
                    bluetooth = info;
                }
            }
            if (wired) {
                devices.add(new AudioDevice(context, AudioType.WiredHeadset, "WiredHeadset"));
            }
            if (bluetooth != null) {
                devices.add(new AudioDevice(context, AudioType.Bluetooth, String.valueOf(bluetooth.getProductName())));
            }
        }
        return devices;
    }

    private static AudioType typeOf(AudioDeviceInfo info) {
        switch (info.getType()) {
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
            case AudioDeviceInfo.TYPE_USB_HEADSET:
                return AudioType.WiredHeadset;
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                return AudioType.Bluetooth;
            default:
                return AudioType.None;
        }
    }

    /** A headset came or went: observers hear of it, and the route follows it. */
    private void onRoutesChanged(AudioDeviceInfo[] infos, boolean added) {
        for (AudioDeviceInfo info : infos) {
            AudioType type = typeOf(info);
            if (type == AudioType.None) {
                continue;
            }
            AudioDevice device = new AudioDevice(context, type, String.valueOf(info.getProductName()));
            for (AudioDeviceObserver observer : observers) {
                if (added) {
                    observer.onDeviceAdded(device);
                } else {
                    observer.onDeviceRemoved(device);
                }
            }
            if (holders > 0) {
                if (added) {
                    setAudioType(type);
                } else if (currentAudioType == type) {
                    setAudioType(startRoute());
                }
            }
        }
    }

    // Observers.

    public void addObserver(AudioDeviceObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(AudioDeviceObserver observer) {
        observers.remove(observer);
    }

    public void addDeviceObserver(AudioDeviceObserver observer) {
        addObserver(observer);
    }

    public void removeDeviceObserver(AudioDeviceObserver observer) {
        removeObserver(observer);
    }

    public void registerObserver(AudioDeviceObserver observer) {
        addObserver(observer);
    }

    public void unregisterObserver(AudioDeviceObserver observer) {
        removeObserver(observer);
    }

    /**
     * Bluetooth audio needs the connect permission on Android 12 and later; without it the
     * listener is told, with a callback that routes the audio without Bluetooth.
     */
    public void requestBluetoothPermission(BluetoothPermissionRequester.NeverAskListener listener) {
        if (context == null || listener == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }
        if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            listener.onNeverAsk(new Callback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    setAudioType(hasRoute(AudioType.WiredHeadset) ? AudioType.WiredHeadset : defaultAudioType);
                }
            });
        }
    }
}
