/*
 * Holds the status text constants used in bridge results and wraps a Promise3 that subclasses
 * answer through.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

public class BridgeStatus {

    public static final String STATUS_SUCCESS = "SUCCESS";
    public static final String STATUS_FAILED = "FAILED";
    public static final String STATUS_TIMEOUT = "TIMEOUT";
    public static final String STATUS_NO_PERMISSION = "NO_PERMISSION";
    public static final String STATUS_NOT_SUPPORTED = "NOT_SUPPORTED";
    public static final String STATUS_USER_DENIED = "USER_DENIED";
    public static final String STATUS_USER_CANCELLED = "USER_CANCELLED";
    public static final String STATUS_NOT_IMPLEMENTED = "NOT_IMPLEMENTED";

    private Promise3 promise;


    public BridgeStatus(Promise3 promise) {
        this.promise = promise;
    }

    /**
     * A Map is returned as the same object after an unchecked cast. Anything else, including null,
     * is wrapped, so toResultMap("ok") gives a new map with data "ok".
     */
    protected Map<String, Object> toResultMap(Object res) {
        if (res instanceof Map) {
            return (Map<String, Object>) res;
        } else {
            Map<String, Object> resMap = new HashMap<>();
            resMap.put("data", res);
            return resMap;
        }
    }

    protected Promise3 getPromise() {
        return promise;
    }

}
