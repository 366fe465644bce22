/*
 * Sends a page's HTTP request over the long link: the request goes to the tunnel service
 * (TunnelIServiceHelper.httpOverLwp), and its answer, or the tunnel's failure as status -1, comes
 * back to the callback as an LwpTunnelResponse.
 */
package taurus;

import com.alibaba.lightapp.runtime.idl.TunnelIServiceHelper;
import com.alibaba.lightapp.runtime.idl.model.IsvHeaderValue;
import com.alibaba.lightapp.runtime.idl.model.IsvHttpRequest;
import com.alibaba.lightapp.runtime.idl.model.IsvHttpResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LwpTunnelClient {

    public static void send(LwpTunnelRequest request, final TunnelCallback<LwpTunnelResponse> callback) throws IOException {
        if (request == null || request.getUrl() == null) {
            throw new IOException("no request url");
        }
        IsvHttpRequest httpRequest = new IsvHttpRequest();
        httpRequest.method = request.getMethod();
        httpRequest.url = request.getUrl();
        httpRequest.headers = request.getHeaders();
        httpRequest.body = request.getBody();
        TunnelIServiceHelper.httpOverLwp(httpRequest, null, false, false, new LoadCallback<IsvHttpResponse>() {
            @Override
            public void onLoadSuccess(IsvHttpResponse response) {
                if (callback == null) {
                    return;
                }
                if (response == null) {
                    callback.onResult(new LwpTunnelResponse(-1, "empty response", new HashMap<String, List<String>>(), new byte[0]));
                    return;
                }
                Map<String, List<String>> headers = new HashMap<>();
                if (response.headers != null) {
                    for (Map.Entry<String, IsvHeaderValue> entry : response.headers.entrySet()) {
                        if (entry.getValue() != null) {
                            headers.put(entry.getKey(), entry.getValue().value);
                        }
                    }
                }
                int code = response.code == null ? -1 : response.code;
                callback.onResult(new LwpTunnelResponse(code, response.reason, headers,
                        response.body == null ? new byte[0] : response.body));
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null) {
                    callback.onResult(new LwpTunnelResponse(-1, reason, new HashMap<String, List<String>>(), new byte[0]));
                }
            }
        });
    }
}
