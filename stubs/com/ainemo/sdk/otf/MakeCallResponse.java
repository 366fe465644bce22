/*
 * Stand-in for the partner video SDK (com.ainemo): outcome of placing a call.
 */
package com.ainemo.sdk.otf;

public interface MakeCallResponse {
    void onCallSuccess();

    void onCallFail(String errCode, String errMsg);
}
