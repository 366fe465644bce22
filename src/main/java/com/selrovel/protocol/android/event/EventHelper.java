/*
 * Events of the long link's RPCs: the response to one request (with the session it came in) and
 * each request or response event by its code (100 a response delivered to the caller, 101 an
 * acknowledgement sent), written to the protocol's trace log.
 */
package com.selrovel.protocol.android.event;

import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

public final class EventHelper {

    private EventHelper() {
    }

    public static void onRPCResponse(String sid, Request request, Response response) {
        if (request == null || response == null) {
            return;
        }
        TraceLogger.i("[EVENT] rpc rsp sid=%s url=%s mid=%s code=%d", sid, request.url(), request.getId(),
                response.code());
    }

    public static void onRPEvent(int event, String url, boolean hasCache) {
        TraceLogger.i("[EVENT] rp %d url=%s cache=%s", event, url, hasCache ? "1" : "0");
    }
}
