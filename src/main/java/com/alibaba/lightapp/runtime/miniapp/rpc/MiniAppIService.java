/*
 * The server's mini-app service, reached through ServiceFactoryWrapper (a module-registered
 * implementation first, else the RPC proxy): app metadata and packages, the user's and a
 * conversation's mini-app lists, app types, key-value settings, preloading and the permission
 * check of a trial version.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc;

import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppHybridPackageResultModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppHybridQueryRequest;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppKvSettingModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppKvSettingQueryModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppMetaDataQueryModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppPackageModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppPreloadModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppPreloadQueryModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppTypeModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MyMiniAppModel;

import java.util.List;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface MiniAppIService extends IdlService {

    void checkPermission4TmpVersion(String appId, String version, List<Long> rights, ResultCallback13<Void> callback);

    void getMiniAppMetaData(List<MiniAppMetaDataQueryModel> reqList, ResultCallback13<MiniAppPackageModel> callback);

    void getTaobaoMiniAppMetaData(List<MiniAppMetaDataQueryModel> reqList, ResultCallback13<MiniAppPackageModel> callback);

    void getMiniAppOpenInfo(String appId, ResultCallback13<MiniAppModel> callback);

    void inConversationMiniAppList(String conversationId, Integer offset, Integer size, ResultCallback13<List<MyMiniAppModel>> callback);

    void makeTopInMyMiniAppList(String appId, boolean top, ResultCallback13<Void> callback);

    void myMiniAppList(int offset, int size, ResultCallback13<List<MyMiniAppModel>> callback);

    void getMiniAppTypeList(List<String> miniAppTypeQueryType, ResultCallback13<List<MiniAppTypeModel>> callback);

    void getMiniAppKvSetting(MiniAppKvSettingQueryModel kvSettingModel, ResultCallback13<MiniAppKvSettingModel> callback);

    void getMiniAppHybridMetaData(MiniAppHybridQueryRequest requestModel, ResultCallback13<MiniAppHybridPackageResultModel> callback);

    void preloadInWhiteList(MiniAppPreloadQueryModel preloadQueryModel, ResultCallback13<MiniAppPreloadModel> callback);
}
