/*
 * Wraps a RemoteStreamApi subscription and fans its playback events out to SubscriptionListeners,
 * the video processor and a VideoFrameDispatcher that feeds frames to added sinks. The observer
 * registered in the constructor turns start, stop and active callbacks into notifyStarted,
 * notifyStopped and notifyActive. The dispatcher's muted flag serves as an "attached" marker.
 * attachSink sets it after attachVideo. setSource with a null source detaches the video and clears
 * it. Becoming active again re-attaches the video if the flag is set, autoRender is on and a video
 * track exists.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.SubscribeOption;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import owt.base.api.IStream;
import owt.conference.api.SubscriptionParams;

public class SubscribedStream2 extends McsStream {

    private static final String TAG = SubscribedStream2.class.getSimpleName();

    private SubscribeOption option;
    private SubscriptionParams params;

    private VideoSender mediaSource;

    public long timestamp;

    private List<SubscriptionListener> listeners;

    /**
     * One dispatcher is shared by all sinks; its muted flag records whether video has been
     * attached to it.
     */
    private VideoFrameDispatcher frameSink;
    private List<StreamObserver> observers;
    private final boolean autoRender;// 接受到帧数据后，是否自动渲染

    private RemoteStreamApi baseStream;

    public SubscribedStream2(RemoteStreamApi stream2, boolean autoRender) {
        super(stream2);

        this.listeners = new CopyOnWriteArrayList<>();
        this.frameSink = new VideoFrameDispatcher();
        this.observers = new CopyOnWriteArrayList<>();
        this.autoRender = autoRender;
        this.baseStream = stream2;

        baseStream.addPlaybackObserver(new RemoteStreamApi.PlaybackObserver() {

            @Override
            public void onStart() {
                notifyStarted();
            }

            @Override
            public void onStop() {
                // notifyStopped already calls onStopped on every listener, and the loop below
                // calls it once more, so listeners must tolerate repeated stop calls.
                notifyStopped();

                for (SubscriptionListener listener : listeners) {
                    listener.onStopped();
                }
            }

            @Override
            public void onActive(boolean active) {
                notifyActive(active);

                // Listeners get onActive before any re-attach happens; an inactive report reaches
                // only the video processor.
                if (active) {
                    for (SubscriptionListener listener : listeners) {
                        listener.onActive();
                    }

                    if (!autoRender) {
                        return;
                    }

                    // Re-attaches only a dispatcher that was attached before, reusing the
                    // rendering flag stored at that time.
                    if (frameSink.isMuted() && hasVideoTrack()) {
                        attachVideo(frameSink.isRendering(), frameSink);
                    }
                }
            }

        });
    }

    @Override
    public IStream getStream() {
        return getBaseStream();
    }

    /**
     * Only a ViewportStream base counts as encoded, and that flag is passed to the video processor
     * when playback starts.
     */
    public boolean isEncoded() {
        return baseStream instanceof ViewportStream;
    }

    public RemoteStreamApi getBaseStream() {
        return baseStream;
    }

    @Override
    public String getOrigin() {
        return baseStream == null ? null : baseStream.origin();
    }

    @Override
    public String getId() {
        return baseStream == null ? "" : baseStream.id();
    }

    @Override
    public String getStreamId() {
        // For example, id "s1", origin "u2" and type "video" give "s1(origin=u2, type=video)".
        return StringUtils3.concat(getId(), "(origin=", getOrigin(), ", type=", getType(), ")");
    }

    @Override
    public void addSink(ConfEventListener2 sink) {
        // The interface entry point always asks for render notification.
        attachSink(sink, true);
    }

    public void attachSink(ConfEventListener2 sink, boolean renderNotify) {
        frameSink.addSink(sink);

        // Video is attached only for the first sink that arrives while nothing is attached; later
        // sinks just join the dispatcher and get the same frames. renderNotify is kept in the
        // dispatcher only under autoRender, so a later automatic re-attach reuses it.
        if (!frameSink.isMuted() && hasVideoTrack()) {
            if (autoRender) {
                frameSink.setRendering(renderNotify);
            }
            attachVideo(renderNotify, frameSink);
            frameSink.setMuted(true);
        }
    }

    @Override
    public void removeSink(ConfEventListener2 sink) {
        frameSink.removeSink(sink);
    }

    public void setParams(SubscriptionParams o) {
        this.params = o;
    }

    public SubscriptionParams getParams() {
        return params;
    }

    public void setSource(VideoSender source, SubscriptionParams p) {
        setSource(source, p, true);
    }

    /**
     * Replaces the source and params. A null source tears down previously attached video and
     * clears the marker, so the next attachSink attaches again. With triggerEvent set, listeners
     * get onInactive for null and onActive otherwise, and then notifyListeners runs.
     */
    public void setSource(VideoSender source, SubscriptionParams p, boolean triggerEvent) {
        mediaSource = source;
        params = p;

        if (source == null && frameSink != null) {
            if (frameSink.isMuted()) { // 之前已经被渲染过
                detachVideo(frameSink);
            }

            frameSink.setMuted(false);
        }

        if (triggerEvent) {
            for (SubscriptionListener listener : listeners) {
                if (listener != null) {
                    if (source == null) {
                        listener.onInactive();
                    } else {
                        listener.onActive();
                    }
                }
            }

            notifyListeners();
        }
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setOption(SubscribeOption option) {
        this.option = option;
    }

    public SubscribeOption getOption() {
        return option;
    }

    public VideoSender getMediaSource() {
        return mediaSource;
    }

    public void addSubscriptionListener(SubscriptionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSubscriptionListener(SubscriptionListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Listeners are told first, then the video processor receives this stream and its encoded
     * flag.
     */
    public void notifyStarted() {
        for (SubscriptionListener l : listeners) {
            if (l != null) {
                l.onStarted();
            }
        }

        if (getVideoProcessor() != null) {
            getVideoProcessor().startTracking(this, isEncoded());
        }
    }

    public void notifyStopped() {
        for (SubscriptionListener l : listeners) {
            if (l != null) {
                l.onStopped();
            }
        }

        if (getVideoProcessor() != null) {
            getVideoProcessor().stopTracking();
        }
    }

    public void notifyActive(boolean active) {
        if (getVideoProcessor() != null) {
            getVideoProcessor().setSubscribed(active);
        }
    }

    /**
     * Stored as given, with no duplicate check, so an observer added twice is held twice and each
     * removal takes out one copy.
     */
    public void addObserver(StreamObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(StreamObserver observer) {
        observers.remove(observer);
    }

    public List<StreamObserver> getObservers() {
        return observers;
    }

    public boolean hasObservers() {
        return !observers.isEmpty();
    }

    public void setMuted(boolean mute) {

    }

    public interface SubscriptionListener {

        void onStarted();

        void onStopped();

        void onActive();

        void onInactive();

    }
}
