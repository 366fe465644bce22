/*
 * Stand-in for CacheContext of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.cache.memory;

public class CacheContext {
    private Object mMemoryCacheEngine;

    public Object getMemoryCacheEngine() {
        return mMemoryCacheEngine;
    }

    private Object mDiskCache;

    public Object getDiskCache() {
        return mDiskCache;
    }

    public static CacheContext get() {
        return null;
    }
}
