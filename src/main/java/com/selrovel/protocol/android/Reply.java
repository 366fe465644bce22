/*
 * Takes what comes back for a long-link request: each response frame in turn.
 */
package com.selrovel.protocol.android;

public interface Reply<T> {
    void on(T value);
}
