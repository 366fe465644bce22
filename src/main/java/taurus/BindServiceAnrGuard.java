/*
 * Runs a host's bindService in one of two modes, chosen by a flag read through AnrFixManager under
 * TAG_FIX. When the flag is set and the call comes from the main thread with an explicit
 * component, the bind is posted to the given Handler, or to a named executor when none is given,
 * and true is returned at once. Otherwise the bind runs inline. In the unflagged path its duration
 * is measured, and at SLOW_THRESHOLD_MS or more the flag is written true under the same tag that
 * isFixEnabled reads. AnrFixManager is initialised before the first read or write.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.androidutils.HandlerUtils;

/**
 * Fix Service::bindService ANR issues.
 */
public class BindServiceAnrGuard {
    public static final String TAG_COMPAT = "BindServiceANRCompat";
    public static final String TAG_FIX = "BindServiceANRFix";
    public static final int SLOW_THRESHOLD_MS = 1000;

    private static final String METHOD_NAME = "bindService";

    /**
     * Set lazily by getFixTag to TAG_FIX and shared by both the read and the write of the flag.
     */
    private static volatile String fixTag;
    private static volatile boolean fixApplied;

    /**
     * superBindService must perform the underlying bind itself; if it called back into bindService
     * here, the call would recurse.
     */
    public interface BindHost {
        Context getContext();
        boolean superBindService(Intent service, ServiceConnection conn, int flags);
    }

    public static boolean bindService(final BindHost host, Handler handler,
                                      // request context
                                      final Intent intent, final ServiceConnection conn, final int flags
                                      ) {
        if (isFixEnabled(host.getContext())) {
            if (HandlerUtils.isMainThread() && intent != null && intent.getComponent() != null) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        invokeSuperBind(host, intent, conn, flags);
                    }
                };

                if (handler == null) {
                    ActivityUtils.getNamedExecutor("bindService").start(r);
                } else {
                    handler.post(r);
                }
                // The real bind result is not known yet, and a failure on the deferred path is
                // only logged by invokeSuperBind.
                return true;
            } else {
                return invokeSuperBind(host, intent, conn, flags);
            }
        }

        // Example: begin 2000 and end 3050 give 1050 ms, which is at or over 1000, so the flag is
        // written.
        long begin = SystemClock.uptimeMillis();
        boolean result = invokeSuperBind(host, intent, conn, flags);
        long end = SystemClock.uptimeMillis();
        reportIfSlow(host.getContext(), begin, end);
        return result;
    }

    private static boolean invokeSuperBind(BindHost host,
            // request context
            Intent intent, ServiceConnection conn, int flags
            ) {
        try {
            return host.superBindService(intent, conn, flags);
        } catch (Throwable e) {
            Log.w(TAG_COMPAT, e.getLocalizedMessage(), e);
            return false;
        }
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

    private static String getFixTag(Context context) {
        if (TextUtils.isEmpty(fixTag)) {
            fixTag = TAG_FIX;
        }
        return fixTag;
    }

    /**
     * fixApplied gates AnrFixManager.init so it runs on the first flag read or write rather than
     * on every call.
     */
    private static void initFix(Context context) {
        if (!fixApplied) {
            AnrFixManager.init(context);
            fixApplied = true;
        }
    }
}
