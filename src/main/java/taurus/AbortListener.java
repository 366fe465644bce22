/*
 * ANR monitor: told when the process is about to abort, and whether the monitor intercepted it.
 */
package taurus;

public interface AbortListener {
    void onAbort(String message, boolean isIntercept);
}
