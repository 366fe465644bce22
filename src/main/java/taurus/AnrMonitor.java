/*
 * Stand-in for the ANR monitor engine, whose lost-thread and barrier-leak detectors hook the runtime
 * natively and do not exist in this host. It keeps the configuration and listeners the app gives it;
 * start() runs no detector, so no listener is ever told of a finding.
 */
package taurus;

import android.content.Context;

public final class AnrMonitor {
    private static volatile AnrMonitor instance;

    private final AnrMonitorConfig config;
    private LostThreadListener lostThreadListener;
    private BarrierLeakListener barrierLeakListener;
    private ViabilityListener viabilityListener;

    private AnrMonitor(AnrMonitorConfig config) {
        this.config = config;
    }

    public static synchronized void init(Context context, AnrMonitorConfig config) {
        if (instance == null) {
            instance = new AnrMonitor(config);
        }
    }

    /** Null until init has run. */
    public static AnrMonitor getInstance() {
        return instance;
    }

    public void setLostThreadListener(LostThreadListener listener) {
        this.lostThreadListener = listener;
    }

    public void setBarrierLeakListener(BarrierLeakListener listener) {
        this.barrierLeakListener = listener;
    }

    public void setViabilityListener(ViabilityListener listener) {
        this.viabilityListener = listener;
    }

    /** Starts the configured detectors; this host has none to start. */
    public void start() {
    }
}
