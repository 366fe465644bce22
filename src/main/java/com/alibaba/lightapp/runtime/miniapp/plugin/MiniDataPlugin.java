/*
 * Serves the requestTemplateData call by asking the OpenAppAuthIService RPC for a message code for
 * the current mini app and returning it to the page as formId; every other event is passed on to
 * MiniBasePlugin.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.rpc.OpenAppAuthIService;
import com.selrovel.idl.client.ServiceFactory;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import taurus.LoadCallback;

public class MiniDataPlugin extends MiniBasePlugin {
    private static final String TAG = "MiniDataPlugin";

    private static final int CODE_TYPE_NORMAL = 0;
    private static final int CODE_TYPE_PAY = 1;

    private static final String REQUEST_TEMPLATE_DATA = "requestTemplateData";

    @Override
    public void onPrepare(H5EventFilter filter) {
        String[] events = new String[] {
                REQUEST_TEMPLATE_DATA
        };
        for (String method : events) {
            filter.a(method);
        }
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        if (REQUEST_TEMPLATE_DATA.equals(event.getAction())) {
            requestTemplateData(event, context);
            return true;
        }
        return super.handleEvent(event, context);
    }

    private void requestTemplateData(H5Event event, final H5BridgeContext h5BridgeContext) {
        String appId = getMiniAppId(event, h5BridgeContext);
        JSONObject params = event.getParam();
        // codeType defaults to CODE_TYPE_NORMAL (0) when the parameter is absent and is forwarded
        // unchanged to getUserAppMsgCode.
        int codeType = H5Utils.getInt(params, "codeType", CODE_TYPE_NORMAL);

        MiniLogger.traceData(TAG, "requestTemplateData.call", "miniAppId=", appId, "codeType=", codeType);

        // The RPC is made only when getMiniAppId returns an app id; otherwise this method sends no
        // reply of its own.
        if (appId != null) {
            ServiceFactory.get(OpenAppAuthIService.class).getUserAppMsgCode(appId, codeType, new LoadCallback<String>() {
                @Override
                public void onLoadSuccess(String mFormId) {
                    // Success replies {formId: code}; failures also go through sendBridgeResult
                    // with the payload from error(...), so both reach the page as results rather
                    // than through sendError.
                    if (h5BridgeContext != null) {
                        JSONObject json = new JSONObject();
                        json.put("formId", mFormId);
                        h5BridgeContext.sendBridgeResult(json);
                        MiniLogger.traceData(TAG, "requestTemplateData.success", mFormId);
                    }
                }
                @Override
                public void onException(String errorCode, String errorMessage, Throwable exception) {
                    if (h5BridgeContext != null) {
                        h5BridgeContext.sendBridgeResult(error(errorCode, errorMessage));
                        MiniLogger.traceData(TAG, "requestTemplateData.fail", errorCode, errorMessage);
                    }
                }
            });
        }

    }
}
