/*
 * Stand-in for TraceLogger of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.common.logging.api.trace;

public interface TraceLogger {
    void verbose(String s, String s1);

    void debug(String s, String s1);

    void info(String s, String s1);

    void warn(String s, String s1);

    void warn(String s, Throwable throwable);

    void warn(String s, String s1, Throwable throwable);

    void error(String s, String s1);

    void error(String s, Throwable throwable);

    void error(String s, String s1, Throwable throwable);

    void print(String s, String s1);

    void print(String s, Throwable throwable);
}
