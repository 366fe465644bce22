/*
 * Counts a user action by its event name (a click on a floating window's button, for example) in
 * the STATISTICS artifact.
 */
package taurus;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

public class UtTracker {

    public static void track(String event) {
        Object artifact = Doraemon.getArtifact("STATISTICS");
        if (artifact instanceof Statistics) {
            ((Statistics) artifact).ctrlClicked(event);
        }
    }
}
