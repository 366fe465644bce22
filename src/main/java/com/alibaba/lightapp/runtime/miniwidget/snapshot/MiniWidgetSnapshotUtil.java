/*
 * Builds the string keys that MiniWidgetSnapshotHelper uses with its shared cache: one for the
 * rendered snapshot and one for the stored data hash. It also builds the hash value itself. All
 * three return null on null input, which the helper checks with TextUtils.isEmpty.
 */
package com.alibaba.lightapp.runtime.miniwidget.snapshot;

import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppBundleManager;

import taurus.Md5Util;
import taurus.WidgetInfo;

public class MiniWidgetSnapshotUtil {

    /**
     * 获取snapshotName
     */
    public static String getSnapshotName(WidgetInfo info) {
        if (info == null) {
            return null;
        }
        String theme = ThemeHelper.b();
        // The key is ThemeHelper.b() + "mw" + uniqueId, so a different ThemeHelper.b() value
        // yields a separate snapshot for the same widget.
        return DDStringBuilderProxy.getDDStringBuilder().append(theme).append("mw").append(info.uniqueId).toString();
    }

    public static String getDataHashKeyName(WidgetInfo info) {
        if (info == null) {
            return null;
        }
        // Including the highest installed app version means a version change produces a new key,
        // so no previous hash is found and the data counts as changed.
        String version = MiniAppBundleManager.getInstance().getHighestAppVersion(info.appId);
        return DDStringBuilderProxy.getDDStringBuilder().append("dh").append(info.uniqueId).append(info.appId).append(version).append(info.widgetName).toString();
    }

    /** 生成hash值，校验数据是否发生变化 */
    public static String hashData(JSONObject data) {
        if (data == null) {
            return null;
        }
        // MD5 over the JSON's toString output, so the hash follows the exact serialized text,
        // including key order.
        String hash = Md5Util.digest(data.toString().getBytes());
        // The hex digest is only compared for equality.
        return hash;
    }
}
