/*
 * One upload run by the upload managers (UploadManager, UploadTaskManager), keyed by the file's
 * fingerprint. start saves the upload settings as the key's breakpoint, so an interrupted upload
 * resumes with them, and sends the file through the upload client (Uploader). Every callback set
 * on the task (a later request for the same file joins it) hears the progress; the outcome goes
 * through the TaskListener, which removes the task from its manager and then runs the report. A
 * success is also kept in LocalCache under the key (mediaId, authMediaId, md5), which lets a later
 * request for the same file be answered at once, and clears the breakpoint. An UploadTask2 set on
 * the task gets the running Uploader, so its owner can cancel it or commit a streaming upload.
 */
package com.alibaba.wukong.auth;

import android.text.TextUtils;

import com.selrovel.protocol.upload.ErrorMsg;
import com.selrovel.protocol.upload.OnUploadListener;
import com.selrovel.protocol.upload.UploadResult;
import com.selrovel.protocol.upload.Uploader;
import com.selrovel.protocol.upload.UploaderExtra;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.UploadCallback2;
import taurus.UploadResult2;
import taurus.UploadTask2;

public class UploadTask {

    public interface TaskListener {
        void onUploadFinished(String key, Runnable reporter);
    }

    protected final String taskId;
    protected final UploaderExtra extra;
    protected final TaskListener taskListener;
    protected final List<UploadCallback2<UploadResult2>> callbacks = new CopyOnWriteArrayList<>();
    protected UploadTask2 task2;

    public UploadTask(String taskId, UploaderExtra extra, TaskListener taskListener) {
        this.taskId = taskId;
        this.extra = extra;
        this.taskListener = taskListener;
    }

    /** Adds a callback; a request joining the running task adds its own. */
    public void setCallback(UploadCallback2<UploadResult2> callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void setTask2(UploadTask2 task2) {
        this.task2 = task2;
    }

    public void start() {
        LocalCache.getInstance().writeBreakpoint(taskId, ExtraCodec.encode(extra));
        send(extra, 0, new Outcome() {
            @Override
            public void onSuccess(UploadResult result) {
                finishWithSuccess(result);
            }
        });
    }

    /** What a sent file leads to: success goes on, failure ends the task. */
    protected abstract static class Outcome {
        public abstract void onSuccess(UploadResult result);
    }

    /**
     * Sends one file; its progress is reported offset by done bytes already sent of this task, and
     * of the total its files add up to.
     */
    protected final void send(UploaderExtra fileExtra, final long done, final Outcome outcome) {
        OnUploadListener listener = new OnUploadListener() {
            @Override
            public void onSuccess(UploadResult result) {
                outcome.onSuccess(result);
            }

            @Override
            public void onProgress(long progress, long total, UploaderExtra uploaderExtra) {
                long all = totalSize();
                long curr = done + progress;
                int percent = all > 0 ? (int) (curr * 100 / all) : 0;
                for (UploadCallback2<UploadResult2> callback : callbacks) {
                    callback.onProgress(curr, all, percent);
                }
            }

            @Override
            public void onFailed(final ErrorMsg.EStatus status) {
                finish(new Runnable() {
                    @Override
                    public void run() {
                        for (UploadCallback2<UploadResult2> callback : callbacks) {
                            callback.onException(status.code(), status.reason());
                        }
                    }
                });
            }
        };
        if (task2 != null) {
            task2.setListener(listener);
        }
        Uploader uploader = Uploader.uploadFile(fileExtra, listener);
        if (task2 != null) {
            task2.setUploader(uploader);
        }
    }

    /** Bytes of every file this task sends. */
    protected long totalSize() {
        return sizeOf(extra);
    }

    protected static long sizeOf(UploaderExtra fileExtra) {
        return fileExtra == null || fileExtra.getFilePath() == null ? 0
                : new java.io.File(fileExtra.getFilePath()).length();
    }

    protected final void finishWithSuccess(UploadResult result) {
        final UploadResult2 ret = new UploadResult2();
        ret.setUrl(result.getMediaId());
        ret.setName(result.getAuthMediaId());
        ret.setMessage(result.getMd5());
        ret.setSuccess(true);
        if (!TextUtils.isEmpty(taskId)) {
            try {
                JSONObject cache = new JSONObject();
                cache.put("mediaId", result.getMediaId());
                cache.put("authMediaId", result.getAuthMediaId());
                cache.put("md5", result.getMd5());
                LocalCache.getInstance().writeCache(taskId, cache.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LocalCache.getInstance().removeCache("breakpoint:" + taskId);
        }
        finish(new Runnable() {
            @Override
            public void run() {
                for (UploadCallback2<UploadResult2> callback : callbacks) {
                    callback.onSuccess(ret);
                }
            }
        });
    }

    protected final void finish(Runnable reporter) {
        if (taskListener != null) {
            taskListener.onUploadFinished(taskId, reporter);
        } else {
            reporter.run();
        }
    }
}
