/*
 * Collects conference events, per-channel trackers and WebRTC monitor events, and turns them into
 * LogItem batches that callers drain with getLogs. track and post hand work to the shared
 * scheduled executor under trackLock, so applyEvent, the periodic stats tasks and flushRoomStats
 * all run on that executor instead of the caller's thread. start schedules a self-renewing report
 * cycle, fixed-rate channel and per-second processing, and optional quality sampling; stop cancels
 * the cycle, queues final flushes, then shuts the executor down and waits briefly. Monitor events
 * from WebRTCStatistics reach onMcsEvent, are mapped from a stats index to a channel's session and
 * channel id, and are forwarded to the observer set by addObserver.
 */
package taurus;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.mozi.HardwareInfoHelper;
import org.webrtc.mozi.McsConfigHelper;
import org.webrtc.mozi.McsEvent;
import org.webrtc.mozi.McsStatsObserver;
import org.webrtc.mozi.StatsContent;
import org.webrtc.mozi.WebRTCStatistics;

import owt.base.CheckCondition;
import owt.base.McsCode;
import owt.base.MediaConstraints;
import owt.base.OwtSessionConfig;
import owt.base.log.OwtLog;
import owt.base.statistics.ChannelEventInterceptor;
import owt.base.statistics.ChannelEventTracker;
import owt.base.statistics.LogItem;
import owt.base.statistics.QualityTracker;
import owt.base.statistics.StatsContentManager;
import owt.base.statistics.events.BaseTrackingEvent;
import owt.base.statistics.events.ChannelIceStats;
import owt.base.statistics.events.OnStreamMuteOrUnmuteEvent;
import owt.base.statistics.impl.ChannelStateManager;

public class DefaultConferenceEventTracker implements StatsMonitor {

  /**
   * Queued once from the constructor, so it is the first event applied and appears in the first
   * room stats batch.
   */
  static final class CreateClientEvent extends BaseTrackingEvent {
    CreateClientEvent() {
      super(new EventInfo("create_client", 0L));
    }
  }

  /**
   * Upper bound that stop waits for the queued final flush tasks; work still running after that is
   * no longer awaited.
   */
  private static final long AWAIT_TERMINATION_SECONDS = 2;
  private final int historySize = 300;

  /**
   * Keyed by channel id. It is written on the executor and iterated from onMcsEvent too, and the
   * concurrent map lets that iteration run while trackers are added or removed.
   */
  final Map<String, ChannelEventTracker> channelTrackers = new ConcurrentHashMap<>();
  /**
   * Finished log items; filled by flushRoomStats and removeChannelTracker, emptied only by
   * getLogs.
   */
  private final LinkedBlockingQueue<LogItem> logQueue = new LinkedBlockingQueue<>();
  /**
   * Guards statsObserver, eventInterceptor and the onMcsEvent path; it is separate from trackLock,
   * so holding one never blocks the other.
   */
  private final Object listenerLock = new Object();
  final StatsContentManager statsContentManager;
  private final WebRTCStatistics webrtcStats;
  /**
   * Handle to the pending report cycle; each reschedule replaces it, so stop always cancels the
   * latest one.
   */
  private ScheduledFuture statsTask;
  private McsStatsObserver statsObserver;
  private OwtSessionConfig sessionConfig;

  final ScheduledExecutorService executor;
  /**
   * Shared with the caller. It is held both around submit and around shutdown, so no submit can
   * land after shutdown and throw RejectedExecutionException.
   */
  private final Object trackLock;
  final McsConfigHelper configHelper;
  /**
   * Both ids stay null until a ConferenceInfoHolder is applied; trackers created before that
   * receive null ids.
   */
  String userId;
  String roomId;
  private QualityTracker qualityTracker;
  /**
   * First registered tracker with a non-empty module; it is the only tracker that receives ICE
   * stats.
   */
  ChannelEventTracker primaryTracker;
  final ChannelStateManager channelStateManager;

  @Override
  public void post(Runnable task) {
    synchronized (trackLock) {
      // After shutdown the task is dropped silently instead of being rejected.
      if (executor.isShutdown() || executor.isTerminated()) {
        return;
      }
      executor.submit(task);
    }
  }
  @Override
  public void track(BaseTrackingEvent e) {
    synchronized (trackLock) {
      if (executor.isShutdown() || executor.isTerminated()) {
        return;
      }
      executor.submit(TrackEventTask.create(this, e));
    }
  }

  /**
   * Runs on the executor through TrackEventTask. Conference info updates the ids before later
   * channel setups use them, and every other event is recorded as stats content and then passed to
   * handleEvent.
   */
  void applyEvent(BaseTrackingEvent e) {
    if (e instanceof ConferenceInfoHolder) {
      ConferenceInfo info = ((ConferenceInfoHolder) e).getInfo();
      CheckCondition.DCHECK(info);
      roomId = info.getRoomId();
      // Prefers the self participant's user id and falls back to getSelfId when no participant
      // object is present.
      if (info.getSelfParticipant() != null) {
        userId = info.getSelfParticipant().user;
      } else {
        userId = info.getSelfId();
      }
    }

    if (e instanceof ChannelEventTrackerFactory) {
      // The ChannelStoppedConsumer lets the tracker call removeChannelTracker on this object when
      // it stops.
      ChannelEventTracker tracker = ((ChannelEventTrackerFactory) e).createTracker(roomId, userId,
          ChannelStoppedConsumer.create(this), configHelper);
      CheckCondition.DCHECK(tracker);
      org.webrtc.mozi.Logging.d("OWT", "onChannelSetup " + tracker.getChannelId());
      // A tracker with a channel id that is already present replaces the earlier one.
      channelTrackers.put(tracker.getChannelId(), tracker);
      if (primaryTracker == null && !TextUtils.isEmpty(tracker.getModule())) {
        primaryTracker = tracker;
      }
      if (channelStateManager != null) {
        channelStateManager.addChannel(tracker.getChannelId(), tracker.getModule());
      }
      // A tracker without a module stays registered for lookup and state monitoring, but its setup
      // event is not recorded in stats or passed on.
      if (TextUtils.isEmpty(tracker.getModule())) {
        return;
      }
    }

    // Signaling events go into the "signaling" category and all others into "conference".
    if (e instanceof SignalingEvent) {
      statsContentManager.addStatsContent(e.toStatsContent("signaling"));
    } else {
      statsContentManager.addStatsContent(e.toStatsContent("conference"));
    }
    handleEvent(e);
  }

  private void handleEvent(BaseTrackingEvent e) {
    if (e instanceof OnStreamMuteOrUnmuteEvent) {
      OnStreamMuteOrUnmuteEvent event = (OnStreamMuteOrUnmuteEvent)e;
      org.webrtc.mozi.Logging.i("OWT", "OnStreamMuteOrUnmuteEvent " + event.getSsrc() + "," + event.isMuted() + "," + event.getTrackKind());
      // Forwards the event to every tracker whose remote stream id matches, so several trackers
      // can receive it.
      for (String id : channelTrackers.keySet()) {
        ChannelEventTracker tracker = channelTrackers.get(id);
        if (tracker.getRemoteStreamId() == event.getStreamId()) {
          tracker.track(e);
        }
      }
      if (event.getTrackKind() == MediaConstraints.TrackKind.VIDEO) {
        // Only video mutes change the WebRTC status: muted becomes "inactive", unmuted "active",
        // and a null ssrc is passed as an empty string.
        webrtcStats.setStatus(event.getSsrc() == null ? "" : event.getSsrc(), event.isMuted() ? "inactive": "active");
      }
    }

    if(e instanceof  SocketIoConnectEvent){
      // The host is set on LogItem statically, so it applies to every log item and not only this
      // tracker's items.
      LogItem.setHost(((SocketIoConnectEvent)e).getHost());
    }
  }

  @Override
  public EventTrackerFactory<ChannelEventTracker> getChannelEventTracker(String channelId) {
    // The lookup gives null for an unknown or already removed channel id, and the result is
    // wrapped with fromNullable.
    return EventTrackerFactory.fromNullable(channelTrackers.get(channelId));
  }

  @Override
  public void setConfig(SdkConfig config) {
    // Only the "networkMonitorConfig" section is used; a payload without JSON is ignored.
    if (channelStateManager != null && config.getJson() != null) {
      channelStateManager.applyConfig(config.getJson().optJSONObject("networkMonitorConfig"));
    }
  }

  /**
   * Builds the stats manager before calling track, because the CreateClientEvent is submitted at
   * once. If the executor is already shut down, that event is dropped. The quality tracker exists
   * only when the ENABLE_QUALITY_MONITOR gray key is set, and its callback sends events straight
   * to statsObserver, bypassing processMcsEvent and listenerLock.
   */
  DefaultConferenceEventTracker(ScheduledExecutorService executor, Object trackLock,
                                OwtSessionConfig sessionConfig, boolean supportAudioSfu,
                                McsConfigHelper configHelper) {
    this.sessionConfig = sessionConfig;
    this.configHelper = configHelper;
    this.webrtcStats = new WebRTCStatistics(configHelper.getNativeMcsConfig());
    this.statsContentManager = new StatsContentManager(webrtcStats);
    this.statsContentManager.registerWebRtcStatsModule("audio_device_buffer", "shared");
    this.statsContentManager.registerWebRtcStatsModule("audio_processing", "shared");
    this.statsContentManager.registerWebRtcStatsModule("network", "shared");
    this.executor = executor;
    this.trackLock = trackLock;
    this.channelStateManager = new ChannelStateManager(this.executor, sessionConfig, supportAudioSfu);
    track(new DefaultConferenceEventTracker.CreateClientEvent());
    if (sessionConfig.getProperty(OwtSessionConfig.GrayKey.ENABLE_QUALITY_MONITOR)) {
      qualityTracker = new QualityTracker(webrtcStats, channelTrackers, configHelper, new QualityTracker.TrackerCallback() {
        @Override
        public void onTrackEvent(McsEvent event) {
          statsObserver.onMcsEvent(event);
        }
      });
    }
  }

  private boolean started = false;
  /**
   * Delay between room stats flushes, by default 120000 ms (two minutes). It is read each time the
   * cycle is scheduled.
   */
  private long reportDelayMs = 120000;

  @Override
  public void start() {
    // compareAndSet makes start run only once; later calls return without scheduling anything
    // again.
    if (!statsRunning.compareAndSet(false, true)) {
      // Already started.
      return;
    }
    if (executor.isShutdown()) {
      return;
    }
    // The system_info module and hardware stats are enabled only under this flag; stop checks the
    // same flag before stopping them.
    if (configHelper.getHardwareInfoConfig().isEnablePerformanceMonitor()) {
      statsContentManager.registerWebRtcStatsModule("system_info", "shared");
      HardwareInfoHelper.startStats();
    }
    // Schedules a single run instead of a fixed-rate task; each run schedules the next, so a new
    // delay from setInterval applies from the following cycle.
    statsTask = executor.schedule(ReportCycleTask.create(this), reportDelayMs, TimeUnit.MILLISECONDS);

    final long statsProcessIntervalMs = configHelper.getStatsConfig().getProcessIntervalMs();
    // A zero or negative process interval makes scheduleAtFixedRate throw
    // IllegalArgumentException, and start does not catch it.
    executor.scheduleAtFixedRate(ChannelStatsTask.create(this),
        statsProcessIntervalMs, statsProcessIntervalMs, TimeUnit.MILLISECONDS);

    executor.scheduleAtFixedRate(PerSecondStatsTask.create(this),
        1000, 1000, TimeUnit.MILLISECONDS);

    if (qualityTracker != null) {
      final long qualityStatsIntervalMs = configHelper.getStatsConfig().getQualityStatsIntervalMs();
      final long metricUploadIntervalMs = configHelper.getStatsConfig().getMetricUploadIntervalMs();
      // Quality sampling runs only with a positive interval. startTracking is told whether uploads
      // will also run, and uploads have their own rate.
      if (qualityStatsIntervalMs > 0) {
        executor.scheduleAtFixedRate(new Runnable() {
          @Override
          public void run() {
            qualityTracker.sampleQuality();
          }
        }, qualityStatsIntervalMs, qualityStatsIntervalMs, TimeUnit.MILLISECONDS);
        qualityTracker.startTracking(metricUploadIntervalMs > 0);
        if (metricUploadIntervalMs > 0) {
          executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
              qualityTracker.uploadQualityMetric();
            }
          }, metricUploadIntervalMs, metricUploadIntervalMs, TimeUnit.MILLISECONDS);
        }
      }
    }

    // The observer is registered only after the tasks are scheduled, so this object gets no
    // monitor events from webrtcStats before start.
    webrtcStats.setObserver(this);
    if (channelStateManager != null) {
      channelStateManager.start();
    }
  }

  /**
   * Runs on the executor for each report cycle: queues a room batch and then schedules the next
   * cycle with the current reportDelayMs.
   */
  final void reportAndReschedule() {
    flushRoomStats();
    statsTask = executor.schedule(ReportCycleRestartTask.create(this), reportDelayMs, TimeUnit.MILLISECONDS);
  }

  @Override
  public void setInterval(long intervalMs) {
    // The pending cycle keeps its old delay; the new value is used only at the next reschedule.
    reportDelayMs = intervalMs;
  }

  @Override
  public boolean isRunning() {
    return statsRunning.get();
  }

  private AtomicBoolean statsRunning = new AtomicBoolean(false);
  private long lastSampleTime = -1;
  private ChannelEventInterceptor eventInterceptor;

  @Override
  public void setEnabled(boolean enabled) {
    // The flag is passed to the state manager as its audio SFU support setting.
    synchronized (listenerLock) {
      if (channelStateManager != null) {
        channelStateManager.setSupportAudioSfu(enabled);
      }
    }
  }

  @Override
  public void onMcsEvent(McsEvent event) {
    // Drops the event when there is no observer, and also when processMcsEvent returns null.
    synchronized (listenerLock) {
      if (statsObserver == null || event == null) {
        return;
      }
      event = processMcsEvent(event);
      if (event != null) {
        this.statsObserver.onMcsEvent(event);
      }
    }
  }

  /**
   * For the listed codes, the attr JSON must carry an "index" that a tracker recognises. The index
   * is replaced by that tracker's ids, and events without a match, without an index, or with bad
   * JSON are dropped. For example, {"index":"3","rtt":40} with a match on session "s1" and channel
   * "c1" becomes {"rtt":40,"sessionid":"s1","channelid":"c1"}. All other codes pass through
   * unchanged.
   */
  private McsEvent processMcsEvent(McsEvent event) {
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
        || McsCode.kMcsTransportLossRate.getCode() == event.getCode()
        || McsCode.kMcsBweUplinkLossrateRtt.getCode() == event.getCode()
        || McsCode.kMcsBweUplinkLossrateRttReduce.getCode() == event.getCode()
        || McsCode.kMcsTransportLossRateReduce.getCode() == event.getCode()
        || McsCode.kMcsAudioSendNack.getCode() == event.getCode()
        || McsCode.kMcsAudioSendNackReduce.getCode() == event.getCode()
        || McsCode.kMcsVideoSendNack.getCode() == event.getCode()
        || McsCode.kMcsVideoSendNackReduce.getCode() == event.getCode()
        || McsCode.kMcsBweMonitor.getCode() == event.getCode()
        || McsCode.kMcsVideoSendStreamFirstFrame.getCode() == event.getCode()
        || McsCode.kMcsVideoRecvStreamFirstFrame.getCode() == event.getCode()) {
      try {
        JSONObject info = new JSONObject(event.getAttr());
        if (!info.has("index")) {
          return null;
        }
        String index = info.getString("index");
        if (index == null) {
          return null;
        }
        String sessionId = "";
        String channelId = "";
        // The first tracker that recognises the index wins.
        for (ChannelEventTracker tracker : channelTrackers.values()) {
          if (tracker.hasWebrtcStatsIndex(index)) {
            sessionId = tracker.getSessionId();
            channelId = tracker.getChannelId();
            break;
          }
        }
        // The state manager sees the event even when no tracker matched, with an empty channel id,
        // before the event is dropped below.
        if (channelStateManager != null) {
          channelStateManager.handleMcsEvent(event, channelId);
        }

        if (sessionId != null && sessionId.length() > 0) {
          // no need to put index in each mcsevent info
          info.put("sessionid", sessionId);
          info.put("channelid", channelId);
          info.remove("index");
          event.setAttr(info.toString());
        } else {
          return null;
        }
      } catch (JSONException e) {
        return null;
      }
    } else {
      if (channelStateManager != null) {
        channelStateManager.handleMcsEvent(event, null);
      }
    }

    // These handlers run after the rewrite, so they read the "sessionid" that was just added.
    if (McsCode.kMcsIceConnectionStats.getCode() == event.getCode()) {
      handleIceStats(event);
    }
    if (McsCode.kMcsVideoSendStreamFirstFrame.getCode() == event.getCode()
        || McsCode.kMcsVideoRecvStreamFirstFrame.getCode() == event.getCode()) {
      handleFirstFrame(event);
    }
    return event;
  }

  /**
   * Missing rtt fields default to -1. Only the primary tracker's session is handled, and stats for
   * other sessions are ignored.
   */
  private void handleIceStats(McsEvent event) {
    try {
      JSONObject info = new JSONObject(event.getAttr());
      if (!info.has("sessionid")) {
        return;
      }
      String sessionId = info.getString("sessionid");

      int rtt = -1, min_rtt = -1, max_rtt = -1;
      double rr = -1;
      if (info.has("rtt")) {
        rtt = info.getInt("rtt");
      }
      if (info.has("min_rtt")) {
        min_rtt = info.getInt("min_rtt");
      }
      if (info.has("max_rtt")) {
        max_rtt = info.getInt("max_rtt");
      }
      if (info.has("rr")) {
        rr = info.getDouble("rr");
      }

      if (primaryTracker != null && sessionId.equals(primaryTracker.getSessionId())) {
        primaryTracker.track(new ChannelIceStats(rtt, min_rtt, max_rtt, rr));
      }
    } catch (JSONException e) {
      CheckCondition.DCHECK(e);
    }
  }

  private void handleFirstFrame(McsEvent event) {
    try {
      JSONObject info = new JSONObject(event.getAttr());
      if (!info.has("sessionid")) {
        return;
      }
      String sessionId = info.getString("sessionid");
      // A first-frame event without "time" records 0.
      long time = 0;
      if (info.has("time")) {
        time = info.getLong("time");
      }
      // Only the first tracker with a matching session id gets the time.
      for (ChannelEventTracker tracker : channelTrackers.values()) {
        if (sessionId.equals(tracker.getSessionId())) {
          tracker.setFirstFrameTime(time);
          break;
        }
      }
    } catch (JSONException e) {
      CheckCondition.DCHECK(e);
    }
  }

  /**
   * Replaces any earlier observer instead of adding another, and gives the same observer to the
   * state manager.
   */
  @Override
  public void addObserver(McsStatsObserver observer) {
    synchronized (listenerLock) {
      this.statsObserver = observer;
      if (channelStateManager != null) {
        channelStateManager.setObserver(observer);
      }
    }
  }

  @Override
  public void addInterceptor(ChannelEventInterceptor interceptor) {
    // Replaces any earlier interceptor. flushRoomStats shows it each channel log item before
    // queueing.
    synchronized (listenerLock) {
      this.eventInterceptor = interceptor;
    }
  }

  @Override
  public void stop() {
    org.webrtc.mozi.Logging.d("OWT", "DefaultConferenceEventTracker stopStats");
    // Runs only when start succeeded, and only once per start.
    if (!statsRunning.compareAndSet(true, false)) {
      return;
    }
    try {
      if (configHelper.getHardwareInfoConfig().isEnablePerformanceMonitor()) {
        HardwareInfoHelper.stopStats();
      }
      // Order matters: cancel the pending cycle, queue a final room flush, one more channel pass
      // and a last quality upload, then shut down. shutdown still runs those queued tasks, and
      // awaitTermination waits up to two seconds for them.
      if (!executor.isShutdown()) {
        if (statsTask != null) {
          // false lets a cycle that is already running finish instead of interrupting it.
          statsTask.cancel(false);
          statsTask = null;
        }

        executor.submit(FlushRoomStatsTask.create(this));
        executor.submit(ChannelStatsFlushTask.create(this));

        executor.submit(new Runnable() {
          @Override
          public void run() {
            if (qualityTracker != null) {
              qualityTracker.uploadQualityMetric();
            }
          }
        });

        // Wait for all log generated.
        synchronized (trackLock) {
          // Holding trackLock here also blocks track and post for the whole wait, and after
          // release they see the executor as shut down.
          executor.shutdown();
          executor.awaitTermination(AWAIT_TERMINATION_SECONDS, TimeUnit.SECONDS);
        }
      }
      // Observers are detached only after the executor has drained. Any failure, including an
      // interrupted wait, is logged and not rethrown.
      webrtcStats.removeObserver(this);
      if (channelStateManager != null) {
        channelStateManager.setObserver(null);
        channelStateManager.stop();
      }
    } catch (Throwable e) {
      org.webrtc.mozi.Logging.d("OWT", "fail to stopStats, " + e.getMessage());
      OwtLog.e("OWT", "fail to stopStats, " + e.getMessage());
      Log.d("OWT", e.getMessage(), e);
    }
  }

  @Override
  public List<LogItem> getLogs() {
    List<LogItem> stats = new ArrayList<>(logQueue.size());
    // drainTo removes what it copies, so each call returns only items queued since the last call,
    // or an empty list.
    logQueue.drainTo(stats);
    return stats;
  }

  /**
   * Called through ChannelStoppedConsumer when a tracker stops. Only trackers with a module get a
   * final log item.
   */
  void removeChannelTracker(ChannelEventTracker channelEventTracker) {
    org.webrtc.mozi.Logging.d("OWT", "onChannelStopped " + channelEventTracker.getChannelId());
    if (!TextUtils.isEmpty(channelEventTracker.getModule())) {
      logQueue.offer(channelEventTracker.generateLogItem());
    }
    channelTrackers.remove(channelEventTracker.getChannelId());
    if (channelStateManager != null) {
      channelStateManager.removeChannel(channelEventTracker.getChannelId());
    }

    if (primaryTracker == channelEventTracker) {
      if (channelTrackers.size() > 0) {
        // The new primary is whichever tracker the map iteration yields first, and that tracker
        // may have an empty module.
        primaryTracker = channelTrackers.get(channelTrackers.keySet().iterator().next());
      } else {
        primaryTracker = null;
      }
    }
  }

  final void processChannelStats() {
    for (ChannelEventTracker channelEventTracker : channelTrackers.values()) {
      channelEventTracker.processChannelStatisticsData();
    }
  }

  final void processPerSecondStats() {
    for (ChannelEventTracker channelEventTracker : channelTrackers.values()) {
      channelEventTracker.processPerSecond();
    }
  }

  final void flushRoomStats() {
    // Queues one "room_stats" item with the polled stats contents plus the quality stats, then one
    // item per current channel tracker.
    final List<StatsContent> statsLog = this.statsContentManager.pollStatsContents();
    if (qualityTracker != null) {
      statsLog.addAll(qualityTracker.consumeStats());
    }
    this.logQueue.offer(new LogItem("room_stats", roomId, userId, statsLog));

    // Maps each tracker to its log item, shows it to the interceptor if one is set, and offers it
    // to logQueue through QueueOfferConsumer.
    Stream3.from(channelTrackers.values()).map(new Function() {
      @Override
      public Object apply(Object object) {
        return toLogItem((ChannelEventTracker) object);
      }

      public LogItem toLogItem(ChannelEventTracker channelEventTracker) {
        LogItem log = channelEventTracker.generateLogItem();
        if (eventInterceptor != null) {
          eventInterceptor.onTrackEvent(log);
        }
        return log;
      }
    }).forEach(QueueOfferConsumer.create(this.logQueue));
  }
}
