/*
 * Turns a report entry named "audio_device_switch" into one commit on the mcs_audio_device_switch
 * point of module mcs_android. The commit carries the previous, target and result audio types and
 * the switch source as dimensions. registerMeasures runs before every commit, but a static flag
 * lets it register the dimension names only on the first call; later calls return at once.
 */
package taurus;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;

public class AudioDeviceSwitchStatistic {
  private static final String MODULE = "mcs_android";
  private static final String AUDIO_DEVICE_SWITCH_POINT = "mcs_audio_device_switch";
  private static final String PRE_AUDIO_TYPE = "preAudioType";
  private static final String TARGET_AUDIO_TYPE = "targetAudioType";
  private static final String RESULT_AUDIO_TYPE = "resultAudioType";
  private static final String SOURCE = "source";
  private static boolean registered;

  /**
   * Returns false and leaves the tracker untouched for a null entry or one with any other name;
   * returns true once the commit has been made.
   */
  public static boolean reportAudioDeviceSwitch(ReportEntry event) {
    if(event == null || !StringUtils3.equalsSafe(event.getName(), "audio_device_switch")) {
      return false;
    }
    registerMeasures();
    // The measure set stays empty, so this point carries only dimensions.
    MeasureValueSet measureValueSet = MeasureValueSet.create();
    DimensionValueSet dimensionValueSet = DimensionValueSet.create();
    Map<String, String> props = event.getExtras();
    // With no extras no dimension is set; a missing key becomes "", so all four dimensions are
    // present whenever extras exist.
    if(props != null) {
      dimensionValueSet.setValue(PRE_AUDIO_TYPE,
                                 props.containsKey("extra_audio_device_pre") ? props.get("extra_audio_device_pre") : "");
      dimensionValueSet.setValue(TARGET_AUDIO_TYPE,
                                 props.containsKey("extra_audio_device_target") ? props.get("extra_audio_device_target") : "");
      dimensionValueSet.setValue(RESULT_AUDIO_TYPE,
                                 props.containsKey("extra_audio_device_result") ? props.get("extra_audio_device_result") : "");
      dimensionValueSet.setValue(SOURCE,
                                 props.containsKey("extra_audio_device_source") ? props.get("extra_audio_device_source") : "");
    }
    Tracker2.getInstance().commit(MODULE, AUDIO_DEVICE_SWITCH_POINT, dimensionValueSet, measureValueSet);
    return true;
  }

  private static void registerMeasures() {
    if (registered) {
      return;
    }

    // The flag flips before the register call, so a registration that throws is never retried.
    registered = true;

    DimensionSet dimensionSet = DimensionSet.create();
    dimensionSet.addDimension(PRE_AUDIO_TYPE);
    dimensionSet.addDimension(TARGET_AUDIO_TYPE);
    dimensionSet.addDimension(RESULT_AUDIO_TYPE);
    dimensionSet.addDimension(SOURCE);

    MeasureSet measureSet = MeasureSet.create();
    Tracker2.getInstance().register(MODULE, AUDIO_DEVICE_SWITCH_POINT, dimensionSet, measureSet);
  }
}
