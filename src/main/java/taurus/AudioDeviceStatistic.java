/*
 * Tracks audio route changes and supplies shared audio-device dimensions for stat events. A static
 * observer, attached by registerListener, counts speaker, receiver and Bluetooth events through
 * StatisticHelper. It also passes audio type switches to ConfReporter. addDimensions declares the
 * audio dimension names, and setDimensionValues fills them from an AudioDeviceInfo2, for reporters
 * such as the energy statistic.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;

public class AudioDeviceStatistic {
    private static final String tag = "McsAudioDeviceStatistic";

    private static final String audioLayerKey = "audio_layer";
    private static final String audioSourceKey = "audio_source";
    private static final String audioModeKey = "audio_mode";
    private static final String streamTypeKey = "stream_type";
    private static final String sampleRateKey = "sample_rate";
    private static final String channelsKey = "channels";

    /**
     * Last audio type seen in onDeviceSelected. It is static and not reset by unregisterListener, so
     * it carries over between registrations.
     */
    private static AudioType currentAudioType = AudioType.None;

    private static AudioDeviceObserver audioDeviceListener = new AudioDeviceObserver() {

        @Override
        public void onDeviceSelected(AudioDevice audioDevice) {
            if (audioDevice == null) {
                return;
            }

            // Every selected speaker or receiver is counted, including repeats of the same type.
            if (audioDevice.getAudioType() == AudioType.Speaker) {
                StatisticHelper.getInstance().report(ConfEngine.getInstance().getCurrentSession(),
                        "app_audio_speaker");
            } else if (audioDevice.getAudioType() == AudioType.Receiver) {
                StatisticHelper.getInstance().report(ConfEngine.getInstance().getCurrentSession(),
                        "app_audio_receiver");
            }

            // Report a switch only after a first device type is known.
            if (audioDevice.getAudioType() != currentAudioType) {
                // For example, None→Speaker only records Speaker, while a later Speaker→Receiver
                // reports the change and then records Receiver.
                if (currentAudioType != AudioType.None) {
                    ConfReporter.reportAudioDeviceChange(ConfEngine.getInstance().getCurrentSession(), audioDevice);
                }
                currentAudioType =  audioDevice.getAudioType();
            }
        }

        @Override
        public void onDeviceAdded(AudioDevice audioDevice) {
            // Only Bluetooth devices produce a statistic here; null and other types are ignored.
            if (audioDevice != null) {
                if (audioDevice.getAudioType() == AudioType.Bluetooth) {
                    ModuleLogger.log("mozi_conf", tag, "onAudioDeviceAvailable: bluetooth");
                    StatisticHelper.getInstance().report(ConfEngine.getInstance().getCurrentSession(),
                            "app_bluetooth_connect");
                }
            }
        }

        @Override
        public void onDeviceRemoved(AudioDevice audioDevice) {
            if (audioDevice != null) {
                if (audioDevice.getAudioType() == AudioType.Bluetooth) {
                    ModuleLogger.log("mozi_conf", tag, "onAudioDeviceUnavailable: bluetooth");
                    StatisticHelper.getInstance().report(ConfEngine.getInstance().getCurrentSession(),
                            "app_bluetooth_disconnect");
                }
            }
        }


    };

    /**
     * Registers the shared static observer; it is meant to be paired with unregisterListener.
     */
    static void registerListener() {
        AudioDeviceManager.getInstance().registerObserver(audioDeviceListener);
    }

    static void unregisterListener() {
        AudioDeviceManager.getInstance().unregisterObserver(audioDeviceListener);
    }

    public static void addDimensions(DimensionSet dimension) {
        // A null set is ignored. The names must match the keys used in setDimensionValues.
        if (dimension == null) {
            return;
        }

        dimension.addDimension(audioLayerKey);
        dimension.addDimension(audioSourceKey);
        dimension.addDimension(audioModeKey);
        dimension.addDimension(streamTypeKey);
        dimension.addDimension(sampleRateKey);
        dimension.addDimension(channelsKey);
    }

    public static void setDimensionValues(DimensionValueSet valueSet, AudioDeviceInfo2 audioDeviceInfo) {
        // Nothing is set if either argument is null. Each field goes through String.valueOf, so
        // numeric fields become decimal strings.
        if (valueSet == null || audioDeviceInfo == null) {
            return;
        }

        valueSet.setValue(audioLayerKey, String.valueOf(audioDeviceInfo.audioLayer));
        valueSet.setValue(audioSourceKey, String.valueOf(audioDeviceInfo.audioSource));
        valueSet.setValue(audioModeKey, String.valueOf(audioDeviceInfo.audioMode));
        valueSet.setValue(streamTypeKey, String.valueOf(audioDeviceInfo.streamType));
        valueSet.setValue(sampleRateKey, String.valueOf(audioDeviceInfo.sampleRate));
    }
}
