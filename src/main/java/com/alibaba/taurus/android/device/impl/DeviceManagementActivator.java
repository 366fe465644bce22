/*
 * Registers a device-info uploader and an app-state listener when device management is enabled,
 * then uploads a description of this device depending on the user id. On type 1 events the
 * listener compares the current login uid with the uid saved in shared preferences. When they
 * differ it uploads at once and saves the new uid. When they match it uploads only if
 * DeviceReportConfig allows it. Type 3 events clear the saved uid, so the next type 1 event always
 * uploads. Each successful upload is recorded through DeviceReportConfig.markReported.
 */
package com.alibaba.taurus.android.device.impl;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.dinggov.util.DeviceUtil;
import com.alibaba.taurus.android.device.interfaze.model.DeviceInfo;

import java.util.Map;

import taurus.AppContext2;
import taurus.AppStateEvent;
import taurus.DeviceInfoUploader;
import taurus.DeviceInfoUploaderImpl;
import taurus.DeviceManagementLog;
import taurus.DeviceReportConfig;
import taurus.ErrorInfo;
import taurus.LoginManager;
import taurus.MessageListener2;
import taurus.Plugin2;
import taurus.ResponseCallback4;
import taurus.ServiceLocator2;

public class DeviceManagementActivator extends Plugin2 {
    /**
     * Null until initDeviceMangement runs; reportDeviceInfo depends on it, and that holds because
     * the listener that calls it is registered after this is assigned.
     */
    private DeviceInfoUploaderImpl deviceService;
    private MessageListener2<AppStateEvent> appStateListener;
    /**
     * Used as both the preferences file name and the single key inside it.
     */
    private final String SP_KEY = "DeviceManagementActivator";
    @Override
    public void lazyInit() {
    }

    @Override
    public void start(Map<String, Object> antProps) {
        // When management is disabled nothing is registered, so no upload ever happens.
        if (DeviceReportConfig.isManageEnabled()) {
            initDeviceMangement();
        }
    }

    @Override
    public void stop() {
        ServiceLocator2.unregister(DeviceInfoUploader.class);
        ServiceLocator2.unregister(AppStateEvent.class, appStateListener);
    }

    //注册监听器，账号与上次不同时上报设备信息，相同时按条件上报
    private void initDeviceMangement(){
        deviceService = new DeviceInfoUploaderImpl();
        ServiceLocator2.register(DeviceInfoUploader.class, deviceService);
        ServiceLocator2.register(AppStateEvent.class, appStateListener = event -> {
            if (event.getType() == 1) {
                // Example: after a type 3 event the stored value is "", so a uid "u1" differs and
                // uploads; the next type 1 event with "u1" matches and goes through checkAndReport
                // instead.
                if (!TextUtils.equals(LoginManager.getInstance().getUid(), getUserId())) {
                    reportDeviceInfo();
                    // The uid is saved right after the upload starts, not on success, so a failed
                    // upload is not retried through this branch.
                    saveUserId(LoginManager.getInstance().getUid());
                } else {
                    checkAndReport();
                }
            } else if (event.getType() == 3) {
                // An empty string, rather than removing the key, guarantees that any non-empty uid
                // counts as different next time.
                saveUserId("");
            }
        });
    }

    private void checkAndReport(){
        if(DeviceReportConfig.shouldReportDeviceInfo(AppContext2.getContext().getApplicationContext())){
            reportDeviceInfo();
        }
    }

    private void reportDeviceInfo(){
        deviceService.uploadDeviceInfo(getDeviceInfo(), new ResponseCallback4<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                onSuccessResult(aBoolean);
            }

            public void onSuccessResult(Boolean aBoolean) {
                // Only success marks the report; onError just logs, so a failed upload leaves the
                // config unmarked.
                DeviceReportConfig.markReported(AppContext2.getContext().getApplicationContext());
            }
            @Override
            public void onError(ErrorInfo errorInfo) {
                DeviceManagementLog.error("SecurityLaunchTask", "uploadDeviceInfo:" + (errorInfo != null ? errorInfo.getMessage()
                        : "uploadDeviceInfo error"));
            }
        });
    }
    private DeviceInfo getDeviceInfo(){
        DeviceInfo deviceInfo = new DeviceInfo();
        com.alibaba.dinggov.util.DeviceInfo info  = com.alibaba.dinggov.util.DeviceInfo.getInstance();
        deviceInfo.deviceId = info.getDeviceId();
        deviceInfo.deviceModel = Build.MODEL;
        deviceInfo.deviceName = Build.MANUFACTURER + "_" + Build.MODEL;
        deviceInfo.deviceType = "android";
        deviceInfo.osVersion = info.getOsVersion();
        deviceInfo.osType = "Android";
        // Fields are overridden in order: Android defaults first, then Harmony values when
        // DeviceUtil.isHarmonyOS() is true, then the tablet check. This gives four possible types: android,
        // harmony, tablet_android, tablet_harmony.
        if (DeviceUtil.isHarmonyOS()) {
            deviceInfo.osType = "Harmony";
            deviceInfo.osVersion = DeviceUtil.getHarmonyVersion();
            deviceInfo.deviceType = "harmony";
        }
        if(DeviceUtil.isTablet(AppContext2.getContext().getApplicationContext())){
            deviceInfo.deviceType = "tablet_android";
            // The tablet branch re-checks DeviceUtil.isHarmonyOS() because it overwrites the deviceType set
            // above.
            if (DeviceUtil.isHarmonyOS()) {
                deviceInfo.deviceType = "tablet_harmony";
            }
        }
        deviceInfo.equipmentManufacturer = Build.MANUFACTURER;
        return deviceInfo;
    }

    private void saveUserId(String uid) {
        // Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, so the uid is stored before
        // this returns.
        SharedPreferences.Editor editor = AppContext2.getContext().getApplicationContext().getSharedPreferences(SP_KEY, 0).edit();
        editor.putString(SP_KEY, uid);
        editor.commit();
    }

    private String getUserId() {
        SharedPreferences preferences = AppContext2.getContext().getApplicationContext().getSharedPreferences(SP_KEY, 0);
        // The "" default means the first run always differs from a non-empty login uid.
        if (preferences != null) {
            return preferences.getString(SP_KEY, "");
        }
        return "";
    }
}
