/*
 * Gets one location fix and uploads it, with nearby Wi-Fi data and a caller-supplied string,
 * unless a deadline has passed. uploadLocation checks the deadline against server time, or local
 * time when server time is 0. It then registers a callback that uploads at most once, on success
 * or on error. startUploadLocation builds the OAUploadLocModel from the fix, scan results or the
 * connected network, and sends it. The class is a lazily created singleton with no mutable state;
 * each call gets its own once-only flag.
 */
package com.alibaba.lightapp.runtime.location;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.alibaba.android.dingtalk.smartwork.idl.model.WifiInfoModel;
import com.alibaba.android.dingtalkbase.amap.LocationProxy;
import com.alibaba.lightapp.runtime.idl.model.OAUploadLocModel;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.rpc.OAUploadServiceImpl;
import com.amap.api.location.AMapLocation;
import com.selrovel.protocol.android.LWP;

import java.util.ArrayList;
import java.util.List;

import taurus.AppContextHolder;
import taurus.LocationCallback;
import taurus.LocationMonitor;

/**
 * 位置上报管理类
 */
public class LocationUploadManager {
    private static LocationUploadManager mInstance;

    private static final String TAG = LocationUploadManager.class.getSimpleName();

    private LocationUploadManager() {
    }

    public static LocationUploadManager getInstance() {
        if (null == mInstance) {
            synchronized (LocationUploadManager.class) {
                if (null == mInstance) {
                    mInstance = new LocationUploadManager();
                }
            }
        }
        return mInstance;
    }

    public void uploadLocation(final String data, final long uploadFinishTime) {
        // A zero uploadFinishTime means no deadline.
        if (0 != uploadFinishTime) {
            // Server time is preferred: deadline 1000 and server time 1500 returns without
            // locating; when server time is 0, the local clock is compared instead.
            if (LWP.currentServerTime() > 0 && LWP.currentServerTime() > uploadFinishTime) {
                return;
            }
            if (LWP.currentServerTime() == 0 && System.currentTimeMillis() > uploadFinishTime) {
                return;
            }
        }
        // One-element array so the anonymous callback can flip it; it makes the first callback of
        // either kind the only one that uploads.
        final boolean[] hasUpload = {false};
        final LocationCallback locationListener = new LocationCallback() {
            @Override
            public void onError(AMapLocation aMapLocation) {
                if (hasUpload[0]) {
                    return;
                }
                // Uploads even on failure; aMapLocation may be null here, and the model then
                // carries only data and Wi-Fi.
                startUploadLocation(aMapLocation, data);
                hasUpload[0] = true;
                RuntimeTrace.trace("lightapp", TAG, "location fail");
            }
            @Override
            public void onSuccess(AMapLocation aMapLocation) {
                // A null success result is ignored and does not set the flag, so a later error can
                // still upload.
                if (null == aMapLocation) {
                    return;
                }
                if (hasUpload[0]) {
                    return;
                }
                startUploadLocation(aMapLocation, data);
                hasUpload[0] = true;
                RuntimeTrace.trace("lightapp", TAG, "location suc");
            }
        };

        LocationProxy.getInstance(AppContextHolder.getInstance().getContext()).startOnceLocation(locationListener);
        LocationMonitor.getInstance().record("startLocation", "LocationUploadManager_uploadLocation", null);
    }

    private void startUploadLocation(AMapLocation aMapLocation, String data) {
        OAUploadLocModel uploadLocModel = new OAUploadLocModel();
        // Coordinates and accuracy are set only from a non-null fix; otherwise they keep the
        // model's defaults.
        if (null != aMapLocation) {
            uploadLocModel.lat = aMapLocation.getLatitude();
            uploadLocModel.lon = aMapLocation.getLongitude();
            uploadLocModel.accuracy = aMapLocation.getAccuracy();
        }
        uploadLocModel.data = data;

        //region wifi

        WifiManager wifiManager = (WifiManager) AppContextHolder.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager) {
            uploadLocModel.wifiList = new ArrayList<>();
            List<ScanResult> scanResultList = wifiManager.getScanResults();
            // Null entries in the scan list are skipped, and only SSID and BSSID are copied.
            if (null != scanResultList && scanResultList.size() > 0) {
                for (ScanResult scanResult : scanResultList) {
                    if (null == scanResult) {
                        continue;
                    }
                    WifiInfoModel wifiInfoModel = new WifiInfoModel();
                    wifiInfoModel.ssid = scanResult.SSID;
                    wifiInfoModel.macIp = scanResult.BSSID;
                    uploadLocModel.wifiList.add(wifiInfoModel);
                }
            }

            // Only when no scan result was usable is the currently connected network used as a
            // single entry.
            if (uploadLocModel.wifiList.size() == 0) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (null != wifiInfo) {
                    WifiInfoModel wifiInfoModel = new WifiInfoModel();
                    wifiInfoModel.ssid = wifiInfo.getSSID();
                    wifiInfoModel.macIp = wifiInfo.getBSSID();
                    uploadLocModel.wifiList.add(wifiInfoModel);
                }
            }
        }

        //endregion

        OAUploadServiceImpl.getInstance().uploadLocation(uploadLocModel, null);
    }
}
