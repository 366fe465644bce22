/*
 * The server's open-data service of mini apps: the open data (UserOpenDataModel) of users, asked by their
 * staff ids in a corp or by their open ids in the app. MiniappOpenDataPlugin calls it through ServiceFactory.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc;

import com.alibaba.lightapp.runtime.miniapp.rpc.model.UserOpenDataModel;

import java.util.List;

import taurus.IdlService;
import taurus.LoadCallback;

public interface UserDataOpenIService extends IdlService {

    void getUserOpenDataByUserId(String appId, String corpId, List<String> userIds,
            LoadCallback<List<UserOpenDataModel>> callback);

    void getUserOpenDataByOpenId(String appId, List<String> openIds, LoadCallback<List<UserOpenDataModel>> callback);
}
