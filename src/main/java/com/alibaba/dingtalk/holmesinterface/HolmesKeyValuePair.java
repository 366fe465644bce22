/*
 * One detail of a Holmes trace: a key and its value as text.
 */
package com.alibaba.dingtalk.holmesinterface;

public class HolmesKeyValuePair {

    private final String key;
    private final String value;

    public HolmesKeyValuePair(String key, Object value) {
        this.key = key;
        this.value = value == null ? "" : String.valueOf(value);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
