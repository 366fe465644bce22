/*
 * Stand-in for the maker's SecurityGuard SDK: what a signature request signs.
 */
package com.alibaba.wireless.security.open;

import java.util.Map;

public class SecurityGuardParamContext {
    public String appKey;
    public Map<String, String> paramMap;
    public int requestType;
}
