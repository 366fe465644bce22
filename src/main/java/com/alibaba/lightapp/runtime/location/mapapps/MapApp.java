/*
 * A map app on the phone that a location page can hand a route to: whether it is installed, the
 * route request itself (start point optional, given as Double.MAX_VALUE when unknown), its name
 * for the chooser and where to download it. getInstalledMapApps lists the known map apps that are
 * installed, in a list the caller may extend.
 */
package com.alibaba.lightapp.runtime.location.mapapps;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public abstract class MapApp {

    public abstract boolean isInstalled();

    public abstract boolean route(double slat, double slon, String sname, double dlat, double dlon, String dname);

    public abstract String getName();

    public abstract String downloadUrl();

    public static List<MapApp> getInstalledMapApps(Activity activity) {
        List<MapApp> installed = new ArrayList<>();
        if (activity == null) {
            return installed;
        }
        MapApp[] known = {new GaodeMap(activity)};
        for (MapApp app : known) {
            if (app.isInstalled()) {
                installed.add(app);
            }
        }
        return installed;
    }
}
