/*
 * Stand-in for the maker's network diagnosis SDK (served by no registry here): the app's log sink
 * for the SDK.
 */
package com.alibaba.netspeed.network;

public interface Logger {

    void debug(String tag, String log);

    void info(String tag, String log);

    void warm(String tag, String log);

    void error(String tag, String log);

    void report(Object reportTag, String content);
}
