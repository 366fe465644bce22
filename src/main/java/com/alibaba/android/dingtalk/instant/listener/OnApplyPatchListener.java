/*
 * Hears how applying a downloaded instant patch went: started, applied, or failed with an
 * ErrorCode's code and a message.
 */
package com.alibaba.android.dingtalk.instant.listener;

public interface OnApplyPatchListener {

    void onPatchApplyStart();

    void onPatchApplySuccess();

    void onPatchApplyFailed(String errorCode, String errorMsg);
}
