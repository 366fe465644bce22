/*
 * Runs a host's registerReceiver calls, with and without a flags argument, in the same two-mode
 * scheme. A flag read through AnrFixManager under RECEIVER_FIX_PREFIX decides whether main-thread
 * calls are handed to a Handler or a named executor and answered at once with an empty Intent, or
 * are run inline. The short overloads pass null for the missing permission, scheduler and handler,
 * and funnel into the two full overloads. In the inline, unflagged path the call is timed, and a
 * duration of SLOW_THRESHOLD_MS or more writes the flag true under the tag that isFixEnabled
 * reads. Every platform call goes through invokeSuperRegister, which turns exceptions into an
 * empty Intent.
 */
package taurus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.androidutils.HandlerUtils;

/**
 * Fix Context::registerReceiver ANR issues.
 */
public class ReceiverAnrGuard {
    public static final String TAG = "HWReceiverANRCompat";
    public static final String RECEIVER_FIX_PREFIX = "HWRegisterReceiverANRFix-";
    public static final int SLOW_THRESHOLD_MS = 500;

    /**
     * Set lazily to RECEIVER_FIX_PREFIX by getFixTag and shared by every overload.
     */
    private static volatile String fixTag;
    private static volatile boolean fixApplied;

    /**
     * Supplies the context and the underlying registration calls; the variant that takes flags is
     * only called on API 26 and above.
     */
    public interface ReceiverHost {
        Context getContext();
        Intent superRegisterReceiver(BroadcastReceiver receiver, IntentFilter filter,
                                     String broadcastPermission, Handler scheduler);
        Intent superRegisterReceiver(BroadcastReceiver receiver, IntentFilter filter,
                                     String broadcastPermission, Handler scheduler, int flags);
    }

    public static Intent registerReceiver(final ReceiverHost host,
                                          // request context
                                          final BroadcastReceiver receiver, final IntentFilter filter) {
        return registerReceiver(host, receiver, filter, null, null);
    }

    public static Intent registerReceiver(final ReceiverHost host,
                                          // request context
                                          final BroadcastReceiver receiver, final IntentFilter filter,
                                          final String broadcastPermission, final Handler scheduler) {
        // Passing no Handler means that, when the flag is set, a deferred registration runs on the
        // "registerReceiver" named executor.
        return registerReceiver(host, (Handler) null, receiver, filter, broadcastPermission, scheduler);
    }

    public static Intent registerReceiver(final ReceiverHost host,
                                          // common context
                                          Handler handler,
                                          // request context
                                          final BroadcastReceiver receiver, final IntentFilter filter,
                                          final String broadcastPermission, final Handler scheduler

                                          ) {
        // Deferral happens only on the main thread; off it, the call runs inline and is neither
        // timed nor reported.
        if (isFixEnabled(host.getContext())) {
            if (HandlerUtils.isMainThread()) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        invokeSuperRegister(host, receiver, filter, broadcastPermission, scheduler);
                    }
                };

                if (handler == null) {
                    ActivityUtils.getNamedExecutor("registerReceiver").start(r);
                } else {
                    handler.post(r);
                }
                // The caller gets an empty Intent immediately rather than the sticky broadcast the
                // platform would return, and the receiver may not yet be registered when this
                // returns.
                return new Intent();
            } else {
                return invokeSuperRegister(host, receiver, filter, broadcastPermission, scheduler);
            }
        }

        // Example: 420 ms elapsed is under 500 and writes nothing, while exactly 500 ms writes the
        // flag.
        long begin = SystemClock.uptimeMillis();
        Intent result = invokeSuperRegister(host, receiver, filter, broadcastPermission, scheduler);
        long end = SystemClock.uptimeMillis();
        reportIfSlow(host.getContext(), begin, end);
        return result;
    }

    public static Intent registerReceiver(final ReceiverHost host,
                                          // request context
                                          final BroadcastReceiver receiver, final IntentFilter filter,
                                          final int flags
    ) {
        return registerReceiver(host, receiver, filter, null, null, flags);
    }

    public static Intent registerReceiver(final ReceiverHost host,
                                          // request context
                                          final BroadcastReceiver receiver, final IntentFilter filter,
                                          final String broadcastPermission, final Handler scheduler,
                                          final int flags
    ) {
        // Same funnelling as the overload without flags, with no caller Handler, so a deferred
        // call uses the named executor.
        return registerReceiver(host, (Handler) null, receiver, filter, broadcastPermission, scheduler, flags);
    }

    public static Intent registerReceiver(final ReceiverHost host,
                                          // common context
                                          Handler handler,
                                          // request context
                                          final BroadcastReceiver receiver, final IntentFilter filter,
                                          final String broadcastPermission, final Handler scheduler,
                                          final int flags

                                          ) {
        if (isFixEnabled(host.getContext())) {
            if (HandlerUtils.isMainThread()) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        invokeSuperRegister(host, receiver, filter, broadcastPermission, scheduler, flags);
                    }
                };

                if (handler == null) {
                    ActivityUtils.getNamedExecutor("registerReceiver").start(r);
                } else {
                    handler.post(r);
                }
                return new Intent();
            } else {
                return invokeSuperRegister(host, receiver, filter, broadcastPermission, scheduler, flags);
            }
        }

        long begin = SystemClock.uptimeMillis();
        final Intent result = invokeSuperRegister(host, receiver, filter, broadcastPermission, scheduler, flags);
        long end = SystemClock.uptimeMillis();
        reportIfSlow(host.getContext(), begin, end);
        return result;
    }

    /**
     * On failure this returns an empty Intent, the same value the deferred path returns; a null
     * from the host is passed through unchanged.
     */
    private static Intent invokeSuperRegister(final ReceiverHost host,
            // register receiver args
            final BroadcastReceiver receiver, final IntentFilter filter,
            final String broadcastPermission, final Handler scheduler
            ) {
        try {
            return host.superRegisterReceiver(receiver, filter, broadcastPermission, scheduler);
        } catch (Throwable e) {
            Log.w(TAG, e.getLocalizedMessage(), e);
        }
        return new Intent();
    }

    private static Intent invokeSuperRegister(final ReceiverHost host,
            // register receiver args
            final BroadcastReceiver receiver, final IntentFilter filter,
            final String broadcastPermission, final Handler scheduler, final int flags
            ) {
        try {
            // Below API 26 (O) the host's flags variant is not called, and an empty Intent is
            // returned without any registration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return host.superRegisterReceiver(receiver, filter, broadcastPermission, scheduler, flags);
            }
        } catch (Throwable e) {
            Log.w(TAG, e.getLocalizedMessage(), e);
        }
        return new Intent();
    }

    private static void reportIfSlow(Context context, long begin, long end) {
        long elapsed = end - begin;
        if (elapsed >= SLOW_THRESHOLD_MS) {
            reportAnr(context);
        }
    }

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

    /**
     * Both overload families read and write the flag under this one tag.
     */
    private static String getFixTag(Context context) {
        if (TextUtils.isEmpty(fixTag)) {
            fixTag = RECEIVER_FIX_PREFIX;
        }
        return fixTag;
    }

    private static void initFix(Context context) {
        if (!fixApplied) {
            AnrFixManager.init(context);
            fixApplied = true;
        }
    }
}
