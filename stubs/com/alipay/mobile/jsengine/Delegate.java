/*
 * Stand-in for Delegate of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.jsengine;

import android.content.Context;

public class Delegate {
    public Context getContext() {
        return null;
    }

    public String getConfig(String key, String defaultValue) {
        return null;
    }

    public void unzipWebViewCoreSo() {
    }

    public String getWebViewCoreSoPath() {
        return null;
    }

    public Object takeProcessLock(String name) {
        return null;
    }

    public void releaseProcessLock(Object object) {
    }

    public void log(LogData data) {
    }

    public void d(String tag, String msg) {
    }

    public void w(String tag, String msg) {
    }

    public void e(String tag, String msg) {
    }

    public void e(String tag, String msg, Throwable tr) {
    }
}
