/*
 * Serves geolocation calls from web pages: a one-shot position fetch, continuous updates keyed by
 * a caller-chosen sceneId, stopping those updates, and a status query. process routes each API
 * name, dotted aliases included, to one handler; every handler answers through the JsApiCallback2
 * and returns true once it has taken the request. Start, stop and status share three maps keyed by
 * sceneId: the location service driving each scene, a 1/0 running flag, and the time of the last
 * update passed on, which throttles delivery. Continuous updates reach the page both as a fired
 * DINGGOV_GEO_LOCATION_UPDATE event and through the start call's own callback.
 */
package taurus;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.android.location.openapi.extensionpoint.EpLocation;
import com.alibaba.taurus.android.location.openapi.model.LocatingParams;
import com.alibaba.taurus.android.location.openapi.model.Location;
import com.alibaba.taurus.config.ConfigService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeolocationJsApi implements JsApiHandler {

    /**
     * Running flag per scene: start puts 1 and stop puts 0. The status query also puts 0 for any
     * id it has never seen, so this map grows with every new id that is queried.
     */
    private Map<String, Integer> sceneStatus = new HashMap<>();
    /**
     * Time in milliseconds of the last update passed to the page for each scene. Every start
     * resets it to 0, so the first fix after a start or restart is always delivered.
     */
    private Map<String, Long> lastCallbackTime = new HashMap<>(2);

    /**
     * The EpLocation that was started for each scene. Stop looks the scene up here, and a repeated
     * start can stop the earlier stream through it. Entries are only ever overwritten, never
     * removed.
     */
    private Map<String, EpLocation> locationBySceneId = new HashMap<>(2);

    /**
     * Marker values for the isValid flag in handleGetGeolocation.
     */
    private static final int VALID = 1;
    private static final int INVALID = 0;

    // 定位事件回调通知
    private static final String EVENT_LOCATION_UPDATE = "DINGGOV_GEO_LOCATION_UPDATE";

    // 只返回一次定位信息接口
    private static final String GET_GEOLOCATION = "getGeolocation";
    /**
     * The dotted names are registered in getApiNameList and mapped back to the short names by
     * getApiAliasMap. process also accepts them directly, so either form reaches the same handler.
     */
    private static final String GET_GEOLOCATION_ALIAS = "device.geolocation.get";

    // 打开持续定位sdk 接口
    private static final String START_GEOLOCATION = "startGeolocation";
    private static final String START_GEOLOCATION_ALIAS = "device.geolocation.start";

    // 关闭持续定位的sdk接口
    private static final String STOP_GEOLOCATION = "stopGeolocation";
    private static final String STOP_GEOLOCATION_ALIAS = "device.geolocation.stop";

    // 获取定位状态
    private static final String STATUS_GEOLOCATION = "statusGeolocation";
    /**
     * Two names for the same status query. Unlike the dotted names, neither one appears in
     * getApiAliasMap.
     */
    private static final String GET_GEOLOCATION_STATUS = "getGeolocationStatus";


    @Override
    public List<String> getApiNameList() {
        // All eight names are listed so the dispatcher sends both the short and the dotted forms
        // to this handler.
        List<String> apiNames = new ArrayList<>();
        apiNames.add(GET_GEOLOCATION);
        apiNames.add(START_GEOLOCATION);
        apiNames.add(STOP_GEOLOCATION);
        apiNames.add(STATUS_GEOLOCATION);
        apiNames.add(GET_GEOLOCATION_STATUS);
        apiNames.add(GET_GEOLOCATION_ALIAS);
        apiNames.add(START_GEOLOCATION_ALIAS);
        apiNames.add(STOP_GEOLOCATION_ALIAS);
        return apiNames;
    }

    @Override
    public Map<String, String> getApiAliasMap() {
        // Maps each dotted name to its short name. The initial capacity of 3 matches the three
        // entries.
        Map<String, String> deprecatedMap = new HashMap<>(3);
        deprecatedMap.put(GET_GEOLOCATION_ALIAS, GET_GEOLOCATION);
        deprecatedMap.put(START_GEOLOCATION_ALIAS, START_GEOLOCATION);
        deprecatedMap.put(STOP_GEOLOCATION_ALIAS, STOP_GEOLOCATION);
        return deprecatedMap;
    }

    @Override
    public boolean process(String apiName, ApiRequest2 jsApiContext, JsApiCallback2 jsApiCallback) {
        // 返回true 表示正常处理
        boolean ret = false;
        // Any other name falls through to default and leaves ret false, which tells the caller
        // that this handler did not process the request.
        switch (apiName) {
            case GET_GEOLOCATION:
            case GET_GEOLOCATION_ALIAS:
                ret = handleGetGeolocation(jsApiContext, jsApiCallback);
                break;
            case START_GEOLOCATION:
            case START_GEOLOCATION_ALIAS:
                ret = handleStartGeolocation(jsApiContext, jsApiCallback);
                break;
            case STOP_GEOLOCATION:
            case STOP_GEOLOCATION_ALIAS:
                ret = handleStopGeolocation(jsApiContext, jsApiCallback);
                break;
            case STATUS_GEOLOCATION:
            case GET_GEOLOCATION_STATUS:
                ret = handleStatusGeolocation(jsApiContext, jsApiCallback);
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * 获取定位信息
     */
    private boolean handleGetGeolocation(ApiRequest2 apiContext, final JsApiCallback2 callback) {
        // A missing params object fails at once with code "2", the same code used for every
        // malformed argument below.
        JSONObject params = apiContext.getParams();
        if (params == null) {
            Logger8.error("taurusMap", "getGeolocation", "PARAMS_INVALID");
            callback.onFail("2");
            return true;
        }
        Logger8.debug("taurusMap", "getGeolocation", "input params = " + apiContext.getParams().toJSONString());
        Boolean useCache = true;
        Integer targetAccuracy = 100;
        Integer coordinate = 1;
        Boolean withReGeocode = true;
        Integer timeout = null;

        // Every argument is checked before the decision is made, so several bad values are all
        // logged but still produce a single onFail("2"). For example, useCache "yes" together with
        // timeout "abc" logs two errors and fails once.
        int isValid = VALID;
        // Each value is read as a string so that text can be checked. useCache passes only when
        // absent or a case-insensitive "true" or "false": "TRUE" passes, while "1" or "yes" fails.
        String transform = params.getString("useCache");
        if (transform != null && !transform.equalsIgnoreCase(Boolean.TRUE.toString()) && !transform.equalsIgnoreCase(Boolean.FALSE.toString())) {
            Logger8.error("taurusMap", "getGeolocation", "invalid params usecache");
            isValid = INVALID;
        }

        // A value that Integer.parseInt cannot read marks the request invalid. For example, "50"
        // becomes 50, while "50m" is rejected.
        transform = params.getString("targetAccuracy");
        if (transform != null) {
            try {
                targetAccuracy = Integer.parseInt(transform);
            } catch (NumberFormatException e) {
                Logger8.error("taurusMap", "getGeolocation", "invalid params targetAccuracy:" + transform);
                isValid = INVALID;
            }
        }

        // coordinate must be exactly the text "1" or "0". Values such as "2", "01" or " 1" are
        // rejected.
        transform = params.getString("coordinate");
        if (transform != null && !"1".equals(transform) && !"0".equals(transform)) {
            Logger8.error("taurusMap", "getGeolocation", "invalid params coordinate:" + transform);
            isValid = INVALID;
        }

        transform = params.getString("withReGeocode");
        if (transform != null && !transform.equalsIgnoreCase(Boolean.TRUE.toString()) && !transform.equalsIgnoreCase(Boolean.FALSE.toString())) {
            Logger8.error("taurusMap", "getGeolocation", "invalid params withReGeocode:" + transform);
            isValid = INVALID;
        }

        // timeout follows the same rule as targetAccuracy: any non-integer text makes the request
        // fail with "2".
        transform = params.getString("timeout");
        if (transform != null) {
            try {
                timeout = Integer.parseInt(transform);
            } catch (NumberFormatException e) {
                Logger8.error("taurusMap", "getGeolocation", "invalid params timeout:" + transform);
                isValid = INVALID;
            }
        }

        if (isValid == INVALID) {
            callback.onFail("2");
            return true;
        }

        // From here on every argument has passed validation, so the values are read back with
        // typed getters and absent ones fall back to their defaults.
        if (params.getBoolean("useCache") == null) {
            useCache = true;
        }

        if (params.getInteger("targetAccuracy") == null) {
            targetAccuracy = 100;
        }

        // A missing coordinate, or any value other than 0 or 1, becomes 1. The string check above
        // has already turned away other text before this point.
        coordinate = params.getInteger("coordinate");
        if (coordinate != null) {
            if (coordinate != 1 && coordinate != 0) {
                coordinate = 1;
            }
        } else {
            coordinate = 1;
        }

        // An absent withReGeocode means reverse geocoding is on for a one-shot fetch.
        withReGeocode = params.getBoolean("withReGeocode");
        if (withReGeocode == null) {
            withReGeocode = true;
        }

        // The locating request is built from the builder's defaults.
        LocatingParams locatingParams = new LocatingParams.Builder().build();

        // A new LocationContainer supplies the service. If none exists or its plugin is not
        // available, the call fails with code "3" and no fix is attempted.
        EpLocation locationService = (new LocationContainer()).getLocation();
        if (locationService == null || !locationService.isPluginAvailable(AppContext2.getApplication())) {
            Logger8.error("taurusMap", "geoLocation", "EpLocation is null");
            callback.onFail("3", "EpLocation is null");
        } else {

            // withReGeocode is reassigned above, so the anonymous callback cannot capture it. This
            // effectively final copy is captured instead.
            Boolean needReGeocode = withReGeocode;


            // The fix arrives asynchronously, so this method returns true before any result or
            // error reaches the callback.
            locationService.getSingleLocation(locatingParams, new ResultCallback9<Location>() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    Logger8.error("taurusMap", "startLocation", "startLocation failed: " + errorCode + ", " + errorMessage);
                    callback.onFail(errorCode, errorMessage);
                }

                @Override
                public void onResult(Location location) {
                    // The payload combines the fix with the app's current network, operator,
                    // Wi-Fi, GPS and mobile-data state. resultCode is 0, and time is the moment
                    // the payload is built, not the time of the fix.
                    JSONObject data = new JSONObject();
                    data.put("longitude", location.getLongitude());
                    data.put("latitude", location.getLatitude());
                    data.put("accuracy", location.getAccuracy());
                    data.put("address", location.getAddress());
                    data.put("country", location.getCountry());
                    data.put("province", location.getProvince());
                    data.put("city", location.getCity());
                    data.put("district", location.getDistrict());
                    data.put("road", location.getRoad());
                    data.put("isFromMock", location.isFromMock());
                    data.put("provider", location.getProvider());
                    data.put("locationType", location.getLocationType());
                    Application application = AppContext2.getApplication();
                    data.put("netType", NetworkInfoUtils.getNetType(application));
                    data.put("operatorType", NetworkInfoUtils.getOperatorType(application));
                    data.put("isWifiEnabled", NetworkInfoUtils.isWifiEnabled(application));
                    data.put("isGpsEnabled", LocationUtils.isGpsEnabled());
                    data.put("isMobileEnabled", NetworkInfoUtils.isMobileEnabled(application));
                    data.put("resultCode", 0);
                    data.put("time", System.currentTimeMillis());
                    Logger8.error("taurusMap", "startLocation", "startLocation success: " + location.toString() + ", accuracy:" + location.getAccuracy());
                    // With reverse geocoding on, the address fields from the fix are replaced by
                    // the geocoded ones, and success is reported only from the nested callback. A
                    // geocoding error fails the whole call even though coordinates were obtained.
                    if (needReGeocode) {
                        locationService.reGeoSearchWithLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy(), new ResultCallback9<Location>() {
                            @Override
                            public void onResult(Location reGeocodeLocation) {
                                data.put("address", reGeocodeLocation.getAddress());
                                data.put("country", reGeocodeLocation.getCountry());
                                data.put("province", reGeocodeLocation.getProvince());
                                data.put("city", reGeocodeLocation.getCity());
                                data.put("district", reGeocodeLocation.getDistrict());
                                data.put("road", reGeocodeLocation.getRoad());
                                callback.onSuccess(data);
                            }

                            @Override
                            public void onError(String errorCode, String errorMessage) {
                                Logger8.error("taurusMap", "startLocation", "reGeocode failed: " + errorCode + ", " + errorMessage);
                                callback.onFail(errorCode, errorMessage);
                            }
                        });
                    } else {
                        if (callback != null) {
                            callback.onSuccess(data);
                        } else {
                            Logger8.error("taurusMap", "geoLocation", "callBack is null");
                        }
                    }
                }
            });
        }

        return true;
    }

    /**
     * 持续定位
     */
    private boolean handleStartGeolocation(ApiRequest2 apiContext, final JsApiCallback2 callback) {
        // sceneId is required because all per-scene state is keyed by it. If params or sceneId is
        // missing or empty, the call fails with "2".
        final JSONObject params = apiContext.getParams();
        if (params == null || TextUtils.isEmpty(params.getString("sceneId"))) {
            if (callback != null) {
                callback.onFail("2");
            }
            return true;
        }
        final String sceneId = params.getString("sceneId");

        // The flag defaults to true when the config service exists. Without the service it stays
        // false, and an earlier stream for the same sceneId is left running.
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        boolean enableRepeatStop = false;
        if (configService != null) {
            enableRepeatStop = configService.getBooleanValue("repeat_geolocation_enable", true);
        }

        // With the flag on, a second start for the same sceneId first stops the stream recorded
        // for it. This keeps two streams for one scene from both sending updates.
        if (enableRepeatStop && locationBySceneId.containsKey(sceneId)) {
            EpLocation previousLocation = locationBySceneId.get(sceneId);
            if (previousLocation != null) {
                Logger8.error("taurusMap", "startLocation", "stop repeat sceneId: " + sceneId);
                previousLocation.stopUpdatingLocation();
            }
        }

        // Resets the throttle so the first fix of this stream is delivered no matter when the
        // previous stream last sent one.
        lastCallbackTime.put(sceneId, 0l);

        // These primitive getters return false or 0 when a key is absent. So reverse geocoding is
        // off by default here, unlike the one-shot fetch, and a missing interval reads as 0.
        Boolean useCache = params.getBooleanValue("useCache");
        long callbackInterval = params.getLongValue("callBackInterval");
        Boolean withReGeocode = params.getBooleanValue("withReGeocode");
        Integer targetAccuracy = params.getInteger("targetAccuracy");
        final String sourceId = apiContext.getSourceId();
        final String sourceUrl = apiContext.getSourceUrl();

        // The interval has a floor of 3000 ms: 1000 becomes 3000, a missing value (0) becomes
        // 3000, and 5000 stays 5000.
        if (callbackInterval < 3000) {
            callbackInterval = 3000;
        }
        if (targetAccuracy == null) {
            targetAccuracy = 100;
        }

        EpLocation locationService = (new LocationContainer()).getLocation();
        if (locationService == null || !locationService.isPluginAvailable(AppContext2.getApplication())) {
            Logger8.error("taurusMap", "startLocation", "EpLocation is null");
            callback.onFail("3", "EpLocation is null");
        } else {

            LocatingParams locatingParams = new LocatingParams.Builder().build();

            // callbackInterval is reassigned above, so the callback captures this effectively
            // final copy instead.
            long finalCallbackInterval = callbackInterval;

            // The scene is recorded as running before updates begin. This lets stop find it even
            // if no fix has arrived yet.
            locationBySceneId.put(sceneId, locationService);
            sceneStatus.put(sceneId, 1);

            locationService.startUpdatingLocation(locatingParams, new ResultCallback9<Location>() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    Logger8.error("taurusMap", "startLocation", "startLocation failed: " + errorCode + ", " + errorMessage);
                    callback.onFail(errorCode, errorMessage);
                }

                @Override
                public void onResult(final Location location) {

                    // Throttle: a fix is delivered only when at least the interval has passed
                    // since the last one delivered. With an interval of 3000 and the last delivery
                    // at 10000, a fix at 12000 is skipped (2000 < 3000), and a fix at 13000 is
                    // sent and becomes the new last time.
                    Long lastTime = lastCallbackTime.get(sceneId);
                    if (lastTime == null) {
                        lastTime = 0L;
                    }
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastTime >= finalCallbackInterval) {
                        lastCallbackTime.put(sceneId, currentTime);
                        JSONObject data = new JSONObject();
                        data.put("longitude", location.getLongitude());
                        data.put("latitude", location.getLatitude());
                        data.put("accuracy", location.getAccuracy());
                        data.put("address", location.getAddress());
                        data.put("country", location.getCountry());
                        data.put("province", location.getProvince());
                        data.put("city", location.getCity());
                        data.put("district", location.getDistrict());
                        data.put("road", location.getRoad());
                        data.put("isFromMock", location.isFromMock());
                        data.put("provider", location.getProvider());
                        data.put("locationType", location.getLocationType());
                        Application application = AppContext2.getApplication();
                        data.put("netType", NetworkInfoUtils.getNetType(application));
                        data.put("operatorType", NetworkInfoUtils.getOperatorType(application));
                        data.put("isWifiEnabled", NetworkInfoUtils.isWifiEnabled(application));
                        data.put("isGpsEnabled", LocationUtils.isGpsEnabled());
                        data.put("isMobileEnabled", NetworkInfoUtils.isMobileEnabled(application));
                        data.put("resultCode", 0);
                        data.put("time", System.currentTimeMillis());

                        Logger8.error("taurusMap", "startLocation", "startLocation success: " + location.toString() + ", accuracy:" + location.getAccuracy());

                        // When reverse geocoding fails, the update is still sent with the address
                        // fields from the raw fix. The one-shot fetch instead fails in that case.
                        if (withReGeocode) {
                            locationService.reGeoSearchWithLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy(), new ResultCallback9<Location>() {
                                @Override
                                public void onResult(Location reGeocodeLocation) {
                                    data.put("address", reGeocodeLocation.getAddress());
                                    data.put("country", reGeocodeLocation.getCountry());
                                    data.put("province", reGeocodeLocation.getProvince());
                                    data.put("city", reGeocodeLocation.getCity());
                                    data.put("district", reGeocodeLocation.getDistrict());
                                    data.put("road", reGeocodeLocation.getRoad());
                                    sendLocationEvent(sourceId, sourceUrl, callback, data);
                                }

                                @Override
                                public void onError(String errorCode, String errorMessage) {
                                    Logger8.error("taurusMap", "startLocation", "reGeocode failed: " + errorCode + ", " + errorMessage);
                                    sendLocationEvent(sourceId, sourceUrl, callback, data);
                                }
                            });
                        } else {
                            sendLocationEvent(sourceId, sourceUrl, callback, data);
                        }
                    } else {
                        // A skipped fix is not dropped silently. Each one reports onFail("3") to
                        // the same callback that receives the successful updates.
                        Logger8.error("taurusMap", "startLocation", "callBackInterval to short");
                        if (callback != null) {
                            callback.onFail("3", "callBackInterval to short");
                        }
                    }
                }
            });
        }

        return true;
    }

    /**
     * 关闭定位引擎
     */
    private boolean handleStopGeolocation(ApiRequest2 apiContext, final JsApiCallback2 callback) {

        JSONObject params = apiContext.getParams();

        // The null check comes before getString so that a missing params object reads as a missing
        // sceneId.
        final String sceneId = params == null ? null : params.getString("sceneId");
        if (params == null || TextUtils.isEmpty(sceneId)) {
            callback.onFail("2");
            return true;
        }

        // Stopping a sceneId that was never started still succeeds and echoes the sceneId back.
        EpLocation locationService = locationBySceneId.get(sceneId);

        if (locationService == null) {
            JSONObject data = new JSONObject();
            data.put("sceneId", sceneId);
            callback.onSuccess(data);
            return true;
        }

        // The flag becomes 0 but the map entry stays. A later stop therefore calls
        // stopUpdatingLocation again, and a later start may stop the same instance once more.
        sceneStatus.put(sceneId, 0);
        locationService.stopUpdatingLocation();

        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put("sceneId", sceneId);
            callback.onSuccess(data);
        }

        return true;
    }

    /**
     * 定位状态获取,目前返回的是内存态
     */
    private boolean handleStatusGeolocation(ApiRequest2 apiContext, JsApiCallback2 callback) {
        JSONObject params = apiContext.getParams();
        if (params == null) {
            callback.onFail("2");
            return true;
        }

        // sceneIds must be a non-empty array; otherwise the call fails with "2".
        JSONArray array = params.getJSONArray("sceneIds");
        if (array == null || array.isEmpty()) {
            callback.onFail("2");
            return true;
        }

        // The first pass registers unknown ids with 0, so the second pass never stores a null
        // status. Each element is turned into its key with toString, so the number 5 and the
        // string "5" give the same key.
        for (int i = 0; i < array.size(); i++) {
            String sceneId = array.get(i).toString();
            if (!sceneStatus.containsKey(sceneId)) {
                sceneStatus.put(sceneId, 0);
            }
        }
        if (callback != null) {
            final JSONArray sceneResult = new JSONArray();
            for (int i = 0; i < array.size(); i++) {
                String sceneId = array.get(i).toString();
                JSONObject status = new JSONObject();
                // Each entry is a one-key object. For example, ["a","b"] with only "a" running
                // yields [{"a":1},{"b":0}]. Duplicate ids yield duplicate entries.
                status.put(sceneId, sceneStatus.get(sceneId));
                sceneResult.add(status);
            }

            // The JSONArray itself is handed over (a list); as it is not a JSON object it goes out
            // under the "result" key.
            callback.sendObjectResult(sceneResult);

        }

        return true;
    }

    /**
     * Pushes one update to the page, then reports the same data through the callback. The event
     * goes to sourceId by fireEvent when that is set, and otherwise to targetId by dispatchEvent2;
     * targetId receives the request's source URL. sendEventCallBack only logs whether delivery
     * worked.
     */
    private void sendLocationEvent(String sourceId, String targetId, final JsApiCallback2 callback, JSONObject data) {
        JsApiCallback sendEventCallBack = new JsApiCallback() {
            @Override
            public void onFail(String error, String message) {
                Logger8.error("MAP", "sendLocalEvent onFail", error + message);
            }

            @Override
            public void onSuccess(JSONObject resultObject) {
                Logger8.info("MAP", "sendLocalEvent onSuccess", resultObject.toJSONString());
            }
        };

        TaurusWebContainer taurusWebContainer = ServiceLocator2.getService(TaurusWebContainer.class);
        if (taurusWebContainer != null) {
            JSONObject paramsJSONObject = new JSONObject();
            // The event wraps the payload as result with errorCode "0", whereas the callback
            // receives the bare payload.
            paramsJSONObject.put("errorCode", "0");
            paramsJSONObject.put("result", data);

            if (!TextUtils.isEmpty(sourceId)) {
                taurusWebContainer.fireEvent(sourceId, EVENT_LOCATION_UPDATE, paramsJSONObject, sendEventCallBack);
                callback.onSuccess(data);
                return;
            } else if (!TextUtils.isEmpty(targetId)) {
                taurusWebContainer.dispatchEvent2(targetId, EVENT_LOCATION_UPDATE, paramsJSONObject, sendEventCallBack);
                callback.onSuccess(data);
                return;
            }
        }

        // Reached when the web container is missing or both ids are empty: the update is not
        // delivered and the callback gets "2".
        if (callback != null) {
            callback.onFail("2");
        }

    }

    /**
     * 上报性能数据
     *
     * @param time     接口耗时
     * @param accuracy 坐标精度
     */
    private void reportPerformance(float time, float accuracy) {

        // Both numbers are sent as strings and tagged with monitorType "performance" under the
        // location/getGeolocation alarm.
        Map<String, String> args = new HashMap<>();
        args.put("time", String.valueOf(time));
        args.put("accuracy", String.valueOf(accuracy));
        args.put("monitorType", "performance");
        TraceLogger2.logAlarm("location", "getGeolocation", args);
    }
}
