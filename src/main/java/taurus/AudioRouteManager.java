/*
 * Where a call's sound goes (speaker, receiver, wired headset, bluetooth headset) and its volume,
 * for the video conference screen. While started, it tells its listeners (IAVService.h) of phone
 * call states (a(state, number)), wired headset plugs (a(plugged, hasMic)), bluetooth headset
 * changes (a(connected, on, sco)) and network changes (b(available)).
 */
package taurus;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.alibaba.wukong.openav.external.IAVService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AudioRouteManager {

    private static volatile AudioRouteManager instance;

    private final Context context;
    private final AudioManager audioManager;
    private final List<IAVService.h> listeners = new CopyOnWriteArrayList<>();
    /** How many users have started it and not stopped it yet; it watches while this is above 0. */
    private int starts;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                boolean plugged = intent.getIntExtra("state", 0) == 1;
                boolean hasMic = intent.getIntExtra("microphone", 0) == 1;
                for (IAVService.h l : listeners) {
                    l.a(plugged, hasMic);
                }
            } else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
                boolean sco = state == AudioManager.SCO_AUDIO_STATE_CONNECTED;
                notifyBluetooth(isBluetoothConnected(), isBluetoothOn(), sco);
            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                boolean connected = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE,
                        BluetoothAdapter.STATE_DISCONNECTED) == BluetoothAdapter.STATE_CONNECTED;
                notifyBluetooth(connected, connected && isBluetoothOn(), audioManager != null && audioManager.isBluetoothScoOn());
            } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                int callState = TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state) ? TelephonyManager.CALL_STATE_OFFHOOK
                        : TelephonyManager.EXTRA_STATE_RINGING.equals(state) ? TelephonyManager.CALL_STATE_RINGING
                        : TelephonyManager.CALL_STATE_IDLE;
                String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                for (IAVService.h l : listeners) {
                    l.a(callState, number);
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                boolean available = ActivityUtils.isNetworkAvailable(context);
                for (IAVService.h l : listeners) {
                    l.b(available);
                }
            }
        }
    };

    private AudioRouteManager(Context context) {
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioRouteManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioRouteManager.class) {
                if (instance == null) {
                    Context ctx = context != null ? context : AppContextHolder.getInstance().getApplication();
                    instance = new AudioRouteManager(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * Starts watching headsets, bluetooth, phone calls and the network. Starts are counted (the meeting
     * screen and the screen share each start it): it keeps watching until each has stopped it.
     */
    public synchronized void start() {
        if (starts++ > 0) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);
    }

    public synchronized void stop() {
        if (starts == 0 || --starts > 0) {
            return;
        }
        context.unregisterReceiver(receiver);
    }

    public void addListener(IAVService.h listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IAVService.h listener) {
        listeners.remove(listener);
    }

    public boolean isWiredHeadsetOn() {
        return audioManager != null && audioManager.isWiredHeadsetOn();
    }

    /** A bluetooth headset carries the sound (SCO or A2DP). */
    public boolean isBluetoothOn() {
        return audioManager != null && (audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn());
    }

    public boolean isSpeakerphoneOn() {
        return audioManager != null && audioManager.isSpeakerphoneOn();
    }

    public void switchToSpeaker() {
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(true);
        }
    }

    public void switchToReceiver() {
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(false);
        }
    }

    public void volumeUp() {
        adjustVolume(AudioManager.ADJUST_RAISE);
    }

    public void volumeDown() {
        adjustVolume(AudioManager.ADJUST_LOWER);
    }

    private void adjustVolume(int direction) {
        if (audioManager != null) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, direction, AudioManager.FLAG_SHOW_UI);
        }
    }

    private boolean isBluetoothConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            return adapter != null && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            // no bluetooth permission: the headset cannot be asked about
            return false;
        }
    }

    private void notifyBluetooth(boolean connected, boolean on, boolean sco) {
        for (IAVService.h l : listeners) {
            l.a(connected, on, sco);
        }
    }
}
