/*
 * Handles requests that the server pushes on the topics it subscribed to; the answer goes back
 * through the callback.
 */
package com.selrovel.protocol.android;

import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;

public interface Receive {
    void apply(Object request, Callback<Response> callback);
}
