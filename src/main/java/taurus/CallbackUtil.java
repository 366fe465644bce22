/*
 * Settles the result callbacks of the P2P call flow (make, accept and confirm a call). A null
 * callback is ignored. withTimeout wraps a callback so that it is settled exactly once: by the
 * call's own outcome, or with a failure (code 1, the channel's generic error code) when no outcome
 * arrives within the given time.
 */
package taurus;

import org.webrtc.mozi.p2p.Callback;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class CallbackUtil {
    private static final int TIMEOUT_ERROR = 1;

    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "p2p-callback-timeout");
        thread.setDaemon(true);
        return thread;
    });

    public static void succeed(Callback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void fail(Callback callback, int code, String message) {
        if (callback != null) {
            callback.onFailure(code, message);
        }
    }

    public static void notifySuccess(Callback callback) {
        succeed(callback);
    }

    public static void notifyFailure(Callback callback, int code, String message) {
        fail(callback, code, message);
    }

    public static Callback withTimeout(long timeoutMs, final String message, final Callback callback) {
        if (callback == null) {
            return null;
        }
        final AtomicBoolean settled = new AtomicBoolean(false);
        final ScheduledFuture<?> timeout = TIMER.schedule(() -> {
            if (settled.compareAndSet(false, true)) {
                callback.onFailure(TIMEOUT_ERROR, message);
            }
        }, timeoutMs, TimeUnit.MILLISECONDS);
        return new Callback() {
            @Override
            public void onSuccess() {
                if (settled.compareAndSet(false, true)) {
                    timeout.cancel(false);
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (settled.compareAndSet(false, true)) {
                    timeout.cancel(false);
                    callback.onFailure(code, msg);
                }
            }
        };
    }
}
