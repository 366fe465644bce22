/*
 * Exposes a set of efficiency switches to the web runtime as plugin actions. getParams reads the
 * current values from several app modules, setParams writes requested values and replies once
 * every write has finished, and the remaining actions report a tab flag or open the category
 * manager page. Some writes finish asynchronously, so setParams and its helpers share one
 * CountDownLatch: each pending change counts it down when done, and callbackOnSuccess holds back
 * the OK reply until the count reaches zero. The top-entry switch is confirmed through a config
 * change listener, which completes the request kept in mRequest and mJSONObject; onDestroy
 * unregisters that listener.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.dingtalk.gaea.config.GaeaServiceInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;
import com.alibaba.android.dingtalk.config.base.constant.Module;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.android.track.TrackInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.ActionResponse.Status;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.wukong.Callback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.DataCallback;
import taurus.CloudSettingHelper;
import taurus.Tracker2;
import taurus.CollectionUtils2;
import taurus.JsonUtils3;
import taurus.MainThreadHandler;
import taurus.ConfigChangeListener;
import taurus.ResultCallback6;

public class EfficiencyKit extends Plugin {
    /**
     * Each key serves twice: as a key in the efficiencyKitKeys request map and as a field name in
     * the JSON result.
     */
    public static final String KEY_EFFECTIVE_MODE    = "effectiveMode";
    public static final String KEY_SHAKE_RECENT_USE  = "shakeRecentUse";
    public static final String EFFICIENCY_KIT_KEYS   = "efficiencyKitKeys";
    public static final String KEY_DRAG_MINI_APP     = "dragMiniApp";
    public static final String KEY_TOP_ENTRY         = "topEntry";
    public static final String KEY_HOME_SHOW_MORE_TAB = "displaysMoreItemInTabBar";

    /**
     * These two keys are only read by getParams and are never set through setParams.
     */
    public static final String KEY_DRAG_MINI_APP_DISABLE = "dragMiniAppDisable"; // 返回mini app是否可操作
    public static final String KEY_DRAG_MINI_APP_DESC    = "dragMiniAppDesc"; // 返回mini app 不可操作的理由，disable = false时可以返回空

    /**
     * Counts the changes of the current set request that are still outstanding. It is replaced on
     * each setParamsV2 call, but setParams only replaces it when efficient-mode time sync is on;
     * callbackOnSuccess treats a null latch as nothing pending.
     */
    private CountDownLatch mLatch = null;
    /**
     * Saved by setDingKitBar so the config listener can answer the request whose top-entry change
     * it observes. The listener clears it after replying, so later config changes are ignored.
     */
    private ActionRequest mRequest;
    private JSONObject mJSONObject;
    private CountDownLatch mRequestLatch;
    /**
     * Created at most once per plugin instance and removed again in onDestroy.
     */
    private ConfigChangeListener mConfigChangeListener;

    public static final String SWITCH_KEY_SHOW_TOP_ENTRY_SETTING = "show_top_entry_setting"; // 是否展示顶部设置项

    /**
     * Requested values are only compared with SWITCH_ON, so any other string, including
     * SWITCH_OFF, an unknown value or a missing one, is read as off.
     */
    private static final String SWITCH_ON  = "1";
    private static final String SWITCH_OFF = "0";

    public static final String CLOUD_SETTING_MODULE_DT_USER = "dt_user";
    public static final String CLOUD_SETTING_KEY_PARENTAL_CONTROL = "parental_control_mode";
    public static final String CLOUD_SETTING_POSITIVE_VALUE = "1";
    public static final String CLOUD_SETTING_NEGATIVE_VALUE = "0";

    /**
     * Maps a cloud setting string to a boolean: "1" gives true and "0" gives false. Null, empty or
     * any other text such as "2" falls back to defaultValue.
     */
    public static boolean cloudSettingToBoolean(String value, boolean defaultValue) {
        if (!TextUtils.isEmpty(value)) {
            if (TextUtils.equals(value, CLOUD_SETTING_POSITIVE_VALUE)) {
                return true;
            } else if (TextUtils.equals(value, CLOUD_SETTING_NEGATIVE_VALUE)) {
                return false;
            }
        }

        return defaultValue;
    }

    /**
     * Lazily registers a single listener on the top-entry config key. The update call in
     * setDingKitBar does nothing on success, so this listener is the only place where a changed
     * top-entry value is reported back.
     */
    private void registerConfigChangeListener() {
        if (mConfigChangeListener == null) {
            mConfigChangeListener = new ConfigChangeListener() {
                @Override
                public void onChanged(String module, final String key, final String value) {
                    // Hops to the main thread before touching the shared request state and sending
                    // the reply.
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // No pending request means the change did not come from setDingKitBar,
                            // or that request was already answered.
                            if (mRequest == null) {
                                return;
                            }

                            // Reports the value as it is stored now, not the value passed to
                            // onChanged, with true as the default when nothing is stored.
                            boolean topEntry = GaeaConfigInterface.getInstance().getBooleanValue(Module.GENERAL.getValue(), SWITCH_KEY_SHOW_TOP_ENTRY_SETTING, true);

                            try {
                                mJSONObject.put(KEY_TOP_ENTRY, topEntry);
                                // Accounts for the top-entry change. The reply only goes out if
                                // this brings the latch to zero; otherwise another pending
                                // callback sends it later.
                                countDownAndReply(mRequestLatch, mJSONObject, mRequest.callbackId);
                            } catch (JSONException e) {
                                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult("-1", "set DingKitBar json error")), mRequest.callbackId);
                            }
                            // Cleared even after a JSON error, so each request is answered at most
                            // once through this path.
                            mRequest = null;
                        }
                    });
                }
            };

            // Listens only to the top-entry key in the general module.
            GaeaConfigInterface.getInstance().registerConfigChangeListener3(Module.GENERAL.getValue(), SWITCH_KEY_SHOW_TOP_ENTRY_SETTING, mConfigChangeListener);
        }
    }

    @SuppressWarnings("unused")
    @PluginAction(async = true)
    public ActionResponse setParams(ActionRequest req) {
        // When the homepage-setting config key is enabled, the whole request is handled by
        // setParamsV2 and none of the code below runs.
        if (GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.HOMEPAGE_SETTING_ENABLE, false)) {
            //走新接口
            return setParamsV2(req);
        }


        if (null == req || null == req.args) {
            return new ActionResponse(Status.ERROR, buildErrorResult(2, "req or args is null"));
        }

        // The efficiencyKitKeys argument is a JSON object string of key to "1"/"0" values. A
        // missing argument, bad JSON or an empty object ends the call with error code 2.
        Map<String, String> efficiencyKitMap = JsonUtils3.parseObject(req.args.optString(EFFICIENCY_KIT_KEYS), new TypeReference<Map<String, String>>(){}, new Feature[0]);
        if (null == efficiencyKitMap || efficiencyKitMap.size() <= 0) {
            return new ActionResponse(Status.ERROR, buildErrorResult(2, "efficiencyKitMap is empty"));
        }

        final String callbackId = req.callbackId;
        final JSONObject jsonObject = new JSONObject();
        // Shake-recent-use is applied synchronously and is never counted in the latch.
        if(efficiencyKitMap.containsKey(KEY_SHAKE_RECENT_USE)) {
            boolean isShakeRecentUse = TextUtils.equals(efficiencyKitMap.get(KEY_SHAKE_RECENT_USE), SWITCH_ON);
            // The setter is only called when the requested value differs from the current one.
            if(isShakeRecentUse != TrackInterface.getInterfaceImpl().getFunctionSwitch()) {
                TrackInterface.getInterfaceImpl().setFunctionSwitch(isShakeRecentUse);
            }
            try {
                jsonObject.put(KEY_SHAKE_RECENT_USE, isShakeRecentUse);
            } catch (JSONException e) {
                return new ActionResponse(Status.ERROR, "set shakeRecentUse json error" + e.getMessage());
            }
        }

        // 是否同步已读时间线
        boolean isSyncEfficientModeAndTime = IMInterface.getInterfaceImpl().isSyncEfficientModeAndTime();
        // Both current values are read once here, before any change is applied, and are reused
        // both for the latch count and for the change checks below.
        boolean originEfficientModeValue = IMInterface.getInterfaceImpl().isSessionEfficientModeOpen();
        boolean originDragMiniAppValue = ContactInterface.getInterfaceImpl().isEfficientModeMiniAppEnable();
        //高效模式
        if(isSyncEfficientModeAndTime) {
            // Only keys whose requested value differs from the current one are counted. Example:
            // effectiveMode "1" while the mode is off, and dragMiniApp "0" while it is already
            // off, gives a count of 1.
            int latchCount = 0;
            if(efficiencyKitMap.containsKey(KEY_EFFECTIVE_MODE) && (TextUtils.equals(efficiencyKitMap.get(KEY_EFFECTIVE_MODE), SWITCH_ON) != originEfficientModeValue)) {
                latchCount ++;
            }
            if(efficiencyKitMap.containsKey(KEY_DRAG_MINI_APP) && (TextUtils.equals(efficiencyKitMap.get(KEY_DRAG_MINI_APP), SWITCH_ON) != originDragMiniAppValue)) {
                latchCount ++;
            }
            // When sync is off, the latch is not reassigned here, and this request uses no latch
            // at all.
            mLatch = new CountDownLatch(latchCount);
        }
        final CountDownLatch latch = isSyncEfficientModeAndTime ? mLatch : null;

        if(efficiencyKitMap.containsKey(KEY_EFFECTIVE_MODE)) {
            boolean originValue = TextUtils.equals(efficiencyKitMap.get(KEY_EFFECTIVE_MODE), SWITCH_ON);
            if(originValue != originEfficientModeValue) {
                // With sync on, the change is confirmed asynchronously and the result field is
                // only added in onSuccess. With sync off, the plain setter is used and the field
                // is added at once.
                if(isSyncEfficientModeAndTime) {
                    Callback<Void> callback = new Callback<Void>() {
                        public void onSuccess(Void success) {
                            try {
                                jsonObject.put(KEY_EFFECTIVE_MODE, originValue);
                                countDownAndReply(latch, jsonObject, callbackId);
                            } catch (JSONException e) {
                                // Any JSON failure inside a callback is reported through
                                // callback() with code "-1", because the action has already
                                // returned.
                                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult("-1", "et effectiveMode json error")), callbackId);
                            }
                        }

                        @Override
                        public void onException(String errorCode, String reason) {
                            callback(new ActionResponse(Status.ERROR, buildErrorResult(errorCode, reason)), callbackId);
                        }

                        @Override
                        public void onProgress(Void progress, int note) {

                        }
                    };
                    // The callback is wrapped through Tracker2 only when the plugin context is an
                    // Activity; otherwise the bare callback is passed on.
                    if (null != this.getContext() && this.getContext() instanceof Activity) {
                        Activity activity = (Activity)this.getContext();
                        callback = Tracker2.getInstance().newCallback(callback, Callback.class, activity);
                    }
                    IMInterface.getInterfaceImpl().setSessionEfficientModeOpen(originValue, callback);
                } else {
                    IMInterface.getInterfaceImpl().setSessionEfficientModeOpen(originValue);
                    try {
                        jsonObject.put(KEY_EFFECTIVE_MODE, originValue);
                    } catch (JSONException e) {
                        return new ActionResponse(Status.ERROR, "set effectiveMode json error" + e.getMessage());
                    }
                }
            } else {
                // The value is unchanged, so it is echoed back without calling the IM module.
                try {
                    jsonObject.put(KEY_EFFECTIVE_MODE, originValue);
                } catch (JSONException e) {
                    return new ActionResponse(Status.ERROR, "set effectiveMode json error" + e.getMessage());
                }
            }

        }

        if(efficiencyKitMap.containsKey(KEY_DRAG_MINI_APP)) {
            boolean originDragMiniApp = TextUtils.equals(efficiencyKitMap.get(KEY_DRAG_MINI_APP), SWITCH_ON);
            if(originDragMiniApp != originDragMiniAppValue) {
                // The mini-app change is always asynchronous, whatever the sync flag. Its
                // onSuccess sends the final reply through countDownAndReply.
                ContactInterface.getInterfaceImpl().setEfficientModeMiniAppEnable(originDragMiniApp, new Callback<Void>() {
                    @Override
                    public void onSuccess(Void success) {
                        try {
                            jsonObject.put(KEY_DRAG_MINI_APP, originDragMiniApp);
                            // The latch is null when sync is off, so the reply then goes out at
                            // once.
                            countDownAndReply(latch, jsonObject, callbackId);
                        } catch (JSONException e) {
                            callback(new ActionResponse(Status.ERROR, buildErrorResult("-1", "set dragMiniApp json error")), callbackId);
                        }
                    }

                    @Override
                    public void onException(String errorCode, String reason) {
                        callback(new ActionResponse(Status.ERROR, buildErrorResult(errorCode, reason)), callbackId);
                    }

                    @Override
                    public void onProgress(Void progress, int note) {

                    }
                });
            } else {
                try {
                    jsonObject.put(KEY_DRAG_MINI_APP, originDragMiniApp);
                } catch (JSONException e) {
                    return new ActionResponse(Status.ERROR, "set dragMiniApp json error" + e.getMessage());
                }

                // Without sync, nothing is pending here, so the collected values go back directly
                // as the synchronous OK response.
                if(!isSyncEfficientModeAndTime) {
                    return new ActionResponse(Status.OK, jsonObject);
                } else {
                    // With sync on, callbackOnSuccess sends now only if no effective-mode change
                    // is still pending; otherwise the pending callback replies later.
                    callbackOnSuccess(jsonObject, callbackId);

                    return ActionResponse.furtherResponse();
                }
            }
        } else {
            // Same two-way ending as above, used when dragMiniApp is absent from the request.
            if(!isSyncEfficientModeAndTime) {
                return new ActionResponse(Status.OK, jsonObject);
            } else {
                callbackOnSuccess(jsonObject, callbackId);

                return ActionResponse.furtherResponse();
            }
        }

        // Reached only when a mini-app change was started; the answer comes later from its
        // callback.
        return ActionResponse.furtherResponse();
    }


    /**
     * Unlike setParams, this counts every present key in the latch, changed or not. Each helper
     * counts its key down either at once, when there is nothing to wait for, or in its async
     * callback, and the final reply is sent when the count reaches zero.
     */
    private ActionResponse setParamsV2(ActionRequest req) {
        if (null == req || null == req.args) {
            return new ActionResponse(Status.ERROR, buildErrorResult(2, "req or args is null"));
        }

        Map<String, String> efficiencyKitMap = JsonUtils3.parseObject(req.args.optString(EFFICIENCY_KIT_KEYS), new TypeReference<Map<String, String>>(){}, new Feature[0]);
        if (null == efficiencyKitMap || efficiencyKitMap.size() <= 0) {
            return new ActionResponse(Status.ERROR, buildErrorResult(2, "efficiencyKitMap is empty"));
        }

        JSONObject jsonObject = new JSONObject();
        if(efficiencyKitMap.containsKey(KEY_SHAKE_RECENT_USE)) {
            boolean isShakeRecentUse = TextUtils.equals(efficiencyKitMap.get(KEY_SHAKE_RECENT_USE), SWITCH_ON);
            if(isShakeRecentUse != TrackInterface.getInterfaceImpl().getFunctionSwitch()) {
                TrackInterface.getInterfaceImpl().setFunctionSwitch(isShakeRecentUse);
            }
            try {
                jsonObject.put(KEY_SHAKE_RECENT_USE, isShakeRecentUse);
            } catch (JSONException e) {
                return new ActionResponse(Status.ERROR, "set shakeRecentUse json error" + e.getMessage());
            }
        }

        // Example: a request with effectiveMode, topEntry and shakeRecentUse gives a count of 2.
        // Shake is not counted because it was already applied above.
        int latchCount = 0;
        if (efficiencyKitMap.containsKey(KEY_EFFECTIVE_MODE)) {
            latchCount++;
        }


        if (efficiencyKitMap.containsKey(KEY_DRAG_MINI_APP)) {
            latchCount++;
        }
        if (efficiencyKitMap.containsKey(KEY_TOP_ENTRY)) {
            latchCount++;
        }
        if (efficiencyKitMap.containsKey(KEY_HOME_SHOW_MORE_TAB)) {
            latchCount++;
        }
        // The latch must exist before any helper runs, because the helpers and their callbacks
        // count it down.
        mLatch = new CountDownLatch(latchCount);

        //高效模式-同步已读时间线
        boolean result = setEffectiveMode(req, efficiencyKitMap, jsonObject);
        // The helpers return false only on a JSON error in their synchronous path; async failures
        // are reported later through callback().
        if (!result) {
            return new ActionResponse(Status.ERROR, "set effectiveMode json error");
        }

        result = setDragMiniApp(req, efficiencyKitMap, jsonObject);
        if (!result) {
            return new ActionResponse(Status.ERROR, "set dragMiniApp json error");
        }
        //桌面顶部菜单栏
        result = setDingKitBar(req, efficiencyKitMap, jsonObject);
        if (!result) {
            return new ActionResponse(Status.ERROR, "set dingKitBar json error");
        }

        //首页底部tab栏是否展示“更多”
        result = setHomeShowMoreTab(req, efficiencyKitMap, jsonObject);
        if (!result) {
            return new ActionResponse(Status.ERROR, "set displaysMoreItemInTabBar json error");
        }

        // A zero count means every key finished synchronously, so the result is returned directly.
        // Example: only unchanged effectiveMode and topEntry lead from 2 down to 0, and the reply
        // is OK. Otherwise the reply is left to whichever callback brings the count to zero.
        if (mLatch.getCount() == 0) {
            return new ActionResponse(Status.OK, jsonObject);
        } else {
            return ActionResponse.furtherResponse();
        }
    }

    /**
     * The more-tab status is always pushed through the main module's async update, even if it is
     * unchanged. The latch is only counted down in onDataReceived, and this method always returns
     * true.
     */
    private boolean setHomeShowMoreTab(final ActionRequest req, Map<String, String> efficiencyKitMap, final JSONObject jsonObject) {
        //首页底部tab栏是否展示“更多”
        if(efficiencyKitMap.containsKey(KEY_HOME_SHOW_MORE_TAB)) {
            final boolean isHomeShowMoreTab = TextUtils.equals(efficiencyKitMap.get(KEY_HOME_SHOW_MORE_TAB), SWITCH_ON);
            final CountDownLatch latch = mLatch;

            DataCallback<Void> callback = new DataCallback<Void>() {
                @Override
                public void onDataReceived(Void data) {
                    try {
                        jsonObject.put(KEY_HOME_SHOW_MORE_TAB, isHomeShowMoreTab);
                        countDownAndReply(latch, jsonObject, req.callbackId);
                    } catch (JSONException e) {
                        callback(new ActionResponse(Status.ERROR, buildErrorResult("-1", "set displaysMoreItemInTabBar json error")), req.callbackId);
                    }
                }

                @Override
                public void onException(String errorCode, String reason) {
                    callback(new ActionResponse(Status.ERROR, buildErrorResult(errorCode, reason)), req.callbackId);
                }

                @Override
                public void onProgress(Object progress, int position) {
                }
            };
            if (null != this.getContext() && this.getContext() instanceof Activity) {
                Activity activity = (Activity)this.getContext();
                callback = Tracker2.wrap(callback, DataCallback.class, activity);
            }

            // Completion, including the latch count-down, happens only through the callback passed
            // here.
            MainModuleInterface.getInterfaceImpl().updateMoreTabShowStatus(isHomeShowMoreTab, callback);
        }

        return true;
    }


    /**
     * Compares the requested mode with the current one. Only a change with sync on waits for an
     * async confirmation; every other case records the value and counts down immediately.
     */
    private boolean setEffectiveMode(final ActionRequest req, Map<String, String> efficiencyKitMap, final JSONObject jsonObject) {
        //高效模式
        if (efficiencyKitMap.containsKey(KEY_EFFECTIVE_MODE)) {
            final boolean isEffectiveMode = TextUtils.equals(efficiencyKitMap.get(KEY_EFFECTIVE_MODE), SWITCH_ON);
            // 是否同步已读时间线
            boolean isSyncEfficientModeAndTime = IMInterface.getInterfaceImpl().isSyncEfficientModeAndTime();
            boolean originEfficientModeValue = IMInterface.getInterfaceImpl().isSessionEfficientModeOpen();
            if (isEffectiveMode != originEfficientModeValue) {
                if (isSyncEfficientModeAndTime) {
                    final CountDownLatch latch = mLatch;
                    Callback<Void> callback = new Callback<Void>() {
                        public void onSuccess(Void success) {
                            try {
                                jsonObject.put(KEY_EFFECTIVE_MODE, isEffectiveMode);
                                countDownAndReply(latch, jsonObject, req.callbackId);
                            } catch (JSONException e) {
                                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult("-1", "et effectiveMode json error")), req.callbackId);
                            }
                        }

                        @Override
                        public void onException(String errorCode, String reason) {
                            callback(new ActionResponse(Status.ERROR, buildErrorResult(errorCode, reason)), req.callbackId);
                        }

                        @Override
                        public void onProgress(Void progress, int note) {

                        }
                    };
                    if (null != this.getContext() && this.getContext() instanceof Activity) {
                        Activity activity = (Activity)this.getContext();
                        callback = Tracker2.getInstance().newCallback(callback, Callback.class, activity);
                    }
                    IMInterface.getInterfaceImpl().setSessionEfficientModeOpen(isEffectiveMode, callback);
                } else {
                    // Without sync, the setter is treated as done as soon as it returns, so the
                    // key is counted down here.
                    IMInterface.getInterfaceImpl().setSessionEfficientModeOpen(isEffectiveMode);
                    try {
                        jsonObject.put(KEY_EFFECTIVE_MODE, isEffectiveMode);
                        mLatch.countDown();
                    } catch (JSONException e) {
                        return false;
                    }
                }
            } else {
                // The value is unchanged, so nothing is written to the IM module. The key is still
                // counted because setParamsV2 counted every present key.
                try {
                    jsonObject.put(KEY_EFFECTIVE_MODE, isEffectiveMode);
                    mLatch.countDown();
                } catch (JSONException e) {
                    return false;
                }

            }

        }
        return true;
    }

    /**
     * Only a changed mini-app flag triggers the async contact-module update; an unchanged flag is
     * recorded and counted down immediately.
     */
    private boolean setDragMiniApp(final ActionRequest req, Map<String, String> efficiencyKitMap, final JSONObject jsonObject) {
        if (efficiencyKitMap.containsKey(KEY_DRAG_MINI_APP)) {
            boolean originDragMiniApp = TextUtils.equals(efficiencyKitMap.get(KEY_DRAG_MINI_APP), SWITCH_ON);
            boolean originDragMiniAppValue = ContactInterface.getInterfaceImpl().isEfficientModeMiniAppEnable();
            if (originDragMiniApp != originDragMiniAppValue) {
                final boolean finalOriginDragMiniApp = originDragMiniApp;
                final CountDownLatch latch = mLatch;
                // The callback reads a final copy of the requested value.
                ContactInterface.getInterfaceImpl().setEfficientModeMiniAppEnable(originDragMiniApp, new Callback<Void>() {
                    @Override
                    public void onSuccess(Void success) {
                        try {
                            jsonObject.put(KEY_DRAG_MINI_APP, finalOriginDragMiniApp);
                            countDownAndReply(latch, jsonObject, req.callbackId);
                        } catch (JSONException e) {
                            callback(new ActionResponse(Status.ERROR, buildErrorResult("-1", "set dragMiniApp json error")), req.callbackId);
                        }
                    }

                    @Override
                    public void onException(String errorCode, String reason) {
                        callback(new ActionResponse(Status.ERROR, buildErrorResult(errorCode, reason)), req.callbackId);
                    }

                    @Override
                    public void onProgress(Void progress, int note) {

                    }
                });
            } else {
                try {
                    jsonObject.put(KEY_DRAG_MINI_APP, originDragMiniApp);
                    mLatch.countDown();
                } catch (JSONException e) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A changed top-entry switch is applied through updateModuleConfig, but it is counted down
     * only when the config listener sees the change. An unchanged switch is recorded and counted
     * down at once.
     */
    private boolean setDingKitBar(final ActionRequest req, Map<String, String> efficiencyKitMap, JSONObject jsonObject) {
        if(efficiencyKitMap.containsKey(KEY_TOP_ENTRY)) {
            boolean originSwitch = GaeaConfigInterface.getInstance().getBooleanValue(Module.GENERAL.getValue(), SWITCH_KEY_SHOW_TOP_ENTRY_SETTING, true);
            boolean openSwitch = TextUtils.equals(efficiencyKitMap.get(KEY_TOP_ENTRY), SWITCH_ON);
            if(originSwitch != openSwitch) {
                registerConfigChangeListener();
                // Stored in shared fields, so only the most recent pending top-entry request can
                // be completed by the listener.
                mRequest = req;
                mJSONObject = jsonObject;
                mRequestLatch = mLatch;
                ResultCallback6 resultCallback = new ResultCallback6() {
                    @Override
                    public void onFail(String errorCodeString, String errorMsg) {
                        callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(errorCodeString, errorMsg)), req.callbackId);
                    }
                    // Left empty on purpose: success is reported by the config change listener
                    // registered above, which re-reads the stored value.
                    @Override
                    public void onSuccess() {
                    }
                };

                // The value is passed as a Boolean object, and getBooleanValue is later used to
                // read it back.
                GaeaServiceInterface.getInterfaceImpl().updateBoolean(Module.GENERAL.getValue(), SWITCH_KEY_SHOW_TOP_ENTRY_SETTING, Boolean.valueOf(openSwitch), resultCallback);
            } else {
                try {
                    jsonObject.put(KEY_TOP_ENTRY, openSwitch);
                    mLatch.countDown();
                } catch (JSONException e) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Called by the completion paths that do not count down. It only sends the OK reply when no
     * latch exists or its count has reached zero; otherwise the change still pending delivers the
     * full result object through countDownAndReply.
     */
    private void callbackOnSuccess(JSONObject originJSON, String callbackId) {
        // Example: with one effective-mode change still pending, the count is 1 and this returns
        // silently; that change's countDownAndReply sends the reply later.
        if(null != mLatch && mLatch.getCount() > 0) {
            return;
        }
        callback(new ActionResponse(ActionResponse.Status.OK, originJSON), callbackId);
    }

    /**
     * Counts one finished change down on the latch of its own request and sends the OK reply only
     * from the call that brings the count to zero. A null latch means nothing is pending.
     */
    private void countDownAndReply(CountDownLatch latch, JSONObject originJSON, String callbackId) {
        if (null != latch) {
            synchronized (latch) {
                latch.countDown();
                if (latch.getCount() > 0) {
                    return;
                }
            }
        }
        callback(new ActionResponse(ActionResponse.Status.OK, originJSON), callbackId);
    }

    /**
     * 获取高效开关设置
     */
    @SuppressWarnings("unused")
    @PluginAction(async = true)
    public ActionResponse getParams(ActionRequest req) {
        // Reads each requested key directly from its owning module and answers synchronously with
        // a JSON object holding only the keys that were asked for. Unknown keys are ignored.
        if (null == req || null == req.args) {
            return new ActionResponse(Status.ERROR, buildErrorResult(2, "req or args is null"));
        }

        // An absent or empty array ends the call with error code 16.
        JSONArray efficiencyKitKeys = req.args.optJSONArray(EFFICIENCY_KIT_KEYS);
        if (null == efficiencyKitKeys || efficiencyKitKeys.length() <= 0) {
            return new ActionResponse(Status.ERROR, buildErrorResult(16, "efficiencyKitKeys is empty"));
        }

        // Converts the array to a string list so that plain contains() checks can be used below.
        List<String> efficiencyKitKeyList = JsonUtils3.parseArray(efficiencyKitKeys.toString(), String.class);
        if (CollectionUtils2.isEmpty(efficiencyKitKeyList)) {
            return new ActionResponse(Status.ERROR, "efficiencyKitKeys is empty");
        }

        JSONObject jsonObject = new JSONObject();
        if(efficiencyKitKeyList.contains(KEY_EFFECTIVE_MODE)) {
            boolean isEffectiveMode = IMInterface.getInterfaceImpl().isSessionEfficientModeOpen();
            try {
                jsonObject.put(KEY_EFFECTIVE_MODE, isEffectiveMode);
            } catch (JSONException e) {
                return new ActionResponse(Status.ERROR, "get effectiveMode error" + e.getMessage());
            }
        }
        if(efficiencyKitKeyList.contains(KEY_SHAKE_RECENT_USE)) {
            boolean isShakeRecentUse = TrackInterface.getInterfaceImpl().getFunctionSwitch();
            try {
                jsonObject.put(KEY_SHAKE_RECENT_USE, isShakeRecentUse);
            } catch (JSONException e) {
                return new ActionResponse(Status.ERROR, "get shakeRecentUse error" + e.getMessage());
            }
        }
        if(efficiencyKitKeyList.contains(KEY_DRAG_MINI_APP)) {
            boolean isDragMiniApp = ContactInterface.getInterfaceImpl().isEfficientModeMiniAppEnable();
            try {
                jsonObject.put(KEY_DRAG_MINI_APP, isDragMiniApp);
            } catch (JSONException e) {
                return new ActionResponse(Status.ERROR, "get dragMiniApp error" + e.getMessage());
            }
        }
        // The disable flag is always answered together with a description. It stays false with an
        // empty description unless the parental control check is on; then the teen-mode reason
        // takes priority over the exclusive-tenant reason.
        if (efficiencyKitKeyList.contains(KEY_DRAG_MINI_APP_DISABLE)) {
            boolean miniAppDisable = false;
            String desc = "";
            if (this.isCheckParentalControl()) {
                if (this.isParentalControlCloseMiniApp()) {
                    miniAppDisable = true;
                    desc = Doraemon.getContext().getString(R.string.dt_im_disable_mini_app_list_in_teen_mode);
                } else if (this.isBigCustomerMiniAppEnable()) {
                    miniAppDisable = true;
                    desc = Doraemon.getContext().getString(R.string.dt_im_disable_show_mini_app_in_exclusive);
                }
            }
            try {
                jsonObject.put(KEY_DRAG_MINI_APP_DISABLE, miniAppDisable);
                jsonObject.put(KEY_DRAG_MINI_APP_DESC, desc);
            } catch (JSONException e) {
                return new ActionResponse(Status.ERROR, "get isParentalControlCloseMiniApp error" + e.getMessage());
            }
        }
        // Reads the same top-entry value as the config listener, with true as the default.
        if(efficiencyKitKeyList.contains(KEY_TOP_ENTRY)) {
            boolean topEntry = GaeaConfigInterface.getInstance().getBooleanValue("general", SWITCH_KEY_SHOW_TOP_ENTRY_SETTING, true);
            try {
                jsonObject.put(KEY_TOP_ENTRY, topEntry);
            } catch (JSONException e) {
                return new ActionResponse(Status.ERROR, "get dingKitBar error" + e.getMessage());
            }
        }

        //首页底部tab栏是否展示“更多”
        if(efficiencyKitKeyList.contains(KEY_HOME_SHOW_MORE_TAB)) {
            // Reads the tab flag from the main module.
            boolean isHomeShowMoreTab = MainModuleInterface.getInterfaceImpl().isShowMoreTab();
            try {
                jsonObject.put(KEY_HOME_SHOW_MORE_TAB, isHomeShowMoreTab);
            } catch (JSONException e) {
                return new ActionResponse(Status.ERROR, "get displaysMoreItemInTabBar error" + e.getMessage());
            }
        }

        // All values are read synchronously, so the response is final even though the action is
        // declared async.
        return new ActionResponse(Status.OK, jsonObject);
    }

    /**
     * Returns false when the parental control check is off. Otherwise it returns the inverse of
     * switchBigCustomer, which is true when the home_miniapp entry config equals 0.
     */
    private boolean isBigCustomerMiniAppEnable() {
        boolean switchBigCustomer = false;
        if (this.isCheckParentalControl()) {
            switchBigCustomer = (RealmInterface.getInterfaceImpl().getEntryConfigInt("home_miniapp", 0) == 0);
            // Below Android 6.0 the flag is forced to false, so the method returns true whenever
            // the check is on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {  // 6.0 以下系统按关闭处理
                switchBigCustomer = false;
            }
            // Example: home_miniapp 1 on Android 6.0 or later gives a flag of false, so true is
            // returned; a value of 0 gives true, so false is returned.
            return !switchBigCustomer;
        } else {
            return false;
        }
    }

    /**
     * Reads the general-module switch with default false; the last argument is passed through as
     * given.
     */
    private boolean isCheckParentalControl() {
        return GaeaConfigInterface.getInstance().getBooleanValue(Module.GENERAL.getValue(), "is_check_parental_control_android", false, true);
    }

    private boolean isParentalControlCloseMiniApp() {
        if(this.isCheckParentalControl()) {
            // A missing or unrecognized cloud value is read as false, so mini apps stay enabled
            // unless the setting is exactly "1".
            return cloudSettingToBoolean(CloudSettingHelper.getInstance().getValue(CLOUD_SETTING_MODULE_DT_USER, CLOUD_SETTING_KEY_PARENTAL_CONTROL), false);
        } else {
            return false;
        }
    }

    /**
     * 打开分组管理列表
     */
    @SuppressWarnings("unused")
    @PluginAction(async = false)
    public ActionResponse openCustomGroupList(ActionRequest req){
        // Navigation needs an Activity, so other contexts get an error response instead.
        if(getContext() instanceof Activity) {
            IMInterface.getInterfaceImpl().nav2CategoryManagerPage((Activity) getContext());
            return new ActionResponse(Status.OK);
        }
        return new ActionResponse(Status.ERROR, "context is not activity");
    }

    @Override
    public void onDestroy() {
        // Only removes the listener if registerConfigChangeListener actually created one.
        if (mConfigChangeListener != null) {
            GaeaConfigInterface.getInstance().unregisterConfigChangeListener3(Module.GENERAL.getValue(), SWITCH_KEY_SHOW_TOP_ENTRY_SETTING, mConfigChangeListener);
        }
    }

    @SuppressWarnings("unused")
    @PluginAction(async = false)
    public ActionResponse isHomeTabBarShowDoc(ActionRequest request){
        // Always answers OK; if the JSON put fails, the object is returned empty.
        boolean result = IMInterface.getInterfaceImpl().isHomeTabBarShowDoc();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("value", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ActionResponse(Status.OK, jsonObject);
    }

    @SuppressWarnings("unused")
    @PluginAction(async = false)
    public ActionResponse nav2CategoryManagerPage(ActionRequest request){
        // Unlike openCustomGroupList, this takes the activity from the plugin manager context
        // without checking it, and always reports success.
        IMInterface.getInterfaceImpl().nav2CategoryManagerPage(getIPluginManagerContext().getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ActionResponse(Status.OK, jsonObject);
    }
}
