/*
 * Answers a web page's tryMap3D call by checking whether the 3D map SDK bundle is installed and,
 * if it is not, asking the dynamic release system to download it. The immediate bridge reply
 * carries one of the CODE_ values: already downloading, already 3D, not on Wi-Fi, or download
 * started. Later progress, readiness, cancellation, failure and timeout are pushed to the page as
 * events through sendToWeb. handleEvent runs doTryMap3D either inline or off the main thread,
 * depending on a config flag cached by isDoTryMap3DSync. mDownloading and mProgress are shared by
 * the calling thread and the download callbacks, so a call made while a download is running only
 * reports the current progress.
 */
package com.alipay.mobile.map.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.ariver.commonability.map.api.log.MapLoggerFactory;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseApi;
import com.alipay.android.phone.mobilecommon.dynamicrelease.callback.DynamicReleaseCallback;
import com.alipay.mobile.apmap.AdapterMapsInitializer;
import com.alipay.mobile.apmap.util.AdapterUtil;
import com.alipay.mobile.apmap.util.DynamicReleaseMapApi;
import com.alipay.mobile.apmap.util.DynamicSDKContext;
import com.alipay.mobile.apmap.util.SimpleSDKContext;
import com.alipay.mobile.common.logging.util.network.NetworkUtils;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.appcenter.util.H5AppUtil;
import com.alipay.mobile.nebula.provider.H5ConfigProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulacore.util.TinyAppParamUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 通知url化小程序系统组件, 预下载3D地图SDK
 *
 */
public class TryMap3DPlugin extends H5SimplePlugin {
    private static final String TAG = "TryMap3DPlugin";
    /** 使用动态发布系统下载地图sdk */
    public static final String ACTION_TRY_MAP_3D = "tryMap3D";

    /** 非wifi网络 */
    private static final int CODE_NOT_WIFI = 10001;
    /** 开始下载 */
    private static final int CODE_DOWNLOAD_BEGIN = 10002;
    /** 正在下载中 */
    private static final int CODE_DOWNLOADING = 10003;
    /** 已经是3d了 */
    private static final int CODE_ALREADY_3D = 10004;
    /** 被取消 */
    private static final int CODE_CANCELED = 10005;
    /** 超时 */
    private static final int CODE_TIMEOUT = 10006;
    /** 是否正在下载中 */
    private AtomicBoolean mDownloading = new AtomicBoolean(false);
    /** 当前下载进度 */
    private volatile double mProgress;
    /** 是否同步执行 */
    private int mDoTryMap3DSync = -1;

    /**
     * E_CODE values are passed to the business logger's logEvent as the outcome of a download.
     * They are separate from the CODE_ values sent to the page.
     */
    private static final int E_CODE_SUCCESS = 1;

    private static final int E_CODE_FAILURE = 2;

    private static final int E_CODE_CANCEL = 3;

    /**
     * Logged when onFinish arrives but the bundle is still not found when it is checked one frame
     * later.
     */
    private static final int E_CODE_SUCCESS_BUT_NOT_EXISTS = 4;


    @Override
    public void onPrepare(H5EventFilter filter) {
        // Registering the action is what routes tryMap3D calls to handleEvent; without it
        // handleEvent never receives them.
        filter.addAction(ACTION_TRY_MAP_3D);
    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext context) {
        // Returning true claims the event, and doTryMap3D sends the reply later through the same
        // context. Any other action returns false so that other plugins can handle it.
        if (ACTION_TRY_MAP_3D.equals(event.getAction())) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // An exception is only logged, so the page gets no bridge reply in that
                        // case.
                        doTryMap3D(event, context);
                    } catch (Exception e) {
                        H5Log.e(TAG, e);
                    }
                }
            };

            if (isDoTryMap3DSync()) {
                H5Log.d(TAG, "sync");
                runnable.run();
            } else {
                H5Log.d(TAG, "async");
                // The asynchronous path moves the checks and the download request off the calling
                // thread; the reply is still sent through the saved context.
                H5Utils.runNotOnMain("URGENT", runnable);
            }
            return true;
        }
        return false;
    }

    protected boolean isDoTryMap3DSync() {
        // -1 means the config has not been read yet. The value is looked up once per plugin
        // instance and cached as 1 or 0, so this instance never sees a later config change.
        if (mDoTryMap3DSync == -1) {
            H5ConfigProvider h5ConfigProvider = (H5ConfigProvider) H5Utils.getProvider(H5ConfigProvider.class.getName());
            if (h5ConfigProvider != null) {
                // 由配置决定是否同步执行
                mDoTryMap3DSync = TextUtils.equals(h5ConfigProvider.getConfigWithProcessCache("ta_map_try_3d_sync"), "1") ?
                        1 : 0;
            } else {
                // Without a config provider the plugin defaults to asynchronous execution.
                mDoTryMap3DSync = 0;
            }
        }
        return (mDoTryMap3DSync == 1);
    }


    private synchronized void doTryMap3D(H5Event event, H5BridgeContext context) {
        H5Log.d(TAG, "do try map 3d");
        final H5Page h5Page = event.getH5page();
        if (h5Page == null) {
            // A missing page gets an error reply, because every later event can only be pushed
            // through the page's bridge.
            context.sendError(3, "unknown");
            return;
        }

        JSONObject params = event.getParam();
        // force bypasses only the Wi-Fi check below. It neither restarts a running download nor
        // downloads an installed bundle again.
        boolean force = H5Utils.getBoolean(params, "force", false);
        final Context ctx = H5Utils.getContext();
        String appId = H5Utils.getString(h5Page.getParams(), "appId");
        MapLoggerFactory.getBusinessLogger().logJsApiCall(event.getActivity(), appId, ACTION_TRY_MAP_3D);

        // 当前正在下载中
        if (mDownloading.get()) {
            // This check comes first, so a repeated call during a download returns the latest
            // progress instead of issuing a second request.
            H5Log.d(TAG, "now is downloading");
            JSONObject result = new JSONObject();
            result.put("success", true);
            result.put("code", CODE_DOWNLOADING);
            result.put("message", "downloading");
            result.put("progress", mProgress);
            context.sendBridgeResult(result);
            return;
        }
        // 已经存在了
        if (DynamicReleaseApi.getInstance(ctx).isBundleExist("android-phone-thirdparty-amap3dmap")) {
            H5Log.d(TAG, "map 3d is ready");
            // The reply describes an SDK context built from AdapterUtil.is2dMapSdk(), so is3d can
            // be false even though the 3D bundle exists.
            SimpleSDKContext sdkContext = new SimpleSDKContext(AdapterUtil.is2dMapSdk());
            JSONObject result = new JSONObject();
            result.put("success", true);
            result.put("code", CODE_ALREADY_3D);
            result.put("message", "map 3d is ready");
            result.put("progress", 1);
            result.put("is3d", sdkContext.is3dMapSdk());
            result.put("isSupportAnim", sdkContext.is3dMapSdk());
            result.put("sdkName", "amap");
            result.put("sdkVersion", AdapterMapsInitializer.getVersion(sdkContext));
            result.put("isSupportOversea", AdapterUtil.isMapBoxExists());
            result.put("needStyleV7", needStyleV7(sdkContext));
            context.sendBridgeResult(result);
            return;
        }
        // 非wifi环境
        if (!force && !NetworkUtils.isWiFiMobileNetwork(ctx)) {
            H5Log.d(TAG, "current not wifi");
            // Without force, a non-Wi-Fi network ends the call with an error reply carrying
            // CODE_NOT_WIFI, and nothing is downloaded.
            context.sendError(CODE_NOT_WIFI, "not wifi");
            return;
        }

        // 开始下载
        mDownloading.set(true);
        // The flag is set before the request is made, so any call arriving from now on takes the
        // downloading branch.
        mProgress = 0;
        long timeout = H5Utils.getLong(params, "timeout", 30);
        // The timeout is in seconds, defaults to 30 and is clamped to the range 1 to 600. For
        // example, 0 becomes 1, 45 stays 45 and 900 becomes 600.
        timeout = timeout > 1 ? (timeout < 600 ? timeout : 600) : 1;


        // 在指定时间内没有任何回调时，通知下载超时
        final AtomicBoolean callbackResponse = new AtomicBoolean(false);
        // The handler is bound to the main looper, so timeoutAction always runs on the main
        // thread, whichever thread started the download.
        final Handler timeoutHandler = new Handler(Looper.getMainLooper());
        final Runnable timeoutAction = new Runnable() {
            @Override
            public void run() {
                // Every callback, including a single progress update, sets callbackResponse and
                // removes this runnable. The timeout event is therefore sent only if no callback
                // has arrived at all within the limit.
                if (callbackResponse.get()) {
                    // 都已经回调了，就无所谓了
                    return;
                }

                JSONObject jsonObject = new JSONObject();
                JSONObject paramObject = new JSONObject();
                paramObject.put("sdk", "amap");
                paramObject.put("code", CODE_TIMEOUT);
                paramObject.put("message", "timeout");
                jsonObject.put("data", paramObject);
                // sendToWeb returns false when the page has no bridge; the event is then not
                // delivered, and only the log line is skipped.
                if (sendToWeb(h5Page, "nbcomponent.map.bindmap3dfailed", jsonObject)) {
                    H5Log.d(TAG, "nbcomponent.map.bindmap3dfailed: " + CODE_TIMEOUT);
                }
            }
        };

        DynamicReleaseCallback callback = new DynamicReleaseCallback() {

            @Override
            public void onCancelled() {
                super.onCancelled();
                callbackResponse.set(true);
                // 清除超时定时器
                timeoutHandler.removeCallbacks(timeoutAction);

                // Clearing the flag lets a later tryMap3D call issue a new download request.
                mDownloading.set(false);
                mProgress = 0;
                JSONObject jsonObject = new JSONObject();
                JSONObject paramObject = new JSONObject();
                paramObject.put("sdk", "amap");
                paramObject.put("code", CODE_CANCELED);
                paramObject.put("message", "cancelled");
                jsonObject.put("data", paramObject);
                if (sendToWeb(h5Page, "nbcomponent.map.bindmap3dfailed", jsonObject)) {
                    H5Log.d(TAG, "nbcomponent.map.bindmap3dfailed: " + CODE_CANCELED);
                }
                MapLoggerFactory.getBusinessLogger().logEvent(ctx, ACTION_TRY_MAP_3D, TinyAppParamUtils.getAppId(h5Page), E_CODE_CANCEL);
            }

            @Override
            public void onFailed(int code, String msg) {
                H5Log.d(TAG, "onFailed: " + code + " " + msg);
                callbackResponse.set(true);
                // 清除超时定时器
                timeoutHandler.removeCallbacks(timeoutAction);

                mDownloading.set(false);
                mProgress = 0;
                JSONObject jsonObject = new JSONObject();
                JSONObject paramObject = new JSONObject();
                paramObject.put("sdk", "amap");
                // The download library's own code and message are forwarded to the page unchanged,
                // instead of a CODE_ value.
                paramObject.put("code", code);
                paramObject.put("message", msg);
                jsonObject.put("data", paramObject);
                if (sendToWeb(h5Page, "nbcomponent.map.bindmap3dfailed", jsonObject)) {
                    H5Log.d(TAG, "nbcomponent.map.bindmap3dfailed: " + code);
                }
                MapLoggerFactory.getBusinessLogger().logEvent(ctx, ACTION_TRY_MAP_3D, TinyAppParamUtils.getAppId(h5Page), E_CODE_FAILURE);
            }

            @Override
            public void onFinish() {
                H5Log.d(TAG, "onFinish");
                callbackResponse.set(true);
                // 清除超时定时器
                timeoutHandler.removeCallbacks(timeoutAction);

                // onFinish时等待一帧，再检查安装结果
                Handler handler = new Handler(Looper.getMainLooper());
                // The bundle's presence is checked again after a 16 ms delay on the main looper.
                // The ready event is sent in either case; only the logged E_CODE differs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!DynamicReleaseApi.getInstance(ctx).isBundleExist("android-phone-thirdparty-amap3dmap")) {
                            H5Log.e(TAG, "Map 3d bundle is not exists, something is wrong!");
                            MapLoggerFactory.getBusinessLogger().logEvent(ctx, ACTION_TRY_MAP_3D, TinyAppParamUtils.getAppId(h5Page), E_CODE_SUCCESS_BUT_NOT_EXISTS);
                        } else {
                            MapLoggerFactory.getBusinessLogger().logEvent(ctx, ACTION_TRY_MAP_3D, TinyAppParamUtils.getAppId(h5Page), E_CODE_SUCCESS);
                        }
                        // Once the flag is cleared, the next call takes the bundle-exists branch
                        // if the install succeeded.
                        mDownloading.set(false);
                        mProgress = 1.0;
                        JSONObject jsonObject = new JSONObject();
                        JSONObject paramObject = new JSONObject();
                        paramObject.put("sdk", "amap");
                        jsonObject.put("data", paramObject);
                        if (sendToWeb(h5Page, "nbcomponent.map.bindmap3dready", jsonObject)) {
                            H5Log.d(TAG, "nbcomponent.map.bindmap3dready");
                        }
                    }
                }, 16);

            }

            @Override
            public void onProgressUpdate(double v) {
                H5Log.d(TAG, "onProgressUpdate: " + v);
                callbackResponse.set(true);
                // 清除超时定时器
                timeoutHandler.removeCallbacks(timeoutAction);


                // Stored so that a concurrent tryMap3D call can report it. Progress updates leave
                // mDownloading set.
                mProgress = v;
                JSONObject jsonObject = new JSONObject();
                JSONObject paramObject = new JSONObject();
                paramObject.put("sdk", "amap");
                paramObject.put("progress", v);
                jsonObject.put("data", paramObject);
                if (sendToWeb(h5Page, "nbcomponent.map.bindmap3dprogress", jsonObject)) {
                    H5Log.d(TAG, "nbcomponent.map.bindmap3dprogress: " + v);
                }
            }
        };

        // In the main process the bundle is requested directly; in other processes the request
        // goes through DynamicReleaseMapApi with the same callback.
        if (H5Utils.isMainProcess()) {
            // 主进程
            DynamicReleaseApi.getInstance(ctx).requireBundle("android-phone-thirdparty-amap3dmap", callback);
        } else {
            // 辅助进程
            DynamicReleaseMapApi.INSTANCE.requireMap3D(ctx, callback);
        }

        // The timer starts only after the request is issued. Seconds are converted to
        // milliseconds, so 30 becomes 30000.
        timeoutHandler.postDelayed(timeoutAction, timeout * 1000);

        // 应答，开始下载
        JSONObject result = new JSONObject();
        // This reply only confirms that the request was issued; completion or failure arrives
        // later as events.
        result.put("success", true);
        result.put("code", CODE_DOWNLOAD_BEGIN);
        result.put("message", "start download");
        result.put("progress", 0);
        context.sendBridgeResult(result);
    }

    private boolean sendToWeb(H5Page h5Page, String eventName, JSONObject param) {
        // Events are delivered only through the page's bridge. Without one the method returns
        // false, and the callers then just skip their log line.
        H5Bridge bridge = h5Page.getBridge();
        if (bridge == null) {
            return false;
        }

        bridge.sendToWeb(eventName, param, null);
        return true;
    }

    /**
     * Returns true only for a non-empty SDK version that compareVersion ranks above 7.0.0. An
     * empty version gives false, and so does exactly 7.0.0, since the comparison is strict.
     */
    private boolean needStyleV7(DynamicSDKContext sdkContext) {
        String verison = AdapterMapsInitializer.getVersion(sdkContext);
        if (TextUtils.isEmpty(verison)) {
            return false;
        }
        return H5AppUtil.compareVersion(verison, "7.0.0") > 0;
    }
}
