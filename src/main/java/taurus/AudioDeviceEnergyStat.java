/*
 * Reports an audio energy event as two appmonitor stat commits, one for recording and one for
 * playback, sharing a single dimension layout. The first report in the process registers both
 * events through a static flag. Each report fills the session dimensions, conf id, device type and
 * name, and audio device info into one value set. It then commits the record measures and the play
 * measures separately under the mcs_android group.
 */
package taurus;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class AudioDeviceEnergyStat extends StatisticReporter<AudioDeviceEnergyEvent> {

    private static final String confIdKey = "conf_id";
    private static final String audioDeviceTypeKey = "audio_device_type";
    private static final String audioDeviceNameKey = "audio_device_name";
    private static final String maxLevelKey = "max_level";
    private static final String durationKey = "duration";
    private static final String averageCallbacksKey = "average_callbacks";
    private static final String recordEnergyEvent = "mcs_audio_device_record_energy";
    private static final String playEnergyEvent = "mcs_audio_device_play_energy";
    private static final String audioGroup = "mcs_android";

    /**
     * Static, so registration happens once per process no matter how many instances report.
     */
    private static boolean registered;

    public AudioDeviceEnergyStat() {
        super("audio_device_energy");
    }

    @Override
    public void report(AudioDeviceEnergyEvent event) {
        // Registration must come before the first commit so the dimension and measure names exist.
        registerOnce();

        // One value set serves both commits, so the record and play events always carry identical
        // dimensions.
        DimensionValueSet valueSet = DimensionValueSet.create();
        MonitorHelper.setSessionDimensions(valueSet, ConfEngine.getInstance().getCurrentSession());
        valueSet.setValue(confIdKey, event.confId);
        valueSet.setValue(audioDeviceTypeKey, event.deviceType);
        valueSet.setValue(audioDeviceNameKey, event.deviceName);
        AudioDeviceStatistic.setDimensionValues(valueSet, event.deviceInfo);

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue(averageCallbacksKey, event.recordAverageCallbacks);
        measureValueSet.setValue(maxLevelKey, event.recordMaxLevel);
        measureValueSet.setValue(durationKey, event.duration);

        Tracker2.getInstance()
                .commit(audioGroup,
                        recordEnergyEvent,
                        valueSet, measureValueSet);

        // A fresh measure set keeps playback values from mixing with recording values; duration is
        // the same value in both.
        measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue(averageCallbacksKey, event.playAverageCallbacks);
        measureValueSet.setValue(maxLevelKey, event.playMaxLevel);
        measureValueSet.setValue(durationKey, event.duration);

        Tracker2.getInstance()
                .commit(audioGroup,
                        playEnergyEvent,
                        valueSet, measureValueSet);
    }

    private void registerOnce() {
        if (registered) {
            return;
        }

        registered = true;

        // These dimension names must match the keys report sets; adding a value in report without
        // adding its name here would leave that value unregistered.
        DimensionSet dimension = DimensionSet.create();
        MonitorHelper.addSessionDimensionNames(dimension);
        dimension.addDimension(confIdKey);

        dimension.addDimension(audioDeviceTypeKey);
        dimension.addDimension(audioDeviceNameKey);
        AudioDeviceStatistic.addDimensions(dimension);
        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(maxLevelKey);
        measureSet.addMeasure(durationKey);
        measureSet.addMeasure(averageCallbacksKey);

        // Both events register the same dimension and measure sets, which is why report can reuse
        // one value set for them.
        Tracker2.getInstance().register(audioGroup, recordEnergyEvent, dimension, measureSet);
        Tracker2.getInstance().register(audioGroup, playEnergyEvent, dimension, measureSet);

    }
}
