/*
 * Opens native map pages for web calls: picking a location near given coordinates (locate and
 * search) and viewing a single point. process routes the short names and dotted aliases; locate
 * and search both go through locateOrSearch and differ only in the flag they pass. Each path first
 * asks for coarse and fine location permission. Only after permission is granted does it get EpMap
 * from a new LocationContainer and open a page; a denial or a missing map plugin fails with code
 * "4". A picked location comes back through the callback whenever the page supplies a result.
 */
package taurus;

import android.Manifest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.android.location.openapi.extensionpoint.EpMap;
import com.alibaba.taurus.android.location.openapi.model.Location;
import com.alibaba.taurus.android.location.openapi.model.LocationParams;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapLocationJsApi implements JsApiHandler {

    /**
     * Used only as a label in log lines.
     */
    private static final String TAG = "LocationViewServiceImpl";

    // 地图相关
    private static final String TEST_LOCATE_ON_MAP = "testlocateOnMap";

    /**
     * locateOnMap and testlocateOnMap lead to the same handler. Only the dotted names have alias
     * entries.
     */
    private static final String LOCATE_ON_MAP = "locateOnMap";
    private static final String BIZ_MAP_LOCATE = "biz.map.locate";
    private static final String SHOW_ON_MAP = "showOnMap";
    private static final String BIZ_MAP_VIEW = "biz.map.view";
    private static final String SEARCH_ON_MAP = "searchOnMap";
    private static final String BIZ_MAP_SEARCH ="biz.map.search";

    /**
     * Fallbacks for values the caller leaves out. 91 and 181 lie just outside the valid latitude
     * and longitude ranges.
     */
    private static final Float DEFAULT_SCOPE = 500f;
    private static final Double DEFAULT_LATITUDE = 91d;
    private static final Double DEFAULT_LONGITUDE = 181d;

    public MapLocationJsApi() {
    }

    @Override
    public List<String> getApiNameList() {
        // The list is fixed in size, so callers cannot add or remove names.
        return Arrays.asList(
                TEST_LOCATE_ON_MAP,
                LOCATE_ON_MAP,
                SHOW_ON_MAP,
                SEARCH_ON_MAP,
                BIZ_MAP_LOCATE,
                BIZ_MAP_VIEW,
                BIZ_MAP_SEARCH
        );
    }

    @Override
    public Map<String, String> getApiAliasMap() {
        // Maps each dotted name to its short name. testlocateOnMap has no alias.
        Map<String, String> deprecatedMap = new HashMap<>(3);
        deprecatedMap.put(BIZ_MAP_LOCATE, LOCATE_ON_MAP);
        deprecatedMap.put(BIZ_MAP_VIEW, SHOW_ON_MAP);
        deprecatedMap.put(BIZ_MAP_SEARCH, SEARCH_ON_MAP);
        return deprecatedMap;
    }

    @Override
    public boolean process(String apiName, ApiRequest2 apiContext, final JsApiCallback2 callback) {
        boolean ret = false;
        // Any other name leaves ret false, which tells the caller this handler did not take the
        // request.
        switch (apiName) {
            case TEST_LOCATE_ON_MAP:
            case LOCATE_ON_MAP:
            case BIZ_MAP_LOCATE:
                ret = locateOrSearch(apiContext, callback, false);
                break;
            case SHOW_ON_MAP:
            case BIZ_MAP_VIEW:
                ret = viewOnMap(apiContext, callback);
                break;
            case SEARCH_ON_MAP:
            case BIZ_MAP_SEARCH:
                ret = locateOrSearch(apiContext, callback, true);
                break;
            default:
                break;
        }

        return ret;
    }

    private boolean locateOrSearch(ApiRequest2 apiContext, final JsApiCallback2 callback, boolean isSearch) {
        JSONObject params = apiContext.getParams();
        if (params == null) {
            callback.onFail("2");
            return true;
        }

        // The defaults apply to missing values. A conversion failure inside the try is logged, and
        // the request still goes ahead instead of failing.
        Double latitude = DEFAULT_LATITUDE;
        Double longitude = DEFAULT_LONGITUDE;
        Float scope = DEFAULT_SCOPE;
        try {
            latitude = params.getDouble("latitude");
            longitude = params.getDouble("longitude");
            scope = params.getFloat("scope");

            if (latitude == null) {
                latitude = DEFAULT_LATITUDE;
            }
            if (longitude == null) {
                longitude = DEFAULT_LONGITUDE;
            }
            if (scope == null) {
                scope = DEFAULT_SCOPE;
            }
        } catch (Exception e) {
            Logger8.error("Map", TAG, "输入参数异常:" + e.getMessage());
        }

        // Effectively final copies so the permission lambdas can capture the values that were
        // reassigned above.
        final Double finalLatitude = latitude;
        final Double finalLongitude = longitude;
        final Float finalScope = scope;

        // The callback is answered only from onGranted or onDenied, so this method returns true
        // before either runs.
        PermissionRequest2.with(apiContext.getContext(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
                .onGranted(() -> {
                    navigateToChoose(finalLatitude, finalLongitude,finalScope,callback);
                })
                .onDenied(() -> {
                    denyLocate(callback);
                })
                .request();
        return true;
    }

    private void navigateToChoose(Double latitude, Double longitude, Float scope, final JsApiCallback2 callback) {
        EpMap mapService = new LocationContainer().getMap();
        // The same check is repeated at every navigation, because each one builds a new
        // LocationContainer.
        if (mapService == null || !mapService.isPluginAvailable(AppContext2.getApplication())) {
            callback.onFail("4", "no implementation LocationExtension");
        } else {
            // The coordinates and scope go to the choose-location page. Its result, or its error
            // code and message, is passed straight on to the callback.
            LocationParams params = new LocationParams.Builder().withCoordinates(latitude, longitude).withSearchInScope(scope).build();
            mapService.navToChooseLocationPage(params, new ResultCallback9<Location>() {
                @Override
                public void onResult(Location location) {
                    if (callback != null) {
                        callback.onSuccess((JSONObject) JSON.toJSON(location));
                    } else {
                        Logger8.error("Map", TAG, "callback is null");
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    Logger8.error("Map", TAG, "errorCode: " + errorCode + " errorMessage: " + errorMessage);
                    callback.onFail(errorCode,errorMessage);
                }
            });
        }
    }

    /**
     * A permission denial uses code "4", the same code as a missing map plugin, so callers cannot
     * tell the two apart by code.
     */
    private static void denyLocate(JsApiCallback2 callback) {
        if (callback != null) {
            callback.onFail("4");
        }
    }

    private boolean viewOnMap(ApiRequest2 apiContext, final JsApiCallback2 callback) {
        JSONObject params = apiContext.getParams();
        if (params == null) {
            callback.onFail("2");
            return true;
        }
        // Unlike locate and search, no defaults apply here. Missing coordinates stay null and are
        // passed on as they are.
        Double latitude = params.getDouble("latitude");
        Double longitude = params.getDouble("longitude");
        String title = params.getString("title");
        PermissionRequest2.with(apiContext.getContext(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
                .onGranted(() -> {
                    navigateToView(latitude, longitude, title, callback);
                })
                .onDenied(() -> {
                    denyView(callback);
                })
                .request();
        return true;
    }

    /**
     * Viewing has no result to wait for. When a callback is present, success with an empty object
     * is sent right after the view page is requested; a missing map plug-in answers the failure
     * alone.
     */
    private static void navigateToView(Double latitude, Double longitude, String title, final JsApiCallback2 callback) {
        EpMap epMap = new LocationContainer().getMap();
        if (epMap == null || !epMap.isPluginAvailable(AppContext2.getApplication())) {
            callback.onFail("4", "no implementation LocationExtension");
            return;
        } else {
            LocationParams params = new LocationParams.Builder().withCoordinates(latitude, longitude).withLocationName(title).build();
            epMap.navToViewLocationPage(params);
        }

        if (callback != null) {
            callback.onSuccess(new JSONObject());
        }
    }

    private static void denyView(JsApiCallback2 callback) {
        if (callback != null) {
            callback.onFail("4");
        }
    }

    /**
     * Reads the raw values without defaults. After permission is granted, it opens the same
     * choose-location page as locateOrSearch.
     */
    private boolean searchOnMap(ApiRequest2 apiContext, final JsApiCallback2 callback) {
        JSONObject params = apiContext.getParams();
        if (params == null) {
            callback.onFail("2");
            return true;
        }

        Double latitude = params.getDouble("latitude");
        Double longitude = params.getDouble("longitude");
        Float scope = params.getFloat("scope");

        PermissionRequest2.with(apiContext.getContext(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
                .onGranted(() -> {
                    navigateToSearch(latitude, longitude, scope, callback);
                })
                .onDenied(() -> {
                    denySearch(callback);
                })
                .request();

        return true;

    }

    private void navigateToSearch(Double latitude, Double longitude, Float scope, final JsApiCallback2 callback) {
        EpMap epMap = new LocationContainer().getMap();
        if (epMap == null || !epMap.isPluginAvailable(AppContext2.getApplication())) {
            callback.onFail("4", "no implementation LocationExtension");
        } else {
            Map args = new HashMap(10);

            // Builds the same request as navigateToChoose: coordinates plus search scope.
            LocationParams params = new LocationParams.Builder().withCoordinates(latitude, longitude).withSearchInScope(scope).build();

            epMap.navToChooseLocationPage(params, new ResultCallback9<Location>() {
                @Override
                public void onResult(Location location) {
                    if (callback != null) {
                        callback.onSuccess((JSONObject) JSON.toJSON(location));
                    } else {
                        Logger8.error("Map", TAG, "callback is null");
                    }

                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    Logger8.error("Map", TAG, "errorCode: " + errorCode + " errorMessage: " + errorMessage);
                    callback.onFail(errorCode, errorMessage);
                }
            });
        }
    }

    /**
     * Denial is reported with code "4", matching the other denial paths.
     */
    private static void denySearch(JsApiCallback2 callback) {
        if (callback != null) {
            callback.onFail("4");
        }
    }
}
