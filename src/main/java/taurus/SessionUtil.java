/*
 * Helpers on the timing of a media client's session. A request that started before the client
 * was released and failed afterwards fell inside the release window: its failure comes from the
 * teardown and is not reported as an error event. findFirst looks up a remote stream of a client.
 */
package taurus;

import android.os.SystemClock;

public class SessionUtil {

    /**
     * True when the client has been released at or after startTime (elapsed realtime, ms).
     * getConnectTime gives the milliseconds since release, or a negative value before it.
     */
    public static boolean isWithinWindow(McsClient client, long startTime) {
        if (client == null || !client.isRecording()) {
            return false;
        }
        long sinceRelease = client.getConnectTime();
        if (sinceRelease < 0) {
            return false;
        }
        long releasedAt = SystemClock.elapsedRealtime() - sinceRelease;
        return releasedAt >= startTime;
    }

    /** The first remote stream of the client that the filter accepts, or null. */
    public static SubscribedStream2 findFirst(Filter3<SubscribedStream2> filter, McsClient client) {
        if (filter == null || client == null || client.getAllRemoteStreams() == null) {
            return null;
        }
        for (SubscribedStream2 stream : client.getAllRemoteStreams()) {
            if (filter.filter(stream)) {
                return stream;
            }
        }
        return null;
    }
}
