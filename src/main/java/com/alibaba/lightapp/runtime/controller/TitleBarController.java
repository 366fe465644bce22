/*
 * Handles the title-bar actions of a mini-app page held by a TheOneBaseTitleView: app info,
 * feedback, back, close, minimize to a floating bubble and return to the chat home. Each action
 * reads the activity, page and H5 page from that view when it runs, so it first checks they exist
 * and returns quietly otherwise. handleLeaveConfirm stores leave-confirm flags and dialog text
 * from page data. backConfirm and closeConfirm later read that state to decide whether a confirm
 * dialog must come before handleBack or closeApp. Minimizing captures a snapshot on a worker
 * thread, then posts back to the main thread to hand off the task and start the floating layer.
 */
package com.alibaba.lightapp.runtime.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.activity.floating.FloatActionController;
import com.alibaba.lightapp.runtime.activity.floating.FloatOnClickListener;
import com.alibaba.lightapp.runtime.activity.floating.FloatWindowManager;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneContainerTaskManager;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneUIUtil;
import com.alibaba.lightapp.runtime.ariver.view.TheOneBaseTitleView;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.idl.model.GetMicroAppConfigResponse;
import com.alibaba.lightapp.runtime.miniapp.MiniappRuntime;
import com.alibaba.lightapp.runtime.miniapp.activity.MiniAppInfoActivity;
import com.alibaba.lightapp.runtime.miniapp.activity.MiniAppLoadingActivity;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppEventDispatchManager;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator;
import com.alibaba.lightapp.runtime.plugin.device.DialogUtils;
import com.alibaba.lightapp.runtime.pull.MiniProgramProvider;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.google.gson.reflect.TypeToken;

import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import taurus.AppContextHolder;
import taurus.ActivityUtils;
import taurus.BitmapSaver;
import taurus.JsonUtils5;
import taurus.MainHandler;
import taurus.PermissionHelper;
import taurus.PermissionResultListener;
import taurus.PreferenceStore;
import taurus.StringUtils2;
import taurus.Tracker2;

public class TitleBarController {
    private static final String TAG = "TitleBarController";
    /**
     * Intent extra key, also read from the H5 page params, that tells MiniAppInfoActivity whether
     * to offer the share pop menu; it defaults to false when the params lack it.
     */
    public static final String SHOW_SHARE_POP_MENU = "SHOW_SHARE_POP_MENU";
    /**
     * Request code passed to PermissionHelper when minimizing asks for the overlay window
     * permission.
     */
    protected static final int CHECK_FLOAT_PERMISSION_REQUEST_CODE = 0x01;

    /**
     * Source of the activity, pages and content view for every action. It is set once in the
     * constructor and may be null, which each public entry point checks before use.
     */
    private TheOneBaseTitleView mTheOneBaseTitleView;
    /**
     * Set by handleLeaveConfirm; when true, backConfirm shows the confirm dialog instead of
     * letting the back action go ahead directly.
     */
    private boolean mIsBackDoubleCheck = false;
    /**
     * Set by handleLeaveConfirm; when true, closeConfirm shows the confirm dialog before closeApp
     * can run.
     */
    private boolean mIsCloseDoubleCheck = false;
    private String mLeaveConfirmDialogTitle;
    private String mLeaveConfirmDialogContent;
    /**
     * Dialog button labels. Index 0 holds the confirm label and index 1 the cancel label, matching
     * the which values 0 and 1 that the dialog callbacks compare against.
     */
    private String[] mLeaveConfirmDialogButtons = new String[2];

    public TitleBarController(TheOneBaseTitleView titleView) {
        this.mTheOneBaseTitleView = titleView;
    }

    /**
     * Opens the about page for the running mini-app. When the gray switch is on and the cached
     * config for this appId has a non-empty appAboutUrl, it opens that URL and returns. Otherwise
     * it starts MiniAppInfoActivity with appId, version, origin URL and share flag copied from the
     * H5 page params.
     */
    public void showAppInfo() {
        if (mTheOneBaseTitleView == null || mTheOneBaseTitleView.getActivity() == null
            || mTheOneBaseTitleView.getH5Page() == null || mTheOneBaseTitleView.getPage() == null
            || mTheOneBaseTitleView.getPage().getApp() == null) {
            MiniLogger.traceTask(TAG, "showAPPInfo", "mActivity == null || mH5Page==null");
            return;
        }
        final Activity activity = mTheOneBaseTitleView.getActivity();
        if (SwitchManager.isGrayOpen("ga_6315x_new_feedback_android")) {
            // The config is a JSON string cached in PreferenceStore under a key made from the app
            // id. An entry that is missing or does not parse yields null, and the code falls
            // through to the info activity.
            final GetMicroAppConfigResponse microAppConfig =
                (GetMicroAppConfigResponse) JsonUtils5.fromJson(PreferenceStore.get("RUNTIME_APP_ERROR_INFO_KEY_V2_" + mTheOneBaseTitleView.getPage().getApp().getAppId()),
                    new TypeToken<GetMicroAppConfigResponse>() {}.getType());
            if (microAppConfig != null) {
                final String aboutUrl = microAppConfig.appAboutUrl ;
                if (!TextUtils.isEmpty(aboutUrl)) {
                    final Bundle bundle = new Bundle();
                    bundle.putString("url", aboutUrl);
                    // Navigation is posted to the main handler, but the return below runs at once,
                    // so the info activity is never started when an about URL exists.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            MiniLogger.traceTask(TAG, "showAppInfo", "open ", aboutUrl);
                            RuntimeNavigator.open(activity, bundle);
                        }
                    });
                    return ;
                }
            }
        }

    	Bundle params = mTheOneBaseTitleView.getH5Page().getParams();
        Intent intent = new Intent();
        intent.setClass(activity, MiniAppInfoActivity.class);
        intent.putExtra("appId", H5Utils.getString(params, "appId"));
        intent.putExtra(SHOW_SHARE_POP_MENU, H5Utils.getBoolean(params, SHOW_SHARE_POP_MENU, false));
        intent.putExtra("version", H5Utils.getString(params, "version"));
        intent.putExtra("ddOriginUrl", H5Utils.getString(params, "ddOriginUrl"));
        // Fixed value that tells the info activity which container type launched it; the other
        // extras are copied from the params unchanged.
        intent.putExtra("tinySDKType", "ariver");
        activity.startActivity(intent);

    }

    /**
     * Opens the feedback URL from the same cached per-app config that showAppInfo reads, and does
     * nothing when the config or its feedBackUrl is missing. Unlike showAppInfo it does not need
     * an activity: without one it falls back to the global Doraemon context.
     */
    public void showFeedback() {
        if (mTheOneBaseTitleView == null ||mTheOneBaseTitleView.getPage() == null
                || mTheOneBaseTitleView.getPage().getApp() == null) {
            return;
        }

        final Context context =  mTheOneBaseTitleView.getActivity() == null ? Doraemon.getContext() : mTheOneBaseTitleView.getActivity();
        final GetMicroAppConfigResponse microAppConfig =
                (GetMicroAppConfigResponse) JsonUtils5.fromJson(PreferenceStore.get("RUNTIME_APP_ERROR_INFO_KEY_V2_" + mTheOneBaseTitleView.getPage().getApp().getAppId()),
                new TypeToken<GetMicroAppConfigResponse>() {}.getType());
        if (microAppConfig != null) {
            final String feedBackUrl = microAppConfig.feedBackUrl;
            if (!TextUtils.isEmpty(feedBackUrl)) {

                final Bundle bundle = new Bundle();
                bundle.putString("url", feedBackUrl);
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        MiniLogger.traceTask(TAG, "showFeedback", "open ", feedBackUrl);
                        RuntimeNavigator.open(context, bundle);
                    }
                });
            }
        }
    }

    /**
     * Updates the leave-confirm state from page data. Data without the leave_confirm_status key,
     * or with the runtime feature off, leaves the earlier flags untouched. A false status clears
     * both flags. A true status reads back and close from leave_confirm_param and clears both
     * again if the dialog text can't be extracted. Example: status true with param {back:true,
     * close:false, title:"A", content:"B"} turns on back confirmation only.
     */
    public void handleLeaveConfirm(JSONObject data) {
        if (data == null || !data.containsKey("leave_confirm_status") || !RuntimeUtil.isEnableMiniAppLeaveConfirm()) {
            return;
        }
        if (H5Utils.getBoolean(data, "leave_confirm_status", false)) {
            JSONObject leaveConfirmInfo = H5Utils.getJSONObject(data, "leave_confirm_param", null);
            mIsBackDoubleCheck = H5Utils.getBoolean(leaveConfirmInfo, "back", false);
            mIsCloseDoubleCheck = H5Utils.getBoolean(leaveConfirmInfo, "close", false);
            if (mIsBackDoubleCheck || mIsCloseDoubleCheck) {
                if (!extractLeaveConfirmDialog(leaveConfirmInfo)) {
                    // 弹窗参数不完整时关闭离开确认
                    mIsBackDoubleCheck = false;
                    mIsCloseDoubleCheck = false;
                }
            }
        } else {
            mIsBackDoubleCheck = false;
            mIsCloseDoubleCheck = false;
        }
    }

    /**
     * Fills the title, content and button labels used by both confirm dialogs. It returns true
     * only when an activity was available to load the default button strings and the title and
     * content are both non-empty. The fields may be overwritten even when it returns false, but
     * the caller then clears both flags, so the dialog is never shown with that text.
     */
    private boolean extractLeaveConfirmDialog(JSONObject data) {
        boolean isLeaveConfirmFinish = false;
        if (data != null && data.containsKey("title") && data.containsKey("content")) {
            mLeaveConfirmDialogTitle = H5Utils.getString(data, "title");
            mLeaveConfirmDialogContent = H5Utils.getString(data, "content");
            if (mTheOneBaseTitleView != null && mTheOneBaseTitleView.getActivity() != null) {
                String confirmText = mTheOneBaseTitleView.getActivity().getString(R.string.dt_im_plugin_center_confirm);
                String cancelText = mTheOneBaseTitleView.getActivity().getString(R.string.at_cancel);
                // Behind this feature switch, a non-empty confirmTitle or cancelTitle from the
                // page replaces the matching default label; empty or missing values keep the
                // defaults.
                if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_5117x_leave_button_android")) {
                    if (data.containsKey("confirmTitle")) {
                        String confirmTitle = H5Utils.getString(data, "confirmTitle");
                        if (!TextUtils.isEmpty(confirmTitle)) {
                            confirmText = confirmTitle;
                        }
                    }
                    if (data.containsKey("cancelTitle")) {
                        String cancelTitle = H5Utils.getString(data, "cancelTitle");
                        if (!TextUtils.isEmpty(cancelTitle)) {
                            cancelText = cancelTitle;
                        }
                    }
                }
                mLeaveConfirmDialogButtons[0] = confirmText;
                mLeaveConfirmDialogButtons[1] = cancelText;
                if (!TextUtils.isEmpty(mLeaveConfirmDialogTitle) && !TextUtils.isEmpty(mLeaveConfirmDialogContent)) {
                    isLeaveConfirmFinish = true;
                }
            }
        }
        return isLeaveConfirmFinish;
    }

    /**
     * Hides the soft keyboard from the content view, unless the gray switch turns that step off,
     * then hands the actual back navigation to the title view. Any exception from the switch
     * lookup or from hiding the keyboard is logged and does not stop the back action.
     */
    public void handleBack() {
        if (mTheOneBaseTitleView == null) {
            MiniLogger.traceTask(TAG, "handleBack", "mTheOneBaseTitleView is null");
            return;
        }

        if (mTheOneBaseTitleView.getContentView() != null) {
            try {
                boolean fix471XMiniAppActivityDestroy = RuntimeGrayReleaseManager.getInstance().
                        isGrayReleaseEnableByLemon("mini_app_enable_471X_miniAppActivity_destory_hidekeyboard");
                if (!fix471XMiniAppActivityDestroy) {
                    ActivityUtils.hideKeyboard(mTheOneBaseTitleView.getContentView().getContext(), mTheOneBaseTitleView.getContentView());
                }
            } catch (Exception e) {
                MiniLogger.traceTask(TAG, "hideKeyboard error", e.getMessage());
            }
        }
        mTheOneBaseTitleView.handleBack();
    }


    /**
     * Tells MiniAppUtil that the app named by the H5 page's appId is destroyed, and is skipped
     * when the view, page or params are missing. closeApp calls it only on paths where the task
     * really finishes, not when the task is kept alive in the background.
     */
    protected void notifyMiniAppDestroy() {
        if (mTheOneBaseTitleView != null && mTheOneBaseTitleView.getH5Page() != null && mTheOneBaseTitleView.getH5Page().getParams() != null) {
            String appId = mTheOneBaseTitleView.getH5Page().getParams().getString("appId");
            MiniAppUtil.notifyMiniAppDestroyed(appId);
        }
    }

    /**
     * Closes the mini-app. A loading activity is simply finished, with no tracking. Otherwise,
     * when the keep-alive feature switch is on and the start params ask for keep-alive, the task
     * is moved to the back and kept. If that move fails or throws, the code takes the normal path
     * instead: notify destruction and finish through MultiTaskManager. The close click is tracked
     * after either path.
     */
    public void closeApp() {
        if (mTheOneBaseTitleView == null || mTheOneBaseTitleView.getActivity() == null) {
            MiniLogger.traceTask(TAG, "closeApp", "mActivity == null");
            return;
        }
        final Activity activity = mTheOneBaseTitleView.getActivity();

        if(activity instanceof MiniAppLoadingActivity){
            activity.finish();
            return;
        }
        if (activity != null) {
            boolean isEnableKeepAlive = SwitchManager.isFeatureOpen("ra_6330x_mini_keep_alive_android");
            boolean isKeepAlive = MiniAppUtil.isNeedTaskKeepAlive(MiniAppUtil.getAriverStartParams(activity));

            MiniLogger.traceTask(TAG, "closeMicroApp & isKeepAlive=", isKeepAlive, " isEnableKeepAlive : ", isEnableKeepAlive);
            if (isKeepAlive && isEnableKeepAlive) {
                boolean mIsMoveTaskToBackSuccess = false;
                try {
                    // If moveTaskToBack throws, the result stays false and
                    // handleExitKeepAliveMiniApp is skipped, so the app is destroyed below instead
                    // of being kept alive.
                    mIsMoveTaskToBackSuccess = TheOneContainerTaskManager.getInstance().moveTaskToBack(activity, true, false);
                    TheOneContainerTaskManager.getInstance().handleExitKeepAliveMiniApp(activity);
                } catch (Throwable t) {
                    MiniLogger.traceTask(TAG, "moveTaskToBack exception====>", t.getMessage());
                }

                if (!mIsMoveTaskToBackSuccess) {
                    notifyMiniAppDestroy();
                    MultiTaskManager.handleMultiTaskFinish(activity);
                }
                MiniLogger.traceTask(TAG, "moveTaskToBack isMoveTaskToBackSuccess====>", mIsMoveTaskToBackSuccess);
            } else {
                notifyMiniAppDestroy();
                MultiTaskManager.handleMultiTaskFinish(activity);
            }
        }

        Tracker2.getInstance().customEvent("Page_Home_Tiny_APP_Detail", "open_tiny_app_close_click", MiniAppUtil.initStatisticsProperty(activity));
    }

    /**
     * Starts minimizing to a floating bubble. It asks for the overlay permission, and only on
     * grant captures the page and shows the bubble; on denial it only logs. The click is tracked
     * whatever the permission outcome.
     */
    public void miniMizeApp() {
        if (mTheOneBaseTitleView == null || mTheOneBaseTitleView.getActivity() == null) {
            MiniLogger.traceTask(TAG, "miniMizeApp", "mActivity == null");
            return;
        }
        final Activity activity = mTheOneBaseTitleView.getActivity();

        PermissionHelper.requestPermissions(activity, CHECK_FLOAT_PERMISSION_REQUEST_CODE, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, new PermissionResultListener() {
            @Override
            public void grant() {
                MiniLogger.traceTask(TAG, "miniMizeApp", "miniMizeApp permission grant");
                doMiniMizeApp(activity);
            }

            @Override
            public void onDenied() {
                super.onDenied();
                MiniLogger.traceTask(TAG, "miniMizeApp", "miniMizeApp permission onDenied");
            }
        });

        Tracker2.getInstance().customEvent("Page_Home_Tiny_APP_Detail", "open_tiny_app_min_click", MiniAppUtil.initStatisticsProperty(activity));
    }

    /**
     * Renders the decor view to a bitmap on the calling thread. A new worker thread then crops and
     * scales it into a small snapshot, saves it and records its path for the floating window.
     * Whether or not that work throws, it then posts to the main thread to hand the task off and
     * show the floating layer.
     */
    private void doMiniMizeApp(final Activity activity) {
        if (activity != null) {      //最小化浮层气泡
            final Bitmap tempBitmap = TheOneUIUtil.genBitmapFromView(activity.getWindow().getDecorView());
            ActivityUtils.newThread(getClass().getSimpleName()).start(new Runnable() {
                @Override
                public void run() {
                    try {
                        int width = ActivityUtils.getScreenWidth((Context) activity);
                        // The crop keeps the bubble's 64:80 shape: full screen width, with height
                        // = width × 80 / 64, taken from the top-left corner. Example: a screen
                        // 1080 px wide gives a 1080 × 1350 px crop.
                        int height = width * 80 / 64;
                        Bitmap screenShotBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, width, height);

                        // 生成 64x80 dp 的快照
                        int cacheBmpWidth = ActivityUtils.dp2px(activity, 64.0F);
                        int cacheBmpHeight = ActivityUtils.dp2px(activity, 80.0F);
                        // Separate x and y scales map the crop onto exactly 64 × 80 dp. Because
                        // the crop already has that ratio, both scales come out equal. At density
                        // 3 this gives 192 / 1080 ≈ 0.178 and 240 / 1350 ≈ 0.178.
                        float scaleWidth = ((float) cacheBmpWidth) / screenShotBitmap.getWidth();
                        float scaleHeight = ((float) cacheBmpHeight) / screenShotBitmap.getHeight();
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleWidth, scaleHeight);
                        Bitmap scaledScreenShotBitmap = Bitmap.createBitmap(screenShotBitmap, 0, 0, screenShotBitmap.getWidth(), screenShotBitmap.getHeight(), matrix, true);
                        Bitmap.CompressFormat cropCompressFormat = Bitmap.CompressFormat.JPEG;
                        // Internal storage is tried first, and an empty path falls back to
                        // BitmapSaver with JPEG. The resulting path is stored both in preferences
                        // and in FloatWindowManager.
                        String screenshotFilePath = MiniAppUtil.saveBitmapIntoInternalStorage(activity, scaledScreenShotBitmap);
                        if (TextUtils.isEmpty(screenshotFilePath)) {
                            screenshotFilePath = BitmapSaver.saveBitmap(scaledScreenShotBitmap, activity, cropCompressFormat, false);
                        }
                        PreferenceStore.put(activity.getApplication(), "pref_key_screen_shot_image", screenshotFilePath);
                        FloatWindowManager.getInstance().setScreenShotFilePath(screenshotFilePath);

                        // 通知小程序APP最小化
                        if(mTheOneBaseTitleView != null && mTheOneBaseTitleView.getH5Page() != null && mTheOneBaseTitleView.getH5Page().getBridge() != null
                                && SwitchManager.isFeatureOpen("ra_5136x_minimize_api_android")){
                            mTheOneBaseTitleView.getH5Page().getBridge().sendToWeb("appMinimize", null, null);
                        }

                    } catch (Throwable t) {
                        MiniLogger.traceTask(TAG, "capture screen exception when doMiniMizeApp : ", t.getMessage());
                    }

                    // UI work is posted back to the main thread. It runs even when the snapshot
                    // step failed, so minimizing still goes ahead without a new screenshot.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            mTheOneBaseTitleView.handleTask();

                            // 显示浮层
                            showFloatingLayer();
                        }
                    });
                }
            });
        }
    }

    /**
     * Prepares the floating window with the app id and a display name, then installs the click
     * listener and starts the floating service against the current activity. The name comes from
     * the app name lookup when an H5 page exists, and from the view's title otherwise.
     */
    private void showFloatingLayer() {
        if (this.mTheOneBaseTitleView == null || this.mTheOneBaseTitleView.getActivity() == null) {
            MiniLogger.traceTask(TAG, "showFloatingLayer", "mActivity == null");
            return;
        }

        String name;
        if (mTheOneBaseTitleView.getH5Page() != null) {
            String appId = H5Utils.getString(mTheOneBaseTitleView.getH5Page().getParams(), "appId");
            FloatWindowManager.getInstance().setMiniAppId(appId);
            name = MiniAppUtil.fetchAppName(appId);
        } else {
            name = this.mTheOneBaseTitleView.getTitle();
        }
        FloatWindowManager.getInstance().setScreenShotTitleName(name);

        // Runs later, when the bubble is clicked. It stops the floating service and does nothing
        // if the named mini-app activity is already in front. With no tracked activity it reopens
        // the app by id. Otherwise it moves that activity's task to the front, and reopens the app
        // by URL if the move fails.
        FloatActionController.getInstance().setOnFloatClickListener(new FloatOnClickListener() {
            @Override
            public void onClick() {
                Context context = FloatActionController.getInstance().getServiceContext();
                FloatActionController.getInstance().stopMonkServer();

                String mMiniAppName = FloatActionController.getInstance().getMiniAppName();
                boolean isFounded = TheOneContainerTaskManager.getInstance().isActivityForeground(mMiniAppName);
                if (isFounded) {
                    MiniLogger.traceTask(TAG, "float_onClick", "activity isForeground , name=", mMiniAppName);
                    return;
                }

                Activity miniAppActivity = FloatActionController.getInstance().getMiniAppActivity();
                if (miniAppActivity == null) {
                    String miniAppId = FloatWindowManager.getInstance().getMiniAppId();
                    startMiniAppWhenTaskException(miniAppId);
                    MiniLogger.traceTask(TAG, "float_onClick", "activity == null", " miniAppId=>", miniAppId);
                    return;
                }

                boolean moveTaskToFontResult = false;
                // On SDK 21 and above the move goes through the service context, with an animation
                // flag in the bundle; older versions use the single-argument move.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("mini_anim_action", 1);
                    moveTaskToFontResult = MultiTaskManager.moveTaskToFront(miniAppActivity, context, bundle);
                } else {
                    moveTaskToFontResult = MultiTaskManager.moveTaskToFont(miniAppActivity);
                }

                if (moveTaskToFontResult) {
                    MiniLogger.traceTask(TAG, "float_onClick", "move activity foreground , name=", miniAppActivity.getComponentName().getClassName());
                } else {
                    // This fallback reads the app id from this controller's H5 page, while the
                    // null-activity branch above uses the id stored in FloatWindowManager.
                    if (mTheOneBaseTitleView.getH5Page() != null) {
                        String appId = H5Utils.getString(mTheOneBaseTitleView.getH5Page().getParams(), "appId");
                        startMiniAppWhenTaskException(appId);
                    }
                }
            }
        });

        FloatActionController.getInstance().startMonkServer(this.mTheOneBaseTitleView.getActivity());
    }

    /**
     * Reopens a mini-app by URL when its task can't be brought back. An empty id, no activity, or
     * an empty URL from wrapperKeepAliveUrl makes it do nothing.
     */
    private void startMiniAppWhenTaskException(String miniAppId) {
        if (TextUtils.isEmpty(miniAppId) || mTheOneBaseTitleView.getActivity() == null) {
            return;
        }

        final Activity context = mTheOneBaseTitleView.getActivity();
        String taskMaybeKill = wrapperKeepAliveUrl(miniAppId);
        if (!TextUtils.isEmpty(taskMaybeKill)) {
            Bundle startParams = new Bundle();
            startParams.putString("url", taskMaybeKill);
            RuntimeNavigator.open(context, startParams);
            MiniLogger.traceTask(TAG, "float_onClick", "RuntimeNavigator.open , name=", context != null ? context.getComponentName().getClassName() : "");
        }
    }

    /**
     * Builds a URL that relaunches the mini-app and returns null for an empty id. An app found by
     * the micro-app lookup gets a scheme URL built from its appId, agent and corpId; otherwise a
     * personal open URL is built from the mini-app id. The current page's query param is then
     * added as a query parameter. If parsing fails, the error is logged and the URL without the
     * query is kept.
     */
    private String wrapperKeepAliveUrl(String miniAppId) {

        if (TextUtils.isEmpty(miniAppId)) {
            return null;
        }

        String url = null;
        MicroAPPObject microAppObj = OAInterface.getInterfaceImpl().fetchMicroAppByMiniAppId(miniAppId);
        if (microAppObj != null) {
            url = MiniappRuntime.getInstance().wrapperMicroOpenDingtalkSchemeUrl(String.valueOf(microAppObj.appId), String.valueOf(microAppObj.agent), String.valueOf(microAppObj.corpId));
        } else {
            url = MiniappRuntime.getInstance().wrapperPersonalOpenUrlByMiniAppId(miniAppId);
        }

        // query参数透传
        if (mTheOneBaseTitleView != null && mTheOneBaseTitleView.getH5Page() != null && mTheOneBaseTitleView.getH5Page().getParams() != null && !TextUtils.isEmpty(url)) {
            String query = mTheOneBaseTitleView.getH5Page().getParams().getString("query");
            if (!TextUtils.isEmpty(query)) {
                try {
                    Uri openUrl = Uri.parse(url);
                    if (openUrl != null && openUrl.buildUpon() != null) {
                        // appendQueryParameter encodes the value, so a query such as a=1&b=2
                        // travels as one encoded parameter instead of splitting into two.
                        url = openUrl.buildUpon().appendQueryParameter("query", query).build().toString();
                    }
                } catch (Throwable e) {
                    MiniLogger.traceTask(TAG, "wrapperKeepAliveUrl : Uri.parse error", e.getMessage());
                }
            }
        }
        MiniLogger.traceTask(TAG, "wrapperKeepAliveUrl", "url=", url, "miniAppId=", miniAppId);
        return url;
    }

    /**
     * Leaves the mini-app for the chat list while keeping a way back. It sends a local broadcast
     * with the relaunch URL and a title made of a localized prefix, a space and the app name. It
     * then opens the home activity's session page with CLEAR_TOP and NEW_TASK, lets the title view
     * hand off the task, and tracks the click.
     */
    public void backIm() {

        if (mTheOneBaseTitleView == null || mTheOneBaseTitleView.getH5Page() == null || mTheOneBaseTitleView.getActivity() == null) {
            MiniLogger.traceTask(TAG, "backIm", "mActivity == null || mH5Page == null");
            return;
        }
        final Activity activity = mTheOneBaseTitleView.getActivity();
        String miniAppId = H5Utils.getString(mTheOneBaseTitleView.getH5Page().getParams(), "appId");
        String url = wrapperKeepAliveUrl(miniAppId);

        MiniLogger.traceTask(TAG, "backIm", "url=", url);
        String nick = MiniAppUtil.fetchAppName(miniAppId);
        String title = StringUtils2.join(new String[] { activity.getResources().getString(R.string.dt_open_application_doing), " ", nick });

        Intent startWindow = new Intent("com.workapp.lightapp.microapp.TOP");
        startWindow.putExtra("url", url);
        startWindow.putExtra("title", title);
        LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(startWindow);

        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(activity).to(MainModuleInterface.getInterfaceImpl().getHomeActivityScheme(), new
        IntentRewriter() {
        @Override
        public Intent onIntentRewrite(Intent intent) {
            intent.putExtra("to_page", "to_session");
            // setFlags replaces any flags the navigator had already set on the intent, instead of
            // adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
        });

        mTheOneBaseTitleView.handleTask();
        Tracker2.getInstance().customEvent("Page_Home_Tiny_APP_Detail", "open_tiny_app_back_im_click", MiniAppUtil.initStatisticsProperty(activity));
    }


    /**
     * Returns true when it has taken over the back action by showing the confirm dialog, and false
     * when back confirmation is off or there is no activity. Choosing button 0 runs handleBack.
     * When the button feature switch is on, either choice is also reported to the page as a
     * leaveConfirmActionEvent.
     */
    public boolean backConfirm(final Activity activity) {

        if (mIsBackDoubleCheck && activity != null) {
            new DialogUtils(activity).popConfirmDialog(mLeaveConfirmDialogContent, mLeaveConfirmDialogTitle, mLeaveConfirmDialogButtons, new DialogUtils.DialogCallback() {
                @Override
                public void dialogCallbackSuccess(int which, String whichName) {
                    // Index 0 is the confirm label stored by extractLeaveConfirmDialog; any other
                    // index leaves the page open.
                    if (which == 0) {
                        handleBack();
                    }

                    if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_5117x_leave_button_android")) {
                        if (mTheOneBaseTitleView != null && mTheOneBaseTitleView.getH5Page() != null) {
                            H5Page h5Page = mTheOneBaseTitleView.getH5Page();
                            // The event records the page param (empty when the params are
                            // missing), naviAction back, and confirm or cancel. A which other than
                            // 0 or 1 sends no confirmAction.
                            String pageUrl = h5Page.getParams() != null ? h5Page.getParams().getString("page") : "";
                            JSONObject eventData = new JSONObject();
                            eventData.put("naviAction", "back");
                            eventData.put("page", pageUrl);
                            if (which == 0) {
                                eventData.put("confirmAction", "confirm");
                            } else if (which == 1) {
                                eventData.put("confirmAction", "cancel");
                            }
                            MiniAppEventDispatchManager.dispatchEvent(h5Page, "leaveConfirmActionEvent", eventData);
                        }
                    }
                }

                @Override
                public void dialogCallbackFail(Exception e) {
                    MiniLogger.traceTask(TAG, "backClick error ", e.getMessage());
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mirrors backConfirm for the close button: it runs closeApp on confirm and reports naviAction
     * close. When no dialog is shown, it returns false after showing an exit guide if the provider
     * says this app needs one.
     */
    public boolean closeConfirm(final Activity activity) {

        if (mIsCloseDoubleCheck && activity != null) {
            new DialogUtils(activity).popConfirmDialog(mLeaveConfirmDialogContent, mLeaveConfirmDialogTitle, mLeaveConfirmDialogButtons, new DialogUtils.DialogCallback() {
                @Override
                public void dialogCallbackSuccess(int which, String whichName) {
                    if (which == 0) {
                        closeApp();
                    }

                    if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_5117x_leave_button_android")) {
                        if (mTheOneBaseTitleView != null && mTheOneBaseTitleView.getH5Page() != null) {
                            H5Page h5Page = mTheOneBaseTitleView.getH5Page();
                            String pageUrl = h5Page.getParams()!= null ? h5Page.getParams().getString("page") : "";
                            JSONObject eventData = new JSONObject();
                            eventData.put("naviAction", "close");
                            eventData.put("page", pageUrl);
                            if (which == 0) {
                                eventData.put("confirmAction", "confirm");
                            } else if (which == 1) {
                                eventData.put("confirmAction", "cancel");
                            }
                            MiniAppEventDispatchManager.dispatchEvent(h5Page, "leaveConfirmActionEvent", eventData);
                        }
                    }
                }

                @Override
                public void dialogCallbackFail(Exception e) {
                    MiniLogger.traceTask(TAG, "closeClick error ", e.getMessage());
                }
            });
            return true;
        } else {
            // The exit guide is only checked on the branch where no confirm dialog is shown.
            if (mTheOneBaseTitleView != null && mTheOneBaseTitleView.getPage() != null && mTheOneBaseTitleView.getPage().getApp() != null
                    && MiniProgramProvider.INSTANCE.needGuideWhenExit(mTheOneBaseTitleView.getPage().getApp().getAppId())) {
                MiniProgramProvider.INSTANCE.showGuideWhenExit(mTheOneBaseTitleView.getPage().getApp().getAppId());
            }
            return false;
        }
    }
}
