/*
 * The statistics side of a P2P client: owns the call's P2pStatsManager and its executor, starts
 * it on init, and hands what it gathers to the observers: engine events as they come, and every
 * stats interval the drained log items as one SdkStatsList (the way the conference client
 * reports them). clear stops the stats, sends the last batch and shuts the executor down.
 */
package taurus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.webrtc.mozi.McsConfigHelper;
import org.webrtc.mozi.McsEvent;
import org.webrtc.mozi.McsStatsObserver;

import owt.base.OwtSessionConfig;
import owt.base.statistics.LogItem;
import owt.base.utils.SdkStats;
import owt.base.utils.SdkStatsList;
import owt.base.utils.ThreadUtils;

public class ChannelManager implements McsStatsObserver {

    public interface Observer extends McsStatsObserver {
        void onStats(SdkStatsList statsList);
    }

    private final List<Observer> observers = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor(ThreadUtils.createThreadFactory("owt-p2p-stats"));
    private final Object executorLock = new Object();
    private final P2pStatsManager statsManager;
    private final McsConfigHelper configHelper;
    private ScheduledFuture<?> reportFuture;

    public ChannelManager(OwtSessionConfig sessionConfig, McsConfigHelper configHelper) {
        this.configHelper = configHelper;
        statsManager = new P2pStatsManager(executor, executorLock, sessionConfig, configHelper);
        statsManager.SetObserver(this);
    }

    public void addObserver(Observer observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public P2pStatsManager getStatsManager() {
        return statsManager;
    }

    public void init() {
        synchronized (executorLock) {
            if (executor.isShutdown() || reportFuture != null) {
                return;
            }
            statsManager.startStats();
            long interval = statsManager.getStatsInterval();
            reportFuture = executor.scheduleWithFixedDelay(this::reportStats, interval, interval,
                    TimeUnit.MILLISECONDS);
        }
    }

    public void clear() {
        synchronized (executorLock) {
            if (executor.isShutdown()) {
                return;
            }
            if (reportFuture != null) {
                reportFuture.cancel(false);
                reportFuture = null;
            }
        }
        statsManager.stopStats();
        reportStats();
        synchronized (executorLock) {
            executor.shutdown();
        }
    }

    @Override
    public void onMcsEvent(McsEvent event) {
        for (Observer observer : observers) {
            observer.onMcsEvent(event);
        }
    }

    private void reportStats() {
        List<LogItem> items = statsManager.pollLogItems();
        SdkStatsList statsList = new SdkStatsList();
        long level = configHelper.getStatsConfig().getLevel();
        for (LogItem item : items) {
            SdkStats stats = new SdkStats();
            item.buildReport(stats, level);
            if (stats.getLogs().isEmpty()) {
                continue;
            }
            stats.setCatgory("McsStats");
            stats.setBiz("McsSdk");
            stats.setFormate("JSON");
            statsList.addStats(stats);
        }
        if (statsList.getStatsList().isEmpty()) {
            return;
        }
        for (Observer observer : observers) {
            observer.onStats(statsList);
        }
    }
}
