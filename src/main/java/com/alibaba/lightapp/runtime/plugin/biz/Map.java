/*
 * The biz.map JS API plugin: locate and search open the location chooser of the map service
 * around args.latitude/longitude (within args.scope metres) and answer with the chosen place; view
 * shows a point on the map, named by args.title. Also gives the domain helpers the location plugins key their
 * providers by.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.taurus.android.location.openapi.extensionpoint.EpMap;
import com.alibaba.taurus.android.location.openapi.model.Location;
import com.alibaba.taurus.android.location.openapi.model.LocationParams;
import com.google.gson.Gson;

import org.json.JSONObject;

import taurus.AppContext2;
import taurus.LocationContainer;
import taurus.ResultCallback9;

public class Map extends Plugin {

    private static final double DEFAULT_LATITUDE = 91d;
    private static final double DEFAULT_LONGITUDE = 181d;
    private static final float DEFAULT_SCOPE = 500f;

    @PluginAction(async = true)
    public ActionResponse locate(ActionRequest req) {
        return choose(req);
    }

    @PluginAction(async = true)
    public ActionResponse search(ActionRequest req) {
        return choose(req);
    }

    @PluginAction(async = true)
    public ActionResponse view(ActionRequest req) {
        if (req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERR_PARAM, "no params"));
        }
        EpMap map = getMap();
        if (map == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERR_DEVICE_NO_PERMISSION, "no implementation LocationExtension"));
        }
        LocationParams params = new LocationParams.Builder()
                .withCoordinates(req.args.optDouble("latitude", DEFAULT_LATITUDE), req.args.optDouble("longitude", DEFAULT_LONGITUDE))
                .withLocationName(req.args.optString("title"))
                .build();
        map.navToViewLocationPage(params);
        return new ActionResponse(ActionResponse.Status.OK, new JSONObject());
    }

    private ActionResponse choose(final ActionRequest req) {
        if (req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERR_PARAM, "no params"));
        }
        EpMap map = getMap();
        if (map == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERR_DEVICE_NO_PERMISSION, "no implementation LocationExtension"));
        }
        LocationParams params = new LocationParams.Builder()
                .withCoordinates(req.args.optDouble("latitude", DEFAULT_LATITUDE), req.args.optDouble("longitude", DEFAULT_LONGITUDE))
                .withSearchInScope((float) req.args.optDouble("scope", DEFAULT_SCOPE))
                .build();
        map.navToChooseLocationPage(params, new ResultCallback9<Location>() {
            @Override
            public void onResult(Location location) {
                try {
                    success(new JSONObject(new Gson().toJson(location)), req.callbackId);
                } catch (Exception e) {
                    fail(buildErrorResult(ERR_UNKNOWN, "bad location"), req.callbackId);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                fail(buildErrorResult(errorCode, errorMessage), req.callbackId);
            }
        });
        return ActionResponse.furtherResponse();
    }

    private static EpMap getMap() {
        EpMap map = new LocationContainer().getMap();
        if (map == null || !map.isPluginAvailable(AppContext2.getApplication())) {
            return null;
        }
        return map;
    }

    /**
     * The host of the url, or null when it has none.
     */
    public static String getDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Host and path of the url without query or fragment, e.g. "h5.example.com/app/index.html".
     */
    public static String getDomainWithPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (host == null) {
                return null;
            }
            String path = uri.getPath();
            return path != null ? host + path : host;
        } catch (Exception e) {
            return null;
        }
    }
}
