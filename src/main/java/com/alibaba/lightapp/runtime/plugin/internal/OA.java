/*
 * Exposes organization-related page actions backed by OAInterface: activating and querying the
 * personal space, listing organizations and reading bar heights. The asynchronous ones build a
 * DataCallback whose exception path reports failure and whose data path converts the result to
 * JSON for the page, then start the OAInterface call and return furtherResponse so the answer is
 * delivered later against request.callbackId.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;

import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.DataCallback;
import taurus.Tracker2;
import taurus.LongParser;

public class OA extends Plugin {

    @PluginAction(async = true)
    public ActionResponse activatePersonalSpace(final ActionRequest request) {
        // Activation returns no data, so success sends only the callback id; any error code and
        // message are traced with the page URL before being reported.
        DataCallback<Void> callback = new DataCallback<Void>() {

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String s, String s1) {
                RuntimeTrace.trace("JsApi", request.url, "activatePersonalSpace", "errorCode=", s, "errorMsg=", s1);
                fail(buildErrorResult(s, s1), request.callbackId);
            }


            @Override
            public void onDataReceived(Void raw) {
                success(request.callbackId);
            }
        };
        // When the plugin sits in an Activity the callback is passed through the tracker's
        // callback manager together with that activity; otherwise the plain callback is handed to
        // OAInterface.
        if (getContext() instanceof Activity) {
            callback = Tracker2.getCallbackManager().newCallback(callback, DataCallback.class, Activity.class.cast(getContext()));
        }
        OAInterface.getInterfaceImpl().activatePersonalSpace(callback);
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse isPersonalSpaceEnabled(final ActionRequest request) {
        DataCallback<Boolean> callback = new DataCallback<Boolean>() {

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String s, String s1) {
                RuntimeTrace.trace("JsApi", request.url, "isPersonalSpaceEnabled", "errorCode=", s, "errorMsg=", s1);
                fail(buildErrorResult(s, s1), request.callbackId);
            }

            @Override
            public void onDataReceived(Boolean raw) {
                JSONObject dataObj = new JSONObject();
                try {
                    // unboxBoolean turns the possibly null Boolean into the primitive isEnabled
                    // field.
                    dataObj.put("isEnabled", LongParser.unboxBoolean(raw));
                    callback(new ActionResponse(ActionResponse.Status.OK, dataObj), request.callbackId);
                } catch (JSONException e) {
                    // A JSON failure is still reported through the callback, as an ERROR with code
                    // 3 and the exception message.
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3,  "failed, msg: " + e.getMessage())), request.callbackId);
                }
            }
        };
        if (getContext() instanceof Activity) {
            callback = Tracker2.getCallbackManager().newCallback(callback, DataCallback.class, Activity.class.cast(getContext()));
        }
        OAInterface.getInterfaceImpl().isPersonalSpaceEnabled(callback);
        return ActionResponse.furtherResponse();
    }

    /**
     *  获取组织列表
     */
    @PluginAction(async = true)
    public ActionResponse getOrgList(ActionRequest request) {
        try {
            DataCallback<List<OrgMicroAPPObject>> mCallBack = new DataCallback<List<OrgMicroAPPObject>>() {

                @Override
                public void onProgress(Object data, int progress) {
                }

                @Override
                public void onDataReceived(List<OrgMicroAPPObject> data) {
                    try {
                        JSONObject resultJsonObject = new JSONObject();
                        JSONArray orgList = new JSONArray();
                        // A null list yields an empty orgList rather than an error.
                        if (data != null) {
                            for (OrgMicroAPPObject orgObj : data) {
                                if (orgObj != null) {
                                    // 跳过 orgId 为 Long.MAX_VALUE 的自定义组织
                                    if (orgObj.orgId == Long.MAX_VALUE && orgObj.isCustomed) {
                                        // Both conditions are needed: an entry with orgId
                                        // Long.MAX_VALUE that is not customed is still listed.
                                        continue;
                                    }
                                    // Each kept entry exposes only corpId, orgId, orgName and
                                    // orgLogo; null entries are dropped silently.
                                    JSONObject modelJson = new JSONObject();
                                    modelJson.put("corpId", orgObj.corpId);
                                    modelJson.put("orgId", orgObj.orgId);
                                    modelJson.put("orgName", orgObj.orgName);
                                    modelJson.put("orgLogo", orgObj.orgLogo);
                                    orgList.put(modelJson);
                                }
                            }
                        }
                        resultJsonObject.put("orgList", orgList);
                        success(resultJsonObject, request.callbackId);
                    } catch (Exception e) {
                        // Any exception while building the JSON fails the whole request with an
                        // empty error code.
                        fail(buildErrorResult("", e.getMessage()), request.callbackId);
                    }
                }

                @Override
                public void onException(String error, String reason) {
                    fail(buildErrorResult(error, reason), request.callbackId);
                }
            };
            OAInterface.getInterfaceImpl().fetchDisplayOAData(mCallBack);
            return ActionResponse.furtherResponse();
        } catch (Throwable t) {
            // Errors thrown while creating the callback or starting the fetch return ERROR code 2
            // at once instead of a deferred answer.
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid args"));
        }
    }

    /**
     *  获取状态栏和导航栏高度
     */
    @PluginAction(async = true)
    public ActionResponse getNavHeaderHeight(ActionRequest request) {
        try {
            JSONObject dataObj = new JSONObject();
            // Both heights come straight from OAInterface; the answer goes out through callback
            // before furtherResponse returns, so the page gets it at once despite the async flag.
            dataObj.put("statusBarHeight", OAInterface.getInterfaceImpl().getImmersiveStatusBarHeight());
            dataObj.put("navHeaderHeight", OAInterface.getInterfaceImpl().getImmersiveNavBarHeight());

            callback(new ActionResponse(ActionResponse.Status.OK, dataObj), request.callbackId);
        } catch (Throwable t) {
            // Any failure reading a height or filling the JSON is reported as ERROR code 3 with
            // the throwable's message.
            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "failed, msg: " + t.getMessage())), request.callbackId);
        }
        return ActionResponse.furtherResponse();
    }
}
