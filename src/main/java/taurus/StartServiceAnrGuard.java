/*
 * Runs a host's startService and startForegroundService calls either inline and timed, or, when a
 * flag read through AnrFixManager under TAG_FIX is set and the caller is on the main thread,
 * posted to a Handler or a named executor and answered immediately with the Intent's component.
 * Both public methods share the tag, the "startService" executor name and the 300 ms threshold. A
 * call that takes at least that long in the unflagged path writes the flag true. Failures inside
 * the host call are logged and turned into the Intent's component instead of being thrown.
 */
package taurus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.androidutils.HandlerUtils;

/**
 * Fix Context::startService ANR issues.
 */
public class StartServiceAnrGuard {
    public static final String TAG_COMPAT = "StartServiceANRCompat";
    public static final String TAG_FIX = "StartServiceANRFix-";
    public static final int SLOW_THRESHOLD_MS = 300;

    private static final String METHOD_NAME = "startService";

    private static volatile String fixTag;
    private static volatile boolean fixApplied;

    /**
     * These two methods must perform the underlying starts themselves, since they are the only
     * place the real work happens.
     */
    public interface ServiceHost {
        Context getContext();
        ComponentName superStartService(Intent service);
        ComponentName superStartForegroundService(Intent service);
    }

    public static ComponentName startService(final ServiceHost host, Handler handler,
                                      // request context
                                      final Intent intent
                                      ) {
        if (isFixEnabled(host.getContext())) {
            if (HandlerUtils.isMainThread()) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        invokeSuperStart(host, intent);
                    }
                };

                if (handler == null) {
                    ActivityUtils.getNamedExecutor("startService").start(r);
                } else {
                    handler.post(r);
                }
                // This is the component set on the Intent, or null for an implicit Intent, not
                // what the platform would resolve; start failures on the deferred path are only
                // logged.
                return intent == null ? null : intent.getComponent();
            } else {
                return invokeSuperStart(host, intent);
            }
        }

        // Example: a start taking 310 ms is at or over 300, so the flag is written, while 299 ms
        // writes nothing.
        long begin = SystemClock.uptimeMillis();
        ComponentName result = invokeSuperStart(host, intent);
        long end = SystemClock.uptimeMillis();
        reportIfSlow(host.getContext(), begin, end);
        return result;
    }

    public static ComponentName startForegroundService(final ServiceHost host, Handler handler,
                                      // request context
                                      final Intent intent
    ) {
        if (isFixEnabled(host.getContext())) {
            if (HandlerUtils.isMainThread()) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        invokeSuperStartForeground(host, intent);
                    }
                };

                // Foreground starts share the "startService" executor with plain starts.
                if (handler == null) {
                    ActivityUtils.getNamedExecutor("startService").start(r);
                } else {
                    handler.post(r);
                }
                return intent == null ? null : intent.getComponent();
            } else {
                return invokeSuperStartForeground(host, intent);
            }
        }

        long begin = SystemClock.uptimeMillis();
        ComponentName result = invokeSuperStartForeground(host, intent);
        long end = SystemClock.uptimeMillis();
        reportIfSlow(host.getContext(), begin, end);
        return result;
    }

    private static ComponentName invokeSuperStart(ServiceHost host,
            // request context
            Intent intent
            ) {
        try {
            return host.superStartService(intent);
        } catch (Throwable e) {
            Log.w(TAG_COMPAT, e.getLocalizedMessage(), e);
            // The failure result matches what the deferred path returns, namely the Intent's
            // component or null.
            return intent == null ? null : intent.getComponent();
        }
    }

    private static ComponentName invokeSuperStartForeground(ServiceHost host,
                                               // request context
                                               Intent intent
    ) {
        try {
            return host.superStartForegroundService(intent);
        } catch (Throwable e) {
            Log.w(TAG_COMPAT, e.getLocalizedMessage(), e);
            return intent == null ? null : intent.getComponent();
        }
    }

    private static void reportIfSlow(Context context, long begin, long end) {
        long elapsed = end - begin;
        if (elapsed >= SLOW_THRESHOLD_MS) {
            reportAnr(context);
        }
    }

    /**
     * Reads the flag that reportAnr writes under the same tag, initialising AnrFixManager before
     * the first read.
     */
    private static boolean isFixEnabled(Context context) {
        String tag = getFixTag(context);
        initFix(context);
        return AnrFixManager.readFlag(null, tag, false, true);
    }

    private static void reportAnr(Context context) {
        String tag = getFixTag(context);
        initFix(context);
        AnrFixManager.writeFlag(null, tag, true, true);
    }

    private static String getFixTag(Context context) {
        if (TextUtils.isEmpty(fixTag)) {
            fixTag = TAG_FIX;
        }
        return fixTag;
    }

    /**
     * fixApplied gates AnrFixManager.init so it runs on the first flag access rather than on every
     * call.
     */
    private static void initFix(Context context) {
        if (!fixApplied) {
            AnrFixManager.init(context);
            fixApplied = true;
        }
    }
}
