/*
 * The server's common service for web pages, reached through the RPC ServiceFactory: whether a
 * url may be opened (and whom to call when it may not), and the domains served over the safe
 * tunnel.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.UrlStatusModel;

import java.util.List;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface CommonIService extends IdlService {

    void getUrlStatus(String url, ResultCallback13<UrlStatusModel> callback);

    void getSafeTunnelDomains(ResultCallback13<List<String>> callback);
}
