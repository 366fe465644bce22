/*
 * Success or failure notice passed through DingRouterManager to DingRouterService.disconnect.
 */
package taurus;

public interface ConnectionListener {
    void onSuccess();

    void onFailure();
}
