/*
 * Supplies the default behaviour of the light-app runtime's reverse interface, registered as
 * plugin "module_lightapp" and fetched through ServiceLocator. Nearly every method is inert: void
 * calls do nothing, queries answer null, false, -1, 0 or an empty string, and asynchronous calls
 * that take a callback either report failure at once with empty codes or never call back at all.
 * Only when Doraemon runs in debug mode do several factory methods hand out do-nothing anonymous
 * objects instead of null, so callers still get a view, channel or settings object. The one real
 * path is navToCommonWebView, which in debug mode opens the bundle's url through the Navigator
 * artifact with the bundle copied in as extras. The class holds no fields, so its methods share no
 * state and need no call order.
 */
package com.alibaba.dingtalk.runtimebase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;
import com.alibaba.android.dingtalk.smartwork.idl.model.DingAtmInfoModel;
import com.alibaba.android.dingtalk.smartwork.idl.model.SecurityInfoModel;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.runtimebase.coop.commonreddot.object.AppBadgeInfoObject;
import com.alibaba.dingtalk.runtimebase.idl.HpmPushModel;
import com.alibaba.dingtalk.runtimebase.models.MiniAppActivityBizInfo;
import com.alibaba.dingtalk.runtimebase.models.PreloadModel;
import com.alibaba.dingtalk.runtimebase.object.CheckInRemindCorpObject;
import com.alibaba.dingtalk.runtimebase.web.WarmupWebBiz;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.IRuntimeEntry;
import com.alibaba.lightapp.runtime.IWebViewNavBar;
import com.alibaba.lightapp.runtime.LightAppVisitListener;
import com.alibaba.lightapp.runtime.OnFlowControllerAlarmDelegate;
import com.alibaba.lightapp.runtime.ddweb.DDUCExtension;
import com.alibaba.lightapp.runtime.ddweb.DDWebSettings;
import com.alibaba.lightapp.runtime.immerse.IImmerseCtnrDelegate;
import com.alibaba.lightapp.runtime.miniapp.IMiniAppBackgroundAudioManager;
import com.alibaba.lightapp.runtime.miniapp.IMiniAppInstance;
import com.alibaba.lightapp.runtime.miniapp.IMiniAppPackagePrepareListener;
import com.alibaba.lightapp.runtime.miniapp.IMiniWidget;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniSubscriber;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniqueChannel;
import com.alibaba.lightapp.runtime.miniapp.datasource.IMiniAppListIconDataChangeListener;
import com.alibaba.lightapp.runtime.model.BleCheckFaceModel;
import com.alibaba.lightapp.runtime.module.ModuleProxyBuilder;
import com.alibaba.lightapp.runtime.pull.IGlobalMiniProgMgr;
import com.alibaba.lightapp.runtime.pull.IMiniProgramProvider;
import com.alibaba.lightapp.runtime.tangle.ITangleCanvasView;
import com.alibaba.lightapp.runtime.tangle.TangleConstants;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebViewClient;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONArray;

import taurus.BaseItem;
import taurus.BadgeInfoListener;
import taurus.BaseRuntimeInterface;
import taurus.LinkTextItem;
import taurus.BooleanCallback2;
import taurus.CacheKey;
import taurus.DataCallback;
import taurus.DingAtmListener;
import taurus.ErrorCallback;
import taurus.FlutterPageHost;
import taurus.RuntimeComponent;
import taurus.JsCallback2;
import taurus.KeyValueBundle;
import taurus.LoadCallback;
import taurus.PluginContextFactory;
import taurus.PluginLoader;
import taurus.ProgressCallback;
import taurus.ResourceInfo2;
import taurus.ResourceMessageHandler;
import taurus.ResultConsumer;
import taurus.ServiceLocator;
import taurus.WarningReporter;
import taurus.WidgetInfo;
import taurus.WifiInfo2;

/**
 * Outside Doraemon debug running mode every factory method here falls through to return null, so
 * callers must null-check what createWebViewWrapper, createRuntimeEntry, getUniqueChannel,
 * getMiniWidgetInstance, getTangleCanvasView, newFlutterPluginManagerInstance, getAlarmInterface
 * and getWebViewIntent return.
 */
@RegisterPlugin("module_lightapp")
public class LightAppRuntimeReverseInterface extends BaseRuntimeInterface {

    /**
     * Receives notification events packed in a KeyValueBundle; in this class the setter discards
     * any listener and the getter always returns null, so nothing is ever notified.
     */
    public interface OnLightAppNotificationListener {
        void onNotification(KeyValueBundle event);
    }

    /**
     * Returns whatever ServiceLocator has registered for this class, which can be a subclass
     * rather than a plain instance of this type, so overridden methods take effect through this
     * accessor.
     */
    public static LightAppRuntimeReverseInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getInterface(LightAppRuntimeReverseInterface.class);
    }

    public LightAppRuntimeReverseInterface() {
    }

    /**
     * Passes the flag straight to BaseRuntimeInterface; this class does not read it.
     */
    public LightAppRuntimeReverseInterface(boolean hasImpl) {
        super(hasImpl);
    }

    /**
     * In debug mode returns a fresh anonymous wrapper whose lifecycle, loading and navigation
     * calls all do nothing, with getExtension null, callHandler an empty string and canGoBack
     * false; in any other mode returns null. Each call builds a new wrapper, so two callers never
     * share one.
     */
    public WebViewWrapper createWebViewWrapper(Context context) {
        if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
        return new WebViewWrapper(context) {
            @Override
            public void handlePause() {

            }

            @Override
            public void handleDestroy() {

            }

            @Override
            public void handleCreate() {

            }

            @Override
            public void handleResume() {

            }

            @Override
            public void loadUrl(String url) {

            }

            @Override
            public DDUCExtension getExtension() {
                // Null extension even in debug mode, so code reaching for UC extension features
                // through this wrapper must check for null.
                return null;
            }

            @Override
            public void addSecureJsInterface(SecureJsInterface secureJsInterface, String namespace) {

            }

            @Override
            public String callHandler(String name, String data, String callback) {
                // Empty string rather than null, so callers can parse or compare the handler
                // result without a null check.
                return "";
            }

            @Override
            public void setDownloadListener(DownloadListener downloadListener) {

            }

            @Override
            public void clearCache(boolean includeDiskFiles) {

            }

            @Override
            public void stopLoading() {

            }

            @Override
            public void setWebViewClient(WebViewClient webViewClient) {

            }

            @Override
            public void freeMemory() {

            }

            @Override
            public void goBack() {

            }

            @Override
            public boolean canGoBack() {
                return false;
            }

            @Override
            public DDWebSettings getSetting() {
                // Each call wraps a brand-new empty WebSettings, so a setting changed on one
                // returned object is not seen by the next call.
                return new DDWebSettings(new WebSettings() {});
            }

            @Override
            public WebSettings getSettings() {
                // Also a new instance per call, independent of the one wrapped by getSetting.
                return new WebSettings() {};
            }

            @Override
            public void clearHistory() {

            }
        };
        }
        return null;
    }

    /**
     * In debug mode returns a do-nothing runtime entry built around the given context; otherwise
     * null. The entry ignores lifecycle, loading, listeners and activity results, and reports that
     * it can neither go back nor reload.
     */
    public IRuntimeEntry createRuntimeEntry(Context context) {
        if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
        return new IRuntimeEntry() {
            @Override
            public void handlePause() {

            }

            @Override
            public void handleDestroy() {

            }

            @Override
            public void handleCreate() {

            }

            @Override
            public void handleResume() {

            }

            @Override
            public void loadUrl(String url) {

            }

            @Override
            public View getView() {
                // A new empty LinearLayout on every call, so calling getView twice yields two
                // distinct views rather than the same one.
                return new LinearLayout(context);
            }

            @Override
            public WebViewWrapper getWebViewWrapper() {
                // Goes through the outer instance, so a subclass override of createWebViewWrapper
                // is used; since that method also builds a new wrapper each time, repeated calls
                // here never return the same wrapper.
                return LightAppRuntimeReverseInterface.this.createWebViewWrapper(context);
            }

            @Override
            public void goBack() {

            }

            @Override
            public boolean canGoBack() {
                return false;
            }

            @Override
            public void handleStart() {

            }

            @Override
            public void handleStop() {

            }

            @Override
            public void handleActivityResult(int requestCode, int resultCode, Intent intent) {

            }

            @Override
            public void setOnScrollListener(OnScrollListener onScrollListener) {

            }

            @Override
            public void setClient(EntryClient entryClient) {

            }

            @Override
            public void setOnPageStatusCheckListener(OnPageStatusCheckListener onPageStatusCheckListener) {

            }

            @Override
            public boolean reloadEntry(String url) {
                // False tells the caller the entry was not reloaded.
                return false;
            }

            @Override
            public void loadUrl(String url, int pageOffset, int pageType) {

            }
        };
        }
        return null;
    }

    public PluginContextFactory newPluginIsolate(PluginContextFactory.ErrorListener errorListener) {
        // Creates no isolate and never calls the error listener.
        return null;
    }

    public void navToCommonWebView(Context context, Bundle bundle) {
        // Delegates to the private overload, which passes -1 as the flag so the resulting intent
        // keeps whatever flags the navigator gave it.
        nav2CommonWebViewWithNoImpl(context,bundle);
    }

    public void navToCommonWebView(Context context, Bundle bundle, int flag) {
        // Only a flag greater than zero is applied; 0 or a negative value leaves the intent's
        // flags untouched.
        nav2CommonWebViewWithNoImpl(context,bundle,flag);
    }

    public void addToDokodemo(Context context, String title, String dokodemo, String desc, String icon, String icon2, String callbackJS) {

    }

    /**
     * 告警
     */
    public void alarmWarn(int alarmCode, int alarmServerity, Map<String, String> alarmInfo) {

    }

    public void restoreWhiteList(String pageId) {

    }

    public void initSync() {

    }

    public void initSyncV2() {

    }

    /**
     * Init HPM related config & data
     */
    public void initHpm() {}

    public boolean handleHpmConfigData(org.json.JSONObject object) {
        return false;
    }

    /**
     * 初始化考勤。
     */
    public void initKaoQin() {

    }

    public byte[] base64DecodeWithAlipay(String encode) {
        return null;
    }

    /**
     * Fails synchronously on the caller's thread with empty code and reason, so a caller waiting
     * on the callback is released at once; a null callback is simply skipped. The same pattern is
     * used by every method below that calls onException or onFail right away.
     */
    public void getPermanentEncryptedCid(String deviceId, String securityId, DataCallback<String> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void getCidTokenForOrg(String orgId, String cid, DataCallback<String> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void messageActionACK(long messageId, String extension, DataCallback<String> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void navToCommonWebView(Context context, long conversationId, String title, List<Message> messageList, String iconUrl, String btnUrl) {

    }

    public void navToGraphicLiteracyFromIM(Context context, String token, String keyword, List<String> imgMediaIdList) {

    }

    /**
     * Debug mode returns a reporter built only from the interface's own defaults; in other modes
     * the result is null.
     */
    public WarningReporter getAlarmInterface() {
        if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
            return new WarningReporter() {};
        }
        return null;
    }

    public void preloadAriverMiniApp(String appId, Bundle bundle) {

    }

    public int navToPreloadPage(Context context, PreloadModel model) {
        // -1 is the result code whenever no preload page was opened or created.
        return -1;
    }

    public int preloadPage(PreloadModel model) {
        return -1;
    }

    public void registerPreloadHandler(long sceneId, ResourceMessageHandler resourceMessageHandler) {

    }

    public void getAuthCode(String authCorpId, String openAppId, DataCallback<String> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void requestAuthCode(String authCorpId, String openAppId, DataCallback<String> callback) {
        if (callback != null) {
            // Unlike getAuthCode, the failure carries a non-empty reason string, so a caller
            // logging or showing the reason gets text rather than an empty string.
            callback.onException("", "no impl");
        }
    }

    /**
     * Null means no device was found for the given bean; callers must check before reading the
     * model.
     */
    public DingAtmInfoModel findRangeDeviceByModelBean(DeviceModelBean deviceModelBean) {
        return null;
    }

    @Deprecated
    public List<DeviceModelBean> findDevicesManualWayV2(List<CheckInRemindCorpObject> checkInRemindCorpObjectList) {
        return null;
    }

    public void openMiniApp(Context context, String miniAppId) {

    }

    public void openMiniApp(Context context, String miniAppId, String corpId, String extParams) {

    }

    public void openMiniApp(Context context, String miniAppId, String corpId, String extParams, String scene) {

    }

    public void getDomainStorageItem(String domain, String storageKey, Callback<String> callback) {
        // Storage reads, writes and removals all fail immediately, so nothing is ever stored or
        // read back for any domain or key.
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void setDomainStorageItem(String domain, String storageKey, String storageValue, boolean local, Callback<Void> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void removeDomainStorageItem(String domain, String storageKey, Callback<Void> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void savePhotoPickCacheData(String compressKey, boolean enableVideo, List<String> compressUrls) {

    }

    /**
     * The prepare listener is failed at once with empty codes, so no package is ever reported
     * ready.
     */
    public void prepareTargetEApp(Bundle bundle, IMiniAppPackagePrepareListener listener) {
        if (listener != null) {
            listener.onFail("", "");
        }
    }

    public void getCheckInRemindPlan(DataCallback<Set<CheckInRemindCorpObject>> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void stickPage(String niceBiU, String pageId) {

    }

    public boolean showSticky(String pageId) {
        return false;
    }

    public boolean isOnStick(String pageId) {
        return false;
    }

    /**
     * Debug mode yields a channel that ignores subscriptions and publications, so no subscriber
     * ever receives a message; other modes return null.
     */
    public IUniqueChannel getUniqueChannel(String packageId) {
        if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
            return new IUniqueChannel() {
                @Override
                public void subscribe(String eventName, boolean receiveCached, IUniSubscriber iUniSubscriber) {

                }

                @Override
                public void publish(String eventName, boolean keep, JSONObject jObject) {

                }

                @Override
                public void unsubscribe(String eventName, IUniSubscriber iUniSubscriber) {

                }
            };
        }
        return null;
    }

    public void isOpenApp4MiniApp(String toAppId, String commandUrl, BooleanCallback2 booleanCallback) {

    }

    public void prepareAppInfoAndPKG(Bundle bundle, IMiniAppPackagePrepareListener listener) {
        if (listener != null) {
            listener.onFail("", "");
        }
    }

    /**
     * Runs the task immediately on the calling thread, in step with isUcCoreInitDone always
     * returning true; the activity argument is ignored and a null runnable is skipped.
     */
    public void doAfterUcCoreInitDone(Activity activity, Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    public boolean enableJsDebug(boolean enable) {
        return false;
    }

    /**
     * In debug mode delegates with a null bundle; otherwise returns null without calling the
     * two-argument overload.
     */
    public IMiniWidget getMiniWidgetInstance(Context context) {
        if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
        return getMiniWidgetInstance(context, null);
        }
        return null;
    }

    public IMiniWidget getMiniWidgetInstance(Context context, Bundle bundle) {
        if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
        return new IMiniWidget() {
            @Override
            public void init(WidgetInfo widgetInfo, JSONObject data) {

            }

            @Override
            public void update(WidgetInfo widgetInfo, JSONObject data) {

            }

            @Override
            public STATE getState() {
                // Returns null rather than a STATE value, so callers switching on the state must
                // check for null first.
                return null;
            }

            @Override
            public void resume() {

            }

            @Override
            public void pause() {

            }

            @Override
            public void destroy() {

            }

            @Override
            public View getView() {
                // A new empty layout per call, as in the runtime entry's getView.
                return new LinearLayout(context);
            }

            @Override
            public void showErrorView(String title, boolean showRetry, View.OnClickListener reloadClickListener) {

            }

            @Override
            public void setCallback(ICallback callback) {

            }

            @Override
            public void showLoadingView() {

            }
        };
        }
        return null;
    }


    public void reportAppMalfunction(String appId) {
    }

    public void reportTangleEvent(String eventName, String bizType, String scene, boolean success, String extra) {
    }

    public void showPrivacyDialog(Activity activity) {
    }

    public void nav2CustomWebViewDialogActivity(Activity activity, CustomWebViewDialogLogic customWebViewDialogLogic, Bundle bundle) {
    }

    public void disposeAllTangleContainer(TangleConstants.TangleScene tangleScene) {
    }

    public String getOfflinePackagePath(String type) {
        // An empty string, not null, for both path and version, so callers can test with isEmpty.
        return "";
    }

    public String getOfflinePackageVersion(String type) {
        return "";
    }

    public void getPageErrorTipsView(Context context, String type, LoadCallback<View> callback) {
        if(callback != null) {
            // Fails with empty code and reason and a null third argument.
            callback.onException("", "", null);
        }
    }

    public void openMiniAppWithMainTaskMode(Context context, String appId, String corpId, String extraData) {
    }

    public IMiniAppBackgroundAudioManager getMiniAppBackgroundAudioManager() {
        return null;
    }

    public void playBackgroundAudio(){

    }

    public void pauseBackgroundAudio(){

    }

    public void setWhiteList(List<String> appIdList) {
    }

    public void startTCPDevtools(String address) {
    }

    public void registerDingAtmListener(DingAtmListener dingAtmListener) {

    }

    public void unregisterDingAtmListener(DingAtmListener dingAtmListener) {

    }

    public void handleLanguageChanged() {}
    public String getUTUtdid() { return null; }

    /**
     * Hands the same collection instance straight back through onSuccess on the calling thread,
     * unchanged, so callers see every item as if it had run.
     */
    public void execMiniAppJS(Collection<BaseItem> methodInfoList, Callback<Collection<BaseItem>> callback) {
        if (callback != null) {
            callback.onSuccess(methodInfoList);
        }
    }

    /**
     * The setting is discarded: isLazyInitUcCore always reports false and isUcCoreInitDone always
     * reports true whatever was passed here, and tryInitUcCore does nothing.
     */
    public void setLazyInitUcCore(boolean lazy) {
    }

    public void tryInitUcCore() {}

    public boolean isLazyInitUcCore() {
        return false;
    }

    public boolean isUcCoreInitDone() {
        return true;
    }

    public void loadLoggingLibrary() {
    }

    public void addLightAppListener(LightAppVisitListener lightAppVisitListener) {
    }

    public void removeLightAppListener(LightAppVisitListener lightAppVisitListener) {
    }

    public void updateWebConfigData(String version) {
    }

    /**
     * In debug mode returns a canvas view built on the given context whose update never invokes
     * its updateListener, so a caller waiting on that result gets no answer; the map is ignored
     * and other modes return null.
     */
    public ITangleCanvasView getTangleCanvasView(Context context, Map<String, String> map) {
        if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
        return new ITangleCanvasView(context) {
            @Override
            public void update(String updateUrl, Map<String, String> bizParams, Callback<Boolean> updateListener) {
            }

            @Override
            public void resume() {
            }

            @Override
            public void pause() {
            }

            @Override
            public void clear() {
            }

            @Override
            public void destroy() {
            }
        };
        }
        return null;
    }

    /**
     * Debug mode returns a manager whose exec always answers null and which discards the executor
     * it is given; other modes return null.
     */
    public RuntimeComponent newFlutterPluginManagerInstance(FlutterPageHost pageHost) {
        if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
            return new RuntimeComponent() {
                @Override
                public String exec(String service, String action, String method, String args, String callbackContext, boolean validate, int retryCount) {
                    return null;
                }

                @Override
                public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
                }

                @Override
                public void handleCreate() {
                }

                @Override
                public void handleDestroy() {
                }

                @Override
                public void handleNewIntent(Intent intent) {
                }

                @Override
                public void handlePause() {
                }

                @Override
                public void handleResume() {
                }

                @Override
                public void setExecutorService(Executor executor) {
                }
            };
        }
        return null;
    }

    public void toggleWebviewDebug(boolean open) {
    }

    public void showFaceRecognizeWindow(BleCheckFaceModel deviceModel) {
    }

    public void startAutoAttendance() {
    }

    public void hpmCheckUpdate() {
    }

    public void doShareCustomAction(String action, int coid) {
    }

    public void clearMiniApp(String appId, String version, boolean isDebug, String from) {
    }

    public boolean enableOpenMiniApp(String appId, Context context) {
        return false;
    }

    public String getDisplayingH5Url() {
        return null;
    }

    public boolean isInNewTask(final String url) {
        return false;
    }

    /**
     * The method is empty but still synchronized, so concurrent callers briefly take this
     * instance's monitor in turn.
     */
    public synchronized void initBizV3() {
    }

    @Override
    public void init(Application application) {
    }

    @Deprecated
    public void initBiz() {
    }

    @Deprecated
    public void initBizV2() {
    }

    public void initBeacon() {
    }

    public boolean recyclePreloadPage(PreloadModel model) {
        return false;
    }

    public int checkPreloadMiniApp(String appId, Bundle extra) {
        return -1;
    }

    public int checkPreloadMiniWidget(String appId) {
        return -1;
    }

    public void preloadMiniApp(String appId, Bundle extra) {

    }

    public void preloadMiniWidget(String appId) {
    }

    public void uploadBeacon(DeviceModelBean device, String name) {
    }

    public void initDX() {
    }

    public boolean isInit() {
        // Always false, and checkInit does nothing, so this never turns true in this class.
        return false;

    }

    public void checkInit() {

    }

    public void beaconListUpdate() {
    }

    /**
     * Unlike getAuthCode, this never invokes the callback at all, neither success nor failure.
     */
    public void getAuthCodeWithMiniApp(String corpId, String appId, DataCallback<String> callback) {
    }

    public void onHomeTabSeleceted(String id) {
    }

    public void onLogin(){
    }

    public void onLogout() {
    }

    public LinkTextItem getBluetoothCheckValuePageModel() {
        // Null for both the page model here and its url in getBluetoothCheckValuePageUrl.
        return null;
    }

    public String getWebUrlFromActivityOrFragment(Object activityOrFragment) {
        return null;
    }

    public void initCompensate() {

    }

    public void clearRequestCache() {}

    @Deprecated
    public void initCore() {
    }

    public void initSafeTunnel() {}

    /**
     * 清除缓存。
     */
    public void clearWebViewCache() {
    }

    public Intent getWebViewIntent() {
        // Debug mode returns an empty Intent with no component or extras; other modes return null.
        if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
            return new Intent();
        }
        return null;
    }

    public ResourceInfo2 getResFromUrl(String resUrl) {
        return null;
    }

    public IWebViewNavBar createHomeWebViewNavBar(Activity activity) {
        return null;
    }

    public Fragment createHomeMiniAppFragment(String miniAppId, Object bizParams) {
        return null;
    }

    public Fragment createHomeH5Fragment(String url, Object bizParams) {
        return null;
    }

    public void dispose(WarmupWebBiz bizObj) {
    }

    public void warmup(WarmupWebBiz bizObj) {
    }

    public IMiniAppInstance getMiniAppInstance(Context context, Bundle bundle) {
        return null;
    }

    public MiniAppActivityBizInfo getMiniAppActivityBizInfo(Activity activity) {
        return null;
    }

    /**
     * Never calls the callback, so a caller waiting for security info gets no answer.
     */
    public void getSecurityInfo(String corpId, Callback<SecurityInfoModel> callback) {
    }

    public boolean isShortcutUrlSupportNewPanel() {
        return false;
    }

    public boolean isH5Activity(Activity activity) {
        return false;
    }

    public void getIsolateInstance(ResultConsumer<PluginLoader> resultConsumer, ErrorCallback errorCallback) {

    }

    public boolean isPunchEventDevice(long corpId) {
        return false;
    }

    public boolean checkHealthPermissionRemind() {
        return false;
    }

    public void closeHealthPermissionRemind() {

    }

    public String getBluetoothCheckValuePageUrl() {
        return null;
    }

    public List<String> getDingtalkAppLinkPaths() {
        return null;
    }

    public List<WifiInfo2> getWifiList(Context context) {
        return null;
    }

    public String transRealPath2FakePath(String realPath) {
        return null;
    }

    public void openHealthPermission(Context context) {
    }

    public IGlobalMiniProgMgr getGlobalMiniProgMgr() {
        return null;
    }

    public String getRecentWebLinks() {
        return "";
    }

    public void startStepCountService() {
    }

    public void stopStepCount(Context context) {
    }

    public int getDeviceCountByCorpId(String corpId) {
        // Zero devices for any corp id, including null.
        return 0;
    }

    public void receiveHpmNotify(HpmPushModel model) {
    }

    public void updateHpmFastConfigData(String version) {
    }

    public void updateStickPageTestData(String version) {
    }

    public void uploadBeacon(DeviceModelBean deviceModel, Map<String, String> params, DataCallback<Boolean> callback) {
    }

    public void setOnFlowControllerAlarmDelegate(OnFlowControllerAlarmDelegate alarmDelegate) {
    }

    public void microEAppRecompense(long corpId) {
    }

    public void getImmerseCtnrDelegate(Context context, Bundle bundle, Callback<IImmerseCtnrDelegate> iimmerseCtnrDelegateCallback) {
        // The delegate request fails at once, so no immersive container delegate is ever produced.
        if (iimmerseCtnrDelegateCallback != null) {
            iimmerseCtnrDelegateCallback.onException("", "");
        }
    }

    public void updateAllMicroAppsOpenType() {
    }

    public boolean isMiniAppComponentFeatureActived() {
        return false;
    }

    public void updateMicroAppOpenType(String appId, String openType) {
    }

    public void initAlipayLogContext(Context context) {
    }

    public List<DeviceModelBean> findDevicesManualWay() {
        return null;
    }

    public List<DeviceModelBean> findDevices() {
        return null;
    }

    public boolean isEnhancedShareCallbackEnabled() {
        return false;
    }

    public void saveSWAppsFastConfigData(String configData) {
    }

    public void saveSWFastConfigData(String configData) {
    }

    public void queryBadgeInfoList(long corpId, List<String> appIds, Callback<List<AppBadgeInfoObject>> callback) {
        // Badge queries fail immediately; no badge list is ever delivered.
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void setCheckInListener(ProgressCallback progressCallback) {
    }

    public boolean addShortcut(Context activity, String shortCutName, long corpId, String appId, Bitmap icon) {
        return false;
    }

    public boolean isAppLinkCommonFallbackEnabled() {
        return false;
    }

    public boolean isEnableEventPunch(String listenerString, String deviceString, String whiteListString, String sceneIdString) {
        return false;
    }

    public void registerBadgeInfoChangeListener(BadgeInfoListener badgeInfoListener) {
    }

    public void unregisterBadgeInfoChangeListener(BadgeInfoListener badgeInfoListener) {
    }
    /**
     * Sends no request and never invokes the JS callback, whatever the uri, method or timeout.
     */
    public void startHttpOverLWPWithUri(String mUri, int method, Map<String, String> headers, String data, long timeOut, JsCallback2 callback) {
    }

    public IMiniProgramProvider getMiniProgramProviderInstance() {
        return null;
    }

    public void updateAllMiniAppBizType() {
    }

    @Deprecated
    public void initWeex() {
    }

    public void preloadResourceByAppId(long appId) {
    }

    public void preloadResource(String fileUrl) {
    }

    public boolean isOpenBlueToothManualCheck() {
        return false;
    }

    public boolean isEnableBlueToothManualCheck() {
        return false;
    }

    public int getPageStatus(Object object) {
        // -1 as the page status for any object, including null.
        return -1;
    }

    /**
     * Loads nothing and never calls back with the per-url result map.
     */
    public void preloadCardRenderResource(List<String> fileUrls, Callback<Map<String, Boolean>> callback) {
    }

    public boolean isRuntimeEntryInstanceofWeex(IRuntimeEntry entry) {
        return false;
    }

    public void getPreloadResource(CacheKey cacheKey, Callback<Object> valueCallback) {
        // The cache lookup fails at once, so no preloaded resource is ever returned for any key.
        if (valueCallback != null) {
            valueCallback.onException("", "");
        }
    }

    @Deprecated
    public void initMiniAppBiz() {
    }

    @Deprecated
    public void initMiniAppComponent() {
    }

    @Deprecated
    public void initMiniAppAriver() {
    }

    @Deprecated
    public void initMiniAppProvider() {
    }

    @Deprecated
    public void initMiniAppPlugin() {
    }

    public void motuCommitStatus(String uaId, String extra, boolean shouldCommit) {
    }

    private void nav2CommonWebViewWithNoImpl(Context context, Bundle params) {
        // -1 means no intent flags are applied by the three-argument overload.
        nav2CommonWebViewWithNoImpl(context, params, -1);
    }

    /**
     * Debug-only fallback: opens the bundle's url through the navigator, skipping mini/micro app urls.
     */
    private void nav2CommonWebViewWithNoImpl(Context context, Bundle params, int flag) {
        // In any other running mode the method returns without doing anything, so release builds
        // never navigate from here.
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            // A null bundle or a missing or empty "url" entry ends the call silently.
            if (params == null) {
                return;
            }
            String url = params.getString("url");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            String path = Uri.parse(url).getPath();
            if (path != null && (path.contains("open_mini_app") || path.contains("open_micro_app"))) {
                return;
            }
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to(url, new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    // Every entry of the bundle, including "url" itself, is copied onto the intent
                    // the navigator built.
                    intent.putExtras(params);
                    // setFlags replaces any flags the navigator had set rather than adding to
                    // them; a flag of 0 or -1 keeps the navigator's flags.
                    if (flag > 0) {
                        intent.setFlags(flag);
                    }
                    return intent;
                }
            });
        }
    }

    public boolean handleJsapiConfigData(JSONArray array) {
        return false;
    }

    @Deprecated
    public void onHomeTabSeleceted(int position) {
    }

    public void navToWebViewDialog(Context context, String accessUrl) {
    }

    /**
     * The builder is discarded, and unRegModuleProxyBuilder reports false because nothing was ever
     * registered.
     */
    public <T> void regModuleProxyBuilder(Class<T> proxy, ModuleProxyBuilder builder) {
    }

    public <T> boolean unRegModuleProxyBuilder(Class<T> proxy) {
        return false;
    }

    public void navToCommonWebView(Context context, String title, String iconUrl, String btnUrl, String uaId, String extra) {
    }

    public void navToNoLoginCommonWebView(Context context, Bundle params) {
    }

    public void navToLocationBrowserPage(Context context, Bundle bundle) {
    }

    public void navToLocationPage(Context context, Bundle bundle) {
    }

    @Deprecated
    public void navToGraphicLiteracyFromIM(Context context, List<String> imgMediaIdList) {
    }

    public void navToAttendRoutePage(Context context, Bundle bundle) {
    }

    public void navToMiniAppList(Context context, Bundle bundle) {
    }

    public void navToWebViewDialog(Context context, String url, Bundle params) {
    }

    public void navToWebViewDialogForResult(Context context, String url, int requestCode) {
    }

    public String wrapperMicroMiniAppUrl(String startUrl, String appId, String tbs_storage_id, String shortcut_id) {
        // Null rather than the original start url, so callers must not use the result in place of
        // startUrl without checking.
        return null;
    }

    public OnLightAppNotificationListener getOnLightAppNotificationListener() {
        // Always null, regardless of any listener passed to the setter.
        return null;
    }

    public void setOnLightAppNotificationListener(OnLightAppNotificationListener listener) {

    }

    public WebView createSystemWebView(Context context) {
        return null;
    }

    public void fetchMiniAppIconListByType(String type, IMiniAppListIconDataChangeListener listener) {
        // Calls back synchronously with null rather than an empty list, so listeners must
        // null-check the icon data.
        if (listener != null) {
            listener.onIconListDataChanged(null);
        }
    }

    public void initSecurityGuard(Context applicationContext) {

    }
}
