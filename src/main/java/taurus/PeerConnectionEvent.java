/*
 * Tracking event sent when a publish or subscribe channel is set up: the channel's module
 * ("publish" or "subscribe"), its channel id, the remote stream and its owner (empty for a
 * publication) and a short summary of the media asked for. The stats monitor records it and
 * builds the channel's own tracker from it through createTracker, filling in the room and user.
 */
package taurus;

import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

import org.webrtc.mozi.McsConfigHelper;

import owt.base.statistics.ChannelEventTracker;
import owt.base.statistics.events.BaseTrackingEvent;
import owt.base.statistics.impl.DefaultChannelEventTracker;

public class PeerConnectionEvent extends BaseTrackingEvent implements ChannelEventTrackerFactory {
    private final String module;
    private final String channelId;
    private final String remoteStreamId;
    private final String remoteUserId;
    private final String remoteParticipantId;
    private final String streamOptions;
    private final ExecutorService executor;
    private final Object lock;

    public PeerConnectionEvent(String module, String channelId, String remoteStreamId, String remoteUserId,
                               String remoteParticipantId, String streamOptions, ExecutorService executor,
                               Object lock) {
        super(new EventInfo(module, "on_setup_channel", 1, buildAttrs("channel_id", channelId,
                "remote_stream_id", remoteStreamId, "remote_user_id", remoteUserId,
                "remote_participant_id", remoteParticipantId, "stream_options", streamOptions)));
        this.module = module;
        this.channelId = channelId;
        this.remoteStreamId = remoteStreamId;
        this.remoteUserId = remoteUserId;
        this.remoteParticipantId = remoteParticipantId;
        this.streamOptions = streamOptions;
        this.executor = executor;
        this.lock = lock;
    }

    @Override
    public ChannelEventTracker createTracker(String roomId, String userId,
                                             Consumer<ChannelEventTracker> onStopped,
                                             McsConfigHelper configHelper) {
        return new DefaultChannelEventTracker(module, channelId, roomId, userId, remoteStreamId,
                remoteUserId, remoteParticipantId, streamOptions, onStopped, executor, lock, configHelper);
    }
}
