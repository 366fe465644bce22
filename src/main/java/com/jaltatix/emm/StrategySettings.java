/*
 * Applies the saved EMM strategy to the device manager and keeps the watermark that the strategy
 * manager fills. The permission policy switches camera, Bluetooth and microphone; the leak policy
 * (the custom one when the strategy has it, else the global one) switches screenshots, copy/paste,
 * opening files in other apps and opening third-party apps, with its white list. A value of 1
 * means prohibited; a missing policy or value allows.
 */
package com.jaltatix.emm;

import android.text.TextUtils;

import com.jaltatix.emm.base.iface.IEmmDeviceManager;
import com.jaltatix.emm.sdk.EmmSDK;
import com.jaltatix.emm.stategy.entity.dataPreventLeakCustom.LeakCustomAndroid;
import com.jaltatix.emm.stategy.entity.dataPreventLeakGlobal.LeakGlobalAndroid;
import com.jaltatix.emm.stategy.entity.permission.PermissionAndroid;
import com.jaltatix.emm.stategy.utils.StrategyResolution;
import com.jaltatix.emm.watermark.entity.EmmWatermark;

import java.util.ArrayList;
import java.util.List;

public class StrategySettings {

    public static EmmWatermark defaultWatermark = new EmmWatermark();

    static {
        initDefaultWatermark();
    }

    /** Resets the shared watermark to the default look, showing the user's name and phone tail. */
    public static void initDefaultWatermark() {
        EmmWatermark w = defaultWatermark;
        w.setiWatermarkTransparent(85);
        w.setiXStart(0);
        w.setiYStart(0);
        w.setiWidth(20);
        w.setiHeight(10);
        w.setiColumnSpacing(40);
        w.setiLineSpacing(60);
        w.setTiltAngle(-15);
        w.setiFontStyle(0);
        w.setiFontSize(14);
        w.setShowDensity(1);
        w.setStrColor("#000000");
        w.setCustomCopy(null);
        w.setEnableUsername(1);
        w.setEnablePhoneNumber(1);
        w.setEnableJobNumber(0);
        w.setUsername(StrategyResolution.getUserName());
        w.setLastFourPhoneNumber(StrategyResolution.getLastPhoneNumber());
        w.setJobNumber(StrategyResolution.getJobNumber());
        StringBuilder content = new StringBuilder();
        if (w.getUsername() != null) {
            content.append(w.getUsername());
        }
        if (w.getLastFourPhoneNumber() != null) {
            if (content.length() > 0) {
                content.append(" ");
            }
            content.append(w.getLastFourPhoneNumber());
        }
        w.setStrContentPattern(content.toString());
    }

    public static void applyPermissionPolicy() {
        IEmmDeviceManager deviceManager = EmmSDK.getDeviceManager();
        if (deviceManager == null) {
            return;
        }
        PermissionAndroid permission = StrategyResolution.getPermissionAndroid();
        deviceManager.enableCamera(!prohibited(permission != null ? permission.getProhibitCamera() : null));
        deviceManager.enableBluetooth(!prohibited(permission != null ? permission.getProhibitBluetooth() : null));
        deviceManager.enableMic(!prohibited(permission != null ? permission.getProhibitMicrophone() : null));
    }

    public static void applyLeakPolicy() {
        IEmmDeviceManager deviceManager = EmmSDK.getDeviceManager();
        if (deviceManager == null) {
            return;
        }
        Integer screenshots = null;
        Integer copyPaste = null;
        Integer docsWithOther = null;
        Integer banAllThirdApps = null;
        String whiteList = null;
        LeakCustomAndroid custom = StrategyResolution.getLeakCustomAndroid();
        LeakGlobalAndroid global = StrategyResolution.getLeakGlobalAndroid();
        if (custom != null) {
            screenshots = custom.getProhibitScreenshots();
            copyPaste = custom.getProhibitCopyAndPaste();
            docsWithOther = custom.getProhibitDocsOpenedWithOther();
            if (custom.getProhibitOpenThirdApp() != null) {
                banAllThirdApps = custom.getProhibitOpenThirdApp().getProhibitOpenThirdAppBanAll();
                whiteList = custom.getProhibitOpenThirdApp().getProhibitOpenThirdAppWhiteList();
            }
        } else if (global != null) {
            screenshots = global.getProhibitScreenshots();
            copyPaste = global.getProhibitCopyAndPaste();
            docsWithOther = global.getProhibitDocsOpenedWithOther();
            if (global.getProhibitOpenThirdApp() != null) {
                banAllThirdApps = global.getProhibitOpenThirdApp().getProhibitOpenThirdAppBanAll();
                whiteList = global.getProhibitOpenThirdApp().getProhibitOpenThirdAppWhiteList();
            }
        }
        deviceManager.enableScreenShot(!prohibited(screenshots));
        deviceManager.enableCopyPaste(!prohibited(copyPaste));
        deviceManager.enableOpenFileWithOther(!prohibited(docsWithOther));
        deviceManager.enableOpenThirdApp(!prohibited(banAllThirdApps));
        deviceManager.setOpenThirdAppWhiteList(splitList(whiteList));
    }

    private static boolean prohibited(Integer value) {
        return value != null && value == 1;
    }

    /** The white list arrives as one comma separated string. */
    private static List<String> splitList(String value) {
        List<String> list = new ArrayList<String>();
        if (TextUtils.isEmpty(value)) {
            return list;
        }
        for (String item : value.split(",")) {
            String trimmed = item.trim();
            if (!trimmed.isEmpty()) {
                list.add(trimmed);
            }
        }
        return list;
    }
}
