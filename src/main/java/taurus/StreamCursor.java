/*
 * Which remote stream a subscription follows, as up to three keys tried in order: the primary key
 * names the kind of stream (camera, screen-cast, lecture, a window or grid slot, the n-th active
 * speaker), the secondary and tertiary keys narrow it (client id, tag) or name fallbacks.
 */
package taurus;

import android.text.TextUtils;

public class StreamCursor {
    public static final String DEFAULT = "default";
    public static final String cameraStream = "camera";
    public static final String screencastStream = "screen-cast";
    public static final String lectureStream = "lecture";
    public static final String mainWindowStream = "main-window";
    public static final String slideWindowStream = "slide-window";
    public static final String fluidStream = "fluid";
    public static final String nineGridStream = "nine-grid";
    public static final String uniqueGridStream = "unique-grid";

    private final String primary;
    private final String secondary;
    private final String tertiary;

    private StreamCursor(Builder builder) {
        this.primary = builder.primary;
        this.secondary = builder.secondary;
        this.tertiary = builder.tertiary;
    }

    /** The key of the index-th active (speaking) stream. */
    public static String activeStreamKey(int index) {
        return "active-" + index;
    }

    /** True when both are null or hold the same three keys. */
    public static boolean equalStreams(StreamCursor first, StreamCursor second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        return TextUtils.equals(first.primary, second.primary)
                && TextUtils.equals(first.secondary, second.secondary)
                && TextUtils.equals(first.tertiary, second.tertiary);
    }

    public String getPrimary() {
        return primary;
    }

    public String getSecondary() {
        return secondary;
    }

    public String getTertiary() {
        return tertiary;
    }

    public static class Builder {
        private String primary;
        private String secondary;
        private String tertiary;

        public Builder setPrimary(String primary) {
            this.primary = primary;
            return this;
        }

        public Builder setSecondary(String secondary) {
            this.secondary = secondary;
            return this;
        }

        public Builder setTertiary(String tertiary) {
            this.tertiary = tertiary;
            return this;
        }

        public StreamCursor build() {
            return new StreamCursor(this);
        }
    }
}
