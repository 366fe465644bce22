/*
 * One render slot for a member that does not hold a live stream by default; it resolves which
 * stream to show through a StreamSelector over the member's stream provider. setStream pins a
 * specific stream by switching to a fixed selector and a cached provider, and passing null
 * restores the flag-chosen selector and live resolution. hasVideo combines the member's camera and
 * video state with the resolved stream type. SortKey orders slots by a primary value, then a
 * secondary one.
 */
package taurus;

import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

/**
 * 一路流（但不关联流）
 */
public class SubscribedStream {

    public static final int TYPE_VIDEO = 0;

    public static final int TYPE_AUDIO = 0;
    protected IConfSession session;
    private boolean local;
    private ConfMember member;
    private Stream2 stream;
    /**
     * PreferredStreamSelector when FIX_SUBSCRIBE_AUDIO_SFU is on, ScreenCastSelector when it is
     * off. While a stream is pinned it is replaced by a FixedStreamSelector.
     */
    private StreamSelector resolver;
    /**
     * Non-null only while a stream is pinned. Otherwise getStreamSource resolves a provider on
     * every call.
     */
    private StreamProvider cachedSource;
    private SortKey sortKey;

    /**
     * The session and its config must be non-null, because the flag is read at once. The sort key
     * starts at (0, 0).
     */
    public SubscribedStream(IConfSession session, ConfMember member, boolean local) {
        this.session = session;
        this.member = member;
        this.local = local;
        if (session.getSessionConfig().getProperty(SessionConfig.GrayKey.FIX_SUBSCRIBE_AUDIO_SFU)) {
            resolver = new PreferredStreamSelector();
        } else {
            resolver = new ScreenCastSelector();
        }
        sortKey = new SortKey(0, 0);
    }

    boolean isLocal() {
        return local;
    }

    public ConfMember getMember() {
        return member;
    }

    /**
     * Pinning also caches a StreamListHolder built from the stream, so getStreamSource stops
     * consulting the network monitor until null is set again.
     */
    void setStream(Stream2 stream) {
        this.stream = stream;
        if (this.stream == null) {
            if (session.getSessionConfig().getProperty(SessionConfig.GrayKey.FIX_SUBSCRIBE_AUDIO_SFU)) {
                resolver = new PreferredStreamSelector();
            } else {
                resolver = new ScreenCastSelector();
            }
            cachedSource = null;
        } else {
            resolver = new FixedStreamSelector(stream);
            cachedSource = new StreamListHolder(this.stream);
        }
    }

    /**
     * Returns the pinned stream's type, or else the type of the stream the selector picks from the
     * current provider. With no pinned stream and no provider, the result is an empty string.
     */
    public String getStreamId() {
        if (stream != null) {
            return stream.getType();
        }
        StreamProvider streamProvider = getStreamSource();
        String streamType = "";
        if (streamProvider != null && resolver != null) {
            Stream2 stream = resolver.selectStream(streamProvider.getStreams());
            if (stream != null) {
                streamType = stream.getType();
            }
        }
        return streamType;
    }

    /**
     * Unlike getStreamId, this never resolves a stream; it is empty unless a stream is pinned.
     */
    public String getStreamName() {
        return stream == null ? "" : stream.getType();
    }

    public Stream2 getStream() {
        return stream;
    }

    public StreamSelector getResolver() {
        return resolver;
    }

    public boolean hasVideo() {
        if (member == null) {
            return false;
        }
        // For self, the camera must be open. When IS_FIX_SCREENCAST_OVER_RENDER is on, the
        // resolved stream type must also be camera.
        if (member.isSelf()) {
            return member.isCameraOpen() && (!session.getSessionConfig().getProperty(SessionConfig.GrayKey.IS_FIX_SCREENCAST_OVER_RENDER) || StringUtils3.equalsSafe(getStreamId(), "camera"));
        }

        if (member.getAttendState() != ConfMember.AttendState.Active) {
            return false;
        }
        // For a remote member, it must be Active and report video open for the resolved type. A
        // camera stream also needs the camera open, while any other type needs nothing more.
        String streamType = getStreamId();
        if (!member.isVideoOpen(streamType)) {
            return false;
        }

        if (StringUtils3.equalsSafe(streamType, "camera")) {
            return member.isCameraOpen();
        }
        return true;
    }

    public StreamProvider getStreamSource() {
        return cachedSource == null ? resolveStreamSource() : cachedSource;
    }

    /**
     * Self streams come from the network monitor's stats reporter, and remote ones are looked up
     * by the member's session id. Returns null with no member, or for self when there is no
     * network monitor.
     */
    private StreamProvider<Stream2> resolveStreamSource() {
        if (member == null) {
            return null;
        }
        if (member.isSelf()) {
            final McsClient networkMonitor = session.getNetworkMonitor();
            if (networkMonitor == null) {
                return null;
            }
            return networkMonitor.getStatsReporter();
        }
        return ConfigKeys.getCommonCache(session.getNetworkMonitor(), member.getSessionId());
    }

    void setSortKey(SortKey sortKey) {
        this.sortKey = sortKey;
    }

    public SortKey getSortKey() {
        return sortKey;
    }

    public String getLabel() {
        return "";
    }

    /**
     * Compares primary first and uses secondary only on a tie. (1, 5) against (1, 3) gives 1, and
     * (0, 9) against (1, 0) gives -1. A null key sorts first, because compareKeys returns 1 for
     * it, and compareTo throws ClassCastException for a non-SortKey.
     */
    public static class SortKey implements Comparable {
        private final long primary;
        private long secondary;

        @Override
        public int compareTo(Object o) {
            return compareKeys((SortKey) o);
        }

        public SortKey(long primary) {
            this.primary = primary;
        }

        public SortKey(long primary, long secondary) {
            this(primary);
            this.secondary = secondary;
        }

        public long getPrimary() {
            return primary;
        }

        public void setSecondary(int secondary) {
            this.secondary = secondary;
        }

        public long getSecondary() {
            return secondary;
        }

        /**
         * Zero means no secondary, so a key built with secondary 0 reports none.
         */
        public boolean hasSecondary() {
            return secondary != 0;
        }

        public int compareKeys(SortKey sortKey) {
            if (sortKey == null) {
                return 1;
            }
            if (primary < sortKey.primary) {
                return -1;
            }
            if (primary > sortKey.primary) {
                return 1;
            }
            if (secondary < sortKey.secondary) {
                return -1;
            }
            if (secondary > sortKey.secondary) {
                return 1;
            }
            return 0;
        }
    }
}
