/*
 * Hands out one shared Session that passes every recording call on to the primary, secondary and
 * tertiary sessions of TrackerSuite.instance. getTracker rebuilds the list on each call, so it
 * picks up whatever sessions TrackerSuite currently returns, and every caller gets the same
 * composite object. Calls that would need a single answer, such as status or flush, are not
 * supported by the composite.
 */
package taurus;

import java.util.ArrayList;
import java.util.Map;

public class TrackerRegistry {
    /**
     * One instance serves the whole process. Because getTracker clears and refills it, a caller
     * holding the returned Session sees the list from whichever call ran last.
     */
    private static final CompositeTracker composite = new CompositeTracker();

    TrackerRegistry() {
    }

    /**
     * For example, if the secondary session is null, the composite ends up holding only the
     * primary and tertiary sessions, in that order.
     */
    public static Session getTracker() {
        synchronized (composite) {
            composite.clearTrackers();
            composite.addTracker(TrackerSuite.instance.getPrimarySession());
            composite.addTracker(TrackerSuite.instance.getSecondarySession());
            composite.addTracker(TrackerSuite.instance.getTertiarySession());
        }
        return composite;
    }

    /**
     * Each forwarding method calls the trackers in list order and returns this rather than their
     * results, so calls can be chained. An exception from one tracker stops the remaining trackers
     * from being called.
     */
    public static class CompositeTracker implements Session {
        final ArrayList<Session> trackers = new ArrayList<>();

        /**
         * Methods that return a single identity or status, or that control the lifecycle, throw
         * UnsupportedOperationException instead of combining the child answers.
         */
        @Override
        public String getSessionId() {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getStatus() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Session reset() {
            throw new UnsupportedOperationException();
        }

        /**
         * The same name and map instance go to every tracker, so a tracker that changes the map
         * affects what later trackers receive.
         */
        @Override
        public synchronized Session putProperties(String name, Map<String, Object> values) {
            for (Session tracker : trackers) {
                tracker.putProperties(name, values);
            }
            return this;
        }

        @Override
        public synchronized Session putLong(String name, long value) {
            for (Session tracker : trackers) {
                tracker.putLong(name, value);
            }
            return this;

        }

        @Override
        public synchronized Session addLong(String name, long value) {
            for (Session tracker : trackers) {
                tracker.addLong(name, value);
            }
            return this;

        }

        @Override
        public synchronized Session addProperties(String name, Map<String, Object> values) {
            for (Session tracker : trackers) {
                tracker.addProperties(name, values);
            }
            return this;

        }



        @Override
        public synchronized Session removeProperties(String name, Map<String, Object> values) {
            for (Session tracker : trackers) {
                tracker.removeProperties(name, values);
            }
            return this;

        }

        @Override
        public synchronized Session updateProperties(String name, Map<String, Object> values) {
            for (Session tracker : trackers) {
                tracker.updateProperties(name, values);
            }
            return this;

        }

        @Override
        public synchronized Session putObject(String name, Object value) {
            for (Session tracker : trackers) {
                tracker.putObject(name, value);
            }
            return this;

        }

        @Override
        public synchronized Session addObject(String name, Object value) {
            for (Session tracker : trackers) {
                tracker.addObject(name, value);
            }
            return this;

        }

        @Override
        public synchronized Session removeObject(String name, Object value) {
            for (Session tracker : trackers) {
                tracker.removeObject(name, value);
            }
            return this;

        }

        @Override
        public synchronized Session putRange(String name, long min, long max) {
            for (Session tracker : trackers) {
                tracker.putRange(name, min, max);
            }
            return this;

        }

        @Override
        public synchronized Session setTag(String tag) {
            for (Session tracker : trackers) {
                tracker.setTag(tag);
            }
            return this;

        }

        @Override
        public synchronized Session decrementLong(String name, long value) {
            for (Session tracker : trackers) {
                tracker.decrementLong(name, value);
            }
            return this;

        }

        @Override
        public synchronized Session commitProperties(String name, Map<String, Object> values) {
            for (Session tracker : trackers) {
                tracker.commitProperties(name, values);
            }
            return this;

        }

        /**
         * The time is passed through unchanged, so every tracker records the same timestamp.
         */
        @Override
        public synchronized Session putEventProperties(String type, long time,
                Map<String, Object> values) {
            for (Session tracker : trackers) {
                tracker.putEventProperties(type, time, values);
            }
            return this;

        }

        @Override
        public synchronized Session putNamedEvent(String type, String name,
                Map<String, Object> props) {
            for (Session tracker : trackers) {
                tracker.putNamedEvent(type, name, props);
            }
            return this;

        }

        @Override
        public synchronized Session putEvent(String type, long time, String name,
                Map<String, Object> props) {
            for (Session tracker : trackers) {
                tracker.putEvent(type, time, name, props);
            }
            return this;

        }

        /**
         * isActive, flush, setEnabled and close all throw, so the composite can only record and
         * cannot be flushed or shut down through this interface.
         */
        @Override
        public boolean isActive() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Session flush() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Session setEnabled(boolean enabled) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Session close() {
            throw new UnsupportedOperationException();
        }

        /**
         * Null sessions are skipped, so the forwarding loops never meet a null element.
         */
        private void addTracker(Session tracker) {
            if (tracker != null) {
                trackers.add(tracker);
            }
        }

        /**
         * Runs at the start of every getTracker call, before the three sessions are added again.
         */
        private void clearTrackers() {
            trackers.clear();
        }
    }
}
