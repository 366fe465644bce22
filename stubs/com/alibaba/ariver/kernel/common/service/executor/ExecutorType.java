/*
 * Stand-in for the Ariver kernel's ExecutorType (outside mini-app container SDK): the kinds of executor that
 * ExecutorUtils.execute runs work on.
 */
package com.alibaba.ariver.kernel.common.service.executor;

public enum ExecutorType {
    UI,
    URGENT_DISPLAY,
    URGENT,
    NORMAL,
    IO,
    NETWORK,
    IDLE
}
