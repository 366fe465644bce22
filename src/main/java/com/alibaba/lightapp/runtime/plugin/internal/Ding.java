/*
 * Exposes one asynchronous action that syncs the sender's quota through DingInterface. It requires
 * an Activity context and maps the returned DingSendTimes fields onto a JSON object. All outcomes
 * after the call are delivered by callback() using the request's callback id.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.DingSendTimes;
import taurus.DataCallback;

/**
 * DING操作
 */
public class Ding extends Plugin {

    @PluginAction(async = true)
    public ActionResponse syncDingQuota(final ActionRequest request) {
        Context context = getContext();
        // A non-Activity context fails synchronously with code 3, and DingInterface is never
        // called.
        if (!(context instanceof Activity)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context not Activity"));
        }

        DingInterface.getInterfaceImpl().syncDingQuota((Activity) context, new DataCallback<DingSendTimes>() {
            @Override
            public void onDataReceived(DingSendTimes dingSendTimesObject) {
                if (dingSendTimesObject == null) {
                    // A null result is reported as an error ActionResponse through callback(), not
                    // through fail().
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "dingSendTimesObject is null")), request.callbackId);
                    return;
                }
                try {
                    JSONObject likeJsonObject = new JSONObject();
                    // Some keys are renamed: totalDingNum becomes "totalCount" and
                    // currentDingCount becomes "remainCount". The remaining fields keep their own
                    // names.
                    likeJsonObject.put("totalCount", dingSendTimesObject.totalDingNum);
                    likeJsonObject.put("remainCount", dingSendTimesObject.currentDingCount);
                    likeJsonObject.put("canSend", dingSendTimesObject.canSendDing);
                    likeJsonObject.put("reason", dingSendTimesObject.reason);
                    likeJsonObject.put("totalNumByPerson", dingSendTimesObject.totalNumByPerson);
                    likeJsonObject.put("remainNumByPerson", dingSendTimesObject.remainNumByPerson);
                    likeJsonObject.put("totalNumByOrg", dingSendTimesObject.totalNumByOrg);
                    likeJsonObject.put("remainNumByOrg", dingSendTimesObject.remainNumByOrg);
                    likeJsonObject.put("maxCountAtATime", dingSendTimesObject.maxCountAtATime);
                    likeJsonObject.put("onlyCanDingByApp", dingSendTimesObject.onlyCanDingByApp);
                    callback(new ActionResponse(ActionResponse.Status.OK, likeJsonObject), request.callbackId);
                } catch (JSONException e) {
                    // A JSONException from put is reported with code 2 and the exception's
                    // message.
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, e.getMessage())), request.callbackId);
                    return;
                }
            }

            @Override
            public void onException(String s, String s1) {
                // The source's string code and message go into the String overload of
                // buildErrorResult unchanged.
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(s, s1)), request.callbackId);
            }

            @Override
            public void onProgress(Object dingSendTimesObject, int i) {

            }
        });
        return ActionResponse.furtherResponse();
    }
}
