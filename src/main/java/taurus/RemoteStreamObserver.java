/*
 * Relays removed region tracks from a matching remote ViewportStream to TracksListeners.
 * addObserver keeps only streams whose base is a ViewportStream. When ConfigKeys.hasCommonConfig
 * accepts such a stream for the session's user id, the region observer is bound to it, replacing
 * any earlier source. Only onRegionsRemoved is forwarded; the other region callbacks do nothing.
 * bindSession must come before addObserver, otherwise the check runs with an empty user id.
 */
package taurus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 观察一个远端的 ViewportStream
 */
public class RemoteStreamObserver extends BaseStreamListener {

    private ViewportStream source;

    /**
     * Copy-on-write, so a listener can remove itself from inside onTracks.
     */
    private final List<TracksListener> listeners;

    private final ViewportStream.RegionObserver sourceObserver = new ViewportStream.RegionObserver() {

        @Override
        public void onRegionsChanged(List<ViewportStream.RegionInfo> regions) {

        }

        @Override
        public void onEnded() {

        }

        @Override
        public void onUpdated() {

        }

        @Override
        public void onRegionsRemoved(List<String> tracks) {
            if (listeners == null || listeners.isEmpty()) {
                return;
            }

            for (TracksListener listener : listeners) {
                listener.onTracks(tracks);
            }
        }

    };

    /**
     * This class's own session reference, set only by bindSession; the base class keeps a separate
     * one set by setSession.
     */
    private McsClient session;

    public RemoteStreamObserver() {
        this.listeners = new CopyOnWriteArrayList<>();
    }

    @Override
    public void bindSession(McsClient session) {
        super.bindSession(session);

        this.session = session;
    }

    @Override
    public void addObserver(SubscribedStream2 stream) {
        super.addObserver(stream);

        if (stream == null || !(stream.getBaseStream() instanceof ViewportStream)) {
            return;
        }

        if (ConfigKeys.hasCommonConfig(stream, session != null ? session.getUserId() : "")) {
            bindSource((ViewportStream) stream.getBaseStream());
        }
    }

    /**
     * Detaches the shared observer from the previous source first, so region events from an old
     * stream stop reaching listeners; passing null just unbinds.
     */
    private void bindSource(ViewportStream source) {
        if (this.source != null) {
            this.source.removeObserver(this.sourceObserver);
        }

        this.source = source;

        if (this.source != null) {
            this.source.addObserver(this.sourceObserver);
        }
    }

    public void addListener(TracksListener listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(TracksListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    public interface TracksListener {

        void onTracks(List<String> regions);

    }
}
