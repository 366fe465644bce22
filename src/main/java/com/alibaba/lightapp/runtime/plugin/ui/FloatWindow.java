/*
 * Implements the "minimize" plugin action, which shrinks the current mini-app or web page into a
 * floating thumbnail window. minimize checks the feature switch, the context type and the request
 * source, records the URL to return to in FloatWindowManager, then asks for the overlay
 * permission. Once granted, a worker thread captures and scales a screenshot, saves it, and
 * optionally swaps it for a caller-supplied image. The main thread then moves the task to the back
 * and shows the floating layer, whose click handler brings the saved activity forward or reopens
 * the recorded URL. Image downloads started here are tracked in mRunningTasks so onDestroy can
 * cancel them.
 */
package com.alibaba.lightapp.runtime.plugin.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.activity.SingleTaskWebViewActivity;
import com.alibaba.lightapp.runtime.activity.floating.FloatActionController;
import com.alibaba.lightapp.runtime.activity.floating.FloatOnClickListener;
import com.alibaba.lightapp.runtime.activity.floating.FloatWindowManager;
import com.alibaba.lightapp.runtime.ariver.TheOneActivityBase;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneContainerTaskManager;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneUIUtil;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.network.FileDownloader;
import com.alibaba.lightapp.runtime.miniapp.network.NetworkTask;
import com.alibaba.lightapp.runtime.miniapp.network.SimpleFileDownloader;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;
import com.alibaba.lightapp.runtime.miniapp.res.RequestResCacheManager;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigatorUtil;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;

import dingtalk.alipay.mobile.nebula.util.H5Utils;
import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.AppInfoStorage;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

import taurus.ActivityUtils;
import taurus.BitmapSaver;
import taurus.MainHandler;
import taurus.PermissionHelper;
import taurus.PermissionResultListener;
import taurus.PreferenceStore;

public class FloatWindow extends Plugin {
    /**
     * App id of the request being minimized. showFloatingLayer uses it when fromType is 2 to look
     * up the title and widget name.
     */
    private String mAppID;
    private static final int CHECK_FLOAT_PERMISSION_REQUEST_CODE = 1;
    /**
     * fromType of the latest minimize request. It starts at -1 and is read later by
     * showFloatingLayer, so it must be set before the capture thread finishes.
     */
    private int mFromType = -1;
    /**
     * A copy-on-write set, so onDestroy can iterate it while download callbacks on other threads
     * add or remove entries without a ConcurrentModificationException.
     */
    private final Set<NetworkTask<FileDownloader, FileDownloader.Result>> mRunningTasks = new CopyOnWriteArraySet<>();

    @Override
    public void onDestroy() {
        // Cancels every tracked download before the plugin goes away. A task enters this set only
        // once its onStart has fired.
        Iterator<NetworkTask<FileDownloader, FileDownloader.Result>> it = this.mRunningTasks.iterator();
        while (it.hasNext()) {
            NetworkTask<FileDownloader, FileDownloader.Result> task = it.next();
            if (task != null) {
                task.cancel();
            }
        }
        this.mRunningTasks.clear();
        super.onDestroy();
    }

    @PluginAction(async = true)
    public ActionResponse minimize(final ActionRequest req) {
        // Returns an error when the floating-window feature switch is off.
        if (FloatWindowManager.getInstance().enableFloatJSAPI()) {
            if (!(getContext() instanceof SingleTaskWebViewActivity) && !(getContext() instanceof TheOneActivityBase)) {
                MiniLogger.traceApi(TAG, "minimizeApp", "mActivity == null");
                return new ActionResponse(ActionResponse.Status.ERROR, "unsupported context");
            }
            this.mFromType = req.fromType;
            this.mAppID = getAppId(req);
            int i = this.mFromType;
            // Only two sources are accepted. fromType 2 needs a miniAppH5page that is not a main
            // task and is flagged "dd_float"; its jump URL comes from the page's "ddOriginUrl"
            // param. fromType 0 needs a URL that RuntimeNavigatorUtil.canMinimize accepts, and
            // that URL itself becomes the jump URL.
            if (i != 2 || req.miniAppH5page == null) {
                if (i == 0) {
                    if (!RuntimeNavigatorUtil.canMinimize(req.url)) {
                        return new ActionResponse(ActionResponse.Status.ERROR, "support only dd_float url");
                    }
                    FloatWindowManager.getInstance().setJumpUrl(req.url);
                } else {
                    return new ActionResponse(ActionResponse.Status.ERROR, "only support in mini or h5");
                }
            } else if (H5Utils.getBoolean(req.miniAppH5page.getParams(), "mainTask", false)) {
                return new ActionResponse(ActionResponse.Status.ERROR, "unsupported maintask");
            } else {
                if (!H5Utils.getBoolean(req.miniAppH5page.getParams(), "dd_float", false)) {
                    return new ActionResponse(ActionResponse.Status.ERROR, "support only dd_float page");
                }
                FloatWindowManager.getInstance().setJumpUrl(H5Utils.getString(req.miniAppH5page.getParams(), "ddOriginUrl"));
            }
            // The success callback is sent right after doMinimizeApp starts its worker thread, so
            // the caller sees success even if the later capture fails. Denial reports "permission
            // denied".
            PermissionHelper.requestPermissions((Activity) getContext(), 1, new String[]{"android.permission.SYSTEM_ALERT_WINDOW"}, new PermissionResultListener() {
                @Override
                public void grant() {
                    MiniLogger.traceApi(FloatWindow.TAG, "minimizeApp", "minimizeApp permission grant");
                    FloatWindow.this.doMinimizeApp(this.mActivity, req.args);
                    FloatWindow.this.success(req.callbackId);
                }

                @Override
                public void onDenied() {
                    super.onDenied();
                    MiniLogger.traceApi(FloatWindow.TAG, "minimizeApp", "minimizeApp permission onDenied");
                    FloatWindow.this.fail("permission denied", req.callbackId);
                }
            });
            return ActionResponse.furtherResponse();
        }
        return new ActionResponse(ActionResponse.Status.ERROR, "gray is off");
    }

    /**
     * Runs on a new worker thread. Any failure during capture, scaling or saving is caught as
     * Throwable and only logged, so the floating layer is then never shown.
     */
    private void doMinimizeApp(final Activity activity, final JSONObject jsonParams) {
        ActivityUtils.newWorkerThread(getClass().getSimpleName()).start(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    try {
                        Bitmap originalBitmap = TheOneUIUtil.genBitmapFromView(activity.getWindow().getDecorView());
                        int screenWidth = ActivityUtils.getScreenWidth(activity);
                        // Crops the top of the screen to a 64:80 aspect ratio. For example, a
                        // 1080-pixel-wide screen gives 1080 * 80 / 64 = 1350 rows. If the captured
                        // bitmap is shorter than that, createBitmap throws and the catch below
                        // ends the minimize.
                        int screenHeight = (screenWidth * 80) / 64;
                        Bitmap crop = Bitmap.createBitmap(originalBitmap, 0, 0, screenWidth, screenHeight);
                        // Target size is convertToPixels of 64 and 80, the same 64:80 ratio as the
                        // crop, so both scale factors are equal apart from rounding.
                        int targetWidth = ActivityUtils.convertToPixels(activity, 64.0f);
                        int targetHeight = ActivityUtils.convertToPixels(activity, 80.0f);
                        float scaleWidth = (float) targetWidth / crop.getWidth();
                        float scaleHeight = (float) targetHeight / crop.getHeight();
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleWidth, scaleHeight);
                        Bitmap resizeBitmap = Bitmap.createBitmap(crop, 0, 0, crop.getWidth(), crop.getHeight(), matrix, true);
                        // JPEG is used only by the BitmapSaver fallback, when the internal-storage
                        // save returns an empty path.
                        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                        String filePath = MiniAppUtil.saveBitmapIntoInternalStorage(activity, resizeBitmap);
                        if (TextUtils.isEmpty(filePath)) {
                            filePath = BitmapSaver.saveToFile(resizeBitmap, activity, format, false);
                        }
                        // The screenshot path is kept both in preferences and in
                        // FloatWindowManager. getImageFilePath may replace it later with a custom
                        // image.
                        PreferenceStore.putString(activity.getApplication(), "pref_key_screen_shot_image", filePath);
                        FloatWindowManager.getInstance().setScreenShotFilePath(filePath);
                        String imagePath = null;
                        String title = null;
                        if (jsonParams != null) {
                            // optString returns "" for missing keys, so an absent "image" skips
                            // the lookup and an absent "title" lets showFloatingLayer derive one.
                            imagePath = jsonParams.optString("image");
                            title = jsonParams.optString("title");
                        }
                        if (!TextUtils.isEmpty(imagePath)) {
                            // Can start an asynchronous download. The layer may already be visible
                            // with the screenshot when that download finishes, and its updateView
                            // call refreshes the view then.
                            FloatWindow.this.getImageFilePath(imagePath);
                        }
                        final String finalTitle = title;
                        // Task and window changes are posted to the main thread, because this code
                        // runs on the worker thread.
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                FloatWindow.this.handleTask();
                                FloatWindow.this.showFloatingLayer(finalTitle);
                            }
                        });
                    } catch (Throwable e) {
                        MiniLogger.traceApi(FloatWindow.TAG, "capture screen exception when doMinimizeApp : ", e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Errors from moveTaskToBack are only logged, and handleMiniPageMinimize runs regardless.
     */
    public void handleTask() {
        if (getContext() instanceof Activity) {
            try {
                MultiTaskManager.moveTaskToBack((Activity) getContext(), true, true);
            } catch (Throwable e) {
                MiniLogger.traceApi(TAG, "handleTask  error ", e.getStackTrace());
            }
            TheOneContainerTaskManager.getInstance().handleMiniPageMinimize((Activity) getContext(), false);
        }
    }

    private void showFloatingLayer(String title) {
        // Skips the layer only for fromType 0 outside a SingleTaskWebViewActivity or fromType 2
        // outside a TheOneActivityBase. Together with minimize's own checks, this means the
        // Activity cast in startMonkServer below holds.
        if ((this.mFromType != 0 || (getContext() instanceof SingleTaskWebViewActivity)) && (this.mFromType != 2 || (getContext() instanceof TheOneActivityBase))) {
            String title2 = title;
            // When no title was given, fromType 2 tries fetchAppName first and then the stored app
            // info name. fromType 0 uses the web activity's action title. The widget name is set
            // from the app info whenever it exists.
            if (TextUtils.isEmpty(title2)) {
                if (this.mFromType == 2 && !TextUtils.isEmpty(this.mAppID)) {
                    FloatWindowManager.getInstance().setMiniAppId(this.mAppID);
                    title2 = MiniAppUtil.fetchAppName(this.mAppID);
                    FloatWindowManager.getInstance().setJumpUrl(FloatWindowManager.getInstance().getJumpUrl());
                    AppModel appModel = AppInfoStorage.getInstance().getAppInfo(AppInfoQuery.make(this.mAppID));
                    if (appModel != null) {
                        AppInfoModel appInfoModel = appModel.getAppInfoModel();
                        if (appInfoModel != null) {
                            String name = appInfoModel.getName();
                            FloatWindowManager.getInstance().setWidgetName(name);
                            if (TextUtils.isEmpty(title2)) {
                                title2 = appInfoModel.getName();
                            }
                        }
                    }
                } else if (this.mFromType == 0 && (getContext() instanceof SingleTaskWebViewActivity)) {
                    title2 = ((SingleTaskWebViewActivity) getContext()).getActionTitle();
                }
            }
            if (!TextUtils.isEmpty(title2)) {
                FloatWindowManager.getInstance().setScreenShotTitleName(title2);
            }
            MiniLogger.traceApi(TAG, "minimize title=", title2);
            // On click: if the top activity already shows the minimized app or jump URL, nothing
            // happens. Otherwise it tries to bring the recorded activity's task forward; if no
            // activity is recorded, or moving it fails, it opens the jump URL instead.
            FloatActionController.getInstance().setOnFloatClickListener(new FloatOnClickListener() {
                @Override
                public void onClick() {
                    Context context = FloatActionController.getInstance().getServiceContext();
                    FloatActionController.getInstance().stopMonkServer();
                    Activity topActivity = TheOneContainerTaskManager.getInstance().getTopActivity();
                    if (topActivity instanceof TheOneActivityBase) {
                        String miniAppID = FloatActionController.getInstance().getMiniAppName();
                        if (TheOneContainerTaskManager.getInstance().isActivityForeground(miniAppID)) {
                            MiniLogger.traceApi(FloatWindow.TAG, "float_onClick", "activity isForeground , name=", miniAppID);
                            return;
                        }
                    } else if ((topActivity instanceof SingleTaskWebViewActivity) && TextUtils.equals(((SingleTaskWebViewActivity) topActivity).getUrl(), FloatWindowManager.getInstance().getJumpUrl())) {
                        MiniLogger.traceApi(FloatWindow.TAG, "float_onClick", "activity isForeground");
                        return;
                    }
                    Activity floatActivity = FloatActionController.getInstance().getMiniAppActivity();
                    if (floatActivity == null) {
                        Bundle extras = new Bundle();
                        extras.putString("url", FloatWindowManager.getInstance().getJumpUrl());
                        RuntimeNavigator.open(FloatWindow.this.getContext(), extras);
                        MiniLogger.traceApi(FloatWindow.TAG, "float_onClick", "activity == null");
                        return;
                    }
                    if (floatActivity instanceof TheOneActivityBase) {
                        boolean isReturn = false;
                        // From API 21 the task is moved with an animation extra through
                        // moveTaskToFront; older versions use moveTaskToFont without extras.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Bundle extras2 = new Bundle();
                            extras2.putInt("mini_anim_action", 1);
                            isReturn = MultiTaskManager.moveTaskToFront(floatActivity, context, extras2);
                        } else {
                            isReturn = MultiTaskManager.moveTaskToFont(floatActivity);
                        }
                        if (isReturn) {
                            MiniLogger.traceApi(FloatWindow.TAG, "float_onClick", "move activity foreground , name=", floatActivity.getComponentName().getClassName());
                            return;
                        }
                    } else if ((floatActivity instanceof SingleTaskWebViewActivity) && TextUtils.equals(((SingleTaskWebViewActivity) floatActivity).getUrl(), FloatWindowManager.getInstance().getJumpUrl())) {
                        boolean isReturn2 = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Bundle extras3 = new Bundle();
                            extras3.putInt("mini_anim_action", 1);
                            isReturn2 = MultiTaskManager.moveTaskToFront(floatActivity, context, extras3);
                        } else {
                            isReturn2 = MultiTaskManager.moveTaskToFont(floatActivity);
                        }
                        if (isReturn2) {
                            MiniLogger.traceApi(FloatWindow.TAG, "float_onClick", "move activity foreground , name=", floatActivity.getComponentName().getClassName());
                            return;
                        }
                    }
                    // Final fallback when the recorded activity could not be brought forward.
                    // Exceptions here are logged and otherwise ignored.
                    try {
                        Bundle extras4 = new Bundle();
                        extras4.putString("url", FloatWindowManager.getInstance().getJumpUrl());
                        RuntimeNavigator.open(topActivity, extras4);
                    } catch (Throwable e) {
                        MiniLogger.traceApi(FloatWindow.TAG, "float_onClick", "open jump url error", e.getMessage());
                    }
                }
            });
            // Starts the floating window service last, after the title and click listener are in
            // place.
            FloatActionController.getInstance().startMonkServer((Activity) getContext());
            return;
        }
        MiniLogger.traceApi(TAG, "showFloatingLayer", "mActivity == null");
    }

    /**
     * Resolves the custom thumbnail in three steps. First, a local resource URL is looked up
     * directly. Next, the URL-to-localId cache is checked. Only then is the file downloaded. Each
     * hit stores the file path in FloatWindowManager and refreshes the view.
     */
    private void getImageFilePath(final String imageUrl) {
        LocalResModel model;
        if (LocalResManager.isLocalResUrl(imageUrl) && (model = LocalResManager.getInstance().getRes(LocalResManager.urlToLocalId(imageUrl))) != null && !TextUtils.isEmpty(model.filePath)) {
            FloatWindowManager.getInstance().setScreenShotFilePath(model.filePath);
            FloatWindowManager.getInstance().updateView();
            return;
        }
        // The cache and download steps also write the path to preferences, as doMinimizeApp does
        // for the screenshot.
        String localId = RequestResCacheManager.getCacheInstance().getLocalResIdByUrl(imageUrl);
        if (!TextUtils.isEmpty(localId)) {
            LocalResModel model2 = LocalResManager.getInstance().getRes(localId);
            if (model2 != null && !TextUtils.isEmpty(model2.filePath)) {
                PreferenceStore.putString(getContext().getApplicationContext(), "pref_key_screen_shot_image", model2.filePath);
                FloatWindowManager.getInstance().setScreenShotFilePath(model2.filePath);
                FloatWindowManager.getInstance().updateView();
                return;
            }
        }
        MiniLogger.traceApi(TAG, "not in cache, now down from net", imageUrl);
        final FileDownloader fileDownloader = new SimpleFileDownloader();
        fileDownloader.setReqUrl(imageUrl).setListener(new NetworkTask.Listener<FileDownloader.Result>() {
            @Override
            public void onStart() {
                MiniLogger.traceApi(FloatWindow.TAG, "onStart", imageUrl);
                FloatWindow.this.mRunningTasks.add(fileDownloader);
            }

            @Override
            public void onProgress(int progress) {
                MiniLogger.traceApi(FloatWindow.TAG, "onProgress " + progress);
            }

            @Override
            public void onSuccess(FileDownloader.Result result) {
                LocalResModel model3 = null;
                if (result != null) {
                    model3 = result.localResModel;
                }
                MiniLogger.traceApi(FloatWindow.TAG, "onSuccess result =", result, ", model =", model3);
                if (model3 != null && !TextUtils.isEmpty(model3.filePath)) {
                    PreferenceStore.putString(FloatWindow.this.getContext().getApplicationContext(), "pref_key_screen_shot_image", model3.filePath);
                    FloatWindowManager.getInstance().setScreenShotFilePath(model3.filePath);
                    FloatWindowManager.getInstance().updateView();
                    // Records the URL-to-localId mapping, so the next minimize with the same image
                    // is served from the cache step without a download.
                    RequestResCacheManager.getCacheInstance().saveUrlLocalId(imageUrl, model3.localId);
                } else {
                    MiniLogger.traceApi(FloatWindow.TAG, "download error");
                }
                FloatWindow.this.mRunningTasks.remove(fileDownloader);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                MiniLogger.traceApi(FloatWindow.TAG, "onError, code =", code, ", errMsg =" + msg);
                FloatWindow.this.mRunningTasks.remove(fileDownloader);
            }
        }).start();
    }
}
