/*
 * Reports init failures to the app monitor. The first commitInitError registers the monitor point,
 * guarded by a static flag. Each commit then sends the code as a measure value and the message as
 * a dimension value under the fixed module and point names.
 */
package taurus;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class VbInitMonitor {
	public static final int STATUS_OK = 1;
	public static final int STATUS_UNKNOWN = 0;
	public static final int STATUS_ERROR = -1;
	private static final String ERROR_MSG_DIMENSION = "vb_init_error_msg";
	private static final String ERROR_CODE_DIMENSION = "vb_init_error_code";
	private static final String MODULE_NAME = "mcs_android";
	private static final String MONITOR_POINT = "vb_init";
	/**
	 * Set before the register call, so registration is attempted only once per process even if the
	 * register call fails.
	 */
	private static boolean registered = false;

	public static void commitInitError(int code, String message) {
		registerMonitor();
		MeasureValueSet measure = MeasureValueSet.create();
		measure.setValue(ERROR_CODE_DIMENSION, code);
		DimensionValueSet dimension = DimensionValueSet.create();
		if (null != dimension) {
			// String.valueOf turns a null message into "null", so a dimension value is still sent.
			dimension.setValue(ERROR_MSG_DIMENSION, String.valueOf(message));
		}
		Tracker2.getMonitor()
				.commit(MODULE_NAME, MONITOR_POINT, dimension, measure);
	}

	private static void registerMonitor() {
		if (registered) {
			return;
		}
		registered = true;
		DimensionSet set = DimensionSet.create();
		if (null != set) {
			set.addDimension(ERROR_MSG_DIMENSION);
		}
		MeasureSet measureSet = MeasureSet.create();
		measureSet.addMeasure(ERROR_CODE_DIMENSION);
		Tracker2.getMonitor()
				.register(MODULE_NAME, MONITOR_POINT, set, measureSet);
	}
}
