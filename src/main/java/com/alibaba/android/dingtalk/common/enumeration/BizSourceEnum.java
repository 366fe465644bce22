/*
 * Which business a reported common-module result came from; source is the name reported.
 */
package com.alibaba.android.dingtalk.common.enumeration;

public enum BizSourceEnum {
    DEFAULT("default");

    private final String source;

    BizSourceEnum(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
