/*
 * Turns a report entry named "camera_open" into one commit on the mcs_camera_open point. The
 * commit records whether the camera opened, the resolution and frame rate asked for and obtained,
 * the failure reason, and the supported sizes and ranges. registerMeasures runs before every
 * commit, but a static flag lets it register the eight dimensions and the single measure only on
 * the first call.
 */
package taurus;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;

public class CameraOpenStatistic {
  private static final String MODULE = "mcs_android";
  private static final String CAMERA_OPEN_POINT = "mcs_camera_open";
  private static final String TARGET_RESOLUTION = "targetResolution";
  private static final String TARGET_FPS = "targetFps";
  private static final String ACTUAL_RESOLUTION = "actualResolution";
  private static final String ACTUAL_FPS = "actualFps";
  private static final String OPEN_FAIL_REASON = "openFailReason";
  private static final String OPEN_SUCCESS = "openSuccess";
  private static final String SUPPORT_RANGE = "supportRange";
  private static final String SUPPORT_SIZE = "supportSize";
  private static final String MEASURE_OPEN_SUCCESS = "measure_open_success";
  private static boolean registered;

  /**
   * Returns false and commits nothing for a null entry or one with any other name; returns true
   * after the commit.
   */
  public static boolean reportCameraOpen(ReportEntry event) {
    if (event == null || !StringUtils3.equalsSafe(event.getName(), "camera_open")) {
      return false;
    }
    registerMeasures();
    // Success means the entry carries no result tags (the failure); any non-null tags count as a failure.
    boolean openSuccess = event.getTags() == null;

    MeasureValueSet measureValueSet = MeasureValueSet.create();
    // The same outcome is stored twice: as a 1.0 or 0.0 measure here, and as the success or fail
    // dimension set below.
    measureValueSet.setValue(MEASURE_OPEN_SUCCESS, openSuccess ? 1D : 0D);

    DimensionValueSet dimensionValueSet = DimensionValueSet.create();
    Map<String, String> props = event.getExtras();
    // Without extras only openSuccess is set as a dimension; otherwise each missing key becomes an
    // empty string.
    if (props != null) {
      dimensionValueSet.setValue(TARGET_RESOLUTION,
                                 props.containsKey("extra_camera_target_resolution") ? props.get("extra_camera_target_resolution") : "");
      dimensionValueSet.setValue(TARGET_FPS,
                                 props.containsKey("extra_camera_target_fps") ? props.get("extra_camera_target_fps") : "");
      dimensionValueSet.setValue(ACTUAL_RESOLUTION,
                                 props.containsKey("extra_camera_actual_resolution") ? props.get("extra_camera_actual_resolution") : "");
      dimensionValueSet.setValue(ACTUAL_FPS,
                                 props.containsKey("extra_camera_actual_fps") ? props.get("extra_camera_actual_fps") : "");
      dimensionValueSet.setValue(OPEN_FAIL_REASON,
                                 props.containsKey("extra_camera_open_fail_reason") ? props.get("extra_camera_open_fail_reason") : "");
      dimensionValueSet.setValue(SUPPORT_SIZE,
                                 props.containsKey("extra_camera_support_size") ? props.get("extra_camera_support_size") : "");
      dimensionValueSet.setValue(SUPPORT_RANGE,
                                 props.containsKey("extra_camera_support_range") ? props.get("extra_camera_support_range") : "");
    }
    // Set outside the extras check, so the outcome dimension is present even when the entry has no
    // extras.
    dimensionValueSet.setValue(OPEN_SUCCESS, openSuccess ? "success" : "fail");

    Tracker2.getInstance().commit(MODULE, CAMERA_OPEN_POINT, dimensionValueSet, measureValueSet);

    return true;
  }

  private static void registerMeasures() {
    if (registered) {
      return;
    }

    // The flag is set before registering, so a failed register call is not repeated on later
    // reports.
    registered = true;

    DimensionSet dimensionSet = DimensionSet.create();
    dimensionSet.addDimension(TARGET_RESOLUTION);
    dimensionSet.addDimension(TARGET_FPS);
    dimensionSet.addDimension(ACTUAL_FPS);
    dimensionSet.addDimension(ACTUAL_RESOLUTION);
    dimensionSet.addDimension(OPEN_FAIL_REASON);
    dimensionSet.addDimension(OPEN_SUCCESS);
    dimensionSet.addDimension(SUPPORT_RANGE);
    dimensionSet.addDimension(SUPPORT_SIZE);

    MeasureSet measureSet = MeasureSet.create();
    measureSet.addMeasure(MEASURE_OPEN_SUCCESS);
    Tracker2.getInstance().register(MODULE, CAMERA_OPEN_POINT, dimensionSet, measureSet);
  }
}
