/*
 * Reports how long a member list took to show: the member count, the time from opening the page
 * to the first rows, and the kind of list, as one performance record of the IM module.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

public class ReportManager {

    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void reportLoadTime(int memberCount, long cost, int listType) {
        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("listType", String.valueOf(listType));
        Map<String, Double> measures = new HashMap<>();
        measures.put("memberCount", (double) memberCount);
        measures.put("cost", (double) cost);
        Tracker2.get().commit("IM", "member_list_load", dimensions, measures);
    }
}
