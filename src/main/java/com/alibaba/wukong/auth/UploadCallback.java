/*
 * Outcome of a secure-upload POST (FileUploader2): the media id the server assigned, or a
 * description of why the upload failed.
 */
package com.alibaba.wukong.auth;

public interface UploadCallback {

    void onSuccess(String mediaIdV2);

    void onFail(String reason);
}
