/*
 * Snapshot of a JS API call's app id, page URL and API name. build captures it, and
 * FileFlowSecurityStatisticsUtils reads it to fill statistics dimensions. A null request yields
 * null, and a null appInfo leaves appId null.
 */
package com.alibaba.lightapp.runtime.fileflowsecurity;

import com.alibaba.lightapp.runtime.ActionRequest;

public class JsapiReqForStatistics {
    String url;
    String appId;
    String jsapiName;

    public static JsapiReqForStatistics build(ActionRequest actionRequest, String name) {
        if (null == actionRequest) {
            return null;
        }
        JsapiReqForStatistics jsapiReqForStatistics = new JsapiReqForStatistics();
        jsapiReqForStatistics.appId = null != actionRequest.appInfo ? actionRequest.appInfo.appId : null;
        jsapiReqForStatistics.url = actionRequest.url;
        jsapiReqForStatistics.jsapiName = name;
        return jsapiReqForStatistics;
    }
}
