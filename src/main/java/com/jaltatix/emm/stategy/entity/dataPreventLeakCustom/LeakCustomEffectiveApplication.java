/*
 * Keeps two comma-separated strings and builds one combined list from them as each setter runs.
 * Both setters fill the same list.
 */
package com.jaltatix.emm.stategy.entity.dataPreventLeakCustom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LeakCustomEffectiveApplication {
    /**
     * 生效应用 ID，逗号分隔
     */
    private String appletId;
    /**
     * H5 域名，逗号分隔
     */
    private String h5Hosts;
    /**
     * Filled only by the two setters, in the order they are called. Calling a setter again appends
     * more entries and never replaces the old ones, and the getter hands out this live list.
     */
    private List<String> appListAndH5List = new ArrayList<>();

    public List<String> getAppListAndH5List() {
        return appListAndH5List;
    }

    public String getAppletId() {
        return appletId;
    }

    public String getH5Hosts() {
        return h5Hosts;
    }

    public void setAppletId(String appletId) {
        this.appletId = appletId;
        // A null argument appends nothing. Nothing is trimmed, so "a, b" adds "a" and " b".
        if (appletId != null) {
            String[] split = appletId.split(",");
            appListAndH5List.addAll(Arrays.asList(split));
        }
    }

    public void setH5Hosts(String h5Hosts) {
        this.h5Hosts = h5Hosts;
        // String.split drops trailing empty parts but keeps empty ones in the middle, so "x,,y,"
        // adds "x", "", "y".
        if (h5Hosts != null) {
            String[] split = h5Hosts.split(",");
            appListAndH5List.addAll(Arrays.asList(split));
        }
    }
}
