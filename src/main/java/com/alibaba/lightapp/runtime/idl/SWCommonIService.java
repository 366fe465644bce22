/*
 * The common smart-work service of the server, reached through the RPC ServiceFactory: the list
 * of cheating apps an organization forbids, answered as JSON text for the given access token.
 */
package com.alibaba.lightapp.runtime.idl;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface SWCommonIService extends IdlService {

    void getSecurityCheatList(String accessToken, ResultCallback13<String> callback);
}
