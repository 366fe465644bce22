/*
 * Statistics events of the security AOP hooks: an event's values are gathered in a StatsBuilder
 * and committed under a module tag and event name to the app's statistics (Tracker2). The
 * StatsConfig2 that callers hand in carries no settings, so it is not passed on.
 */
package taurus;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Stats {

    private Stats() {
    }

    public static void commit(String module, String event, StatsBuilder values, StatsConfig2 config) {
        Tracker2.getInstance().commit(module, event, values.values, null);
    }

    public static class StatsBuilder {
        private final Map<String, String> values = new LinkedHashMap<>();

        public static StatsBuilder create() {
            return new StatsBuilder();
        }

        public StatsBuilder put(String key, String value) {
            values.put(key, value);
            return this;
        }
    }

    public static class StatsConfig2 {

        public static StatsConfig2 newInstance() {
            return new StatsConfig2();
        }
    }
}
