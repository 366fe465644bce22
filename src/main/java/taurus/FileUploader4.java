/*
 * Declares the file upload contract. Uploads can take a path, a File or UploadParams, with an
 * optional sub-params variant and a streaming variant. Variants that take an UploadTask2 give the
 * caller a handle to cancel the upload or commit a streaming one. Results arrive through
 * UploadCallback2 as an UploadResult2, or through the deprecated key-based LegacyUploadCallback.
 */
package taurus;

import com.alibaba.wukong.upload.UploadParams;

import java.io.File;

public interface FileUploader4 {

    void onUploadFinished(String key, Runnable r);

    void reset();

    @Deprecated
    void doUploadFile(String path, LegacyUploadCallback callback);

    @Deprecated
    void doUploadFile(String path, UploadCallback2<UploadResult2> callback);

    @Deprecated
    void doUploadFile(UploadParams params, LegacyUploadCallback callback);

    void doUploadFile(UploadParams params, UploadCallback2<UploadResult2> callback);

    @Deprecated
    void doUploadFile(UploadParams params, LegacyUploadCallback callback, UploadTask2 uploadTask);

    void doUploadFile(UploadParams params, UploadCallback2<UploadResult2> callback, UploadTask2 uploadTask);

    @Deprecated
    void doUploadFile(File file, LegacyUploadCallback callback);

    void doUploadFile(UploadParams params, UploadParams paramsSub, UploadCallback2<UploadResult2> callback, UploadTask2 uploadTask);

    void doUploadStreamingFile(UploadParams params, UploadCallback2<UploadResult2> callback, UploadTask2 uploadTask);

    @Deprecated
    void doUploadStreamingFile(String originalPath, String outPath, LegacyUploadCallback callback, UploadTask2 uploadTask);
}
