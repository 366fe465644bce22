/*
 * The red dot of one app in a business area (bizType): whether a dot shows (badgeFlag), the
 * number on it (badgeNum, -1 for none), its type, extra data, and the version used to drop stale
 * updates. isObjectInvalid tells an object that names no app from a usable one.
 */
package com.alibaba.dingtalk.runtimebase.coop.commonreddot.object;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

public class AppBadgeInfoObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public long bizType = -1L;
    public String appKey;
    public boolean badgeFlag;
    public long badgeNum = -1L;
    public long type = -1L;
    public Map<String, String> extension;
    public long version = -1L;

    /** True for null, or for a badge without a business area or an app key. */
    public static boolean isObjectInvalid(AppBadgeInfoObject object) {
        return object == null || object.bizType < 0 || TextUtils.isEmpty(object.appKey);
    }
}
