/*
 * Stand-in for the maker's APM SDK: the full names of its event topics.
 */
package com.taobao.monitor.impl.util;

public class TopicUtils {

    public static final String TOPIC_PREFIX = "/apm";

    public static String getFullTopic(String topic) {
        return TOPIC_PREFIX + topic;
    }
}
