/*
 * Stand-in for DefaultLoggerProxyImpl of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alibaba.ariver.integration.proxy.impl;

public class DefaultLoggerProxyImpl {
    public void debug(String tag, String msg) {
    }

    public void e(String tag, String error, Throwable e) {
    }

    public void w(String tag, String exception, Throwable throwable) {
    }

    public void d(String tag, String status) {
    }
}
