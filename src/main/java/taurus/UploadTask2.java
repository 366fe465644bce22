/*
 * Lets a caller control one upload through an attached Uploader and its OnUploadListener, either
 * committing a streaming upload or cancelling it. commitStreaming, cancel and isCancelled
 * synchronise on the task, but the setters do not.
 */
package taurus;

import com.selrovel.protocol.upload.ErrorMsg;
import com.selrovel.protocol.upload.OnUploadListener;
import com.selrovel.protocol.upload.Uploader;

public class UploadTask2 {

    public Uploader uploader = null;
    public OnUploadListener listener = null;
    public boolean cancelled = false;

    public synchronized void commitStreaming() {
        if (uploader != null) {
            uploader.commitStreaming(listener);
        }
    }

    public void setListener(OnUploadListener listener) {
        this.listener = listener;
    }

    public void setUploader(Uploader uploader) {
        this.uploader = uploader;
    }

    public synchronized void cancel() {
        // Repeat calls return at once. If the uploader already reports itself cancelled, the
        // method returns without notifying. Otherwise the listener receives UPLOAD_CANCEL once,
        // even when no uploader is attached yet.
        if (cancelled) {
            return;
        }

        if (uploader != null) {
            if (uploader.isCanceled()) {
                return;
            }

            uploader.cancel();
        }

        cancelled = true;

        if (listener != null) {
            listener.onFailed(ErrorMsg.UPLOAD_CANCEL);
        }
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }
}
