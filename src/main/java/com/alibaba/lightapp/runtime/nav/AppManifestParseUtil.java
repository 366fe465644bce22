/*
 * Resolves the manifest of an app-open app link (dingtalk://.../appId=...&corpId=...): asks the
 * micro-app info service for the app of that organisation and answers an AppManifestModel, or
 * the error "4" for a link without a usable app id and "11" when the request fails, which callers
 * answer by trying the app-link fallback service.
 */
package com.alibaba.lightapp.runtime.nav;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.idl.MicroAppInfoIService;
import com.alibaba.lightapp.runtime.idl.model.MicroAppInfoModel;
import com.alibaba.lightapp.runtime.idl.model.MicroAppInfoRequestModel;
import com.alibaba.lightapp.runtime.nav.model.AppLinkAppOpenModel;
import com.alibaba.lightapp.runtime.nav.model.AppManifestModel;
import com.alibaba.wukong.Callback;
import com.selrovel.idl.client.ServiceFactory;

import taurus.LoadCallback;
import taurus.LongParser;

public final class AppManifestParseUtil {

    public static final String ERROR_PARAM = "4";
    public static final String ERROR_APP_MANIFEST_MODEL_REQUEST = "11";

    private AppManifestParseUtil() {
    }

    /**
     * corpId, when given, replaces the organisation named in the link.
     */
    public static void requestAppManifestModel(AppLinkAppOpenModel openModel, String corpId, final Callback<AppManifestModel> callback) {
        long appId = openModel != null ? LongParser.parseLong(openModel.getAppId(), 0L) : 0L;
        if (appId <= 0) {
            if (callback != null) {
                callback.onException(ERROR_PARAM, "app link has no app id");
            }
            return;
        }
        MicroAppInfoRequestModel request = new MicroAppInfoRequestModel();
        request.appId = appId;
        request.corpId = !TextUtils.isEmpty(corpId) ? corpId : openModel.getCorpId();
        ServiceFactory.get(MicroAppInfoIService.class).getAppInfo(request, new LoadCallback<MicroAppInfoModel>() {
            @Override
            public void onLoadSuccess(MicroAppInfoModel result) {
                if (callback == null) {
                    return;
                }
                if (result == null) {
                    callback.onException(ERROR_APP_MANIFEST_MODEL_REQUEST, "no app info");
                } else {
                    callback.onSuccess(new AppManifestModel());
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null) {
                    callback.onException(ERROR_APP_MANIFEST_MODEL_REQUEST, reason);
                }
            }
        });
    }
}
