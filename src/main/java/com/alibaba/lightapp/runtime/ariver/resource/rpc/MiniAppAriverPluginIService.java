/*
 * The server's mini-app plugin package service, reached through the RPC ServiceFactory.
 */
package com.alibaba.lightapp.runtime.ariver.resource.rpc;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface MiniAppAriverPluginIService extends IdlService {

    void getPluginPackage(MiniAppAriverPluginPackageDownloadRequest request, ResultCallback13<MiniAppAriverPluginPackageDownloadResult> callback);
}
