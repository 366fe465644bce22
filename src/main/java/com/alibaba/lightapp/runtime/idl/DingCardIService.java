/*
 * The ding-card service of the server, reached through the RPC ServiceFactory: removes the work
 * mobile number from the user's card.
 */
package com.alibaba.lightapp.runtime.idl;

import taurus.IdlService;
import taurus.LoadCallback;

public interface DingCardIService extends IdlService {
    void unsetWorkMobile(String workMobile, LoadCallback<Void> callback);
}
