/*
 * Holds back JS bridge calls that open another mini program and shows a confirmation dialog naming
 * the target app before they go through. It also marks the page as payment-related for certain
 * actions. asyncInterceptor runs a chain of checks, and any failed check returns false so the call
 * proceeds untouched. Returning true means this class now owns the call: it must later resume it
 * through the bridge's sendToNative, or reject it with sendUserNotGrantPermission. When the
 * target's app info is not cached, an app update races a 500 ms timer. The two coordinate through
 * mIsOvertime, mTimer and mTimerTask, so that only one of them resumes the held call.
 */
package com.alipay.mobile.nebulax.integration.mpaas.proxy.impl;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.permission.api.proxy.JsapiInterceptorProxy;
import com.alibaba.ariver.permission.view.PermissionPermitListener;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.nebulaappproxy.utils.TinyAppLoggerUtils;
import com.alipay.mobile.nebulaappproxy.view.TinyAppStartappAuthDialog;
import com.alipay.mobile.nebulax.integration.base.points.JsapiInterceptPoint;
import com.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 针对startAPP接口进行拦截
 */
public class JsapiInterceptorProxyImpl implements JsapiInterceptorProxy {

    /**
     * Authorities that can trigger the dialog, filled by the static block; every other action
     * returns false right after the cash-page marking.
     */
    private static final Set<String> NEED_INTERCEPT_JSAPI_SET = new HashSet<>();

    private static final String TAG = "AriverInt:JsapiInterceptorProxyImpl";

    /**
     * Key looked up in the "paramMap" object of an app model's extend infos; a value equal to
     * TINYAPP_SECOND_OPEN_IGNORE, ignoring case, skips the dialog for either the current or the
     * target app.
     */
    private static final String KEY_APPCENTER_ENTRANCE_SOURCE = "appcenterEntranceSource";

    private static final String TINYAPP_SECOND_OPEN_IGNORE = "tinyAppSecondOpenIgnore";
    /**
     * Set by the timer task once 500 ms pass without the update finishing, or by an update callback
     * that resumes first; each claims it atomically so the held call is not resumed twice. Reset to
     * false before each new timer.
     */
    private AtomicBoolean mIsOvertime = new AtomicBoolean(false);

    /**
     * The one pending timeout and its task; clearTask cancels both, so a new interception discards
     * the timer left by an earlier one.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Extra action names, from config, that also mark the page as payment-related; replaced
     * wholesale by applyConfig.
     */
    private List<String> mCashApi = Collections.EMPTY_LIST;

    public JsapiInterceptorProxyImpl() {
        // Registers a change listener, so later config pushes rerun applyConfig without recreating
        // the proxy.
        applyConfig(RVProxy.get(RVConfigService.class).getConfig(
                "h5_aboutCashJsapi",  "",
                new RVConfigService.OnConfigChangeListener() {
                    @Override
                    public void onChange(String value) {
                        applyConfig(value);
                    }
                }
        ));
    }
    private void applyConfig(String cashApiStr) {
        // If parsing yields no array, the list is reset to empty so entries from an earlier config
        // do not linger.
        JSONArray cashApiArr = JSONUtils.parseArray(cashApiStr);
        if (cashApiArr != null) {
            mCashApi = JSONUtils.toStringArray(cashApiArr);
        } else {
            mCashApi = Collections.emptyList();
        }
    }

    static {
        NEED_INTERCEPT_JSAPI_SET.add("startApp");
        NEED_INTERCEPT_JSAPI_SET.add("navigateToMiniProgram");
        NEED_INTERCEPT_JSAPI_SET.add("navigateToAlipayPage");
    }


    /**
     * The synchronous path never intercepts; all checks live in asyncInterceptor.
     */
    @Override public boolean syncInterceptor(Permission permission, NativeCallContext callContext,
            BridgeResponseHelper bridgeResponseHelper, Page instance) {
        return false;
    }

    @Override public boolean asyncInterceptor(Permission permission, final NativeCallContext nativeCallContext,
            final BridgeResponseHelper bridgeResponseHelper, final Page page) {
        if(page == null || page.getApp() == null){
            RVLogger.d(TAG, "asyncInterceptor instance is null and skip ");
            return false;
        }

        // The extension point is built for the page's app with caching; if an implementation
        // claims the call, nothing below runs, not even the cash-page marking.
        JsapiInterceptPoint intercept = ExtensionPoint.as(JsapiInterceptPoint.class).node(page.getApp()).useCache(true).create();
        if(intercept.intercept(permission, nativeCallContext, bridgeResponseHelper, page)){
            //finish jsapi call and return to h5.
            return false;
        }

        String currentAppId = page.getApp().getAppId();
        // A null permission gives an empty action, which the next check turns into a plain
        // pass-through.
        final String action = permission == null ? "" : permission.authority();

        RVLogger.d(TAG, "asyncInterceptor currentAppId: " + currentAppId + " action: " + action);

        if(TextUtils.isEmpty(currentAppId) || TextUtils.isEmpty(action)){
            RVLogger.d(TAG, "action or appid is empty and skip ");
            return false;
        }
        // Built-in payment actions are matched ignoring case, while mCashApi uses List.contains
        // and so matches case exactly. Marking the page does not stop the call; these actions are
        // not in NEED_INTERCEPT_JSAPI_SET, so they return false below.
        if (action.equalsIgnoreCase("tradePay") || action.equalsIgnoreCase("tradePayMO")
                || action.equalsIgnoreCase("deposit") || action.equalsIgnoreCase("tradeUrl")
                || action.equalsIgnoreCase("spsafepay.paywithbizreqdata")) {
            page.putBooleanValue("aboutCashPage", true);
        } else if (mCashApi != null && mCashApi.contains(action)) {
            page.putBooleanValue("aboutCashPage", true);
        }
        //只关心这几个接口
        if(!NEED_INTERCEPT_JSAPI_SET.contains(action)){
            return false;
        }

        // Feature switch, default "no"; only "yes", in any letter case, enables the dialog.
        String h5_shouldInterruptAppRouter = RVProxy.get(RVConfigService.class).getConfig("h5_shouldInterruptAppRouter", "no");
        if(!"yes".equalsIgnoreCase(h5_shouldInterruptAppRouter)){
            RVLogger.d(TAG, " h5_shouldInterruptAppRouter is no and skip ");
            return false;
        }

        // The target comes from the "appId" parameter, or else from the appId query parameter of
        // the "path" URL; for example, a path ending in "?appId=X" yields X.
        String startAppId = JSONUtils.getString(nativeCallContext.getParams(), "appId", "");
        if(TextUtils.isEmpty(startAppId)){
            //参数中没有appId时，从path中解析目标应用appId
            startAppId = UrlUtils.getParam(UrlUtils.parseUrl(JSONUtils.getString(nativeCallContext.getParams(), "path", "")),
                    "appId", "");
        }
        final String targetAppId = startAppId;
        if(TextUtils.isEmpty(targetAppId)){
            RVLogger.d(TAG, "targetAppId is empty and skip");
            return false;
        }

        //对于native或者inner的放行
        if(targetAppId.length() != 16 || currentAppId.length() != 16) {
            RVLogger.d(TAG, "targetAppId is nativeApp or innerApp and skip");
            return false;
        }

        //白名单的放行
        JSONArray whiteList = RVProxy.get(RVConfigService.class).getConfigJSONArray("h5_appRouterWhiteList");
        // JSONArray.contains compares with equals, so a white-list entry must be the same string
        // as the target ID.
        if(whiteList != null && whiteList.contains(targetAppId)){
            RVLogger.d(TAG, " targetAppId in white list and skip ");
            return false;
        }

        AppModel currentAppInfo = RVProxy.get(page, RVAppInfoManager.class).getAppModel(AppInfoQuery.make(currentAppId));
        if(currentAppInfo != null && currentAppInfo.getExtendInfos() != null){
            // A current app opened with the ignore source never shows the dialog for any target.
            String from = JSONUtils.getString(JSONUtils.getJSONObject(currentAppInfo.getExtendInfos(),"paramMap", null), KEY_APPCENTER_ENTRANCE_SOURCE, "");
            if(TINYAPP_SECOND_OPEN_IGNORE.equalsIgnoreCase(from)){
                RVLogger.d(TAG, "currentApp need skip showing tips");
                return false;
            }
        }

        AppModel targetAppInfo = RVProxy.get(page, RVAppInfoManager.class).getAppModel(AppInfoQuery.make(targetAppId));

        //如果缓存不存在，先更新一下
        if(targetAppInfo == null){
            RVLogger.d(TAG, "targetAppId: " + targetAppId +"  appInfo is empty and skip");
            //先停一段时间再拦截
            clearTask();
            try {
                mIsOvertime.set(false);
                // If creating the timer throws, the error is only logged; the update still runs,
                // and with the flag still false its callbacks alone decide the outcome.
                mTimer = new Timer();
                //500ms内未更新完成则放行
                mTimer.schedule(genTimeTask(nativeCallContext, bridgeResponseHelper, page), 500);
            } catch (Throwable throwable) {
                RVLogger.e(TAG, "creating timer occurs error", throwable);
            }

            NXResourceUtils.updateApp(targetAppId,true, true, false, new UpdateAppCallback() {
                @Override public void onSuccess(List<AppModel> appModels) {
                    // If the timer has not fired, the dialog is built on the main thread with a
                    // null model, so createNoticeDialog reads the freshly updated cache. The timer
                    // is cleared in both branches.
                    if(mIsOvertime.compareAndSet(false, true)){
                        //应用信息拉取完成,重新走流程一遍
                        ExecutorUtils.runOnMain(new Runnable() {
                            @Override public void run() {
                                createNoticeDialog(targetAppId, null, nativeCallContext,
                                        bridgeResponseHelper, page);
                            }
                        });
                    }
                    clearTask();
                }

                @Override public void onError(UpdateAppException e) {
                    RVLogger.d(TAG, "update app occurs error and skip");
                    // The timer is cancelled first; the call is resumed here only if the timeout
                    // has not already resumed it.
                    clearTask();
                    //超时任务已放行时不再重复调用
                    if(mIsOvertime.compareAndSet(false, true)){
                        //继续调用jsapi逻辑
                        page.getApp().getEngineProxy().getBridge().
                                sendToNative(nativeCallContext, bridgeResponseHelper.getInnerBridgeResponse(), false);
                    }
                }
            });

            // The call is held and resumed later by the timer, the update callbacks or the dialog.
            return true;
        }else{
            final AppModel finalTargetAppInfo = targetAppInfo;
            // The dialog touches UI, so it is built on the main thread even though the model is
            // already known.
            ExecutorUtils.runOnMain(new Runnable() {
                @Override public void run() {
                    createNoticeDialog(targetAppId, finalTargetAppInfo, nativeCallContext,
                            bridgeResponseHelper, page);
                }
            });
        }
        return true;
    }

    private TimerTask genTimeTask(final NativeCallContext nativeCallContext,
                                  final BridgeResponseHelper bridgeResponseHelper, final Page page) {
        // The task runs on the Timer's background thread. It is stored in mTimerTask so clearTask
        // can cancel it, and it resumes the call only if it claims the flag first, so later update
        // callbacks skip their own resume.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                RVLogger.d(TAG, "out of update time limit, and skip");
                if(!mIsOvertime.compareAndSet(false, true)){
                    return;
                }
                page.getApp().getEngineProxy().getBridge().
                        sendToNative(nativeCallContext, bridgeResponseHelper.getInnerBridgeResponse(), false);
            }
        };
        return mTimerTask;
    }

    /**
     * Runs on the main thread and resolves the target model. Three fall-through cases resume the
     * original call unchanged; otherwise it shows the dialog, whose buttons either resume or
     * reject the call.
     */
    private void createNoticeDialog(final String targetAppId, AppModel finalTargetAppInfo,
                                    final NativeCallContext nativeCallContext, final BridgeResponseHelper bridgeResponseHelper,
                                    final Page page) {

        // A null model means this runs after an update, so the cache is read again.
        final AppModel targetAppInfo = finalTargetAppInfo == null ?
                RVProxy.get(page, RVAppInfoManager.class).getAppModel(AppInfoQuery.make(targetAppId)) : finalTargetAppInfo;

        //如果重新获取了依然没有appInfo，表示应用不存在，继续走逻辑
        if(targetAppInfo == null || targetAppInfo.getAppInfoModel() == null
                || TextUtils.isEmpty(targetAppInfo.getAppInfoModel().getName())){
            // An app with no model or no name cannot be named in the dialog, so the call passes
            // on.
            RVLogger.d(TAG, " try again, appModel is still not completed and skip");
            //继续调用jsapi逻辑
            page.getApp().getEngineProxy().getBridge().
                    sendToNative(nativeCallContext, bridgeResponseHelper.getInnerBridgeResponse(), false);
            return;
        }

        //如果来源是直达,则表示可以去掉跳转提示
        String ignoreFrom = JSONUtils.getString(
                JSONUtils.getJSONObject(targetAppInfo.getExtendInfos(),"paramMap", null),
                KEY_APPCENTER_ENTRANCE_SOURCE, "");


        // Same ignore-source rule as for the current app, applied to the target's launch params.
        if(TINYAPP_SECOND_OPEN_IGNORE.equalsIgnoreCase(ignoreFrom)){
            //继续调用jsapi逻辑
            RVLogger.d(TAG, "launchParams need skip showing tips");
            page.getApp().getEngineProxy().getBridge().
                    sendToNative(nativeCallContext, bridgeResponseHelper.getInnerBridgeResponse(), false);
            return;
        }

        // Without an activity the dialog cannot be shown, so the call is resumed instead of being
        // left pending.
        if(page == null || page.getRender() == null || page.getRender().getActivity() == null){
            RVLogger.d(TAG, "activity is null and skip");
            //继续调用jsapi逻辑
            page.getApp().getEngineProxy().getBridge().
                    sendToNative(nativeCallContext, bridgeResponseHelper.getInnerBridgeResponse(), false);
            return;
        }

        // Parameters for the click events sent from the dialog's two callbacks; exposure events
        // use a separate map with the same entries.
        final Map<String, String> logMap = new HashMap<>();
        logMap.put( "appId",page.getApp().getAppId());
        logMap.put( "targetAppId",targetAppId);

        // Allowing resumes the original call with the inner bridge response, so its result still
        // reaches the page. Refusing answers the caller with a not-granted-permission response.
        TinyAppStartappAuthDialog tinyAppStartappAuthDialog = new TinyAppStartappAuthDialog(page.getRender().getActivity(), targetAppInfo.getAppInfoModel().getName(),
                new PermissionPermitListener() {
                    @Override
                    public void onSuccess() {
                        //点击允许， 可以继续调用原来的jsapi
                        TinyAppLoggerUtils.markSpmBehavor("a192.b20036.c51045.d105202",logMap);
                        page.getApp().getEngineProxy().getBridge().
                                sendToNative(nativeCallContext, bridgeResponseHelper.getInnerBridgeResponse(), false);
                    }

                    @Override
                    public void onFailed(int errorCode, String reason, boolean isResident) {
                        //点击拒绝， 那么走fail流程
                        TinyAppLoggerUtils.markSpmBehavor("a192.b20036.c51045.d105201",logMap);
                        bridgeResponseHelper.sendUserNotGrantPermission();
                    }
                });
        Map<String, String> spmExposeParam = new HashMap<>();
        spmExposeParam.put( "appId",page.getApp().getAppId());
        spmExposeParam.put( "targetAppId",targetAppId);

        // Exposure is logged for both button IDs that the callbacks use, before the dialog
        // appears.
        TinyAppLoggerUtils.markSpmExpose(page.getRender().getActivity(), "a192.b20036.c51045.d105202", spmExposeParam);
        TinyAppLoggerUtils.markSpmExpose(page.getRender().getActivity(), "a192.b20036.c51045.d105201", spmExposeParam);
        tinyAppStartappAuthDialog.show();


    }

    /**
     * Cancels and nulls both the timer and its task; a second call finds both null and does
     * nothing.
     */
    private void clearTask() {
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        if(mTimerTask != null){
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
}
