/*
 * Entry to Doraemon's image memory: the image artifact fetcher inits it with the app context, and
 * the cache and fetchers take the factory that reads streams into PooledByteBuffers from it.
 */
package com.alibaba.doraemon.image.memory;

import android.content.Context;

public class PoolFactory {
    private static final PoolFactory INSTANCE = new PoolFactory();

    private final PooledByteBufferFactory pooledByteBufferFactory = new PooledByteBufferFactory();
    private Context context;

    public static PoolFactory getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public Context getContext() {
        return context;
    }

    public PooledByteBufferFactory getPooledByteBufferFactory() {
        return pooledByteBufferFactory;
    }
}
