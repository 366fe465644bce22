/*
 * Told how an upload goes: progress (bytes sent of total, with the upload's parameters), success
 * with its result, or failure with an error state.
 */
package com.selrovel.protocol.upload;

public interface OnUploadListener {

    void onSuccess(UploadResult result);

    void onProgress(long progress, long total, UploaderExtra extra);

    void onFailed(ErrorMsg.EStatus status);
}
