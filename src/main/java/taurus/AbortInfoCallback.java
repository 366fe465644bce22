/*
 * Receives the end of the app's last process that AbortInfoManager found (null when none is kept).
 */
package taurus;

public interface AbortInfoCallback {

    void onAbortInfo(AbortInfo abortInfo);
}
