/*
 * Static network calls for the work portal screen. Every call resolves the same base URL from
 * ConfigService's environment config, gets NetworkClient from ServiceLocator2, builds a
 * NetworkRequest for one /govWork path and sends it asynchronously. Results reach the caller
 * through the ResultCallback it passed, except for the open-app event, which reports nothing back.
 * getPortalList is the only call that sets a configurable timeout and copies the response's
 * request id into the caller's Bundle.
 */
package taurus;

import android.os.Bundle;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.web.kit.work.PortalListResultBean;
import com.alibaba.taurus.web.kit.work.WorkModel;
import com.alibaba.taurus.web.kit.work.workpanel.WorkPanelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作台service接口类
 */
public class WorkService {
    private static final String TAG = "WorkServiceImpl";

    /**
     * Looked up in the app_config group; its string value is parsed as a long timeout.
     */
    private static final String CONNECT_TIME_KEY = "web_set_connect_time";

    /**
     * 根据config服务获取工作台应用列表
     */
    public static void getPortalList(Bundle workExtraMap, final ResultCallback<PortalListResultBean> callback) {
        // Value 2 of the env config is the base URL shared by all four requests in this class.
        String baseUrl = ServiceLocator2.getService(ConfigService.class).getEnvConfig()
            .getValue(2);
        NetworkClient networkClient = ServiceLocator2.getService(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder().setBaseUrl(baseUrl).setPath("/govWork/portal/getPortalList");
        long timeout = 3000L;
        try {
            ConfigService configService = ServiceLocator2.getService(ConfigService.class);
            if (configService != null) {
                // A stored "5000" gives 5000. A non-numeric value throws NumberFormatException,
                // which is caught and logged, and the default 3000 stays. A null ConfigService
                // also keeps 3000.
                timeout = Long.parseLong(configService.getStringForKey("app_config", CONNECT_TIME_KEY, "3000"));
            }
        } catch (Exception e) {
            WorkLog.logError("WorkServiceImpl", e.getMessage());
        }
        builder.setTimeout(timeout);
        // Uses sendAsync with a typed PortalListResultBean, while the other calls here use
        // sendAsyncCallback.
        networkClient.sendAsync(
                builder.build(), PortalListResultBean.class, new ResultCallback4<PortalListResultBean>() {
                    @Override
                    public void onSuccess(PortalListResultBean result) {
                        WorkLog.logDebug(TAG, "onSuccess====" + result);
                        // The callback may be null, in which case the result is only logged.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        WorkLog.logError(TAG, "getPortalList fail, errorCode =" + errorInfo.errorCode
                                + "errorMsg =" + errorInfo.errorMsg);
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }

                    @Override
                    public void onFinish(NetworkResult result) {
                        // Stores the response's Request-Id header under requestId in workExtraMap,
                        // the same key WorkKeys.KEY_REQUEST_ID names, so the caller can read it
                        // once the request ends. The write happens inside the network callback, so
                        // the caller's Bundle changes asynchronously.
                        workExtraMap.putString("requestId", (String)result.getHeaders().get("Request-Id"));
                    }
                });
    }

    /**
     * 查询常用应用列表接口
     */
    public static void queryFrequentApps(
        final ResultCallback<List<WorkPanelItem>> callback) {
        String baseUrl = ServiceLocator2.getService(ConfigService.class).getEnvConfig()
            .getValue(2);
        NetworkClient networkClient = ServiceLocator2.getService(NetworkClient.class);
        // Sets result type List and terminalType APP, and the callback is typed to receive a List
        // of WorkPanelItem.
        networkClient.sendAsyncCallback(
                new NetworkRequest.Builder().setBaseUrl(baseUrl).setPath("/govWork/app/queryFrequentApps").setResultType(
                        "List").putParam("terminalType", "APP").build(), WorkPanelItem.class,
                new ResponseCallback4<List<WorkPanelItem>>() {
                    @Override
                    public void onSuccess(List<WorkPanelItem> result) {
                        WorkLog.logDebug(TAG, "onSuccess==========" + result.toString());
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        WorkLog.logError(TAG, "queryFrequentApps fail, errorCode =" + errorInfo.errorCode
                                + "errorMsg =" + errorInfo.errorMsg);
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }


    public static void saveOpenAppEvent(WorkPanelItem workPanelItem) {
        // Nothing is sent when the portal id is 0 or the app id is null; a portalId of 0 returns
        // at once whatever the app id is.
        if (workPanelItem.getPortalId() == 0 || workPanelItem.getAppTypeProperties().getAppId() == null) {
            return;
        }

        String baseUrl = ServiceLocator2.getService(ConfigService.class).getEnvConfig()
                .getValue(2);
        NetworkClient networkClient = ServiceLocator2.getService(NetworkClient.class);
        // portalId + "" turns the numeric id into a string parameter; eventType is always
        // OPEN_APP.
        networkClient.sendAsyncCallback(
                new NetworkRequest.Builder().setBaseUrl(baseUrl).setPath("/govWork/portal/saveEvent")
                        .putParam("eventType", "OPEN_APP").putParam("portalId", workPanelItem.getPortalId() + "")
                        .putParam("appId", workPanelItem.getAppTypeProperties().getAppId()).build(), String.class,
                new ResponseCallback4<String>() {
                    // Both handlers are empty, so success and failure of the event report are
                    // ignored.
                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }
                });

    }

    /**
     * 通过网络获取workbench定义的workModel
     */
    public static void fetchWorkModels(final ResultCallback<List<WorkModel>> callback) {
        // Calls the same path as getPortalList but takes the raw body as a String, sets no timeout
        // and records no request id.
        String baseUrl = ServiceLocator2.getService(ConfigService.class).getEnvConfig()
                .getValue(2);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setBaseUrl(baseUrl).setPath("/govWork/portal/getPortalList");
        NetworkClient networkClient = ServiceLocator2.getService(NetworkClient.class);
        networkClient.sendAsyncCallback(builder.build(), String.class,
                new ResponseCallback4<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // A null body is reported as an empty list rather than as an error.
                            if (result == null) {
                                WorkLog.logDebug(TAG, "onSuccess====result is null");
                                callback.onSuccess(new ArrayList<WorkModel>());
                            } else {
                                WorkLog.logDebug(TAG, "onSuccess====" + result.toString());
                                // The body must be a JSON object whose portals field holds an
                                // array of WorkModel objects: {"portals":[{...},{...}]} yields two
                                // models.
                                JSONObject jsonObject = JSON.parseObject(result);
                                List<WorkModel> models = JSON.parseArray(jsonObject.getString("portals"),
                                        WorkModel.class);
                                callback.onSuccess(models);
                            }
                        } catch (Exception e) {
                            WorkLog.logDebug(TAG, e.getMessage());
                            callback.onSuccess(new ArrayList<WorkModel>());
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }
}
