/*
 * Answers configuration lookups from a caller-supplied map held by reference, so absent keys yield
 * null.
 */
package com.taobao.taopai.business.session;

import java.util.Map;

import taurus.ConfigSource;

public class SimpleSourceBase implements ConfigSource {

    private final Map<String, String> data;

    public SimpleSourceBase(Map<String, String> data) {
        this.data = data;
    }

    @Override
    public String getString(String key) {
        return data.get(key);
    }
}
