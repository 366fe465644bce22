/*
 * Stand-in for the ad SDK's SpaceSyncHelper (outside SDK): records which ad spaces were refreshed for a sync
 * message (pid).
 */
package com.alipay.android.phone.businesscommon.advertisement.refresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceSyncHelper {
    private static final Map<String, List<String>> RECORDS = new HashMap<>();

    public static synchronized void record(String pid, String spaceCode) {
        List<String> codes = RECORDS.get(pid);
        if (codes == null) {
            codes = new ArrayList<>();
            RECORDS.put(pid, codes);
        }
        codes.add(spaceCode);
    }

    public static synchronized List<String> getRecords(String pid) {
        List<String> codes = RECORDS.get(pid);
        return codes == null ? new ArrayList<String>() : new ArrayList<>(codes);
    }
}
