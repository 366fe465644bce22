/*
 * Hands a request that the server pushed (received in the service process and passed on over IPC)
 * to the handler that this process subscribed for its topic through LWP; the handler's answer goes
 * to the request's reply, if it has one.
 */
package com.selrovel.protocol.push;

import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

public final class PushDispatch {

    private PushDispatch() {
    }

    public static void dispatch(final Request request) {
        if (request == null) {
            return;
        }
        LWP.push(request, response -> {
            Reply<Response> reply = request.getReply();
            if (reply != null) {
                reply.on(response);
            }
        });
    }
}
