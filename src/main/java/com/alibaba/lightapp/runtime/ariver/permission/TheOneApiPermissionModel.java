/*
 * The One version of a mini app's API permissions: the JS APIs that the app may call on top of the
 * ones its container permission model lists. TheOneAuthenticationProxyImpl keeps one per app id and
 * merges it into the app's ApiPermissionInfo.
 */
package com.alibaba.lightapp.runtime.ariver.permission;

import java.util.HashSet;
import java.util.Set;

public class TheOneApiPermissionModel {

    private final Set<String> jsapiList = new HashSet<>();

    public Set<String> getJsapiList() {
        return jsapiList;
    }
}
