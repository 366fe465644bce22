/*
 * Key/value store that keeps the gray-release config values (key "scope/key").
 */
package com.alibaba.taurus.grayfunc.model;

public interface Storage {

    void put(String key, String value);

    String get(String key);

    void remove(String key);
}
