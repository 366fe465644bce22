/*
 * An upload of a main file with a companion file (e.g. a video and its cover), keyed by the main
 * file's fingerprint. The companion is sent first and then the main file; progress counts the
 * bytes of both, either failure ends the task, and the result (and the cached entry) is the main
 * file's. Only the main file's settings are kept as the breakpoint.
 */
package com.alibaba.wukong.auth;

import com.selrovel.protocol.upload.UploadResult;
import com.selrovel.protocol.upload.UploaderExtra;

public class PairUploadTask extends UploadTask {

    protected final UploaderExtra subExtra;

    public PairUploadTask(String taskId, UploaderExtra extra, UploaderExtra subExtra, TaskListener taskListener) {
        super(taskId, extra, taskListener);
        this.subExtra = subExtra;
    }

    @Override
    public void start() {
        LocalCache.getInstance().writeBreakpoint(taskId, ExtraCodec.encode(extra));
        send(subExtra, 0, new Outcome() {
            @Override
            public void onSuccess(UploadResult subResult) {
                send(extra, sizeOf(subExtra), new Outcome() {
                    @Override
                    public void onSuccess(UploadResult result) {
                        finishWithSuccess(result);
                    }
                });
            }
        });
    }

    @Override
    protected long totalSize() {
        return sizeOf(extra) + sizeOf(subExtra);
    }
}
