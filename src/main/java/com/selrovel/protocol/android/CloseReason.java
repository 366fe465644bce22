/*
 * Why the protocol side closes a link connection, as the cause its listeners get: CANCELED when a
 * caller cancels the transfer that the connection carries.
 */
package com.selrovel.protocol.android;

import java.io.IOException;

public class CloseReason extends IOException {

    public static final CloseReason CANCELED = new CloseReason("canceled");

    public CloseReason(String reason) {
        super(reason);
    }
}
