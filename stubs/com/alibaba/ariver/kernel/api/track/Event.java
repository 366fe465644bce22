/*
 * Stand-in for the Ariver track Event (outside mini-app container SDK): a named, timed event with attributes;
 * Behavior is a user-behaviour event with a type.
 */
package com.alibaba.ariver.kernel.api.track;

import java.util.LinkedHashMap;
import java.util.Map;

public class Event {
    private final String name;
    private final long time;
    private final Map<String, String> attrs = new LinkedHashMap<>();

    public Event(String name, long time) {
        this.name = name;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public Event putAttr(String key, String value) {
        attrs.put(key, value);
        return this;
    }

    public Map<String, String> getAttrs() {
        return attrs;
    }

    @Override
    public String toString() {
        return name + "@" + time + attrs;
    }

    public static class Behavior extends Event {
        private String type;

        public Behavior(String name) {
            super(name, System.currentTimeMillis());
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        @Override
        public String toString() {
            return type + ":" + super.toString();
        }
    }
}
