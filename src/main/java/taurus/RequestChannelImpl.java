/*
 * Sends the engine's network requests over LWP. request checks the listener and the request, then
 * copies the uri, body and headers into an LWP request. It sends that request with a
 * ResponseReply, which turns the reply back into a ResponseData. ResponseReply calls copyHeaders
 * on the response before it reads the status.
 */
package taurus;

import static taurus.NestService.NEST_NAME;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.dingtalk.nest.core_plugin.NestPushListener;
import com.dingtalk.nest.core_plugin.NestRequestListener;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RequestChannelImpl implements RequestChannel {
    final NestService service;

    RequestChannelImpl(NestService service) {
        this.service = service;
    }

    /**
     * Joins each header's values with semicolons, so ["a", "b"] becomes "a;b". Entries with an
     * empty name or an empty joined value are dropped, and headers is left unset when the response
     * has none.
     */
    void copyHeaders(Response response, ResponseData nestResponse) {
        Map<String, List<String>> headers = response.getHeaders();

        if (headers.size() > 0) {
            HashMap<String, String> nestResponseHeaders = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                List<String> vList = entry.getValue();
                if (vList != null && vList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    int index = 0;
                    for (String value : vList) {
                        if (index > 0) sb.append(";");
                        ++index;
                        sb.append(value);
                    }

                    String newValue = sb.toString();
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(newValue)) {
                        nestResponseHeaders.put(entry.getKey(), newValue);
                    }
                }
            }

            nestResponse.headers = nestResponseHeaders;
        }
    }

    /**
     * A null listener throws outside release mode; in release it is only logged, since no listener
     * exists to receive the failure.
     */
    @Override
    public void request(RequestData nestRequest, RequestOptions2 configuration, NestRequestListener listener) {
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            Log.e(NEST_NAME, "sendRequest: ");
        }
        if (listener == null) {
            if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                throw new RuntimeException("NestRequestListener is null");
            }
            Logger3.log(NEST_NAME, NEST_NAME, "NestRequestListener is null");
            return;
        }

        // 检查参数
        if (!validateRequest(nestRequest, listener)) {
            return;
        }

        // The request now has a non-empty uri and a non-null body; an empty body array is still
        // sent.
        Request.Builder builder = Request.request(nestRequest.uri);
        builder.payload(nestRequest.body);
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            Log.e(NEST_NAME, "sendRequest: headers = " + nestRequest.headers);
        }

        // set headers
        if (nestRequest.headers != null && nestRequest.headers.size() > 0) {
            // A null or empty header map adds no headers.
            for (Map.Entry<String, String> entry : nestRequest.headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            Log.e(NEST_NAME, "sendRequest: 2");
        }

        // The listener is called only later, from ResponseReply, when LWP replies.
        LWP.ask(builder.build(), new ResponseReply(this, listener));
    }

    /**
     * Reports through listener.onFailure, with a message naming the first failing check: null
     * request, then empty uri, then null body.
     */
    private boolean validateRequest(RequestData nestRequest, NestRequestListener listener) {
        if (nestRequest == null
                || TextUtils.isEmpty(nestRequest.uri)
                || nestRequest.body == null) {
            RequestError nestError = new RequestError();
            if (nestRequest == null) {
                nestError.message = "nestRequest is null";
            } else if (TextUtils.isEmpty(nestRequest.uri)) {
                nestError.message = "nestRequest.uri is isEmpty";
            } else if (nestRequest.body == null) {
                nestError.message = "nestRequest.body is null";
            }
            listener.onFailure(nestError);
            return false;
        }
        return true;
    }

    @Override
    public void subscribePush(String topicId, NestPushListener listener) {

    }
}
