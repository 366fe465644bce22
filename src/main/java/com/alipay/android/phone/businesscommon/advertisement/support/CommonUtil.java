/*
 * Small static helpers: null-safe emptiness checks for collections, maps and fastjson containers,
 * main-thread posting, and a service lookup through the framework's micro-application context.
 */
package com.alipay.android.phone.businesscommon.advertisement.support;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.Collection;
import java.util.Map;

public class CommonUtil {
    /**
     * 判断集合是否非空
     *
     * @param obj 输入对象
     * @return 是否非空
     */
    public static boolean isCollectionNotEmpty(Collection obj) {
        return null != obj && !obj.isEmpty();
    }

    /**
     * Always enqueues, even when already on the main thread, so the runnable runs after the
     * current message finishes; a null runnable is dropped.
     */
    public static void postToMain(Runnable runnable) {
        if (null == runnable) {
            return;
        }

        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(runnable);
    }

    /**
     * Runs inline when the caller is on the main looper; otherwise it defers to postToMain.
     */
    public static void runOnMain(Runnable runnable) {
        if (null == runnable) {
            return;
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            postToMain(runnable);
        }
    }

    /**
     * 判断Map是否非空
     *
     * @param obj 输入对象
     * @return 是否非空
     */
    public static boolean isMapNotEmpty(Map obj) {
        return null != obj && !obj.isEmpty();
    }

    /**
     * 判断Json是否非空
     */
    public static boolean isJsonObjectNotEmpty(JSONObject jo) {
        return null != jo && !jo.isEmpty();
    }

    public static boolean isJsonArrayNotEmpty(JSONArray ja) {
        return null != ja && !ja.isEmpty();
    }

    /**
     * Any Exception from the lookup becomes null. The cast to T is unchecked, so a wrong type
     * shows up as a ClassCastException where the result is assigned.
     */
    public static final <T> T findService(String serviceFactory) {
        try {
            return LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext()
                    .findServiceByInterface(serviceFactory);
        } catch (Exception e) {
            return null;
        }
    }
}
