/*
 * Keeps API permission data for each app, keyed by app id. When a permission model is set, its
 * JSAPI list may first be widened with the JSAPI_List entries that the mini app API manager holds
 * for that app. The model then goes to the parent and is converted into an ApiPermissionInfo
 * stored in a concurrent map. setTheOnePermissionModel merges its model into whatever entry is
 * already stored for that app, so the result depends on whether setPermissionModel ran first.
 */
package com.alibaba.lightapp.runtime.ariver.proxy;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.AppPermissionUtils;
import com.alibaba.ariver.permission.model.ApiPermissionInfo;
import com.alibaba.ariver.permission.service.DefaultAuthenticationProxyImpl;
import com.alibaba.ariver.resource.api.models.PermissionModel;
import com.alibaba.lightapp.runtime.ariver.permission.TheOneApiPermissionModel;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppPermissionUtils;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.permission.MiniappApiPermissionInfo;
import com.alibaba.lightapp.runtime.miniapp.provider.MiniAppApiManagerImpl;

import dingtalk.alipay.mobile.nebula.tinypermission.H5ApiManager;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 鉴权权限信息的代理
 */
public class TheOneAuthenticationProxyImpl extends DefaultAuthenticationProxyImpl {

    /**
     * ConcurrentHashMap rejects null keys and values, so a null app id or a null converted info
     * throws on put.
     */
    private Map<String, ApiPermissionInfo> mApiInfoMap = new ConcurrentHashMap<>();
    private Map<String, TheOneApiPermissionModel> mTheOnePermissionModel = new ConcurrentHashMap<>();
    private static final String TAG = "Ariver : TheOneAuthenticationProxyImpl";

    @Override
    public void setPermissionModel(String appId, PermissionModel permissionModel) {
        // The fix runs before the parent call so the parent receives the widened JSAPI list.
        fixPermissionModel(appId, permissionModel);
        super.setPermissionModel(appId, permissionModel);
        mApiInfoMap.put(appId, AppPermissionUtils.convert2ApiPermissionInfo(permissionModel));
    }

    /**
     * Mutates the model in place and does nothing for an empty app id, a null model, a closed
     * switch, a provider that is not MiniAppApiManagerImpl, an app with no JSAPI_List, or a model
     * whose JSAPI set is null. Example: provider list {a,b} and model set {b,c} give {a,b,c} and
     * log "2 3".
     */
    private void fixPermissionModel(String appId, PermissionModel permissionModel) {
        if (TextUtils.isEmpty(appId) || permissionModel == null) {
            return;
        }

        if (!SwitchManager.isFeatureOpen("ra_705x_jsapi_permission_android")) {
            return;
        }

        H5ApiManager h5ApiManager = (H5ApiManager) H5Utils.getProvider(H5ApiManager.class.getName());
        if (h5ApiManager != null && h5ApiManager instanceof MiniAppApiManagerImpl) {
            Map<String, MiniappApiPermissionInfo> miniappApiPermissionInfoMap = ((MiniAppApiManagerImpl) h5ApiManager).getApiInfoMap();
            if (miniappApiPermissionInfoMap != null && miniappApiPermissionInfoMap.get(appId) != null && miniappApiPermissionInfoMap.get(appId).getApiLevelList("JSAPI_List") != null) {
                List<String> jsapiList = miniappApiPermissionInfoMap.get(appId).getApiLevelList("JSAPI_List");
                HashSet<String> set = new HashSet<>();
                set.addAll(jsapiList);
                Set<String> originJsapiSet = permissionModel.getJsapiList();
                if (originJsapiSet != null) {
                    set.addAll(originJsapiSet);
                    RVLogger.d(TAG, "fixPermissionModel:" + originJsapiSet.size() + " " + set.size());

                    permissionModel.setJsapiList(set);
                }
            }
        }

    }

    /**
     * 返回各APP的API权限信息
     */
    public Map<String, ApiPermissionInfo> getApiInfoMap() {
        // Returns the live field itself, so later puts are visible to callers.
        return mApiInfoMap;
    }

    //设置该APP的The One版本的API权限信息
    public void setTheOnePermissionModel(String appId, TheOneApiPermissionModel apiPermissionModel) {
        // The first argument is null when no entry was stored for this app yet; the merged result
        // replaces the old entry.
        mTheOnePermissionModel.put(appId, apiPermissionModel);
        ApiPermissionInfo apiPermissionInfo = TheOneAppPermissionUtils.convert2ApiPermissionInfo(mApiInfoMap.get(appId), apiPermissionModel);
        mApiInfoMap.put(appId, apiPermissionInfo);
    }

}
