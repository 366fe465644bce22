/*
 * Stand-in for the maker's Weex runtime: an HTTP request of a page.
 */
package com.taobao.weex.common;

import java.util.Map;

public class WXRequest {
    public String url;
    public String method;
    public String body;
    public Map<String, String> paramMap;
    public int timeoutMs = 3000;
    public String instanceId;
}
