/*
 * Collects client-level statistics and routes them to per-channel trackers, all driven from one
 * shared scheduled executor. Tracking events are submitted to that executor, which adds them to
 * the client stats content and hands stream mute changes to the matching channel trackers. Native
 * statistics events come through onMcsEvent, are tagged with the session of the channel that owns
 * their stats index, and go on to the observer. startStats schedules the periodic jobs that fill
 * the log-item queue, stopStats flushes one last round, and pollLogItems drains the queue for
 * callers.
 */
package owt.base.statistics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.mozi.Logging;
import org.webrtc.mozi.McsConfigHelper;
import org.webrtc.mozi.McsEvent;
import org.webrtc.mozi.McsStatsObserver;
import org.webrtc.mozi.StatsContent;
import org.webrtc.mozi.ThreadUtils;
import org.webrtc.mozi.WebRTCStatistics;

import owt.base.CheckCondition;
import owt.base.McsCode;
import owt.base.MediaConstraints;
import owt.base.OwtSessionConfig;
import owt.base.log.OwtLog;
import owt.base.statistics.events.AbstractSetupChannelEvent;
import owt.base.statistics.events.BaseTrackingEvent;
import owt.base.statistics.events.ChannelIceStats;
import owt.base.statistics.events.OnStreamMuteOrUnmuteEvent;
import owt.base.statistics.impl.ChannelStateManager;

import taurus.EventTrackerFactory;
import taurus.Stream3;

public class DefaultClientEventTracker implements ClientEventTracker {

    private static final String TAG = "DefaultClientEventTracker";
    /**
     * Upper bound on how long stopStats waits for its final flush task to finish.
     */
    private static final long CONFERENCE_STATISTICS_SHUTDOWN_WAIT_MILLISECONDS = 2000;
    protected final McsConfigHelper configHelper;

    /**
     * Delay between client log items, 120000 ms (two minutes) unless updateStatsInterval changes
     * it; it is reread each time the next round is scheduled.
     */
    private long statsIntervalMs = 120000L;
    /**
     * Keyed by channel id, as buildChannelEventTracker stores it; read from executor tasks and
     * native callbacks, so a concurrent map is used.
     */
    private final Map<String, ChannelEventTracker> channelEventTrackerMap = new ConcurrentHashMap<>();

    /**
     * Filled by doStats and by stopped channels, and emptied only by pollLogItems.
     */
    private final LinkedBlockingQueue<LogItem> logItems = new LinkedBlockingQueue<>();
    private ChannelEventTrackerFactory channelTrackerFactory;
    protected final ScheduledExecutorService statsExecutor;
    protected final Object executorLock;
    /**
     * Holds the pending one-shot doStats task, so stopStats can cancel it; each round replaces it
     * under statsLock.
     */
    private ScheduledFuture mStatScheduleFuture;
    /**
     * The two fixed-rate jobs from startStats, kept so stopStats can cancel them.
     */
    private ScheduledFuture mProcessScheduleFuture;
    private ScheduledFuture mPerSecondScheduleFuture;
    private boolean isStatsIntervalUpdated;
    private final Object statsLock = new Object();
    private McsStatsObserver observer;
    private AtomicBoolean isStatsRunning = new AtomicBoolean(false);
    private final WebRTCStatistics webrtcStats;
    private final StatsContentManager statsContentManager;
    /**
     * The one channel whose session receives ICE round-trip stats; it is the first channel built,
     * and another is chosen when it stops.
     */
    private ChannelEventTracker specificChannelTracker;
    private ChannelStateManager channelStateManager;

    public DefaultClientEventTracker(ScheduledExecutorService statsExecutor, Object executorLock, OwtSessionConfig sessionConfig, boolean enableConfigUpdate, McsConfigHelper configHelper) {
        this.configHelper = configHelper;
        webrtcStats = new WebRTCStatistics(configHelper.getNativeMcsConfig());
        statsContentManager = new StatsContentManager(webrtcStats);
        // The three modules are registered as shared rather than tied to a channel.
        statsContentManager.registerWebRtcStatsModule("audio_device_buffer", "shared");
        statsContentManager.registerWebRtcStatsModule("audio_processing", "shared");
        statsContentManager.registerWebRtcStatsModule("network", "shared");
        this.statsExecutor = statsExecutor;
        this.executorLock = executorLock;

        this.channelStateManager = new ChannelStateManager(statsExecutor, sessionConfig, enableConfigUpdate);

        // Runs through track, so the create event is recorded asynchronously, and only if the
        // executor is still accepting work.
        track(new CreateClientEvent());
    }

    /**
     * Must be set before buildChannelEventTracker, which calls the factory without a null check.
     */
    public void setChannelTrackerFactory(ChannelEventTrackerFactory factory) {
        this.channelTrackerFactory = factory;
    }

    @Override
    public void track(BaseTrackingEvent event) {
        // The shutdown check and the submit happen under the shared lock, so code that shuts the
        // executor down under the same lock cannot slip between them; a submit to a shut-down
        // executor would throw RejectedExecutionException.
        synchronized (executorLock) {
            if (statsExecutor.isShutdown() || statsExecutor.isTerminated()) {
                return;
            }
            statsExecutor.submit(() -> {
                // The module comes from getDefaultTrackingModule, which subclasses can override,
                // and the content is recorded before handleEvent runs.
                statsContentManager.addStatsContent(event.toStatsContent(getDefaultTrackingModule(event)));
                handleEvent(event);
            });
        }
    }

    /**
     * Passed to the factory as the stop callback for every tracker this class builds.
     */
    protected void onChannelStopped(ChannelEventTracker eventTracker) {
        Logging.d("OWT", "onChannelStopped " + eventTracker.getChannelId());
        // The channel's final log item is queued before its removal, so its last stats survive
        // until the next pollLogItems.
        logItems.offer(eventTracker.generateLogItem());
        channelEventTrackerMap.remove(eventTracker.getChannelId());
        if (channelStateManager != null) {
            channelStateManager.removeChannel(eventTracker.getChannelId());
        }
        // When the ICE-stats channel stops, any remaining channel takes over; which one is picked
        // follows the map's iteration order, which is unspecified.
        if (specificChannelTracker == eventTracker) {
            if (channelEventTrackerMap.size() > 0) {
                specificChannelTracker = channelEventTrackerMap.get(channelEventTrackerMap.keySet().iterator().next());
            } else {
                specificChannelTracker = null;
            }
        }
    }

    protected void handleEvent(BaseTrackingEvent event) {
        if (event instanceof OnStreamMuteOrUnmuteEvent) {
            OnStreamMuteOrUnmuteEvent muteOrUnmuteEvent = (OnStreamMuteOrUnmuteEvent) event;
            Logging.i("OWT", "OnStreamMuteOrUnmuteEvent " + muteOrUnmuteEvent.getSsrc() + "," + muteOrUnmuteEvent.isMuted());
            // A mute change goes to every channel tracker whose remote stream id matches the
            // event's stream id.
            for (String sessionId : channelEventTrackerMap.keySet()) {
                ChannelEventTracker channelTracker = channelEventTrackerMap.get(sessionId);
                if (channelTracker.getRemoteStreamId() == muteOrUnmuteEvent.getStreamId()) {
                    channelTracker.track(event);
                }
            }
            if (muteOrUnmuteEvent.getTrackKind() == MediaConstraints.TrackKind.VIDEO) {
                // Only video tracks update the native status, with a null ssrc passed as an empty
                // string.
                webrtcStats.setStatus(muteOrUnmuteEvent.getSsrc() == null ? "" : muteOrUnmuteEvent.getSsrc(), muteOrUnmuteEvent.isMuted() ? "inactive" : "active");
            }
        }
    }

    @Override
    public EventTrackerFactory<ChannelEventTracker> getChannelEventTracker(String sessionId) {
        // The key is the channel id used when the tracker was stored.
        return EventTrackerFactory.ofNullable(channelEventTrackerMap.get(sessionId));
    }

    public EventTrackerFactory<ChannelEventTracker> buildChannelEventTracker(AbstractSetupChannelEvent event) {
        // A factory may return null; in that case nothing is registered or announced.
        ChannelEventTracker eventTracker = channelTrackerFactory.buildChannelEventTracker(event, o -> onChannelStopped(o));
        if (eventTracker != null) {
            Logging.d("OWT", "onChannelSetup " + eventTracker.getChannelId());
            // A second tracker with the same channel id replaces the first in the map.
            channelEventTrackerMap.put(eventTracker.getChannelId(), eventTracker);
            if (specificChannelTracker == null) {
                specificChannelTracker = eventTracker;
            }
            if (channelStateManager != null) {
                channelStateManager.addChannel(eventTracker.getChannelId(), eventTracker.getModule());
            }
        }
        return EventTrackerFactory.of(eventTracker);
    }

    /**
     * Only the networkMonitorConfig object is used; when it is absent, applyConfig receives null,
     * and malformed JSON is logged and ignored.
     */
    public void setConfig(String config) {
        try {
            JSONObject jsonObject = new JSONObject(config);
            if (channelStateManager != null) {
                channelStateManager.applyConfig(jsonObject.optJSONObject("networkMonitorConfig"));
            }
        } catch (JSONException e) {
            OwtLog.w(TAG, "set config failed " + e.getMessage());
        }
    }

    @Override
    public void startStats() {
        // The flag lets only the first call after construction or after stopStats schedule the
        // jobs.
        if (isStatsRunning.compareAndSet(false, true)) {
            if (!statsExecutor.isShutdown()) {
                // The first client log item comes one full interval after start, for example
                // 120000 ms with the default, not at once.
                mStatScheduleFuture = statsExecutor.schedule(() -> continuousDoStats(),
                        statsIntervalMs, TimeUnit.MILLISECONDS);
                long processIntervalMs = configHelper.getStatsConfig().getProcessIntervalMs();
                // Each channel's statistics are processed at the configured fixed rate, and its
                // per-second work runs every 1000 ms.
                mProcessScheduleFuture = statsExecutor.scheduleAtFixedRate(() -> processStatisticsData(), processIntervalMs, processIntervalMs, TimeUnit.MILLISECONDS);
                mPerSecondScheduleFuture = statsExecutor.scheduleAtFixedRate(() -> processPerSecond(), 1000, 1000, TimeUnit.MILLISECONDS);
                webrtcStats.setObserver(this);
                if (channelStateManager != null) {
                    channelStateManager.start();
                }
            }
        }
    }

    /**
     * Reschedules itself after each round instead of running at a fixed rate, so a new interval
     * applies from the next round. For example, if the interval changes to 30000 ms while a 120000
     * ms wait is pending, that round still fires at 120000 ms and the next one 30000 ms later. No
     * round is scheduled once stopStats has cleared the running flag.
     */
    final void continuousDoStats() {
        doStats();
        synchronized (statsLock) {
            if (isStatsRunning.get()) {
                mStatScheduleFuture = statsExecutor.schedule(() -> continuousDoStats(),
                        statsIntervalMs, TimeUnit.MILLISECONDS);
            }
        }
    }

    @Override
    public void updateStatsInterval(long intervalMs) {
        this.statsIntervalMs = intervalMs;
        // The flag is set here and never cleared in this class.
        isStatsIntervalUpdated = true;
    }

    @Override
    public long getStatsInterval() {
        return statsIntervalMs;
    }

    @Override
    public boolean isStatsIntervalUpdated() {
        return isStatsIntervalUpdated;
    }

    @Override
    public void onMcsEvent(McsEvent event) {
        // Shares statsLock with SetObserver, so the observer cannot change while an event is being
        // delivered; events arriving without an observer are dropped.
        synchronized (statsLock) {
            if (observer == null) {
                return;
            }
            if (event != null) {
                McsEvent mcsEvent = handleMcsEvent(event);
                // A null result from handleMcsEvent means the event is dropped.
                if (mcsEvent != null)
                    observer.onMcsEvent(mcsEvent);
            }
        }
    }

    private McsEvent handleMcsEvent(McsEvent event) {
        // These monitor, ICE, loss-rate and NACK codes carry a JSON attribute with a stats index
        // that identifies the owning channel.
        if (McsCode.kMcsAudioRecvMonitor.getCode() == event.getCode()
                || McsCode.kMcsAudioSendMonitor.getCode() == event.getCode()
                || McsCode.kMcsVideoRecvMonitor.getCode() == event.getCode()
                || McsCode.kMcsVideoSendMonitor.getCode() == event.getCode()
                || McsCode.kMcsIceNetworkInterfaceDetected.getCode() == event.getCode()
                || McsCode.kMcsIceDtlsSuccess.getCode() == event.getCode()
                || McsCode.kMcsIceDtlsError.getCode() == event.getCode()
                || McsCode.kMcsIceRelayFailed.getCode() == event.getCode()
                || McsCode.kMcsIceFailed.getCode() == event.getCode()
                || McsCode.kMcsIceConnectionCreate.getCode() == event.getCode()
                || McsCode.kMcsIceConnectionSelected.getCode() == event.getCode()
                || McsCode.kMcsIceConnectionReceivingStatus.getCode() == event.getCode()
                || McsCode.kMcsIceConnectionWriteStatus.getCode() == event.getCode()
                || McsCode.kMcsIceConnectionStats.getCode() == event.getCode()
                || McsCode.kMcsNeteqLossRate.getCode() == event.getCode()
                || McsCode.kMcsNeteqLossRateReduce.getCode() == event.getCode()
                || McsCode.kMcsAudioSendNack.getCode() == event.getCode()
                || McsCode.kMcsAudioSendNackReduce.getCode() == event.getCode()
                || McsCode.kMcsVideoSendNack.getCode() == event.getCode()
                || McsCode.kMcsVideoSendNackReduce.getCode() == event.getCode()) {
            try {
                final JSONObject jsonObject = new JSONObject(event.getAttr());
                // Without an index, or with an attribute that is not JSON, the event is dropped.
                if (!jsonObject.has("index")) {
                    return null;
                }
                final String index = jsonObject.getString("index");
                if (index == null) {
                    return null;
                }
                String session = "", channelId = "";
                // The first tracker that claims the index supplies the session and channel; if
                // none does, both stay empty.
                for (final ChannelEventTracker eventTracker : channelEventTrackerMap.values()) {
                    if (eventTracker.hasWebrtcStatsIndex(index)) {
                        session = eventTracker.getSessionId();
                        channelId = eventTracker.getChannelId();
                        break;
                    }
                }
                if (channelStateManager != null) {
                    channelStateManager.handleMcsEvent(event, channelId);
                }
                // The index is swapped for the session id only when a channel matched. For
                // example, {"index":"3","rtt":40} owned by session "s1" becomes
                // {"rtt":40,"sessionid":"s1"}, while an unmatched event keeps its index.
                if (session != null && session.length() > 0) {
                    jsonObject.put("sessionid", session);
                    jsonObject.remove("index");
                }
                event.setAttr(jsonObject.toString());
            } catch (JSONException ex) {
                return null;
            }
        } else if (channelStateManager != null) {
            // Events outside the listed codes reach the state manager with no channel id and pass
            // on unchanged.
            channelStateManager.handleMcsEvent(event, null);
        }

        if (McsCode.kMcsIceConnectionStats.getCode() == event.getCode()) {
            // This runs after the rewrite above, so ICE stats from an unmatched channel have no
            // sessionid and are ignored.
            setChannelIceStats(event);
        }
        return event;
    }

    private void setChannelIceStats(final McsEvent event) {
        try {
            final JSONObject jsonObject = new JSONObject(event.getAttr());
            if (!jsonObject.has("sessionid")) {
                return;
            }
            final String session = jsonObject.getString("sessionid");
            // A field missing from the attribute is reported as -1, or -1.0 for rr.
            final int rtt = jsonObject.has("rtt") ? jsonObject.getInt("rtt") : -1;
            final int minRtt = jsonObject.has("min_rtt") ? jsonObject.getInt("min_rtt") : -1;
            final int maxRtt = jsonObject.has("max_rtt") ? jsonObject.getInt("max_rtt") : -1;
            final double rr = jsonObject.has("rr") ? jsonObject.getDouble("rr") : -1.0;
            // Only the ICE-stats channel receives the sample, and only when its session id equals
            // the event's session id.
            if (specificChannelTracker != null
                    && session != null && session.equals(specificChannelTracker.getSessionId())) {
                specificChannelTracker.track(new ChannelIceStats(rtt, minRtt, maxRtt, rr));
            }
        } catch (JSONException e) {
            CheckCondition.DCHECK(e);
        }
    }

    @Override
    public void SetObserver(McsStatsObserver statsObserver) {
        // Updated under the same lock that onMcsEvent delivers under, and mirrored to the state
        // manager.
        synchronized (statsLock) {
            observer = statsObserver;
            if (channelStateManager != null) {
                channelStateManager.setObserver(statsObserver);
            }
        }
    }

    /**
     * stop statistics and submit the last stats content before stopping
     * statistics.
     */
    @Override
    public void stopStats() {
        Logging.d("OWT", "DefaultConferenceEventTracker stopStats");
        // Only a call that finds stats running does the work, so repeated stops are no-ops.
        if (!isStatsRunning.compareAndSet(true, false)) {
            return;
        }
        try {
            if (!statsExecutor.isShutdown()) {
                synchronized (statsLock) {
                    if (mStatScheduleFuture != null) {
                        // Cancelling with false lets a doStats that is already running finish.
                        mStatScheduleFuture.cancel(false);
                        mStatScheduleFuture = null;
                    }
                }
                if (mProcessScheduleFuture != null) {
                    mProcessScheduleFuture.cancel(false);
                    mProcessScheduleFuture = null;
                }
                if (mPerSecondScheduleFuture != null) {
                    mPerSecondScheduleFuture.cancel(false);
                    mPerSecondScheduleFuture = null;
                }
                final CountDownLatch stopBarrier = new CountDownLatch(1);
                // The final flush runs on the stats executor like the other jobs, and the latch
                // lets this thread wait for it.
                statsExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        doStats();
                        processStatisticsData();
                        stopBarrier.countDown();
                    }
                });
                // The wait is capped at 2000 ms; after that, cleanup goes ahead even if the flush
                // has not finished.
                ThreadUtils.awaitUninterruptibly(
                        stopBarrier, DefaultClientEventTracker.CONFERENCE_STATISTICS_SHUTDOWN_WAIT_MILLISECONDS);
            }
            // The native observer and state manager are detached only after the final flush has
            // had its chance to run.
            webrtcStats.removeObserver(this);
            if (channelStateManager != null) {
                channelStateManager.setObserver(null);
                channelStateManager.stop();
            }
        } catch (Throwable e) {
            Logging.d("OWT", "fail to stopStats, " + e.getMessage());
            OwtLog.e("OWT", "fail to stopStats, " + e.getMessage());
            Log.d("OWT", e.getMessage(), e);
        }
    }

    @Override
    public List<LogItem> pollLogItems() {
        // The size only sets the starting capacity; items queued during the drain may or may not
        // be included.
        final List<LogItem> collector = new ArrayList<>(logItems.size());
        logItems.drainTo(collector);
        return collector;
    }

    /**
     * let every channel tracker process its statistics data.
     */
    final void processStatisticsData() {
        // Iterating the concurrent map tolerates channels being added or removed meanwhile,
        // without a ConcurrentModificationException.
        for (ChannelEventTracker tracker : channelEventTrackerMap.values()) {
            tracker.processChannelStatisticsData();
        }
    }

    final void processPerSecond() {
        for (ChannelEventTracker tracker : channelEventTrackerMap.values()) {
            tracker.processPerSecond();
        }
    }

    private void doStats() {
        // Polling takes the stats content gathered since the last round, and a null client item is
        // skipped.
        final LogItem logItem = generateClientItem(statsContentManager.pollStatsContents());
        if (logItem != null) {
            logItems.offer(logItem);
        }
        // Every live channel also adds one log item per round.
        Stream3.of(channelEventTrackerMap.values())
                .map(channelEventTracker -> channelEventTracker.generateLogItem())
                .forEach(logItemFactory -> logItems.offer(logItemFactory));
    }

    /**
     * Produces a "room_stats" item; here the room and participant ids are empty strings unless a
     * subclass overrides the getters.
     */
    protected LogItem generateClientItem(List<StatsContent> statsContents) {
        return new LogItem("room_stats", getRoomId(), getParticipantId(), statsContents);
    }

    protected String getRoomId() {
        return "";
    }

    protected String getParticipantId() {
        return "";
    }

    protected String getDefaultTrackingModule(BaseTrackingEvent event) {
        return "client";
    }

    /**
     * Recorded once from the constructor under the name "create_client".
     */
    class CreateClientEvent extends BaseTrackingEvent {
        CreateClientEvent() {
            super(new EventInfo("create_client", 0L));
        }
    }
}
