/*
 * Fills the business-name dimensions of upload/transfer statistics and maps a JS API call's
 * context to a business name. A name comes either from a page URL or from a mini app id. A URL is
 * reduced to its host and matched against a few fixed hosts. A mini app id is passed through,
 * except for one id that maps to Unknown. Both public getBizName overloads end in the (String,
 * BizNameType) form. That form returns Unknown for empty input, and each branch replaces an empty
 * result with Unknown, so callers never get an empty name.
 */
package com.alibaba.lightapp.runtime.fileflowsecurity;

import android.text.TextUtils;

import com.alibaba.doraemon.impl.statistics.fileflowsecurity.FileFlowSecurityStatisticsForUploadAndTransfer;
import com.alibaba.doraemon.impl.statistics.unify.model.FullFlowUnifyStatisticsModel;
import com.alibaba.lightapp.runtime.ActionRequest;

import java.net.MalformedURLException;
import java.net.URL;

public class FileFlowSecurityStatisticsUtils {

    /**
     * Does nothing when no statistics model is registered for the server id. appId always goes to
     * dimenRes2. dimenRes1 prefers the business name from the URL, falls back to the one from the
     * app id, and is left untouched when both are empty. jsapiReqForStatistics is dereferenced
     * whenever a model exists, so it must not be null then.
     */
    static public void addByJsapiReqForUploadAndTranferFlow(String aflowServerId, JsapiReqForStatistics jsapiReqForStatistics) {
        FullFlowUnifyStatisticsModel fullFlowUnifyStatisticsModel = FileFlowSecurityStatisticsForUploadAndTransfer.getInstance().getFullFlowUnifyStatisticsModel(aflowServerId);
        if (null != fullFlowUnifyStatisticsModel) {
            fullFlowUnifyStatisticsModel.dimenRes2 = jsapiReqForStatistics.appId;
            if (!TextUtils.isEmpty(jsapiReqForStatistics.url)) {
                fullFlowUnifyStatisticsModel.dimenRes1 = getBizName(jsapiReqForStatistics.url, BizNameType.H5Url);
            } else if (!TextUtils.isEmpty(jsapiReqForStatistics.appId)) {
                fullFlowUnifyStatisticsModel.dimenRes1 = getBizName(jsapiReqForStatistics.appId, BizNameType.MiniAppId);
            }
        }
    }


    /**
     * A non-empty mini app id wins over currentUrl. A null appInfo is treated like an empty id, so
     * the page URL decides.
     */
    public static String getBizName(ActionRequest actionRequest) {
        if (null == actionRequest) {
            return BizName.Unknown.getValue();
        }

        String miniAppId = null;
        if (null != actionRequest.appInfo) {
            miniAppId = actionRequest.appInfo.appId;
        }
        if (TextUtils.isEmpty(miniAppId)) {
            return getBizName(actionRequest.currentUrl, BizNameType.H5Url);
        } else {
            return getBizName(miniAppId, BizNameType.MiniAppId);
        }
    }


    /**
     * Empty input returns Unknown before the switch is reached. A null bizNameType would throw on
     * the enum switch. Any other type falls to default and returns the parameter unchanged.
     */
    public static String getBizName(String parameter, BizNameType bizNameType) {
        if (TextUtils.isEmpty(parameter)) {
            return BizName.Unknown.getValue();
        }
        String resultName = parameter;
        switch (bizNameType) {
            case H5Url:
                resultName = getBizNameFromUrl(parameter);
                break;
            case MiniAppId:
                resultName = getBizNameFromMiniAppId(parameter);
                break;
            default:
                break;
        }

        return resultName;
    }

    /**
     * A malformed URL leaves host as the empty string. That string matches no case and is turned
     * into Unknown below. For example, "not a url" gives host "", which yields Unknown.
     */
    private static String getBizNameFromUrl(String url) {
        String host = "";
        try {
            URL u = new URL(url);
            host = u.getHost();
        } catch (MalformedURLException e) {
        }
        // unknown hosts are reported as the host itself
        String result = host;
        switch (host) {
            case "app-0001.eco.example":
                result = BizName.Calendar.getValue();
                break;
            case "aflow.example":
                result = BizName.AFlow.getValue();
                break;
            case "report.example":
                result = BizName.Report.getValue();
                break;
            case "app-0002.eco.example":
                result = BizName.DING.getValue();
                break;
            default:
                break;
        }

        if (TextUtils.isEmpty(result)) {
            result = BizName.Unknown.getValue();
        }
        return result;
    }


    /**
     * Every id except the single matched one passes through unchanged, so the id itself becomes
     * the business name. The empty check only matters if an empty id reaches here directly, since
     * getBizName already rejects empty input.
     */
    private static String getBizNameFromMiniAppId(String miniAppId) {
        String result = miniAppId;
        switch (miniAppId) {
            case "xxxx":
                result = BizName.Unknown.getValue();
                break;
            default:
                break;
        }

        if (TextUtils.isEmpty(result)) {
            result = BizName.Unknown.getValue();
        }

        return result;
    }
}
