/*
 * The automatic attendance plans of this session: a plan whose check-in is done (by any way) is
 * finished, and the automatic check-in leaves finished plans alone.
 */
package com.alibaba.lightapp.runtime.location.auto;

import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AutoAttendanceDataManager {

    private static final AutoAttendanceDataManager INSTANCE = new AutoAttendanceDataManager();

    private final Set<Long> finishedPlans = Collections.synchronizedSet(new HashSet<Long>());

    public static AutoAttendanceDataManager getInstance() {
        return INSTANCE;
    }

    public void finish(long planId) {
        finishedPlans.add(planId);
        RuntimeTrace.trace("attendance", AutoAttendanceManager.TAG, "plan finished: " + planId);
    }

    public boolean isFinished(long planId) {
        return finishedPlans.contains(planId);
    }
}
