/*
 * Callback that pairs a start notice with an error report carrying a DgRouterErrorCode.
 */
package taurus;

import com.alibaba.taurus.dingrouter.api.DgRouterErrorCode;

public interface DingRouterCallback {

    void onStart();

    void onError(DgRouterErrorCode code);
}
