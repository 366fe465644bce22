/*
 * Checks whether some installed activity can handle the androidamap route scheme, and launches a
 * route request through that scheme. isInstalled and route both resolve against the stored
 * Activity and quietly return false when it is null. route builds the query string, hands the
 * intent to MultiTaskManager.jumpActivity, and turns any thrown exception into a log line, an
 * alarm and a false result.
 */
package com.alibaba.lightapp.runtime.location.mapapps;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.location.LocationVipAlarm;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;

import java.util.List;

import taurus.Logger3;

public class GaodeMap extends MapApp {
    /**
     * Used both for package lookups and as the context that launches the route; every method
     * checks it for null first.
     */
    private Activity mActivity;

    public GaodeMap(Activity act) {
        mActivity = act;
    }

    @Override
    public boolean isInstalled() {
        if (mActivity != null) {
            final String scheme = "androidamap://route";
            Intent intent = new Intent();
            intent.setData(Uri.parse(scheme));
            // The intent has only data and no package, so any activity that matches the scheme
            // counts as installed; a null manager or an empty result gives false.
            PackageManager packageManager = mActivity.getPackageManager();
            if (packageManager != null) {
                List<ResolveInfo> activities = packageManager
                    .queryIntentActivities(intent, 64);
                if (activities != null && activities.size() > 0) {
                    return true;
                }
            }

        }
        return false;
    }

    @Override
    public boolean route(double slat, double slon, String sname, double dlat, double dlon,
                         String dname) {
        if (mActivity != null) {
            try {
                Intent intent = new Intent();
                StringBuilder uri = new StringBuilder();
                uri.append("androidamap://route?sourceApplication=dingtalk");// 应用名称
                //指定起点 slat:起点纬度 slon:起点经度
                if (slat != Double.MAX_VALUE && slon != Double.MAX_VALUE) {
                    uri.append("&slat=").append(slat);
                    uri.append("&slon=").append(slon);
                }
                uri.append("&dlat=").append(dlat);// dlat:目的地纬度
                uri.append("&dlon=").append(dlon);// dlon:目的地经度
                uri.append("&dname=").append(Uri.encode(dname));
                uri.append("&dev=0&m=0&t=2");
                intent.setData(Uri.parse(uri.toString()));

                Logger3.log("lightapp", "", "gaedeMap route try jumpActivity");

                // The result is whatever jumpActivity reports; failures thrown while building or
                // launching are caught below and end in false.
                return MultiTaskManager.jumpActivity(mActivity, intent);
            } catch (Exception ext) {
                Logger3.log("lightapp", "", "gaedeMap route jumpActivity fail, ext="+ext.getMessage());
                LocationVipAlarm.alarm("step_route_location", null, ext.getMessage());
            }
        } else {
            Logger3.log("lightapp", "", "gaedeMap route fail activity null");
        }
        return false;
    }

    @Override
    public String getName() {
        // Returns null rather than a label when no Activity was given.
        return mActivity != null ? mActivity.getString(R.string.mapapp_gaode) : null;
    }

    @Override
    public String downloadUrl() {
        return "https://wap.amap.com";
    }
}
