/*
 * An upload of a file that is still being written (e.g. a voice message while it records). The
 * upload is opened at once but sent only when the owner of the UploadTask2 set on it commits it
 * (UploadTask2.commitStreaming), as the file is complete then; with no UploadTask2 nobody can
 * commit, so the file is taken as complete and sent at once. The task is kept by no manager and
 * caches nothing: its callbacks hear the progress and the outcome directly.
 */
package com.alibaba.wukong.auth;

import com.selrovel.protocol.upload.ErrorMsg;
import com.selrovel.protocol.upload.OnUploadListener;
import com.selrovel.protocol.upload.UploadResult;
import com.selrovel.protocol.upload.Uploader;
import com.selrovel.protocol.upload.UploaderExtra;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.UploadCallback2;
import taurus.UploadResult2;
import taurus.UploadTask2;

public class StreamUploadTask {

    private final UploaderExtra extra;
    private final List<UploadCallback2<UploadResult2>> callbacks = new CopyOnWriteArrayList<>();
    private UploadTask2 task2;

    public StreamUploadTask(UploaderExtra extra) {
        this.extra = extra;
    }

    public void setCallback(UploadCallback2<UploadResult2> callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void setTask2(UploadTask2 task2) {
        this.task2 = task2;
    }

    public void startUpload() {
        OnUploadListener listener = new OnUploadListener() {
            @Override
            public void onSuccess(UploadResult result) {
                UploadResult2 ret = new UploadResult2();
                ret.setUrl(result.getMediaId());
                ret.setName(result.getAuthMediaId());
                ret.setMessage(result.getMd5());
                ret.setSuccess(true);
                for (UploadCallback2<UploadResult2> callback : callbacks) {
                    callback.onSuccess(ret);
                }
            }

            @Override
            public void onProgress(long progress, long total, UploaderExtra uploaderExtra) {
                int percent = total > 0 ? (int) (progress * 100 / total) : 0;
                for (UploadCallback2<UploadResult2> callback : callbacks) {
                    callback.onProgress(progress, total, percent);
                }
            }

            @Override
            public void onFailed(ErrorMsg.EStatus status) {
                for (UploadCallback2<UploadResult2> callback : callbacks) {
                    callback.onException(status.code(), status.reason());
                }
            }
        };
        if (task2 == null) {
            Uploader.uploadFile(extra, listener);
            return;
        }
        task2.setListener(listener);
        task2.setUploader(Uploader.uploadStreaming(extra, listener));
    }
}
