/*
 * Makes the transport connection (a QUIC link, for one) that a link connection runs over.
 */
package com.selrovel.protocol.android;

import com.selrovel.protocol.thread.IOExecutor;

public interface TransportFactory {

    Connection createConnection(IOExecutor ioExecutor);
}
