/*
 * Picks the sign quality callback for a conference client from a session config flag. When the
 * flag is on, it returns the real tracker. When it is off, it returns an implementation whose
 * methods do nothing and whose cost queries return 0.
 */
package taurus;

import owt.base.OwtSessionConfig;
import owt.conference.statistics.SignQualityTracker;

public class SignQualityTrackerFactory {

    public static SignQualityCallback create(ConferenceClient conferenceClient) {
        boolean enable = conferenceClient.getSessionConfig().getProperty(OwtSessionConfig.GrayKey.ENABLE_SIGN_QUALITY_TRACKER);
        if (enable) {
            return new SignQualityTracker(conferenceClient);
        } else {
            return new NoOpSignQualityTracker();
        }
    }

    /**
     * Every method is empty and both cost queries return 0, so callers can use the result without
     * checking the flag themselves.
     */
    static final class NoOpSignQualityTracker implements SignQualityCallback {

        private NoOpSignQualityTracker() {
        }

        @Override
        public void start() {
        }

        @Override
        public void setTimeout(long timeout) {
        }

        @Override
        public void markStart(String url) {
        }

        @Override
        public long getLoginCost(String ip) {
            return 0L;
        }

        @Override
        public void finish() {
        }

        @Override
        public long getSocketCost(String url) {
            return 0L;
        }

        @Override
        public void stop() {
        }
    }
}
