/*
 * Receives string maps for each reported invocation, and for a crash recorded in an earlier run.
 */
package taurus;

import java.util.Map;

public interface ReportCallback {
    /**
     * Called with the report data of an intercepted invocation
     */
    void onReport(Map<String, String> data);

    /**
     * Called with the data of a previously recorded crash
     */
    void onCrash(Map<String, String> data);
}
