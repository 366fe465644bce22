/*
 * Statistics of the tangle engine (TangleManager): an event with its dimensions and measures, as a
 * stat event of the "Tangle" module in the STATISTICS artifact.
 */
package taurus;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.Map;

public class TangleStatistics {

    private static final String MODULE = "Tangle";

    public void report(String event, Map<String, String> dimensions, Map<String, Double> measures) {
        Object artifact = Doraemon.getArtifact("STATISTICS");
        if (artifact instanceof Statistics) {
            ((Statistics) artifact).commitStatEvent(MODULE, event, dimensions, measures);
        }
    }
}
