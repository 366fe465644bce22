/*
 * Decides whether the current activity's window gets FLAG_SECURE, which keeps its content out of
 * screenshots. Three inputs drive it: the enabled switch, the ids of open pages (added by
 * startDdPage, removed by stopDdPage) and the protected ids from setDisableAppIdList. Each change
 * to the switch or the open list reruns setWindowFlags on H.finalActivity's UI thread. The window
 * is protected when the switch is off, when an open id is protected, or when the activity's extras
 * mention a protected id; the flag is only ever added here, never cleared.
 */
package com.zenraria.sandbox.jni;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.zenraria.sandboxImpl.jni.H;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sxsgsdk.Logger;

public class ScreenshotGuard {

    /**
     * Ids may repeat and stopDdPage removes one occurrence, so an id started twice and stopped
     * once still counts as open.
     */
    private static final List<String> ddAppIdList = new ArrayList<>();
    private static List<String> disableAppIdList = null;

    private static boolean enabled = true;

    /**
     * Matching runs on the text of Bundle.toString(), so with protected id abc an extras dump
     * containing miniAppId=abc& or appId=abc, (or URL-encoded miniAppId%3Dabc%26) protects the
     * window; an activity with no extras is left alone.
     */
    private static void applyFlagsForAppIds(Activity activity) {
        Logger.i("Screenshot", " setAppIdWindowFlags activity = " + activity);
        if (null != disableAppIdList && !disableAppIdList.isEmpty()) {
            Intent intent = activity.getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle == null) return;

            String data = bundle.toString();
            if (TextUtils.isEmpty(data)) return;

            for (String item: disableAppIdList) {
                if (!TextUtils.isEmpty(item) && (data.contains("miniAppId=" + item + "&") ||
                        data.contains("miniAppId=" + item + ",") ||
                        data.contains("appId=" + item + ",") ||
                        data.contains("mini_app=" + item + ",") ||
                        data.contains("miniAppId%3D" + item + "%26") ||
                        data.contains("miniAppId%3D" + item + ","))) {
                    Logger.i("Screenshot", "find appId: " + item + ", in intent extras: " + data);
                    ScreenshotGuard.addSecureFlag(activity);
                    return;
                }
            }

            // Activities whose class name contains com.alibaba.lightapp also match a url=<id>,
            // entry.
            if (activity.getClass().getName().contains("com.alibaba.lightapp")) {
                for (String item: disableAppIdList) {
                    if (!TextUtils.isEmpty(item) && data.contains("url=" + item + ",")) {
                        Logger.i("Screenshot", "find appId url: " + item + ", in intent extras: " + data);
                        ScreenshotGuard.addSecureFlag(activity);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Anything other than an Activity is ignored; a failure reaching or changing the window is
     * printed and swallowed.
     */
    public static void addSecureFlag(Object object) {
        if (object instanceof Activity) {
            try {
                ((Activity) object).getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void startDdPage(String appId, int appType) {
        Logger.i("Screenshot", "setDdPageStart appId: " + appId + ", type: " + appType);
        ddAppIdList.add(appId);

        notifyViewChanged();
    }

    public static void setDisableAppIdList(List<String> appIdList) {
        Logger.d("Screenshot", "setDisableAppIdList: " + appIdList);
        disableAppIdList = appIdList;
    }

    public static void setEnabled(boolean enable) {
        Logger.d("Screenshot", "setEnable: " + enable);
        enabled = enable;
        notifyViewChanged();
    }

    /**
     * With the switch on, true only when both lists are non-empty and share an id; for example
     * open [a, b] and protected [b] give true, open [a] gives false.
     */
    private static boolean isDdScreenDisabled() {
        if (!isEnabled()) return true;

        if (ddAppIdList.isEmpty()) {
            return false;
        }

        if (null == disableAppIdList || disableAppIdList.isEmpty()) {
            return false;
        }
        Logger.d("Screenshot", "ddScreenDisabled mDdAppIdList: " + ddAppIdList);
        Logger.d("Screenshot", "ddScreenDisabled mDisableAppIdList: " + disableAppIdList);
        ArrayList<String> list1 = new ArrayList<>(ddAppIdList);
        ArrayList<String> list2 = new ArrayList<>(disableAppIdList);
        Set<String> set1 = new HashSet<>(list1);
        Set<String> set2 = new HashSet<>(list2);
        boolean any = false;
        for (String appId : set1) {
            if (set2.contains(appId)) {
                any = true;
                break;
            }
        }

        Logger.i("Screenshot", "ddScreenDisabled: ret: " + any);

        return any;
    }

    public static void setWindowFlags(final Activity activity) {
        Logger.d("Screenshot", "setWindowFlags: " + activity.getLocalClassName() + " - " + isEnabled());
        // The switch off protects the window outright, before either list is consulted.
        if(!isEnabled()) {
            ScreenshotGuard.addSecureFlag(activity);
            return;
        }
        if (ScreenshotGuard.isDdScreenDisabled()) {
            ScreenshotGuard.addSecureFlag(activity);
            return;
        }
        applyFlagsForAppIds(activity);
    }

    public static void stopDdPage(String appId, int appType) {
        Logger.i("Screenshot", "setDdPageStop appId: " + appId + ", type: " + appType);
        ddAppIdList.remove(appId);
        notifyViewChanged();
    }

    public static boolean isEnabled(){
        return enabled;
    }

    private static void notifyViewChanged() {
        Logger.d("Screenshot", " sxSecureViewChanged H.finalActivity = " + H.finalActivity);
        // Read once for the null check; run reads H.finalActivity again when it executes on the UI
        // thread.
        Activity finalActivity = H.finalActivity;
        if (finalActivity != null) {
            finalActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setWindowFlags(H.finalActivity);
                }
            });
        }
    }
}
