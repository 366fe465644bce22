/*
 * Bridges light-app JavaScript calls to an extension JS-bridge service that onCreate looks up once
 * from KeyValueStore2. invoke, subscribe and unsubscribe each check that the service was found and
 * build a JsRequest from the request arguments. Each then starts a fresh worker thread and returns
 * furtherResponse at once, so the result reaches the page later through success or fail on the
 * request's callbackId. packageInvokeParams and packageSubjectParams share the argument
 * repackaging. When a feature switch is open, they fold top-level identifiers into the nested
 * request_params object. Activity results and destruction are forwarded to the same service, so
 * every entry point depends on onCreate having run first.
 */
package com.alibaba.lightapp.runtime.plugin.exclusive;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalk.extension.js.JsCallback;
import com.alibaba.android.dingtalk.extension.js.JsRequest;
import com.alibaba.android.dingtalk.extension.js.JsResult;
import com.alibaba.android.dingtalk.extension.slot.ExtensionJsBridgeService;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.feature.SwitchManager;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.ActivityUtils;
import taurus.KeyValueStore2;
import taurus.Logger3;

/**
 * lightapp plugin for exclusive sdk
 */
public class Sdk extends Plugin {
    /**
     * Stays null until onCreate finds both a KeyValueStore2 instance and the service; every action
     * and lifecycle callback checks it before calling through.
     */
    private ExtensionJsBridgeService mJsBridgeService;

    @Override
    public void onCreate() {
        // Without the store there is no service to look up, so the field stays null and each
        // action answers with a "service not ready" error.
        if (KeyValueStore2.getInstance() == null) {
            return;
        }
        mJsBridgeService = KeyValueStore2.getInstance().getService(ExtensionJsBridgeService.class);
    }

    @PluginAction(async = true)
    public ActionResponse invoke(final ActionRequest req) {
        if (mJsBridgeService != null) {
            // Arguments are packaged on the calling thread before the worker starts, so the worker
            // only reads the finished JSONObject.
            final JSONObject jsonArgs = packageInvokeParams(req);
            // The bridge call runs off the caller's thread; this action returns furtherResponse
            // right away, and the JsCallback later completes the request.
            ActivityUtils.createThread("exclusive").start(new Runnable() {
                @Override
                public void run() {
                    try {
                        final JsRequest jsRequest = new JsRequest(getContext(), jsonArgs);
                        mJsBridgeService.invokeApi(jsRequest, new JsCallback() {
                            @Override
                            public void onResult(boolean success, JsResult result) {
                                // Both branches answer the callbackId captured from req and pass
                                // the JsResult data through unchanged.
                                if (success) {
                                    Sdk.this.success(result.data, req.callbackId, true);
                                } else {
                                    Sdk.this.fail(result.data, req.callbackId, true);
                                }
                            }
                        });
                    } catch (Throwable e) {
                        // In debug running mode the exception is rethrown on the worker thread.
                        // Otherwise it is printed and traced under extensionSdk with its full
                        // stack trace, and fail is sent on the request's callbackId.
                        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                            throw e;
                        } else {
                            e.printStackTrace();
                            Logger3.trace("extensionSdk",
                                    "",
                                    "invoke jsmethod exception:" + Log.getStackTraceString(e));
                            fail("invoke jsmethod exception", req.callbackId);
                        }
                    }
                }
            });
            return ActionResponse.furtherResponse();
        } else {
            // Here the error is a plain string, while subscribe and unsubscribe wrap their
            // messages with buildErrorResult and code 2.
            return new ActionResponse(ActionResponse.Status.ERROR, "service not ready");
        }
    }
    
    /**
     * Builds the JSON handed to JsRequest for invoke. Raw args pass through unchanged when there
     * is neither a bundle_id nor a request_params, or when the switch is closed. Otherwise the
     * non-empty bundle_id, app_id and api are put into request_params, overwriting keys of the
     * same name. Example: {bundle_id:"b", api:"x", request_params:{k:1}} yields {k:1,
     * bundle_id:"b", api:"x"}, while {api:"x"} alone comes back as the raw args.
     */
    private JSONObject packageInvokeParams(ActionRequest request) {
        String bundleId = request.args.optString("bundle_id");
        String appId = request.args.optString("app_id");
        String api = request.args.optString("api");
        JSONObject jsApiParams = request.args.optJSONObject("request_params");
        if (TextUtils.isEmpty(bundleId) && jsApiParams == null) {
            return request.args;
        }
        if (!SwitchManager.isFeatureOpen("ra_6022x_exclusive_sdk_jsapi_android")) {
            return request.args;
        }
        // A bundle_id without request_params still gets a fresh object to carry the identifiers.
        if (jsApiParams == null) {
            jsApiParams = new JSONObject();
        }
        try {
            if (!TextUtils.isEmpty(bundleId)) {
                jsApiParams.put("bundle_id", bundleId);
            }
            if (!TextUtils.isEmpty(appId)) {
                jsApiParams.put("app_id", appId);
            }
            if (!TextUtils.isEmpty(api)) {
                jsApiParams.put("api", api);
            }
            return jsApiParams;
        } catch (JSONException e) {
            e.printStackTrace();
            return request.args;
        }
    }
    
    /**
     * Uses the same gating and merge as packageInvokeParams, but folds subject_id and channel
     * instead of api. subscribe and unsubscribe then require a non-empty subject id from the
     * JsRequest built on this result.
     */
    private JSONObject packageSubjectParams(ActionRequest request) {
        String bundleId = request.args.optString("bundle_id");
        String appId = request.args.optString("app_id");
        String subjectId = request.args.optString("subject_id");
        String channel = request.args.optString("channel");
        JSONObject jsApiParams = request.args.optJSONObject("request_params");
        if (TextUtils.isEmpty(bundleId) && jsApiParams == null) {
            return request.args;
        }
        if (!SwitchManager.isFeatureOpen("ra_6022x_exclusive_sdk_jsapi_android")) {
            return request.args;
        }
        
        if (jsApiParams == null) {
            jsApiParams = new JSONObject();
        }
        try {
            if (!TextUtils.isEmpty(bundleId)) {
                jsApiParams.put("bundle_id", bundleId);
            }
            if (!TextUtils.isEmpty(appId)) {
                jsApiParams.put("app_id", appId);
            }
            if (!TextUtils.isEmpty(subjectId)) {
                jsApiParams.put("subject_id", subjectId);
            }
            if (!TextUtils.isEmpty(channel)) {
                jsApiParams.put("channel", channel);
            }
            
            return jsApiParams;
        } catch (JSONException e) {
            e.printStackTrace();
            return request.args;
        }
    }

    @PluginAction(async = true)
    public ActionResponse subscribe(final ActionRequest req) {
        if (mJsBridgeService == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "service not ready."));
        }

        // The JsRequest is built here rather than in the worker so that a missing subject id fails
        // synchronously with code 2.
        final JsRequest jsRequest = new JsRequest(getContext(), packageSubjectParams(req));
        if (TextUtils.isEmpty(jsRequest.getSubjectId())) {
            // subscribe 必须传入 subjectId
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "subscribe must pass subject id"));
        }
        ActivityUtils.createThread("exclusive").start(new Runnable() {
            @Override
            public void run() {
                // Every result the service delivers through this callback answers the same
                // req.callbackId, passing the trailing true flag.
                JsCallback callback = new JsCallback() {
                    @Override
                    public void onResult(boolean success, JsResult result) {
                        if (success) {
                            Sdk.this.success(result.data, req.callbackId, true);
                        } else {
                            Sdk.this.fail(result.data, req.callbackId, true);
                        }
                    }
                };

                try {
                    // A false return means the service did not accept the subject; fail is then
                    // sent without the trailing flag that the callback uses.
                    if (!mJsBridgeService.subscribe(jsRequest, callback)) {
                        fail("SubjectId not support", req.callbackId);
                    }
                } catch (Throwable e) {
                    if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                        throw e;
                    } else {
                        e.printStackTrace();
                        Logger3.trace("extensionSdk",
                                "",
                                "subscribe JsSubject exception:" + Log.getStackTraceString(e));
                        fail("subscribe JsSubject exception", req.callbackId);
                    }
                }
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * Mirrors subscribe's checks but needs no callback. The service's boolean becomes a fixed
     * "unsubscribe done" or "unsubscribe failed" message on the worker thread.
     */
    @PluginAction(async = true)
    public ActionResponse unsubscribe(final ActionRequest req) {
        if (mJsBridgeService == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "service not ready."));
        }

        final JsRequest jsRequest = new JsRequest(getContext(), packageSubjectParams(req));
        if (TextUtils.isEmpty(jsRequest.getSubjectId())) {
            // unsubscribe 必须传入 subjectId
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "unsubscribe must pass subject id"));
        }
        ActivityUtils.createThread("exclusive").start(new Runnable() {
            @Override
            public void run() {

                if (mJsBridgeService.unsubscribe(jsRequest)) {
                    success("unsubscribe done", req.callbackId);
                } else {
                    fail("unsubscribe failed", req.callbackId);
                }
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * Passes activity results on to the service; they are dropped when the service was never
     * obtained.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mJsBridgeService == null) {
            return;
        }
        mJsBridgeService.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Lets the service release its resources together with the plugin; this is a no-op when
     * onCreate found no service.
     */
    @Override
    public void onDestroy() {
        if (mJsBridgeService == null) {
            return;
        }
        mJsBridgeService.onDestroy();
    }

}
