/*
 * Embeds a scanner camera in a web page, but only while the scan-camera feature switch is on. When
 * the switch is off, getView sends "nbcomponent.scanner.error" with error code 2 to the page and
 * returns no view. Otherwise it needs an Activity context and a live H5Page, builds a
 * ScanCameraComponent once and returns that component's view. Web-view resume, pause and destroy
 * are forwarded to the component once it exists. Script messages and render parameters have no
 * effect here.
 */
package com.alibaba.lightapp.runtime.miniapp.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.view.scan.ScanCameraComponent;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.nebula.view.H5BaseEmbedView;

import java.util.Map;

public class MiniEmbedScanCameraView extends H5BaseEmbedView {
    private static final String TAG = "MiniEmbedScanCameraView";
    /**
     * Created on the first successful getView and reused after that. Lifecycle calls reach it only
     * once it exists.
     */
    private ScanCameraComponent mScanCameraComponent;

    @Override
    public Bitmap getSnapshot(int width, int height, String embedViewId, String urlQueryString,
                              Map<String, String> additionalParams) {
        return null;
    }

    @Override
    public void triggerPreSnapshot() {

    }

    @Override
    public View getSpecialRestoreView(int width, int height, String embedViewId, String urlQueryString,
                                      Map<String, String> additionalParams) {
        return null;
    }

    @Override
    public void onEmbedViewParamChanged(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map, String[] strings,
                                        String[] strings1) {

    }

    @Override
    public void onEmbedViewVisibilityChanged(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map, int visibility) {

    }

    @Override
    public void onEmbedViewAttachedToWebView(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map) {

    }

    @Override
    public void onEmbedViewDetachedFromWebView(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map) {

    }

    @Override
    public void onEmbedViewDestory(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map) {

    }

    @Override
    public View getView(int width, int height, String embedViewId, String urlQueryString, Map<String, String>
            additionalParams) {
        // The switch is checked first on every call. When it is off, the page is told, no
        // component is created and null is returned.
        if (!SwitchManager.isScanCameraFeatureOpen()) {
            MiniLogger.traceMain(TAG, "scanner component is not available.");
            notifyComponentNotAvailableToWeb(additionalParams);
            return null;
        }
        if (mContext != null) {
            Context context = mContext.get();
            // A view is built only with an Activity context and a live page. Otherwise the case is
            // logged and null is returned, and a non-Activity context logs the same message as a
            // null one.
            if (context instanceof Activity) {
                H5Page h5Page = null;
                if (mH5Page != null) {
                    h5Page = mH5Page.get();
                }
                if (h5Page != null) {
                    // The size and params from the first successful call are used. Later calls
                    // return the same component's view whatever sizes they pass.
                    if (mScanCameraComponent == null) {
                        mScanCameraComponent = new ScanCameraComponent((Activity) context, h5Page, width, height, additionalParams);
                    }
                    return mScanCameraComponent.getView();
                } else {
                    MiniLogger.traceMain(TAG, "getView return null with null h5Page!");
                }
            } else {
                MiniLogger.traceMain(TAG, "getView return null with null context!");
            }
        } else {
            MiniLogger.traceMain(TAG, "getView return null with null context!");
        }
        return null;
    }

    /**
     * The error event is sent only if the page and its bridge exist. It carries errorCode 2, a
     * fixed message and, when params exist, the "id" value as element.
     */
    private void notifyComponentNotAvailableToWeb(Map<String, String> additionalParams) {
        H5Page h5Page = null;
        if (mH5Page != null) {
            h5Page = mH5Page.get();
        }
        if (h5Page == null || h5Page.getBridge() == null) {
            MiniLogger.traceMain(TAG, "sendDataWarpToWeb failed with null h5Page or bridge!");
            return;
        }
        JSONObject json = new JSONObject();
        json.put("errorCode", 2);
        json.put("errorMessage", "scanner component is not available.");
        if (additionalParams != null) {
            json.put("element", additionalParams.get("id"));
        }
        h5Page.getBridge().sendDataWarpToWeb("nbcomponent.scanner.error", json, null);
    }

    @Override
    public void onReceivedMessage(String action, JSONObject params, H5BridgeContext bridgeContext) {

    }

    @Override
    public void onReceivedRender(JSONObject jsonObject, H5BridgeContext bridgeContext) {

    }

    @Override
    public void onWebViewResume() {
        // Resume, pause and destroy are passed through to the component only after getView has
        // created it.
        if (mScanCameraComponent != null) {
            mScanCameraComponent.onResume();
        }
    }

    @Override
    public void onWebViewPause() {
        if (mScanCameraComponent != null) {
            mScanCameraComponent.onPause();
        }
    }

    @Override
    public void onWebViewDestory() {
        if (mScanCameraComponent != null) {
            mScanCameraComponent.onDestroy();
        }
    }
}
