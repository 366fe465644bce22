/*
 * Gets the outcome of a legacy MTU negotiation: success, the error code and message, and the MTU
 * the device agreed to (0 when none was reported).
 */
package taurus;

public interface MtuResultListener {
    void onResponse(boolean isSuccess, String errCode, String errorMsg, int mtu);
}
