/*
 * Whether the signed-in employee counts as a VIP (an executive tagged vip, vvip or vvvip): VIP,
 * NORMAL, or UNKNOWN while it has not been determined. valueOf reads the level name the tags map
 * to; an empty or unknown name is NORMAL.
 */
package com.alibaba.taurus.vip.model;

import java.io.Serializable;

public final class VipStatus implements Serializable {

    public static final VipStatus NORMAL = new VipStatus("NORMAL");
    public static final VipStatus VIP = new VipStatus("VIP");
    public static final VipStatus UNKNOWN = new VipStatus("UNKNOWN");

    private final String name;

    private VipStatus(String name) {
        this.name = name;
    }

    public static VipStatus valueOf(String level) {
        if ("vip".equals(level) || "vvip".equals(level) || "vvvip".equals(level)) {
            return VIP;
        }
        return NORMAL;
    }

    /** Keeps the three constants unique when a status is deserialized. */
    private Object readResolve() {
        return "VIP".equals(name) ? VIP : "UNKNOWN".equals(name) ? UNKNOWN : NORMAL;
    }

    @Override
    public String toString() {
        return name;
    }
}
