/*
 * The server's mini-app package service, reached through ServiceFactoryWrapper (the host may
 * register its own implementation): the packages of the asked apps in a scene.
 */
package com.alibaba.lightapp.runtime.ariver.resource.rpc;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface MiniAppAriverDevelopPackageIService extends IdlService {

    void getPackage(MiniAppAriverDevelopPackageDownloadRequest request, ResultCallback13<MiniAppAriverDevelopPackageDownloadResult> callback);
}
