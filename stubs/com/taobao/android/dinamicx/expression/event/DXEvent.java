/*
 * Stand-in for the maker's DinamicX template renderer (served by no registry here): an event of a
 * template widget, named by its event id.
 */
package com.taobao.android.dinamicx.expression.event;

public class DXEvent {

    private final long eventId;

    public DXEvent(long eventId) {
        this.eventId = eventId;
    }

    public long getEventId() {
        return eventId;
    }

    @Override
    public String toString() {
        return "DXEvent{" + eventId + "}";
    }
}
