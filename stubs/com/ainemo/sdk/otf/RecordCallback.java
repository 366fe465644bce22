/*
 * Stand-in for the partner video SDK (com.ainemo): outcome of a local recording start.
 */
package com.ainemo.sdk.otf;

public interface RecordCallback {
    void onSuccess();

    void onFailed(String errorCode);
}
