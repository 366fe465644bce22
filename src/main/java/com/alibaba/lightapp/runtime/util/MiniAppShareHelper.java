/*
 * Keeps process-wide registries for mini-app sharing, all keyed by app ID: one map of share
 * callbacks, one of custom-action callbacks, and a set of share-only marks. Every entry point
 * ignores a null or empty app ID. Registering replaces any earlier entry for the same ID. Removal
 * is the only way to get a callback back out, so a callback stays held until its app removes it.
 */
package com.alibaba.lightapp.runtime.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.laiwang.tide.share.business.BaseShareUnit;
import com.alibaba.laiwang.tide.share.business.ShareInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import taurus.StringUtils2;

public class MiniAppShareHelper {

    public interface OnDDShareCallback {
        void onShare(Context context, List<BaseShareUnit> shareUnitList, ShareInfo shareInfo);
    }

    public interface OnCustomCallback {
        void onCustomAction(int actionId);
    }

    private final static String TAG = "MiniAppShareHelper";

    /**
     * A null callback can be stored here; removal then returns null, the same as for an
     * unregistered ID.
     */
    private static final Map<String, OnDDShareCallback> sDDShareCallbacks = new HashMap<>();
    private static final Map<String, OnCustomCallback> sCustomCallbacks = new HashMap<>();

    private static Set<String> shareOnlyDTSet = new HashSet<>(); // 分享厂内标记集合

    public static void registerDDShareCallback(String appId, OnDDShareCallback callback) {
        if (!TextUtils.isEmpty(appId)) {
            RVLogger.d(TAG, "registerDDShareCallback :" + appId);
            sDDShareCallbacks.put(appId, callback);
        }
    }

    public static OnDDShareCallback removeDDShareCallback(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            RVLogger.d(TAG, "removeDDShareCallback :" + appId);
            return sDDShareCallbacks.remove(appId);
        }
        return null;
    }


    /**
     * Returns true for any non-empty ID even when it was already marked, since the set simply
     * ignores the duplicate.
     */
    public static boolean addShareOnlyDT(String appId) {
        if (TextUtils.isEmpty(appId)){
            return false;
        }
        shareOnlyDTSet.add(appId);
        RVLogger.d(TAG, "addShareOnlyDT :" + appId);
        return true;
    }

    public static boolean checkShareOnlyDT(String appId) {
        if (TextUtils.isEmpty(appId)){
            return false;
        }
        return shareOnlyDTSet.contains(appId);
    }

    /**
     * Returns false both for an empty ID and for an ID that was never marked; the log line records
     * which result came back.
     */
    public static boolean removeShareOnlyDT(String appId) {
        if (TextUtils.isEmpty(appId)){
            return false;
        }
        boolean res = shareOnlyDTSet.remove(appId);
        RVLogger.d(TAG, StringUtils2.concat(new String[]{"try to removeShareOnlyDT :", appId, " res : ", String.valueOf(res)}));
        return res;
    }

    public static void registerCustomCallback(String appId, OnCustomCallback callback) {
        if (!TextUtils.isEmpty(appId)) {
            RVLogger.d(TAG, "registerCustomCallback :" + appId);
            sCustomCallbacks.put(appId, callback);
        }
    }

    /**
     * Hands back the removed callback so the caller can still use it; returns null for an empty ID
     * or when nothing was registered.
     */
    public static OnCustomCallback removeCustomCallback(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            RVLogger.d(TAG, "removeCustomCallback :" + appId);
            return sCustomCallbacks.remove(appId);
        }
        return null;
    }
}
