/*
 * Pairs each site type with a fixed int, 0 through 7, and converts back through forValue, which
 * reads a map filled once from all constants; forValue(3) gives KDOWNLOADSITE, while 8 or -1 give
 * null.
 */
package com.dingtalk.aladdin.jni;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum SiteType
{
    KUNDEFINESITE (0),
    KMAINSITE (1),
    KUPLOADSITE (2),
    KDOWNLOADSITE (3),
    KHUGEUPLOADSITE (4),
    KHUGEDOWNLOADSITE (5),
    KPROXYAGENTTESTSITE (6),
    KBACKUPSITE (7);

    private final int value;
    private static final Map<Integer, SiteType> sValueToEnumMap = new HashMap<Integer, SiteType>();
    static
    {
        for (SiteType site_type : EnumSet.allOf(SiteType.class)) {
            sValueToEnumMap.put(site_type.value, site_type);
        }
    }
    public static SiteType forValue(int value) { return sValueToEnumMap.get(value); }

    private SiteType (int value)
    {
        this.value = value;
    }

    public int getValue() { return value; }
}
