/*
 * Stand-in for the media engine's (WebRTC fork) allocation counter, which no registry serves:
 * counts live engine objects per kind and tag, so a leak shows as a count that stays up.
 */
package org.webrtc.mozi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class LeakMonitor {
    private static final Map<String, AtomicInteger> COUNTS = new ConcurrentHashMap<>();

    private LeakMonitor() {
    }

    private static AtomicInteger counter(String kind, String tag) {
        String key = kind + "/" + tag;
        AtomicInteger counter = COUNTS.get(key);
        if (counter == null) {
            COUNTS.putIfAbsent(key, new AtomicInteger());
            counter = COUNTS.get(key);
        }
        return counter;
    }

    public static void allocate(String kind, String tag) {
        counter(kind, tag).incrementAndGet();
    }

    public static void deallocate(String kind, String tag) {
        int live = counter(kind, tag).decrementAndGet();
        if (live < 0) {
            Logging.w("LeakMonitor", kind + "/" + tag + " released more often than allocated: " + live);
        }
    }

    public static int getLiveCount(String kind, String tag) {
        return counter(kind, tag).get();
    }
}
