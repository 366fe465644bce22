/*
 * Stand-in for the Ariver PermissionModel (outside mini-app container SDK): the JS APIs an app may call.
 */
package com.alibaba.ariver.resource.api.models;

import java.util.HashSet;
import java.util.Set;

public class PermissionModel {
    private Set<String> jsapiList = new HashSet<>();

    public Set<String> getJsapiList() {
        return jsapiList;
    }

    public void setJsapiList(Set<String> jsapiList) {
        this.jsapiList = jsapiList;
    }
}
