/*
 * Takes a snapshot of an Activity's window flags, system UI visibility, requested orientation and,
 * on API 27+, its cutout mode at construction time. enter() then switches the window to immersive
 * landscape full screen, and exit() restores the snapshot. The instance must therefore be created
 * before enter() is called. The Activity is held weakly, so both calls do nothing once it has been
 * collected. The static sVideoFSEnter flag is shared across all instances and is raised and
 * lowered only while the named feature switch is open.
 */
package com.alibaba.lightapp.runtime.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.lightapp.runtime.feature.SwitchManager;

import java.lang.ref.WeakReference;

import taurus.MainThreadHandler3;

/**
 * 窗口过渡态
 */
public class FullScreenTransitionsState {

    private final static int FS_RESET_DELAY = 1000;

    /**
     * Set true on enter() and cleared on exit() after a delay of FS_RESET_DELAY ms, in both cases
     * only when the feature switch is open. Being static, it reflects the last transition of any
     * instance.
     */
    public static boolean sVideoFSEnter = false;

    private WeakReference<Activity> mActivity;

    private int mWindowAttrFlags;
    private int mSystemUiVisibility;
    private int mOrientation;

    /**
     * Stays -1 below API 27, where the cutout field is never read or written.
     */
    private int mCutoutMode = -1;
    public FullScreenTransitionsState(Activity act) {
        mActivity = new WeakReference<>(act);

        Window window = act.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        mWindowAttrFlags = params.flags;

        View decorView = window.getDecorView();
        mSystemUiVisibility = decorView.getSystemUiVisibility();

        mOrientation = act.getRequestedOrientation();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            mCutoutMode = ReflectUtil.getValue(int.class, params, "layoutInDisplayCutoutMode");
        }
    }

    public void enter() {
        Activity act = mActivity.get();
        if (act == null) {
            return;
        }

        Window mWindow = act.getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // FLAG_FORCE_NOT_FULLSCREEN is cleared first, because it would otherwise override
        // FLAG_FULLSCREEN.
        params.flags &= (~WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // 设置为全屏
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            ReflectUtil.setValue(params, "layoutInDisplayCutoutMode", WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
        mWindow.setAttributes(params);

        // 沉浸式全屏，隐藏状态栏和导航栏
        int uiOption = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE :
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        mWindow.getDecorView().setSystemUiVisibility(uiOption);

        // The flag is raised immediately here. exit() lowers it only after a delay.
        if(SwitchManager.isFeatureOpen("ra_6556x_immerse_video_fs_android")) {
            sVideoFSEnter = true;
        }

        // Full screen always forces landscape, whatever orientation was requested before. exit()
        // puts back the orientation saved at construction.
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void exit() {
        Activity act = mActivity.get();
        if (act == null) {
            return;
        }

        Window mWindow = act.getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // The saved flags replace the current ones wholesale. Any flag changes made to the window
        // after construction are therefore discarded too.
        mWindow.getAttributes().flags = mWindowAttrFlags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            ReflectUtil.setValue(params, "layoutInDisplayCutoutMode", mCutoutMode);
        }
        mWindow.setAttributes(params);

        mWindow.getDecorView().setSystemUiVisibility(mSystemUiVisibility);

        act.setRequestedOrientation(mOrientation);

        if(SwitchManager.isFeatureOpen("ra_6556x_immerse_video_fs_android")) {
            // Clearing is posted FS_RESET_DELAY (1000) ms later on the main thread, so
            // sVideoFSEnter stays true for a second after leaving full screen.
            MainThreadHandler3.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sVideoFSEnter = false;
                }
            }, FS_RESET_DELAY);
        }
    }
}
