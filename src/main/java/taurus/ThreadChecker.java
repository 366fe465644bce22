/*
 * Checks that an object is used from a single owner thread. The owner is either given at
 * construction, set to the main thread, or bound by the first checkThreadFor call. Later calls
 * from any other thread log both thread names and go through RuntimeChecks.requireWithGrayPolicy.
 */
package taurus;

import android.os.Looper;

import com.alibaba.android.mozisdk.utils.DDLog;

public class ThreadChecker {
    private static final String TAG = "ThreadCheck";

    private String name;
    private Thread ownerThread;

    public ThreadChecker(String name) {
        this(name, false);
    }

    public ThreadChecker(String name, boolean runInMainThread) {
        this.name = name;
        if (runInMainThread) {
            ownerThread = Looper.getMainLooper().getThread();
        }
    }

    public ThreadChecker(String name, Thread runInThread) {
        this.name = name;
        ownerThread = runInThread;
    }

    public void checkThread() {
        checkThreadFor(null);
    }

    public void checkThreadFor(String message) {
        String target;
        if (StringUtils3.isBlank(message)) {
            target = name;
        } else {
            // Labels the report as name#message, for example "player#start".
            target = name + '#' + message;
        }
        Thread currentThread = Thread.currentThread();
        if (ownerThread == null) {
            ownerThread = currentThread;
            return;
        }
        if (ownerThread != currentThread) {
            DDLog.c(TAG, "Target(" + target + ") should be called in thread " +
                    ownerThread.getName() +
                    ", but actually in thread " + currentThread.getName());
            RuntimeChecks.requireWithGrayPolicy(false, "InvokeOnInvalidThread#" + target);
        }
    }

    public void release() {
        // Clears the owner, so the next check binds to whichever thread makes it.
        ownerThread = null;
    }
}
