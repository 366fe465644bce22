/*
 * Stand-in for the conference media engine's (OWT) statistics upload, which no registry serves:
 * the batches and extra key/value pairs attached to all of them.
 */
package owt.base.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkStatsList {
    public Map<String, String> extra;
    private final List<SdkStats> statsList = new ArrayList<>();

    public List<SdkStats> getStatsList() {
        return statsList;
    }

    public void addStats(SdkStats stats) {
        statsList.add(stats);
    }

    public void addExtra(String key, String value) {
        if (extra == null) {
            extra = new HashMap<>();
        }
        extra.put(key, value);
    }
}
