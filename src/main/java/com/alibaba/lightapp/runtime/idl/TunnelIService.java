/*
 * The server's tunnel service, reached through the RPC ServiceFactory: performs an HTTP request
 * for a page over the long link (the safe tunnel) and answers with the HTTP response; sends an mtop
 * API call (its JSON description: api, version, data) the same way and answers with the mtop
 * response JSON.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.IsvHttpRequest;
import com.alibaba.lightapp.runtime.idl.model.IsvHttpResponse;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface TunnelIService extends IdlService {

    void httpOverLwp(IsvHttpRequest request, ResultCallback13<IsvHttpResponse> callback);

    void mtop(String apiData, ResultCallback13<String> callback);
}
