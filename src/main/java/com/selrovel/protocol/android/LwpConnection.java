/*
 * A transport connection that carries the LWP protocol (its connection logs name it by this type).
 */
package com.selrovel.protocol.android;

public interface LwpConnection extends Connection {
}
