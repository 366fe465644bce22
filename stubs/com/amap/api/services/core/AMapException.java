/*
 * Stand-in for the AMap SDK (maps, location, search), which no registry serves: the search services' error, and their result codes.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** The search services need the map vendor's server, which this host does not reach. */
    public static final int CODE_AMAP_SERVICE_UNAVAILABLE = 1802;

    private final int errorCode;

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public int getErrorCode() {
        return errorCode;
    }
}
