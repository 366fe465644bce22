/*
 * Carries a string map across a process boundary as one Serializable value in a Bundle.
 */
package com.alibaba.wukong.auth;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, String> map;

    public SerializableMap(Map<String, String> map) {
        this.map = map == null ? new HashMap<String, String>() : new HashMap<String, String>(map);
    }

    public Map<String, String> getMap() {
        return map;
    }
}
