/*
 * Reports the outcome of gateway requests (transport errors, gateway answers with their cost,
 * logouts forced by the gateway) to the network log.
 */
package taurus;

import com.alibaba.dinggov.bundle.foundation.network.api.AecpGatewayResponse;

public class NetworkReporter {

    private static final String TAG = "NetworkReporter";

    public static void reportRequestError(String api, NetworkResponse response) {
        NetLogger.error(TAG, "request error: " + api + ", status=" + response.getStatusCode()
                + ", reason=" + response.getReason());
    }

    public static void reportResponse(int statusCode, String reason, String api, AecpGatewayResponse response,
                                      long cost, String requestId, String requestType) {
        String result = response == null ? "unparsed"
                : (response.success ? "success" : "error " + response.errorCode + " " + response.errorMsg);
        NetLogger.info(TAG, api + ": status=" + statusCode + " " + reason + ", " + result + ", cost=" + cost
                + ", requestId=" + requestId + ", type=" + requestType);
    }

    public static void reportLogout(String errorCode, String errorMsg, String url) {
        NetLogger.error(TAG, "logout by gateway: " + errorCode + " " + errorMsg + ", url=" + url);
    }
}
