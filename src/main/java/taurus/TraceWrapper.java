/*
 * Null-tolerant facade over a Trace. Every method forwards to the wrapped trace when one is
 * present and otherwise does nothing. wrapRunnable instead hands back the same Runnable unchanged,
 * so callers never need their own null checks.
 */
package taurus;

import com.alibaba.doraemon.trace.Trace;

public class TraceWrapper {
    public Trace trace = null;

    public TraceWrapper(Trace trace) {
        this.trace = trace;
    }

    public Runnable wrapRunnable(Runnable r) {
        if (trace != null) {
            return trace.wrapRunnable(r);
        }
        return r;
    }

    public void endTrace() {
        if (trace != null) {
            trace.endTrace();
        }
    }

    public void logInfo(String message) {
        if (trace != null) {
            // Single-message info always passes true as the flag; logInfoWithFlag lets the caller
            // choose it.
            trace.info(true, message);
        }
    }

    public void logInfoPair(String message1, String message2) {
        if (trace != null) {
            trace.info(message1, message2);
        }
    }

    public void logError(String message) {
        if (trace != null) {
            trace.error(message);
        }
    }

    public void logInfoWithFlag(boolean flag, String message) {
        if (trace != null) {
            trace.info(flag, message);
        }
    }
}
