/*
 * Handles the openApp JavaScript call by fetching the app's details by appId and opening the app
 * inside the web container. A web app (type 2) is opened as a new page by the appId the server
 * returns. For an SDF app (type 1), the home URL field in its data list replaces the current page.
 * The network reply arrives through ResultCallback, which casts the untyped data to ProgramResult
 * and reports success or failure to the page.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.web.core.open.jsapi.program.model.ProgramResult;

import java.util.ArrayList;
import java.util.List;

public class OpenProgramApi implements JsApiHandler {
    private static final String apiOpenApp = "openApp";
    private static final String logTag = "OpenProgramServiceImpl";
    private static final String homeFieldName = "sdf_h5_mobile_home";
    private static final int appTypeSdf = 1;
    private static final int appTypeWeb = 2;
    public static final String webCoreTag = "WebCoreImpl";


    @Override
    public List<String> getApiNameList() {
        List<String> list = new ArrayList<>();
        list.add(apiOpenApp);
        return list;
    }

    @Override
    public boolean process(String apiName, ApiRequest2 request, JsApiCallback2 callback) {

        // A null or empty name and a null request are reported as not handled.
        if (TextUtils.isEmpty(apiName)) {
            return false;
        }

        if (null == request) {
            return false;
        }

        switch (apiName) {
            case apiOpenApp:
                return this.openApp(request, callback);
            default:
                return false;
        }
    }

    private boolean openApp(ApiRequest2 request, JsApiCallback2 callback) {
        JSONObject jsonObject = request.getParams();
        // Parameter errors fail with "2" and return false; the network path instead returns true
        // as soon as the request has been sent.
        if (null == jsonObject) {
            callback.fail("2");
            return false;
        }
        final String appId = jsonObject.getString("appId");
        if (TextUtils.isEmpty(appId)) {
            callback.fail("2");
            return false;
        }
        String baseUrl = ServiceRegistry.get(ConfigService.class).getEnvConfig().getBaseUrl(2);
        NetworkRequest.Builder builder = (new NetworkRequest.Builder()).setBaseUrl(baseUrl)
                .setPath("/openplatform/app/getAppDetailByAppId")
                .setMethod("GET").putParam("appId", appId);

        // onSuccess and onFailure only cast their argument and forward it to the typed handlers
        // below.
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((ProgramResult) data);
            }

            @Override
            public void onError(ErrorInfo error) {
                handleFailure((ErrorInfo) error);
            }

            public void handleSuccess(ProgramResult programResult) {
                // A null result fails with "25", which keeps it apart from the "2" used when the
                // type is unknown or the needed field is missing.
                if (null == programResult) {
                    if (null != callback) {
                        callback.fail("25");
                    }
                    return;
                }
                boolean success = false;
                TaurusWebContainer service = ServiceRegistry.get(TaurusWebContainer.class);
                int appType = programResult.getAppType();
                // Any type other than 1 or 2 leaves success false and ends in the "2" failure
                // below.
                if (appType == appTypeWeb) {
                    String programAppId = programResult.getAppId();
                    if (!TextUtils.isEmpty(programAppId)) {
                        success = true;
                        // The page is opened with the appId from the server reply, not the one the
                        // page sent.
                        service.openPage(request.getActivity(), programAppId);
                    }
                } else if (appType == appTypeSdf) {
                    String finalUrl = null;
                    List<ProgramResult.SdfDataDTOSBean> listSdf = programResult.getSdfDataDTOS();
                    if (null != listSdf && !listSdf.isEmpty()) {
                        // Stops at the first entry whose field name is sdf_h5_mobile_home, so
                        // later duplicates are ignored.
                        for (int i = 0; i < listSdf.size(); i++) {
                            ProgramResult.SdfDataDTOSBean bean = listSdf.get(i);
                            if (homeFieldName.equals(bean.getFieldName())) {
                                finalUrl = bean.getFieldValue();
                                break;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(finalUrl)) {
                        success = true;
                        // replacePage swaps out the current page, while the web branch opens a new
                        // one.
                        service.replacePage(request.getActivity(), finalUrl);
                    }
                }
                if (null != callback) {
                    if (success) {
                        callback.success(new JSONObject());
                        // Both outcomes are logged at error level, success included.
                        WorkLog.logError(logTag, "openProgram success");
                    } else {
                        callback.fail("2");
                        WorkLog.logError(logTag, "openProgram fail");
                    }
                }
            }

            public void handleFailure(ErrorInfo errorInfo) {
                // Logs the error's code and message, or "null" when no error info arrives.
                WorkLog.logError(logTag, null == errorInfo ? "null" : errorInfo.code + ":" + errorInfo.message);
                if (null != callback) {
                    callback.fail("25");
                }

            }
        };
        ServiceRegistry.get(NetworkClient.class).sendAsync(builder.build(), ProgramResult.class, resultCallback);
        return true;
    }
}
