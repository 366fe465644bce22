/*
 * Handles the imageViewer bridge action by opening a native picture preview over a list of images.
 * handleEvent rejects events that are not from a page. For other events, the work runs on a
 * background task scheduler. There it reads the "images" array and the "init" start index,
 * replaces local-resource URLs with their file paths, builds a PhotoObject array and navigates to
 * the preview page. Error replies are posted to the main thread, while the success reply is sent
 * from the worker after the navigation call.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5SimplePlugin;

import taurus.ActivityUtils;
import taurus.MainThreadHandler3;

public class PreviewImagePlugin extends H5SimplePlugin {
    private static final String TAG = "PreviewImagePlugin";
    public static final String METHOD_PREVIEW_IMAGE = "imageViewer";

    @Override
    public void onPrepare(H5EventFilter filter) {
        String[] actions = new String[]{METHOD_PREVIEW_IMAGE};
        for (String action : actions) {
            filter.addAction(action);
        }
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        Object target = event.getTarget();
        // A non-page target gets error code 2 but still returns true, so the event counts as
        // handled.
        if (!(target instanceof H5Page)) {
            MiniLogger.traceApi(TAG, "not from h5 page.");
            context.sendError(2, "not from h5 page.");
            return true;
        }

        MiniLogger.traceApi(TAG, "onActionCalled:" + action);
        return onActionCalled(action, event, context);
    }

    /**
     * Returns false for any other action, leaving it unhandled by this plugin.
     */
    private boolean onActionCalled(String action, H5Event event, H5BridgeContext context) {
        if (METHOD_PREVIEW_IMAGE.equals(action)) {
            onPreviewImageCalled(event, context);
            return true;
        }

        return false;
    }

    private void onPreviewImageCalled(final H5Event event, final H5BridgeContext bridgeContext) {
        // The scheduler is named by TAG and allows CONCURRENT_PREVIEW tasks at once. Parameter
        // checks run on the worker thread.
        ActivityUtils.newTaskScheduler(TAG, CONCURRENT_PREVIEW).start(new Runnable() {
            @Override
            public void run() {
                JSONObject params = event.getParam();
                if (null == params) {
                    MainThreadHandler3.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            bridgeContext.sendError(2, "param is null");
                        }
                    });
                    return;
                }

                JSONArray imgJsonList;
                try {
                    imgJsonList = params.getJSONArray("images");
                    // A missing or empty "images" array is answered with error 2 and no preview
                    // opens.
                    if (null == imgJsonList || imgJsonList.size() == 0) {
                        MainThreadHandler3.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                bridgeContext.sendError(2, "no photo need to show");
                            }
                        });
                        return;
                    }

                    // A missing "init" value yields 0, the first image.
                    int current = params.getIntValue("init");
                    previewImage(event, bridgeContext, current, imgJsonList, false);
                } catch (Exception e) {
                    RuntimeTrace.trace(TAG, METHOD_PREVIEW_IMAGE + " e=" + Log.getStackTraceString(e));
                    MainThreadHandler3.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            bridgeContext.sendError(2, "no photo need to show");
                        }
                    });
                }
            }
        });
    }

    /**
     * Concurrency limit passed to the preview task scheduler.
     */
    public static final int CONCURRENT_PREVIEW = 3;

    private void previewImage(H5Event event, H5BridgeContext context, int current, JSONArray imgJsonList, boolean showRemove) {
        PhotoObject[] PhotoObjects = null;
        int length = imgJsonList.size();
        // An out-of-range start index falls back to the first image: init 5 with three images, or
        // init -1, both become 0.
        if (current >= imgJsonList.size() || current < 0) {
            current = 0;
        }
        // The array is sized to the whole list, so entries that are skipped stay null.
        PhotoObjects = new PhotoObject[length];
        for (int i = 0; i < length; i++) {
            try {
                JSONObject img = imgJsonList.getJSONObject(i);
                if (null == img) {
                    MiniLogger.traceApi(TAG, "img is null index :" + i);
                    continue;
                }
                String imgUrl = img.getString("u");

                LocalResManager localResManager = LocalResManager.getInstance();
                // Local resource URLs are swapped for the stored file path when a matching record
                // exists; otherwise the original URL is kept.
                if (null != localResManager && LocalResManager.isLocalResUrl(imgUrl)) {
                    String localId = LocalResManager.urlToLocalId(imgUrl);
                    if (null != localId) {
                        LocalResModel localObj = localResManager.getRes(localId);
                        if (null != localObj) {
                            imgUrl = localObj.filePath;
                        }
                    }
                }
                String smallUrl = img.getString("t");
                PhotoObject photoObj = new PhotoObject();
                // Ids are the negated list index: 0, -1, -2 and so on.
                photoObj.id = -i;
                photoObj.url = imgUrl;
                photoObj.smallUrl = smallUrl;
                photoObj.picFlag = 1;
                PhotoObjects[i] = photoObj;
            } catch (Exception e) {
                e.printStackTrace();
                // An exception stops the loop and the preview is answered with an error.
                throw new RuntimeException(e);
            }
        }
        Bundle bundle = new Bundle();
        // The only caller passes false, so the preview opens without a remove button.
        bundle.putBoolean("showRemove", showRemove);                        //附加控制条件，是否带删除按钮
        bundle.putBoolean("hide_list_button", true);//是否隐藏列表按钮
        // The element at the clamped index is passed as the photo to show first.
        MainModuleInterface.getInterfaceImpl().nav2PicPreviewPage(event.getActivity(), PhotoObjects, PhotoObjects[current],true, bundle);
        context.sendSuccess();
    }
}
