/*
 * Makes the slaver connections of a SlaverPool.
 */
package com.selrovel.protocol.android;

import com.selrovel.protocol.connection.SlaverPool;
import com.selrovel.protocol.thread.IOExecutor;

public final class ConnectionCreator {

    private ConnectionCreator() {
    }

    public static PoolConnection create(Extension extension, TransportFactory transportFactory,
                                        IOExecutor ioExecutor, RequestReporter reporter, SlaverPool pool,
                                        IOExecutor callbackExecutor) {
        return new PoolConnection(extension, transportFactory, ioExecutor, reporter, pool, callbackExecutor);
    }
}
