/*
 * Progress and outcome of an upload to cloud space: onProgress(total, done), onSuccess with the
 * space file created, onError with code and reason.
 */
package taurus;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;

public interface FileUploadListener {
    void onProgress(long totalSize, long transferredSize);

    void onSuccess(SpaceDo spaceDo);

    void onError(String code, String reason);
}
