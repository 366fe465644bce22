/*
 * The server's url safety service, reached through the RPC ServiceFactory: whether a url may be
 * opened (with where the click came from, in the second form), and the report of a page's source.
 */
package com.alibaba.lightapp.runtime.idl.model;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface UrlVerifyService extends IdlService {

    void checkAndProcessUrl(String url, String uid, String token, ResultCallback13<UrlIdentifyModel> callback);

    void checkAndProcessUrlV2(String url, String uid, String token, ClickInfoModel clickInfo, ResultCallback13<UrlIdentifyModel> callback);

    void PostUrlSource(UrlSourceModel urlSourceModel, ResultCallback13<Void> callback);
}
