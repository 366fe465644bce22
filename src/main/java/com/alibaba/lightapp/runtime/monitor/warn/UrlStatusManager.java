/*
 * Asks the server about pages and apps that may be broken: whether a url may be opened (and whom
 * to call when it may not), the global malfunction config, and the config (about and feedback
 * pages, malfunction notices) of one micro app. The configs are also kept in PreferenceStore,
 * under "RUNTIME_APP_ERROR_INFO_KEY" and "RUNTIME_APP_ERROR_INFO_KEY_V2_" plus the app key, where
 * the stability tips, title bars and share panel read them.
 */
package com.alibaba.lightapp.runtime.monitor.warn;

import android.app.Activity;

import com.alibaba.lightapp.runtime.idl.ClientContainerIService;
import com.alibaba.lightapp.runtime.idl.CommonIService;
import com.alibaba.lightapp.runtime.idl.model.AppMalfunctionConfigModel;
import com.alibaba.lightapp.runtime.idl.model.GetMicroAppConfigRequest;
import com.alibaba.lightapp.runtime.idl.model.GetMicroAppConfigResponse;
import com.alibaba.lightapp.runtime.idl.model.UrlStatusModel;
import com.google.gson.Gson;
import com.selrovel.idl.client.ServiceFactory;

import taurus.LoadCallback;
import taurus.PreferenceStore;

public class UrlStatusManager {

    public static final String KEY_APP_ERROR_INFO = "RUNTIME_APP_ERROR_INFO_KEY";
    public static final String KEY_APP_ERROR_INFO_V2_PREFIX = "RUNTIME_APP_ERROR_INFO_KEY_V2_";

    private static volatile UrlStatusManager sInstance;

    public static UrlStatusManager getInstance() {
        if (sInstance == null) {
            synchronized (UrlStatusManager.class) {
                if (sInstance == null) {
                    sInstance = new UrlStatusManager();
                }
            }
        }
        return sInstance;
    }

    /** Whether a url may be opened; when it may not, the title, text and phone number to show. */
    public class UrlStatus {
        public boolean status = true;
        public String title;
        public String content;
        public String tel;
    }

    public interface Callback {
        void onSuccess(UrlStatus urlStatus);

        void onError(String error);
    }

    /** The answer is dropped when the activity has finished by then. */
    public void checkUrlStatus(String url, final Activity activity, final Callback callback) {
        ServiceFactory.get(CommonIService.class).getUrlStatus(url, new LoadCallback<UrlStatusModel>() {
            @Override
            public void onLoadSuccess(UrlStatusModel model) {
                if (callback == null || (activity != null && activity.isFinishing())) {
                    return;
                }
                UrlStatus urlStatus = new UrlStatus();
                if (model != null) {
                    urlStatus.status = model.status == null || model.status;
                    urlStatus.title = model.title;
                    urlStatus.content = model.content;
                    urlStatus.tel = model.tel;
                }
                callback.onSuccess(urlStatus);
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null && (activity == null || !activity.isFinishing())) {
                    callback.onError(reason != null ? reason : code);
                }
            }
        });
    }

    public void getAppMalfunctionConfig(final LoadCallback<AppMalfunctionConfigModel> callback) {
        ServiceFactory.get(ClientContainerIService.class).getAppMalfunctionConfig(new LoadCallback<AppMalfunctionConfigModel>() {
            @Override
            public void onLoadSuccess(AppMalfunctionConfigModel model) {
                if (model != null) {
                    PreferenceStore.putString(KEY_APP_ERROR_INFO, new Gson().toJson(model));
                }
                if (callback != null) {
                    callback.onLoadSuccess(model);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null) {
                    callback.onException(code, reason, throwable);
                }
            }
        });
    }

    /** The config is stored under KEY_APP_ERROR_INFO_V2_PREFIX plus key (the app id). */
    public void getMicroAppConfig(final String key, GetMicroAppConfigRequest request,
                                  final LoadCallback<GetMicroAppConfigResponse> callback) {
        ServiceFactory.get(ClientContainerIService.class).getMicroAppConfig(request, new LoadCallback<GetMicroAppConfigResponse>() {
            @Override
            public void onLoadSuccess(GetMicroAppConfigResponse response) {
                if (response != null && key != null) {
                    PreferenceStore.putString(KEY_APP_ERROR_INFO_V2_PREFIX + key, new Gson().toJson(response));
                }
                if (callback != null) {
                    callback.onLoadSuccess(response);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null) {
                    callback.onException(code, reason, throwable);
                }
            }
        });
    }
}
