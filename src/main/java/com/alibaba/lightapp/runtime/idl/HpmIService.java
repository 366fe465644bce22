/*
 * The HPM (offline web package) service of the server, reached through the RPC ServiceFactory.
 */
package com.alibaba.lightapp.runtime.idl;

import taurus.IdlService;

public interface HpmIService extends IdlService {
}
