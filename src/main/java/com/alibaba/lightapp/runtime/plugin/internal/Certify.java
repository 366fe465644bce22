/*
 * Drives an identity certification flow for a light app through a CertifyTask bound to the hosting
 * Activity. onCreate obtains the task. The actions step, biometric, takePhoto and submit each
 * start one task operation, return furtherResponse, and answer later on the request's callbackId
 * through success or fail. Failures reported by the task go through postError with error code 3,
 * while bad arguments are answered synchronously with error code 2. onDestroy finishes the task,
 * and every action assumes onCreate has already stored it.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.certify.CertifyTask;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.wukong.Callback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.LongParser;
import taurus.StringUtils2;

public class Certify extends Plugin {
    /**
     * Set once in onCreate and dereferenced without a null check by every action.
     */
    private CertifyTask mCertifyTask;

    @Override
    public void onCreate() {
        super.onCreate();

        RuntimeTrace.trace("lightapp", "Certify", "getCertifyTask");
        // getContext() must be an Activity here; any other context type makes the cast throw.
        mCertifyTask = ContactInterface.getInterfaceImpl().getCertifyTask((Activity) getContext());
    }

    @Override
    public void onDestroy() {
        if (mCertifyTask != null) {
            mCertifyTask.finish();
            RuntimeTrace.trace("lightapp", "Certify", "finishCertify");
        }

        super.onDestroy();
    }

    @PluginAction(async = true)
    public ActionResponse step(final ActionRequest req) {
        // onProgress is ignored; only the final success or exception reaches the caller.
        mCertifyTask.fetchSteps(new Callback<List<Integer>>() {
            @Override
            public void onProgress(List<Integer> data, int progress) {
            }

            @Override
            public void onSuccess(List<Integer> data) {
                JSONObject result = new JSONObject();
                // A null or empty list still succeeds, with an empty object instead of a steps
                // array; for example, [1, 2] yields {"steps":[1,2]}.
                if (data != null && !data.isEmpty()) {
                    try {
                        result.put("steps", new JSONArray(data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                RuntimeTrace.trace("lightapp", "step", StringUtils2.join(new String[]{"steps:", result.toString()}));
                success(result, req.callbackId);
            }

            @Override
            public void onException(String code, String reason) {
                RuntimeTrace.trace("lightapp", "step", StringUtils2.join(new String[]{code, reason}));
                postError(req.callbackId, reason);
            }
        });

        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse biometric(final ActionRequest req) {
        mCertifyTask.startBiometric(new Callback<Void>() {
            @Override
            public void onProgress(Void data, int progress) {

            }

            @Override
            public void onSuccess(Void data) {
                success(req.callbackId);
            }

            @Override
            public void onException(String code, String reason) {
                postError(req.callbackId, reason);
            }
        });

        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse takePhoto(final ActionRequest req) {
        ActionResponse response = null;
        // type defaults to 1 when absent or not numeric. Values outside 0..2 are rejected before
        // the task is called, so type 3 returns error 2 synchronously.
        int mode = req.args.optInt("type", 1);
        final CertifyTask.TakeMode takeMode;
        if (mode >= 0 && mode <= 2) {
            takeMode = CertifyTask.TakeMode.fromValue(mode);
        } else {
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "Bad param of type"));
            return response;
        }

        mCertifyTask.takePhoto(takeMode, new Callback<Bundle>() {

            @Override
            public void onProgress(Bundle data, int progress) {

            }

            @Override
            public void onSuccess(Bundle data) {
                // url is always copied when data is present; a null Bundle leads to success with
                // an empty object.
                JSONObject result = new JSONObject();
                if (data != null) {
                    final String url = data.getString("key_certify_url");
                    final String code = data.getString("key_certify_code");
                    final String name = data.getString("key_certify_name");
                    final String errCode = data.getString("key_certify_err_code");

                    try {
                        result.put("url", url);
                        // Front mode needs both recognised fields. If either is empty, the result
                        // (url plus a localised message) is serialised into the errorMessage
                        // string of an error 3, and the return skips the success call.
                        if (takeMode == CertifyTask.TakeMode.Front) {
                            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(name)) {
                                String errMsg = getContext().getString(R.string.dt_certify_take_photo_id_card_recognize_fail);
                                JSONObject buildErrMsg = new JSONObject();
                                result.put("errorMessage", errMsg);

                                buildErrMsg.put("errorMessage", result.toString());
                                buildErrMsg.put("errorCode", 3);
                                fail(buildErrMsg, req.callbackId);

                                return;
                            } else {
                                // When recognition succeeds, code and name are returned under info
                                // alongside url.
                                JSONObject info = new JSONObject();
                                info.put("code", code);
                                info.put("name", name);
                                result.put("info", info);
                            }
                        } else {
                            // Other modes report failure only through a non-empty error code from
                            // the task. Its message is copied into the serialised error in the
                            // same way as above.
                            if (!TextUtils.isEmpty(errCode)) {
                                JSONObject buildErrMsg = new JSONObject();
                                result.put("errorMessage", data.getString("key_certify_err_msg"));

                                buildErrMsg.put("errorMessage", result.toString());
                                buildErrMsg.put("errorCode", 3);
                                fail(buildErrMsg, req.callbackId);
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                success(result, req.callbackId);
            }

            @Override
            public void onException(String code, String reason) {
                postError(req.callbackId, reason);
            }
        });
        response = ActionResponse.furtherResponse();
        return response;
    }

    @PluginAction(async = true)
    public ActionResponse submit(final ActionRequest req) {
        ActionResponse response = null;
        // optString gives an empty string for absent keys, so missing and empty values are both
        // rejected with error 2.
        final String name = req.args.optString("name");
        final String code = req.args.optString("code");

        if ((TextUtils.isEmpty(name)) || (TextUtils.isEmpty(code))) {
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "Bad param, name or code is null"));
            return response;
        }

        mCertifyTask.submit(name, code, new Callback<Integer>() {
            @Override
            public void onProgress(Integer data, int progress) {

            }

            @Override
            public void onSuccess(Integer data) {
                JSONObject result = new JSONObject();
                try {
                    // status carries the task's Integer result after it passes through
                    // LongParser.unbox; a put failure is only logged and success still follows.
                    result.put("status", LongParser.unbox(data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                success(result, req.callbackId);
            }

            @Override
            public void onException(String code, String reason) {
                postError(req.callbackId, reason);
            }
        });

        response = ActionResponse.furtherResponse();
        return response;
    }

    /**
     * Wraps a task failure reason as error code 3; the task's own code string is not forwarded to
     * the caller.
     */
    private void postError(String callbackId, String msg) {
        JSONObject buildErrMsg = buildErrorResult(3, msg);
        fail(buildErrMsg, callbackId);
    }
}
