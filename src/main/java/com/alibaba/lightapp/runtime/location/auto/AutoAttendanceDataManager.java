/*
 * The automatic attendance plans of this session: a plan whose check-in is done (by any way) is
 * reported finished to the trace (no attendance service keeps plans in this build).
 */
package com.alibaba.lightapp.runtime.location.auto;

import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

public class AutoAttendanceDataManager {

    private static final AutoAttendanceDataManager INSTANCE = new AutoAttendanceDataManager();

    public static AutoAttendanceDataManager getInstance() {
        return INSTANCE;
    }

    public void finish(long planId) {
        RuntimeTrace.trace("attendance", AutoAttendanceManager.TAG, "plan finished: " + planId);
    }
}
