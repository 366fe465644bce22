/*
 * Stand-in for the Ariver EventTracker (outside mini-app container SDK): makes track events and takes them. There
 * is no track server here: taken events are written to the log and the last ones are kept in memory.
 */
package com.alibaba.ariver.kernel.api.track;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class EventTracker {
    private static final int KEEP = 100;

    private final Deque<Event> recent = new ArrayDeque<>();

    public Event stub(Object node, String name, long time) {
        return new Event(name, time);
    }

    public void event(Object node, Event event) {
        if (event == null) {
            return;
        }
        Log.d("AriverTrack", String.valueOf(event));
        synchronized (recent) {
            recent.addLast(event);
            if (recent.size() > KEEP) {
                recent.removeFirst();
            }
        }
    }

    public List<Event> getRecentEvents() {
        synchronized (recent) {
            return new ArrayList<>(recent);
        }
    }
}
