/*
 * Stand-in for the analytics SDK's base of a config centre (served by no registry; the first
 * commit names it only under its shortened name). A centre serves the config groups listed in a:
 * u starts loading them, and each loaded group's key-values are handed to b, which keeps the
 * latest copy of every group.
 */
package com.alibaba.analytics.core.a;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class b_2 {

    /** Names of the config groups this centre serves. */
    protected final List<String> a = new ArrayList<>();

    private final Map<String, Map<String, String>> groupConfigs = new ConcurrentHashMap<>();

    /** Starts loading the groups of a. */
    public abstract void u();

    /** Called before a loading pass; the stand-in keeps no local store to read first. */
    public void init() {
    }

    /** Keeps a copy of a group's latest key-values. */
    public void b(String groupName, Map<String, String> configs) {
        if (groupName != null && configs != null) {
            groupConfigs.put(groupName, new HashMap<>(configs));
        }
    }
}
