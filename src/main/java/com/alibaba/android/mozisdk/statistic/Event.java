/*
 * One event of the media engine as the conference SDK reports and records it: the room (or
 * conference title) it happened in, its message, the engine's code, its level and the extra
 * attributes (a JSON string), with an optional detail text. Setters return the event so a report
 * can be built in one chain.
 */
package com.alibaba.android.mozisdk.statistic;

public class Event {

    public String roomId;
    public String message;
    public int code;
    public EventLevel level = EventLevel.Info;
    public String attr;
    public String detail;

    public Event() {
    }

    public Event(String roomId, String message) {
        this.roomId = roomId;
        this.message = message;
    }

    public Event setRoomId(String roomId) {
        this.roomId = roomId;
        return this;
    }

    public Event setMessage(String message) {
        this.message = message;
        return this;
    }

    public Event setCode(int code) {
        this.code = code;
        return this;
    }

    public Event setLevel(EventLevel level) {
        this.level = level;
        return this;
    }

    public Event setAttr(String attr) {
        this.attr = attr;
        return this;
    }

    public Event setDetail(String detail) {
        this.detail = detail;
        return this;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public EventLevel getLevel() {
        return level;
    }

    public String getAttr() {
        return attr;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * The level of an event, with the engine's numeric levels (0 info, 1 warning, 2 error).
     */
    public enum EventLevel {
        Info(0),
        Warning(1),
        Error(2);

        private final int value;

        EventLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The level for the engine's number; Info for a number it does not know.
         */
        public static EventLevel parse(int value) {
            for (EventLevel level : values()) {
                if (level.value == value) {
                    return level;
                }
            }
            return Info;
        }
    }
}
