/*
 * Stand-in for the partner video SDK (com.ainemo): media (camera) error callback.
 */
package com.ainemo.sdk.otf;

public interface MediaEventCallback {
    void onCameraError(String code);
}
