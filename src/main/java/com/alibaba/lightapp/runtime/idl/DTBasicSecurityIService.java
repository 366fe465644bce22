/*
 * The server's basic security service, reached through the RPC ServiceFactory: report a JS API
 * call that the security check flagged.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.DTSecurityJsapiStatusModel;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface DTBasicSecurityIService extends IdlService {

    void uploadJSapiStatusInfo(DTSecurityJsapiStatusModel model, ResultCallback13<Void> callback);
}
