/*
 * Stand-in for the Ariver InstanceType (outside mini-app container SDK): which host a container instance runs
 * for; getValue() is the code passed in start parameters.
 */
package com.alibaba.ariver.kernel.common.multiinstance;

public enum InstanceType {
    ALIPAY("alipay"),
    DINGTALK("dingtalk"),
    TAOBAO("taobao");

    private final String value;

    InstanceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
