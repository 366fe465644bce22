/*
 * Exposes device location to the light-app runtime through one-shot "get", continual
 * "start"/"stop" keyed by sceneId, and permission, service and GPS checks. Each location request
 * goes either to Google Play location, when checkPlayServices passes, or to AMap clients started
 * through LocationProxy. Fixes arrive later through provider callbacks and are turned into JSON by
 * the build methods. They are then sent with success or fail to a stored callback id. The one-shot
 * get keeps one client under mAMapLocationClientLock, and continual scenes live in two sceneId
 * maps guarded by locking mAMapLocationClientMap. Lifecycle hooks stop clients on pause, restart
 * them on resume, and destroy them and the page's cache entry on destroy.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.aether.api.Aether;
import com.alibaba.android.dingtalk.config.base.ConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.ConfigKey;
import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.amap.GMapLocation;
import com.alibaba.android.dingtalkbase.amap.LocationProxy;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.ForbidPluginPermissionRequest;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.device.lbs.PluginLBSCacheManger;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.location.statistic.GeolocationStatistic;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.util.GeolocationUtil;
import com.alibaba.wireless.security.open.lbsrisk.ILBSRiskComponent;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.google.android.gms.common.GoogleApiAvailability;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.PermissionHelper;
import taurus.AppContextHolder;
import taurus.GoogleLocationCallback;
import taurus.GoogleLocationManager;
import taurus.LocationCallback;
import taurus.LocationEventTracker;
import taurus.ConfSwitchReader;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.LocationUtils;
import taurus.Logger2;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.MainThreadHandler3;

public class Geolocation extends Plugin {
    private static final String TAG = "Geolocation";
    /**
     * Fallback sceneId used by start, stop and their Google variants when the request has no
     * "sceneId". When destroyContinualAMapLocationClient sends stop notices, scenes under this key
     * are reported without a sceneId field.
     */
    private static final String LOCATION_DEFAULT_SCENEID = "runtime.plugin.geolocation.default_sceneId";
    private static final String[] PERMISSION_LOCATION = {
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"
    };

    /**
     * Callback id of the pending one-shot get. Each get overwrites it, and locationCallback and
     * googleLocationCallback reset it to null after delivering, so a later get sends its result to
     * the newer id.
     */
    private String mCallbackId;
    /**
     * Set from elapsedRealtime in onCreate, so it differs per plugin instance. It keys the
     * PluginLBSCacheManger entries created when a successful fix is built, and onDestroy releases
     * those entries before nulling it.
     */
    private String mPageTag;

    /**
     * Best Google fix seen by the current one-shot get. A new fix replaces it when its accuracy
     * value is equal or lower.
     */
    private GMapLocation mGMapLocation;

    /**
     * The single one-shot AMap client. realGet, onPause, the onResume runnable, locationCallback
     * and destoryAMapLocationClient all touch it only while holding mAMapLocationClientLock.
     */
    private AMapLocationClient mAMapLocationClient;
    private final Object mAMapLocationClientLock = new Object();
    /**
     * Rebuilt by each realGet and nulled in onDestroy. It therefore keeps the tryTimes counter,
     * targetAccuracy and start time captured by the latest realGet call.
     */
    private LocationCallback mLocationCallback;
    /**
     * Best AMap fix of the current get. locationCallback clears it when the
     * "hybrid_enable_set_maplocation_null" feature is open, which is the default, so the next get
     * starts without a stale best fix.
     */
    private AMapLocation mAMapLocation;

    /**
     * Time of each scene's last continual dispatch, keyed by the request's sceneId value; a scene
     * with no entry yet dispatches at once.
     */
    private final Map<String, Long> mSceneDispatchTimes = new ConcurrentHashMap<String, Long>();

    /**
     * Starting value of each get's retry counter. It is set to 3 in onCreate, which allows up to
     * four fixes before a result is forced when GPS is on.
     */
    private int mMaxTryTimes;
    /**
     * Maps sceneId to the continual AMap client started by realStart. A key's presence is what
     * status reports as "1" and what makes a second start with that sceneId fail with code 13.
     */
    final Map<String, AMapLocationClient> mAMapLocationClientMap = new HashMap<String, AMapLocationClient>();
    /**
     * Maps sceneId to the callback id of the start request. stop and
     * destroyContinualAMapLocationClient remove the entry to send that callback its "Location
     * stoped !" notice.
     */
    final Map<String,String> mContinualLocationMethodMap = new HashMap<String, String>();

    @Override
    public void onCreate() {
        super.onCreate();
        mMaxTryTimes = 3;
        // A string of the boot-relative clock in milliseconds; two plugin instances created in the
        // same millisecond would share a tag.
        mPageTag = String.valueOf(SystemClock.elapsedRealtime());
    }

    @Override
    public void onDestroy() {
        // The one-shot client is torn down before its callback is dropped. Continual clients are
        // destroyed and their start callbacks notified before super.onDestroy runs.
        destoryAMapLocationClient();
        mAMapLocation = null;
        mLocationCallback = null;

        destroyContinualAMapLocationClient();
        // The Google manager is fetched per context and first stopped, then destroyed, ending both
        // one-shot and continual Google requests.
        GoogleLocationManager.getInstance(getContext()).stopLocation();
        GoogleLocationManager.getInstance(getContext()).destroy();
        super.onDestroy();
        // Runs after super.onDestroy but before mPageTag is nulled, because the cache release
        // needs the tag value.
        PluginLBSCacheManger.getInstance().onDestroy(mPageTag);
        mPageTag = null;
    }

    @Override
    public void onPause() {
        // Only stops, without destroying, so the onResume runnable can restart the same client
        // object.
        synchronized (mAMapLocationClientLock) {
            if (mAMapLocationClient != null) {
                mAMapLocationClient.stopLocation();
            }
        }
        GoogleLocationManager.getInstance(getContext()).pauseLocation();
        // Continual AMap clients are also only stopped; they stay in mAMapLocationClientMap for
        // the restart in onResume.
        GoogleLocationManager.getInstance(getContext()).pauseContinualLocation();

        pauseContinualAMapLocationClient();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isNormalStatus always returns true in this class, so this guard never returns early.
        if (!isNormalStatus()) {
            return;
        }
        // The restart runs in the Runnable handed to Aether rather than inline. It takes the same
        // lock as onPause and destoryAMapLocationClient, so a client cannot be destroyed halfway
        // through being restarted.
        Aether.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (mAMapLocationClientLock) {
                        if (null != mAMapLocationClient) {
                            // Restarts go through the static startLocation(client) of the aopsdk
                            // replace class instead of calling the client directly.
                            // resumeContinualAMapLocationClient does the same and declares throws
                            // Throwable, which is why this block catches Throwable.
                            com.alibaba.wireless.security.aopsdk.replace.com.amap.api.location.AMapLocationClient
                                .startLocation(mAMapLocationClient);
                        }
                    }
                    resumeContinualAMapLocationClient();
                    GoogleLocationManager.getInstance(getContext()).resumeLocation();
                    GoogleLocationManager.getInstance(getContext()).resumeContinualLocation();
                } catch (Throwable t) {
                    // The unchecked cast to T is erased, so any Throwable, checked or not, leaves
                    // run() as the same object. sneakyThrow never returns, and the outer throw
                    // only satisfies the language's flow rules.
                    throw sneakyThrow(t);
                }
            }

            // rethrows checked throwables unchanged from inside run()
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
                throw (T) t;
            }
        });
    }

    @PluginAction(async = false)
    public ActionResponse checkPermission(ActionRequest request) {
        try {
            // Asks PermissionHelper about both the fine and coarse location permissions. Only a
            // JSONException while building the reply leads to the error result with code 3.
            boolean result = PermissionHelper.hasPermissions(getContext(), PERMISSION_LOCATION);
            JSONObject data = new JSONObject();
            data.put("hasPermission", result);
            return new ActionResponse(ActionResponse.Status.OK, data);
        } catch (JSONException e) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(3, "parse result error"));
        }
    }

    @PluginAction(async = false)
    public ActionResponse checkService(ActionRequest request) {
        try {
            // GeolocationUtil reports -1 for a null context and -2 for a missing location manager.
            // Only those two values become errors; every other value is returned as serviceType.
            int serviceType = GeolocationUtil.checkLocationService(getContext());
            if (serviceType == -1) {
                return new ActionResponse(ActionResponse.Status.ERROR,
                        buildErrorResult(3, "context is null"));
            }
            if (serviceType == -2) {
                return new ActionResponse(ActionResponse.Status.ERROR,
                        buildErrorResult(3, "locationManager is null"));
            }
            JSONObject data = new JSONObject();
            data.put("serviceType", serviceType);
            return new ActionResponse(ActionResponse.Status.OK, data);
        } catch (JSONException e) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(3, "parse result error"));
        }
    }

    @NeedsPermission({"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",})
    @ForbidPluginPermissionRequest
    @PluginAction(async = true)
    public ActionResponse get(final ActionRequest req) {
        // The remote config switch is checked first, defaulting to enabled. Background state is
        // checked second. Both reject synchronously with code 1 and never touch mCallbackId.
        if (ConfSwitchReader
            .getBooleanValue(R.string.is_sec_risk_geolocation_get_disabled, false)) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                buildErrorResult(1, "Not support"));
        }
        if (isBackground()) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(1, "in background"));
        }
        // Stored before routing because the shared callbacks read this field, not req.callbackId,
        // when they deliver.
        mCallbackId = req.callbackId;
        String url = req.url;
        final String domain = com.alibaba.lightapp.runtime.plugin.biz.Map.getDomain(url);

        // Logs which provider served this domain, then hands the whole request to the Google path,
        // which returns its own pending response.
        if (checkPlayServices()) {
            GeolocationStatistic.commitFrom("location", domain, true);
            return getWithGoogle(req);
        } else {
            GeolocationStatistic.commitFrom("location", domain, false);
            // True only when the config switch is on and the calling thread has a looper other
            // than the main one. In that case realGet is posted to the main thread; otherwise it
            // runs on the current thread.
            if (checkNotMainLooper()) {
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        realGet(req);
                    }
                });
            } else {
                realGet(req);
            }
            RuntimeTrace.trace("lightapp", TAG, StringUtils2.join(new String[] {"get req=", mCallbackId}));

            // The fix arrives later through success or fail on mCallbackId. keepCallback stops the
            // runtime from closing the callback on this empty reply.
            ActionResponse response = new ActionResponse(ActionResponse.Status.NO_RESULT);
            response.setKeepCallback(true);
            return response;
        }
    }

    /**
     * Reads the request options and starts an AMap one-shot location, routing fixes through the
     * shared mLocationCallback. Defaults are re-geocoding on, mock allowed, high-accuracy mode,
     * cache on, and latest-fix off.
     */
    private void realGet(final ActionRequest req) {
        JSONObject args = req.args;
        //是否需要编码提供高德逆地理编码接口
        final boolean withReGeocode = args.optBoolean("withReGeocode", true);
        //是否不允许mock
        final boolean forbidMock = args.optBoolean("forbidMock", false);
        //目标精度，最多重试次数,默认返回精度在550米以内的
        final int targetAccuracy = req.args.optInt("targetAccuracy", 550);
        //定位策略
        int locationModeIndex = req.args.optInt(
                "locationMode", AMapLocationMode.Hight_Accuracy.ordinal());
        //是否使用缓存
        boolean useCache = req.args.optBoolean("useCache", true);
        //是否使用最新策略
        boolean onceLocationLatest = req.args.optBoolean("onceLocationLatest", false);

        // Example with the default 3 and target 550 while GPS is on, for fixes of 900, 700, 600
        // and then 800. The counter drops 3→2→1→0 over the first three fixes. The fourth sees 0<1
        // and delivers the best fix, which is 600.
        final AtomicInteger tryTimes = new AtomicInteger(mMaxTryTimes);
        final long locationStart = System.currentTimeMillis();

        // getOriginalUrl is only used to label the trace with the page that asked.
        RuntimeTrace.trace("lightapp", TAG, StringUtils2
                .join(new String[] {"location get start, page: ", Geolocation.this.getOriginalUrl(req.url)}));
        // Rebuilt for every get so the retry counter and target belong to this call.
        mLocationCallback = new LocationCallback() {

            @Override
            public void onSuccess(AMapLocation location) {
                RuntimeTrace.trace("lightapp", TAG, StringUtils2
                    .join(new String[] {"location get onSuccess isGps=",
                        String.valueOf(LocationUtils.isGpsEnabled()), " times=", String.valueOf(
                            tryTimes.intValue())}));

                // When GPS is off, the first fix is delivered as is, with no accuracy target
                // and no retries.
                if (LocationUtils.isGpsEnabled()) {
                    //保存最优结果
                    if (mAMapLocation == null || location.getAccuracy() <= mAMapLocation.getAccuracy()) {
                        mAMapLocation = location;
                    }
                    //最优结果有效且达到目标精度或重试达到最大次数，则返回，否则递减次数
                    if (tryTimes.intValue() < 1
                        || (mAMapLocation != null && mAMapLocation.getErrorCode() == 0
                            && mAMapLocation.getAccuracy() <= targetAccuracy)) {
                        AMapLocation bestLocation = mAMapLocation;
                        locationCallback(bestLocation, mCallbackId);

                        Map<String, String> args = new HashMap<String, String>();
                        args.put("interval", String.valueOf(System.currentTimeMillis() - locationStart));
                        args.put("accuracy", String.valueOf(bestLocation.getAccuracy()));
                        Tracker2.getInstance()
                                .ctrlClicked(null, "jsapi_device_geolocation_get_succ", args);

                        // The client is destroyed right after delivery so this get produces no
                        // further callbacks.
                        destoryAMapLocationClient();
                    } else {
                        tryTimes.decrementAndGet();
                    }
                } else {
                    // location may be null here. locationCallback then sends the "No result"
                    // failure, and the tracker event is skipped.
                    mAMapLocation = location;
                    locationCallback(mAMapLocation, mCallbackId);
                    if (null != mAMapLocation) {
                        Map<String, String> args = new HashMap<String, String>();
                        args.put("interval", String.valueOf(System.currentTimeMillis() - locationStart));
                        args.put("accuracy", String.valueOf(mAMapLocation.getAccuracy()));
                        Tracker2.getInstance()
                                .ctrlClicked(null, "jsapi_device_geolocation_get_succ", args);
                    }

                    destoryAMapLocationClient();
                }
            }

            @Override
            public void onError(AMapLocation location) {
                RuntimeTrace.trace("lightapp", TAG, StringUtils2
                    .join(new String[] {"location get onError times=", String.valueOf(tryTimes.intValue()),
                        " errCode=",
                        String.valueOf(mAMapLocation == null ? null : mAMapLocation.getErrorCode()), " errInfo=",
                        String.valueOf(mAMapLocation == null ? null : mAMapLocation.getErrorInfo())}));

                // Errors draw on the same counter as successes. Once it is spent, a successful
                // fix stored earlier is preferred over reporting the error.
                if (tryTimes.intValue() < 1) {
                    if (mAMapLocation != null && mAMapLocation.getErrorCode() == 0) {
                        AMapLocation bestLocation = mAMapLocation;
                        locationCallback(bestLocation, mCallbackId);

                        Map<String, String> args = new HashMap<String, String>();
                        args.put("interval", String.valueOf(System.currentTimeMillis() - locationStart));
                        args.put("accuracy", String.valueOf(bestLocation.getAccuracy()));
                        Tracker2.getInstance()
                                .ctrlClicked(null, "jsapi_device_geolocation_get_succ", args);
                    } else {
                        // No usable stored fix exists, so the error fix itself is sent.
                        // locationCallback turns its code into the errorCode field, or sends
                        // "No result" if it is null.
                        locationCallback(location, mCallbackId);

                        Tracker2.getInstance()
                                .ctrlClicked(null, "jsapi_device_geolocation_get_fail", null);
                    }

                    destoryAMapLocationClient();
                } else {
                    tryTimes.decrementAndGet();
                }
            }
        };

        // An out-of-range locationMode falls back to high accuracy; see getAMapLocationMode.
        AMapLocationMode mode = getAMapLocationMode(locationModeIndex);

        // Any previous one-shot client is destroyed first, so at most one exists at a time.
        destoryAMapLocationClient();
        synchronized (mAMapLocationClientLock) {
            // Checked again under the lock because a posted realGet may run after the app has gone
            // to the background since get checked.
            if (isBackground()) {
                fail(buildErrorResult(3, "in background"), mCallbackId);
                return;
            }
            // LocationProxy takes "allow mock" rather than "forbid mock", hence the negation. The
            // returned client is stored for stop, pause and resume.
            mAMapLocationClient = LocationProxy.getInstance(getContext()).startLocation(mLocationCallback,
                    useCache, mode, withReGeocode, !forbidMock, onceLocationLatest);
            String pageName = com.alibaba.lightapp.runtime.plugin.biz.Map.getDomainWithPath(req.url);
            LocationEventTracker.getInstance().track("startPersistentLocation", "Geolocation_realGet", pageName);
        }
    }

    /**
     * Google counterpart of realGet. It applies the same best-fix, target-accuracy and retry rules
     * to mGMapLocation and stops requests through GoogleLocationManager instead of destroying a
     * client.
     */
    private ActionResponse getWithGoogle(final ActionRequest req) {
        JSONObject args = req.args;
        //是否需要编码提供高德逆地理编码接口
        final boolean withReGeocode = args.optBoolean("withReGeocode", true);
        //是否不允许mock
        final boolean forbidMock = args.optBoolean("forbidMock", false);
        //目标精度，最多重试次数,默认返回精度在550米以内的
        final int targetAccuracy = req.args.optInt("targetAccuracy", 550);
        //定位策略
        int locationModeIndex = req.args.optInt(
                "locationMode", AMapLocationMode.Hight_Accuracy.ordinal());
        //是否使用缓存
        boolean useCache = req.args.optBoolean("useCache", true);

        // Same counting as in realGet. With the default 3, up to four fixes arrive before the best
        // one is forced out when GPS is on.
        final AtomicInteger tryTimes = new AtomicInteger(mMaxTryTimes);
        final long locationStart = System.currentTimeMillis();

        // Rebuilt for every get so the retry counter and target belong to this call.
        final GoogleLocationCallback googleCallback = new GoogleLocationCallback() {
            @Override
            public void onSuccess(GMapLocation location) {
                RuntimeTrace.trace("lightapp", TAG, StringUtils2
                        .join(new String[] {"location get onSuccess isGps=",
                                String.valueOf(LocationUtils.isGpsEnabled()), " times=", String.valueOf(
                                tryTimes.intValue())}));

                if (LocationUtils.isGpsEnabled()) {
                    //保存最优结果
                    if (mGMapLocation == null || location.getAccuracy() <= mGMapLocation.getAccuracy()) {
                        mGMapLocation = location;
                    }
                    //最优结果有效且达到目标精度或重试达到最大次数，则返回，否则递减次数
                    if (tryTimes.intValue() < 1
                            || (mGMapLocation != null && mGMapLocation.getErrorCode() == 0
                            && mGMapLocation.getAccuracy() <= targetAccuracy)) {
                        googleLocationCallback(mGMapLocation, mCallbackId);

                        Map<String, String> args = new HashMap<String, String>();
                        args.put("interval", String.valueOf(System.currentTimeMillis() - locationStart));
                        args.put("accuracy", String.valueOf(mGMapLocation.getAccuracy()));
                        Tracker2.getInstance()
                                .ctrlClicked(null, "jsapi_device_geolocation_get_succ", args);

                        // Stops the singleton manager's one-shot request; the manager itself
                        // is kept for later requests.
                        GoogleLocationManager.getInstance(getContext()).stopLocation();
                    } else {
                        tryTimes.decrementAndGet();
                    }
                } else {
                    mGMapLocation = location;
                    googleLocationCallback(mGMapLocation, mCallbackId);
                    // The null check uses the parameter, which is the same object just stored
                    // in mGMapLocation.
                    if (location != null) {
                        Map<String, String> args = new HashMap<String, String>();
                        args.put("interval", String.valueOf(System.currentTimeMillis() - locationStart));
                        args.put("accuracy", String.valueOf(location.getAccuracy()));
                        Tracker2.getInstance()
                                .ctrlClicked(null, "jsapi_device_geolocation_get_succ", args);
                    }

                    GoogleLocationManager.getInstance(getContext()).stopLocation();
                }
            }

            @Override
            public void onError(GMapLocation location) {
                RuntimeTrace.trace("lightapp", TAG, StringUtils2
                        .join(new String[] {"location get onError times=", String.valueOf(tryTimes.intValue()),
                                " errCode=",
                                String.valueOf(mGMapLocation == null ? null : mGMapLocation.getErrorCode())}));

                // When the counter is spent, a successful stored fix wins over the error,
                // mirroring the AMap onError.
                if (tryTimes.intValue() < 1) {
                    if (mGMapLocation != null && mGMapLocation.getErrorCode() == 0) {
                        googleLocationCallback(mGMapLocation, mCallbackId);

                        Map<String, String> args = new HashMap<String, String>();
                        args.put("interval", String.valueOf(System.currentTimeMillis() - locationStart));
                        args.put("accuracy", String.valueOf(mGMapLocation.getAccuracy()));
                        Tracker2.getInstance()
                                .ctrlClicked(null, "jsapi_device_geolocation_get_succ", args);
                    } else {
                        googleLocationCallback(location, mCallbackId);

                        Tracker2.getInstance()
                                .ctrlClicked(null, "jsapi_device_geolocation_get_fail", null);
                    }

                    GoogleLocationManager.getInstance(getContext()).stopLocation();
                } else {
                    tryTimes.decrementAndGet();
                }
            }
        };

        // Every call registers its own new callback object with the manager. The result comes back
        // through googleLocationCallback to mCallbackId.
        GoogleLocationManager.getInstance(getContext()).requestLocation(googleCallback);

        RuntimeTrace.trace("lightapp", TAG, StringUtils2
                .join(new String[] {"get req=", mCallbackId}));

        ActionResponse response = new ActionResponse(ActionResponse.Status.NO_RESULT);
        response.setKeepCallback(true);
        return response;
    }

    /**
     * Sends a fix, or "No result", to the given callback. A non-null fix always goes through
     * success, even with a failing code; the failure shows only in the JSON errorCode produced by
     * LocationUtils.convertErrorCode.
     */
    private void locationCallback(AMapLocation location, String callbackId) {
        if (location != null) {
            int ret = LocationUtils.convertErrorCode(location.getErrorCode());
            success(buildResultData(location, ret), callbackId);

            // The feature defaults to open. With it open, the best fix is dropped after each
            // delivery so the next get starts without one.
            if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_set_maplocation_null", true)) {
                mAMapLocation = null;
            }

            RuntimeTrace.trace("lightapp", TAG, StringUtils2
                    .join(new String[] {"location callback id=" + callbackId + " code=",
                            String.valueOf(location.getErrorCode()), " errInfo=", location.getErrorInfo()}));
            GeolocationStatistic.commitLocationGet(ret == 0, String.valueOf(location.getErrorCode()),
                location.getErrorInfo());
            // On raw error code 0, LocationProxy is told about the success with whatever one-shot
            // client is current, read under the lock.
            synchronized (mAMapLocationClientLock) {
                if (location.getErrorCode() == 0) {
                    LocationProxy.getInstance(getContext()).onLocationSuccess(mAMapLocationClient);
                }
            }
        } else {
            fail(buildErrorResult(3, "No result"), callbackId);
            RuntimeTrace.trace("lightapp", TAG, "onError callback");
            GeolocationStatistic.commitLocationGet(false, "emptyResult", "emptyResult");
        }
        // Cleared on every path, so a late callback after delivery is sent with a null id.
        mCallbackId = null;
    }

    /**
     * Google counterpart of locationCallback. The manager's callback is cleared only on raw error
     * code 0, so error deliveries leave it registered.
     */
    private void googleLocationCallback(GMapLocation location, String callbackId) {
        if (location != null) {
            int ret = LocationUtils.convertErrorCode(location.getErrorCode());
            JSONObject data = buildResultDataNewFromGoogle(location, ret, null);
            success(data, callbackId);

            RuntimeTrace.trace("lightapp", TAG, StringUtils2
                    .join(new String[] {"location callback id=" + callbackId + " code=",
                            String.valueOf(location.getErrorCode())}));

            if (location.getErrorCode() == 0) {
                GoogleLocationManager.getInstance(getContext()).clearCallback();
            }
        } else {
            fail(buildErrorResult(3, "No result"), callbackId);
            RuntimeTrace.trace("lightapp", TAG, "onError callback");
        }
        mCallbackId = null;
    }

    @Deprecated
    private JSONObject buildResultData(AMapLocation result, int ret) {
        JSONObject res = new JSONObject();
        try {
            if (result != null) {
                res.put("errorCode", ret);
                res.put("errorMessage", ret == 0 ? "" : String.format("AMap error code = %s, error message = %s.",
                        String.valueOf(result.getErrorCode()), result.getErrorInfo()));
                res.put("locationType", result.getLocationType());
                res.put("accuracy", result.getAccuracy());
                res.put("latitude", result.getLatitude());
                res.put("longitude", result.getLongitude());
                res.put("province", result.getProvince());
                res.put("city", result.getCity());
                res.put("district", result.getDistrict());
                res.put("road", result.getRoad());
                res.put("address", result.getAddress());

                res.put("netType", ActivityUtils.getNetType(null));
                res.put("operatorType", LocationUtils.getOperatorType());
                res.put("imei", ActivityUtils.getImei(getContext()));
                res.put("time", result.getTime());
                final String provider = LocationUtils.getProvider(result);
                res.put("provider", provider);
                res.put("isFromMock", GeolocationUtil.isMock(result, ret, provider, getContext()));
                res.put("isGpsEnabled", LocationUtils.isGpsEnabled());
                res.put("isWifiEnabled", ActivityUtils.isWifiEnabled(null));
                res.put("isMobileEnabled", GeolocationUtil.isMobileEnabled());
                res.put("isOffset", result.isOffset());
                res.put("cityAdCode", result.getCityCode());
                res.put("districtAdCode", result.getAdCode());
                if (ret == 0) {
                    // Only successful fixes are cached, under this page's mPageTag; the returned
                    // id lets the page refer to the cached location.
                    res.put("LBSWuaCacheId",PluginLBSCacheManger.getCacheIdAndPutLocation(mPageTag,result));
                }
                //供诊断使用
                addTrace(res.toString(), result.getTime(), result.getLocationDetail());


            } else {//定位失败
                res.put("errorCode", 3);
                res.put("errorMessage", "Result is null");

                //供诊断使用
                addTrace(res.toString(), System.currentTimeMillis(), "null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Continual AMap result. The common fields come from GeolocationUtil.buildResultDataNew with
     * mPageTag; this method only adds a non-empty sceneId and the diagnostic trace. A null result
     * is still passed through so GeolocationUtil can shape the error JSON.
     */
    private JSONObject buildResultDataNew(AMapLocation result, int ret, String sceneId) {
        JSONObject res = GeolocationUtil.buildResultDataNew(result, ret, getContext(),mPageTag);
        try {
            if (result != null) {
               if (!TextUtils.isEmpty(sceneId)) {
                    res.put("sceneId", sceneId);
                }
                addTrace(res.toString(), result.getTime(), result.getLocationDetail());

            } else {//定位失败
                addTrace(res.toString(), System.currentTimeMillis(), "null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Google fixes fill the same shape as AMap results. Fields Google does not supply are fixed
     * values: locationType 1, empty province, district, road and time, provider "lbs", and
     * isFromMock false. aMapCode and gMapCode both carry the raw Google code.
     */
    private JSONObject buildResultDataNewFromGoogle(GMapLocation result, int ret, String sceneId) {
        JSONObject res = new JSONObject();
        try {
            if (result != null) {
                String errorMessage = ret == 0 ? ""
                        : String.format("AMap error code = %s, error message = %s.",
                        String.valueOf(result.getErrorCode()), "error location");
                res.put("aMapCode", result.getErrorCode());
                res.put("gMapCode", result.getErrorCode());
                res.put("resultCode", LocationUtils.convertErrorCode(ret));
                res.put("resultMessage",errorMessage);

                res.put("locationType", 1);
                res.put("accuracy", result.getAccuracy());
                res.put("latitude", result.getLatitude());
                res.put("longitude", result.getLongitude());
                res.put("province", "");
                res.put("city", result.getCity());
                res.put("district", "");
                res.put("road", "");
                res.put("address", result.getAddress());

                res.put("netType", ActivityUtils.getNetType(null));
                res.put("operatorType", LocationUtils.getOperatorType());
                res.put("imei", ActivityUtils.getImei(getContext()));
                res.put("time", "");
                final String provider = "lbs";
                res.put("provider", provider);
                res.put("isFromMock", false);
                res.put("isGpsEnabled", LocationUtils.isGpsEnabled());
                res.put("isWifiEnabled", ActivityUtils.isWifiEnabled(null));
                res.put("isMobileEnabled", GeolocationUtil.isMobileEnabled());
                if (!TextUtils.isEmpty(sceneId)) {
                    res.put("sceneId", sceneId);
                }
                // As with AMap, only ret 0 stores the fix in the page cache and returns its id.
                if (ret == 0) {
                    res.put("LBSWuaCacheId",PluginLBSCacheManger.getCacheIdAndPutLocation(mPageTag,result));
                }

                addTrace(res.toString(), System.currentTimeMillis(), "null");

            } else {//定位失败
                // The null case uses errorCode/errorMessage keys rather than
                // resultCode/resultMessage, so callers see a different key set for a missing fix.
                res.put("errorCode", 3);
                res.put("errorMessage", "Result is null");

                addTrace(res.toString(), System.currentTimeMillis(), "null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Logs one line: "data:" plus the JSON, the location detail, the fix timestamp, the
     * ActivityUtils.getImei value and the GPS status, separated by commas. The line goes to both
     * RuntimeTrace and the debug log.
     */
    private void addTrace(String data, long locationTs, String locationDetail) {
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append("data:").append(data);
        sb.append(",").append(locationDetail);
        sb.append(",").append(locationTs);
        sb.append(",").append(ActivityUtils.getImei(getContext()));
        sb.append(",").append(LocationUtils.getGpsStatus(getContext()));
        String text = sb.toString();
        RuntimeTrace.trace("lightapp", TAG, text);
        Logger2.d(TAG, text);
    }

    @PluginAction(async = false)
    public ActionResponse openGps(ActionRequest req) {
        Context context = getContext();
        if (context == null) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(3, "context is null"));
        }
        GeolocationUtil.openGps(context);
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = false)
    public ActionResponse isEnabled(ActionRequest req) {
        JSONObject data = new JSONObject();
        try {
            // Reports ActivityUtils.isLocationAuthorized as authLocation; the error branch only
            // covers JSON building.
            data.put("authLocation", ActivityUtils.isLocationAuthorized());
            return new ActionResponse(ActionResponse.Status.OK, data);
        } catch (JSONException e) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(3, e.getMessage()));
        }
    }

    @PluginAction(async = false)
    public ActionResponse isEnabledHighAccuracy(ActionRequest req) {
        JSONObject data = new JSONObject();
        try {
            // Uses the application context from AppContextHolder rather than the plugin's
            // getContext.
            data.put("locationHighAccuracy",
                    LocationUtils.isHighAccuracyEnabled(AppContextHolder.getInstance().getContext()));
            return new ActionResponse(ActionResponse.Status.OK, data);
        } catch (JSONException e) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(3, e.getMessage()));
        }
    }

    /**
     * Safe to call repeatedly: the client is stopped, destroyed and nulled, so later calls see
     * null and do nothing. Any exception is traced and swallowed so teardown in onDestroy and the
     * get callbacks continues.
     */
    private void destoryAMapLocationClient() {
        try {
            synchronized (mAMapLocationClientLock) {
                if (mAMapLocationClient != null) {
                    mAMapLocationClient.stopLocation();
                    mAMapLocationClient.onDestroy();
                    mAMapLocationClient = null;
                    RuntimeTrace.trace("lightapp", TAG, StringUtils2
                        .join(new String[] {"destoryAMapLocationClient =",
                            mLocationCallback != null ? mLocationCallback.getClass()
                                .getName() : ""}));
                }
            }
        } catch (Exception e) {
            RuntimeTrace.trace("lightapp", TAG, StringUtils2
                .join(new String[] {"destroyAMapLocationClient err", CommonUtils.getStackMsg(e)}));
        }
    }

    /**
     * 返回各 sceneId 的持续定位状态列表
     * 返回值示例：(0表示未开启，1表示开启)
     * [
     * {"sceneA":"1"},
     * {"sceneB":"0"},
     * ]
     */
    @PluginAction(async = false)
    public ActionResponse status(ActionRequest request) {
        // Reads "sceneIds" and falls back to "sceneId" when it is missing or empty. With neither
        // present, the callback gets a failure and the synchronous reply is also ERROR. Empty
        // strings are skipped, and only mAMapLocationClientMap is consulted.
        JSONArray array = new JSONArray();

        JSONArray jsonArray = request.args.optJSONArray("sceneIds");
        if (jsonArray == null || jsonArray.length() == 0) {
            jsonArray = request.args.optJSONArray("sceneId");
        }

        if (jsonArray == null || jsonArray.length() == 0) {
            fail("sceneIds is null!", request.callbackId);
            return new ActionResponse(ActionResponse.Status.ERROR, "sceneIds is null!");
        }
        int len = jsonArray.length();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                try {
                    String sceneId = (String) jsonArray.get(i);
                    if (TextUtils.isEmpty(sceneId)) {
                        continue;
                    }
                    boolean isLocation = mAMapLocationClientMap.containsKey(sceneId);
                    JSONObject stateObj = new JSONObject();
                    stateObj.put(sceneId, String.valueOf(isLocation ? 1 : 0));
                    array.put(stateObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                    RuntimeTrace.trace("lightapp", TAG, CommonUtils.getStackMsg(e));
                }
            }
        }
        return new ActionResponse(ActionResponse.Status.OK, array);
    }

    @NeedsPermission({"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})
    @ForbidPluginPermissionRequest
    @PluginAction(async = true)
    public ActionResponse start(final ActionRequest req) {
        if (ConfSwitchReader.getBooleanValue(R.string.is_sec_risk_geolocation_start_disabled, false)) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(1, "Not support"));
        }

        if (isBackground()) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                buildErrorResult(1, "Not support in background"));
        }
        String url = req.url;
        final String domain = com.alibaba.lightapp.runtime.plugin.biz.Map.getDomain(url);

        if (checkPlayServices()) {
            GeolocationStatistic.commitFrom("location", domain, true);
            return startWithGoogle(req);
        } else {
            GeolocationStatistic.commitFrom("location", domain, false);
            if (checkNotMainLooper()) {
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        realStart(req);
                    }
                });
            } else {
                realStart(req);
            }
            return ActionResponse.furtherResponse();
        }
    }

    /**
     * Continual AMap location for one sceneId. Its defaults differ from get: targetAccuracy 3000,
     * cache off, and a 2000 ms interval passed to LocationProxy. checkLBSRisk forwards successful
     * fixes to the risk component.
     */
    private void realStart(final ActionRequest req) {
        //**是否需要编码提供高德逆地理编码接口
        JSONObject args = req.args;
        boolean withReGeocode = args.optBoolean("withReGeocode", true);
        //**是否不允许mock
        final boolean forbidMock = req.args.optBoolean("forbidMock", false);
        //**目标精度，最多重试次数,默认返回精度在3000米以内的
        final int targetAccuracy = req.args.optInt("targetAccuracy", 3000);
        //**定位策略
        int locationModeIndex = req.args.optInt(
            "locationMode", AMapLocationMode.Hight_Accuracy.ordinal());
        //**是否使用缓存
        boolean useCache = req.args.optBoolean("useCache", false);
        //**sceneId
        String sceneId = req.args.optString("sceneId", LOCATION_DEFAULT_SCENEID);
        //**是否回调定位数据给风控SDK
        final boolean checkLBSRisk = req.args.optBoolean("checkLBSRisk", false);
        //**回调间隔，毫秒
        final long interval = req.args.optLong("interval", 2000);

        RuntimeTrace.trace("lightapp", TAG, StringUtils2
                .join(new String[] {"Geolocation start withReGeocode:", String.valueOf(withReGeocode),
                        ",targetAccuracy:", String.valueOf(targetAccuracy), ", locationModeIndex:", String
                        .valueOf(locationModeIndex), ", useCache:", String.valueOf(useCache),
                        "sceneId:", sceneId, ", page: ", Geolocation.this.getOriginalUrl(req.url)}));
        // The map lock is held from the duplicate check to the put, so two starts for the same
        // sceneId cannot both create clients. The second fails with code 13 and the first keeps
        // running.
        synchronized (mAMapLocationClientMap) {
            if (mAMapLocationClientMap.containsKey(sceneId)) {
                JSONObject error;
                error = buildErrorResult(13,
                        getContext().getString(R.string.dt_lightapp_geolocation_start_failure));
                RuntimeTrace.trace("lightapp", TAG, "Error:13");
                fail(error, req.callbackId);
                return;
            }
            // A new callback per start captures this req, so each scene streams to its own
            // callbackId with its own callBackInterval.
            LocationCallback callback = new LocationCallback() {
                @Override
                public void onSuccess(AMapLocation location) {

                    dispatchContinualLocationResult2H5(true, location, req);

                    if (checkLBSRisk) {
                        putLocationData(location);
                    }
                    RuntimeTrace.trace("lightapp", TAG, "location start onSuccess callback");
                    GeolocationStatistic.commitLocationStart(true, "", "");
                }

                @Override
                public void onError(AMapLocation location) {
                    dispatchContinualLocationResult2H5(false, location, req);
                    Logger3.trace("lightapp", TAG, "location start onError callback");
                    if (location != null) {
                        GeolocationStatistic.commitLocationError(String.valueOf(location.getErrorCode()),
                            location.getLocationDetail());
                    }
                    if (location != null) {
                        GeolocationStatistic.commitLocationStart(false, String.valueOf(location.getErrorCode()),
                            location.getErrorInfo());
                    } else {
                        GeolocationStatistic.commitLocationStart(false, "emptyResult", "emptyResult");
                    }
                }
            };

            AMapLocationMode mode = getAMapLocationMode(locationModeIndex);
            // The "false" argument is the once-latest flag that get reads from the request; here
            // it is fixed off. interval is the milliseconds between fixes.
            AMapLocationClient client = LocationProxy.getInstance(getContext())
                .startContinualLocation(callback, useCache, mode, withReGeocode, !forbidMock, false, interval);
            String pageName = com.alibaba.lightapp.runtime.plugin.biz.Map.getDomainWithPath(req.url);
            LocationEventTracker.getInstance().track("startPersistentLocation", "Geolocation_realStart", pageName);
            // Both maps are written together so stop can find the client and the callback id to
            // notify.
            mAMapLocationClientMap.put(sceneId, client);
            mContinualLocationMethodMap.put(sceneId, req.callbackId);

            // isNormalStatus returns true here, so a newly started client is never stopped at this
            // point.
            if (!this.isNormalStatus()) {
                client.stopLocation();
            }

        }
    }

    /**
     * Feeds a fix to the security risk component. It returns early if the risk switch disables it
     * or the fix is null. Any Throwable, including a missing component, is traced and swallowed so
     * the location stream continues.
     */
    private void putLocationData(Location location) {
        if (ConfSwitchReader
                .getBooleanValue(R.string.is_sec_lbs_risk_disabled, false)) {
            return;
        }

        if (location == null) {
            return;
        }
        try {
            ContextWrapper context = new ContextWrapper(getContext());
            ILBSRiskComponent lbsRiskComponent = SecurityGuardManager.getInstance(context)
                .getInterface(ILBSRiskComponent.class);
            lbsRiskComponent.putLocationData(location);
        } catch (Throwable t) {
            RuntimeTrace.trace("lightapp", TAG, "putLocationData err " + t.getMessage());
        }
    }

    /**
     * Google counterpart of realStart. This class keeps no map entry for the scene; the sceneId is
     * handed to GoogleLocationManager, and stopGoogle stops it with the same key. Only sceneId
     * from the read options reaches the manager.
     */
    private ActionResponse startWithGoogle(final ActionRequest req) {
        //**是否需要编码提供高德逆地理编码接口
        JSONObject args = req.args;
        boolean withReGeocode = args.optBoolean("withReGeocode", true);
        //**是否不允许mock
        final boolean forbidMock = req.args.optBoolean("forbidMock", false);
        //**目标精度，最多重试次数,默认返回精度在3000米以内的
        final int targetAccuracy = req.args.optInt("targetAccuracy", 3000);
        //**定位策略
        int locationModeIndex = req.args.optInt(
                "locationMode", AMapLocationMode.Hight_Accuracy.ordinal());
        //**是否使用缓存
        boolean useCache = req.args.optBoolean("useCache", false);
        //**sceneId
        String sceneId = req.args.optString("sceneId", LOCATION_DEFAULT_SCENEID);

        RuntimeTrace.trace("lightapp", TAG, StringUtils2
                .join(new String[] {"Geolocation start withReGeocode:", String.valueOf(withReGeocode),
                        ",targetAccuracy:", String.valueOf(targetAccuracy), ", locationModeIndex:", String
                        .valueOf(locationModeIndex), ", useCache:", String.valueOf(useCache),
                        "sceneId:", sceneId}));

        GoogleLocationCallback callback = new GoogleLocationCallback() {
            @Override
            public void onSuccess(GMapLocation location) {
                dispatchGoogleContinualLocationResult2H5(true, location, req);

                RuntimeTrace.trace("lightapp", TAG, "location start onSuccess callback");
            }

            @Override
            public void onError(GMapLocation location) {
                dispatchGoogleContinualLocationResult2H5(false, location, req);
                RuntimeTrace.trace("lightapp", TAG, "location start onError callback");
            }
        };

        GoogleLocationManager.getInstance(getContext()).startContinualLocation(sceneId, callback);

        return ActionResponse.furtherResponse();
    }

    /**
     * Throttles continual results. Example with callBackInterval 50: after a dispatch at 1000 ms,
     * a fix at 1030 is dropped and one at 1060 is sent. Dropped fixes are not queued, and a
     * success with a null fix sends nothing but still resets the scene's time. Errors go through
     * success with keepCallback, and the code appears inside the JSON.
     */
    private void dispatchContinualLocationResult2H5(boolean isAliasLocation, AMapLocation location, ActionRequest req) {
        String callbackId = req.callbackId;

        int callBackInterval = req.args.optInt("callBackInterval", 50);
        // optString without a default gives an empty string when sceneId is absent, so
        // buildResultDataNew then adds no sceneId field.
        String sceneId = req.args.optString("sceneId");

        Long lastDispatch = mSceneDispatchTimes.get(sceneId);
        if (lastDispatch == null || System.currentTimeMillis() - lastDispatch >= callBackInterval) {
            if (isAliasLocation) {
                JSONObject data;
                if (null != location) {
                    data = buildResultDataNew(location, 0, sceneId);
                    success(data, callbackId, true);
                }
            } else {
                JSONObject data;
                if (null != location) {
                    data = buildResultDataNew(location, location.getErrorCode(),sceneId);
                    RuntimeTrace.trace("lightapp", TAG,
                            StringUtils2.join(new String[] {"onError callback ", location.getErrorInfo()}));
                } else {
                    data = buildResultDataNew(null, 3,sceneId);
                    RuntimeTrace.trace("lightapp", TAG, "onError callback");
                }
                success(data, callbackId, true);
            }
            mSceneDispatchTimes.put(sceneId, System.currentTimeMillis());
        }
    }

    /**
     * Same per-scene throttling and keepCallback delivery as the AMap dispatch. A null
     * error fix is shaped by the AMap buildResultDataNew because the Google builder only handles
     * null with the errorCode/errorMessage keys.
     */
    private void dispatchGoogleContinualLocationResult2H5(boolean isAliasLocation, GMapLocation location, ActionRequest req) {
        String callbackId = req.callbackId;

        int callBackInterval = req.args.optInt("callBackInterval", 50);
        String sceneId = req.args.optString("sceneId");

        Long lastDispatch = mSceneDispatchTimes.get(sceneId);
        if (lastDispatch == null || System.currentTimeMillis() - lastDispatch >= callBackInterval) {
            if (isAliasLocation) {
                JSONObject data;
                if (null != location) {
                    data = buildResultDataNewFromGoogle(location, 0, sceneId);
                    success(data, callbackId, true);
                }
            } else {
                JSONObject data;
                if (null != location) {
                    data = buildResultDataNewFromGoogle(location, location.getErrorCode(),sceneId);
                } else {
                    data = buildResultDataNew(null, 3,sceneId);
                    RuntimeTrace.trace("lightapp", TAG, "onError callback");
                }
                success(data, callbackId, true);
            }
            mSceneDispatchTimes.put(sceneId, System.currentTimeMillis());
        }
    }

    /**
     * Maps the request's ordinal to an AMap mode. Example: the ordinal of Hight_Accuracy maps back
     * to it, while -1 or any value at or past values().length also yields Hight_Accuracy.
     */
    private AMapLocationMode getAMapLocationMode(int modeIndex) {
        AMapLocationMode[] array = AMapLocationMode.values();
        AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
        if (modeIndex >= 0 && modeIndex < array.length) {
            mode = array[modeIndex];
        }
        return mode;
    }

    @PluginAction(async = true)
    public ActionResponse stop(ActionRequest request) {
        // The provider is chosen again at stop time, so a switch or user-region change between
        // start and stop can send the stop to the other provider.
        if (checkPlayServices()) {
            return stopGoogle(request);
        }else {
            try {
                String sceneId = request.args.optString("sceneId",LOCATION_DEFAULT_SCENEID);
                RuntimeTrace.trace("lightapp", TAG, StringUtils2
                    .join(new String[] {"Geolocation stop sceneId:", sceneId}));

                synchronized (mAMapLocationClientMap) {
                    // remove returns null for a scene that was never started, so nothing is
                    // destroyed. The following stopLocation then finds no callback id and sends
                    // nothing.
                    AMapLocationClient mAMapLocationClient = mAMapLocationClientMap.remove(sceneId);
                    if (mAMapLocationClient != null) {
                        mAMapLocationClient.stopLocation();
                        mAMapLocationClient.onDestroy();
                    }
                    // The notice's sceneId is the raw request value, which is empty when the
                    // request omitted it; in that case the notice carries no sceneId.
                    stopLocation(mContinualLocationMethodMap.remove(sceneId), request.args.optString("sceneId"));
                }
            } catch (Throwable throwable) {
                // Every failure here is printed and swallowed, so stop always replies OK.
                throwable.printStackTrace();
            }
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }

    private ActionResponse stopGoogle(ActionRequest request) {
        // Uses the same default sceneId as startWithGoogle so an unnamed start and stop match.
        String sceneId = request.args.optString("sceneId",LOCATION_DEFAULT_SCENEID);
        RuntimeTrace.trace("lightapp", TAG, StringUtils2
                .join(new String[] {"Google Geolocation stop sceneId:", sceneId}));

        GoogleLocationManager.getInstance(getContext()).stopContinualLocation(sceneId);

        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Only onDestroy calls this. Each client is stopped and destroyed and its start callback told
     * the scene stopped. Callback-map entries are removed, while client-map entries remain.
     */
    private void destroyContinualAMapLocationClient() {
        synchronized (mAMapLocationClientMap) {
            if (mAMapLocationClientMap.size() > 0) {
                for(Map.Entry<String, AMapLocationClient> entry : mAMapLocationClientMap.entrySet()) {
                    String sceneId = entry.getKey();
                    AMapLocationClient mAMapLocationClient = entry.getValue();
                    if (mAMapLocationClient != null) {
                        mAMapLocationClient.stopLocation();
                        mAMapLocationClient.onDestroy();
                    }
                    if (LOCATION_DEFAULT_SCENEID.equals(sceneId)) {
                        // The default scene's notice omits sceneId, matching how a start without
                        // sceneId never sent one.
                        stopLocation(mContinualLocationMethodMap.remove(sceneId), null);
                    } else {
                        stopLocation(mContinualLocationMethodMap.remove(sceneId), sceneId);
                    }
                }
            }
        }
    }

    /**
     * 只停止持续定位，不销毁定位sdk；sdk在 onDestroy 时销毁。
     */
    private void pauseContinualAMapLocationClient() {
        // Clients stay in the map under its lock, so resumeContinualAMapLocationClient restarts
        // exactly these objects.
        synchronized (mAMapLocationClientMap) {
            if (mAMapLocationClientMap.size() > 0) {
                for (AMapLocationClient mAMapLocationClient : mAMapLocationClientMap.values()) {
                    if (mAMapLocationClient != null) {
                        mAMapLocationClient.stopLocation();
                    }
                }
            }
        }
    }

    /**
     * Declared to throw Throwable because of the aopsdk startLocation wrapper; the only caller,
     * the onResume runnable, rethrows it unchanged.
     */
    private void resumeContinualAMapLocationClient() throws Throwable {
        synchronized (mAMapLocationClientMap) {
            if (mAMapLocationClientMap.size() > 0) {
                for (AMapLocationClient mAMapLocationClient : mAMapLocationClientMap.values()) {
                    if (mAMapLocationClient != null) {
                        com.alibaba.wireless.security.aopsdk.replace.com.amap.api.location.AMapLocationClient
                            .startLocation(mAMapLocationClient);
                    }
                }
            }
        }
    }

    /**
     * Sends one final success to the start callback with resultCode -1 so the page learns the
     * stream ended. An empty or null callbackId sends nothing. A JSONException is printed and the
     * partial data is still sent.
     */
    private void stopLocation(String callbackId, String sceceId) {
        if (!TextUtils.isEmpty(callbackId)) {
            JSONObject data = new JSONObject();
            try {
                data.put("resultCode", -1);
                data.put("resultMessage", "Location stoped !");
                if (!TextUtils.isEmpty(sceceId)) {
                    data.put("sceneId", sceceId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            success(data, callbackId);
        }
    }

    private boolean checkPlayServices() {
        // Three gates in order: the config switch, then the user-region check, then the Play
        // services check. A failing earlier gate skips the later, costlier calls.
        boolean isSwitchOn = ContactInterface.getInterfaceImpl().getConfigSwitch(GENERAL_OPEN_GOOGLE_LOCATION);
        if (!isSwitchOn) {
            return false;
        }

        boolean isCurrentUserOverseas = ContactInterface.getInterfaceImpl().isCurrentUserOverseas(getContext());
        if (!isCurrentUserOverseas) {
            // 非海外用户走高德地图
            return false;
        }

        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext());
        // 0 is ConnectionResult.SUCCESS. Any other code is traced through getErrorString, and the
        // AMap path is used instead.
        if (code != 0) {
            RuntimeTrace.trace("lightapp", TAG,
                    "google play service is not valiable, " + GoogleApiAvailability.getInstance().getErrorString(code));
            return false;
        } else {
            RuntimeTrace.trace("lightapp", TAG,
                    "google play service is valiable");
            return true;
        }
    }

    /**
     * Config-switch key read by checkPlayServices through ContactInterface.
     */
    private static final String GENERAL_OPEN_GOOGLE_LOCATION = "general_open_google_location";

    private boolean isBackground() {
        // If the "LIFECYCLE" artifact is missing, the page counts as foreground and requests
        // proceed.
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (lifecycleMonitor != null && lifecycleMonitor.isBackground()) {
            return true;
        }
        return false;
    }

    private boolean checkNotMainLooper() {
        // Defaults to false, so unless the switch is on, get and start run realGet and realStart
        // on the calling thread.
        boolean check = ConfigInterface.getInstance().getBooleanValue(ConfigKey.LOCATION_FIX_NOT_MAIN_LOOPER, false);
        if (!check) {
            RuntimeTrace.trace("lightapp", TAG, "try check looper but return for closed switch");
            return false;
        }
        Looper myLooper = Looper.myLooper();
        // A thread with no looper also returns false, so the work runs inline there rather than
        // being posted.
        if (myLooper != null && myLooper != Looper.getMainLooper()) {
            RuntimeTrace.trace("lightapp", TAG, "startPersistentLocation check not main looper");
            return true;
        }
        return false;
    }

    private boolean isNormalStatus() {
        // Always true, so the checks in onResume and realStart never take their early paths.
        return true;
    }

}
