/*
 * A monitoring plug-in of the Olympic setup, started only when its marker file exists: it hooks
 * the main Looper's message logging, times each message that the main thread dispatches and logs
 * every one that holds the thread for longer than a frame budget of 16 ms.
 */
package taurus;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

public class MessageLooperHook implements Plugin4 {

    private static final String TAG = "MessageLooperHook";
    private static final long FRAME_BUDGET_MS = 16;

    private long dispatchStart = -1;

    @Override
    public void execute() {
        Looper.getMainLooper().setMessageLogging(new Printer() {
            @Override
            public void println(String x) {
                // The Looper prints ">>>>> Dispatching to ..." before and "<<<<< Finished to ..."
                // after each message.
                if (x.startsWith(">>>>> Dispatching")) {
                    dispatchStart = SystemClock.uptimeMillis();
                } else if (x.startsWith("<<<<< Finished") && dispatchStart >= 0) {
                    long cost = SystemClock.uptimeMillis() - dispatchStart;
                    dispatchStart = -1;
                    if (cost > FRAME_BUDGET_MS) {
                        Log.w(TAG, "main thread message took " + cost + " ms: " + x);
                    }
                }
            }
        });
    }
}
