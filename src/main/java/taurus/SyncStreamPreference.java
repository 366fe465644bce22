/*
 * Groups the settings of one stream: an id, a name, and separate timeout, retry and cache
 * preference objects. Every field stays null unless supplied. The fields are public and are also
 * returned by getters.
 */
package taurus;

public final class SyncStreamPreference {
    public String streamId = null;
    public String streamName = null;
    public SyncStreamTimeoutPreference timeoutPreference = null;
    public SyncStreamRetryPreference retryPreference = null;
    public SyncStreamCachePreference cachePreference = null;

    /**
     * All five values are stored as given, with no null checks, so any of them may remain null.
     */
    public SyncStreamPreference(String streamId, String streamName, SyncStreamTimeoutPreference timeoutPreference, SyncStreamRetryPreference retryPreference, SyncStreamCachePreference cachePreference) {
        this.streamId = streamId;
        this.streamName = streamName;
        this.timeoutPreference = timeoutPreference;
        this.retryPreference = retryPreference;
        this.cachePreference = cachePreference;
    }

    public SyncStreamPreference() {
        // just a simple constructor do nothing;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getStreamName() {
        return streamName;
    }

    public SyncStreamTimeoutPreference getTimeoutPreference() {
        return timeoutPreference;
    }

    public SyncStreamRetryPreference getRetryPreference() {
        return retryPreference;
    }

    public SyncStreamCachePreference getCachePreference() {
        return cachePreference;
    }

    @Override
    public String toString() {
        // Nested preferences print through their own toString, and a null one prints as null.
        return "SyncStreamPreference{" +
                "streamId=" + streamId +
                ",streamName=" + streamName +
                ",timeoutPreference=" + timeoutPreference +
                ",retryPreference=" + retryPreference +
                ",cachePrefernce=" + cachePreference +
                "}";
    }
}
