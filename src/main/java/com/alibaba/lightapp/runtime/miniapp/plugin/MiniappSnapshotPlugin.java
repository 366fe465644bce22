/*
 * Handles three bridge actions for a mini-app's home-page snapshot: take it, remove it, and trace
 * the page's body markup. handleEvent dispatches on the action and returns true for the three
 * names registered in onPrepare. Take and remove both read the app id from the page's parameter
 * Bundle after checking the page, Activity and Bundle. Take also requires that the app may use
 * snapshots and that the page's snapshot type is "api". It then stores the caller's hot areas and
 * asks MiniAppSnapshotUtil to replace the snapshot, and it replies later from the callback.
 * snapshotDom only traces and always replies success.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppLaunchPathStatusManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.snapshot.miniApp.MiniAppSnapshotUtil;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.h5container.api.H5Page;

import taurus.LongParser;

/**
 *
 * 负责小程序首页秒开快照的生成和移除
 *
 */

public class MiniappSnapshotPlugin extends MiniBasePlugin {

    /**
     * Public error code sent when the page's snapshot type is not "api".
     */
    public static final int ERROR_CODE_PAGE_NOT_API_SNAPSHOT = 80004;
    private static final String TAG = "MiniappSnapshotPlugin";
    private static final String SNAPSHOT = "takeAppSnapshot";
    private static final String SNAPSHOT_DOM = "snapshotDom";
    private static final String REMOVE_SNAPSHOT = "removeAppSnapshot";
    /**
     * Key in the event params holding the body markup string that snapshotDom traces.
     */
    private static final String SNAPSHOT_DOM_PARAM_BODY_DOM = "bodyInnerStr";

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(SNAPSHOT);
        filter.addAction(SNAPSHOT_DOM);
        filter.addAction(REMOVE_SNAPSHOT);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {

        // The handlers need both the event and the context to reply, so null input goes to the
        // base class.
        if (event == null || context == null) {
            return super.handleEvent(event, context);
        }

        switch (event.getAction()) {
            case SNAPSHOT:
                takeSnapshot(event, context);
                return true;
            case SNAPSHOT_DOM:
                snapshotDom(event, context);
                return true;
            case REMOVE_SNAPSHOT:
                removeSnapshot(event, context);
                return true;
            default:
                break;
        }

        return super.handleEvent(event, context);
    }

    /**
     * Removes the stored snapshot for the page's app id and replies success as soon as
     * removeSnapshot returns. A missing page, Activity or Bundle answers error 3 with a short
     * reason.
     */
    private void removeSnapshot(H5Event event, H5BridgeContext context) {

        try {

            H5Page h5Page = event.getH5page();
            if (h5Page == null) {
                MiniAppUtil.callBackErrorBridge(context, 3, "page null");
                MiniLogger.traceApi(TAG, "removeSnapshot", "page null");
                return;
            }

            Activity activity = event.getActivity();
            if (activity == null) {
                MiniAppUtil.callBackErrorBridge(context, 3, "context null");
                MiniLogger.traceApi(TAG, "removeSnapshot", "activity null");
                return;
            }

            Bundle bundle = h5Page.getParams();
            if (bundle == null) {
                MiniAppUtil.callBackErrorBridge(context, 3, "page params null");
                MiniLogger.traceApi(TAG, "removeSnapshot", "page params null");
                return;
            }

            // Bundle.getString returns null when "appId" is absent, and the null is passed on
            // unchanged.
            String miniAppId = bundle.getString("appId");

            MiniAppSnapshotUtil.removeSnapshot(activity, miniAppId);

            context.sendSuccess();

        } catch (Throwable t) {
            MiniAppUtil.callBackErrorBridge(context, 3);
            MiniLogger.traceApi(TAG, "removeSnapshot", "throwable", t.getMessage());
        }
    }

    /**
     * Any failure here, including a null param map, is caught and traced, and success is still
     * sent, so the caller never receives an error from this action.
     */
    private void snapshotDom(H5Event h5Event, H5BridgeContext context) {

        try {
            final String dom = h5Event.getParam().getString(SNAPSHOT_DOM_PARAM_BODY_DOM);
            // The feature defaults to open, so the markup is traced in full as the message unless
            // the switch turns it off.
            if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_snapshot_dom_save_trace", true)) {
                MiniLogger.traceApi(TAG, dom);
            }
        } catch (Throwable t) {
            MiniLogger.traceApi(TAG, "snapshotDom throwable", t.getMessage());
        }
        success(context);
    }

    /**
     * The checks run in order: page, Activity, Bundle, app permission, snapshot type. Each failure
     * replies and returns before any snapshot work starts.
     */
    private void takeSnapshot(H5Event h5Event, final H5BridgeContext bridgeContext) {

        try {

            H5Page h5Page = h5Event.getH5page();
            if (h5Page == null) {
                MiniAppUtil.callBackErrorBridge(bridgeContext, 3, "page null");
                MiniLogger.traceApi(TAG, "takeSnapshot", "page null");
                return;
            }

            Activity activity = h5Event.getActivity();
            if (activity == null) {
                MiniAppUtil.callBackErrorBridge(bridgeContext, 3, "context null");
                MiniLogger.traceApi(TAG, "takeSnapshot", "activity null");
                return;
            }

            Bundle bundle = h5Page.getParams();
            if (bundle == null) {
                MiniAppUtil.callBackErrorBridge(bridgeContext, 3, "page params null");
                MiniLogger.traceApi(TAG, "takeSnapshot", "page params null");
                return;
            }

            final String miniAppId = bundle.getString("appId");

            // An app that may not use snapshots answers error code 4 instead of 3.
            if (!MiniAppSnapshotUtil.canAppUse(miniAppId)) {
                MiniAppUtil.callBackErrorBridge(bridgeContext, 4);
                MiniLogger.traceApi(TAG, "takeSnapshot", "app can not use, miniAppId =", miniAppId);
                return;
            }

            String snapshotType = MiniAppSnapshotUtil.getSnapshotType(bundle);
            // TextUtils.equals is null-safe, so a null snapshot type also fails. The "page" value
            // is used only in the trace.
            if (!TextUtils.equals(snapshotType, "api")) {
                String page = bundle.getString("page");
                MiniAppUtil.callBackErrorBridge(bridgeContext, ERROR_CODE_PAGE_NOT_API_SNAPSHOT);
                MiniLogger.traceApi(TAG, "takeSnapshot", "page has not config api snapshot", page);
                return;
            }

            JSONObject param = h5Event.getParam();
            LongParser.parse(param.getString("height"), 0);
            // getJSONArray returns null for a missing key, and the hot areas are stored for the
            // app id before the snapshot is requested.
            JSONArray hotAreas = param.getJSONArray("hotAreas");
            MiniLogger.traceApi(TAG, "takeSnapshot get hot area: ", hotAreas);
            MiniAppLaunchPathStatusManager.getInstance().setHotArea(miniAppId, hotAreas);

            // This method sends no reply itself. The bridge answer comes only from onResult.
            MiniAppSnapshotUtil.removeAndTakeSnapshot(activity, miniAppId, new MiniAppSnapshotUtil.ITakeSnapshotCallback() {

                @Override
                public void onResult(boolean isSnapshotSame, float diff) {
                    MiniLogger.traceApi(TAG, "takeSnapshot ret, suc=", isSnapshotSame, ", diff=", diff);
                    JSONObject ret = new JSONObject();
                    ret.put("success", isSnapshotSame);
                    ret.put("snapshotDiff", diff);
                    bridgeContext.sendBridgeResult(ret);
                }
            });

        } catch (Throwable t) {
            // Covers exceptions thrown before removeAndTakeSnapshot returns, which answer error 3
            // without a reason string.
            MiniAppUtil.callBackErrorBridge(bridgeContext, 3);
            MiniLogger.traceApi(TAG, "takeSnapshot", "throwable", t.getMessage());
        }
    }
}
