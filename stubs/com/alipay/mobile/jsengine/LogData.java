/*
 * Stand-in for LogData of the Alipay JS engine (outside code that no registry serves): one log record the JS
 * engine hands its Delegate, with its parameters as a map ("message", ...).
 */
package com.alipay.mobile.jsengine;

import java.util.Map;

public class LogData {
    private final Map<String, Object> mParam2Map;

    public LogData(Map<String, Object> param2Map) {
        mParam2Map = param2Map;
    }

    public Map<String, Object> getParam2Map() {
        return mParam2Map;
    }
}
