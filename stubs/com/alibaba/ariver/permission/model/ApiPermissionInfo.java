/*
 * Stand-in for ApiPermissionInfo of the Ariver mini-app container (outside code that no registry serves): the
 * JS APIs an app's permission model allows, as looked up per app id.
 */
package com.alibaba.ariver.permission.model;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ApiPermissionInfo {
    private final Set<String> jsapiList;

    public ApiPermissionInfo(Set<String> jsapiList) {
        this.jsapiList = jsapiList == null ? new HashSet<String>() : new HashSet<>(jsapiList);
    }

    public Set<String> getJsapiList() {
        return Collections.unmodifiableSet(jsapiList);
    }

    public boolean hasJsapi(String api) {
        return api != null && jsapiList.contains(api);
    }
}
