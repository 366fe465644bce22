/*
 * Exposes pay-code and badge actions to a light app and forwards each one to the wallet interface.
 * In async actions the arguments are checked first; a bad argument returns an ERROR response at
 * once with error code 2. Otherwise the action returns a deferred response, and the wallet
 * callback later reports success or failure against the request's callbackId. Code generation is a
 * separate flow. onCreate gets the generator and registers one shared callback, and startGenCode
 * turns on event delivery by creating the emitter. From then on, generated codes are pushed as
 * events until stopGenCode or onDestroy clears the emitter. The generator also follows the host
 * lifecycle through resume, pause and destroy.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.wallet.base.WalletInterface;
import com.alibaba.android.dingtalk.wallet.base.model.AuthToken;
import com.alibaba.android.dingtalk.wallet.base.model.CodeGenParam;
import com.alibaba.android.dingtalk.wallet.base.model.CodeRelateAlipayParam;
import com.alibaba.android.dingtalk.wallet.base.model.RefreshDingBadgeDataParam;
import com.alibaba.fastjson.JSONException;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.wukong.Callback;

import org.json.JSONObject;

import taurus.ActivityUtils;
import taurus.Logger3;
import taurus.PayCodeManager;

public class DingBadge extends Plugin {

    private static final String TAG = "DingBadge";
    /**
     * Argument keys shared by updateCodeRelateAlipayStatus and startGenCode, which apply the same
     * codeId/orgId validation rule.
     */
    public static final String KEY_CODE_ID = "codeId";
    public static final String KEY_ORG_ID = "orgId";
    public static final String KEY_IS_BADGE = "isBadge";

    /**
     * Assigned only in onCreate and dereferenced without a null check by the actions and lifecycle
     * methods, so onCreate must run before any of them.
     */
    private PayCodeManager mPayCodeGenerator;
    /**
     * Non-null only after a successful startGenCode; stopGenCode and onDestroy reset it to null,
     * so a result produced outside that window is logged and dropped.
     */
    private EventEmitter mEventEmitter;

    /**
     * Single exit for generator results; without an emitter there is no listener to deliver to, so
     * the result is discarded rather than queued.
     */
    private void notifyGenResult(JSONObject result) {
        if (mEventEmitter == null) {
            Logger3.info("lightapp", TAG, "event emitter is null");
            return;
        }
        Logger3.info("lightapp", TAG, "notify result");
        mEventEmitter.emitEvent(GenCodeEvent.NAME_SPACE, GenCodeEvent.EVENT_TYPE_ON_GEN_RESULT, result);
    }

    /**
     * Registered once in onCreate, so it receives every result from the generator, including
     * results produced before startGenCode has created an emitter (those are dropped by
     * notifyGenResult). A success is delivered as {"code": s}.
     */
    private Callback<String> mGenCodeCallback = new Callback<String>() {
        @Override
        public void onSuccess(String s) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", s);
                notifyGenResult(jsonObject);
            } catch (Exception e) {
                // If the payload cannot be built, an error result with an empty code and the
                // exception message is sent over the same event channel, so listeners get one
                // event either way.
                notifyGenResult(buildErrorResult("", e.getMessage()));
            }
        }

        @Override
        public void onException(String s, String s1) {
            notifyGenResult(buildErrorResult(s, s1));
        }

        @Override
        public void onProgress(String s, int i) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // The generator is bound to the Activity resolved from the plugin context, and fetchCode
        // attaches the shared result callback before any action can start generation.
        mPayCodeGenerator = WalletInterface.getInterfaceImpl().getPayCodeGenerator(ActivityUtils.getActivity(getContext()));
        mPayCodeGenerator.fetchCode(mGenCodeCallback);
    }

    @PluginAction(async = true)
    public ActionResponse updateCodeStatus(final ActionRequest request) {
        try {
            // The "" default means a missing key and an empty value are both rejected by the check
            // below; a missing "open" reads as false.
            String codeId = request.args.optString("codeId","");
            boolean open = request.args.optBoolean("open");

            if (TextUtils.isEmpty(codeId)) {
                return new ActionResponse(ActionResponse.Status.ERROR,
                        buildErrorResult(2,"codeId is null"));
            }

            WalletInterface.getInterfaceImpl().updateCodeStatus(getContext(), codeId, open, new Callback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    success(request.callbackId);
                }

                @Override
                public void onException(String s, String s1) {
                    fail(buildErrorResult(s,s1),request.callbackId);
                }

                @Override
                public void onProgress(Void aVoid, int i) {
                }
            });

            return ActionResponse.furtherResponse();
        } catch (JSONException e) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(2,"invalid args"));
        }
    }

    @PluginAction(async = true)
    public ActionResponse updateCodeRelateAlipayStatus(final ActionRequest request) {
        try {
            String codeId = request.args.optString(KEY_CODE_ID,"");
            boolean isBadge = request.args.optBoolean(KEY_IS_BADGE);
            boolean relateAlipay = request.args.optBoolean("relateAlipay");
            long orgId = request.args.optLong(KEY_ORG_ID);

            // Badge mode needs a positive orgId; otherwise a codeId is required. For example,
            // isBadge=true with orgId=0 fails with "orgId invalid" even when a codeId is given,
            // and isBadge=false with codeId "" fails with "codeId is null". A missing orgId reads
            // as 0.
            if (!isBadge && TextUtils.isEmpty(codeId)) {
                return new ActionResponse(ActionResponse.Status.ERROR,
                        buildErrorResult(2,"codeId is null"));
            }

            if (isBadge && orgId <= 0) {
                return new ActionResponse(ActionResponse.Status.ERROR,
                        buildErrorResult(2,"orgId invalid"));
            }

            CodeRelateAlipayParam param = new CodeRelateAlipayParam();
            param.isBadge = isBadge;
            param.relateAlipay = relateAlipay;
            param.orgId = orgId;
            // All four values are copied unconditionally, so in badge mode codeId may be empty and
            // in code mode orgId may be 0.
            param.codeId = codeId;

            WalletInterface.getInterfaceImpl().updateCodeRelateAlipayStatus(getContext(), param, new Callback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    success(request.callbackId);
                }

                @Override
                public void onException(String s, String s1) {
                    fail(buildErrorResult(s,s1),request.callbackId);
                }

                @Override
                public void onProgress(Void aVoid, int i) {
                }
            });

            return ActionResponse.furtherResponse();
        } catch (JSONException e) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(2,"invalid args"));
        }
    }

    @PluginAction(async = true)
    public ActionResponse refreshData(final ActionRequest request) {
        try {
            String data = request.args.optString("data");

            // TextUtils.isEmpty treats null and "" alike, so a missing "data" key is rejected here
            // before any wallet call.
            if (TextUtils.isEmpty(data)) {
                return new ActionResponse(ActionResponse.Status.ERROR,
                        buildErrorResult(2,"data is null"));
            }

            // A missing flag reads as false.
            boolean refreshCurrentBadge = request.args.optBoolean("refreshCurrentBadge");

            RefreshDingBadgeDataParam param = new RefreshDingBadgeDataParam();
            param.dataJson = data;
            param.refreshCurrentBadge = refreshCurrentBadge;

            WalletInterface.getInterfaceImpl().refreshDingBadgeData(param,new Callback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // Unlike the update actions, this succeeds with an explicit empty JSON object
                    // as the payload.
                    success(new JSONObject(), request.callbackId);
                }

                @Override
                public void onException(String s, String s1) {
                    fail(buildErrorResult(s,s1),request.callbackId);
                }

                @Override
                public void onProgress(Void aVoid, int i) {
                }
            });

            return ActionResponse.furtherResponse();
        } catch (JSONException e) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(2,"invalid args"));
        }
    }

    @PluginAction(async = true)
    public ActionResponse auth(final ActionRequest request) {
        try {
            // Takes no arguments from the request; the outcome comes entirely from the wallet
            // callback.
            WalletInterface.getInterfaceImpl().authPayCode(getContext(),new Callback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    success(new JSONObject(), request.callbackId);
                }

                @Override
                public void onException(String s, String s1) {
                    fail(buildErrorResult(s,s1),request.callbackId);
                }

                @Override
                public void onProgress(Void aVoid, int i) {
                }
            });

            return ActionResponse.furtherResponse();
        } catch (JSONException e) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(2,"invalid args"));
        }
    }

    @PluginAction(async = true)
    public ActionResponse unAuth(final ActionRequest request) {
        try {
            WalletInterface.getInterfaceImpl().unAuthPayCode(getContext(),new Callback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    success(new JSONObject(), request.callbackId);
                }

                @Override
                public void onException(String s, String s1) {
                    fail(buildErrorResult(s,s1),request.callbackId);
                }

                @Override
                public void onProgress(Void aVoid, int i) {
                }
            });

            return ActionResponse.furtherResponse();
        } catch (JSONException e) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(2,"invalid args"));
        }
    }

    @PluginAction(async = true)
    public ActionResponse isAuth(final ActionRequest request) {
        try {
            WalletInterface.getInterfaceImpl().getAuthToken(new Callback<AuthToken>() {
                @Override
                public void onSuccess(AuthToken authToken) {
                    try {
                        JSONObject result = new JSONObject();
                        // A null token gives isAuth=false instead of a failure; only a non-null,
                        // valid token gives true.
                        result.put("isAuth", authToken != null && authToken.isValid());
                        success(result, request.callbackId);
                    } catch (Exception e) {
                        // The JSON put can throw only while building the result; that case is
                        // reported as a failure with an empty code.
                        fail(buildErrorResult("",e.getMessage()),request.callbackId);
                    }
                }

                @Override
                public void onException(String s, String s1) {
                    fail(buildErrorResult(s,s1),request.callbackId);
                }

                @Override
                public void onProgress(AuthToken authToken, int i) {
                }
            });

            return ActionResponse.furtherResponse();
        } catch (JSONException e) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(2,"invalid args"));
        }
    }

    @PluginAction(async = true)
    public ActionResponse startGenCode(final ActionRequest request) {
        try {
            String codeId = request.args.optString(KEY_CODE_ID,"");
            boolean isBadge = request.args.optBoolean(KEY_IS_BADGE);
            long orgId = request.args.optLong(KEY_ORG_ID);

            // Same codeId/orgId rule as updateCodeRelateAlipayStatus; for example, isBadge=false
            // with no codeId is rejected before the generator is touched.
            if (!isBadge && TextUtils.isEmpty(codeId)) {
                return new ActionResponse(ActionResponse.Status.ERROR,
                        buildErrorResult(2,"codeId is null"));
            }

            if (isBadge && orgId <= 0) {
                return new ActionResponse(ActionResponse.Status.ERROR,
                        buildErrorResult(2,"orgId invalid"));
            }

            CodeGenParam param = new CodeGenParam();
            param.codeId = codeId;
            param.isBadge = isBadge;
            param.orgId = orgId;

            mPayCodeGenerator.generateCode(param, new Callback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // The emitter is bound to this request only after the generator accepts the
                    // parameters, so a rejected start does not redirect or enable result events.
                    mEventEmitter = createEventEmitter(request);
                    success(new JSONObject(),request.callbackId);
                }

                @Override
                public void onException(String s, String s1) {
                    fail(buildErrorResult(s,s1),request.callbackId);
                }

                @Override
                public void onProgress(Void aVoid, int i) {
                }
            });

            return ActionResponse.furtherResponse();
        } catch (JSONException e) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(2,"invalid args"));
        }
    }

    @PluginAction(async = false)
    public ActionResponse refreshCode(final ActionRequest request) {
        // Synchronous: returns OK as soon as start is called; any later output arrives through
        // mGenCodeCallback, not through this response.
        mPayCodeGenerator.start();
        return new ActionResponse(ActionResponse.Status.OK, new JSONObject());
    }

    @PluginAction(async = false)
    public ActionResponse stopGenCode(final ActionRequest request) {
        mPayCodeGenerator.stop();
        // Clearing the emitter after stopping means any late callback from the generator is logged
        // and dropped instead of being emitted to the page.
        mEventEmitter = null;
        return new ActionResponse(ActionResponse.Status.OK, new JSONObject());
    }

    @PluginAction(async = false)
    public ActionResponse visit(final ActionRequest request) {
        WalletInterface.getInterfaceImpl().notifyDingBadgeMiniAppVisited();
        return new ActionResponse(ActionResponse.Status.OK, new JSONObject());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, while onPause pauses the generator before super.onPause, so
        // the generator is active only while the host is resumed.
        mPayCodeGenerator.refresh();
    }

    @Override
    public void onPause() {
        mPayCodeGenerator.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Same teardown as stopGenCode, done before super.onDestroy so no event is emitted through
        // a destroyed plugin.
        mPayCodeGenerator.stop();
        mEventEmitter = null;
        super.onDestroy();
    }

    /**
     * Holds the namespace and event type that notifyGenResult emits under; the private constructor
     * keeps it a constants-only holder.
     */
    static class GenCodeEvent {
        static final String NAME_SPACE = "dingbadge.genCode";

        static final String EVENT_TYPE_ON_GEN_RESULT = "onGenResult";

        private GenCodeEvent() {
        }
    }
}
