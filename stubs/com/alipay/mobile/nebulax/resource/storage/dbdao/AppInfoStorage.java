/*
 * Stand-in for the mPaaS Nebula-X AppInfoStorage (outside mini-app container SDK): the same store as the
 * DingTalk build (dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.AppInfoStorage), which this hands on to.
 */
package com.alipay.mobile.nebulax.resource.storage.dbdao;

import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;

public class AppInfoStorage {
    private static final AppInfoStorage INSTANCE = new AppInfoStorage();

    public static AppInfoStorage getInstance() {
        return INSTANCE;
    }

    public AppModel getAppInfo(AppInfoQuery query) {
        return dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.AppInfoStorage.getInstance().getAppInfo(query);
    }
}
