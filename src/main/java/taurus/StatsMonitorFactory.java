/*
 * Creates a StatsMonitor for one session from an executor, the ws object, session config,
 * encryption flag and config helper.
 */
package taurus;

import java.util.concurrent.ScheduledExecutorService;

import org.webrtc.mozi.McsConfigHelper;

import owt.base.OwtSessionConfig;

public interface StatsMonitorFactory {

    StatsMonitor create(ScheduledExecutorService executor, Object ws,
                        OwtSessionConfig sessionConfig, boolean encrypted, McsConfigHelper mcsConfigHelper);

}
