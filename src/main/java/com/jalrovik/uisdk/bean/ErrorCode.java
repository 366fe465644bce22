/*
 * The call error texts read from the app's error table (JSON): zh_CN maps an error code to its
 * Chinese text.
 */
package com.jalrovik.uisdk.bean;

import java.util.HashMap;
import java.util.Map;

public class ErrorCode {
    private Map<String, String> zh_CN = new HashMap<>();

    public Map<String, String> getZh_CN() {
        return zh_CN;
    }
}
