/*
 * Shows an image-based random-code dialog during authentication and turns the user's input into a
 * secondary-auth call. init must run first: it caches Resources, obtains the Garsadex_b SDK object
 * and sets OPTIONS_KEY_RAND_SDK to "1". handlerAuthProgress requires that option, AUTH_TYPE_RAND
 * and an SDP server before it builds the dialog on the main thread. The dialog's submit path goes
 * to doRandSecondaryAuth, and its back path reports failure through authResultListener.
 * handlerAuthFailed keeps the dialog open and refreshes it for one error code, and closes it for
 * any other.
 */
package com.garsadex.sdk.Garsadex_e;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;

import com.garsadex.sdk.Internal.GarsadexCore;
import com.garsadex.sdk.R;
import com.garsadex.sdk.SFUemSDK;
import com.garsadex.sdk.Garsadex_b;
import com.garsadex.sdk.base.SFAuthResultListener;
import com.garsadex.sdk.base.SFAuthType;
import com.garsadex.sdk.base.SFBaseMessage;
import com.garsadex.sdk.base.SFRandCodeMessage;
import com.garsadex.sdk.base.SFSDKOptions;
import com.garsadex.sdk.lifecyclemonitor.Foreground;
import com.garsadex.sdk.utils.SFLogN;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * SDP随机验证码处理类
 * 
 */
public class SdpRandCodeManager {
    /**
     * Null until init; showRandDialog, doRandSecondaryAuth and showErrorMessage all read strings
     * from it.
     */
    private Resources resources = null;
    private Garsadex_b uemSdk = null;
    /**
     * The most recently created dialog; showRandDialog dismisses it before replacing it, so at most
     * one is open.
     */
    private com.garsadex.sdk.Garsadex_e.Garsadex_b.Garsadex_a dialog = null;
    private SFAuthResultListener authResultListener = null;
    /**
     * Failure code on which handlerAuthFailed refreshes the open dialog instead of closing it.
     */
    private final int errorCode = 75500308;

    private SdpRandCodeManager() {
    }

    /**
     *  Static singleton holder for lazy loading {@link SdpRandCodeManager}.
     */
    static final class InstanceHolder {
        private static final SdpRandCodeManager INSTANCE = new SdpRandCodeManager();
    }

    public static SdpRandCodeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Does nothing when no dialog has been created or it is already closed.
     */
    public void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * All work runs in a Runnable posted to the main handler, because dialogs must be created on
     * the UI thread. The top activity comes from Foreground first, with the reflective
     * findTopActivity as a fallback. If both are null, nothing is shown and no listener is called.
     * The cast assumes callers pass an SFRandCodeMessage for AUTH_TYPE_RAND.
     */
    private void showRandDialog(final SFBaseMessage baseMessage) {
        GarsadexCore.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Activity activity = Foreground.get().getTopActivity();
                if (activity == null) {
                    SFLogN.error2("SdpRandCodeManager", "showRandDialog fail", "topActivity is null, but try another way");
                    activity = findTopActivity();
                    SFLogN.info("SdpRandCodeManager", "showRandDialog topActivity" + activity);
                }

                if (activity == null) {
                    SFLogN.error2("SdpRandCodeManager", "showRandDialog fail", "topActivity is null");
                    return;
                }

                SFRandCodeMessage randMessage = (SFRandCodeMessage) baseMessage;
                dismissDialog();
                dialog = new com.garsadex.sdk.Garsadex_e.Garsadex_b.Garsadex_a(
                        activity, R.layout.dialog_sdk_graph_check_sdp, randMessage.getImageBytes());

                dialog.setTitle(resources.getString(R.string.rand_code_title));
                dialog.setCancelable(false);
                // The callback taking a code and an auth type submits the entered code. The
                // callback taking an int and a message builds an AUTH_TYPE_RAND SFBaseMessage that
                // keeps the original server info and sends it to onAuthFailed.
                dialog.Garsadex_a(new com.garsadex.sdk.Garsadex_e.Garsadex_b.Garsadex_a.Garsadex_e() {
                    @Override
                    public void Garsadex_a(String randCode, SFAuthType authType) {
                        doRandSecondaryAuth(randCode, authType);
                    }

                    @Override
                    public void Garsadex_a(int code, String message) {
                        SFLogN.info("SdpRandCodeManager", "OnRandDialogListener click onBack code:" + code);
                        SFBaseMessage failedMessage =
                                new SFBaseMessage(code, SFAuthType.AUTH_TYPE_RAND.intValue(),
                                        message, baseMessage.mServerInfo);
                        // With no listener set, the back action is only logged.
                        if (authResultListener == null) {
                            SFLogN.error2("SdpRandCodeManager", "OnRandDialogListener onBack failed",
                                    "mAuthResultListener is null");
                            return;
                        }
                        authResultListener.onAuthFailed(failedMessage);
                    }
                });

                dialog.show();
            }
        });
    }

    public void init(Context context) {
        resources = context.getResources();
        uemSdk = Garsadex_b.Garsadex_e();

        // 初始化开关
        uemSdk.setSDKOptions(SFSDKOptions.OPTIONS_KEY_RAND_SDK, "1");
    }

    /**
     * 设置认证回调
     * @param authResultListener 认证结果回调
     */
    public void setAuthResultListener(SFAuthResultListener authResultListener) {
        this.authResultListener = authResultListener;
    }

    /**
     * 认证过程显示
     * @param authType 认证类型
     * @param baseMessage base消息，包含了交互过程的错误码，错误信息等各种信息
     * @return 是否接受和处理 true表示处理了
     */
    public boolean handlerAuthProgress(SFAuthType authType, SFBaseMessage baseMessage) {
        if (authType == SFAuthType.AUTH_TYPE_RAND &&
                uemSdk.isSDPServer() &&
                TextUtils.equals("1", uemSdk.getSDKOptions(SFSDKOptions.OPTIONS_KEY_RAND_SDK))) {
            SFLogN.info("SdpRandCodeManager", "handlerAuthProgress sdp rand");
            showRandDialog(baseMessage);
            return true;
        }

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        return false;
    }

    /**
     * Reads the framework's ActivityThread.mActivities map by reflection and returns the activity
     * of the first record whose paused field is false. When several are unpaused, map iteration
     * order decides which one is returned. Any reflection failure, such as a missing field, is
     * printed and yields null, as does a map with no unpaused record.
     */
    public Activity findTopActivity() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);

            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The code is sent under the key svpn_rand_code through SFUemSDK.doSecondaryAuth. An empty or
     * null code instead shows an error dialog and makes no auth call.
     */
    private void doRandSecondaryAuth(String randCode, SFAuthType authType) {
        SFLogN.info("SdpRandCodeManager", "doRandSecondaryAuth rand");

        // 重试二次认证
        Map<String, String> options = new HashMap<String, String>();
        options.put("svpn_rand_code", randCode);
        if (TextUtils.isEmpty(randCode)) {
            showErrorMessage(resources.getString(R.string.rand_code_null_message));
        } else {
            SFLogN.info("SdpRandCodeManager", "doRandSecondaryAuth start doSecondaryAuth");
            SFUemSDK.getInstance().doSecondaryAuth(authType, options);
        }
    }

    /**
     * Uses only Foreground's top activity, without the reflective fallback used in showRandDialog;
     * when there is none, the message is logged and dropped.
     */
    private void showErrorMessage(String errMsg) {
        // 向用户展示错误信息
        Activity topActivity = Foreground.get().getTopActivity();
        if (topActivity == null) {
            SFLogN.error2("SdpRandCodeManager", "showErrorMessage fail", "topActivity is null");
            return;
        }
        new AlertDialog.Builder(topActivity)
                .setTitle(resources.getString(R.string.info)).setMessage(errMsg)
                .setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }


    /**
     * 认证失败回调
     * @param baseMessage base消息，包含了认证失败的错误码，错误信息等各种信息
     * @return true表示处理了，false不需要处理
     */
    public boolean handlerAuthFailed(SFBaseMessage baseMessage) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                if (baseMessage.mErrCode == errorCode) {
                    GarsadexCore.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            SFLogN.info("SdpRandCodeManager", "handlerAuthFailed randcode updateUI");
                            dialog.Garsadex_a(false, true);
                            // The dialog field is read when the Runnable runs rather than when it
                            // is posted, so a dialog created in between would be the one updated.
                            dialog.Garsadex_e();
                        }
                    });
                    return true;
                } else {
                    SFLogN.info("SdpRandCodeManager", "handlerAuthFailed show error:" + baseMessage.mErrStr);
                    dialog.dismiss();
                }
            }
        }
        return false;
    }

}
