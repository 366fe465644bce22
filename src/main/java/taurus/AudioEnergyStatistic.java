/*
 * Reports one audio energy sample as two commits on the mcs_android module, one for recording and
 * one for playback. It then raises alarms when a sample of at least five seconds shows too few
 * audio callbacks or too low a playback level. Both points share one dimension set: the current
 * session, the conference id, the audio device type and name, and device info from
 * AudioDeviceStatistic. That set is registered once per process through a static flag. Alarm
 * thresholds come from CommonConfigManager and are read once per instance, on the first sample
 * long enough to be checked.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Map;

public class AudioEnergyStatistic extends StatisticReporter<AudioEnergyData> {
  private static final String TAG = "McsAudioEnergyStatistic";

  private static final String MODULE = "mcs_android";
  private static final String RECORD_ENERGY_POINT = "mcs_audio_record_energy";
  private static final String PLAY_ENERGY_POINT = "mcs_audio_play_energy";
  private static final String DURATION = "duration";
  private static final String CHANGE_COUNT = "change_count";
  private static final String AVERAGE_CALLBACKS = "average_callbacks";
  private static final String MAX_LEVEL = "max_level";
  private static final String CONF_ID = "conf_id";
  private static final String AUDIO_DEVICE_TYPE = "audio_device_type";
  private static final String AUDIO_DEVICE_NAME = "audio_device_name";
  /**
   * Samples shorter than 5000 ms are still committed but are never checked for alarms.
   */
  private static final long MIN_DURATION_MS = 5000L;

  private static boolean registered;

  /**
   * These alarm thresholds are valid only once configLoaded is true; loadAlarmThresholds fills
   * them.
   */
  private int minRecCallbacks;
  private int minPlayCallbacks;
  private int minPlayLevel;
  private boolean configLoaded;

  public AudioEnergyStatistic(){
    super("audio_record_energy");
  }

  /**
   * energyData must not be null, because its fields are read here before the null check in
   * checkAlarms is reached.
   */
  @Override
  public void report(AudioEnergyData energyData) {
    registerMeasures();
    DimensionValueSet dimensionValueSet = DimensionValueSet.create();
    MonitorHelper.setSessionDimensions(dimensionValueSet, ConfEngine.getInstance().getCurrentSession());
    dimensionValueSet.setValue(CONF_ID, energyData.confId);
    dimensionValueSet.setValue(AUDIO_DEVICE_TYPE, energyData.audioDeviceType);
    dimensionValueSet.setValue(AUDIO_DEVICE_NAME, energyData.audioDeviceName);
    AudioDeviceStatistic.setDimensionValues(dimensionValueSet, energyData.deviceInfo);

    MeasureValueSet recMeasureValueSet = MeasureValueSet.create();
    recMeasureValueSet.setValue(AVERAGE_CALLBACKS, energyData.averageRecCallbacks);
    recMeasureValueSet.setValue(MAX_LEVEL, energyData.maxRecLevel);
    recMeasureValueSet.setValue(DURATION, energyData.duration);
    // change_count goes only to the record point; the play point gets the other three measures.
    recMeasureValueSet.setValue(CHANGE_COUNT, energyData.changeCount);
    Tracker2.getInstance().commit(MODULE, RECORD_ENERGY_POINT, dimensionValueSet, recMeasureValueSet);

    MeasureValueSet playMeasureValueSet = MeasureValueSet.create();
    playMeasureValueSet.setValue(AVERAGE_CALLBACKS, energyData.averagePlayCallbacks);
    playMeasureValueSet.setValue(MAX_LEVEL, energyData.maxPlayLevel);
    playMeasureValueSet.setValue(DURATION, energyData.duration);
    Tracker2.getInstance().commit(MODULE, PLAY_ENERGY_POINT, dimensionValueSet, playMeasureValueSet);

    // Alarms are checked after both commits, so a sample is always recorded whether or not it
    // triggers an alarm.
    checkAlarms(energyData);
  }

  private void loadAlarmThresholds() {
    if (!configLoaded) {
      // These defaults apply when the config has no value: 80 callbacks for recording and for
      // playback, and level 100 for playback.
      minRecCallbacks = CommonConfigManager.INSTANCE.getInt("alarm_min_audio_rec_callbacks", 80);
      minPlayCallbacks = CommonConfigManager.INSTANCE.getInt("alarm_min_audio_play_callbacks", 80);
      minPlayLevel = CommonConfigManager.INSTANCE.getInt("alarm_min_audio_play_level", 100);
      configLoaded = true;
    }
  }

  private void checkAlarms(AudioEnergyData data) {
    if (data == null || data.duration < MIN_DURATION_MS) {
      return;
    }
    loadAlarmThresholds();
    // With default thresholds, duration 6000, averageRecCallbacks 60 and isRecording true raise a
    // rec alarm; the same numbers with isRecording false raise none.
    if (data.averageRecCallbacks < minRecCallbacks && data.isRecording) {
      Map<String, String> alarmData = new HashMap<>();
      alarmData.put(CONF_ID, data.confId);
      alarmData.put("average_rec_callbacks", String.valueOf(data.averageRecCallbacks));
      alarmData.put(DURATION, String.valueOf(data.duration));
      TeleConfAlarmHelper.getInstance().alarmWithName(TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_AUDIO_DEVICE_EXCEPTION,
                                                      "audio rec callbacks too low", JsonUtils6.mapToJsonString(alarmData));
    }

    if (data.averagePlayCallbacks < minPlayCallbacks && data.isPlaying) {
      Map<String, String> alarmData = new HashMap<>();
      alarmData.put(CONF_ID, data.confId);
      alarmData.put("average_play_callbacks", String.valueOf(data.averagePlayCallbacks));
      alarmData.put(DURATION, String.valueOf(data.duration));
      TeleConfAlarmHelper.getInstance().alarmWithName(TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_AUDIO_DEVICE_EXCEPTION,
                                                      "audio play callbacks too low", JsonUtils6.mapToJsonString(alarmData));
    }

    // Unlike the callback checks, this check ignores isPlaying. It fires only when
    // ConfUtils3.isInfoFlagXOrY accepts the current session, and it picks the caller or callee
    // alarm type by whether the session cause is Call.
    if (data.maxPlayLevel < minPlayLevel) {
      IConfSession session = ConfEngine.getInstance().getCurrentSession();
      if (ConfUtils3.isInfoFlagXOrY(session)) {
        boolean isCaller = session.getCause() == IConfSession.ConfCause.Call;
        AlarmReporter.AlarmBuilder reporter = AlarmReporter.create(isCaller ? TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_CALLER_AUDIO_PLAY_EXCEPTION
            : TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_CALLEE_AUDIO_PLAY_EXCEPTION);
        reporter.setEventName(isCaller ? "caller audio play level too low" : "callee audio play level too low")
            .putExtra("max_level", String.valueOf(data.maxPlayLevel)).putExtra(DURATION, String.valueOf(data.duration))
            .setSession(session).report();
      }
    }
  }

  private void registerMeasures() {
    if (registered) return;

    registered = true;

    DimensionSet dimensionSet = DimensionSet.create();
    MonitorHelper.addSessionDimensionNames(dimensionSet);
    dimensionSet.addDimension(CONF_ID);
    dimensionSet.addDimension(AUDIO_DEVICE_TYPE);
    dimensionSet.addDimension(AUDIO_DEVICE_NAME);
    AudioDeviceStatistic.addDimensions(dimensionSet);

    MeasureSet measureSet = MeasureSet.create();
    measureSet.addMeasure(MAX_LEVEL);
    measureSet.addMeasure(DURATION);
    measureSet.addMeasure(AVERAGE_CALLBACKS);
    measureSet.addMeasure(CHANGE_COUNT);

    // Both points are registered with the same measure set, which includes change_count even
    // though the play commit never sets it.
    Tracker2.getInstance().register(MODULE, RECORD_ENERGY_POINT, dimensionSet, measureSet);
    Tracker2.getInstance().register(MODULE, PLAY_ENERGY_POINT, dimensionSet, measureSet);
  }
}
