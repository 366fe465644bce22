/*
 * Sub-packaged mini apps in the hybrid package query (RemoteMetaChain) and the metadata query
 * (TheOnePackageNetworkManager): checkAndSetHybridPackageUrl and checkAndSetPackageUrl get
 * the app records the server returned (JSON text) with the query entries that asked for them, to
 * put the package URL of a sub-packaged app in place. How a sub-package URL is formed is not in the
 * tree, so the records are handed back unchanged.
 */
package com.alibaba.lightapp.runtime.helper;

import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppHybridQueryModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppMetaDataQueryModel;

import java.util.List;

public class SubPackageHelper {

    public static String checkAndSetHybridPackageUrl(List<MiniAppHybridQueryModel> queries, String data) {
        return data;
    }

    /** The same for the metadata query of the mini-app package network (TheOnePackageNetworkManager). */
    public static String checkAndSetPackageUrl(List<MiniAppMetaDataQueryModel> queries, String data) {
        return data;
    }
}
