/*
 * Contract for a statistics monitor: it is itself a stats observer and event tracker container,
 * accepts extra observers and interceptors, runs between start and stop at a settable interval,
 * and returns collected log items.
 */
package taurus;

import java.util.List;

import org.webrtc.mozi.McsStatsObserver;

import owt.base.statistics.ChannelEventInterceptor;
import owt.base.statistics.ChannelEventTrackerContainer;
import owt.base.statistics.EventTrackable;
import owt.base.statistics.LogItem;

public interface StatsMonitor extends McsStatsObserver, ChannelEventTrackerContainer, EventTrackable {

    void start();

    void setInterval(long interval);

    void post(Runnable action);

    void addObserver(McsStatsObserver observer);

    void addInterceptor(ChannelEventInterceptor interceptor);

    void setConfig(SdkConfig config);

    void setEnabled(boolean enabled);

    void stop();

    List<LogItem> getLogs();

    boolean isRunning();
}
