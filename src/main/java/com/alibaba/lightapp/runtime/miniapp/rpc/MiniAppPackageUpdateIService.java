/*
 * The server's mini-app package update service, reached through the RPC ServiceFactory: asks the
 * server to push the packages of the given apps that the client lacks or has in an old version.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc;

import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppPackageQueryModel;

import java.util.List;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface MiniAppPackageUpdateIService extends IdlService {

    void queryMiniAppPackageUpdate(List<MiniAppPackageQueryModel> queries, ResultCallback13<Void> callback);
}
