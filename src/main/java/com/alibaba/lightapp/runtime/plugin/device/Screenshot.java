/*
 * Watches for screenshots on behalf of a web page or mini-app page, shows a bottom dialog offering
 * to send the shot, then compresses and uploads the image and reports the uploaded URL back to the
 * page as events. startMonitor builds one shared detector listener and hooks it to the hosting
 * WebViewBaseActivity and to a single ScreenShotDetector, recording each URL or Page so duplicates
 * are rejected. stopMonitor tears down the detector, the listener and those records. Feature
 * switches decide whether URL-based or page-based registration is used, whether registration
 * repeats on every call, and whether onPageStarted stops detection when the page moves to an
 * unregistered URL.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.statistics.fileflowsecurity.FileFlowSecurityStatisticsForUploadAndTransfer;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.laiwang.photokit.compress.CompressEventType;
import com.alibaba.laiwang.photokit.compress.Compressor;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.WebViewBaseActivity;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.fileflowsecurity.FileFlowSecurityStatisticsUtils;
import com.alibaba.lightapp.runtime.plugin.ui.ScreenshotDialog;
import com.alibaba.lightapp.runtime.util.ScreenShotDetector;
import com.alibaba.wukong.upload.UploadParams;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.ActivityUtils;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.UploadEvent;
import taurus.UploadEventBus;
import taurus.BaseUploadListener;
import taurus.UploadTaskInfo;
import taurus.UploadCallback2;
import taurus.UploadResult2;
import taurus.UploadDelegator;

public class Screenshot extends Plugin {
    private static final String SCREEN_SHOT_EVENT_NAME = "onScreenshot";
    private static final String SCREEN_SHOT_NAMESPACE = "device.screenshot";
    public static final String TYPE_SCREENSHOT = "screenshot";
    public static final String EVENT_TYPE = "eventType";
    /**
     * Created from the first startMonitor request only; every later event from any request goes
     * through this one emitter.
     */
    private Plugin.EventEmitter mEmitter;
    private ScreenshotDialog mScreenshotDialog;
    private String mTipTitle;
    private String mTipContent;
    private String mTipAction;
    private ScreenShotDetector mScreenShotDetector;
    private ScreenShotDetector.IScreenShotDetectorListener mDetectorListener;
    /**
     * Together with registerScreenshotUrls, this rejects a second registration of the same page;
     * only stopMonitor clears them.
     */
    private final Set<Page> registerScreenshotPages = new HashSet<>();
    private final Set<String> registerScreenshotUrls = new HashSet<>();
    /**
     * Time of the last detection, used to suppress onDetect events that arrive in quick
     * succession.
     */
    private long mLastOnDetectTime = 0;

    @PluginAction(async = true)
    public ActionResponse startMonitor(ActionRequest req) {
        final JSONObject args = req.args;
        if (args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid args"));
        }
        // When the gray switch is on, the user's screenshot-feedback setting must also be on,
        // otherwise the call fails with code 2 before any state changes.
        if(SwitchManager.isGrayOpen("ga_6335x_screen_shot_setting_android")) {
            if(!ContactInterface.getInterfaceImpl().isScreenShotFeedBackOpen()) {
                return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(2, "screen shot feedback setting is off"));
            }
        }
        if (mEmitter == null) {
            mEmitter = createEventEmitter(req);
        }
        mTipTitle = args.optString("tipTitle", "");
        mTipContent = args.optString("tipContent", "");
        mTipAction = args.optString("tipAction", "");
        // Absent means false. The value is captured by the listener below, which is built only
        // while mDetectorListener is null, so later calls cannot change it until stopMonitor
        // clears the listener.
        final boolean needOnDetect = args.optBoolean("needOnDetect");
        if (mScreenshotDialog != null) {
            mScreenshotDialog.setTipTitle(mTipTitle);
            mScreenshotDialog.setTipContent(mTipContent);
            mScreenshotDialog.setTipAction(mTipAction);
        }
        // One listener per monitoring session; stopMonitor and onPageStarted null it, so the next
        // startMonitor builds a fresh one with that call's needOnDetect.
        if (mDetectorListener == null) {
            mDetectorListener = new ScreenShotDetector.IScreenShotDetectorListener() {
                @Override
                public void onDetected(final String path) {
                    if (TextUtils.isEmpty(path)) {
                        Logger3.log("lightapp", TAG, "ScreenShotDetector path is null");
                        return;
                    }
                    // Screenshots taken while the app is in the background are dropped without
                    // showing a dialog.
                    LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
                    if (monitor.isBackground()) {
                        Logger3.log("lightapp", TAG, "ScreenShotDetector is in background");
                        return;
                    }
                    // Only one dialog exists at a time; a new screenshot replaces any dialog still
                    // on screen.
                    if (mScreenshotDialog != null) {
                        mScreenshotDialog.dismiss();
                        mScreenshotDialog = null;
                    }


                    // needOnDetect 为true时 触发onDetect事件回调给页面
                    if(needOnDetect) {
                        long currentTime = ActivityUtils.currentTimeMillis();
                        // The stamp is updated on every detection, so a steady burst stays
                        // suppressed: detections at 1000, 1150 and 1300 fire only at 1000 (1000 -
                        // 0 >= 200), while 150 separates each later pair.
                        if (currentTime - mLastOnDetectTime >= 200) {
                            dispatchOnTapEvent("onDetect");
                        }
                        mLastOnDetectTime = currentTime;
                    }


                    // A fresh dialog per screenshot, filled with the current tip fields and the
                    // screenshot path as its icon.
                    mScreenshotDialog = new ScreenshotDialog(getContext(), R.style.BottomFullDialog);
                    mScreenshotDialog.setTipTitle(mTipTitle);
                    mScreenshotDialog.setTipContent(mTipContent);
                    mScreenshotDialog.setTipAction(mTipAction);
                    mScreenshotDialog.setIconUrl(path);
                    mScreenshotDialog.setSendButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The page hears onTap before compression and upload begin; the
                            // loading dialog shown next is dismissed by the upload callbacks in
                            // doUploadImage.
                            dispatchOnTapEvent("onTap");
                            if (mScreenshotDialog != null) {
                                mScreenshotDialog.dismiss();
                                mScreenshotDialog = null;
                            }
                            showLoadingDialog();
                            // The upload event bus is shared, so this listener reacts only to
                            // events for this screenshot's path and unregisters itself after the
                            // first terminal event.
                            BaseUploadListener listener = new BaseUploadListener(CompressEventType.COMPLETED) {
                                @Override
                                public void exec(UploadEvent event) {
                                    if (event == null) {
                                        return;
                                    }
                                    UploadTaskInfo taskInfo = event.getTaskInfo();
                                    CompressEventType type = event.getEventType();
                                    if (taskInfo == null || !path.equals(taskInfo.getPath())) {
                                        return;
                                    }
                                    switch (type) {
                                        case COMPLETED:
                                            // Uploads the compressed file when compression
                                            // produced one, otherwise falls back to the original
                                            // screenshot.
                                            String compressedPath = taskInfo.getCompressedPath();
                                            if (!TextUtils.isEmpty(compressedPath)) {
                                                doUploadImage(compressedPath, FileFlowSecurityStatisticsUtils.getBizName(req));
                                            } else {
                                                doUploadImage(path, FileFlowSecurityStatisticsUtils.getBizName(req));
                                            }
                                            UploadEventBus.getInstance().unregister(this);
                                            break;
                                        // A failed or cancelled compression still uploads the
                                        // uncompressed original, so the page always gets an upload
                                        // attempt.
                                        case FAIL:
                                        case CANCEL:
                                            doUploadImage(path, FileFlowSecurityStatisticsUtils.getBizName(req));
                                            UploadEventBus.getInstance().unregister(this);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };
                            listener.addListenType(CompressEventType.CANCEL);
                            listener.addListenType(CompressEventType.FAIL);
                            // Registered before compress starts so that no completion event for
                            // this path can be missed.
                            UploadEventBus.getInstance().register(listener);
                            Compressor.getInstance().compress(path);
                        }
                    });
                    mScreenshotDialog.setCloseButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mScreenshotDialog != null) {
                                mScreenshotDialog.dismiss();
                                dispatchOnTapEvent("onTap");
                            }
                        }
                    });
                    mScreenshotDialog.show();

                }
            };

            // With the switch off, the listener is only registered when it is first created
            if(!SwitchManager.isFeatureOpen("ra_6315x_screen_detect_android")) {
                // A non-null response means registration failed, and that error is returned as the
                // call's result.
                ActionResponse actionResponse = setListenerReturnActionResponse(req);
                if (actionResponse != null) {
                    return actionResponse;
                }
            }
        }

        // With the switch on, registration runs on every call, including the first. A repeated URL
        // or page then fails with code 13, while the tip texts have already been updated.
        if(SwitchManager.isFeatureOpen("ra_6315x_screen_detect_android")) {
            ActionResponse actionResponse = setListenerReturnActionResponse(req);
            if (actionResponse != null) {
                return actionResponse;
            }
        }

        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Returns null on success or an error response otherwise. The listener is added to a
     * WebViewBaseActivity host before any check, so it stays attached even when the registration
     * below fails.
     */
    private ActionResponse setListenerReturnActionResponse(ActionRequest req) {
        if(getContext() instanceof WebViewBaseActivity) {
            ((WebViewBaseActivity)getContext()).addScreenShotDetectorListener(mDetectorListener);
        }

        // URL-based registration applies only with the H5 switch on and fromType 0; every other
        // request goes through the Page branch.
        if (enableH5Detect() && req.fromType == 0) {
            if (getContext() == null) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context null"));
            }
            if (TextUtils.isEmpty(req.url)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "url is null"));
            }
            if (registerScreenshotUrls.contains(req.url)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(13, "url has been registered"));
            }
            // The URL is recorded before the detector exists. One detector is shared by all
            // registrations and started once, and only its listener is reset on each call.
            registerScreenshotUrls.add(req.url);
            if (mScreenShotDetector == null) {
                mScreenShotDetector = new ScreenShotDetector(getContext());
                mScreenShotDetector.startDetect();
            }
            mScreenShotDetector.setScreenShotDetectorListener(mDetectorListener);
        } else {
            // Requires a Page whose context, activity and app are all present. The detector is
            // created from that page's activity when none exists yet.
            Page page = req.miniAppH5page instanceof Page ? (Page)req.miniAppH5page: null;
            if(null == page || null == page.getPageContext() || null == page.getPageContext().getActivity() || null == page.getApp()){
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context null"));
            }
            if (registerScreenshotPages.contains(page)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(13, "page has been registered"));
            }
            registerScreenshotPages.add(page);
            Activity activity = page.getPageContext().getActivity();
            if (mScreenShotDetector == null) {
                mScreenShotDetector = new ScreenShotDetector(activity);
                mScreenShotDetector.startDetect();
            }
            mScreenShotDetector.setScreenShotDetectorListener(mDetectorListener);
        }
        return null;
    }

    /**
     * Sends {"eventType": event} through both dispatchEvent and the emitter, but only while the H5
     * switch is on. Any failure is swallowed, so a tap or detection never throws.
     */
    private void dispatchOnTapEvent(final String event) {
        if(enableH5Detect()) {
            try {
                JSONObject data = new JSONObject();
                data.put(EVENT_TYPE, event);
                dispatchEvent(TYPE_SCREENSHOT, data);
                if (mEmitter != null) {
                    mEmitter.emitEvent(SCREEN_SHOT_NAMESPACE, SCREEN_SHOT_EVENT_NAME, data);
                }
            } catch (Throwable t) {
            }
        }
    }

    @PluginAction(async = true)
    public ActionResponse stopMonitor(ActionRequest req) {
        final JSONObject args = req.args;
        if (args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(2, "invalid args"));
        }
        // Stopping and nulling the detector makes the next startMonitor create and start a new
        // one.
        if (mScreenShotDetector != null) {
            mScreenShotDetector.stopDetect();
            mScreenShotDetector = null;
        }
        // Clearing both records lets the same URLs and pages register again after a restart.
        registerScreenshotPages.clear();
        registerScreenshotUrls.clear();
        if (mDetectorListener != null) {
            if(getContext() instanceof WebViewBaseActivity) {
                ((WebViewBaseActivity) getContext()).removeScreenShotDetectorListener(mDetectorListener);
            }
            mDetectorListener = null;
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }

    private void doUploadImage(String imagePath, String bizName) {
        // File-flow statistics are recorded only for a non-empty path, but the upload is attempted
        // either way.
        if (!TextUtils.isEmpty(imagePath)) {
            FileFlowSecurityStatisticsForUploadAndTransfer.getInstance().start(imagePath);
            FileFlowSecurityStatisticsForUploadAndTransfer.getInstance().addFileBizName(imagePath, bizName);
            FileFlowSecurityStatisticsForUploadAndTransfer.getInstance().addApiName(imagePath, "device.screenshot.startMonitor");
        }
        UploadParams params = new UploadParams();
        params.setFilePath(imagePath);
        params.setBizType("jsapi");
        UploadDelegator.getInstance().doUploadFile(params, new UploadCallback2<UploadResult2>() {
            @Override
            public void onSuccess(UploadResult2 uploadResult) {
                dismissLoadingDialog();
                // A success without a URL is only logged; the page receives no screenshotId event.
                String url = uploadResult != null ? uploadResult.getUrl() : null;
                if (!TextUtils.isEmpty(url)) {
                    JSONObject data = new JSONObject();
                    try {
                        // The uploaded file's URL is delivered as screenshotId through both
                        // dispatchEvent and the emitter, the same two channels dispatchOnTapEvent
                        // uses.
                        data.put("screenshotId", url);
                        dispatchEvent(TYPE_SCREENSHOT, data);
                        if (mEmitter != null) {
                            mEmitter.emitEvent(SCREEN_SHOT_NAMESPACE, SCREEN_SHOT_EVENT_NAME, data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger3.log("lightapp", TAG, CommonUtils.getStackMsg(e));
                    }
                } else {
                    Logger3.log("lightapp", TAG, "ScreenShotDetector doUploadFile mediaId is null");
                }
            }

            @Override
            public void onException(final int code, final String message) {
                // Failure dismisses the loading dialog and reports the code and message, but sends
                // nothing to the page.
                dismissLoadingDialog();
                ActivityUtils.report(String.valueOf(code), message);
                Logger3.log("lightapp", TAG, StringUtils2.join(new String[]{"ScreenShotDetector doUploadFile error ", String.valueOf(code), message}));
            }

            @Override
            public void onProgress(long current, long total, int percentage) {

            }
        });
    }

    private boolean enableH5Detect() {
        return SwitchManager.isFeatureOpen("ra_630x_h5_detect_screen_shot_android");
    }

    @Override
    public void onPageStarted(String url) {
        super.onPageStarted(url);

        // When the host navigates to a URL that never registered, the listener is detached and
        // detection stops. Registered URLs, or a detector that was never started, leave monitoring
        // untouched.
        if(SwitchManager.isFeatureOpen("ra_6315x_screen_detect_android")) {
            if(getContext() instanceof WebViewBaseActivity) {
                if(mScreenShotDetector == null) {
                    return;
                }
                if(registerScreenshotUrls.contains(url)) {
                    return;
                }
                ((WebViewBaseActivity) getContext()).removeScreenShotDetectorListener(mDetectorListener);
                mDetectorListener = null;
                mScreenShotDetector.stopDetect();
                mScreenShotDetector = null;
            }

        }
    }
}
