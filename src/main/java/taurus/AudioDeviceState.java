/*
 * The audio device part of a P2P call's stats: while the call runs (start .. stop) it counts the
 * audio device selections (speaker, receiver, headset, Bluetooth switches) AudioDeviceManager
 * reports, and fillStats adds the current audio type and that count to the call's stats report.
 */
package taurus;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioDeviceState {

    private static final String AUDIO_TYPE_KEY = "audio_type";
    private static final String SWITCH_COUNT_KEY = "audio_device_switch_count";

    private final AtomicInteger switchCount = new AtomicInteger();
    private final AudioDeviceObserverAdapter observer = new AudioDeviceObserverAdapter() {
        @Override
        public void onDeviceSelected(AudioDevice device) {
            switchCount.incrementAndGet();
        }
    };

    public void start() {
        AudioDeviceManager.getInstance().addObserver(observer);
    }

    public void stop() {
        AudioDeviceManager.getInstance().removeObserver(observer);
    }

    public void fillStats(Map<String, String> tags, Map<String, Double> values) {
        if (tags != null) {
            tags.put(AUDIO_TYPE_KEY, String.valueOf(AudioDeviceManager.getInstance().getCurrentAudioType()));
        }
        if (values != null) {
            values.put(SWITCH_COUNT_KEY, (double) switchCount.get());
        }
    }
}
