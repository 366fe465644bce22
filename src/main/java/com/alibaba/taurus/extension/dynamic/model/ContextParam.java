/*
 * What the app hands to a dynamic extension when it calls it: the method being invoked (such as
 * "preview", "edit" or "onClick") and its string parameters.
 */
package com.alibaba.taurus.extension.dynamic.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ContextParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String methodName;
    private Map<String, String> params = new HashMap<String, String>();

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params != null ? params : new HashMap<String, String>();
    }
}
