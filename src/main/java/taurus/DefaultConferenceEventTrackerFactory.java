/*
 * Creates a DefaultConferenceEventTracker from the caller's executor, lock and settings;
 * construction already submits the create_client event, so the executor should accept tasks.
 */
package taurus;

import java.util.concurrent.ScheduledExecutorService;

import org.webrtc.mozi.McsConfigHelper;

import owt.base.OwtSessionConfig;

public class DefaultConferenceEventTrackerFactory implements StatsMonitorFactory {

  @Override
  public StatsMonitor create(ScheduledExecutorService executor, Object trackLock,
                                       OwtSessionConfig sessionConfig, boolean supportAudioSfu,
                                       McsConfigHelper configHelper) {
    return new DefaultConferenceEventTracker(executor, trackLock, sessionConfig, supportAudioSfu, configHelper);
  }
}
