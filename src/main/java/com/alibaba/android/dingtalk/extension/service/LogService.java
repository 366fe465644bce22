/*
 * The log service offered to extension bundles: messages by level, with a tag.
 */
package com.alibaba.android.dingtalk.extension.service;

public abstract class LogService extends OpenService {

    public abstract void debug(String tag, String msg);

    public abstract void info(String tag, String msg);

    public abstract void warning(String tag, String msg);

    public abstract void warning(String tag, String msg, Throwable throwable);

    public abstract void error(String tag, String msg);

    public abstract void error(String tag, String msg, Throwable throwable);
}
