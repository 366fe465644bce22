/*
 * The server's micro-app store service, reached through the RPC ServiceFactory: the contact
 * details of the vendor (ISV) of an app.
 */
package com.alibaba.lightapp.runtime.idl;

import java.util.Map;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface MicroAppStoreIService extends IdlService {

    void isvContactInfoByApp(Long appId, ResultCallback13<Map<String, String>> callback);
}
