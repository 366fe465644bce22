/*
 * Shows a card whose view is drawn by a DinamicX renderer while its logic runs either in a mini
 * app page instance or, for plugin-type widgets (meta type 2), in a JSI controller. init settles
 * the meta type from a per-appId cache, from the data, or through MetaDataDetector, and then
 * doInit opens a message channel and starts loading the JS side. Once that side reports ready and
 * data is present, the DX view is created. Later calls to update push new data to the renderer and
 * to the JS channel, and plugin widgets may first run a format script whose result comes back
 * through handleFormatData. Two delayed checks on the main handler catch data that never arrives
 * and JS or DX loading that takes too long. Every failure that cannot be recovered ends in
 * fallback, which reports to the host callback.
 */
package com.alibaba.lightapp.runtime.miniwidget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.doraemon.utils.StringUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.dinamicx.RuntimeDinamicX;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstance;
import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstanceInitListener;
import com.alibaba.lightapp.runtime.miniapp.IMiniWidget;
import com.alibaba.lightapp.runtime.miniapp.MiniPageInstance;
import com.alibaba.lightapp.runtime.miniapp.callback.MiniPageRenderCallback;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppInstanceManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniApiInvokeReportManager;
import com.alibaba.lightapp.runtime.miniwidget.channel.IMiniWidgetChannel;
import com.alibaba.lightapp.runtime.miniwidget.channel.MiniWidgetChannel;
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetPerfReporter;
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetReportUtil;
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetUtil;
import com.alibaba.lightapp.runtime.miniwidget.dx.renderer.IMiniWidgetDXRenderer;
import com.alibaba.lightapp.runtime.miniwidget.dx.renderer.MiniDXWidgetRenderer;
import com.alibaba.lightapp.runtime.miniwidget.jsi.MetaDataDetector;
import com.alibaba.lightapp.runtime.miniwidget.jsi.WidgetJSIController;
import com.alibaba.lightapp.runtime.miniwidget.jsi.WidgetJSIReporter;
import com.alibaba.lightapp.runtime.miniwidget.view.MiniDXWidgetView;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.weex.WeexInterface;
import com.alibaba.wukong.Callback;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.AppContextHolder;
import taurus.ActivityUtils;
import taurus.JsonUtils3;
import taurus.WidgetInfo;
import taurus.BaseItem;
import taurus.MainThreadHandler3;
import taurus.StatsReporter2;

/**
 * Acts both as the widget the host drives (init, update, destroy and the view getters) and as the
 * renderer's delegate, so the renderer calls back into onCreateDXRootView, callJsFunc, sendOutData
 * and the two render result hooks.
 */
public class MiniDXWidget implements IMiniWidget, IMiniWidgetDXRenderer.IDelegate {
    private static final String TAG = "MiniDXWidget";

    /**
     * Monitor names for StatsReporter2 rate reports: one for plugin resource loading in initJs,
     * one for meta type detection in init.
     */
    private static final String MONITOR_NAME_PLUGIN = "dx_widget_plugin";
    private static final String MONITOR_NAME_META = "dx_widget_meta";

    /**
     * Both delays are in milliseconds: a check fires 3000 ms after it is posted unless it is
     * cancelled or posted again first.
     */
    private static final int DATA_NULL_CHECK_DELAY_MILLIS = 3000;
    private static final int JS_DX_CHECK_DELAY_MILLIS = 3000;
    /**
     * The click counters are raised before this limit is checked, so the first and second retry
     * clicks reload and the third click (count 3 >= 3) falls back.
     */
    private static final int MAX_CLICK_RETRY_TIMES = 3;
    private static final int MAX_CLICK_MASK_TIMES = 3;

    /**
     * A meta type of 0 means the type is not known yet; under JSI, update stores the new info and
     * data but does nothing else while the type is 0.
     */
    private static final int META_DATA_TYPE_PENDING = 0;

    /**
     * These count retry clicks for the whole life of the instance; neither update nor init resets
     * them, so the retry limit covers the instance, not each failure.
     */
    private int mRetryMiniAppClickTime;
    private int mRetryDXClickTime;

    /**
     * The last data accepted. doInit keeps a null argument out, but update assigns it even when
     * the new data is null, and handleFormatData writes formatStatus and formatData into this
     * object in place.
     */
    protected JSONObject mData;
    /**
     * Assigned only through setInfo, and only when the new info differs from the current one.
     */
    protected WidgetInfo mInfo;

    /**
     * Copied from whichever channel was opened last; initJs puts mEventId into the page URL and
     * registers the page under mNativeEventId, so doInit opens the channel before it loads the
     * mini app.
     */
    private String mEventId = "";
    private String mNativeEventId = "";

    private Context mContext;
    /**
     * Cleared in destroy, so callbacks that run after destroy find it null and report nothing.
     */
    private IMiniWidget.ICallback mWidgetCallback;

    private MiniDXWidgetView mWidgetView;

    //1：加载中，2：ready成功，3：ready失败
    private volatile int mJsReadyState = 1;

    //MiniWidget通道、JSI通道
    private IMiniWidgetChannel mMiniWidgetChannel;
    /**
     * Taken from mJSIController and set only on the meta type 2 path; mMiniWidgetChannel is the
     * one set on the other path.
     */
    private IMiniWidgetChannel mMiniWidgetChannelV2;

    /**
     * Set only on the non-plugin path; destroyMiniApp unregisters the widget from it by
     * mNativeEventId and drops it.
     */
    private MiniWidgetAppInstance mApp;
    private WidgetJSIController mJSIController;

    /**
     * The page instance created for this widget; onPrepare destroys any earlier page before
     * storing a new one.
     */
    private IMiniPageInstance mPage;
    /**
     * Null until the JS side is ready; filled from the page's app config, or from the plugin
     * model's extend info on the plugin path, and passed into every prepareDXData call after that.
     */
    private Bundle miniAppConfig;

    /**
     * Stays true until checkInfoValid accepts an info. After that, showLoadingView and
     * showErrorView from the host are ignored and the widget shows its own loading, error and mask
     * views.
     */
    private boolean mCanOutControl = true;

    /**
     * False while a format pass is running; during that time data coming from JS through the
     * channels is dropped instead of being passed to the host.
     */
    private volatile boolean mCanSendOutData = true;

    /**
     * Records the result of the last DX view create or update call, and is set to true in
     * callbackRenderSuccess; the JS/DX checker and the retry logic read it.
     */
    private volatile boolean mIsDXViewShow;
    private volatile boolean mIsDestroyed;
    private volatile boolean mIsMiniAppReady;
    /**
     * Set in fallback only when a host callback exists, and read by getState and update; nothing
     * in this class clears it.
     */
    private volatile boolean mIsFallbacked;

    /**
     * Set when JS sends localData with ignoreRender 0. The next update reads it, clears it, and
     * then renders and notifies JS without running the format script.
     */
    private boolean mIgnoreFormat = false;
    /**
     * Set and cleared through sendOutData's "locked" key, and also cleared at the start of each
     * update; while it is set, initDXView and (under JSI) updateRender do nothing, and updateJS
     * skips the V2 channel.
     */
    private volatile boolean mIsRenderLocked = false;

    private boolean mDebug;
    
    private MiniDXWidgetPerfReporter mPerfReporter;
    /**
     * Starts at 1 (mini app path); init may change it to 2 (plugin, JSI path) or to
     * META_DATA_TYPE_PENDING before doInit reads it.
     */
    private int mMetaType = 1;

    /**
     * Shared by every instance in the process. Only types 1 and 2 are stored, and it is read or
     * written only when sEnableDXAppIdMetaTypeOpt is on, so a second widget of the same appId can
     * skip detection.
     */
    private static ConcurrentHashMap<String, Integer> sMiniAppIdMetaTypeCacheMap = new ConcurrentHashMap<>();

    /**
     * Posted by startDataNullCheck when checkDataValid sees null data; if mData is still null 3000
     * ms later, the instance falls back. Non-null data passing checkDataValid cancels it first.
     */
    private Runnable mDataNullChecker = new Runnable() {
        @Override
        public void run() {
            if (mIsDestroyed) {
                return;
            }
            if (mData == null) {
                mPerfReporter.failDataNull();
                fallback("data still null");
            }
        }
    };

    /**
     * Armed at the start of every initJs and update. A JS side still loading after 3000 ms is only
     * reported, but a DX view that is still not shown leads to fallback.
     */
    private Runnable mJsDXChecker = new Runnable() {
        @Override
        public void run() {
            MiniLogger.traceWidget(TAG, "mJsDXChecker, mJsReadyState =", mJsReadyState, ", mIsDXViewShow =", mIsDXViewShow);
            if (mJsReadyState == 1 && !mIsDestroyed) {
                MiniDXWidgetReportUtil.alarmDXWidget(mInfo, "jsLoadLong");
                MiniDXWidgetReportUtil.commitAbnormalState(mInfo, "jsLoadLong");
            }
            if (!mIsDXViewShow && !mIsDestroyed) {
                MiniDXWidgetReportUtil.alarmDXWidget(mInfo, "dxLoadLong");
                MiniDXWidgetReportUtil.commitAbnormalState(mInfo, "dxLoadLong");
                fallback("dx load long");
            }
        }
    };

    /**
     * Retry handler for the error view shown after a DX render failure; each click rebuilds the DX
     * view and puts the mini app mask back if JS had failed, until MAX_CLICK_RETRY_TIMES is
     * reached.
     */
    private View.OnClickListener mRetryRenderDX = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mIsDestroyed) {
                return;
            }
            mRetryDXClickTime++;
            MiniDXWidgetReportUtil.commitRetryTimes(mInfo, "dxRetry", mRetryDXClickTime);
            if (mRetryDXClickTime >= MAX_CLICK_RETRY_TIMES) {
                MiniDXWidgetReportUtil.alarmDXWidgetDowngrade(mInfo, "tooManyDxRetry");
                fallback("dx render fail");
            } else {
                initDXView();
                addMaskIfNeed();
            }
        }
    };

    /**
     * Retry handler for the mask or error view shown after the JS side fails. It shows loading
     * only when no DX view is visible, so a card that already rendered stays on screen while the
     * mini app reloads.
     */
    private View.OnClickListener mRetryMiniApp = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mIsDestroyed) {
                return;
            }
            mWidgetView.removeMask();
            mRetryMiniAppClickTime++;
            MiniDXWidgetReportUtil.commitRetryTimes(mInfo, "miniAppRetry", mRetryMiniAppClickTime);
            if (mRetryMiniAppClickTime >= MAX_CLICK_RETRY_TIMES) {
                MiniDXWidgetReportUtil.alarmDXWidgetDowngrade(mInfo, "tooManyMiniAppRetry");
                fallback("mini app fail");
            } else {
                if (!mIsDXViewShow) {
                    StatsReporter2.reportCountWithSub("card_loading", "click", 1.0);
                    mWidgetView.showLoading();
                }
                initMiniApp();
            }
        }
    };
    
    /**
     * Created once in the constructor and shared by the init, update and retry paths;
     * destroyDxRenderer releases it.
     */
    protected IMiniWidgetDXRenderer mDXRenderer;
    /**
     * Both switches are read from GrayUtil by the first constructor call and then shared by all
     * later instances.
     */
    private static Boolean sEnableDXAppIdMetaTypeOpt;
    private static Boolean sEnableUpdateOpt;

    public MiniDXWidget(Context context) {
        if (sEnableUpdateOpt == null) {
            sEnableUpdateOpt = GrayUtil.isDXWidgetUpdateOpt();
        }
        
        if (sEnableDXAppIdMetaTypeOpt == null) {
            sEnableDXAppIdMetaTypeOpt = GrayUtil.isDXAppIdMetaTypeOpt();
        }
        
        // In debug mode the same setup runs, but its duration is logged.
        mDebug = MiniWidgetUtil.isEnableDebug();
        mPerfReporter = new MiniDXWidgetPerfReporter(mInfo);

        mContext = context;
        if (mDebug){
            long start = System.currentTimeMillis();

            mWidgetView = new MiniDXWidgetView(context);

            // DinamicX is set up with the application context, and the Weex runtime is started,
            // before the renderer is created.
            RuntimeDinamicX.init(AppContextHolder.getInstance().getContext());
            WeexInterface.getInterfaceImpl().initRuntimeWeex();
            mDXRenderer = new MiniDXWidgetRenderer(context, this);
            Log.e(TAG, "MiniDXWidget: build time = " + (System.currentTimeMillis() - start));
        } else {
            mWidgetView = new MiniDXWidgetView(context);

            RuntimeDinamicX.init(AppContextHolder.getInstance().getContext());
            WeexInterface.getInterfaceImpl().initRuntimeWeex();
            mDXRenderer = new MiniDXWidgetRenderer(context, this);
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public View getView() {
        return mWidgetView;
    }

    @Override
    public void init(final WidgetInfo info, JSONObject data) {
        // The start of rendering is reported for every mount, even one that falls back right
        // after.
        MiniApiInvokeReportManager.reportWidgetStatus("RenderStart", info, "i", null, null, "mount");
        if (mDebug){
            Log.e(TAG, "init: info = "+info + ",data = "+data);
        }
        // This check runs before setInfo, so a fallback here reports an empty uniqueId because
        // mInfo is still null.
        boolean supportWeex = WeexInterface.getInterfaceImpl().isSupportWeex();
        if (!supportWeex){
            fallback("weex not support!,"+getCardIdTraceMsg(info));
            return;
        }

        MiniLogger.traceWidget(TAG, "[init] info =", info, "," , getSimpleData(data) + ","+getCardIdTraceMsg(info));
        
        // The global switch is checked first and falls back on its own. An invalid info throws in
        // debug mode; otherwise it is reported to the callback with error 11002 and init stops
        // without a fallback.
        if (!checkEnableDXWidget(info) || !checkInfoValid(info)) {
            MiniLogger.traceWidget(TAG, "init error,"+getCardIdTraceMsg(info));
            return;
        }

        setInfo(info);


        // Under JSI, the meta type must be known before doInit, because it decides between the
        // plugin JSI path and the mini app path.
        if (MiniWidgetSwitch.enableJSI()) {
            // fastjson's getIntValue returns 0 for a missing key, so data without formatStatus
            // also counts as pending. For example, with the cache switch on and the appId not
            // cached, detection runs even when formatStatus is 1.
            if (data == null || data.getIntValue("formatStatus") == META_DATA_TYPE_PENDING ||
                    (sEnableDXAppIdMetaTypeOpt && !sMiniAppIdMetaTypeCacheMap.containsKey(info.appId))) {
                StatsReporter2.reportRateFailure(MONITOR_NAME_META, "", "cache empty");
                final long start = ActivityUtils.currentTimeMillis();
                // The type is marked pending while detection runs, so any update that arrives
                // meanwhile stores its info and data and returns early.
                mMetaType = META_DATA_TYPE_PENDING;
                List<String> sceneIdList = new ArrayList<>();
                sceneIdList.add(info.appId);
                MetaDataDetector metaDataDetector = new MetaDataDetector(sceneIdList, new Callback<Map<String, Integer>>() {
                    @Override
                    public void onSuccess(final Map<String, Integer> appId4Type) {
                        WidgetJSIReporter.INSTANCE.reportEvent(info.appId, info.widgetName,
                                "no_type_init", true, ActivityUtils.currentTimeMillis() - start);
                        // The result is applied on the main thread, and doInit runs there with the
                        // data given to init.
                        ExecutorUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                // A missing type, or any value other than 1 or 2, leaves the type
                                // pending; doInit then takes the mini app channel path, because
                                // only type 2 opens the JSI controller.
                                if (appId4Type.get(info.appId) == null) {
                                    mMetaType = META_DATA_TYPE_PENDING;
                                } else if (appId4Type.get(info.appId) == 2) {
                                    mMetaType = 2;
                                } else if (appId4Type.get(info.appId) == 1) {
                                    mMetaType = 1;
                                } else {
                                    mMetaType = META_DATA_TYPE_PENDING;
                                }
                                // Only a known type is cached, so a pending result makes the next
                                // instance with this appId detect again.
                                if (sEnableDXAppIdMetaTypeOpt && (mMetaType == 2 || mMetaType == 1)) {
                                    sMiniAppIdMetaTypeCacheMap.put(info.appId, mMetaType);
                                }
                                MiniLogger.traceWidget(TAG, "init detect type appId=", info.appId, ",type=", appId4Type.get(info.appId) + "," + getCardIdTraceMsg(mInfo));
                                if (mIsDestroyed) {
                                    return;
                                }
                                doInit(data);
                            }
                        });
                    }

                    @Override
                    public void onException(String code, String message) {
                        WidgetJSIReporter.INSTANCE.reportEvent(info.appId, info.widgetName,
                                "no_type_init", false, 0L, code, message);
                        // A failed detection falls back at once; doInit is never called, so no
                        // channel or mini app is started.
                        fallback(message);
                    }

                    @Override
                    public void onProgress(Map<String, Integer> appId4Type, int progress) {

                    }
                });
                metaDataDetector.doStart();
            } else {
                // A cached type skips both detection and the check on the data.
                if (sEnableDXAppIdMetaTypeOpt && sMiniAppIdMetaTypeCacheMap.containsKey(info.appId)) {
                    mMetaType = sMiniAppIdMetaTypeCacheMap.get(info.appId);
                    doInit(data);
                    StatsReporter2.reportRateSuccessDetail(MONITOR_NAME_META, "Cache");
                } else {
                    // With no cached type, the data decides: a plugin payload gives type 2,
                    // anything else gives type 1.
                    if (MiniDXWidgetUtil.isPlugin(data)) {
                        mMetaType = 2;
                        doInit(data);
                        StatsReporter2.reportRateSuccessDetail(MONITOR_NAME_META, "TYPE_PLUGIN");
                    } else {
                        mMetaType = 1;
                        doInit(data);
                        StatsReporter2.reportRateSuccessDetail(MONITOR_NAME_META, "TYPE_MINI");
                    }
                }
            }
        } else {
            // Without JSI, doInit runs with the default type 1, so it always takes the mini app
            // channel path.
            doInit(data);
        }

    }

    
    /**
     * Order matters: the data timer and mData are settled first, the channel for the meta type
     * comes next, and the JS side is loaded last, because initJs reads the channel's event ids.
     */
    private void doInit(JSONObject data) {
        mPerfReporter.start();
        // Null data is kept out of mData; checkDataValid shows loading and starts the 3000 ms data
        // timer instead.
        if (checkDataValid(data, "init")) {
            mData = data;
        }
        if (MiniWidgetSwitch.enableJSI() && mMetaType == 2) {
            // The controller id is "DX-Widget-" followed by the current time in milliseconds, so
            // every doInit gets a new one.
            mJSIController = new WidgetJSIController(mInfo.appId, StringUtils.getAppendString("DX-Widget", "-", String.valueOf(ActivityUtils.currentTimeMillis())),mContext);
            initChannelV2();
        } else {
            initChannel();
        }
        initMiniApp();
    }
    
    @Override
    public void update(final WidgetInfo newInfo, JSONObject data) {
        MiniLogger.traceWidget(TAG, "[update] info =", newInfo, "," , getSimpleData(data), ", prevInfo =", String.valueOf(mInfo));


        
        MiniApiInvokeReportManager.reportWidgetStatus("RenderStart", newInfo, "i", null, null, "update");

        if (mDebug){
            Log.e(TAG, "update: info = "+newInfo + ",data = "+data);
        }
        // Once fallen back, every update repeats the fallback so the host keeps showing its
        // fallback content.
        if (mIsFallbacked) {
            fallback("instance has fallbacked");
            return;
        }

        // No info means init never got past validation, so this update is handled as a first init.
        if (mInfo == null) {
            init(newInfo, data);
            return;
        }

        // The ignore-format flag is used by this update only, and the render lock is lifted before
        // the early returns below, so even an update that is then rejected clears both.
        boolean localIgnoreFormat = mIgnoreFormat;
        mIgnoreFormat = false;
        mIsRenderLocked = false;
        if (mIsDestroyed || !checkEnableDXWidget(newInfo) || !checkInfoValid(newInfo)) {
            return;
        }

        // Nothing happens when both the info and the data match what is already held.
        if (MiniWidgetUtil.isWidgetInfoEquals(mInfo, newInfo) && MiniWidgetUtil.isInfoDataEquals(mData, data)) {
            MiniLogger.traceWidget(TAG, "update same info & data");
            return;
        }

        // A new uniqueId makes the old JS contexts useless, so they are destroyed here and the
        // plugin branch below starts the JS engine again instead of formatting with the old one.
        final boolean sameUniqueId = TextUtils.equals(newInfo.uniqueId, mInfo.uniqueId);
        if (!sameUniqueId) {
            if (mJSIController != null) {
                mJSIController.destroyJSContexts();
            }
        }

        // When the widget name changes, the DX view is created again instead of only being given
        // new data.
        final boolean widgetNameChanged = !TextUtils.equals(newInfo.widgetName, mInfo.widgetName);

        setInfo(newInfo);
        mData = data;
        // Every update gives the view another 3000 ms to show before the checker falls back.
        startJsDXCheck();
        // Under this switch, a type still pending takes the data's formatStatus as its meta type;
        // for example, formatStatus 2 sends this update down the plugin branch.
        if (SwitchManager.isFeatureOpen("ra_6330x_widget_mini_type_android") &&
                mMetaType == META_DATA_TYPE_PENDING && data != null) {
            mMetaType = data.getIntValue("formatStatus");
        }
        // The info and data are already stored, so an update that arrives while detection is still
        // running returns here.
        if (MiniWidgetSwitch.enableJSI() && mMetaType == META_DATA_TYPE_PENDING) {
            MiniLogger.traceWidget(TAG, "update data is pending");
            return;
        }

        if (MiniWidgetSwitch.enableJSI() && mMetaType == 2) {

            // A render needs both data and a ready JS side; otherwise only the mask check below
            // runs.
            if (checkDataValid(data, "update") && mIsMiniAppReady) {
                // The renderer is first given the unformatted data; the branches below pick
                // formatted or raw rendering.
                boolean shouldUseFallback = MiniDXWidgetUtil.shouldUseFallback(miniAppConfig, mInfo);
                mDXRenderer.setWidgetInfo(newInfo, shouldUseFallback);
                mDXRenderer.setData(MiniDXWidgetUtil.prepareDXData(newInfo, mData, miniAppConfig));

                if (mDXRenderer instanceof MiniDXWidgetRenderer) {
                    ((MiniDXWidgetRenderer) mDXRenderer).setPlugin(mMetaType == 2);
                }

                // When JS asked to skip formatting, the held formatData is rendered and JS is
                // notified at once.
                if (localIgnoreFormat) {
                    updateRender(false);
                    updateJS();
                } else {
                    // formatStatus decides the work: 1 renders now and also formats again, 4
                    // renders only, and any other value (for example 0) formats without rendering
                    // first.
                    int formatStatus = mData.getIntValue("formatStatus");
                    if (formatStatus == 1 || formatStatus == 4) {
                        updateRender(widgetNameChanged);
                    }
                    if (formatStatus != 4) {
                        BaseItem req = new BaseItem();
                        // The info is captured so handleFormatData can drop the result if another
                        // update replaces mInfo before the format finishes.
                        final WidgetInfo inputInfo = mInfo;
                        JSONObject prepareDXData = MiniDXWidgetUtil.prepareDXData(inputInfo, mData, miniAppConfig);
                        req.appId = mInfo.appId;
                        req.widgetName = mInfo.widgetName;
                        req.data = prepareDXData;

                        // With the same uniqueId, the existing format context is reused.
                        if (sameUniqueId) {
                            // Data coming from JS is held back until handleFormatData runs or the
                            // exception branch below sets the flag again.
                            mCanSendOutData = false; //没有finish
                            safeFormatData(req, new Callback<BaseItem>() {
                                @Override
                                public void onSuccess(BaseItem baseItem) {
                                    handleFormatData(inputInfo, baseItem);
                                }

                                @Override
                                public void onException(String code, String reason) {
                                    mCanSendOutData = true;
                                    String errorInfo = StringUtils.getAppendString("update fail ",
                                            "appId=",
                                            req.appId,
                                            "widgetName=",
                                            req.widgetName,
                                            " ",
                                            reason);
                                    fallback(errorInfo);
                                }

                                @Override
                                public void onProgress(BaseItem baseItem, int progress) {

                                }
                            });
                        } else {
                            // With a new uniqueId, the JS engine is started again for the new
                            // contexts, and the V2 channel then receives an init message with the
                            // current data.
                            initJSEngine(inputInfo, req, new Callback<BaseItem>() {
                                @Override
                                public void onSuccess(BaseItem formatModel) {
                                    if (mMiniWidgetChannelV2 != null) {
                                        mMiniWidgetChannelV2.postMessage("init", mInfo.widgetName, mInfo.uniqueId,
                                                MiniDXWidgetUtil.prepareDXData(mInfo, mData, miniAppConfig));
                                    }
                                }

                                @Override
                                public void onException(String code, String reason) {
                                    String error = StringUtils.getAppendString("[ERROR]: initJSEngineException: ", reason,
                                            "appId=", inputInfo.appId,
                                            "widgetName=", inputInfo.widgetName);
                                    fallback(error);
                                }

                                @Override
                                public void onProgress(BaseItem formatModel, int progress) {

                                }
                            });
                        }
                    }

                }


            }
            // If JS had failed earlier and a DX view is visible, the mask or fallback is applied
            // again after this update.
            addMaskIfNeed();
        } else {
            // On the mini app path, the raw data goes straight to the view; JS then receives the
            // same data through updateJS below.
            if (checkDataValid(data, "update") && mIsMiniAppReady) {
                boolean shouldUseFallback = MiniDXWidgetUtil.shouldUseFallback(miniAppConfig, mInfo);
                mDXRenderer.setWidgetInfo(newInfo, shouldUseFallback);
                mDXRenderer.setData(MiniDXWidgetUtil.prepareDXData(newInfo, mData, miniAppConfig));

                if (mDXRenderer instanceof MiniDXWidgetRenderer) {
                    ((MiniDXWidgetRenderer) mDXRenderer).setPlugin(mMetaType == 2);
                }

                // The view calls run on the UI thread, and their return value becomes
                // mIsDXViewShow.
                if (widgetNameChanged) {
                    MiniLogger.traceWidget(TAG, "update widgetName change");
                    CallbackUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIsDXViewShow = mDXRenderer.updateCreateDXView();
                        }
                    });
                } else {
                    MiniLogger.traceWidget(TAG, "just update data");
                    CallbackUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIsDXViewShow = mDXRenderer.updateNewData();
                        }
                    });
                }
            } else {
                MiniLogger.traceWidget(TAG, "update not valid, mIsMiniAppReady = ", mIsMiniAppReady);
            }

            addMaskIfNeed();
            // JS is notified even when the render step above was skipped because of missing data
            // or a JS side not yet ready.
            updateJS();
        }
    }

    /**
     * Runs on the main thread and always lets channel data through again first. A result is used
     * only if the captured info still matches mInfo; status 2 falls back, status 1 updates mData
     * if needed and renders, and any status other than 2 is passed to the host.
     */
    private void handleFormatData(final WidgetInfo inputInfo, final BaseItem res) {
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                MiniDXWidget.this.mCanSendOutData = true;
                if (inputInfo.equals(MiniDXWidget.this.mInfo)) {
                    // A null result comes from initJSEngine when neither script exists; it falls
                    // back only when the gray switch is open.
                    if (res == null) {
                        MiniLogger.traceWidget(TAG, "handleFormatData: res is null");
                        if (SwitchManager.isGrayOpen("ga_6335x_zyd_card_white")) {
                            MiniLogger.traceWidget(TAG, "zyd fallback: res is null");
                            MiniDXWidget.this.fallback("handleFormatData: res is null");
                        }
                        return;
                    }
                    if (res.status == 2) {
                        MiniDXWidget.this.fallback("format failed");
                        return;
                    }
                    if (res.status == 1) {
                        // The result is written into mData only when its JSON text differs from
                        // the held formatData, but the render and the JS update below run in both
                        // cases.
                        JSONObject formatData = MiniDXWidget.this.mData.getJSONObject("formatData");
                        if (res.formatData != null && (formatData == null ||
                                !TextUtils.equals(res.formatData.toJSONString(), formatData.toJSONString()))) {
                            MiniLogger.traceWidget(TAG, "format res not equal, refresh view");
                            MiniDXWidget.this.mData.put("formatStatus", res.status);
                            MiniDXWidget.this.mData.put("formatData", res.formatData);
                        } else {
                            MiniLogger.traceWidget(TAG, "format res equal, do nothing");
                        }
                        MiniDXWidget.this.updateRender(false);
                        MiniDXWidget.this.updateJS();
                    }
                    // Reached for statuses 1 and 4, so the host also learns the format result when
                    // no formatting took place.
                    MiniDXWidget.this.saveFormatData(res);
                } else {
                    MiniLogger.traceWidget(TAG, "info change, don't update: prev=", inputInfo, ", now=", String.valueOf(MiniDXWidget.this.mInfo));
                }
            }
        });
    }

    /**
     * Unlike update, this renders the formatted data (prepareFormatDXData); a render lock under
     * JSI skips it completely.
     */
    private void updateRender(final boolean widgetNameChanged) {
        if (MiniWidgetSwitch.enableJSI() && mIsRenderLocked) {
            return;
        }
        boolean shouldUseFallback = MiniDXWidgetUtil.shouldUseFallback(miniAppConfig, mInfo);
        mDXRenderer.setWidgetInfo(mInfo, shouldUseFallback);
        mDXRenderer.setData(MiniDXWidgetUtil.prepareFormatDXData(mInfo, mData, miniAppConfig));

        if (mDXRenderer instanceof MiniDXWidgetRenderer) {
            ((MiniDXWidgetRenderer) mDXRenderer).setPlugin(mMetaType == 2);
        }

        if (widgetNameChanged) {
            MiniLogger.traceWidget(TAG, "update widgetName change");
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mIsDXViewShow = mDXRenderer.updateCreateDXView();
                }
            });
        } else {
            MiniLogger.traceWidget(TAG, "just update data");
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mIsDXViewShow = mDXRenderer.updateNewData();
                }
            });
        }
    }

    /**
     * The V1 channel always gets the update, but the V2 channel is skipped while the render lock
     * is on.
     */
    private void updateJS() {
        if (mMiniWidgetChannel != null) {
            mMiniWidgetChannel.postMessage("update", mInfo.widgetName, mInfo.uniqueId,
                    MiniDXWidgetUtil.prepareDXData(mInfo, mData, miniAppConfig));
        } else {
            MiniLogger.traceWidget(TAG, "updateJS , mMiniWidgetChannel is null appId=", mInfo.appId, " name=", mInfo.widgetName, " type=", mMetaType);
        }
        if (!mIsRenderLocked && mMiniWidgetChannelV2 != null) {
            mMiniWidgetChannelV2.postMessage("update", mInfo.widgetName, mInfo.uniqueId,
                    MiniDXWidgetUtil.prepareDXData(mInfo, mData, miniAppConfig));
        }
    }

    /**
     * The result is tied to the sequence and revision of the current mInfo, which may be newer
     * than the info the format was started for.
     */
    private void saveFormatData(BaseItem res) {
        if (mWidgetCallback != null) {
            mWidgetCallback.onNewFormatData(mInfo.sequence, mInfo.revision, res.formatData, res.status);
        }
    }

    @Override
    public void setCallback(IMiniWidget.ICallback callback) {
        mWidgetCallback = callback;
    }

    /**
     * Calling it again does nothing. The flag is set before anything is torn down, so async
     * callbacks that check mIsDestroyed stop, and the host callback is dropped last so teardown
     * cannot report to it.
     */
    @Override
    public void destroy() {
        MiniLogger.traceWidget(TAG, "[destroy] info =", String.valueOf(mInfo), ", isDestroyed =", mIsDestroyed, ", context =", String.valueOf(mContext));
        if (mIsDestroyed) {
            return;
        }

        mIsDestroyed = true;

        destroyChannel();
        destroyMiniApp();
        destroyDxRenderer();
        destroyJSI();
        cancelDataNullCheck();
        cancelJsDXCheck();
        mWidgetCallback = null;
    }

    private void destroyJSI() {
        if (mJSIController != null) {
            mJSIController.destroyAll();
        }
    }

    /**
     * Has effect only while mCanOutControl is true, which is before a valid info has been accepted
     * or after checkInfoValid has rejected one.
     */
    @Override
    public void showLoadingView() {
        MiniLogger.traceWidget(TAG, "showLoadingView called, mCanOutControl =", mCanOutControl);
        if (mCanOutControl) {
            mWidgetView.showLoading();
        }
    }

    @Override
    public void showErrorView(String msg, boolean showRetryButton, View.OnClickListener retryListener) {
        MiniLogger.traceWidget(TAG, "showErrorView called, title =", msg, ", canRetry =", showRetryButton, ", mCanOutControl =", mCanOutControl, ","+getCardIdTraceMsg(mInfo));

        if (mCanOutControl) {
            mWidgetView.showError(msg, showRetryButton, retryListener);
        }
    }

    /**
     * Only two states are ever reported: FALLBACK after a fallback with a callback present, NEW
     * otherwise.
     */
    @Override
    public STATE getState() {
        return mIsFallbacked ? STATE.FALLBACK : STATE.NEW;
    }

    /**
     * The estimated height is pushed to the view only when the info changes; for example, a repeat
     * init with an equal info leaves the height alone.
     */
    protected void setInfo(WidgetInfo info) {
        if (!MiniWidgetUtil.isWidgetInfoEquals(mInfo, info)) {
            mInfo = info;
            // mInfo为null时也要刷新高度
            mWidgetView.setEstimateHeight(info.height);
        }
    }

    /**
     * registerChannelCallback needs this channel to exist, so it is called only after the channel
     * is created.
     */
    private void initChannel() {
        mMiniWidgetChannel = new MiniWidgetChannel();

        mEventId = mMiniWidgetChannel.getEventId();
        mNativeEventId = mMiniWidgetChannel.getNativeEventId();

        registerChannelCallback();
    }

    /**
     * Without a controller nothing is set up. If the controller gives no channel, the event ids
     * from any earlier channel stay, and registerChannelCallbackV2 does nothing.
     */
    private void initChannelV2() {
        if (mJSIController == null) {
            return;
        }
        mMiniWidgetChannelV2 = mJSIController.getChannel();

        if (mMiniWidgetChannelV2 != null) {
            mEventId = mMiniWidgetChannelV2.getEventId();
            mNativeEventId = mMiniWidgetChannelV2.getNativeEventId();
        }
        registerChannelCallbackV2();
    }

    /**
     * The bundle asks for a Weex-rendered widget of mInfo's appId with snapshot and package checks
     * turned off; the plugin path in initJs does not read it.
     */
    private void initMiniApp() {
        Bundle bundle = new Bundle();
        bundle.putString("ddEnableWX", "1");
        bundle.putString("renderMode", "weex");
        bundle.putString("appId", mInfo.appId);
        bundle.putString("miniWidgetType", "miniWidgetWeex");
        bundle.putBoolean("disableSnapshot", true);
        bundle.putBoolean("disablePackageCheck", true);
        initJs(bundle);
    }

    /**
     * Each load restarts the JS/DX timer and marks the JS side as loading and not ready, so a
     * retry starts from a clean state.
     */
    private void initJs(final Bundle bundle) {
        startJsDXCheck();

        mJsReadyState = 1;
        mIsMiniAppReady = false;

        

        // The plugin path loads its resources on a background task runner and handles the result
        // on the main thread; each step returns early once destroyed.
        if (MiniWidgetSwitch.enableJSI() && mMetaType == 2) {
            StatsReporter2.reportRateFailure(MONITOR_NAME_PLUGIN, "", "widget-plugin");
            ActivityUtils.getTaskRunner("widget-plugin").start(new Runnable() {
                @Override
                public void run() {
                    if (mIsDestroyed) {
                        return;
                    }
                    MiniDXWidgetUtil.downloadDxResource(mInfo.appId, new Callback<PluginModel>() {
                        @Override
                        public void onSuccess(final PluginModel value) {
                            ExecutorUtils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (mIsDestroyed) {
                                        return;
                                    }
                                    // A missing plugin model is handled like a failed load: the
                                    // mini app retry UI or fallback.
                                    if (value == null) {
                                        MiniLogger.traceWidget(TAG, "page onSuccess error, value = null");
                                        miniAppFailProcess("instance_prepare_fail");
                                        return;
                                    }
                                    mPerfReporter.miniAppReady(true, null);
                                    mIsMiniAppReady = true;
                                    MiniLogger.traceWidget(TAG, "Download onSuccess");
                                    // The plugin's extend info becomes miniAppConfig, which later
                                    // prepareDXData calls read.
                                    miniAppConfig = MiniDXWidgetUtil.transExtendToBundle(value.getExtendInfo());
                                    // If data is already here with formatStatus 1 or 4, the DX
                                    // view is created now; any other status waits for the format
                                    // pass started by initJSI, whose result handleFormatData
                                    // renders.
                                    if (checkDataValid(mData, "app")) {
                                        int formatStatus = mData.getIntValue("formatStatus");
                                        if (formatStatus == 1 || formatStatus == 4) {
                                            mDXRenderer.setData(MiniDXWidgetUtil.prepareDXData(mInfo, mData, miniAppConfig));
                                            if (mDXRenderer instanceof MiniDXWidgetRenderer) {
                                                ((MiniDXWidgetRenderer) mDXRenderer).setPlugin(mMetaType == 2);
                                            }
                                            initDXView();
                                        }
                                    }
                                    // The JS engine starts whether or not the view was created
                                    // above.
                                    initJSI();
                                }
                            });
                        }

                        @Override
                        public void onProgress(PluginModel progress, int extraInfo) {

                        }

                        @Override
                        public void onException(String errorCode, final String errorMessage) {

                            // The failure is handled on the main handler, and mJsReadyState 3 lets
                            // addMaskIfNeed mask a DX view that is already visible.
                            MainThreadHandler3.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    MiniLogger.traceWidget(TAG, "page onFail, errCode =",
                                            errorCode, "errMsg =", errorMessage);
                                    mIsMiniAppReady = false;
                                    mJsReadyState = 3;
                                    miniAppFailProcess(errorCode);
                                }
                            });

                        }
                    });
                }
            });

        } else {

            // The page URL carries the info, mEventId, the uniqueId and the data without config,
            // since miniAppConfig is not loaded yet.
            final String miniId = MiniWidgetUtil.generatePageUrl(mInfo, mEventId, mInfo.uniqueId,
                    MiniDXWidgetUtil.prepareDXData(mInfo, mData));

            mApp = (MiniWidgetAppInstance) MiniAppInstanceManager.getInstance().getMiniAppInstance(
                    mContext, bundle);

            // With no app instance, loading stops here without a retry UI; the JS/DX checker armed
            // above falls back after 3000 ms if no DX view is shown.
            if (mApp == null) {
                MiniLogger.traceWidget(TAG, "mApp null, info =", String.valueOf(mInfo));
                return;
            }

            final long start = ActivityUtils.currentTimeMillis();
            final String prevUniqueId = mInfo.uniqueId;
            final JSONObject prevData = mData;

            StatsReporter2.startDuration("dx_widget_plugin", "");
            mApp.initPageInstance(mContext, miniId, bundle, new IMiniPageInstanceInitListener() {
                @Override
                public void onPrepare(IMiniPageInstance page) {
                    if (mIsDestroyed) {
                        return;
                    }
                    destroyPage();
                    mPage = page;
                    mApp.registerWidget(mNativeEventId, page);
                    registerRenderCallback();
                }

                @Override
                public void onSuccess() {
                    if (mIsDestroyed) {
                        return;
                    }
                    MiniLogger.traceWidget(TAG, "page onSuccess");
                    miniAppSuccessProcess(start, prevUniqueId, prevData, miniId);
                }

                // The failure is reported to the invoke report even after destroy; only the state
                // change and retry UI are skipped.
                @Override
                public void onFail(String errCode, String errMsg) {
                    JSONObject output = new JSONObject();
                    output.put("errorCode", errCode);
                    output.put("errorMsg", errMsg);
                    MiniApiInvokeReportManager.reportWidgetStatus("LoadResource", mInfo, "X", "err", output);
                    if (mIsDestroyed) {
                        return;
                    }
                    MiniLogger.traceWidget(TAG, "page onFail, errCode =", errCode, "errMsg =", errMsg);
                    mIsMiniAppReady = false;
                    mJsReadyState = 3;
                    miniAppFailProcess(errCode);
                }
            });
        }
    }

    /**
     * The request is built from the current info and data with the loaded config. A successful
     * engine start launches the page and sends the V2 init message through startJS, and a failed
     * start falls back.
     */
    private void initJSI() {
        BaseItem req = new BaseItem();
        final WidgetInfo inputInfo = mInfo;
        req.appId = mInfo.appId;
        req.widgetName = mInfo.widgetName;
        req.data = MiniDXWidgetUtil.prepareDXData(mInfo, mData, miniAppConfig);

        initJSEngine(inputInfo, req, new Callback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem formatModel) {
                if (mDebug) {
                    Log.e(TAG, "onSuccess: 1 = " + Thread.currentThread());
                }
                startJS(null);
            }

            @Override
            public void onException(String code, String reason) {
                String error = StringUtils.getAppendString("initJSEngineException: appId=", req.appId, "widgetName=", req.widgetName,
                        reason);
                fallback("init JSI fail: " + error);
            }

            @Override
            public void onProgress(BaseItem formatModel, int progress) {

            }
        });
    }

    /**
     * On an IO thread this loads format.js and index.js where the appId enables them. With neither
     * script, it saves a status 4 result and reports success with null. With scripts but no
     * controller, it reports status 4 without starting anything. Otherwise it starts the
     * controller and, when the request holds a "data" object, formats it.
     */
    private void initJSEngine(final WidgetInfo inputInfo, final BaseItem req, final Callback<BaseItem> callback) {
        ExecutorUtils.runNotOnMain(ExecutorType.IO, new Runnable() {
            @Override
            public void run() {
                String formatResStr = null;
                if (MiniDXWidgetUtil.enableFormat(inputInfo.appId)) {
                    formatResStr = MiniDXWidgetUtil.getResource(mInfo.appId, mInfo.widgetName, "format.js", true);
                }
                String indexJSStr = null;
                if (MiniDXWidgetUtil.enableJs(inputInfo.appId)) {
                    indexJSStr = MiniDXWidgetUtil.getResource(mInfo.appId, mInfo.widgetName, "index.js", true);
                }

                if (!TextUtils.isEmpty(formatResStr) || !TextUtils.isEmpty(indexJSStr)) {
                    // Context ids follow appId-widgetName-VO-uniqueId for the format context and
                    // appId-widgetName-Bridge-uniqueId for the bridge, so contexts from another
                    // uniqueId never share an id.
                    final String formatUniqueId = StringUtils.getAppendString(inputInfo.appId, "-", inputInfo.widgetName, "-VO-",
                            inputInfo.uniqueId);
                    final String bridgeId = StringUtils.getAppendString(inputInfo.appId, "-", inputInfo.widgetName, "-Bridge-",
                            inputInfo.uniqueId);
                    final Long start = ActivityUtils.currentTimeMillis();
                    if (mJSIController == null) {
                        // The request object itself is marked with status 4 and returned, so
                        // callers see the same object they passed in.
                        BaseItem formatModel = req;
                        formatModel.status = 4;
                        callback.onSuccess(formatModel);
                        return;
                    }
                    mJSIController.init(formatResStr, indexJSStr, formatUniqueId, bridgeId, new Callback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            if (mDebug) {
                                Log.e(TAG, "onSuccess: 2 = " + Thread.currentThread());
                            }
                            // The JS side counts as ready as soon as the controller starts, before
                            // any formatting.
                            setJsReady();
                            WidgetJSIReporter.INSTANCE.reportEvent(inputInfo.appId, inputInfo.widgetName,
                                    "init_jsi_engine", true, ActivityUtils.currentTimeMillis() - start);
                            // With no inner "data" object there is nothing to format, and the
                            // unformatted request is returned as the result.
                            if (req.data == null || req.data.getJSONObject("data") == null) {
                                MiniLogger.traceWidget(TAG, "format data = null ", req.data);
                                callback.onSuccess(req);
                                
                            } else {
                                mCanSendOutData = false; //没有finish
                                // The format result is applied through handleFormatData before the
                                // caller's callback runs.
                                doFormat(req, new Callback<BaseItem>() {
                                    @Override
                                    public void onSuccess(BaseItem formatModel) {
                                        handleFormatData(inputInfo, formatModel);
                                        callback.onSuccess(formatModel);
                                    }

                                    @Override
                                    public void onException(String code, String reason) {
                                        mCanSendOutData = true;
                                        callback.onException(code, reason);
                                    }

                                    @Override
                                    public void onProgress(BaseItem formatModel, int progress) {

                                    }
                                });

                            }
                        }

                        @Override
                        public void onException(String code, String reason) {
                            WidgetJSIReporter.INSTANCE.reportEvent(inputInfo.appId, inputInfo.widgetName,
                                    "init_jsi_engine", false);
                            callback.onException(code, reason);
                        }

                        @Override
                        public void onProgress(Void aVoid, int progress) {

                        }
                    });
                } else {
                    MiniLogger.traceWidget(TAG, "[ERROR]: ", inputInfo.appId, inputInfo.widgetName, "formatJS = null, indexJS = null");
                    BaseItem formatModel = req;
                    formatModel.status = 4;
                    saveFormatData(formatModel);
                    // This null success reaches handleFormatData when it comes through
                    // safeFormatData, where it is logged and, under the gray switch, falls back.
                    callback.onSuccess(null);
                }
            }
        });
    }


    /**
     * When the config does not allow JS or there is no page, the page is launched without loading
     * a URL and JS counts as ready at once; otherwise launchPage loads it and the Weex render
     * callback sets it ready. Both cases then send init to the V2 channel if one exists.
     */
    private void startJS(String miniId) {
        if (!MiniDXWidgetUtil.canUseJs(miniAppConfig) || mPage == null) {
            MiniLogger.traceWidget(TAG, "not load js, info =", String.valueOf(mInfo), ", pageUrl =", miniId);
            MiniDXWidgetUtil.launchPageWithoutLoadUrl(mPage);
            setJsReady();
        } else {
            MiniLogger.traceWidget(TAG, "load js, info =", String.valueOf(mInfo), ", pageUrl =", miniId);
            mPage.launchPage();
        }

        if (mMiniWidgetChannelV2 != null) {
            mMiniWidgetChannelV2.postMessage("init", mInfo.widgetName, mInfo.uniqueId,
                    MiniDXWidgetUtil.prepareDXData(mInfo, mData, miniAppConfig));
        }
    }



    /**
     * Only a MiniPageInstance takes a Weex render callback. A render success marks JS ready; an
     * exception marks it failed and shows the retry mask or error, or falls back.
     */
    private void registerRenderCallback() {
        if (mPage instanceof MiniPageInstance) {
            MiniPageRenderCallback miniPageRenderCallback = new MiniPageRenderCallback() {


                @Override
                public void onRenderSuccess(int width, int height) {
                    if (mIsDestroyed) {
                        return;
                    }
                    MiniLogger.traceWidget(TAG, "weex onRenderSuccess");
                    setJsReady();
                }

                @Override
                public void onRefreshSuccess(int viewWidth, int viewHeight) {

                }

                @Override
                public void applyReload() {

                }

                @Override
                public void onViewCreated(View view) {

                }

                @Override
                public void onException(String errCode, String errMsg) {
                    if (mIsDestroyed) {
                        return;
                    }
                    MiniLogger.traceWidget(TAG, "weex render onException, code =", errCode, ", errMsg =", errMsg);
                    mJsReadyState = 3;
                    MiniDXWidgetReportUtil.alarmDXWidget(mInfo, errCode);
                    mPerfReporter.jsReady(false, errCode);
                    showMiniAppRetry();
                }
            };
            ((MiniPageInstance) mPage).registerWeexCallback(miniPageRenderCallback);
        }
    }

    /**
     * State 2 is what addMaskIfNeed and the JS/DX checker look for.
     */
    private void setJsReady() {
        mJsReadyState = 2;
        // ready成功
        mPerfReporter.jsReady(true, null);
    }

    /**
     * Gives the renderer the current info, the fallback choice from the config, the formatted data
     * and the plugin flag.
     */
    private void initRenderData() {
        boolean shouldUseFallback = MiniDXWidgetUtil.shouldUseFallback(miniAppConfig, mInfo);
        mDXRenderer.setWidgetInfo(mInfo, shouldUseFallback);
        mDXRenderer.setData(MiniDXWidgetUtil.prepareFormatDXData(mInfo, mData, miniAppConfig));

        if (mDXRenderer instanceof MiniDXWidgetRenderer) {
            ((MiniDXWidgetRenderer) mDXRenderer).setPlugin(mMetaType == 2);
        }
    }

    /**
     * Skipped while the render lock is on. Creation runs on the UI thread, and its return value
     * becomes mIsDXViewShow.
     */
    private void initDXView() {
        if (mIsRenderLocked) {
            return;
        }
        initRenderData();
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIsDXViewShow = mDXRenderer.initCreateDXView();
            }
        });
    }

    private void tryInitDXView() {
        initRenderData();

        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIsDXViewShow = mDXRenderer.tryCreateDXView();
            }
        });
    }

    /**
     * The page is torn down before the widget is unregistered, using the native event id the page
     * was registered under.
     */
    private void destroyMiniApp() {
        destroyPage();

        if (mApp != null) {
            mApp.unregisterWidget(mNativeEventId);
            mApp = null;
        }
    }

    /**
     * Lifecycle calls go in pause, stop, destroy order before the reference is dropped, so a later
     * destroy does nothing.
     */
    private void destroyPage() {
        if (mPage != null) {
            mPage.onPause();
            mPage.onStop();
            mPage.onDestroy();
            mPage = null;
        }
    }

    private void destroyDxRenderer() {
        if (mDXRenderer != null) {
            mDXRenderer.destroy();
        }
    }

    /**
     * Only the V1 channel is destroyed here; the V2 channel comes from mJSIController, which
     * destroyJSI tears down.
     */
    private void destroyChannel() {
        if (mMiniWidgetChannel != null) {
            mMiniWidgetChannel.destroy();
        }
    }

    /**
     * Data is passed to the host on the UI thread and dropped while a format is running. localData
     * with ignoreRender 0, or with ignoreRender missing since getIntValue then returns 0, makes
     * the next update skip formatting.
     */
    private void registerChannelCallbackV2() {
        if (mMiniWidgetChannelV2 != null) {
            mMiniWidgetChannelV2.registerCallback(new IMiniWidgetChannel.ICallback() {
                @Override
                public void onFirstRenderFinish(String methodName) {

                }

                @Override
                public void onUpdateRenderFinish(String methodName) {

                }

                @Override
                public void onCallbackData(final JSONObject data, final String uniqueId) {
                    CallbackUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mWidgetCallback != null && mCanSendOutData) {
                                if (data != null && data.containsKey("localData")) {
                                    if (data.getIntValue("ignoreRender") == 0) {
                                        mIgnoreFormat = true;
                                    }
                                }
                                mWidgetCallback.onCallbackData(uniqueId, data);
                            }
                        }
                    });
                }

                @Override
                public void onException(String uniqueId, String errCode, String errMsg) {
                    MiniLogger.traceWidget(TAG, "recv js exception, errCode =", errCode, ", errMsg =", errMsg, ", uniqueId =", uniqueId, ", info =", String.valueOf(mInfo));
                }

                @Override
                public void onSizeChange(String uniqueId, double width, double height) {

                }
            });
        }
    }

    /**
     * Unlike V2, data is passed on the thread the channel calls from, and localData gets no
     * special handling.
     */
    private void registerChannelCallback() {
        mMiniWidgetChannel.registerCallback(new IMiniWidgetChannel.ICallback() {
            @Override
            public void onFirstRenderFinish(String methodName) {

            }

            @Override
            public void onUpdateRenderFinish(String methodName) {

            }

            @Override
            public void onCallbackData(JSONObject data, String uniqueId) {
                if (mWidgetCallback != null && mCanSendOutData) {
                    mWidgetCallback.onCallbackData(uniqueId, data);
                }
            }

            @Override
            public void onException(String uniqueId, String errCode, String errMsg) {
                MiniLogger.traceWidget(TAG, "recv js exception, errCode =", errCode, ", errMsg =", errMsg, ", uniqueId =", uniqueId, ", info =", String.valueOf(mInfo));
            }

            @Override
            public void onSizeChange(final String uniqueId, final double width, final double height) {

            }
        });
    }

    /**
     * A valid info needs a non-empty appId and widgetName. A valid info also takes view control
     * away from the host; an invalid one gives it back only when a callback is set to hear the
     * error.
     */
    private boolean checkInfoValid(WidgetInfo info) {
        if (info == null || TextUtils.isEmpty(info.appId) || TextUtils.isEmpty(info.widgetName)) {
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw new IllegalArgumentException("info can not be null");
            } else {
                MiniDXWidgetReportUtil.alarmDXWidgetDowngrade(info, "invalidInfo", 205600027);
                MiniDXWidgetReportUtil.commitAbnormalState(info, "invalidInfo");
                if (mWidgetCallback != null) {
                    mCanOutControl = true;
                    mWidgetCallback.onException(info == null ? "" : info.uniqueId, 11002, "", true);
                }
                return false;
            }
        }
        mCanOutControl = false;
        return true;
    }

    /**
     * Null data shows loading and restarts the 3000 ms null-data timer; non-null data cancels it.
     * An empty sub-dimension skips the statistics commit but not the timer handling.
     */
    private boolean checkDataValid(JSONObject data, String monitorSubDimension) {
        if (data == null) {
            MiniLogger.traceWidget(TAG, "checkDataValid data null");

            // 收到data为空，起定时器
            startDataNullCheck();

            StatsReporter2.reportCountWithSub("card_loading", "checkDataValid", 1.0);
            mWidgetView.showLoading();

            if (!TextUtils.isEmpty(monitorSubDimension)) {
                RuntimeStatistics.commitMiniDXWidgetDataValid(mInfo, false, monitorSubDimension);
            }
            return false;
        } else {
            // 不为空，则取消定时器
            cancelDataNullCheck();

            if (!TextUtils.isEmpty(monitorSubDimension)) {
                RuntimeStatistics.commitMiniDXWidgetDataValid(mInfo, true, monitorSubDimension);
            }
            return true;
        }
    }

    /**
     * The global switch turns off every DX widget at once, with the message "ALL FALLBACK".
     */
    private boolean checkEnableDXWidget(WidgetInfo info) {
        if (!MiniWidgetSwitch.enableDXWidget()) {
            fallback("ALL FALLBACK");
            return false;
        }

        return true;
    }

    /**
     * Applies only when a DX view is visible and JS has failed: it falls back in once-fallback
     * mode, and otherwise masks the card with the mini app retry.
     */
    private void addMaskIfNeed() {
        if (mIsDXViewShow && mJsReadyState == 3) {
            if (MiniWidgetSwitch.enableOnceFallback()) {
                fallback("mini app fail");
            } else {
                mWidgetView.addMask(mRetryMiniApp);
            }
        }
    }

    /**
     * With no page there is nothing to read a config from, so this counts as a failure. Otherwise
     * the config is loaded, readiness and load time are reported, the DX view is created if data
     * arrived first, JS starts, and the page is then started and resumed.
     */
    private void miniAppSuccessProcess(long start, String prevUniqueId, JSONObject prevData, String miniId) {
        if (mPage == null) {
            MiniLogger.traceWidget(TAG, "page onSuccess error, mPage = null");
            miniAppFailProcess("instance_prepare_fail");
            return;
        }
        // 小程序初始化成功
        mPerfReporter.miniAppReady(true, null);

        miniAppConfig = MiniDXWidgetUtil.getAppConfig(mPage);

        mIsMiniAppReady = true;
        JSONObject output = new JSONObject();
        output.put("version", miniAppConfig.getString("version"));
        output.put("dur", ActivityUtils.currentTimeMillis() - start);
        MiniApiInvokeReportManager.reportWidgetStatus("LoadResource", mInfo, "X", null, output);

        if (checkDataValid(mData, "app")) { // 可能data先到，那么就调用初始化DXView
            initDXView();
        }

        startJS(miniId);
        mPage.onStart();
        mPage.onResume();
    }

    /**
     * Reports the failure code and the not-ready state, then shows the same retry UI as a Weex
     * render exception.
     */
    private void miniAppFailProcess(String errCode) {
        // 小程序初始化失败
        MiniDXWidgetReportUtil.alarmDXWidget(mInfo, errCode);
        mPerfReporter.miniAppReady(false, errCode);

        showMiniAppRetry();
    }

    /**
     * A visible DX view gets a retry mask over it; without one, the full error view with a retry
     * button is shown instead.
     */
    private void showMiniAppRetry() {
        if (MiniWidgetSwitch.enableOnceFallback()) {
            fallback("mini app fail");
        } else {
            if (mIsDXViewShow) {
                mWidgetView.addMask(mRetryMiniApp);
            } else {
                mWidgetView.showError(null, true, mRetryMiniApp);
            }
        }
    }

    /**
     * The renderer hands over its root view, which the widget view adds to its layout.
     */
    @Override
    public void onCreateDXRootView(View rootView) {
        mWidgetView.addDXView(rootView);
    }

    /**
     * The call is wrapped as {jsFuncName, params} and sent as "dxUIEvent" on the V1 channel and as
     * "callJSHandler" on the V2 channel, whichever of them exist.
     */
    @Override
    public void callJsFunc(Object funcName, Object[] params) {
        JSONObject callJsContent = new JSONObject();
        callJsContent.put("jsFuncName", funcName);
        callJsContent.put("params", params);

        if (mMiniWidgetChannel != null) {
            mMiniWidgetChannel.postMessage("dxUIEvent", mInfo.widgetName, mInfo.uniqueId, callJsContent);
        } else {
            MiniLogger.traceWidget(TAG, "updateJS , mMiniWidgetChannel is null appId=", mInfo.appId, " name=", mInfo.widgetName, " type=", mMetaType);
        }

        if (mMiniWidgetChannelV2 != null) {
            mMiniWidgetChannelV2.postMessage("callJSHandler", mInfo.widgetName, mInfo.uniqueId, callJsContent);
        }
        MiniLogger.traceWidget(TAG, "dx call js, info =", String.valueOf(mInfo), ", data =", callJsContent);
    }

    /**
     * Under JSI, a "locked" key sets or clears the render lock; for example, {"locked": true}
     * stops view rebuilds until {"locked": false} arrives or the next update. The data always goes
     * on to the host, whatever mCanSendOutData says.
     */
    @Override
    public void sendOutData(JSONObject data) {
        if (MiniWidgetSwitch.enableJSI() && data != null && data.containsKey("locked")) {
            if (data.getBooleanValue("locked")) {
                mIsRenderLocked = true;
            } else {
                mIsRenderLocked = false;
            }
        }

        if (mWidgetCallback != null) {
            mWidgetCallback.onCallbackData(mInfo.uniqueId, data);
        }
    }

    @Override
    public void callbackRenderFail(DXTemplateItem dxTemplateItem, final String errorMsg) {
        onDXRenderFail(dxTemplateItem, errorMsg);
    }

    /**
     * reportSize runs before mIsDXViewShow is set to true, so it can tell a first show from an
     * update.
     */
    @Override
    public void callbackRenderSuccess(DXTemplateItem dxTemplateItem, String bizType, long totalCost) {
        // 渲染成功
        MiniDXWidgetReportUtil.commitDXRenderSuccess(mInfo, dxTemplateItem, bizType, totalCost);
        MiniApiInvokeReportManager.reportWidgetStatus("RenderEnd", mInfo, "i", null, null);
        mPerfReporter.dxViewShow(true, null);


        mWidgetView.showDXView();
        reportSize();
        mIsDXViewShow = true;
    }

    /**
     * Reports the failure, then either falls back or shows an error view whose retry rebuilds the
     * DX view.
     */
    private void onDXRenderFail(DXTemplateItem dxTemplateItem, final String errorMsg) {
        MiniLogger.traceWidget(TAG, "onDXRenderFail:", errorMsg, "mRetryDXClickTime =", mRetryDXClickTime);

        MiniDXWidgetReportUtil.commitDXRenderFail(mInfo, dxTemplateItem, errorMsg);
        MiniDXWidgetReportUtil.alarmDXRenderFail(mInfo, dxTemplateItem, errorMsg);
        JSONObject output = new JSONObject();
        output.put("errorMsg", errorMsg);
        MiniApiInvokeReportManager.reportWidgetStatus("RenderEnd", mInfo, "i", "err", output);
        mPerfReporter.dxViewShow(false, errorMsg);

        if (MiniWidgetSwitch.enableOnceFallback()) {
            fallback("dx render fail");
        } else {
            mWidgetView.showError(null, true, mRetryRenderDX);
        }
    }

    /**
     * The height is read now and again after layout, both in dp. The change is reported only when
     * no DX view was shown before and the earlier height was non-zero; for example, 80 dp before
     * and 120 dp after reports 40, while a first layout from 0 reports 0. The host then gets the
     * new width and height.
     */
    private void reportSize() {
        final int prevViewHeightDp = ActivityUtils.px2dp(mContext, mWidgetView.getHeight());
        final boolean prevDXViewShow = mIsDXViewShow;

        MainThreadHandler3.getHandler().post(new Runnable() {
            @Override
            public void run() {
                int viewHeight = ActivityUtils.px2dp(mContext, mWidgetView.getHeight());
                int viewWidth = ActivityUtils.px2dp(mContext, mWidgetView.getWidth());
                if (prevDXViewShow) { //更新
                    MiniDXWidgetReportUtil.commitSize(mInfo, viewHeight, 0.0);
                } else if (prevViewHeightDp == 0) {//初始化
                    MiniDXWidgetReportUtil.commitSize(mInfo, viewHeight, 0.0);
                } else {
                    MiniDXWidgetReportUtil.commitSize(mInfo, viewHeight, viewHeight - prevViewHeightDp);
                }

                if (mWidgetCallback != null) {
                    MiniLogger.traceWidget(TAG, "callback size, info =", String.valueOf(mInfo), ", width =", viewWidth, ", height =", viewHeight);
                    mWidgetCallback.onSizeChange(mInfo.uniqueId, viewWidth, viewHeight);
                }
            }
        });
    }

    /**
     * Cancels both timers and tears down the JSI controller, but leaves the channel, the page and
     * the renderer to destroy. It reports error 12000 and marks the instance as fallen back only
     * when a callback is set; calling it again reports again.
     */
    private void fallback(String errorMsg) {
        MiniLogger.traceWidget(TAG, "[FALLBACK],",errorMsg, "," , getCardIdTraceMsg(mInfo));
        cancelDataNullCheck();
        cancelJsDXCheck();
        destroyJSI();
        if (mWidgetCallback != null) {
            mWidgetCallback.onException(mInfo == null ? "" : mInfo.uniqueId, 12000, errorMsg, false);
            mIsFallbacked = true;
        }
    }

    /**
     * Removing the runnable first means calling this again restarts the 3000 ms wait instead of
     * queuing a second check.
     */
    private void startDataNullCheck() {
        MainThreadHandler3.getHandler().removeCallbacks(mDataNullChecker);
        MainThreadHandler3.getHandler().postDelayed(mDataNullChecker, DATA_NULL_CHECK_DELAY_MILLIS);
    }

    private void cancelDataNullCheck() {
        MainThreadHandler3.getHandler().removeCallbacks(mDataNullChecker);
    }

    private void startJsDXCheck() {
        MainThreadHandler3.getHandler().removeCallbacks(mJsDXChecker);
        MainThreadHandler3.getHandler().postDelayed(mJsDXChecker, JS_DX_CHECK_DELAY_MILLIS);
    }

    private void cancelJsDXCheck() {
        MainThreadHandler3.getHandler().removeCallbacks(mJsDXChecker);
    }

    /**
     * With sEnableUpdateOpt on, formatting starts on an IO thread; otherwise it starts on the
     * calling thread.
     */
    private void safeFormatData(final BaseItem request, final Callback<BaseItem> cb) {
        if (sEnableUpdateOpt) {
            ExecutorUtils.runNotOnMain(ExecutorType.IO, new Runnable() {
                @Override
                public void run() {
                    innerSafeFormatData(request, cb);
                }
            });
        } else {
            innerSafeFormatData(request, cb);
        }
    }

    /**
     * If there is no controller or no format context yet, the engine is started first, which also
     * runs the format; otherwise the format runs directly.
     */
    private void innerSafeFormatData(BaseItem request, final Callback<BaseItem> cb) {
        if (mJSIController == null || !mJSIController.hasInitFormatContext()) {
            final BaseItem inputModel = request;
            final WidgetInfo inputInfo = mInfo;
            initJSEngine(inputInfo, inputModel, new Callback<BaseItem>() {
                @Override
                public void onSuccess(BaseItem formatModel) {
                    cb.onSuccess(formatModel);
                }

                @Override
                public void onException(String code, String message) {
                    cb.onException(code, message);
                }

                @Override
                public void onProgress(BaseItem formatModel, int progress) {

                }
            });
        } else {
            doFormat(request, cb);
        }
    }

    /**
     * Without a controller, or with formatting turned off for the appId, the request comes back
     * with status 4. Otherwise the worker's reply counts only if its "result" is a non-empty JSON
     * object; for example, {"result": {}} or {"result": "x"} gives error -1, while {"result":
     * {"a": 1}} sets formatData and status 1 on the request.
     */
    private void doFormat(final BaseItem req, final Callback<BaseItem> cb) {
        final Long start = ActivityUtils.currentTimeMillis();
        if (mJSIController != null && MiniDXWidgetUtil.enableFormat(req.appId)) {
            mJSIController.sendJsonToVO(req.data, new SendToWorkerCallback() {
                @Override
                public void onCallBack(JSONObject result) {
                    if (result != null && !result.isEmpty() && result.get("result") instanceof JSONObject) {
                        JSONObject formatData = result.getJSONObject("result");
                        if (formatData == null || formatData.isEmpty()) {
                            WidgetJSIReporter.INSTANCE.reportEvent(req.appId, req.widgetName,
                                    "format_data", false);
                            String error = StringUtils.getAppendString("[ERROR]: formatData fail output=", JsonUtils3.toJsonString(result),
                                    "input=", JsonUtils3.toJsonString(req.data));
                            cb.onException("-1", error);
                            MiniLogger.traceWidget(TAG, "[ERROR]: formatFail: ", req.appId, req.widgetName, error);
                        } else {
                            req.formatData = formatData;
                            req.status = 1;
                            WidgetJSIReporter.INSTANCE.reportEvent(req.appId, req.widgetName,
                                    "format_data", true, ActivityUtils.currentTimeMillis() - start);
                            cb.onSuccess(req);
                            
                        }
                    } else {
                        WidgetJSIReporter.INSTANCE.reportEvent(req.appId, req.widgetName,
                                "format_data", false);
                        String error = StringUtils.getAppendString("[ERROR]: formatData fail output=", JsonUtils3.toJsonString(result),
                                "input=", JsonUtils3.toJsonString(req.data));
                        cb.onException("-1", error);
                        MiniLogger.traceWidget(TAG, "[ERROR]: formatFail: ", req.appId, req.widgetName, error);
                    }
                }
            });
        } else {
            req.status = 4;
            cb.onSuccess(req);
        }
    }

    /**
     * Gives a short log summary with the card id and whether cardData is present, instead of
     * printing the whole payload.
     */
    private String getSimpleData(JSONObject data) {
        if (data == null) {
            return "data is null";
        }
        String res = "cardId = " + data.get("cardInstanceId");

        if (data.get("cardData") == null) {
            res =  res + ",cardData is null";
        } else {
            res =  res + ",cardData no null";
        }
        return res;
    }

    /**
     * Logs the info's sequence as the card id, or -1 when there is no info yet.
     */
    private String getCardIdTraceMsg(WidgetInfo info) {
        long sequence = -1;
        if (info != null) {
            sequence = info.sequence;
        }
        return "cardId = " + sequence;
    }
}
