/*
 * Answers the mini app's getImageInfo call with an image's width, height and a usable path.
 * handleEvent admits only H5Page events and routes the action through onActionCalled to
 * onGetImageInfoCalled. That method sorts src, inside a task from ActivityUtils.createTask, into a
 * local resource URL, a package-relative path or a network URL. Local and plain network images are
 * measured by getInfo, and relative files are fetched through the session's content provider.
 * Under a gray switch, network images go through getNetImageInfo's URL cache and downloader, whose
 * tasks sit in mRunningTasks until onRelease cancels them.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.flowcontrol.JsApiFlowController;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.network.FileDownloader;
import com.alibaba.lightapp.runtime.miniapp.network.NetworkTask;
import com.alibaba.lightapp.runtime.miniapp.network.SimpleFileDownloader;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;
import com.alibaba.lightapp.runtime.miniapp.res.RequestResCacheManager;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5Session;
import dingtalk.alipay.mobile.h5container.api.H5SimplePlugin;
import dingtalk.alipay.mobile.nebula.appcenter.api.H5ContentProvider;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import taurus.AppContextHolder;
import taurus.ActivityUtils;
import taurus.JsonUtils3;
import taurus.TraceAlarm;
import taurus.MainThreadHandler3;

public class ImageInfoPlugin extends H5SimplePlugin {

    private static final String TAG = "ImageInfoPlugin";

    public static final String METHOD_GET_IMAGE_INFO = "getImageInfo";

    /**
     * Downloads started by getNetImageInfo, added in onStart and removed in onSuccess or onError;
     * the copy-on-write set lets onRelease iterate and cancel while callbacks add or remove
     * entries, with no ConcurrentModificationException.
     */
    private Set<NetworkTask> mRunningTasks = new CopyOnWriteArraySet<>();

    @Override
    public void onRelease() {//插件卸载，请求停止
        // Cancels every download still registered, then empties the set so this method cancels
        // each task at most once.
        for (NetworkTask task : mRunningTasks) {
            if (task != null) {
                task.cancel();
            }
        }
        mRunningTasks.clear();
    }

    // START "getImageInfo"
    private void onGetImageInfoCalled(final H5Event event, final H5BridgeContext bridgeContext) {
        // Logging is wrapped in try/catch so a failure while serializing the parameters for the
        // trace never stops the call itself.
        try {
            MiniLogger.traceApp(TAG, "event", event.getAction(), "params", JsonUtils3.toJsonString(event.getParam()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        final JSONObject params = event.getParam();
        if (params == null) { //检查参数param
            bridgeContext.sendError(2, "  params is null");
            return;
        }
        final String tempPath = params.getString("src");
        // Only a missing src is rejected here with code 2; any string, even an empty one, goes on
        // to classification.
        if (tempPath == null) { //检查参数path
            bridgeContext.sendError(2, "  param url is not found");
            return;
        }
        // A non-null localId means src already names a resource known to LocalResManager; it is
        // resolved before the task starts and only read inside it.
        final String localId = LocalResManager.getInstance().urlToLocalId(tempPath); //转换url为localId

        ActivityUtils.createTask(TAG, 1).start(new Runnable() {
            @Override
            public void run() {
                if (localId != null) { //当前是本地文件
                    getInfo(bridgeContext, false, tempPath);
                } else {
                    //当前不是本地文件
                    boolean isNetUrl = tempPath.toLowerCase().startsWith("http") || tempPath.toLowerCase().startsWith("https");
                    if (!isNetUrl) { //当前是小程序内部相对路径文件
                        final H5Page page = event.getH5page();
                        // Without a page there are no page params to resolve the relative path
                        // against, so the call fails with 1000006.
                        if (page == null) {
                            MainThreadHandler3.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    bridgeContext.sendError(1000006, "h5page is null in event");
                                }
                            });
                            return;
                        }
                        // The relative path is resolved against the url entry of the page params;
                        // if that entry is empty, realPath is null and is still handed to
                        // getImageInfoFromPkg.
                        String realPath = getAbsoluteUrl(tempPath, page.getParams());
                        getImageInfoFromPkg(event.getH5page(), realPath, new H5ContentProvider.ResponseListen() {
                            @Override
                            public void onGetResponse(WebResourceResponse webResourceResponse) {
                                // Any missing page, session or provider in getImageInfoFromPkg
                                // arrives here as a null response and is reported as code 2.
                                if (webResourceResponse == null || webResourceResponse.getData() == null) {
                                    MainThreadHandler3.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            bridgeContext.sendError(2, "webResourceResponse or data is null");
                                        }
                                    });
                                    return;
                                } else {
                                    // Unlike the other branches this decodes the full image from
                                    // the response data; a null result means it could not be
                                    // decoded and becomes code 3, with the original src as the
                                    // path on success.
                                    final BitmapFactory.Options options = getImageInfoRelative(webResourceResponse.getData());
                                    MainThreadHandler3.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (options == null) {
                                                bridgeContext.sendError(3, "url decode error");
                                                return;
                                            } else {
                                                notifySuccess(bridgeContext, options.outWidth, options.outHeight, tempPath);
                                            }
                                        }
                                    });
                                }
                            }
                        });

                    } else {//当前是线上url文件
                        // A gray-release switch selects the caching downloader; otherwise the
                        // image is measured straight from an HTTP connection by getInfo with
                        // isNetUrl true.
                        if (RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_517x_get_image_info_new_android")) {
                            getNetImageInfo(tempPath, bridgeContext);
                        } else {
                            getInfo(bridgeContext, isNetUrl, tempPath);
                        }
                    }
                }
            }
        });
    }

    /**
     * Measures a network image through a local copy. A URL downloaded before is looked up in
     * RequestResCacheManager and measured from disk; otherwise the file is downloaded, measured by
     * getInfo, and the URL-to-localId pair is saved so the next call for the same URL skips the
     * download.
     */
    private void getNetImageInfo(final String path, final H5BridgeContext bridgeContext) {
        String localResId = RequestResCacheManager.getCacheInstance().getLocalResIdByUrl(path);

        if (!TextUtils.isEmpty(localResId)) {
            final LocalResModel res = LocalResManager.getInstance().getRes(localResId);
            // A cached id whose resource no longer exists is not an error: control falls through
            // to a fresh download.
            if (res != null) {
                BitmapFactory.Options imgInfo = getImageInfoLocal(res.filePath);
                if (imgInfo == null) {
                    MiniAppUtil.callBackErrorBridge(bridgeContext, 2, "cannot get info", path);
                } else {
                    String localUrl = LocalResManager.getInstance().localResModelToUrl(res);
                    notifySuccess(bridgeContext, imgInfo.outWidth, imgInfo.outHeight, localUrl);
                }
                return;
            }
        }

        MiniLogger.traceApi(TAG, "not in cache, now down from net", path);

        // Behind a feature switch, a missing connection is reported at once as code 22 instead of
        // starting a download.
        if (SwitchManager.isFeatureOpen("ra_700x_fix_jsapi_return_code_android")
                && !ActivityUtils.isNetworkConnected(AppContextHolder.getInstance().getApplicationContext())) {
            MiniAppUtil.callBackErrorBridge(bridgeContext, 22, "network not connected.");
            return;
        }

        final FileDownloader downloader = new SimpleFileDownloader();
        downloader.setReqUrl(path).setListener(new NetworkTask.Listener<FileDownloader.Result>() {
            @Override
            public void onStart() {
                MiniLogger.traceApi(TAG, "onStart", path);
                mRunningTasks.add(downloader);
            }

            @Override
            public void onSuccess(FileDownloader.Result result) {
                LocalResModel model = null;
                if (result != null) {
                    model = result.localResModel;
                }
                MiniLogger.traceApi(TAG, "onSuccess result =", result, ", model =", model);
                // A null result and a result without a local model both count as a failed
                // download, code 3.
                if (model == null) {
                    MiniAppUtil.callBackErrorBridge(bridgeContext, 3, "down error");
                } else {
                    String localUrl = LocalResManager.getInstance().localResModelToUrl(result.localResModel);
                    // getInfo turns localUrl back into a localId and measures that file; its reply
                    // is posted, while the cache entry below is written right away.
                    getInfo(bridgeContext, false, localUrl);//转换为本地localId
                    // The pair is keyed by the original network URL, the same key looked up at the
                    // start of getNetImageInfo.
                    RequestResCacheManager.getCacheInstance().saveUrlLocalId(path, model.localId);//存储键值对到本地
                }
                mRunningTasks.remove(downloader);
            }

            @Override
            public void onProgress(int progress) {
                MiniLogger.traceApi(TAG, "onProgress " + progress);
            }

            @Override
            public void onError(int errCode, String errMsg, Throwable e) {
                MiniLogger.traceApi(TAG, "onError, code =", errCode, ", errMsg =" + errMsg);
                reportAlarm(path, errCode, errMsg);
                // A hostname resolution failure is mapped to the same code 22 as the offline
                // check; every other error becomes code 3 with the downloader's own code and
                // message.
                if (errMsg != null && errMsg.contains("No address associated with hostname")) {
                    MiniAppUtil.callBackErrorBridge(bridgeContext, 22, "network not connected.");
                } else {
                    MiniAppUtil.callBackErrorBridge(bridgeContext, 3, "down error", errCode, errMsg);
                }
                mRunningTasks.remove(downloader);
            }
        }).start();
    }

    private void reportAlarm(String path, int errCode, String errMsg) {
        // The alarm is built and sent only when SwitchManager enables it, and it is sent before
        // the error reply.
        if (!SwitchManager.isGetImageInfoAlarmEnable()) {
            return;
        }
        Map<String, String> params = new HashMap<>(10);
        params.put("title", "JsApi 治理");
        params.put("type", TAG);
        params.put("path", path);
        params.put("errorCode", String.valueOf(errCode));
        params.put("errorMessage", errMsg);
        TraceAlarm alarmInfo = new TraceAlarm("JsApi", 2021080633) //getImageInfo 接口流量告警
                .addParams(params)
                .setModule(TraceAlarm.Module.of(TAG))
                .setMessage("[" + TAG + "] getImageInfo throw.");
        JsApiFlowController.getInstance().reportFlowAlarm(alarmInfo);
    }

    /**
     * Measures an image either over HTTP (isNetUrl true) or from the file behind a local resource
     * URL, then posts the reply to MainThreadHandler3; pathLocal is echoed as the result path, so
     * callers pass the URL the page should receive.
     */
    private void getInfo(final H5BridgeContext bridgeContext, boolean isNetUrl, final String pathLocal) {
        final BitmapFactory.Options options;
        if (isNetUrl) {
            options = getImageInfoNet(pathLocal);
        } else {
            String localId = LocalResManager.getInstance().urlToLocalId(pathLocal);
            LocalResModel res = LocalResManager.getInstance().getRes(localId);
            if (res != null) {
                options = getImageInfoLocal(res.filePath);
            } else {
                options = null;
            }
        }

        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (options == null) { //如果options为空，返回错误信息
                    bridgeContext.sendError(2, "url decode error");
                    return;
                } else { //options不为空，返回图片宽高
                    notifySuccess(bridgeContext, options.outWidth, options.outHeight, pathLocal);
                }
            }
        });
    }
    /**
     * With inJustDecodeBounds set, decodeFile reads only the image header and fills outWidth and
     * outHeight without allocating pixels; a file whose bounds cannot be decoded returns null.
     */
    private BitmapFactory.Options getImageInfoLocal(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return options;
    }
    /**
     * Decodes the whole bitmap, copies its size into a fresh Options so callers read outWidth and
     * outHeight as with the other helpers, and closes the given stream; undecodable data returns
     * null.
     */
    private BitmapFactory.Options getImageInfoRelative(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {

            }
        }
        if (bitmap == null) {
            return null;
        }
        options.outHeight = bitmap.getHeight();
        options.outWidth = bitmap.getWidth();
        return options;
    }
    /**
     * Opens a plain HttpURLConnection and decodes only the bounds from the response stream; an
     * empty path, a malformed URL, undecodable bounds or any IOException returns null, and finally
     * closes the stream on every path.
     */
    private BitmapFactory.Options getImageInfoNet(String pathNet) {
        if (TextUtils.isEmpty(pathNet)) {
            return null;
        }
        URL url;
        try {
            url = new URL(pathNet);
        } catch (MalformedURLException e) {
            return null;
        }
        InputStream inputStream = null;
        BitmapFactory.Options options = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            inputStream = conn.getInputStream();
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }

        } catch (IOException e) {

            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {

                }
            }
        }

        return options;
    }
    // END

    @Override
    public void onPrepare(H5EventFilter filter) { //JS API注册
        // Each name in this array is passed to the filter; a new action needs an entry here and a
        // branch in onActionCalled.
        String[] actions = new String[]{
                METHOD_GET_IMAGE_INFO
        };
        for (String action : actions) {
            filter.a(action);
        }
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) { //处理事件
        String action = event.getAction();
        // Events failing this check get INVALID_PARAM and still return true, so they count as
        // handled and go no further.
        if (!(event.getTarget() instanceof H5Page)) { //拒绝H5page以外的请求
            MiniLogger.traceApi(TAG, "not from h5 page.");
            context.sendError(event, H5Event.Error.INVALID_PARAM);
            return true;
        }
        MiniLogger.traceApi(TAG, "onActionCalled:" + action);
        // The Bundle is created empty because onActionCalled never reads it.
        return onActionCalled(action, event, context, new Bundle());
    }
    protected boolean onActionCalled(String action, H5Event event, H5BridgeContext context, Bundle bundle) { //处理事件
        if (METHOD_GET_IMAGE_INFO.equals(action)) {
            onGetImageInfoCalled(event, context);
            return true;
        }
        return false;
    }

    /**
     * Builds the success payload, for example {success: true, width: 640, height: 480, path:
     * "images/a.png"}.
     */
    private JSONObject genJsonObject(int width, int height, String path) {
        JSONObject res = new JSONObject();
        res.put("success", true);
        res.put("width", width);
        res.put("height", height);
        res.put("path", path);
        return res;
    }
    private void notifySuccess(H5BridgeContext context, int width, int height, String path) {
        context.sendBridgeResult(genJsonObject(width, height, path));
    }

    /**
     * Resolves relativeUrl against the url string in the page params with
     * H5Utils.getAbsoluteUrlV2; returns null when that entry is missing or empty.
     */
    private String getAbsoluteUrl(String relativeUrl, Bundle params) {
        String url = H5Utils.getString(params, "url");
        if (!TextUtils.isEmpty(url)) {
            return H5Utils.getAbsoluteUrlV2(url, relativeUrl, null);
        }
        return null;
    }
    /**
     * Asks the session's web content provider for realPath; a missing page, session or provider is
     * reported by calling the listener with null, so the caller has a single failure path.
     */
    private void getImageInfoFromPkg(H5Page page, String realPath, H5ContentProvider.ResponseListen responseListen) {
        MiniLogger.traceApp(TAG, "getImageInfoFromPkg...url=", realPath);
        if (page == null) {
            responseListen.onGetResponse(null);
            return;
        }

        H5Session session = page.getSession();
        if (session == null) {
            responseListen.onGetResponse(null);
            return;
        }

        H5ContentProvider provider = session.getWebProvider();
        if (provider != null) {
            provider.getContent(realPath, responseListen);
        } else {
            responseListen.onGetResponse(null);
        }
    }
}
