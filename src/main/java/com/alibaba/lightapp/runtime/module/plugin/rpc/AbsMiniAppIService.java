/*
 * Adapts the MiniAppIService metadata query to the extended request form. Each caller model is
 * copied field by field into an ext model and stamped with the host application's package name,
 * and the resulting list is handed to the subclass through getMiniAppMetaDataExt. Subclasses
 * implement only that abstract method. The callback is passed through unchanged, so the subclass
 * alone decides when it is invoked.
 */
package com.alibaba.lightapp.runtime.module.plugin.rpc;

import com.alibaba.lightapp.runtime.miniapp.rpc.MiniAppIService;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppMetaDataQueryModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppPackageModel;

import java.util.ArrayList;
import java.util.List;

import taurus.AppContextHolder;
import taurus.ResultCallback13;

public abstract class AbsMiniAppIService implements MiniAppIService {
    @Override
    public void getMiniAppMetaData(List<MiniAppMetaDataQueryModel> reqList, ResultCallback13<MiniAppPackageModel> callback) {
        // A null reqList returns without calling getMiniAppMetaDataExt, so the callback is never
        // invoked in that case; an empty list still forwards an empty list.
        if (reqList != null) {
            List<com.alibaba.lightapp.runtime.miniapp.rpc.model.ext.MiniAppMetaDataQueryModel> queryModelList = new ArrayList<com.alibaba.lightapp.runtime.miniapp.rpc.model.ext.MiniAppMetaDataQueryModel>();
            for (MiniAppMetaDataQueryModel metaDataQueryModel : reqList) {
                // Null entries are skipped, so the forwarded list can be shorter than the input:
                // for example [a, null, b] forwards two models, in order.
                if (metaDataQueryModel != null) {
                    com.alibaba.lightapp.runtime.miniapp.rpc.model.ext.MiniAppMetaDataQueryModel outQueryModel = new com.alibaba.lightapp.runtime.miniapp.rpc.model.ext.MiniAppMetaDataQueryModel();
                    outQueryModel.miniAppId = metaDataQueryModel.miniAppId;
                    outQueryModel.version = metaDataQueryModel.version;
                    outQueryModel.extendedJson = metaDataQueryModel.extendedJson;
                    outQueryModel.isMainQuery = metaDataQueryModel.isMainQuery;
                    outQueryModel.localVersion = metaDataQueryModel.localVersion;
                    outQueryModel.querySource = metaDataQueryModel.querySource;
                    outQueryModel.supportSubPackages = metaDataQueryModel.supportSubPackages;
                    outQueryModel.lastLaunchTime = metaDataQueryModel.lastLaunchTime;
                    // Any exception while reading the application or its package name leaves
                    // bundleId null instead of aborting the whole query.
                    try {
                        outQueryModel.bundleId = AppContextHolder.getInstance().getApplication().getPackageName();
                    } catch (Exception e) {
                        outQueryModel.bundleId = null;
                    }
                    queryModelList.add(outQueryModel);
                }
            }
            getMiniAppMetaDataExt(queryModelList, callback);
        }
    }

    /**
     * Receives the converted list, which is never null here, in the same order as the caller's
     * non-null entries.
     */
    public abstract void getMiniAppMetaDataExt(List<com.alibaba.lightapp.runtime.miniapp.rpc.model.ext.MiniAppMetaDataQueryModel> reqList, ResultCallback13<MiniAppPackageModel> callback);
}
