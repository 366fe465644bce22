/*
 * Counts an event of the app under a category, an event name and a code (e.g. the network error
 * codes UserTrackerTask watches): each track goes to the STATISTICS artifact as a custom event of
 * the category's page, with the code as its argument.
 */
package taurus;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

public class EventTracker3 {

    public static void track(String category, String event, String code) {
        Object artifact = Doraemon.getArtifact("STATISTICS");
        if (!(artifact instanceof Statistics)) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("code", code);
        ((Statistics) artifact).customEvent(category, event, args);
    }
}
