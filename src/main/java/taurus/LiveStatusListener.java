/*
 * Callback that receives a fresh LiveStatus per change, dispatched through
 * ThreadDispatcher.runOnMainThread.
 */
package taurus;

public interface LiveStatusListener {
    void onLiveStatus(LiveStatus confLiveStatusChangeModel);
}
