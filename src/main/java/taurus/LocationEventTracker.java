/*
 * Records where location requests start: each track(event, scene, page) goes to the STATISTICS
 * artifact as a custom event of the "Location" page, with the scene (the JS API path that asked)
 * and the page (the requesting page's domain and path) as arguments.
 */
package taurus;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

public class LocationEventTracker {

    private static final String PAGE = "Location";
    private static final LocationEventTracker INSTANCE = new LocationEventTracker();

    public static LocationEventTracker getInstance() {
        return INSTANCE;
    }

    public void track(String event, String scene, String page) {
        Object artifact = Doraemon.getArtifact("STATISTICS");
        if (!(artifact instanceof Statistics)) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("scene", scene);
        args.put("page", page);
        ((Statistics) artifact).customEvent(PAGE, event, args);
    }
}
