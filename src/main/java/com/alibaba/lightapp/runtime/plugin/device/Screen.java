/*
 * The device.screen JS API plugin for web pages, the web counterpart of the mini-app rotate
 * extension: rotateView turns the page to landscape (clockwise or not) and shows or hides the
 * status bar, resetView brings back portrait with the status bar. The static flags tell the page
 * hosts that a page asked for the rotation, so they keep their panels through it.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.feature.SwitchManager;

public class Screen extends Plugin {

    /**
     * Delay in milliseconds after an orientation request before hosts restyle their bars.
     */
    public static long sRotateTypeChangeDelay = 300L;

    /**
     * True while a page has rotated the screen through rotateView.
     */
    public static volatile boolean sIsSetRotate = false;

    /**
     * True once a page has rotated the screen while the immersive rotate switch is on.
     */
    public static volatile boolean sHandleRotateInvoke = false;

    @PluginAction(async = false)
    public ActionResponse rotateView(ActionRequest req) {
        final Activity activity = getActivity();
        if (activity == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERR_UNKNOWN, "page is not in an activity"));
        }
        final boolean showStatusBar = req.args != null && req.args.optBoolean("showStatusBar", false);
        final boolean clockwise = req.args == null || req.args.optBoolean("clockwise", true);
        sIsSetRotate = true;
        if (SwitchManager.isFeatureOpen("ra_6535x_immerse_rotate_android")) {
            sHandleRotateInvoke = true;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setStatusBarVisible(activity, showStatusBar);
                activity.setRequestedOrientation(clockwise ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        });
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = false)
    public ActionResponse resetView(ActionRequest req) {
        final Activity activity = getActivity();
        if (activity == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERR_UNKNOWN, "page is not in an activity"));
        }
        sIsSetRotate = false;
        sHandleRotateInvoke = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setStatusBarVisible(activity, true);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sIsSetRotate = false;
        sHandleRotateInvoke = false;
    }

    private Activity getActivity() {
        Context context = getContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    private static void setStatusBarVisible(Activity activity, boolean visible) {
        if (activity.getWindow() == null) {
            return;
        }
        if (visible) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
