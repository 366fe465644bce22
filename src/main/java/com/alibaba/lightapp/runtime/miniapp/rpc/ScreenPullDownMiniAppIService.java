/*
 * Server API of the pull-down mini-app panel: pages of the user's mini apps (mine / history), the
 * home list, and adding or removing entries.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc;

import com.alibaba.lightapp.runtime.miniapp.rpc.model.ScreenPullDownHomePageRequestModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.ScreenPullDownMiniAppRequestModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.ScreenPullDownPageRequestModel;
import com.alibaba.lightapp.runtime.pull.ScreenPullDownResultModel;

import java.util.List;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface ScreenPullDownMiniAppIService extends IdlService {

    void getMiniAppPageList(ScreenPullDownPageRequestModel request, ResultCallback13<ScreenPullDownResultModel> callback);

    void getHomeMiniAppList(ScreenPullDownHomePageRequestModel request, ResultCallback13<ScreenPullDownResultModel> callback);

    void addMiniAppList(List<ScreenPullDownMiniAppRequestModel> models, ResultCallback13<Void> callback);

    void deleteMiniAppList(List<ScreenPullDownMiniAppRequestModel> models, ResultCallback13<Void> callback);
}
