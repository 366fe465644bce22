/*
 * Answers the getSystemInfo bridge call by gathering window and screen sizes in dp, the requested
 * orientation, device and build strings, total internal storage, battery level, font size and
 * title-bar transparency into one JSON object sent back through the bridge context. handleEvent
 * keeps the bridge context in a field while the reply is built and clears it after sending, so
 * onRelease can answer a still-pending call with a cancel error. interceptEvent routes every
 * intercepted event through handleEvent. The "app" value comes from a config loaded at
 * construction, which setRawConfig may replace later.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.miniapp.FontSizeHelper;
import com.alibaba.lightapp.runtime.weex.util.ScreenUtil;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.nebula.provider.H5ConfigProvider;
import dingtalk.alipay.mobile.nebula.util.H5Log;
import dingtalk.alipay.mobile.nebula.util.H5Utils;
import dingtalk.alipay.mobile.tinyappcommon.h5plugin.H5SystemInfoPlugin;

import java.io.File;

import taurus.ActivityUtils;
import taurus.ConfigManager3;
import taurus.ConfigReader;
import taurus.RawConfig;
import taurus.RawConfigAware;

@RegisterContainer("lightapp_systemInfo_container")
public class MiniappSystemInfoPlugin extends H5SystemInfoPlugin implements RawConfigAware {
    private static final String       TAG            = "MiniappSystemInfoPlugin";
    private RawConfig mRawConfig;
    private static final String GET_SYSTEM_INFO = "getSystemInfo";

    /**
     * Non-null only while a getSystemInfo reply is being built; onRelease treats a non-null value
     * as an unanswered call.
     */
    private H5BridgeContext mBridgeContext;

    public MiniappSystemInfoPlugin() {
        // Loads the config under the same key as the container annotation; stays null when
        // ConfigManager3 has no instance.
        mRawConfig = ConfigManager3.getInstance() == null ? null : ConfigManager3.getInstance().getConfig("lightapp_systemInfo_container");
    }

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        mRawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return mRawConfig;
    }

    @Slot(value = "app", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public String getApp() {
        // Reads the "app" slot from whichever config is current, so a later setRawConfig changes
        // what the next reply reports.
        return ConfigReader.getSlotValue(mRawConfig, "app", this);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        // Null when the event does not come from a page; the reply then always reports
        // transparentTitle as false.
        final H5Page h5Page = (event.getTarget() instanceof H5Page) ? (H5Page) event.getTarget() : null;
        mBridgeContext = context;
        if (GET_SYSTEM_INFO.equals(action)) {
            // These defaults go into the reply when there is no activity or no display metrics. If
            // a step in the try block throws, values set before it are kept and the rest stay at
            // their defaults.
            float pixelRatio = 0.0f;
            int windowWidth = 0;
            int windowHeight = 0;
            int screenWidth = 0;
            int screenHeight = 0;
            int statusBarHeight = 0;
            int titleBarHeight = 0;
            int orientation = -1;
            Activity activity = event.getActivity();
            if (activity != null) {
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                if (dm != null) {
                    try {
                        pixelRatio = dm.density;
                        windowHeight = getHeight(h5Page, pixelRatio, dm);
                        // Pixels divided by density, then rounded: 1080 px at density 2.75 gives
                        // 392.7, reported as 393.
                        windowWidth = Math.round(dm.widthPixels / pixelRatio);
                        screenWidth = ActivityUtils.pxToDp(activity, dm.widthPixels);
                        screenHeight = ActivityUtils.pxToDp(activity, dm.heightPixels);
                        statusBarHeight = ActivityUtils.pxToDp(activity, ScreenUtil.getStatusBarHeight(activity));
                        titleBarHeight = ActivityUtils.pxToDp(activity, ScreenUtil.getCustomizedToolbarHeight(activity));
                    } catch (Exception e) {
                        H5Log.e(TAG, "exception detail", e);
                    }
                }
                // Uses the orientation the activity requested, not the current physical rotation.
                // Any value other than the four fixed ones, such as unspecified or sensor, leaves
                // -1.
                int currentOrientation = activity.getRequestedOrientation();
                if (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == currentOrientation) {
                    orientation = 90;
                } else if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == currentOrientation) {
                    orientation = 0;
                } else if (ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE == currentOrientation) {
                    orientation = 270;
                } else if (ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT == currentOrientation) {
                    orientation = 180;
                }
            }
            String version = ActivityUtils.getAppVersion(null);

            JSONObject result = new JSONObject();
            result.put("app",getApp());
            // Joins manufacturer and model with a single space.
            result.put("model", Build.MANUFACTURER + " " + com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getMODEL());
            result.put("pixelRatio", pixelRatio);
            result.put("windowWidth", windowWidth);
            result.put("windowHeight", windowHeight);
            result.put("language", RuntimeUtil.getLanguageStr());
            result.put("version", version);
            result.put("screenWidth", screenWidth);
            result.put("screenHeight", screenHeight);
            result.put("system", com.alibaba.wireless.security.aopsdk.replace.android.os.Build.VERSION.getRELEASE());
            result.put("platform", "Android");
            result.put("statusBarHeight", statusBarHeight);
            result.put("titleBarHeight", titleBarHeight);
            result.put("orientation", orientation);
            // Total capacity of the data partition as readable text; empty on API levels below 18
            // or when the read fails.
            result.put("storage", getInternalMemorySize(H5Utils.getContext()));
            // Always sent with a percent sign, for example "57%"; "0%" when the battery read
            // fails.
            result.put("currentBattery", getCurrentBatteryPercentage() + "%");
            result.put("brand", Build.BRAND);
            result.put("fontSizeSetting", FontSizeHelper.getCurrentFontSizePx());

            if (h5Page == null) {
                result.put("transparentTitle", false);
            } else {
                // Only "auto", "always" and "custom" count as transparent; a missing or any other
                // value gives false.
                String transparentTitle = H5Utils.getString(h5Page.getParams(), "transparentTitle");
                if (TextUtils.equals(transparentTitle, "auto")
                        || TextUtils.equals(transparentTitle, "always")
                        || TextUtils.equals(transparentTitle, "custom")) {
                    result.put("transparentTitle", true);
                } else {
                    result.put("transparentTitle", false);
                }
            }

            // The field is cleared after sending so that onRelease does not send a second, error
            // reply for the same call.
            mBridgeContext.sendBridgeResult(result);
            mBridgeContext = null;

            return true;
        } else {
            return super.handleEvent(event, context);
        }
    }

    @Override
    public int getHeight(H5Page h5Page, float pixelRatio, DisplayMetrics dm) {
        int height = 0;
        H5ConfigProvider configProvider = (H5ConfigProvider) H5Utils.getProvider(H5ConfigProvider.class.getName());
        if (configProvider == null) return height;
        String switchConfig = configProvider.getConfig("h5_getWebViewHeight");
        // The switch is off only when the config is non-empty and equals "no", ignoring case; a
        // missing or empty value leaves it on.
        boolean switchOn = !(!TextUtils.isEmpty(switchConfig) && "no".equalsIgnoreCase(switchConfig));
        if (switchOn && h5Page != null) {//打开开关
            if (h5Page.getWebView() != null) {//普通webview
                if (h5Page.getWebView().getView() != null) {
                    height = Math.round(h5Page.getWebView().getView().getHeight() / pixelRatio);
                }
            } else {
                height = Math.round(h5Page.getContentView().getHeight() / pixelRatio);
            }
        } else {//关闭开关
            if (dm != null) {
                height = Math.round(dm.heightPixels / pixelRatio);
            }
        }
        return height;
    }

    public static String getInternalMemorySize(Context mContext){
        // The long-valued StatFs getters used below require API 18.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return "";
        }
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            // Block size times block count is the partition's total size, not its free space.
            // Formatter turns the byte count into a unit string for the context's locale.
            return Formatter.formatFileSize(mContext, blockSize *totalBlocks );
        } catch (Throwable e) {
            H5Log.e(TAG, "getInternalMemorySize...", e);
        }
        return "";
    }
    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registerReceiver returns the last battery
     * intent at once. The empty receiver exists only to make that call and is unregistered
     * straight away. The percentage uses integer division of level times 100 by scale: level 57
     * with scale 100 gives 57. A missing scale extra defaults to 100, and any exception leaves the
     * result at 0.
     */
    private int getCurrentBatteryPercentage(){
        int currentBatteryPercentage = 0;
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        try {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                }
            };
            Intent batteryStatus = H5Utils.getContext().registerReceiver(receiver, batteryFilter);
            if (Intent.ACTION_BATTERY_CHANGED.equals(batteryStatus.getAction())){
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                H5Utils.getContext().unregisterReceiver(receiver);
                currentBatteryPercentage = (level * 100) / scale;
            } else {
                H5Utils.getContext().unregisterReceiver(receiver);
            }
        } catch (Exception e){
            H5Log.e("getCurrentBatteryPercentage..."+"e="+e);
        }
        return currentBatteryPercentage;
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addAction(GET_SYSTEM_INFO);
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        // Whatever handleEvent returns, the event is reported as intercepted.
        handleEvent(event, context);
        return true;
    }

    @Override
    public void onRelease() {
        // Called when the plugin is released while a reply is still owed. The caller gets error -1
        // instead of no answer.
        if (mBridgeContext != null) {
            mBridgeContext.sendError(-1, "user is canceled.");
            mBridgeContext = null;
        }
        super.onRelease();
    }
}
