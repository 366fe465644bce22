/*
 * Typed access to the Doraemon artifacts the web view uses: the EventButler that ties callbacks to
 * an activity's life, and the Statistics artifact that records clicks.
 */
package taurus;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.statistics.Statistics;

public class ArtifactHelper {

    public static EventButler getEventButler() {
        return (EventButler) Doraemon.getArtifact("EVENTBUTLER");
    }

    public static Statistics getStatistics() {
        return (Statistics) Doraemon.getArtifact("STATISTICS");
    }
}
