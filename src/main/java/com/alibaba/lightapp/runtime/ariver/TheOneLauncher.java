/*
 * Decides whether a mini app may run in the Ariver container and then starts it, either by reusing
 * a live task or by building an app record and driving the prepare flow. Callers enter through
 * startAriverMiniApp, createAriverMiniApp or getTheOneAppInstance, and each first runs
 * passPreConditionCheck. That check reads shared singleton state set elsewhere: the
 * framework-ready flag and the UC core type and version. setUCCoreType writes the core type under
 * mUCCoreLock and then runs the JS engine directory cleanup and the library path lookup, both of
 * which depend on the core being accepted.
 */
package com.alibaba.lightapp.runtime.ariver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.integration.proxy.RVClientStarter;
import com.alibaba.ariver.integration.resource.PrepareCallbackImpl;
import com.alibaba.ariver.kernel.api.track.Event;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.multiinstance.InstanceType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareCallbackParam;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.ariver.instance.ITheOneAppInstance;
import com.alibaba.lightapp.runtime.ariver.instance.TheOneAppInstance;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneContainerTaskManager;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneDeveloperSupportManager;
import com.alibaba.lightapp.runtime.ariver.proxy.TheOnePerfDataReporter;
import com.alibaba.lightapp.runtime.entry.RuntimeEntry;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.FontSizeHelper;
import com.alibaba.lightapp.runtime.miniapp.IMiniAppInstance;
import com.alibaba.lightapp.runtime.miniapp.model.MiniAppTaskModel;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniVipAlarm;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.selrovel.protocol.util.StringUtils;
import com.uc.webview.export.extension.IRunningCoreInfo;

import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

import taurus.AppContextHolder;
import taurus.Tracker2;
import taurus.FileExtensionParser;
import taurus.PreferenceStore;
import taurus.BackgroundTaskFactory;

public class TheOneLauncher {
    /**
     * Used both as the preference key that records a finished cleanup and as the alarm tag when
     * the deletion fails.
     */
    private static final String JS_ENGINE_FORCE_CLEAR = "js_engine_clear_version_v2";
    /**
     * Marker written under JS_ENGINE_FORCE_CLEAR after a successful delete; a stored value equal
     * to this one makes checkJSEnginePathStatus skip the deletion.
     */
    private static final String UC_CORE_SIMPLE_VERSION = "3";
    private static final String PLUGINS_LIB = "plugins_lib";
    private static final String TAG = "Ariver:TheOneLauncher";
    /**
     * Lower bound compared against the core version once its dots are removed, for versions whose
     * major part is not 3.
     */
    private static final int BASE_ARIVER_UC_CORE_VERSION = 213297;
    /**
     * A core version whose first dotted part equals this is accepted without the numeric
     * threshold.
     */
    private static final int BASE_ARIVER_UC_CORE_VERSION_3 = 3;
    /**
     * JSON key under which each gray config lists the appIds it covers.
     */
    private static final String GRAY_MINI_APP_LIST = "miniAppIdList";

    /**
     * Records keyed by their start token; createAppRecord is the only writer here.
     */
    private LongSparseArray<RVAppRecord> mAppRecords = new LongSparseArray<>();
    /**
     * Read and written only through synchronized methods, so a store and a reset never interleave.
     */
    private Intent mLastLaunchIntent;
    /**
     * Concurrent map, so the unsynchronized lookup by appId can iterate while synchronized methods
     * add or remove entries without a ConcurrentModificationException.
     */
    private Map<Integer,IMiniAppInstance> mAppInstances = new ConcurrentHashMap<Integer, IMiniAppInstance>();
    /**
     * Next instance id to hand out; it starts at 0 and only grows, so valid ids are never
     * negative, which unregisterAppInstance relies on.
     */
    private int mAppInstanceId = 0 ;

    /**
     * Volatile because setFrameworkInited may run on another thread than passPreConditionCheck,
     * which reads it.
     */
    private volatile boolean isFrameworkInited = false;
    /**
     * Written under mUCCoreLock; a value of 3 makes doCheckUCCoreSupportAriver accept the core
     * without looking at the version.
     */
    private volatile int mUCCoreType;
    private String mUCCoreVersion;
    private String mDefaultUserAgent;
    /**
     * Static lists filled once in the static block below and only read afterwards.
     */
    private static List<String> mGraySwitchList = new ArrayList<String>();
    private static List<String> mDefaultAriverOnList = new ArrayList<String>();
    private static String UC_CORE_PATH = "";
    /**
     * Guards the core type write in setUCCoreType and, when the work plugin switch is on, the
     * support check itself.
     */
    private final Object mUCCoreLock = new Object();
    /**
     * Set by checkUCSoAbsPath only when the core is accepted; otherwise it keeps its previous
     * value.
     */
    private static String mUCCoreSoPath = "";

    private static TheOneLauncher mInstance;

    private TheOneLauncher(){

    }
    static {
        // Config keys that checkGraySwitch reads in this order; the first one whose appId list
        // holds the app ends the search.
        mGraySwitchList.add("enable_ariver_1212_default_group");
        mGraySwitchList.add("enable_ariver_1212_one_percent");
        mGraySwitchList.add("enable_ariver_1212_five_percent");
        mGraySwitchList.add("enable_ariver_1212_ten_percent");
        mGraySwitchList.add("enable_ariver_1212_twenty_percent");
        mGraySwitchList.add("enable_ariver_1212_fifty_percent");
        mGraySwitchList.add("enable_ariver_1212_hundred_percent");

        // For these appIds checkTargetSwitch uses isFeatureOpen instead of isGrayOpen, and
        // checkLocalSwitchStatus accepts an empty dev config.
        mDefaultAriverOnList.add("2019011062892038");
        mDefaultAriverOnList.add("2019012963202015");
        mDefaultAriverOnList.add("2019080966146696");
        mDefaultAriverOnList.add("2021001108692432");
        mDefaultAriverOnList.add("2021001139682878");
        mDefaultAriverOnList.add("2018121962624311");
    }

    /**
     * Lazily created; the method is synchronized so two threads calling it first still share one
     * launcher.
     */
    public synchronized static TheOneLauncher getInstance(){
        if (mInstance == null){
            mInstance = new TheOneLauncher();
        }
        return mInstance;
    }

    public void setDefaultUserAgent(String ua){
        mDefaultUserAgent = ua;
    }

    public String getDefaultUserAgent(){
        return mDefaultUserAgent;
    }

    /**
     * start ariver mini app
     * @param appId
     * @param params
     */
    public boolean startAriverMiniApp(String appId, Bundle params){
        // Standard mode passes true, so a non-fullscreen request is rejected here while the create
        // paths accept it.
        if (!passPreConditionCheck(appId, params, true)){
            return false;
        }
        // Generated before the reuse attempt so the OpenKeepAlive event can carry it too.
        String sessionId = TheOnePerfDataReporter.generateTraceId(appId);
        // When an existing task is brought to the front, no new app is launched. When reuse fails,
        // tryLaunchAppFromAliveTask has already written mini_app_launch_path into params, and that
        // value travels into the fresh launch.
        if (tryLaunchAppFromAliveTask(appId, params)){
            TheOnePerfDataReporter.commit(appId, "", "OpenKeepAlive", System.currentTimeMillis(), null);
            Event event = RVProxy.get(EventTracker.class).stub(null, "OpenKeepAlive", System.currentTimeMillis())
                    .putAttr("sessionId", sessionId);
            RVProxy.get(EventTracker.class).event(null, event);
            return true;
        }
        // Font parameters are added only on a fresh launch, never to a reused task.
        if (RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_4730x_miniapp_ariver_big_font")) {
            FontSizeHelper.addFontParam(params);
        }
        // Written into the caller's bundle before launchTheOneApp builds the record from it, so
        // the new record carries these flags.
        params.putString("enablePolyfillWorker", "true");
        params.putBoolean("ddAriver", true);

        // Becomes the scene params of the record and carries the session id into the prepare flow.
        Bundle perfBundle = new Bundle();
        perfBundle.putString("uni_trace_session_id", sessionId);
        TheOnePerfDataReporter.commit(appId, sessionId, "OpenAction", System.currentTimeMillis(), null);
        Event event = RVProxy.get(EventTracker.class).stub(null, "OpenAction", System.currentTimeMillis())
                .putAttr("sessionId", sessionId);
        RVProxy.get(EventTracker.class).event(null, event);
        // With no top activity and the switch off, the context stays null and launchTheOneApp only
        // logs and returns false.
        Context activity = TheOneContainerTaskManager.getInstance().getTopActivity();
        if (SwitchManager.isGrayOpen("ga_6335x_app_start_ariver_android") && activity == null) {
            activity = AppContextHolder.getInstance().getApplicationContext();
        }
        if (!launchTheOneApp(activity, appId, params, perfBundle)) {
            return false;
        }

        // Sends a report only when its own switch is on; see reportOrgAppLaunch.
        reportOrgAppLaunch(appId, params);
        return true;
    }

    /**
     * Extract the creation logic of miniApp
     * @param appId The appId
     * @param params The params
     * @param prepareCallback The callback for prepare process
     * @param prepareContext Prepare context
     */
    public void createAriverMiniApp(String appId, Bundle params, PrepareCallback prepareCallback, PrepareContext prepareContext){
        // The caller supplies the callback and the prepare context; no record is created here,
        // unlike launchTheOneApp.
        RVLogger.d(TAG, "createAriverMiniApp " + appId);
        // Without a callback there is no way to signal abort, so the method simply returns.
        if (prepareCallback == null){
            RVLogger.d(TAG, "createAriverMiniApp : no prepareCallback");
            return;
        }
        // Non-standard mode: the fullscreen requirement is skipped. On failure prepareAbort tells
        // the caller's prepare flow to stop.
        if(!passPreConditionCheck(appId, params, false)){
            RVLogger.d(TAG, "createAriverMiniApp passPreConditionCheck fail "+ appId);
            prepareCallback.prepareAbort();
            return;
        }
        // If the top activity is null, createTheOneApp logs and returns false, and the prepare
        // flow is aborted.
        Activity activity = TheOneContainerTaskManager.getInstance().getTopActivity();
        if (!createTheOneApp(activity, appId, prepareCallback, prepareContext)) {
            prepareCallback.prepareAbort();
            return;
        }
        reportOrgAppLaunch(appId, params);
    }
    /**
     * Create AppRecord
     * @param appId
     * @param startParams
     * @return
     */
    public RVAppRecord createAppRecord(String appId, Bundle startParams, Bundle sceneParams) {
        // Returns null for an empty appId or null start params; createPrepareContext then also
        // returns null for that record.
        if (TextUtils.isEmpty(appId)) {
            return null;
        }

        if (startParams == null) {
            return null;
        }

        // copy the bundle
        startParams = BundleUtils.clone(startParams);
        // The record is built from these clones, so the keys put below land in the record's
        // bundles.
        sceneParams = BundleUtils.clone(sceneParams);

        RVAppRecord appRecord = new RVAppRecord(appId, startParams, sceneParams);
        // Keeps the start url under a separate key alongside the url itself.
        appRecord.getStartParams().putString("launcherParamUrl", BundleUtils.getString(startParams, "url"));
        // elapsedRealtime is monotonic, so the setup stamp is unaffected by wall-clock changes.
        appRecord.getSceneParams().putLong("setupTimeStamp", SystemClock.elapsedRealtime());
        // Indexed by the token the record generated, which lets the record be looked up later by
        // that token.
        mAppRecords.put(appRecord.getStartToken(), appRecord);
        return appRecord;
    }

    /**
     * Create PrepareContext
     * @param context
     * @param appRecord
     * @return
     */
    public PrepareContext createPrepareContext(Context context, RVAppRecord appRecord) {
        // A null context or a null record gives null, so a failed createAppRecord propagates as
        // null here.
        if (context == null) {
            return null;
        }
        if (appRecord == null) {
            return null;
        }
        // Built from the record's bundles, not the caller's, so later changes to the caller's
        // bundle do not reach the prepare flow.
        return new PrepareContext(context, appRecord.getAppId(), appRecord.getStartParams(), appRecord.getSceneParams());
    }

    /**
     * Stores, reads and clears one pending launch intent; all three share the instance monitor.
     */
    public synchronized void storeLastLaunchParams(Intent intent){
        mLastLaunchIntent = intent;
    }
    public synchronized Intent getLastLaunchParams(){
        return mLastLaunchIntent;
    }
    public synchronized void resetLastLaunchParams(){
        mLastLaunchIntent = null;
    }

    /**
     * Ids are handed out from 0 upward, so a negative id can only be a caller error and is logged
     * and ignored.
     */
    public synchronized void unregisterAppInstance(int instanceId){
        if (instanceId < 0){
            RVLogger.d(TAG, "illegal app instance id : "+instanceId);
            return;
        }
        // Removing a missing id does nothing, so unregistering twice leaves the map unchanged.
        if (mAppInstances.containsKey(instanceId)){
            mAppInstances.remove(instanceId);
        }
    }

    /**
     * Synchronized so the lookup, the creation and the id increment act as one step, and two
     * concurrent calls for the same appId and activity cannot both create an instance.
     */
    public synchronized IMiniAppInstance getTheOneAppInstance(Context context,final Bundle params){
        if (context == null || params == null){
            return null;
        }
        // The appId is taken from the params bundle under the key "appId", not passed separately.
        String appId = params.getString("appId");
        RVLogger.d(TAG, "getTheOneAppInstance "+appId);
        if (!passPreConditionCheck(appId, params, false)) {
            RVLogger.d(TAG, "getTheOneAppInstance passPreConditionCheck fail "+ appId+ " " + JSON.toJSONString(params));
            return null;
        }
        // Reuses a live instance only when both the appId and the very same Activity object match.
        IMiniAppInstance theOneAppInstance = getTheOneAppInstance(context, appId);
        if (theOneAppInstance == null) {
            // The context is cast to Activity, so callers must pass an Activity here.
            theOneAppInstance = new TheOneAppInstance((Activity) context, params);
            ((ITheOneAppInstance) theOneAppInstance).bindMiniAppId(appId);
            ((ITheOneAppInstance) theOneAppInstance).bindInstanceId(mAppInstanceId);
            // Example: the first call stores the instance under id 0 and leaves mAppInstanceId at
            // 1 for the next one.
            mAppInstances.put(mAppInstanceId, theOneAppInstance);
            mAppInstanceId ++;
        }

        return theOneAppInstance;
    }

    /**
     * Linear scan that skips destroyed instances and non-TheOne instances. The activity is
     * compared by reference, so another Activity of the same app does not match.
     */
    public IMiniAppInstance getTheOneAppInstance(Context context,final String appId){
        if (TextUtils.isEmpty(appId)){
            return null;
        }
        if (mAppInstances.isEmpty()){
            return null;
        }
        for (Map.Entry<Integer, IMiniAppInstance> mEntity : mAppInstances.entrySet()){
            if (mEntity == null){
                continue;
            }
            IMiniAppInstance miniAppInstance = mEntity.getValue();
            if (miniAppInstance instanceof ITheOneAppInstance) {
                ITheOneAppInstance theOneAppInstance = (ITheOneAppInstance) miniAppInstance;
                if (theOneAppInstance.isAppDestroyed()){
                    continue;
                }
                String mAppId = theOneAppInstance.getMiniAppId();
                Activity mContext = theOneAppInstance.getInstanceActivity();
                if (TextUtils.equals(mAppId, appId) && context == mContext){
                    return miniAppInstance;
                }
            }
        }
        return null;
    }

    /**
     * Every call triggers checkAndLoadMiniapp, even when the flag is set to false.
     */
    public void setFrameworkInited(boolean isFrameworkInited) {
        this.isFrameworkInited = isFrameworkInited;
        RuntimeEntry.checkAndLoadMiniapp(null);
    }

    public boolean isFrameworkInited() {
        return isFrameworkInited;
    }

    public void setUCCoreVersion(String ucCoreVersion){
        this.mUCCoreVersion = ucCoreVersion;
    }
    public String getUCCoreVersion() {
        return mUCCoreVersion;
    }

    /**
     * The type is written before the two checks because both call isUCCoreSupportAriver, which
     * reads it. Java monitors are reentrant, so the nested lock in isUCCoreSupportAriver does not
     * deadlock. The mini app load runs after the lock is released.
     */
    public void setUCCoreType(int type){
        synchronized (mUCCoreLock){
            RuntimeTrace.trace("UCCore", null, "setUCCoreType ,type:" + type);
            this.mUCCoreType = type;
            this.checkJSEnginePathStatus();
            this.checkUCSoAbsPath();
        }
        RuntimeEntry.checkAndLoadMiniapp(null);
    }

    /**
     * With the switch on, initialization runs on a high-priority background thread and this call
     * returns at once; initAriver is synchronized, so overlapping calls run one after another.
     */
    public void initAriverAsync() {
        if (RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_4726x_async_init_ariver")) {
            BackgroundTaskFactory.createThread(TAG, 1, Priority.HIGH).start(new Runnable() {
                @Override
                public void run() {
                    initAriver();
                }
            });
        } else {
            initAriver();
        }
    }
    /**
     * Does nothing unless the framework-init feature is open or the app runs in debug mode. It
     * does not set isFrameworkInited itself.
     */
    public synchronized void initAriver(){
        if(RuntimeGrayReleaseManager.getInstance().isFeatureOpen("enable_ariver_1212_framework_init") ||
                (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) ) {
            RVInitializer.setPrinter(new RVProxy.Printer() {
                @Override
                public void print(String s) {
                    MiniLogger.trace("TheOneRiver", s);
                }
            });
            LightAppRuntimeReverseInterfaceImpl.initInsideFramework(GrayUtil.isAsyncInitInsideFramework());
        }
    }
    /**
     * Returns true unless the app is blacklisted and not whitelisted; debug-container builds
     * accept every app, even an empty appId.
     */
    public boolean isMatchAnyGraySwitch(String appId){
        //debug模式下单独走分支，不需要判断白名单
        if (MiniAppUtil.isSupportDebugContainer()){
            return true;
        }
        if (TextUtils.isEmpty(appId)){
            return false;
        }

        // 1、gray switch
        boolean isGray = false;
        // Stops at the first gray config whose list contains the appId.
        for (int i=0;i<mGraySwitchList.size();i++){
            if (checkGraySwitch(mGraySwitchList.get(i), appId)) {
                isGray = true;
                break;
            }
        }
        // 2、open switch
        if (!isGray){
            isGray = checkTargetSwitch("enable_android_ariver_1212_", appId);
        }
        // 3、open switch
        if (!isGray){
            isGray = checkTargetSwitch("enable_android_ariver_0214_", appId);
        }
        // 4、open switch
        if (!isGray){
            isGray = checkTargetSwitch("enable_android_ariver_0422_", appId);
        }
        // Both list checks return false outside release mode, except gray mode with the
        // ignore-running-mode feature on. Example: black true and white true gives
        // isMatchBlackList false, so the method returns true.
        boolean isMatchBlackList = checkListSwitch("disable_android_ariver_0312_", appId);
        boolean isMatchWhiteList = checkListSwitch("enable_android_ariver_5112x_", appId);
        if(isMatchWhiteList){
            isMatchBlackList = false;
        }

        RVLogger.d(TAG, "isMatchAnyGraySwitch, isMatchBlackList="+isMatchBlackList+", isMatchGraySwitch="+isGray);
        return !isMatchBlackList;
    }

    public void setUCCorePath(String ucCorePath){
        UC_CORE_PATH = ucCorePath;
    }
    public String getUCCorePath() {
        return UC_CORE_PATH;
    }

    /**
     * The switch key is built from the prefix and the appId. Apps in the default list read it as a
     * feature flag, others read it as a gray flag.
     */
    private boolean checkTargetSwitch(String key, String appId)  {
        String gray_switch = StringUtils.getAppendString(key, appId);
        if (mDefaultAriverOnList.contains(appId)){
            return RuntimeGrayReleaseManager.getInstance().isFeatureOpen(gray_switch);
        }
        return RuntimeGrayReleaseManager.getInstance().isGrayOpen(gray_switch);
    }

    /**
     * Debug mode and any other mode fall through to false, so no list switch matches there.
     */
    private boolean checkListSwitch(String key, String appId){
        if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE){
            String gray_switch = StringUtils.getAppendString(key, appId);
            return RuntimeGrayReleaseManager.getInstance().isGrayOpen(gray_switch);
        }
        else if (Doraemon.getRunningMode() == Doraemon.MODE_GRAY){
            if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_5115x_ariver_ignore_running_mode")){
                String gray_switch = StringUtils.getAppendString(key, appId);
                return RuntimeGrayReleaseManager.getInstance().isGrayOpen(gray_switch);
            }
        }
        return false;
    }

    /**
     * Resets the framework before re-running init, and only when the global switch is on; the flag
     * read afterwards shows whether init took effect.
     */
    private void forceInitAriver() {
        if (RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_4726x_force_re_init_ariver")) {
            RVInitializer.reset();
            initAriver();
            RVLogger.d(TAG, "forceInitAriver, final status : " + isFrameworkInited);
        } else {
            RVLogger.d(TAG, "forceInitAriver, global switch is off");
        }
    }

    /**
     * Checks run in a fixed order. The first failure logs and commits its reason through
     * reportAndLogAriverLaunchStatus and returns false. The framework status is committed on every
     * call, before any other check.
     */
    private boolean passPreConditionCheck(String appId, final Bundle params, boolean isStandardMode){
        // If the framework is not ready, one forced re-init is tried before giving up.
        if (!isFrameworkInited) {
            forceInitAriver();
            if (!isFrameworkInited) {
                reportAndLogAriverLaunchStatus(appId, "Ariver framework is not ready");
                RuntimeStatistics.commitAriverStatusForLaunch(appId, false);
                return false;
            } else {
                RuntimeStatistics.commitAriverStatusForLaunch(appId, true);
            }
        } else {
            RuntimeStatistics.commitAriverStatusForLaunch(appId, true);
        }
        // SDK 17 or lower is rejected only while the alert feature is open.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_miniapp_alert_system_may_error")) {
            reportAndLogAriverLaunchStatus(appId, "Ariver is not support Android System below 4.3");
            return false;
        }
        // uc不兼容Q
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if ((TextUtils.equals("Q", com.alibaba.wireless.security.aopsdk.replace.android.os.Build.VERSION.getRELEASE()) || com.alibaba.wireless.security.aopsdk.replace.android.os.Build.VERSION.getRELEASE().startsWith("10"))
                && !RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_507x_enable_ariver_on_q_for_uc3")) {
                reportAndLogAriverLaunchStatus(appId, "Ariver not support Android Q for UC3.0");
                return false;
            }
        }
        // The container switch defaults to true, so a missing config still allows Ariver.
        if (!RuntimeFeatureManager.getInstance().isFeatureOpen("enable_ariver_container", true)){
            reportAndLogAriverLaunchStatus(appId, "Disable to launch mini app with Ariver");
            return false;
        }
        // Validated only after the global checks, so the reasons above may be committed with an
        // empty appId.
        if (TextUtils.isEmpty(appId) || params == null) {
            reportAndLogAriverLaunchStatus(appId, "illegal params for Ariver launch");
            return false;
        }
        if(!isUCCoreSupportAriver()){
            reportAndLogAriverLaunchStatus(appId, "no support UC Core for Ariver");
            return false;
        }
        // weex
        if (MiniAppUtil.isRequestWeexRenderMode(params)){
            reportAndLogAriverLaunchStatus(appId, "Ariver didn't support weex render");
            return false;
        }
        if (!MiniAppUtil.isFullScreenMode(params) && isStandardMode){
            reportAndLogAriverLaunchStatus(appId, "Ariver StandardMode didn't support non-fullscreen mode");
            return false;
        }
        //直接在这里return，后面收敛的第三条就不用判断了。
        if (SwitchManager.isGrayOpen("ga_7035x_appid_v2_prefix_" + appId)) {
            RVLogger.d(TAG, "enableUpgradeV2:" + appId);
            return true;
        }
        // An app that fails the gray check can still pass if the developer manager force-opens it;
        // the false argument is passed for this case.
        if (!isMatchAnyGraySwitch(appId)){
            boolean isForceOpen = TheOneDeveloperSupportManager.getInstance().isForceDevAriver(appId, false);
            if (isForceOpen){
                RVLogger.d(TAG, "app :" + appId +" isForceDevAriver in isMatchAnyGraySwitch true");
                return true;
            } else {
                reportAndLogAriverLaunchStatus(appId, "app : "+appId+" didn't match any gray switch");
                return false;
            }
        }
        // Apps that passed the gray check must also pass this call with true, or they are
        // rejected.
        boolean isForceDevAriver = TheOneDeveloperSupportManager.getInstance().isForceDevAriver(appId, true);
        if (!isForceDevAriver){
            reportAndLogAriverLaunchStatus(appId, "app :"+appId+" isForceDevAriver false");
            return false;
        }
        // 只在daily分支做debug判断
        if (!checkLocalSwitchStatus(params)){
            return false;
        }
        return true;
    }

    /**
     * Outside debug-container builds this always allows. Inside them, a ddAriverDebug parameter
     * decides alone: only "1" allows. Otherwise the local dev config decides, and "1" allows.
     */
    private boolean checkLocalSwitchStatus(Bundle params){
        if (MiniAppUtil.isSupportDebugContainer()){
            String forceDebugAriver = H5Utils.getString(params, "ddAriverDebug");
            if (TextUtils.isEmpty(forceDebugAriver)) {
                // 只在daily做本地逻辑判断
                String devConfig = PreferenceStore.get("ddAriver", "1");
                String appId = H5Utils.getString(params, "appId");
                // An empty dev config still allows apps in the default list; for other apps only
                // "1" does.
                if (mDefaultAriverOnList.contains(appId) && TextUtils.isEmpty(devConfig)) {
                    RVLogger.d(TAG, "checkLocalSwitchStatus "+appId + " match mDefaultAriverOnList,return true");
                    return true;
                }
                RVLogger.d(TAG, "checkLocalSwitchStatus "+appId + " devConfig:" + devConfig);
                return TextUtils.equals(devConfig, "1");
            } else {
                RVLogger.d(TAG, "checkLocalSwitchStatus forceDebugAriver:" + forceDebugAriver);
                return TextUtils.equals("1", forceDebugAriver);
            }
        }
        else {
            return true;
        }
    }

    /**
     * Reads a JSON config such as {"miniAppIdList":["a","b"]}; appId "b" gives true. A missing
     * config, a missing array or a parse error gives false, and a parse error is also logged.
     */
    private boolean checkGraySwitch(String graySwitchKey,String appId){
        String grayListString = RuntimeGrayReleaseManager.getInstance().getStringConfigFromLemon(graySwitchKey, null);
        if (TextUtils.isEmpty(grayListString)){
            return false;
        }
        try {
            JSONObject temp = JSONObject.parseObject(grayListString);
            if (temp == null){
                return false;
            }
            JSONArray appIdList = temp.getJSONArray(GRAY_MINI_APP_LIST);
            if (appIdList == null){
                return false;
            }
            for (int i=0; i < appIdList.size(); i++){
                if (TextUtils.equals(appId, appIdList.getString(i))){
                    return true;
                }
            }
        } catch (Exception e){
            RVLogger.d(TAG, "parse gray switch fail : "+e);
        }
        return false;
    }

    /**
     * 判断是否支持ariver，uc内核是否在线
     */
    private boolean isUCCoreSupportAriver(){
        // With the switch on, the check runs under the same lock as setUCCoreType, so it never
        // sees a type write in progress.
        if (SwitchManager.isFeatureOpen("ra_6510x_work_plugin_android")){
            synchronized (mUCCoreLock){
                return doCheckUCCoreSupportAriver();
            }
        }
        else {
            return doCheckUCCoreSupportAriver();
        }
    }
    /**
     * Type 3 passes at once. Otherwise the version before the first underscore is used. Example:
     * "3.20.1_x" gives "3.20.1", whose major part 3 passes. "1.2.3_x" gives 123, below the
     * threshold, so it fails. A non-numeric part throws, which is caught and gives false.
     */
    private boolean doCheckUCCoreSupportAriver(){
        RVLogger.w(TAG, "isUCCoreSupportAriver: coreTyoe:" + mUCCoreType + ", coreVersion:" + mUCCoreVersion);
        if (mUCCoreType == 3){
            return true;
        }
        if (TextUtils.isEmpty(mUCCoreVersion)){
            return false;
        }
        String tempUCCoreVersion = mUCCoreVersion.split("_")[0];
        if (TextUtils.isEmpty(tempUCCoreVersion)){
            return false;
        }
        try {
            String[] resultVersion = tempUCCoreVersion.split("\\.");
            if(resultVersion != null && resultVersion.length > 0){
                if( Integer.valueOf(resultVersion[0]) == BASE_ARIVER_UC_CORE_VERSION_3){
                    return true;
                }
            }
            if (Integer.valueOf(tempUCCoreVersion.replace(".", ""))
                    < BASE_ARIVER_UC_CORE_VERSION){
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Returns false only for a null context, an empty appId or null params; after that it always
     * returns true, whatever the prepare flow does.
     */
    private boolean launchTheOneApp(Context context, String appId, Bundle params, Bundle perfTag){
        if (context == null){
            RVLogger.e(TAG, "launchTheOneApp : context is null");
            return false;
        }
        if (TextUtils.isEmpty(appId) || params == null){
            RVLogger.e(TAG, "launchTheOneApp : appId or startParams is null");
            return false;
        }

        // 1、doInit
        RVInitializer.init(context.getApplicationContext());
        RVLogger.d(TAG, "startApp: " + appId);

        // 2、create app record
        params.putString("_mp_code", InstanceType.DINGTALK.getValue());
        // This path asks for the DINGTALK-specific starter, while createTheOneApp asks for the
        // default one.
        RVClientStarter clientStarter = RVProxy.get(InstanceType.DINGTALK, RVClientStarter.class);
        RVAppRecord mAppRecord = createAppRecord(appId, params, perfTag);
        // we must use bundle in appRecord which has been copy from outter params
        PrepareContext prepareContext = createPrepareContext(context, mAppRecord);
        PrepareCallback callback = new PrepareCallbackImpl(mAppRecord, prepareContext);

        // Without a prepare controller, the app starts right away with the bare context; otherwise
        // moveToNext begins the prepare steps, which end in the callback.
        PrepareController prepareController = clientStarter.createPrepareController(prepareContext, callback);
        if (prepareController != null) {
            prepareController.moveToNext();
        } else {
            callback.startApp(new PrepareCallbackParam(prepareContext));
        }

        return true;
    }

    /**
     * Like launchTheOneApp, but the callback and prepare context come from the caller, and no
     * record or instance code is added here.
     */
    private boolean createTheOneApp(Activity activity, String appId, PrepareCallback callback, PrepareContext prepareContext){
        if (activity == null){
            RVLogger.e(TAG, "createTheOneApp : context is null");
            return false;
        }
        if (TextUtils.isEmpty(appId)){
            RVLogger.e(TAG, "createTheOneApp : appId is null");
            return false;
        }
        // 1、doInit
        RVInitializer.init(activity.getApplicationContext());
        RVLogger.d(TAG, "createApp: " + appId);

        // 2、call back prepare
        RVClientStarter clientStarter = RVProxy.get(RVClientStarter.class);
        PrepareController prepareController = clientStarter.createPrepareController(prepareContext, callback);
        if (prepareController != null) {
            prepareController.moveToNext();
        } else {
            callback.startApp(new PrepareCallbackParam(prepareContext));
        }

        return true;
    }

    /**
     * 判断当前是否复用任务
     * @param appId
     * @param startParams
     * @return true 复用，否则不复用
     */
    private boolean tryLaunchAppFromAliveTask(String appId, Bundle startParams){
        // Returns true only when a live task for this appId is moved to the front. Each false path
        // writes a mini_app_launch_path code: 2000 when no task is found, 2004 when the task has
        // an empty app id, 2002 on restart, 2003 when the move fails. 2001 is committed as the
        // launch type on success.
        Activity activity = TheOneContainerTaskManager.getInstance().getTopActivity();
        if (activity == null){
            RVLogger.e(TAG, "tryLaunchAppFromAliveTask : top activity is null");
            return false;
        }
        boolean isTaskAlive = false;
        MiniAppTaskModel taskInfo = null;
        List<MiniAppTaskModel> tasks = TheOneContainerTaskManager.getInstance().getRunningMiniAppTaskInfo(activity);
        if (tasks != null && !tasks.isEmpty()){
            for (MiniAppTaskModel task: tasks) {
                if (task == null) {
                    continue;
                }
                if (TextUtils.equals(appId, task.getMiniAppId())){
                    isTaskAlive = true;
                    taskInfo = task;
                    break;
                }
            }
        }
        RVLogger.d(TAG, "open app : "+appId + " isTaskAlive=" + isTaskAlive);

        boolean isShouldRestart = false;
        if (isTaskAlive) {
            if (taskInfo != null && !TextUtils.isEmpty(taskInfo.getMiniAppId())) {
                // 新老query不等，重启小程序
                if (taskInfo.getExtras() != null && startParams != null && !TextUtils.equals(taskInfo.getExtras().getString("query"), startParams.getString("query"))){
                    isShouldRestart = true;
                }
                // Under the cloud setting, a start request with keepAlive "false" also forces a
                // restart.
                if(!isShouldRestart && RuntimeUtil.isCloudSettingEnabled("miniapp_enable_no_keepalive_restart", true)) {
                    if (startParams != null && TextUtils.equals("false", startParams.getString("keepAlive"))) {
                        isShouldRestart = true;
                    }
                }
                if(!isShouldRestart && startParams!= null && "1".equals(startParams.getString("flagNavigateBack"))){
                    isShouldRestart = true;
                }
                boolean isPageRestart = false;
                // A page parameter restarts the app when the page-restart feature is on. Otherwise
                // one setting only hides the current page, and another restarts.
                if (!isShouldRestart && startParams != null && !TextUtils.isEmpty(startParams.getString("page"))){
                    if(RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_page_restart", true)) {
                        isShouldRestart = true;
                    } else if (RuntimeUtil.isCloudSettingEnabled("DISABLE_ENTER_PAGE_UPDATE_TASK_V468", true)){
                        isPageRestart = true;
                    }
                    else if (RuntimeUtil.isCloudSettingEnabled("miniapp_enable_page_restart", true)){
                        isPageRestart = false;
                        isShouldRestart = true;
                    }
                }
                // 再次检查页面状态函数增加配置开关
                if (!isShouldRestart && taskInfo.getExtras() != null && RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_check_alive_status", true)) {
                    isShouldRestart = TextUtils.equals(taskInfo.getExtras().getString("keepAlive"), "false");
                }
                RVLogger.d(TAG, "open app : "+appId + " isShouldRestart=" + isShouldRestart);

                Activity clientActivity = taskInfo.getBaseActivity();
                if (isShouldRestart) {
                    // Finishing the old task and returning false makes startAriverMiniApp launch a
                    // new instance.
                    startParams.putInt("mini_app_launch_path", 2002);
                    //如果需要重启，清理多任务
                    MultiTaskManager.handleMultiTaskFinish(clientActivity);
                    return false;
                }
                if(isPageRestart){
                    // 置页面为不可见
                    Stack<App> appStack = RVProxy.get(AppManager.class).getAppStack();
                    App app = null;
                    if(appStack != null && !appStack.isEmpty()){
                        for(App mApp: appStack){
                            if(mApp != null && TextUtils.equals(mApp.getAppId(),appId)){
                                app = mApp;
                                break;
                            }
                        }
                        if(app != null) {
                            Page page = app.getActivePage();
                            if (page != null && page.getRender() != null && page.getRender().getView() != null) {
                                page.getRender().getView().setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
                // move task
                boolean isMoveTaskToFrontSuccess = true;
                // SDK 16 or higher uses the variant that also receives the start params and the
                // current activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    // 高于4.1时，直接把老容器带到前台
                    isMoveTaskToFrontSuccess = MultiTaskManager.moveTaskToFront(clientActivity,activity,startParams);
                } else {
                    // 低于4.1时
                    isMoveTaskToFrontSuccess = MultiTaskManager.moveTaskToFont(clientActivity);
                }

                RVLogger.d(TAG, "open app "+appId + " isMoveTaskToFrontSuccess=" +isMoveTaskToFrontSuccess);
                // A failed move finishes the old task, so the caller falls back to a fresh launch.
                if (!isMoveTaskToFrontSuccess){
                    startParams.putInt("mini_app_launch_path", 2003);
                    MultiTaskManager.handleMultiTaskFinish(clientActivity);
                } else {
                    // A missing navi_to_open_mini_app key reads as 0, so the committed duration is
                    // then the whole current time.
                    long firstClickTime = startParams.getLong("navi_to_open_mini_app");
                    RuntimeStatistics.commitMiniappLaunchType(appId, 2001, System.currentTimeMillis() - firstClickTime);
                }
                return isMoveTaskToFrontSuccess;
            } else {
                startParams.putInt("mini_app_launch_path", 2004);
            }
        } else {
            startParams.putInt("mini_app_launch_path", 2000);
        }
        return false;
    }

    /**
     * 检查并清理js engine目录
     */
    private void checkJSEnginePathStatus(){
        // Deletes the plugins directory at most until one delete succeeds. Example: the stored
        // value is empty, the delete succeeds, and the marker is stored, so later calls skip. On
        // failure no marker is stored, an alarm is raised, and the next setUCCoreType tries again.
        Context context = AppContextHolder.getInstance().getApplicationContext();
        if (context == null){
            RVLogger.d(TAG, "checkJSEnginePathStatus : applicationContext is null");
            return;
        }
        if (isUCCoreSupportAriver()
                && RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_511x_clear_js_engine_path_android")){
            try {
                String sp_jsEnginePath = PreferenceStore.getString(context, JS_ENGINE_FORCE_CLEAR, "");
                RVLogger.d(TAG, "checkJSEnginePathStatus store version : "+sp_jsEnginePath + " curVersion : "+UC_CORE_SIMPLE_VERSION);
                if (!TextUtils.isEmpty(sp_jsEnginePath) && TextUtils.equals(sp_jsEnginePath, UC_CORE_SIMPLE_VERSION)){
                    RVLogger.d(TAG, "checkJSEnginePathStatus : no need force clear path");
                } else {
                    // 当前Version不同于缓存version，需要执行删除path
                    String tempPath = context.getDir("plugins_lib", Context.MODE_PRIVATE).getAbsolutePath();
                    boolean deleteResult =  FileExtensionParser.deleteFile(tempPath);
                    if (deleteResult) {
                        PreferenceStore.putString(context, JS_ENGINE_FORCE_CLEAR, UC_CORE_SIMPLE_VERSION);
                    }
                    RuntimeStatistics.commitJSEngineForceClearStatus(deleteResult);
                    if(!deleteResult){
                        Map<String,String> tmp = new HashMap<String, String>();
                        tmp.put("path", tempPath);
                        MiniVipAlarm.alarm(205600024, JS_ENGINE_FORCE_CLEAR, tmp);
                    }
                    RVLogger.d(TAG, "checkJSEnginePathStatus : clearResult : " + deleteResult + " path : "+tempPath);
                }
            } catch (Throwable th){
                RVLogger.e(TAG, "checkJSEnginePathStatus th : "+th.getMessage());
            }
        } else {
            RVLogger.d(TAG, "checkJSEnginePathStatus : not support Ariver");
        }
    }

    /**
     * The library path comes from the running core only when that core is accepted; otherwise the
     * previous path is kept.
     */
    private void checkUCSoAbsPath(){
        if(isUCCoreSupportAriver()){
            mUCCoreSoPath = IRunningCoreInfo.Instance.get().libPath();
            RVLogger.d(TAG, "checkUCSoAbsPath:"+mUCCoreSoPath);
        }
        else {
            RVLogger.e(TAG, "checkUCSoAbsPath : isUCCoreSupportAriver==false");
        }
    }
    public String getUCSoAbsPath(){
        return mUCCoreSoPath;
    }
    /**
     * Runs only when the report switch is on. Missing ids are sent as empty strings, so the map
     * always has the same keys.
     */
    private void reportOrgAppLaunch(String appId, final Bundle params){
        boolean isLogOpen = SwitchManager.isFeatureOpen("ra_6012x_launch_org_app_report_android");
        if (!isLogOpen){
            return;
        }
        if (params != null) {
            String corpId = params.getString("ddCorpId");
            String agentId = params.getString("ddAgentId");
            String ddAppId = params.getString("ddAppId");
            Map<String,String> content = new HashMap<String, String>();
            content.put("miniAppId", TextUtils.isEmpty(appId) ? ""  : appId);
            content.put("corpId", TextUtils.isEmpty(corpId) ? "" : corpId);
            content.put("agentId", TextUtils.isEmpty(agentId) ? "" : agentId);
            content.put("appId", TextUtils.isEmpty(ddAppId) ? "" : ddAppId);
            content.put("userId", String.valueOf(MainModuleInterface.getInterfaceImpl().getUid()));
            content.put("osType", "Android");
            Tracker2.getInstance().ctrlClicked(null, "Page_Open_Miniapp_Button_init",content);
            RVLogger.e(TAG, "reportOrgAppLaunch:" + content.toString());
        }
    }

    /**
     * Every rejection is both logged and committed as a statistic keyed by appId.
     */
    private void reportAndLogAriverLaunchStatus(String appId, String  status){
        RVLogger.d(TAG, status);
        RuntimeStatistics.commitNotAriverReason(appId, status);
    }

    public int getUCCoreType() {
        return mUCCoreType;
    }
}
