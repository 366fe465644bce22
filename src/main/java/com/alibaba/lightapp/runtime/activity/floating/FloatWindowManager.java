/*
 * Manages one floating FloatLayout added straight to the system WindowManager, plus a few plain
 * values about the current mini app and screenshot kept alongside it. createFloatWindow builds the
 * layout parameters, creates the view and adds it. hide, show and updateView then reuse that view
 * and the same parameters object. removeFloatWindowManager detaches it and drops the view, after
 * which those calls do nothing because both the view and manager must be non-null.
 */
package com.alibaba.lightapp.runtime.activity.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

import com.alibaba.android.dingtalkbase.floatwindow.FloatWindowUtil;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.activity.floating.view.FloatLayout;
import com.alibaba.lightapp.runtime.feature.SwitchManager;

import taurus.BackgroundTaskFactory;

public class FloatWindowManager {

    /**
     * Created lazily under the class lock in getInstance, so concurrent first calls share one
     * instance.
     */
    private static FloatWindowManager sFloatWindowManager;

    private WindowManager mWindowManager;

    private FloatLayout mFloatLayout;

    private FloatOnClickListener mFloatOnClickListener;

    // 截图文件路径
    private String mScreenShotFilePath;

    // 截图标题
    private String mScreenShotTitleName;

    // 小程序appId
    private String mMiniAppId;

    private String mWidgetName;

    private String mJumpUrl;

    /**
     * The same object is handed to FloatLayout and later reused by updateView and show, so
     * whatever position it holds at that moment is what gets applied.
     */
    private WindowManager.LayoutParams mWindowManagerLayoutParams;

    private FloatWindowManager() {

    }

    public synchronized static FloatWindowManager getInstance() {
        if (sFloatWindowManager == null) {
            sFloatWindowManager = new FloatWindowManager();
        }
        return sFloatWindowManager;
    }

    public void createFloatWindow(Context context) {
        removeFloatWindowManager();
        mWindowManagerLayoutParams = new WindowManager.LayoutParams();
        // Cached after the first call. Any earlier layout is removed above, which normally clears
        // the cached manager, so this context supplies it unless that removal threw.
        WindowManager windowManager = getWindowManager(context);
        mFloatLayout = new FloatLayout(context);

        mWindowManagerLayoutParams.type = FloatWindowUtil.getFloatWindowType();
        mWindowManagerLayoutParams.format = PixelFormat.TRANSLUCENT;
        mWindowManagerLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManagerLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManagerLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mWindowManagerLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Places the view near the right edge and lower part of the screen: if the screen is 1080
        // wide and dipToPixel gives 216 for 72 dp, x is 864. If the height is 2340 and 108 dp plus
        // 136 dp come to 732 px, y is 1608.
        mWindowManagerLayoutParams.x = BackgroundTaskFactory.getScreenWidth(context) - BackgroundTaskFactory.dipToPixel(context, 72f);
        mWindowManagerLayoutParams.y = BackgroundTaskFactory.getScreenHeight(context) - BackgroundTaskFactory.dipToPixel(context, 108f) - BackgroundTaskFactory.dipToPixel(context, 136f);
        mFloatLayout.setParams(mWindowManagerLayoutParams);
        windowManager.addView(mFloatLayout, mWindowManagerLayoutParams);
    }

    /**
     * Applies only to an existing layout; called before createFloatWindow or after removal it is
     * silently dropped.
     */
    public void setFloatOnClickListener(FloatOnClickListener listener) {
        if (mFloatLayout != null) {
            mFloatLayout.setFloatOnClickListener(listener);
        }
    }

    public void removeFloatWindowManager() {
        if (mFloatLayout == null) {
            return;
        }

        // On KitKat and later the view's own attach state is used. Below that it is assumed
        // attached unless the runtime flag enables the ViewCompat check.
        boolean isAttachedToWindow = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isAttachedToWindow = mFloatLayout.isAttachedToWindow();
        } else if (RuntimeUtil.isFloatWindowManageRemoveEnableTarget4()) {
            isAttachedToWindow = ViewCompat.isAttachedToWindow(mFloatLayout);
        }

        if (isAttachedToWindow) {
            if (mWindowManager != null) {
                try {
                    mWindowManager.removeView(mFloatLayout);
                    // Clearing the manager here makes the next createFloatWindow fetch a fresh one
                    // from its context. If removeView throws, the cached manager is kept.
                    mWindowManager = null;
                } catch (Exception e) {
                }
            }
        }
        mFloatLayout = null;
    }

    private WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    public void updateView() {
        // Window changes are posted to the main thread; the null checks run at execution time, so
        // a removal that happens first turns the update into a no-op.
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mWindowManager != null && mFloatLayout != null) {
                    mFloatLayout.updateFloatView();
                    mFloatLayout.invalidate();
                    try {
                        mWindowManager.updateViewLayout(mFloatLayout, mWindowManagerLayoutParams);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public void hide() {
        if (mWindowManager != null && mFloatLayout != null) {
            try {
                // Removes synchronously but keeps the view and parameters, so show can add the
                // same view back.
                mWindowManager.removeViewImmediate(mFloatLayout);
            } catch (Throwable throwable) {
            }
        }
    }

    public void show() {
        if (mWindowManager != null && mFloatLayout != null) {
            try {
                // Adding a view that is already attached throws; the exception is swallowed, so a
                // second show in a row leaves the window unchanged.
                mWindowManager.addView(mFloatLayout, mWindowManagerLayoutParams);
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Also consulted by FloatActionController to decide whether web tasks are searched for the
     * bound activity.
     */
    public boolean enableFloatJSAPI() {
        return SwitchManager.isGrayOpen("ga_6030x_dd_float_android");
    }

    public void setScreenShotFilePath(String filePath) {
        mScreenShotFilePath = filePath;
    }

    public void setScreenShotTitleName(String titleName) {
        mScreenShotTitleName = titleName;
    }

    public String getScreenShotFilePath() {
        return mScreenShotFilePath;
    }

    public String getScreenShotTitleName() {
        return mScreenShotTitleName;
    }

    public void setMiniAppId(String appId) {
        mMiniAppId = appId;
    }

    public String getMiniAppId() {
        return mMiniAppId;
    }

    public String getWidgetName() {
        return mWidgetName;
    }

    public void setWidgetName(String widgetName) {
        mWidgetName = widgetName;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        mJumpUrl = jumpUrl;
    }
}
