/*
 * Holds the long link's shared connection parts for the handles that are made without them: the
 * slaver pool that LWPConnection borrows its connections from (set when the link starts).
 */
package com.selrovel.protocol.connection;

public final class ConnectionFactory {

    private static final ConnectionFactory INSTANCE = new ConnectionFactory();

    private volatile SlaverPool slaverPool;

    private ConnectionFactory() {
    }

    public static ConnectionFactory getInstance() {
        return INSTANCE;
    }

    public SlaverPool getSlaverPool() {
        return slaverPool;
    }

    public void setSlaverPool(SlaverPool slaverPool) {
        this.slaverPool = slaverPool;
    }
}
