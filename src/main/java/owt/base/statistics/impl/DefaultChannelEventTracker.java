/*
 * Collects tracking events and WebRTC stats for one media channel and packages them into a
 * LogItem. Every event passed to track is forwarded to a StatsContentManager, but some types first
 * update channel state: setup results set the session id, mute/unmute and channel-control events
 * maintain videoMuted, the change counter and muted time before the first frame, and stop events
 * schedule the onChannelStopped listener on callbackExecutor. Registered stats module names map to
 * uuids so control events can mark the video receive stream active or inactive. generateLogItem
 * resets only the change counter after each item.
 */
package owt.base.statistics.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

import org.json.JSONException;
import org.webrtc.mozi.McsConfigHelper;
import org.webrtc.mozi.StatsContent;
import org.webrtc.mozi.StatsInfo;
import org.webrtc.mozi.WebRTCStatistics;

import owt.base.CheckCondition;
import owt.base.MediaConstraints;
import owt.base.statistics.ChannelEventTracker;
import owt.base.statistics.LogItem;
import owt.base.statistics.StatsContentManager;
import owt.base.statistics.events.BaseTrackingEvent;
import owt.base.statistics.events.OnChannelControlEvent;
import owt.base.statistics.events.OnChannelStoppedEvent;
import owt.base.statistics.events.OnStreamMuteOrUnmuteEvent;
import owt.base.statistics.events.SetupChannelResultInfoProvider;

import taurus.EventTrackerFactory;

public class DefaultChannelEventTracker implements ChannelEventTracker {
    private String audioSessionId;
    private String sessionId;
    private boolean videoMuted = false;
    private boolean screenCast = false;
    /**
     * Number of video mute events since the last generateLogItem, which resets it to 0.
     */
    private int videoMuteChanged = 0;
    /**
     * -1 until the ChannelInitializeEvent constructor sets it during this tracker's construction.
     */
    private long channelSetupTimeStamp = -1;
    /**
     * Statistics-clock time at which video was last muted.
     */
    private long muteTime = 0;
    /**
     * Muted time that falls before the first frame; see the unmute branches in track.
     */
    private long muteDuration = 0;
    /**
     * -1 until setFirstFrameTime is called; while -1, every unmute adds its full muted span.
     */
    private long firstFrameTimeStamp = -1;

    private final String module;
    private final String channelId;
    private final String roomId;
    private final String participantId;
    private final String remoteStreamId;
    private final String remoteUserId;
    private final String remoteParticipantId;
    private final String streamOptions;
    private final EventTrackerFactory<Consumer<ChannelEventTracker>> onChannelStopped;
    private final ExecutorService callbackExecutor;
    private String remoteAddress;
    /**
     * Supplied by the caller and held while checking and submitting to callbackExecutor.
     */
    private final Object executLock;
    private final StatsContentManager statsContentManager;

    /**
     * Module name to uuid; a later registration of the same name replaces the uuid.
     */
    private Map<String, String> statsModule;

    /**
     * Participant, remote stream, remote user and remote participant ids all become empty strings,
     * and an empty remoteStreamId makes track read mute state from channel-control events.
     */
    public DefaultChannelEventTracker(String module,
                                      String channelId,
                                      String roomId,
                                      String streamOptions,
                                      Consumer<ChannelEventTracker> onChannelStopped,
                                      ExecutorService callbackExecutor,
                                      Object executLock,
                                      McsConfigHelper configHelper) {
        this(module, channelId, roomId, "", "", "", "",
                streamOptions, onChannelStopped, callbackExecutor, executLock, configHelper);
    }

    /**
     * Only the remote user is known; remoteStreamId is empty, so channel-control events drive mute
     * tracking.
     */
    public DefaultChannelEventTracker(String module,
                                      String channelId,
                                      String roomId,
                                      String remoteUserId,
                                      String streamOptions,
                                      Consumer<ChannelEventTracker> onChannelStopped,
                                      ExecutorService callbackExecutor,
                                      Object executLock,
                                      McsConfigHelper configHelper) {
        this(module, channelId, roomId, "", "", remoteUserId, "",
                streamOptions, onChannelStopped, callbackExecutor, executLock, configHelper);
    }

    public DefaultChannelEventTracker(String module,
                               String channelId,
                               String roomId,
                               String participantId,
                               String remoteStreamId,
                               String remoteUserId,
                               String remoteParticipantId,
                               String streamOptions,
                               Consumer<ChannelEventTracker> onChannelStopped,
                               ExecutorService callbackExecutor,
                               Object executLock,
                               McsConfigHelper configHelper) {
        this.module = module;
        this.channelId = channelId;
        this.roomId = roomId;
        this.participantId = participantId;
        this.remoteStreamId = remoteStreamId;
        this.remoteUserId = remoteUserId;
        this.remoteParticipantId = remoteParticipantId;
        this.streamOptions = streamOptions;
        this.onChannelStopped = EventTrackerFactory.of(onChannelStopped);
        this.callbackExecutor = callbackExecutor;
        this.remoteAddress = "";
        this.executLock = executLock;
        // Each tracker builds its own WebRTCStatistics from the native config, so configHelper
        // must be non-null.
        WebRTCStatistics statistics = new WebRTCStatistics(configHelper.getNativeMcsConfig());
        this.statsContentManager = new StatsContentManager(statistics);
        this.statsModule = new HashMap<>();
        // Screen-cast is found by substring match on the options; null options mean camera mode.
        this.screenCast = this.streamOptions != null ? this.streamOptions.contains("video:screen-cast") : false;
        // Runs last so module, statsContentManager and remoteStreamId are already set when track
        // uses them.
        this.track(new ChannelInitializeEvent(streamOptions));
    }

    @Override
    public void track(BaseTrackingEvent event) {
        // A setup result replaces sessionId after passing it to DCHECK.
        if (event instanceof SetupChannelResultInfoProvider) {
            String sessionId = ((SetupChannelResultInfoProvider) event).getSessionId();
            CheckCondition.DCHECK(sessionId);
            this.sessionId = sessionId;
        }

        if (event instanceof OnStreamMuteOrUnmuteEvent) {
            OnStreamMuteOrUnmuteEvent onStreamMuteOrUnmuteEvent = (OnStreamMuteOrUnmuteEvent) event;
            // Mute events for other streams return here, so they are neither recorded in stats nor
            // counted.
            if (!onStreamMuteOrUnmuteEvent.getStreamId().equals(remoteStreamId)) {
                return;
            }
            // Only video-bearing track kinds change the video mute state; audio-only events are
            // just recorded.
            if (onStreamMuteOrUnmuteEvent.getTrackKind() == MediaConstraints.TrackKind.VIDEO
                    || onStreamMuteOrUnmuteEvent.getTrackKind() == MediaConstraints.TrackKind.AUDIO_AND_VIDEO) {
                if (onStreamMuteOrUnmuteEvent.isMuted() && !videoMuted) {
                    muteTime = getWebRtcTimestamp();
                }
                // On unmute only muted time before the first frame counts. Example: muted at 100,
                // first frame at 150, unmute at 200 adds min(200,150)-100 = 50; with no first
                // frame yet it adds 100; a first frame at 80 adds nothing.
                if (!onStreamMuteOrUnmuteEvent.isMuted() && videoMuted) {
                    if (firstFrameTimeStamp == -1) {
                        muteDuration += getWebRtcTimestamp() - muteTime;
                    } else if (firstFrameTimeStamp > muteTime) {
                        long currentTime = getWebRtcTimestamp();
                        currentTime = currentTime > firstFrameTimeStamp ? firstFrameTimeStamp : currentTime;
                        muteDuration += currentTime - muteTime;
                    }
                }
                videoMuted = onStreamMuteOrUnmuteEvent.isMuted();
                // Counted even when the event repeats the current state.
                ++videoMuteChanged;
            }
        }

        // "video" or "av" with operation "pause" means muted; any other operation means unmuted.
        if ("".equals(remoteStreamId) && event instanceof OnChannelControlEvent) {
            OnChannelControlEvent onChannelControlEvent = (OnChannelControlEvent) event;
            if ("video".equals(onChannelControlEvent.getAction()) || "av".equals(onChannelControlEvent.getAction())) {
                boolean trackMuted = "pause".equals(onChannelControlEvent.getOperation());
                // Unlike the stream-event path, a repeated state is ignored here and does not bump
                // videoMuteChanged.
                if (videoMuted != trackMuted) {
                    if (trackMuted && !videoMuted) {
                        muteTime = getWebRtcTimestamp();
                    }
                    if (!trackMuted && videoMuted) {
                        if (firstFrameTimeStamp == -1) {
                            muteDuration += getWebRtcTimestamp() - muteTime;
                        } else if (firstFrameTimeStamp > muteTime) {
                            long currentTime = getWebRtcTimestamp();
                            currentTime = currentTime > firstFrameTimeStamp ? firstFrameTimeStamp : currentTime;
                            muteDuration += currentTime - muteTime;
                        }
                    }
                    videoMuted = trackMuted;
                    ++videoMuteChanged;
                }
                // The status is pushed on every matching control event once "video_recv_stream" is
                // registered, even if the state did not change.
                if (statsModule.containsKey("video_recv_stream")) {
                    String videoReceiveStreamModule = statsModule.get("video_recv_stream");
                    String videoRecvStreamId = videoReceiveStreamModule;
                    String statue = trackMuted ? "inactive" : "active";
                    statsContentManager.setStatus(videoRecvStreamId, statue);
                }
            }
        }

        // Every event that gets past the early return is recorded, with this tracker's module as
        // the default.
        statsContentManager.addStatsContent(event.toStatsContent(module));

        // The listener runs on callbackExecutor, not the caller's thread. isShutdown is checked
        // before taking executLock and again inside it, together with isTerminated, so a shutdown
        // that happens while waiting for the lock skips the submit.
        if (event instanceof OnChannelStoppedEvent) {
            if (callbackExecutor != null && !callbackExecutor.isShutdown()) {
                synchronized (executLock) {
                    if (callbackExecutor.isShutdown() || callbackExecutor.isTerminated()) {
                        return;
                    }
                    // The listener is read through ifPresent, so a tracker built without one
                    // submits a task that does nothing.
                    callbackExecutor.submit(() -> onChannelStopped.ifPresent(listener -> listener.accept(DefaultChannelEventTracker.this)));
                }
            }
        }
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public void registerWebRtcStatsModule(String name, String uuid) {
        statsContentManager.registerWebRtcStatsModule(name, uuid);
        statsModule.put(name, uuid);
    }

    @Override
    public void registerWebRtcStatsModule(String name, String uuid, String address) {
        statsContentManager.registerWebRtcStatsModule(name, uuid);
        // A null or empty address keeps the earlier remote address.
        if (address != null && address.length() > 0) {
            remoteAddress = address;
        }
        statsModule.put(name, uuid);
    }

    @Override
    public LogItem generateLogItem() {
        LogItem logItem;
        // Mute state goes out as "mute"/"unmute" and the change count as a string; muteDuration
        // and channelSetupTimeStamp are not reset, so every item repeats their running values.
        List<StatsContent> statsContents = statsContentManager.pollStatsContents();
        logItem = new LogItem(
                /*event_name=*/"channel_stats",
                roomId, participantId,
                channelId, sessionId, audioSessionId, remoteStreamId, remoteUserId, remoteParticipantId, remoteAddress, streamOptions,
                videoMuted ? "mute" : "unmute", String.valueOf(videoMuteChanged), channelSetupTimeStamp, muteDuration,
                statsContents);
        videoMuteChanged = 0;
        return logItem;
    }

    @Override
    public void processChannelStatisticsData() {
        statsContentManager.processStatisticsData();
    }

    @Override
    public void processPerSecond() {
        statsContentManager.processPerSecond();
    }

    @Override
    public StatsInfo processQualityMonitorStatistics(String webRTCStats) {
        StatsInfo statsInfo;
        statsInfo = statsContentManager.processQualityMonitorStatistics(webRTCStats);
        // The manager may return null, in which case nothing is added; otherwise the attrs gain
        // mode (screen or camera, from the options) and the current mute flag. A JSONException is
        // only printed.
        if (statsInfo != null) {
            try {
                statsInfo.getAttrs().put("mode", this.screenCast ? "screen" : "camera");
                statsInfo.getAttrs().put("mute", this.videoMuted);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return statsInfo;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void setAudioSessionId(String sessionId) {
        this.audioSessionId = sessionId;
    }

    @Override
    public String getRemoteStreamId() {
        return remoteStreamId;
    }

    @Override
    public String getModule() {
        return module;
    }

    @Override
    public void setFirstFrameTime(long firstFrameTime) {
        // 0 means use the current statistics-clock time; any other value is taken as already on
        // that clock. Later unmutes then stop counting muted time past this point.
        firstFrameTimeStamp = firstFrameTime == 0 ? getWebRtcTimestamp() : firstFrameTime;
    }

    @Override
    public boolean hasWebrtcStatsIndex(String index) {
        // A null index returns false without reaching the manager.
        if (index == null) {
            return false;
        }
        return statsContentManager.hasWebrtcStatsIndex(index);
    }

    private long getWebRtcTimestamp() {
        return WebRTCStatistics.getTimestamp();
    }

    /**
     * Non-static so its constructor can write channelSetupTimeStamp on the enclosing tracker;
     * recorded as type "initialize", level 2, with the options under attr_options.
     */
    class ChannelInitializeEvent extends BaseTrackingEvent {

        ChannelInitializeEvent(String options) {
            super(new EventInfo("initialize", 2, BaseTrackingEvent.buildAttrs(/*k1=*/"options", /*v1=*/options)));
            // Taken when the event is created, separately from the timestamp that toStatsContent
            // records.
            channelSetupTimeStamp = WebRTCStatistics.getTimestamp();
        }
    }
}
