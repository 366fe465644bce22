/*
 * Stand-in for ProcessLock of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alibaba.ariver.kernel.common.io;

public class ProcessLock {
    public Object tryLock() {
        return null;
    }

    public void unlock() {
    }

    public ProcessLock(String text) {
    }
}
