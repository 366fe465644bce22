/*
 * Sets up crash handling in the main process. It navigates to the service-provider route, installs
 * CrashLogHandler as the default uncaught exception handler, and then initializes
 * CrashBandageInitializer. CrashLogHandler keeps the handler that was the default when it was
 * built. It logs every uncaught throwable, then either swallows it or passes it on to that
 * handler. For broadcast and receiver-limit failures it also logs per-class counts of registered
 * receivers and bound services, read by reflection.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Build;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.ArrayMap;
import android.util.Log;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.taurus.crashbandage.CrashBandageInitializer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class EmasLaunchTask extends AlphaTask {
    protected static final String LAUNCH_TASK_NAME = "Emas";

    private static final String ENABLE_INTRICATE_CATCH_KEY = "enable_catch_intricate_exception";

    public EmasLaunchTask() {
        super(LAUNCH_TASK_NAME, true, 0);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        // The route is navigated for its side effect; the returned object is not used.
        Router.getInstance().build("/emas/serviceProvider").navigation();

        // The new handler's constructor captures the current default first, so the previously
        // installed handler still receives every throwable that is not swallowed.
        Thread.setDefaultUncaughtExceptionHandler(new CrashLogHandler());

        CrashBandageInitializer.init();
    }

    static class CrashLogHandler implements Thread.UncaughtExceptionHandler {

        /**
         * Default handler at construction time; if it is null, a throwable that is not swallowed
         * is only logged.
         */
        private final Thread.UncaughtExceptionHandler defaultHandler;

        private CrashLogHandler() {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread t, Throwable throwable) {
            // always log first
            TaurusLog3.logError(LAUNCH_TASK_NAME, Log.getStackTraceString(throwable));

            // A swallowed throwable never reaches defaultHandler, so the process keeps running.
            if (shouldSwallow(t, throwable)) {
                // do nothing
            } else if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, throwable);
            }
        }

        private boolean shouldSwallow(final Thread thread, final Throwable throwable) {
            // This IllegalArgumentException message is swallowed only below API 23. The current
            // activity's class is logged when one is known, but the swallow does not depend on it.
            if (throwable instanceof IllegalArgumentException && Build.VERSION.SDK_INT < Build.VERSION_CODES.M && TextUtils.equals("width and height must be > 0", throwable.getMessage())) {
                WeakReference<Activity> reference = AppStateTracker.getInstance().getCurrentActivityRef();
                if (reference != null) {
                    Activity activity = reference.get();
                    if (activity != null) {
                        TaurusLog3.logError(LAUNCH_TASK_NAME, "vector drawable crash in activity:" + activity.getClass().getName());
                    }
                }
                return true;
            } else if (thread.getName().equals("FinalizerWatchdogDaemon") && throwable instanceof TimeoutException) {
                return true;
            }

            // The branches below add diagnostics only. The TimeoutException branch returns true
            // when the current thread is named FinalizerWatchdogDaemon; every other path falls
            // through to false.
            if (throwable instanceof TimeoutException) {
                if ("FinalizerWatchdogDaemon".equals(Thread.currentThread().getName())) {
                    TaurusLog3.logException(LAUNCH_TASK_NAME, "handleUncaughtException:", throwable);
                    return true;
                }
            } else if (throwable instanceof android.util.AndroidRuntimeException ||
                    throwable.getClass().getCanonicalName().equals("android.app.RemoteServiceException")
            ) {
                if ("can't deliver broadcast".equals(throwable.getMessage())) {
                    TaurusLog3.logError(LAUNCH_TASK_NAME, "can't deliver broadcast:" + dumpReceiverAndServiceCounts(AppGlobals.getContext()));
                }
            } else if (throwable instanceof IllegalStateException) {
                String message = throwable.getMessage();
                if (message != null && message.startsWith("Too many receivers")) {
                    TaurusLog3.logError(LAUNCH_TASK_NAME, "Register too many receivers:" + dumpReceiverAndServiceCounts(AppGlobals.getContext()));
                }
            } else if (throwable instanceof AssertionError) {
                String message = throwable.getMessage();
                if (message != null && message.startsWith("Register too many Broadcast Receivers")) {
                    TaurusLog3.logError(LAUNCH_TASK_NAME, "Register too many receivers:" + dumpReceiverAndServiceCounts(AppGlobals.getContext()));
                }
            }
            // False means the throwable goes on to defaultHandler after logging.
            return false;
        }

        /**
         * Reads LoadedApk.mReceivers and mServices by reflection. Each maps an owner to an inner
         * map keyed by BroadcastReceiver or ServiceConnection, and the keys are counted by class
         * name. For example, three registrations of one receiver class give
         * "receivers:{ThatClass=3}". Returns an empty string below API 26 or when reflection
         * fails.
         */
        private static String dumpReceiverAndServiceCounts(Context context) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    StringBuilder sb = new StringBuilder();
                    // Falls back to the application context when the given context is not the
                    // Application itself.
                    Application app = (context instanceof Application) ? ((Application) context) : ((Application) context.getApplicationContext());
                    Reflector reflector = Reflector.wrap(app);
                    Reflector loadedApkReflector = reflector.field("mLoadedApk");
                    ArrayMap<Object, Object> receivers = (ArrayMap<Object, Object>) loadedApkReflector.field("mReceivers").get();
                    // The outer map is copied under its own lock, and each inner map is copied
                    // under that same lock, so iteration runs over snapshots while other threads
                    // may still be registering.
                    ArrayMap<Object, Object> receivers_ = new ArrayMap<>();
                    synchronized (receivers) {
                        receivers_.putAll(receivers);
                    }
                    Map<String, Integer> receiverMap = new HashMap<>();
                    for (int i = 0; i < receivers_.size(); i++) {
                        ArrayMap<Object, Object> detailReceivers;
                        synchronized (receivers) {
                            detailReceivers = new ArrayMap<>((ArrayMap<Object, Object>) receivers_.valueAt(i));
                        }
                        for (int j = 0; j < detailReceivers.size(); j++) {
                            BroadcastReceiver broadcastReceiver = (BroadcastReceiver) detailReceivers.keyAt(j);
                            String className = broadcastReceiver.getClass().getName();
                            // The first sighting of a class stores 1, and each later one adds 1.
                            Integer count = receiverMap.get(className);
                            if (count != null) {
                                receiverMap.put(className, count + 1);
                            } else {
                                receiverMap.put(className, 1);
                            }
                        }
                    }
                    sb.append("receivers:").append(receiverMap.toString()).append("\n");

                    ArrayMap<Object, Object> services = (ArrayMap<Object, Object>) loadedApkReflector.field("mServices").get();
                    ArrayMap<Object, Object> services_ = new ArrayMap<>();
                    synchronized (services) {
                        services_.putAll(services);
                    }
                    Map<String, Integer> serviceMap = new HashMap<>();
                    for (int i = 0; i < services_.size(); i++) {
                        ArrayMap<Object, Object> detailServices;
                        synchronized (services) {
                            detailServices = new ArrayMap<>((ArrayMap<Object, Object>) services_.valueAt(i));
                        }
                        for (int j = 0; j < detailServices.size(); j++) {
                            ServiceConnection serviceConnection = (ServiceConnection) detailServices.keyAt(j);
                            String className = serviceConnection.getClass().getName();
                            Integer count = serviceMap.get(className);
                            if (count != null) {
                                serviceMap.put(className, count + 1);
                            } else {
                                serviceMap.put(className, 1);
                            }
                        }
                    }
                    sb.append("services:").append(serviceMap.toString()).append("\n");
                    return sb.toString();
                }
            } catch (Throwable t) {
                // Every failure is caught here, so collecting diagnostics cannot throw from inside
                // the crash handler.
                t.printStackTrace();
            }
            return "";
        }
    }

}
