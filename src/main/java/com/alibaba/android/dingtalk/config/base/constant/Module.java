/*
 * The config modules (namespaces) a remote config key lives in; value is the module name used
 * in lookups.
 */
package com.alibaba.android.dingtalk.config.base.constant;

public enum Module {
    GENERAL("general"),
    IM("im"),
    DOC("doc");

    private final String value;

    Module(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
