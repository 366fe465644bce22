/*
 * An upload channel that, besides the files of messages (Uploader.upload), can upload a media file
 * on its own and report the uploaded file's result.
 */
package com.alibaba.wukong.im;

import taurus.UploadResult2;

public interface MediaUploader extends Uploader {

    void uploadMedia(Uploader.UploadParams params, Uploader.UploadListener<UploadResult2> listener);
}
