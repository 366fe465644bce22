/*
 * Messages to the automatic attendance, handed over on the main thread. MSG_CHECK_IN_FINISHED (7)
 * says a plan of a corp was checked in; the automatic check-in then leaves that plan alone.
 */
package com.alibaba.lightapp.runtime.location.auto;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

public final class AutoAttendanceModule {

    public static final int MSG_CHECK_IN_FINISHED = 7;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AutoAttendanceModule() {
    }

    public static void dispatchMessageAsync(final int what, final String corpId, final long planId) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                RuntimeTrace.trace("attendance", AutoAttendanceManager.TAG,
                        "message " + what + " corp " + corpId + " plan " + planId);
                if (what == MSG_CHECK_IN_FINISHED) {
                    AutoAttendanceDataManager.getInstance().finish(planId);
                }
            }
        });
    }
}
