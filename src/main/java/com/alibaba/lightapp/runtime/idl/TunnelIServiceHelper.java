/*
 * Sends a page's HTTP request through the tunnel service. The page URL goes with the request's
 * extras (key "pageUrl") when the caller did not put it there.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.IsvHttpRequest;
import com.alibaba.lightapp.runtime.idl.model.IsvHttpResponse;
import com.selrovel.idl.client.ServiceFactory;

import java.util.HashMap;

import taurus.LoadCallback;

public class TunnelIServiceHelper {

    /** fromSafeTunnel and retried are the callers' own flags; they do not change the request. */
    public static void httpOverLwp(IsvHttpRequest request, String pageUrl, boolean fromSafeTunnel, boolean retried,
                                   LoadCallback<IsvHttpResponse> callback) {
        if (request.extra == null) {
            request.extra = new HashMap<>();
        }
        if (pageUrl != null && !request.extra.containsKey("pageUrl")) {
            request.extra.put("pageUrl", pageUrl);
        }
        ServiceFactory.get(TunnelIService.class).httpOverLwp(request, callback);
    }
}
