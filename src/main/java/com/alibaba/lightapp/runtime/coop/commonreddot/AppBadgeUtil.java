/*
 * Static helpers for the badge feature. They read the feature's on/off config switch and convert
 * IDL badge and card records into their object models. Numeric fields are parsed with -1 as the
 * default and booleans with false, and list conversions drop null results while keeping order.
 */
package com.alibaba.lightapp.runtime.coop.commonreddot;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;
import com.alibaba.dingtalk.runtimebase.coop.commonreddot.object.AppBadgeInfoObject;
import com.alibaba.dingtalk.runtimebase.coop.commonreddot.object.AppCardInfoObject;
import com.alibaba.lightapp.runtime.coop.commonreddot.idl.AppBadgeInfo;
import com.alibaba.lightapp.runtime.coop.commonreddot.idl.AppCardInfo;

import java.util.ArrayList;
import java.util.List;

import taurus.LongParser;

public class AppBadgeUtil {

    public static final String MODULE = "app_badge";

    /**
     * @return false表示是打开状态
     */
    public static boolean isConfigDisable() {
        // The config key is read with a default of false, so an absent value counts as disabled
        // and this returns true.
        return !GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.ENABLE_USE_COMMON_MINI_APP_BADGE, false);
    }

    public static List<AppBadgeInfoObject> convertBadgeInfoIdl(List<AppBadgeInfo> dataList) {
        // A null list gives null, but an empty list gives an empty list.
        if (dataList == null) {
            return null;
        }
        AppBadgeInfoObject badgeInfoObject = null;
        List<AppBadgeInfoObject> result = new ArrayList<>();
        for (AppBadgeInfo data : dataList) {
            badgeInfoObject = convertBadgeInfoIdl(data);
            if (badgeInfoObject == null) {
                continue;
            }
            result.add(badgeInfoObject);
        }
        return result;
    }

    public static AppBadgeInfoObject convertBadgeInfoIdl(AppBadgeInfo data) {
        if (data == null) {
            return null;
        }
        AppBadgeInfoObject appBadgeInfoObject = new AppBadgeInfoObject();
        // -1 is the default handed to LongParser for bizType, badgeNum, type and version alike.
        appBadgeInfoObject.bizType = LongParser.parseLong(data.bizType, -1L);
        appBadgeInfoObject.appKey = data.appKey;
        appBadgeInfoObject.badgeFlag = LongParser.parseBoolean(data.badgeFlag, false);
        appBadgeInfoObject.badgeNum = LongParser.parseLong(data.badgeNum, -1L);
        appBadgeInfoObject.type = LongParser.parseLong(data.type, -1L);
        appBadgeInfoObject.extension = data.extension;
        // A version of -1 here means any stored badge whose version is -1 or higher wins the
        // comparison in updateData.
        appBadgeInfoObject.version = LongParser.parseLong(data.version, -1L);
        return appBadgeInfoObject;
    }

    public static List<AppCardInfoObject> convertCardInfoIdl(List<AppCardInfo> dataList) {
        // Same null and empty handling as the badge list conversion.
        if (dataList == null) {
            return null;
        }
        AppCardInfoObject badgeInfoObject = null;
        List<AppCardInfoObject> result = new ArrayList<>();
        for (AppCardInfo data : dataList) {
            badgeInfoObject = convertCardInfoIdl(data);
            if (badgeInfoObject == null) {
                continue;
            }
            result.add(badgeInfoObject);
        }
        return result;
    }

    public static AppCardInfoObject convertCardInfoIdl(AppCardInfo data) {
        if (data == null) {
            return null;
        }
        AppCardInfoObject appCardInfoObject = new AppCardInfoObject();
        appCardInfoObject.bizType = LongParser.parseLong(data.bizType, -1L);
        appCardInfoObject.appKey = data.appKey;
        appCardInfoObject.params = data.params;
        appCardInfoObject.templateData = data.templateData;
        // Card versions use the same -1 default as badge versions.
        appCardInfoObject.version = LongParser.parseLong(data.version, -1L);
        return appCardInfoObject;
    }
}
