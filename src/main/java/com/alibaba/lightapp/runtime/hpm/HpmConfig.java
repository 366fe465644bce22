/*
 * Fixed HPM settings: a logging flag, the one-hour minimum gap (3,600,000 ms) between routine
 * config refreshes used by HpmConfigDataHelper, a polling default, and a legacy id list filled
 * once at class load.
 */
package com.alibaba.lightapp.runtime.hpm;

import java.util.ArrayList;
import java.util.List;

public class HpmConfig {
    public static final boolean LOG = false;
    public static final long ROUTINE_UPDATE_INTERVAL = 60 * 60 * 1000;
    /**
     * 降级名单
     */
    public static final List<String> LEGACY_LIST = new ArrayList<>();
    public static final boolean POLLING_DEFAULT_ENABLED = false;

    static {
        LEGACY_LIST.add("2");
        LEGACY_LIST.add("-8");
        LEGACY_LIST.add("-2");
        LEGACY_LIST.add("9");
        LEGACY_LIST.add("153");
        LEGACY_LIST.add("158");
        LEGACY_LIST.add("491403");
        LEGACY_LIST.add("34689522");
        LEGACY_LIST.add("-1000");
    }
}
