/*
 * Sends page tracking behaviors from the container to TheOneUTManager. Every RVMonitor callback
 * except behavior has an empty body. behavior dispatches on the type string and passes extDatas
 * serialized to JSON. When the gray switch checked by GrayUtil.checkWorkTabUTFixReleaseOpen is on,
 * updatePageName and updatePageProperties go through checkUTUpdataTimeStamp, which applies only
 * calls whose handleLoggingTimeStamp is not older than the last one it accepted, and runs them
 * under a lock for each type. When the switch is off, both are forwarded without any check or
 * lock.
 */
package com.alibaba.lightapp.runtime.ariver.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneUTManager;
import com.alibaba.lightapp.runtime.util.GrayUtil;

import java.util.Map;

import taurus.JsonUtils3;

public class TheOneMonitor implements RVMonitor {

    private static final String TAG = "TheOneMonitor";

    @Override
    public void error(Page page, String s, String s1, String s2, Map<String, Object> map, Map<String, Object> map1) {

    }

    @Override
    public void event(String s, String s1, int i, Map<String, String> map) {

    }

    @Override
    public void performance(String s, Map<String, Object> map, Map<String, Object> map1, Map<String, Long> map2, Map<String, Object> map3) {

    }

    @Override
    public void behavior(Page page, String type, Map<String, Object> params, Map<String, Object> extDatas, BridgeCallback bridgeCallback) {

        RVLogger.d("AriverMonitorContants", "behavior: [type]" + type);
        // Empty types are ignored, and types not listed below fall through without any effect.
        if (TextUtils.isEmpty(type)) {
            return;
        }

        if ("pageAppear".equals(type)) {
            TheOneUTManager.pageAppear(page);
        } else if ("pageDisAppear".equals(type)) {
            TheOneUTManager.pageDisappear(page);
        } else if ("updatePageName".equals(type)) {
            // Three outcomes: true runs the update under the lock; false with the switch on means
            // the call was rejected, so nothing happens; false because the switch is off forwards
            // without the lock. Example: switch on, last accepted 200, incoming 150, so the update
            // is dropped.
            boolean isUpdate = checkUTUpdataTimeStamp(type, params, JsonUtils3.toJsonString(extDatas));
            if (isUpdate) {
                // The lock serializes only the update itself; the timestamp check above runs
                // outside it.
                synchronized (mUpdateNameLock) {
                    TheOneUTManager.updatePageName(page, JsonUtils3.toJsonString(extDatas));
                }
            } else if (!GrayUtil.checkWorkTabUTFixReleaseOpen()) {
                TheOneUTManager.updatePageName(page, JsonUtils3.toJsonString(extDatas));
            }
        } else if ("updatePageURL".equals(type)) {
            TheOneUTManager.updatePageUrl(page, JsonUtils3.toJsonString(extDatas));
        } else if ("updatePageProperties".equals(type)) {
            // Same three outcomes as updatePageName, tracked with separate time and lock fields,
            // so the two types never block or reject each other.
            boolean isUpdate = checkUTUpdataTimeStamp(type, params, JsonUtils3.toJsonString(extDatas));
            if (isUpdate) {
                synchronized (mUpdatePropertiesLock) {
                    TheOneUTManager.updatePageProperties(page, JsonUtils3.toJsonString(extDatas));
                }
            } else if (!GrayUtil.checkWorkTabUTFixReleaseOpen()) {
                TheOneUTManager.updatePageProperties(page, JsonUtils3.toJsonString(extDatas));
            }
        } else if ("updateNextPageProperties".equals(type)) {
            TheOneUTManager.updateNextPageProperties(page, JsonUtils3.toJsonString(extDatas));
        } else if ("updatePageUtparam".equals(type)) {
            TheOneUTManager.updatePageUtparam(page, JsonUtils3.toJsonString(extDatas));
        } else if ("updateNextPageUtparam".equals(type)) {
            TheOneUTManager.updateNextPageUtparam(page, JsonUtils3.toJsonString(extDatas));
        } else if ("customAdvance".equals(type)) {
            TheOneUTManager.customAdvance(page, JsonUtils3.toJsonString(extDatas));
        }
    }

    /**
     * Starts at -1 so that the first positive timestamp is always accepted; volatile so a write on
     * one thread is visible to the next check on another.
     */
    private volatile long mLastUTUpdateNameTime = -1;
    private final Object mUpdateNameLock = new Object();

    private volatile long mLastUTUpdatePropertiesTime = -1;
    private final Object mUpdatePropertiesLock = new Object();

    private boolean checkUTUpdataTimeStamp(final String type, final Map<String, Object> params, final String extDatas) {
        // With the switch off this returns false, and behavior then takes its unguarded branch.
        if (!GrayUtil.checkWorkTabUTFixReleaseOpen()) return false;

        try {
            // The value must be a Long. A null params map, a missing key or another numeric type
            // throws here; that is caught below and the method returns false, which behavior
            // treats as a rejected update while the switch is on.
            Long handleLoggingTimeStamp = (Long) params.get("handleLoggingTimeStamp");
            // Non-positive timestamps are applied but do not advance the stored time.
            if (handleLoggingTimeStamp <= 0) {
                RVLogger.d(TAG, "handleLoggingWrapWithTimeStamp ，time invalid!");
                return true;
            }

            switch (type) {
                case "updatePageName": {
                    // The comparison is inclusive: with last 100, an incoming 100 is accepted and
                    // 99 is rejected.
                    if (handleLoggingTimeStamp >= mLastUTUpdateNameTime) {
                        mLastUTUpdateNameTime = handleLoggingTimeStamp;
                        RVLogger.d(TAG, "checkUTUpdataTimeStamp ，updateName time:" + handleLoggingTimeStamp + " extDatas：" + extDatas);
                        return true;
                    }
                    break;
                }
                case "updatePageProperties": {
                    if (handleLoggingTimeStamp >= mLastUTUpdatePropertiesTime) {
                        mLastUTUpdatePropertiesTime = handleLoggingTimeStamp;
                        RVLogger.d(TAG, "checkUTUpdataTimeStamp ，updateProperties time:" + handleLoggingTimeStamp + " extDatas：" + extDatas);
                        return true;
                    }
                    break;
                }
            }
        } catch (Throwable t) {
            // ignore
        }
        RVLogger.d(TAG, "checkUTUpdataTimeStamp ，return false");
        return false;
    }

    @Override
    public void errorLog(String s, String s1, String s2, String s3, String s4, Map<String, Object> map) {

    }

    @Override
    public void flowLog(String s, String s1, String s2, String s3, String s4, Map<String, Object> map) {

    }

    @Override
    public void performanceLog(String s, String s1, String s2, String s3, Map<String, Object> map) {

    }

    @Override
    public void markSpmExpose(Context context, String s, Map<String, String> map) {

    }

    @Override
    public void markSpmBehavor(String s, Map<String, String> map) {

    }
}
