/*
 * Hosts one Weex render instance inside a full-size FrameLayout and drives it from a page URL, a
 * URL with explicit size, or a locally unzipped bundle file. Each successful entry call records a
 * RenderObject, so that when the screen width changes the instance can be rebuilt and the same
 * request replayed. Activity lifecycle, key and result calls are forwarded to the current
 * instance, along with Weex global events. An internal render listener records start-up
 * statistics, hides loading UI and forwards to any external listener. A set of render error codes
 * makes the callback fall back to the original URL. initAppContext should run before rendering,
 * because the statistics object and the install path read the app ids it stores.
 */
package com.alibaba.lightapp.runtime.weex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.IRuntimeEntry;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.RuntimeWXSDKInstance;
import com.alibaba.lightapp.runtime.app.api.AppInfoModel;
import com.alibaba.lightapp.runtime.app.install.ZipFileLoader;
import com.alibaba.lightapp.runtime.app.install.impl.AppInfoInstallServiceImpl;
import com.alibaba.lightapp.runtime.entry.EntryChooser;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.MiniAppContextWrapper;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.monitor.RuntimeWeexStatistics;
import com.alibaba.lightapp.runtime.net.HydroNetStack;
import com.alibaba.lightapp.runtime.util.RTLog;
import com.alibaba.lightapp.runtime.webview.SchemeHelper;
import com.alibaba.lightapp.runtime.webview.UrlRewriteHelper;
import com.alibaba.lightapp.runtime.weex.delegate.LoadingDelegate;
import com.alibaba.lightapp.runtime.weex.extend.view.WMLAppLoadingFrame;
import com.alibaba.lightapp.runtime.weex.monitor.WeexLogger;
import com.alibaba.lightapp.runtime.weex.util.ScreenUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXGlobalEventReceiver;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXFoldDeviceAdapter;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXParams;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import taurus.FeatureSwitchManager;
import taurus.AppContextHolder;
import taurus.ResourceLoader;
import taurus.FlutterSwitch;
import taurus.FoldDeviceChecker;
import taurus.MainThreadHandler3;
import taurus.StringHelper;

/**
 * Weex管家类
 */
public class WeexButler implements IWeexButler {

    /**
     * Constant
     **/
    public static final String TAG = "WeexButler";

    /**
     * Option keys go into the options map handed to renderByUrl; the EVENT_ names are global
     * events fired through dispatchEvent.
     */
    public static final String OPTION_BUNDLE_URL       = "bundleUrl";
    public static final String OPTION_ORIGINAL_URL     = "originalUrl";
    public static final String OPTION_DD_WEEX_ENV      = "ddWeexEnv";
    public static final String EVENT_DESTROY           = "weex_single_page_will_quit";
    public static final String EVENT_ORIENTATION_CONFIGURATION_CHANGED         = "DTMainWidthWillChange";
    /**
     * Local error codes that this class passes into InternalWXRenderListener.onException; both
     * appear in its fallback list, so either one makes mCallback fall back to the original URL.
     */
    public static final String ERR_CODE_ZIP_EMPTY      = "-99999";
    public static final String ERR_CODE_INVALID_INSTANCE = "-100000";
    private static final String EVENT_PAUSE = "pause";
    private static final String EVENT_RESUME = "resume";
    private static final String EVENT_NATIVE_READY = "nativeready";

    /**
     * Tags stored in RenderObject.type; checkAndUpdateDeviceDisplay branches on them to choose
     * which entry point replays the last render.
     */
    private static final int    RENDER_TYPE_ONLY_URL   = 1;
    private static final int    RENDER_TYPE_URL_SIZE   = 2;
    private static final int    RENDER_TYPE_FILE       = 3;
    /**
     * Returned by getViewPortWidth while no instance exists.
     */
    public static final int     DEFAULT_VIEW_PORT_WIDTH = 750;
    private String              mMiniAppId; // 小程序id
    private long                mAppId;
    private long                mAgentId;
    private String              mPageName              = TAG;  //页面名
    /**
     * Created only by handlePageRestoreEvent, and set back to null if registering it throws.
     */
    private WXGlobalEventReceiver mGlobalEventReceiver;

    /**
     * Modules
     **/
    private Context                              mContext;
    /**
     * Supplied from outside through setLoadingFrameLayout; it is hidden on render success, refresh
     * success and any exception.
     */
    private WMLAppLoadingFrame                   mLoadingFrameLayout;    // 加载框
    /**
     * Replaced every time createWXInstance runs; isInValidInstance treats both null and a
     * destroyed instance as unusable.
     */
    protected RuntimeWXSDKInstance               mWXInstance;            // weex实例
    private ViewGroup                            mContainer;
    private LoadingDelegate                      mLoadingDelegate;
    /**
     * Registered for the debug refresh action only in debug running mode, and unregistered in
     * destoryWXInstance.
     */
    private DebugRefreshReceiver                 mRefreshReceiver;
    /**
     * Only one external listener is held, and InternalWXRenderListener forwards to it after doing
     * its own bookkeeping.
     */
    private IWXRenderListener                    mWXRenderListener;
    private InternalWXRenderListener             mInternalWXRenderListener;
    private String                               mOriginalUrl;           // 原始url

    /**
     * Remembers that configLayerType was called, so that it can be applied again to an instance
     * rebuilt after a width change.
     */
    private boolean         isCallConfigLayerType;
    /** 启动速度统计 **/
    private RuntimeWeexStatistics.WeexStatTransaction mStat;
    private IWeexButler.Callback mCallback;
    /**
     * Kept so that debugRefreshWXInstance can attach the same context to the freshly created
     * instance.
     */
    private INuvaContext mDebugNuvaContext;
    /**
     * The last render request, which is replayed after the screen width changes.
     */
    private RenderObject mLastRenderObject;
    /**
     * Screen width captured when the instance is created; a value of 0 turns off the width-change
     * rebuild check.
     */
    private int mLastScreenWidth;
    /**
     * Decided once in the constructor and passed to every instance that is created later.
     */
    private boolean mEnableAutoAdjustDeviceWidth;


    /**
     * The order matters: mContext must be set before initContainer builds the FrameLayout, and the
     * auto-adjust flag must be set before createWXInstance passes it to the new instance.
     */
    public WeexButler(Context context) {
        if (context != null) {
            mContext = context;
        } else {
            // 默认使用主context
            mContext = AppContextHolder.getInstance().getContext();
        }
        mRefreshReceiver = new DebugRefreshReceiver();
        // When FlutterSwitch is enabled, auto-adjust is off and the gray switches in
        // isEnableAutoAdjustDeviceWidth are never consulted.
        mEnableAutoAdjustDeviceWidth = FlutterSwitch.isEnabled() ? false : isEnableAutoAdjustDeviceWidth();
        initContainer();
        initDelegate();
        createWXInstance();
    }

    /**
     * 设置pageName
     *
     * @param pageName
     */
    public void setPageName(String pageName) {
        this.mPageName = pageName;
    }

    /**
     * Width and height stay -1 when the context is not an Activity, and are passed through
     * unchanged.
     */
    private void render(String url) {
        int screenWidth = -1;
        int screenHeight = -1;
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            screenWidth = ScreenUtil.getDisplayWidth(activity);
            screenHeight = ScreenUtil.getDisplayHeight(activity);
        }
        render(url, screenWidth, screenHeight);
    }

    private void render(String originalUrl, int width, int height) {
        renderPageByURL(originalUrl, null, width, height);
    }

    /**
     * @param url    原始url，即h5逃生地址
     * @param width  屏幕宽度
     * @param height 屏幕高度
     */
    private void renderPageByURL(String url, String jsBundle, int width, int height) {
        // Returns silently, unlike renderByFile: no exception is reported, so no fallback happens
        // and no loading UI is shown.
        if(isInValidInstance()){
            return;
        }
        setOriginalUrl(url);
        // The bundle URL is derived from the original URL by EntryChooser and then rewritten. The
        // original URL itself travels in OPTION_ORIGINAL_URL, and mOriginalUrl holds its rewritten
        // form.
        String bundleUrl = UrlRewriteHelper.rewritePrepub(EntryChooser.getBundleUrl(url));

        Map<String, Object> optionsMap = new HashMap<>();
        optionsMap.put(OPTION_BUNDLE_URL, bundleUrl);
        optionsMap.put(OPTION_ORIGINAL_URL, url);
        // Subclass options are added after the two built-in keys, so a same-named key from
        // getExtOptions overrides them.
        Map<String, Object> extOptions = getExtOptions();
        if(extOptions != null) {
            optionsMap.putAll(extOptions);
        }
        mLoadingDelegate.handleParam(mOriginalUrl);
        mLoadingDelegate.showLoading();

        // The page name is replaced by the URL only while it still equals the default TAG. After
        // the first such render the name no longer equals TAG, so later renders keep the first URL
        // as the page name.
        if(TextUtils.equals(TAG, mPageName)){
            if(FeatureSwitchManager.getInstance().isFeatureOpen("hybrid_enable_dd_weex_exception_handle")){
                mPageName = url;
            }
        }

        // Statistics start before the network resume and the render call, so the measured time
        // covers both.
        statStartRender();

        // handlePause pauses the Hydro stack, so a render issued after a pause needs it resumed
        // first.
        HydroNetStack.getInstance().resume();

        // jsBundle is null on every path that reaches here through render.
        mWXInstance.renderByUrl(mPageName, bundleUrl, optionsMap, jsBundle, width, height, com.taobao.weex.common.WXRenderStrategy.APPEND_ASYNC);
        RTLog.d(TAG, "render", mOriginalUrl);
    }

    /**
     * 渲染页面
     *
     * @param originalUrl 页面url
     * @param pageName    页面名
     * @param file        weex js bundle文件
     */
    public void renderByFile(String originalUrl, String pageName, File file) {
        // Reports through the internal listener so that onException takes the fallback path with
        // ERR_CODE_INVALID_INSTANCE.
        if(isInValidInstance()){
            mInternalWXRenderListener.onException(mWXInstance, ERR_CODE_INVALID_INSTANCE, "isInValidInstance");
            return;
        }
        // The URL is stored before the file check, so a fallback for a missing file uses this URL.
        setOriginalUrl(originalUrl);

        // A null template is reported as ERR_CODE_ZIP_EMPTY, which onException treats as a
        // fallback case.
        if (file == null && mInternalWXRenderListener != null) {
            mInternalWXRenderListener.onException(mWXInstance, ERR_CODE_ZIP_EMPTY, "template is empty");
            return;
        }

        // Recorded only after the checks pass, so a width-change replay re-renders this same file.
        mLastRenderObject = RenderObject.createFromFile(originalUrl, pageName, file);

        statStartRender();

        Map<String, Object> optionsMap = new HashMap<>();
        optionsMap.put(OPTION_BUNDLE_URL, originalUrl);
        optionsMap.put(OPTION_ORIGINAL_URL, originalUrl);
        // Only the file path adds the colour theme option.
        optionsMap.put("colorScheme", RuntimeUtil.getColorTheme());

        //清除权限service
        if(mWXInstance.getPluginManager() != null){
            // Clears the permission service on the plugin manager before each file render.
            mWXInstance.getPluginManager().setPermissionService(null);
        }

        RuntimeUtil.logWXRender(TAG, "renderByFile", originalUrl, optionsMap);
        // The file's URI string becomes the render URL, while the bundleUrl option keeps the
        // original URL. This overload receives no width or height.
        mWXInstance.renderByUrl(pageName, file.toURI().toString(), optionsMap, null, com.taobao.weex.common.WXRenderStrategy.APPEND_ASYNC);
    }

    private boolean isInValidInstance() {
        return mWXInstance == null || mWXInstance.isDestroy();
    }

    /**
     * 安装解压，并且触发渲染
     * @param originalUrl
     * @param localMiniAppInfo
     * @param remoteMiniAppInfo
     * @param pageName
     */
    public void unZipAndRender(final String originalUrl, AppInfoModel localMiniAppInfo, final AppInfoModel remoteMiniAppInfo, final String pageName) {
        // The URL is set first, so a fallback triggered by a missing install path uses it.
        setOriginalUrl(originalUrl);
        // The install path is looked up by mMiniAppId, so initAppContext must have supplied the id
        // beforehand.
        final String zipPath = AppInfoInstallServiceImpl.getImpl().getInstallPath(mMiniAppId);
        WeexLogger.traceApp(TAG, "unZipAndRender, zipPath =", zipPath);
        if (zipPath == null && mInternalWXRenderListener != null) {
            mInternalWXRenderListener.onException(mWXInstance, ERR_CODE_ZIP_EMPTY, "zipPath is empty");// 解压时，zip包为空
            return;
        }
        final ZipFileLoader loader = new ZipFileLoader(mMiniAppId, zipPath);
        // If the page's JS can already be loaded, the package counts as unzipped.
        boolean zipExist = loader.loadPageJs(pageName) != null; //zip包是否已解压
        // Unzip when the page is missing, or when both infos are present and
        // isVersionGreater(local, remote) returns true. If the page exists and either info is
        // null, the existing files are used as they are.
        boolean needUnzip = !zipExist || (localMiniAppInfo != null && remoteMiniAppInfo != null //本地、远程版本都不为空
                && StringHelper.isVersionGreater(localMiniAppInfo.version, remoteMiniAppInfo.version));
        if (needUnzip) {
            WeexLogger.traceApp(TAG, "unZipAndRender, unzip");
            // Unzipping runs on the calling thread, before the render is posted.
            loader.unzip();
        }
        // Rendering is posted to the main thread. The page JS is loaded again after any unzip, and
        // a null result makes renderByFile report ERR_CODE_ZIP_EMPTY.
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                renderByFile(originalUrl, pageName, loader.loadPageJs(pageName));
            }
        });
    }

    /**
     * Only the rewritten form is kept, so getOriginalUrl, the statistics and the fallback all see
     * the rewritten URL.
     */
    private void setOriginalUrl(String originalUrl){
        this.mOriginalUrl = originalUrl;
        this.mOriginalUrl = UrlRewriteHelper.rewritePrepub(this.mOriginalUrl);
    }

    /**
     * 统计开始渲染
     */
    public void statStartRender() {
        // Created lazily by whichever of statStartRender or statStartLoad runs first, capturing
        // mOriginalUrl and the app ids at that moment. Later calls reuse it without updating those
        // values.
        if (mStat == null) {
            mStat = new RuntimeWeexStatistics.WeexStatTransaction(mOriginalUrl);
            mStat.initAppContext(String.valueOf(mAppId), String.valueOf(mAgentId), mMiniAppId, mPageName);
        }
        mStat.startRender();
    }

    /**
     * 统计开始加载
     */
    public void statStartLoad() {
        if (mStat == null) {
            mStat = new RuntimeWeexStatistics.WeexStatTransaction(mOriginalUrl);
            mStat.initAppContext(String.valueOf(mAppId), String.valueOf(mAgentId), mMiniAppId, mPageName);
        }
        mStat.startLoadPage();
    }

    /**
     * 注册页面渲染事件监听器
     */
    public void registerRenderListener(IWXRenderListener renderListener) {
        // Replaces any previously registered listener.
        mWXRenderListener = renderListener;
    }

    @Override
    public void destroy() {
        // destoryWXInstance still needs mContext to unregister the debug receiver, so the context
        // is cleared only afterwards.
        destoryWXInstance();
        mContext = null;
    }

    @Override
    public void setCallback(IWeexButler.Callback callback) {
        mCallback = callback;
    }

    @Override
    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    /**
     * stat超时统计
     */
    public void handleTimeOutStat() {
        // Reports a fixed code to the statistics transaction, if one exists.
        if (mStat != null) {
            mStat.exception("11001");
        }
    }

    @Override
    public void dispatchEvent(String eventName, Map<String, Object> params) {
        // Does nothing without an instance; otherwise the name and params go to the instance as a
        // global event.
        if(mWXInstance != null) {
            mWXInstance.fireGlobalEventCallback(eventName, params);
        }
    }

    //------------------------------------------------------------------------

    /**
     * 用于weex debug
     */
    class DebugRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On the debug refresh action, and only with a known URL, the instance is rebuilt and
            // mOriginalUrl is reloaded through loadUrl. This takes the URL path even if the last
            // render came from a file.
            if (WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH.equals(intent.getAction())
                    && !TextUtils.isEmpty(mOriginalUrl)) {
                debugRefreshWXInstance();
                loadUrl(mOriginalUrl);
            }
        }
    }

    /**
     * The context is remembered only when an instance exists to receive it.
     */
    public void setNuvaContext(INuvaContext debugNuvaContext) {
        if(mWXInstance != null) {
            mDebugNuvaContext = debugNuvaContext;
            mWXInstance.setNuvaContext(debugNuvaContext);
        }
    }

    private void initContainer() {
        // This anonymous subclass hooks configuration changes of the container into the
        // width-change check.
        mContainer = new FrameLayout(mContext){
            @Override
            protected void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
                checkAndUpdateDeviceDisplay();
            }
        };
        FrameLayout.LayoutParams frameLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mContainer.setLayoutParams(frameLP);
        // getContainerBackgroundColor is overridable and runs from the constructor, so a subclass
        // override executes before that subclass's own fields are initialised.
        mContainer.setBackgroundColor(getContainerBackgroundColor());
    }

    /**
     * A rebuild requires auto-adjust to be on, a recorded render, a live instance, a changed
     * screen width and the gray switch below to be closed.
     */
    private void checkAndUpdateDeviceDisplay() {
        if(!mEnableAutoAdjustDeviceWidth){
            return;
        }
        if(mLastRenderObject == null || mWXInstance == null){
            return;
        }
        // Example: a width of 1080 captured at creation and 1080 now returns early; 1080 captured
        // and 2208 now goes on to rebuild.
        if(mLastScreenWidth == 0 || mLastScreenWidth == WXViewUtils.getScreenWidth(mContext)){
            return;
        }

        if(RuntimeGrayReleaseManager.getInstance().isGrayOpen("gray_4711x_android_enable_new_nebula_weex_bridge")){
            return;
        }

        // The rebuild destroys the old instance, records the new width and attaches the remembered
        // debug context again. handleCreate then replays onActivityCreate on the new instance, and
        // the layer type is reapplied if it was configured before.
        debugRefreshWXInstance();
        handleCreate();
        if (isCallConfigLayerType) { //调用过configLayerType方法，重建wxInstance，需要再次调用
            configLayerType();
        }

        MiniLogger.traceApp(TAG, "recreate wxInstance, device change=" + false);

        // Replays the last request through the same entry point it came from, which also records
        // an equivalent RenderObject again.
        if(mLastRenderObject.type == RENDER_TYPE_ONLY_URL){
            loadUrl(mLastRenderObject.url);
        } else if(mLastRenderObject.type == RENDER_TYPE_URL_SIZE){
            loadUrl(mLastRenderObject.url, mLastRenderObject.width, mLastRenderObject.height);
        } else if(mLastRenderObject.type == RENDER_TYPE_FILE){
            renderByFile(mLastRenderObject.url, mLastRenderObject.pageName, mLastRenderObject.template);
        }
    }

    private void initDelegate() {
        // Delayed loading tasks run on the container's handler and are dropped when there is no
        // container.
        mLoadingDelegate = new LoadingDelegate(new LoadingDelegate.ICallback() {
            @Override
            public void postDelayed(Runnable runnable, long delayMillis) {
                if (mContainer != null) {
                    mContainer.postDelayed(runnable, delayMillis);
                }
            }

            @Override
            public Context getContext() {
                return mContext;
            }
        });
    }

    /** Create & Destroy **/

    private void destoryWXInstance() {
        if (mWXInstance != null) {
            // The receiver is registered only in debug mode; failures to unregister, such as when
            // it was never registered, are ignored.
            if (mContext != null && Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                try {
                    mContext.unregisterReceiver(mRefreshReceiver);
                } catch (Exception e) {
                    // ignore
                }
            }
            // The render listener is cleared before destroy, so the old instance keeps no
            // reference to this butler's listener.
            mWXInstance.registerRenderListener(null);
            mWXInstance.destroy();
            mWXInstance = null;
        }
    }

    /**
     * Returns true when the fold-device gray switch is open and the device is detected as
     * foldable. Otherwise the window-size gray switch decides. Example: fold switch open on a
     * non-fold device gives false here, so the result is whatever the window-size switch returns.
     */
    private boolean isEnableAutoAdjustDeviceWidth() {
        boolean isEnableFoldDevice = RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_5119x_weex_fold_device_restart_android");
        if(isEnableFoldDevice && (ScreenUtil.isGalaxyFold() || FoldDeviceChecker.isFoldDevice(mContext) || FoldDeviceChecker.isFoldScreen(mContext))){
            isEnableFoldDevice = true;
        }else {
            isEnableFoldDevice = false;
        }
        boolean isEnableMiniappWindowSizeChange = !isEnableFoldDevice ? RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_5119x_weex_window_size_change_restart_android") : isEnableFoldDevice;
        return isEnableMiniappWindowSizeChange;
    }

    /**
     * Always destroys any existing instance first, so at most one instance is alive per butler.
     */
    private void createWXInstance() {
        destoryWXInstance();
        mLastScreenWidth = WXViewUtils.getScreenWidth(mContext);
        mWXInstance = new RuntimeWXSDKInstance(mContext);
        mWXInstance.setAutoAdjustDeviceWidth(mEnableAutoAdjustDeviceWidth);
        mWXInstance.setWeexBulter(WeexButler.this);
        mInternalWXRenderListener = new InternalWXRenderListener();
        mWXInstance.registerRenderListener(mInternalWXRenderListener);
        // When this switch is open, auto-adjust is forced on regardless of
        // mEnableAutoAdjustDeviceWidth, and a static adapter shared by all butlers is installed in
        // WXSDKManager.
        if(SwitchManager.isGrayOpen("ga_6510x_weex_fold_width_android")) {
            mWXInstance.setAutoAdjustDeviceWidth(true);
            sWxFoldDeviceAdapter = new WXFoldDeviceAdapter();
            WXSDKManager.getInstance().setWXFoldDeviceAdapter(sWxFoldDeviceAdapter);
        }
        if (mContext != null && Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            mContext.registerReceiver(mRefreshReceiver, new IntentFilter(WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH));
        }
        if(SchemeHelper.isEnableLoadSoLibrary() && RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_weex_check_tb_ffmpeg")){
            checkFfmpeg();
        }
    }

    /**
     * Triggers loading of the tbffmpeg resource; the outcome is only logged.
     */
    public static void checkFfmpeg(){
        ResourceLoader.getInstance().load("tbffmpeg", new ResourceLoader.LoadCallback<Void>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(Void aVoid, int i) {

            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                MiniLogger.traceApp(TAG, "checkFfmpeg exception", errorCode, errorMsg);
            }

            @Override
            public void onSuccess(Void result) {
                MiniLogger.traceApp(TAG, "checkFfmpeg success");
            }
        });
    }

    /**
     * Rebuilding drops the old instance's context, so the remembered debug context is attached
     * again.
     */
    private void debugRefreshWXInstance() {
        createWXInstance();
        setNuvaContext(mDebugNuvaContext);
    }

    @Override
    public void loadUrl(String url) {
        // Records the request before rendering, so a width-change rebuild can replay it.
        mLastRenderObject = RenderObject.create(url);
        render(url);
    }

    @Override
    public void loadUrl(String url, int width, int height) {
        mLastRenderObject = RenderObject.create(url, width, height);
        render(url, width, height);
    }

    /**
     * Subclass hook; the default is white.
     */
    protected int getContainerBackgroundColor() {
        return Color.WHITE;
    }

    /**
     * Subclass hook for extra render options; null adds nothing.
     */
    protected Map<String, Object> getExtOptions() {
        return null;
    }

    /**
     * 获取容器引用
     */
    @Override
    public ViewGroup getView() {
        return mContainer;
    }

    /**
     * Null makes onViewCreated add the Weex view with the container's default layout params.
     */
    public FrameLayout.LayoutParams getContainerLayout() {
        return null;
    }

    /*
        Life Cycle
     */

    @Override
    public void handleCreate() {
        if (mWXInstance != null) {
            mWXInstance.onActivityCreate();
        }
    }

    @Override
    public void handleDestroy() {
        // onActivityDestroy must run before destroy, which sets the instance to null. Pending
        // Hydro requests on the shared stack are cancelled, and the static fold adapter is cleared
        // when its switch is open.
        if (mWXInstance != null) {
            mWXInstance.onActivityDestroy();
        }
        destroy();
        //清除Hydro网络请求
        HydroNetStack.getInstance().cancel();
        //stat销毁
        if (mStat != null) {
            mStat.destroy();
        }
        if (SwitchManager.isGrayOpen("ga_6510x_weex_fold_width_android")) {
            sWxFoldDeviceAdapter = null;
        }
        this.mCallback = null;
    }

    @Override
    public void handleStart() {
        if (mWXInstance != null) {
            mWXInstance.onActivityStart();
        }
    }

    @Override
    public void handleStop() {
        if (mWXInstance != null) {
            mWXInstance.onActivityStop();
        }
    }

    @Override
    public void handleResume() {
        // The network is resumed before the instance resumes, and the resume event is fired last.
        HydroNetStack.getInstance().resume();
        if (mWXInstance != null) {
            mWXInstance.onActivityResume();
        }
        dispatchEvent(EVENT_RESUME, null);
    }

    @Override
    public void handlePause() {
        // Pause goes in the reverse order of resume: the event is fired first, and any Throwable
        // from the instance is swallowed so that the network still gets paused.
        dispatchEvent(EVENT_PAUSE, null);
        if (mWXInstance != null) {
            try {
                mWXInstance.onActivityPause();
            } catch (Throwable e) {
            }
        }
        HydroNetStack.getInstance().pause();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWXInstance != null) {
            mWXInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void handleConfigurationChanged(Configuration newConfig) {
        // Fires the width-change event with an empty map, and only while the gray switch is open.
        if(RuntimeGrayReleaseManager.getInstance().isGrayOpen("ra_5017x_enable_weex_size_change_android")){
            dispatchEvent(EVENT_ORIENTATION_CONFIGURATION_CHANGED, new HashMap<String, Object>());
        }
    }

    /**
     * False when there is no instance; otherwise the back notification goes first and the instance
     * decides whether it consumed the press.
     */
    public boolean handleBackPressed() {
        if (mWXInstance == null) {
            return false;
        }
        mWXInstance.onActivityBack();
        return mWXInstance.handleBackPressed();
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (mWXInstance == null) {
            return false;
        }
        // Only the first key-down of a back press, with repeat count 0, notifies onActivityBack;
        // every key is still passed to the instance.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            mWXInstance.onActivityBack();
        }
        return mWXInstance.handleKeyDown(keyCode, event);
    }

    /**
     * Should be called before any render or stat call, since the statistics object copies these
     * ids when it is created and unZipAndRender reads mMiniAppId.
     */
    public void initAppContext(long appId, long agentId, String miniAppId) {
        this.mAppId = appId;
        this.mAgentId = agentId;
        this.mMiniAppId = miniAppId;
    }

    /**
     * Scroll, page-status and client listeners are accepted and ignored.
     */
    @Override
    public void setOnScrollListener(IRuntimeEntry.OnScrollListener onScrollListener) {
    }

    @Override
    public void setOnPageStatusCheckListener(IRuntimeEntry.OnPageStatusCheckListener onPageStatusCheckListener) {
    }

    @Override
    public void setClient(IRuntimeEntry.EntryClient client) {

    }

    /*
        End LifeCycle
     */

    private void hideLoadingFrame() {
        if (mLoadingFrameLayout != null) {
            mLoadingFrameLayout.hide();
        }
    }

    @Override
    public int getViewPortWidth(){
        // Falls back to DEFAULT_VIEW_PORT_WIDTH when no instance exists.
        if (mWXInstance == null){
            return DEFAULT_VIEW_PORT_WIDTH;
        }
        return mWXInstance.getInstanceViewPortWidth();
    }

    @Override
    public boolean reloadEntry(String entryUrl) {
        //不支持
        return false;
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void goBack() {
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        return null;
    }

    public void setLoadingFrameLayout(WMLAppLoadingFrame loadingFrameLayout) {
        this.mLoadingFrameLayout = loadingFrameLayout;
    }

    /**
     * 页面热启
     */
    public void handlePageRestoreEvent(){
        // The receiver is bound to the instance current at this moment, and it is registered only
        // when the context is a MiniAppContextWrapper.
        mGlobalEventReceiver = new WXGlobalEventReceiver(mWXInstance);
        try {
            if(mContext instanceof MiniAppContextWrapper){
                ((MiniAppContextWrapper) mContext).registerReceiver(mGlobalEventReceiver, new IntentFilter("wx_global_action"));
            }
        }catch(Throwable e){
            WXLogUtils.e(e.getMessage());
            mGlobalEventReceiver = null;
        }
    }

    /**
     * 页面销毁
     */
    public void handlePageKeepAliveEvent(){
        // Unregisters every receiver recorded by the wrapper context; errors are only logged.
        try {
            if(mContext instanceof MiniAppContextWrapper){
                ((MiniAppContextWrapper) mContext).unRegisterAllRecordReceiver();
            }
        }catch(Throwable e) {
            WXLogUtils.e(e.getMessage());
        }
    }

    public void configLayerType(){
        // The flag is set even with no instance, so the next rebuilt instance still receives the
        // layer type.
        isCallConfigLayerType = true;
        if(mWXInstance != null) {
            mWXInstance.configLayerType();
        }
    }

    /**
     * Null without an instance; the value changes whenever the instance is rebuilt.
     */
    public Integer getInstanceHashCode(){
        if(mWXInstance != null){
            return mWXInstance.hashCode();
        }
        return null;
    }

    /**
     * Listener for wxInstance render
     */
    class InternalWXRenderListener implements IWXRenderListener {
        @Override
        public void onViewCreated(WXSDKInstance wxSDKInstance, View view) {
            if (mStat != null) {
                mStat.viewCreated();
            }
            RTLog.d(TAG, "onViewCreated");
            if (mContainer != null) {
                mContainer.removeAllViews();
                FrameLayout.LayoutParams layoutParams = getContainerLayout();
                if(layoutParams != null){
                    mContainer.addView(view, layoutParams);
                } else {
                    mContainer.addView(view);
                }
            }
            if (mWXRenderListener != null) {
                mWXRenderListener.onViewCreated(wxSDKInstance, view);
            }
        }

        @Override
        public void onRenderSuccess(WXSDKInstance wxSDKInstance, int width, int height) {
            if (mStat != null) {
                mStat.renderSuccess();
            }
            RTLog.d(TAG, "onRenderSuccess");

            hideLoadingFrame();

            mLoadingDelegate.hideLoading();

            dispatchEvent(EVENT_NATIVE_READY, null);

            if (mWXRenderListener != null) {
                mWXRenderListener.onRenderSuccess(wxSDKInstance, width, height);
            }
        }

        @Override
        public void onRefreshSuccess(WXSDKInstance wxSDKInstance, int width, int height) {
            RTLog.d(TAG, "onRefreshSuccess");
            hideLoadingFrame();
            if (mWXRenderListener != null) {
                mWXRenderListener.onRefreshSuccess(wxSDKInstance, width, height);
            }
        }

        @Override
        public void onException(WXSDKInstance wxSDKInstance, String errCode, String errMsg) {
            WeexLogger.traceApp(TAG, "onException", "errCode =", errCode, "errMsg =", errMsg);
            hideLoadingFrame();
            mLoadingDelegate.hideLoading();

            if (mWXRenderListener != null && wxSDKInstance != null) {
                mWXRenderListener.onException(wxSDKInstance, errCode, errMsg);
            }
            // Example: renderByFile with a null file passes ERR_CODE_ZIP_EMPTY, which matches
            // here, so mCallback.fallback receives mOriginalUrl. A code not in this list is only
            // logged and recorded in the statistics.
            if(WXErrorCode.WX_DEGRAD_ERR.getErrorCode().equalsIgnoreCase(errCode)
                    || WXErrorCode.WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED.getErrorCode().equalsIgnoreCase(errCode)
                    || WXErrorCode.WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED_JS.getErrorCode().equalsIgnoreCase(errCode)
                    || WXErrorCode.WX_DEGRAD_ERR_BUNDLE_CONTENTTYPE_ERROR.getErrorCode().equalsIgnoreCase(errCode)
                    || WXErrorCode.WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED.getErrorCode().equalsIgnoreCase(errCode)
                    || WXErrorCode.WX_DEGRAD_ERR_OTHER_CAUSE_DEGRADTOH5.getErrorCode().equalsIgnoreCase(errCode)
                    || WXErrorCode.WX_RENDER_ERR_JS_CREATE_INSTANCE.getErrorCode().equalsIgnoreCase(errCode)
                    || WXErrorCode.WX_RENDER_ERR_JS_CREATE_INSTANCE_CONTEXT.getErrorCode().equalsIgnoreCase(errCode)
                    || WXErrorCode.WX_RENDER_ERR_NATIVE_RUNTIME.getErrorCode().equalsIgnoreCase(errCode)
                    || ERR_CODE_ZIP_EMPTY.equals(errCode)
                    || ERR_CODE_INVALID_INSTANCE.equals(errCode)){
                if (mCallback != null) {
                    mCallback.fallback(mOriginalUrl);
                }
            }
            if (mStat != null) {
                mStat.exception(errCode);
            }
        }
    }

    /**
     * Snapshot of one render request; url is always set, width and height only for the sized type,
     * and pageName and template only for the file type.
     */
    static class RenderObject {
        String url;
        int width;
        int height;
        File template;
        int type;
        String pageName;
        private RenderObject() {
        }
        public static RenderObject create(String url) {
            RenderObject object = new RenderObject();
            object.type = RENDER_TYPE_ONLY_URL;
            object.url = url;
            return object;
        }
        public static RenderObject create(String url, int width, int height) {
            RenderObject object = new RenderObject();
            object.type = RENDER_TYPE_URL_SIZE;
            object.url = url;
            object.width = width;
            object.height = height;
            return object;
        }
        public static RenderObject createFromFile(String url, String pageName, File template) {
            RenderObject object = new RenderObject();
            object.type = RENDER_TYPE_FILE;
            object.url = url;
            object.pageName = pageName;
            object.template = template;
            return object;
        }
    }

    /**
     * Static and shared by every butler; it is set when an instance is created with the fold-width
     * switch open, and cleared in handleDestroy.
     */
    private static IWXFoldDeviceAdapter sWxFoldDeviceAdapter;

    static class  WXFoldDeviceAdapter implements IWXFoldDeviceAdapter{

        @Override
        public boolean isFoldDevice() {
            // Compares the device width string from the bridge's init params with the current
            // screen width. Example: init params of "1080" and a current width of 2208 give true.
            // Missing params give false.
            WXParams wxParams = WXBridgeManager.getInstance().getInitParams();
            if(wxParams != null) {
                return !TextUtils.equals(wxParams.getDeviceWidth(), String.valueOf(WXViewUtils.getScreenWidth(AppContextHolder.getInstance().getContext())));
            }
            return false;
        }

        @Override
        public boolean isGalaxyFold() {
            // The Galaxy Fold and Mate X checks always answer false; only isFoldDevice is
            // computed.
            return false;
        }

        @Override
        public boolean isMateX() {
            return false;
        }
    }
}
