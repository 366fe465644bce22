/*
 * Keeps one process-wide controller that starts and binds FloatMonkService for the activity
 * showing the floating view, and relays calls to a registered FloatCallBack. startMonkServer
 * records the activity and its class name, drops any earlier binding, then either binds to the
 * running service or starts it first so it outlives the binding. The ServiceConnection stores the
 * service once bound and pushes the saved click listener to it. stopMonkServer undoes this and
 * clears all references. mShouldUnbind ties the two together: it records whether the current
 * connection may be unbound.
 */
package com.alibaba.lightapp.runtime.activity.floating;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.ariver.manager.RimetWebTaskManager;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneContainerTaskManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import java.util.ArrayList;

import taurus.AppContextHolder;

public class FloatActionController {
    private static final String TAG = "FloatActionController";

    /**
     * Activity whose Application holds the binding; null before the first start and after a full
     * stop.
     */
    private Activity mBindActivity;

    private FloatOnClickListener mFloatOnClickListener;

    private FloatCallBack mFloatCallBack;

    private FloatMonkService mFloatMonkService;

    private String mActivityName;

    /**
     * True when mServiceConnection is treated as bound and may be passed to unbindService.
     */
    private boolean mShouldUnbind = false;

    private FloatActionController() {
    }

    public static FloatActionController getInstance() {
        return LittleMonkProviderHolder.sInstance;
    }

    /**
     * The listener is kept even while no service is connected, so onServiceConnected can apply it
     * later; call order relative to binding does not matter.
     */
    public void setOnFloatClickListener(FloatOnClickListener listener) {
        mFloatOnClickListener = listener;
        if (mFloatMonkService != null) {
            mFloatMonkService.setOnFloatClickListener(mFloatOnClickListener);
        }
    }

    public void startMonkServer(Activity activity) {
        if (activity == null) {
            MiniLogger.traceTask(TAG, "startMonkServer", "context == null");
            return;
        }
        // Before rebinding for a new activity, the old binding is released. With the switch off
        // this always happens; with it on, only when the last bind was recorded as bound, so a
        // failed bind is never unbound.
        if (mBindActivity != null) {
            if (!isGrayUnbindService() || mShouldUnbind) {
                try {
                    mBindActivity.getApplication().unbindService(mServiceConnection);
                    mShouldUnbind = false;
                    MiniLogger.traceTask(TAG, "startMonkServer", "unbindService before bind");
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    MiniLogger.traceTask(TAG, "startMonkServer", "unbindService before bind error:", throwable.getMessage());
                }
            }
        }
        mBindActivity = activity;
        // The class name is what getMiniAppActivity later looks up, so it must be set before any
        // caller asks for the activity.
        mActivityName = mBindActivity.getComponentName().getClassName();
        MiniLogger.traceTask(TAG, "startMonkServer", " mActivityName= ", mActivityName);
        Intent intent = new Intent(activity, FloatMonkService.class);

        // If the service already runs, its current instance is asked to refresh the view before
        // binding again; that reference is null until a connection has completed.
        if (isServiceRunning(activity, FloatMonkService.class.getName())) {
            if (mFloatMonkService != null) {
                mFloatMonkService.updateView();
            }
            mBindActivity.getApplication().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            mShouldUnbind = true;
            MiniLogger.traceTask(TAG, "startMonkServer", "service Running bind");
        } else {
            // Started through the application-level context so the service is not tied to the
            // activity; the bind that follows delivers the instance through mServiceConnection.
            AppContextHolder.getInstance().getContext().startService(intent);
            boolean bindResult = mBindActivity.getApplication().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            if (isGrayUnbindService()) {
                mShouldUnbind = bindResult;
            } else {
                mShouldUnbind = true;
            }
            MiniLogger.traceTask(TAG, "startMonkServer", "start service and bind");
        }
    }

    /**
     * Does nothing if startMonkServer never ran. The whole body is in one try, so an exception
     * from unbindService skips stopService and leaves every reference set.
     */
    public void stopMonkServer() {
        if (mBindActivity == null) {
            MiniLogger.traceTask(TAG, "stopMonkServer", "activity null");
            return;
        }
        try {

            Intent intent = new Intent(AppContextHolder.getInstance().getContext(), FloatMonkService.class);
            if (mShouldUnbind) {
                MiniLogger.traceTask(TAG, "stopMonkServer", "unbindService");
                mBindActivity.getApplication().unbindService(mServiceConnection);
                if (isGrayUnbindService()) {
                    mShouldUnbind = false;
                }
            }
            AppContextHolder.getInstance().getContext().stopService(intent);
            mFloatMonkService = null;
            mFloatOnClickListener = null;
            mFloatCallBack = null;
            mBindActivity = null;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            MiniLogger.traceTask(TAG, "stopMonkServer", "unbindService error=", throwable.getMessage());
        }
    }

    /**
     * Callbacks arrive asynchronously after bindService; until then mFloatMonkService stays null
     * and getServiceContext returns null.
     */
    ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof FloatMonkService.FloatMonkBinder) {
                mFloatMonkService = ((FloatMonkService.FloatMonkBinder) service).getService();
                if (mFloatMonkService != null) {
                    mFloatMonkService.setOnFloatClickListener(mFloatOnClickListener);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Scans at most 100 running services for an exact class-name match. An empty name or null
     * context yields false without querying the system.
     */
    private boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        if (TextUtils.isEmpty(className) || mContext == null) {
            return isRunning;
        }
        ActivityManager activityManager = (ActivityManager) (mContext.getSystemService(mContext.ACTIVITY_SERVICE));
        ArrayList<ActivityManager.RunningServiceInfo> serviceList = (ArrayList<ActivityManager.RunningServiceInfo>) activityManager
                .getRunningServices(100);

        for (int i = 0; i < serviceList.size(); i++) {
            if (className.equals(serviceList.get(i).service.getClassName().toString())) {
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }

    /**
     * Only one callback is held; registering a second replaces the first.
     */
    public void registerCallLittleMonk(FloatCallBack activity) {
        mFloatCallBack = activity;
    }

    /**
     * Clears only when the caller is the one currently registered, so a late unregister from a
     * replaced callback leaves the newer one in place.
     */
    public void unregisterCallLittleMonk(FloatCallBack activity) {
        if (mFloatCallBack == activity) {
            mFloatCallBack = null;
        }
    }

    /**
     * callGuide, show and hide are no-ops when no callback is registered.
     */
    public void callGuide(int result) {
        if (mFloatCallBack == null) {
            return;
        }
        mFloatCallBack.guideUser(result);
    }

    public void show() {
        if (mFloatCallBack == null) {
            return;
        }
        mFloatCallBack.show();
    }

    public void hide() {
        if (mFloatCallBack == null) {
            return;
        }
        mFloatCallBack.hide();
    }

    public Context getServiceContext() {
        return mFloatMonkService;
    }

    /**
     * Looks the stored class name up in the mini-app tasks, then the container tasks, and only
     * when enableFloatJSAPI is on, the web tasks; returns null if none match or no activity was
     * ever bound.
     */
    public Activity getMiniAppActivity() {
        Activity miniappActivity = TheOneContainerTaskManager.getInstance().getActivityByName(mActivityName);
        if (miniappActivity == null) {
            miniappActivity = TheOneContainerTaskManager.getInstance().getActivityByName(mActivityName);
        }
        if (FloatWindowManager.getInstance().enableFloatJSAPI() && miniappActivity == null) {
            miniappActivity = RimetWebTaskManager.INSTANCE.getActivityByName(mActivityName);
        }
        return miniappActivity;
    }

    public String getMiniAppName() {
        return mActivityName;
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation makes that creation happen once.
     */
    static class LittleMonkProviderHolder {

        private static final FloatActionController sInstance = new FloatActionController();

        private LittleMonkProviderHolder() {
        }
    }

    private boolean isGrayUnbindService() {
        // 灰度开启时，仅在绑定成功后才进行unbind service操作
        return SwitchManager.isFeatureOpen("ra_6017x_float_view_android");
    }

}
