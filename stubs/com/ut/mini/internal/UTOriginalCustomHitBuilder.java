/*
 * Stand-in for the maker's UT analytics SDK: builds one custom hit as the map a tracker sends.
 */
package com.ut.mini.internal;

import java.util.LinkedHashMap;
import java.util.Map;

public class UTOriginalCustomHitBuilder {

    private final Map<String, String> hit = new LinkedHashMap<>();

    public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3,
                                      Map<String, String> properties) {
        if (properties != null) {
            hit.putAll(properties);
        }
        hit.put("PAGE", page);
        hit.put("EVENTID", String.valueOf(eventId));
        hit.put("ARG1", arg1);
        hit.put("ARG2", arg2);
        hit.put("ARG3", arg3);
    }

    public Map<String, String> build() {
        return new LinkedHashMap<>(hit);
    }
}
