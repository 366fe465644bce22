/*
 * Tracks which remote stream is the active speaker and tells registered listeners when that
 * changes. It has two inputs. Track signalling through onTracks names a stream id and tags it
 * "signal". Frames of a dedicated subscribed stream have their ssrc matched against the remote
 * streams, and a match is tagged "vad". Every frame restarts a heartbeat on the main looper, and
 * if frames stop for heartbeatTimeoutMs the detector falls back to the last signalled id. Listener
 * callbacks are posted to the main thread and are skipped once the listener has ended.
 */
package taurus;

import android.os.Handler;
import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;

import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.webrtc.mozi.VideoFrame;
import org.webrtc.mozi.VideoSink;

import owt.base.OwtSessionConfig;

public class VoiceActiveDetector extends BaseStreamListener implements VideoSink, ConfEventListener2, RemoteStreamObserver.TracksListener {

    private static final String TAG = "MoziVoiceActiveDetector";
    /**
     * Ssrc of the last frame that ran a lookup. -1 means no lookup yet or a reset, which forces
     * the next key frame to look up again and lets onTracks apply signalled ids directly.
     */
    private final AtomicLong lastSsrc = new AtomicLong(-1);
    /**
     * Id last published to listeners; setActiveStream compares against it so listeners hear only
     * real changes of id.
     */
    private final AtomicReference<String> activeStreamIdRef = new AtomicReference<>();
    /**
     * Tag of the current choice: "signal", "vad", or "" after a reset. While it is "signal", every
     * frame runs a lookup, not only key frames.
     */
    private final AtomicReference<String> activeStreamTagRef = new AtomicReference<>();
    /**
     * Bound to the main looper, so heartbeat posts and removals all go through one queue.
     */
    private final Handler handler = new Handler(ThreadDispatcher.getMainHandler().getLooper());
    private RemoteStreamObserver voiceManager;
    /**
     * Subscribed stream whose frames drive detection. It is set at most once in onTracks while
     * null, and it is cleared in onStop.
     */
    private volatile SubscribedStream2 activeStream;
    /**
     * Latest id from track signalling, kept apart from activeStreamIdRef so a timeout or a
     * screen-stream match can fall back to it.
     */
    private volatile String activeStreamId;
    /**
     * Set when the heartbeat expires and cleared on each frame; while it is set, onTracks applies
     * signalled ids directly.
     */
    private volatile boolean timedOut;
    /**
     * Stays 0 until setSession reads it, with 1500 passed as the fallback to the conversion.
     */
    private int heartbeatTimeoutMs;
    private final List<ActiveStreamListener> listeners = new CopyOnWriteArrayList<>();

    private final Runnable heartbeatTimeoutTask = new Runnable() {
        @Override
        public void run() {
            onHeartbeatTimeout();
        }
    };

    /**
     * Resolves the track source and registers for its callbacks, and reads the heartbeat delay
     * here, so heartbeats started before this call would post with no delay.
     */
    @Override
    public void setSession(McsClient session) {
        super.setSession(session);

        voiceManager = (RemoteStreamObserver) session.getMediaSettings().resolve(RemoteStreamObserver.class);

        heartbeatTimeoutMs = ConvertUtil2.toInt(getConfig2().getPropertyString(OwtSessionConfig.GrayKey.VOICE_ACTIVE_HEART_BEAT_TIMEOUT), 1500);

        if (voiceManager != null) {
            voiceManager.addListener(this);
        }
    }

    @Override
    public void onStop() {
        // Unregisters and resets ssrc, tag, heartbeat and detection stream so a later start begins
        // with a fresh lookup; registered ActiveStreamListeners are kept.
        super.onStop();

        if (voiceManager != null) {
            voiceManager.removeListener(this);
        }

        lastSsrc.set(-1);
        activeStreamTagRef.set("");
        cancelHeartbeat();
        activeStream = null;
    }

    /**
     * Removing before posting keeps at most one pending timeout, so each frame pushes the deadline
     * back by heartbeatTimeoutMs.
     */
    private void restartHeartbeat() {
        handler.removeCallbacks(heartbeatTimeoutTask);
        handler.postDelayed(heartbeatTimeoutTask, heartbeatTimeoutMs);
    }

    private void cancelHeartbeat() {
        handler.removeCallbacks(heartbeatTimeoutTask);
    }

    /**
     * True only when the session has a screen stream and its id equals streamId; such an id
     * overrides ssrc matching everywhere.
     */
    private boolean isActiveStream(String streamId) {
        return getSession().getScreenStream() != null && getSession().getScreenStream().getId().equals(streamId);
    }

    /**
     * Runs after heartbeatTimeoutMs with no frames. It clears ssrc and tag, then republishes the
     * last signalled id tagged "signal", so the next frame of any kind runs a lookup.
     */
    private void onHeartbeatTimeout() {
        DDLog.d(TAG, "MoziVoiceActiveDetector, vad stream heartbeat timeout");
        timedOut = true;
        lastSsrc.set(-1);
        activeStreamTagRef.set("");

        setActiveStream(activeStreamId, "signal");
    }

    @Override
    public void onTracks(List<String> streamIds) {
        if (isEnded()) {
            return;
        }

        // Only the first id counts; a null or empty list gives "", which skips both blocks below.
        String streamId = CollectionUtils4.isEmpty(streamIds) ? "" : streamIds.get(0);

        // Looks up the detection stream once, on the first non-empty signal, by a key built from
        // the own user id. Listeners learn of it through notifyStreamAvailable, and addListener
        // replays it to later ones.
        if (activeStream == null && !TextUtils.isEmpty(streamId)) {
            SubscribedStream2 vadStream = getSession().getRemoteStream(ConfigKeys.vadLogicKey(getSession().getUserId()));
            if (vadStream != null) {
                vadStream.addSubscriptionListener(new SubscribedStream2.SubscriptionListener() {
                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onStopped() {
                        // With the subscription stopped no frames arrive, so the heartbeat is
                        // cancelled and ssrc and tag are reset; activeStream itself stays set.
                        cancelHeartbeat();
                        lastSsrc.set(-1);
                        activeStreamTagRef.set("");
                    }

                    @Override
                    public void onActive() {

                    }

                    @Override
                    public void onInactive() {

                    }
                });
                activeStream = vadStream;

                notifyStreamAvailable(vadStream);
            }
        }

        // A signalled id is applied at once only when no frame-driven choice is in force: no
        // detection stream, no lookup yet, the screen stream, or a timeout. Otherwise it is only
        // remembered. Example: lastSsrc 1234, no timeout, signalled "B" that is not the screen
        // stream: listeners keep the current id until a key frame or a timeout.
        if (!TextUtils.isEmpty(streamId)) {
            activeStreamId = streamId;
            if (activeStream == null || lastSsrc.get() == -1 || isActiveStream(streamId) || timedOut) {
                setActiveStream(streamId, "signal");
            }
        }
    }

    @Override
    public void onEvent(final VideoFrame2 frame) {
        if (isEnded()) {
            return;
        }

        handleFrame(frame.isKeyFrame(), frame.getSsrc());
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (isEnded()) {
            return;
        }

        handleFrame(frame.isKeyframe(), frame.getSsrc());
    }

    /**
     * Shared by both frame paths. It keeps the detection stream marked as receiving, may switch
     * the active stream, and always restarts the heartbeat.
     */
    private void handleFrame(boolean keyFrame, final long ssrc) {
        SubscribedStream2 vadStream = activeStream;

        if (vadStream != null && vadStream.getStream() != null) {
            vadStream.getStream().onFrameReceived();
            vadStream.getStream().keepAlive();
        }
        // key frames, or a pending signal switch, trigger a lookup of the stream owning this ssrc
        boolean signalMode = "signal".equals(activeStreamTagRef.get());
        if (keyFrame || signalMode) {
            String streamId = this.activeStreamId;

            // The signalled screen stream wins over ssrc matching. lastSsrc is reset so matching
            // starts fresh once it is no longer the screen stream.
            if (isActiveStream(streamId)) {
                lastSsrc.set(-1);
                setActiveStream(streamId, "signal");
            } else {
                // VAD logic
                if (!ObjectsCompat.equals(lastSsrc.getAndSet(ssrc), ssrc)) {
                    if (getSession() != null) {
                        getSession().forEachRemoteStream(new Filter4<SubscribedStream2>() {
                            @Override
                            public boolean accept(SubscribedStream2 stream) {
                                // The matching remote stream becomes active with tag "vad", which
                                // also ends signal mode, so later non-key frames stop triggering
                                // lookups.
                                if (stream.getBaseStream().hasSsrc(ssrc)) {
                                    setActiveStream(stream.getId(), "vad");
                                    return true;
                                }
                                return false;
                            }
                        });
                    }
                }
            }
        }

        // Clearing timedOut here means onTracks stops forcing signalled ids as soon as frames
        // resume.
        timedOut = false;
        restartHeartbeat();
    }

    /**
     * setActiveStream and notifyStreamAvailable deliver these on the main thread; the replay in
     * addListener runs on the caller's thread.
     */
    public interface ActiveStreamListener {
        void onActiveStreamChanged(String streamId, String tag);

        void onStreamAvailable(SubscribedStream2 vadStream);
    }

    /**
     * Duplicates and null are ignored. A new listener gets onStreamAvailable at once if the
     * detection stream is known, but not the current active id.
     */
    public void addListener(ActiveStreamListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);

            SubscribedStream2 stream = activeStream;
            if (stream != null) {
                listener.onStreamAvailable(stream);
            }
        }
    }

    public void removeListener(ActiveStreamListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Both id and tag are swapped in, but listeners are told only when the id changes. A tag-only
     * change, such as the same id going from "vad" to "signal", is silent yet still changes signal
     * mode in handleFrame. The runnable uses the captured values, so listeners see calls in order.
     */
    private void setActiveStream(final String streamId, final String tag) {
        String oldStreamId = activeStreamIdRef.getAndSet(streamId);
        String oldTag = activeStreamTagRef.getAndSet(tag);

        if (!ObjectsCompat.equals(oldStreamId, streamId)) {
            DebugLog.logDebug(TAG, StringUtils3.concat(TAG, ", onActiveStreamIdChange, before: ", oldStreamId, "=", oldTag, ", now: ", streamId, "=", tag));
            ThreadDispatcher.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (isEnded()) {
                        return;
                    }

                    for (ActiveStreamListener listener : listeners) {
                        listener.onActiveStreamChanged(streamId, tag);
                    }
                }
            });
        }
    }

    private void notifyStreamAvailable(final SubscribedStream2 stream) {
        if (stream != null) {
            DebugLog.logDebug(TAG, "MoziVoiceActiveDetector, onActiveStreamAvailable");
            ThreadDispatcher.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (isEnded()) {
                        return;
                    }

                    for (ActiveStreamListener listener : listeners) {
                        listener.onStreamAvailable(stream);
                    }
                }
            });
        }
    }
}
