/*
 * Exposes realm and exclusive-package features to light-app JavaScript as plugin actions, each
 * forwarding to the RealmInterface implementation and replying through the request's callbackId.
 * Most actions validate the request and check a realm or exclusive-package condition
 * synchronously, returning an immediate ERROR response when a check fails. Otherwise they return a
 * further response and deliver the real result later through success or fail. Config updates first
 * refresh remote config, then, after a 500 ms delay on the main handler, optionally navigate home
 * and finish the hosting Activity. Two private helpers turn a JSON array of config requests into a
 * "configs" result array.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.wukong.Callback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import taurus.AppContextHolder;
import taurus.DataCallback;
import taurus.JsonUtils3;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.StringResolver;
import taurus.MainHandler2;
import taurus.IdListState;

public class Realm extends Plugin {

    private static final String TAG = "realm";

    private static final String PARAM_KEY_APPID = "appId";
    private static final String PARAM_KEY_MCMKEYS = "mcmsKeys";

    /**
     * Only an "operation" value equal to this counts as agreement in faceRecSignFinish; every
     * other value, including a missing one read as 0, is treated as abort.
     */
    private static final int EXCLUSIVE_FACE_DETECT_SIGN_AGREE = 1;

    /**
     * Runs synchronously but still answers through the callback: a valid orgId starts an
     * asynchronous refresh and the further response tells the caller to wait for success or fail.
     */
    @PluginAction(async = false)
    public ActionResponse updateExclusiveConfig(ActionRequest request) {
        if (request == null || request.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(2, "req or args is null"));
        }
        final String orgId = request.args.optString("orgId");
        // Both close flags default to true, so a caller that sends only orgId gets a pop to the
        // home page and the current page finished.
        final boolean shouldPopToRoot = request.args.optBoolean("shouldPopToRoot", true);
        final boolean shouldCloseTinyApp = request.args.optBoolean("shouldCloseTinyApp", true);
        // Chooses between the custom realm app request for this org and the global realm config
        // fetch; both end in handleUpdateResult.
        boolean isUpdateCustomBarConfig = request.args.optBoolean("isUpdateCustomBarConfig", false);
        if (TextUtils.isEmpty(orgId)) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(2, "need orgid "));
        }
        try {
            // A non-numeric orgId such as "abc" makes Long.valueOf throw, which the catch turns
            // into an ERROR response with code 3 and no callback; "123" becomes 123L.
            final long orgIdValue = Long.valueOf(orgId);
            if (isUpdateCustomBarConfig) {
                updateCustom(orgIdValue, shouldPopToRoot, shouldCloseTinyApp, request.callbackId);
            } else {
                updateGlobal(orgIdValue, shouldPopToRoot, shouldCloseTinyApp, request.callbackId);
            }
            return ActionResponse.furtherResponse();
        } catch (Exception e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(3, e.getMessage()));
        }
    }

    /**
     * Asks for the custom realm app of the org; the Boolean delivered on success is ignored and
     * only completion matters.
     */
    private void updateCustom(final long orgIdValue, final boolean shouldPopToRoot, final boolean shouldCloseTinyApp,
                              final String callbackId) {
        RealmInterface.getInterfaceImpl().requestCustomRealmApp(orgIdValue, new DataCallback<Boolean>() {
            @Override
            public void onDataReceived(Boolean aBoolean) {
                handleUpdateResult(orgIdValue, shouldPopToRoot, shouldCloseTinyApp, callbackId);
            }

            @Override
            public void onException(String code, String reason) {
                // Unlike the global path, the failure message carries the reason from the
                // callback.
                fail("get custom config failed:" + reason, callbackId);
            }

            @Override
            public void onProgress(Object o, int i) {
            }
        });
    }

    /**
     * orgIdValue is not sent with the global request; it is carried through only for
     * handleUpdateResult's trace and update event.
     */
    private void updateGlobal(final long orgIdValue, final boolean shouldPopToRoot, final boolean shouldCloseTinyApp, final String callbackId) {
        RealmInterface.getInterfaceImpl().getGlobalRealmConfig(new DataCallback<Boolean>() {
            @Override
            public void onDataReceived(Boolean aBoolean) {
                handleUpdateResult(orgIdValue, shouldPopToRoot, shouldCloseTinyApp, callbackId);
            }

            @Override
            public void onException(String code, String reason) {
                fail("get global config failed", callbackId);
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        });
    }

    /**
     * Finishes an update once config has arrived, choosing the close behaviour from the two flags.
     */
    private void handleUpdateResult(final long orgIdValue, final boolean shouldPopToRoot, final boolean shouldCloseTinyApp,
                                    final String callbackId) {
        // With neither flag set nothing on screen changes, so success is reported at once without
        // the delayed step.
        if (!shouldPopToRoot && !shouldCloseTinyApp) {
            success(callbackId);
            return;
        }
        // The close work runs on the main handler after 500 ms rather than inline in the data
        // callback.
        MainHandler2.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RuntimeTrace.trace(TAG, "realm",
                        StringUtils2.concatObjects(new Object[]{"jsapi updateExclusiveConfig: ", Long.valueOf(orgIdValue)}));
                // Popping to root first posts the realm update event for the org, then needs a
                // live Activity to navigate from; if the context is not an Activity or is
                // finishing, the callback fails and the page is not finished.
                if (shouldPopToRoot) {
                    RealmInterface.getInterfaceImpl().postRealmUpdateEvent(orgIdValue, true);
                    if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
                        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(getContext())
                                .to(MainModuleInterface.getInterfaceImpl().getHomeActivityScheme(),
                                        getContext().getPackageName(), new IntentRewriter() {
                                            @Override
                                            public Intent onIntentRewrite(Intent intent) {
                                                // The rewritten home intent asks for the session
                                                // page and adds NEW_TASK and CLEAR_TOP so the home
                                                // task is brought forward with the activities above
                                                // it cleared.
                                                intent.putExtra("to_page", "to_session");
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                return intent;
                                            }
                                        });
                    } else {
                        fail("close page failed", callbackId);
                        return;
                    }
                }
                // Reached after a successful navigation or when only shouldCloseTinyApp is set;
                // the Activity is checked again before it is finished, and success is reported
                // either way.
                if ((shouldPopToRoot || shouldCloseTinyApp) && getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
                    ((Activity) getContext()).finish();
                }
                success(callbackId);
            }
        }, 500L);
    }

    @PluginAction(async = true)
    public ActionResponse getUserExclusiveInfo(final ActionRequest req) {
        ActionResponse actionResponse;
        try {
            RealmInterface.getInterfaceImpl().getUserInfo(new DataCallback<IdListState>() {
                @Override
                public void onDataReceived(IdListState info) {
                    try {
                        // A null info still fails the callback instead of returning an empty
                        // object.
                        if (info == null) {
                            fail(buildErrorResult(3, "info is null"), req.callbackId);
                            return;
                        }
                        JSONObject result = new JSONObject();
                        // Fields of IdListState are renamed for the page: hasMore becomes
                        // isExclusiveApp, cursor becomes mainRealmOrgId and ids becomes
                        // exclusiveOrgList, while isRealmUser is written as 1 or 0 from
                        // isSuperRealmUser.
                        result.put("isExclusiveApp", info.hasMore);
                        result.put("isRealmUser", RealmInterface.getInterfaceImpl().isSuperRealmUser() ? 1 : 0);
                        result.put("mainRealmOrgId", info.cursor);
                        result.put("exclusiveOrgList", info.ids);
                        success(result, req.callbackId);
                    } catch (Exception e) {
                        Logger3.log("lightapp", TAG, StringUtils2.concat(new String[]{"build user exclusive info json object exp, message: ", e.getMessage()}));
                        fail(buildErrorResult(3, e.getMessage()), req.callbackId);
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    RuntimeTrace.trace("lightapp", TAG, StringUtils2.concat(new String[]{"getExclusiveUserInfo exp, code: ", code, ", reason: ", reason}));
                    fail(buildErrorResult(3, reason), req.callbackId);
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            });
            actionResponse = ActionResponse.furtherResponse();
        } catch (Exception e) {
            // Only an exception thrown while registering the request lands here; failures inside
            // the callbacks go through fail.
            actionResponse = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }
        return actionResponse;
    }

    @PluginAction(async = true)
    public ActionResponse getExclusiveAppPackConfig(final ActionRequest req) {
        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(2, "null req param"));
        }
        if (!RealmInterface.getInterfaceImpl().isExclusivePackage()) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(7, "not exclusive pack"));
        }
        try {
            // The result is handed to success before the further response is returned; an empty or
            // missing "configs" array makes the helper return null, which is passed to success as
            // is.
            success(getExclusiveAppConfigValue(req.args.optJSONArray("configs")), req.callbackId, true);
        } catch (Exception e) {
            Logger3.log("lightapp", TAG, StringUtils2.concat(new String[]{"getExclusiveAppPackConfig exp, errorMsg: ", e.getMessage()}));
            fail(buildErrorResult(3, e.getMessage()), req.callbackId);
        }

        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse fetchExclusiveStrategy(final ActionRequest req) {
        if (!RealmInterface.getInterfaceImpl().isRealmUser()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(7, "not exclusive user."));
        }
        // The request args are passed through unchanged and the JSONObject from the callback
        // becomes the success payload; req and req.args are not null-checked before use here.
        RealmInterface.getInterfaceImpl().getJSApiExclusiveStrategy(req.args, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                success(jsonObject, req.callbackId);
            }

            @Override
            public void onException(String s, String s1) {
                fail(buildErrorResult(3, s1), req.callbackId);
            }

            @Override
            public void onProgress(JSONObject jsonObject, int i) {

            }
        });
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse getUserRealmConfig(final ActionRequest req) {
        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(2, "null req param"));
        }
        if (!RealmInterface.getInterfaceImpl().isSuperRealmUser()) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(7, "not realm user"));
        }
        try {
            // Each requested key is resolved with getConfigString, which takes the caller's
            // default value.
            success(getRealmConfigValue(req.args.optJSONArray("configs")), req.callbackId, true);
        } catch (Exception e) {
            Logger3.log("lightapp", TAG, StringUtils2.concat(new String[]{"getUserRealmConfig exp, errorMsg: ", e.getMessage()}));
            fail(buildErrorResult(3, e.getMessage()), req.callbackId);
        }
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse faceRecSignFinish(final ActionRequest req) {
        // Task handling for the finishing Activity runs first, even when req or its args are
        // missing.
        if (getContext() instanceof Activity) {
            MultiTaskManager.handleTaskWhenActivityFinish((Activity)getContext());
        }
        if (req != null && req.args != null) {
            int operation = req.args.optInt("operation");
            boolean sign = (operation == EXCLUSIVE_FACE_DETECT_SIGN_AGREE);
            if (sign) {
                Intent intent = new Intent("action_exclusive_face_detect_sign_recovery");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            } else {
                Intent intent = new Intent("action_exclusive_face_detect_sign_abort");
                int scene = req.args.optInt("scene");
                intent.putExtra("intent_key_face_scene", scene);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        }
        // Always returns OK with an empty result, so the page is never told whether a broadcast
        // was sent.
        return new ActionResponse(ActionResponse.Status.OK, "");
    }

    @PluginAction(async = true)
    public ActionResponse getBrandResource(final ActionRequest req) {
        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(2, "null req param"));
        }
        if (!RealmInterface.getInterfaceImpl().isExclusivePackage()) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(7, "not realm package"));
        }
        if (!GrayUtil.isExclusiveBrandingEnabled()) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(3, "gray not enabled"));
        }
        String mcmsAppId = req.args.optString("mcmsAppId");
        // An empty mcmsAppId is only logged; the request still goes ahead with the empty value.
        if (TextUtils.isEmpty(mcmsAppId)) {
            Logger3.log("lightapp", TAG, "req key list is empty");
        }
        // appId stays null when the key is absent, and mcmsKeys stays null when the key is absent
        // or is not a JSON array.
        String appId = req.args.has(PARAM_KEY_APPID) ? req.args.optString(PARAM_KEY_APPID) : null;
        List<String> mcmsKeys = null;
        if (req.args.has(PARAM_KEY_MCMKEYS)) {
            JSONArray array = req.args.optJSONArray(PARAM_KEY_MCMKEYS);
            if (array != null) {
                // The array goes through its JSON text to produce a List of String for
                // getBrandResource.
                mcmsKeys = JsonUtils3.parseList(array.toString(), String.class);
            }
        }
        RealmInterface.getInterfaceImpl().getBrandResource(appId, mcmsAppId, mcmsKeys, new DataCallback<String>() {
            @Override
            public void onDataReceived(String info) {
                // The brand resource string is returned to the page as delivered, without parsing.
                success(info, req.callbackId);
            }

            @Override
            public void onException(String errCode, String errMsg) {
                Logger3.log("lightapp", TAG, "get brand res failed, errCode is " + errCode
                        + " errMsg is " + errMsg);
                fail(buildErrorResult(3, errMsg), req.callbackId);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * Builds {"configs":[{bizType, configName, configValue}, ...]} with one entry per requested
     * object, in request order.
     */
    private JSONObject getRealmConfigValue(JSONArray configKeyList) {
        // A null or empty request list gives null rather than an empty "configs" array.
        if (configKeyList == null || configKeyList.length() == 0) {
            Logger3.log("lightapp", TAG, "req key list is empty");
            return null;
        }
        JSONObject realmConfigResult = new JSONObject();
        JSONArray keyResultList = new JSONArray();
        try {
            for (int i = 0; i < configKeyList.length(); i++) {
                // An element that is not a JSON object makes getJSONObject throw, ending the loop;
                // the catch then rethrows it so the caller reports a failure.
                JSONObject configKeyObject = configKeyList.getJSONObject(i);
                if (configKeyObject == null) {
                    Logger3.log("lightapp", TAG, "configKeyObject is null, continue");
                    continue;
                }
                // A missing bizType reads as 0 and missing configName or defaultValue read as
                // empty strings.
                int bizType = configKeyObject.optInt("bizType");
                String configKey = configKeyObject.optString("configName");
                String defaultValue = configKeyObject.optString("defaultValue");
                String configValue = RealmInterface.getInterfaceImpl().getConfigString(bizType, configKey, defaultValue);
                JSONObject result = new JSONObject();
                result.put("bizType", bizType);
                result.put("configName", configKey);
                result.put("configValue", configValue);
                keyResultList.put(result);
                Logger3.log("lightapp", TAG, String.format("get realm config value, biztype is %d, configKey is %s, defaultValue is %s, configValue is %s",
                        bizType, configKey, defaultValue, configValue));
            }
            // "configs" is only added after every element has been handled.
            realmConfigResult.put("configs", keyResultList);
        } catch (Exception e) {
            Logger3.log("lightapp", TAG, StringUtils2.concat(new String[]{"getRealmConfig exp, errorMsg: ", e.getMessage()}));
            throw new RuntimeException(e);
        }
        return realmConfigResult;
    }

    /**
     * 读取 exclusive_app_ 前缀的字符串资源配置值，读取失败时使用默认值
     * @param configKeyList key 不带 exclusive_app_ 前缀
     */
    private JSONObject getExclusiveAppConfigValue(JSONArray configKeyList) {
        // Same shape as getRealmConfigValue minus bizType; null or empty input gives null.
        if (configKeyList == null || configKeyList.length() == 0) {
            Logger3.log("lightapp", TAG, "exclusive app config req key list is empty");
            return null;
        }
        JSONObject exclusiveConfigResult = new JSONObject();
        JSONArray keyResultList = new JSONArray();
        try {
            for (int i = 0; i < configKeyList.length(); i++) {
                JSONObject configKeyObject = configKeyList.getJSONObject(i);
                if (configKeyObject == null) {
                    Logger3.log("lightapp", TAG, "configKeyObject is null, continue");
                    continue;
                }
                String configKey = configKeyObject.optString("configName");
                // The resource name is the key with the prefix added, for example configName
                // "logo" looks up the string resource "exclusive_app_logo".
                String resName = StringUtils2.concat(new String[]{"exclusive_app_", configKey});
                String defaultValue = configKeyObject.optString("defaultValue");
                // The lookup resolves the name to a string id in the application package's
                // resources.
                int strId = StringResolver.getContext().getResources().getIdentifier(resName,
                        "string", AppContextHolder.getInstance().getContext().getPackageName());
                // The default value stands unless getString succeeds; only an exception from
                // getString keeps it, and that case is logged with the key.
                String configValue = defaultValue;
                try {
                    configValue = StringResolver.getString(strId);
                } catch (Exception e) {
                    Logger3.log("lightapp", TAG, "exclusive config not exist, key is " + configKey);
                }
                JSONObject result = new JSONObject();
                result.put("configName", configKey);
                result.put("configValue", configValue);
                keyResultList.put(result);
                Logger3.log("lightapp", TAG, String.format("get exclusive app config value, configKey is %s, configValue is %s"
                        , configKey, configValue));
            }
            // As in getRealmConfigValue, an exception before this line is rethrown to the caller.
            exclusiveConfigResult.put("configs", keyResultList);
        } catch (Exception e) {
            Logger3.log("lightapp", TAG, StringUtils2.concat(new String[]{"getExclusiveAppConfig exp, errorMsg: ", e.getMessage()}));
            throw new RuntimeException(e);
        }
        return exclusiveConfigResult;
    }
}
