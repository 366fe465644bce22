/*
 * Stand-in for the mPaaS Nebula H5EventFilter (outside web container SDK): the set of actions a plugin handles.
 */
package com.alipay.mobile.h5container.api;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class H5EventFilter {
    private final Set<String> actions = new LinkedHashSet<>();

    public void addAction(String action) {
        if (action != null) {
            actions.add(action);
        }
    }

    public void setEventsList(List<String> events) {
        actions.clear();
        if (events != null) {
            actions.addAll(events);
        }
    }

    public boolean hasAction(String action) {
        return actions.contains(action);
    }

    public List<String> getEventsList() {
        return new ArrayList<>(actions);
    }
}
