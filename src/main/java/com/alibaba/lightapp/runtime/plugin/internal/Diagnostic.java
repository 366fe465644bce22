/*
 * Provides local diagnostic data for a light-app page about fast check-in. getLocalErrorMsg
 * chooses a source by bizType; only 0 is handled, and it leads to getFastCheckInErrorMsg, which
 * loads error codes for a corp within a time window. getFastCheckInInfo loads the info map from
 * FCInfoManager. Both actions return furtherResponse and later deliver JsonUtils3 output, or a
 * code-3 error, through the request's callbackId.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.fastcheckin.errorcode.FCErrorCodeManager;
import com.alibaba.lightapp.runtime.fastcheckin.errorcode.FCInfoManager;
import com.alibaba.lightapp.runtime.fastcheckin.object.FCErrorCodeObject;
import com.alibaba.lightapp.runtime.fastcheckin.object.FCInfoObject;
import com.alibaba.wukong.Callback;

import java.util.List;
import java.util.Map;

import taurus.JsonUtils3;

/**
 * 使用诊断
 */
public class Diagnostic extends Plugin {
    @PluginAction(async = true)
    public ActionResponse getLocalErrorMsg(final ActionRequest request) {
        String callbackId = request.callbackId;
        do {
            if (request.args == null) {
                fail(buildErrorResult(3, "param invalid"), callbackId);
                break;
            }
            // optInt gives 0 when bizType is missing, so a request without it takes the fast
            // check-in branch.
            int bizType = request.args.optInt("bizType");
            switch (bizType) {
                case 0: {
                    String corpId = request.args.optString("corpId");
                    // Missing times become 0. If both are missing, startTime equals endTime and
                    // the window check below rejects it.
                    long startTime = request.args.optLong("startTime");
                    long endTime = request.args.optLong("endTime");
                    getFastCheckInErrorMsg(corpId, startTime, endTime, callbackId);
                    break;
                }
                default: {
                    // Any other bizType fails with code 2 through the callback, and the action
                    // still returns furtherResponse.
                    fail(buildErrorResult(2, "no such biz"), callbackId);
                    break;
                }
            }
        } while (false);
        return ActionResponse.furtherResponse();
    }

    /**
     * 获取错误码信息
     */
    private void getFastCheckInErrorMsg(String corpId, long startTime, long endTime, final String callbackId) {
        do {
            // Without a callbackId there is no way to reply, so the method returns without
            // querying or failing.
            if (TextUtils.isEmpty(callbackId)) {
                break;
            }
            // The window must be non-negative, with start strictly before end. For example, start
            // 100 and end 100 is rejected, while start 100 and end 101 is accepted.
            if (TextUtils.isEmpty(corpId) || startTime < 0 || endTime < 0 || startTime >= endTime) {
                fail(buildErrorResult(3, "param invalid"), callbackId);
                break;
            }
            FCErrorCodeManager.getInstance().getErrorCodeList(corpId, startTime, endTime, new Callback<List<FCErrorCodeObject>>() {
                @Override
                public void onSuccess(List<FCErrorCodeObject> fcErrorCodeObjects) {
                    if (fcErrorCodeObjects == null) {
                        fail(buildErrorResult(3, "getFastCheckInErrorMsg onSuccess but fcErrorCodeObjects is null"), callbackId);
                        return;
                    }
                    // The list is serialized to a JSON string, and an empty list still counts as
                    // success.
                    success(JsonUtils3.toJson(fcErrorCodeObjects), callbackId);
                }

                @Override
                public void onException(String s, String s1) {
                    // The manager's code and message are merged into one reason string, for
                    // example "code:x; msg:y".
                    fail(buildErrorResult(3, "code:" + s + "; msg:" + s1), callbackId);
                }

                @Override
                public void onProgress(List<FCErrorCodeObject> fcErrorCodeObjects, int i) {

                }
            });
        } while (false);

    }

    @PluginAction(async = true)
    public ActionResponse getFastCheckInInfo(final ActionRequest request) {
        final String callbackId = request.callbackId;
        FCInfoManager.getInstance().getInfoObject(new Callback<Map<Long, FCInfoObject>>() {
            @Override
            public void onSuccess(Map<Long, FCInfoObject> data) {
                if (data == null) {
                    fail(buildErrorResult(3, "getFastCheckInInfo onSuccess but result is null"), callbackId);
                    return;
                }
                // The Long-keyed map is serialized as a whole by JsonUtils3 and returned as the
                // success payload.
                success(JsonUtils3.toJson(data), callbackId);
            }

            @Override
            public void onException(String s, String s1) {
                fail(buildErrorResult(3, "errCode:" + s + "; msg:" + s1), callbackId);
            }

            @Override
            public void onProgress(Map<Long, FCInfoObject> data, int i) {

            }
        });
        return ActionResponse.furtherResponse();
    }
}
