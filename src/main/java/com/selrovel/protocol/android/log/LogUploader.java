/*
 * Uploads a log file as a private upload with CRC checking disabled. Once the upload returns a
 * media id, it reports the file name, SDK version and key to the server through an LWP request. A
 * caller may pass a listener, which receives the same success or failure after this internal
 * handling.
 */
package com.selrovel.protocol.android.log;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.upload.ErrorMsg;
import com.selrovel.protocol.upload.OnUploadListener;
import com.selrovel.protocol.upload.UploadResult;
import com.selrovel.protocol.upload.Uploader;
import com.selrovel.protocol.upload.UploaderExtra;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogUploader {

    public static void uploadLogFile(final File file) {
        uploadLogFileWithListener(file, null);
    }

    public static void uploadLogFileWithListener(final File file,
                                                 final OnUploadListener callback) {
        // A null file is ignored, and the listener is not notified.
        if (file == null) {
            return;
        }
        doUpload(file, callback);
    }

    private static void doUpload(final File file, final OnUploadListener callback) {
        UploadParams2 params = new UploadParams2();
        params.setFilePath(file.getPath());
        params.setMediaId(false);
        params.setPrivate(true);
        params.setDisableCRCCheck(true);
        Uploader.uploadFile(params, new OnUploadListener() {
            @Override
            public void onSuccess(UploadResult result) {
                if (result != null) {
                    String mediaId = result.getMediaId();
                    // report only the part after the last '/' when there is one
                    if (mediaId != null) {
                        int index = mediaId.lastIndexOf("/");
                        // Example: a/b reports b, while /b (index 0) and x/ (nothing after the
                        // slash) are both reported whole.
                        if (index > 0 && index + 1 < mediaId.length()) {
                            reportFileInfo(file, mediaId.substring(index + 1));
                        } else {
                            reportFileInfo(file, mediaId);
                        }
                        TraceLogger.d("[Log] upload log file result success %s", file.getName());
                    }

                }
                // The caller's listener is notified even when the result or media id is null, and
                // in that case no file info is reported.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onProgress(long progress, long total, UploaderExtra extra) {

            }

            @Override
            public void onFailed(ErrorMsg.EStatus status) {
                // A failed upload is only logged, and no file info request is sent.
                TraceLogger.d("[Log] upload log file failed");
                if (callback != null) {
                    callback.onFailed(status);
                }
            }
        });
    }

    private static void reportFileInfo(File file, String mediaId) {
        try {
            Request request =
                    Request.newRequest("/r/LwpLog/fileInfo");

            // The payload is a JSON object with fileName, version and tfsKey, encoded as UTF-8
            // bytes.
            Map<String, String> content = new HashMap<String, String>();
            content.put("fileName", file.getName());
            content.put("version", Config.VERSION);
            content.put("tfsKey", mediaId);
            JSONObject object = new JSONObject(content);
            request.payload(object.toString().getBytes("utf-8"));
            LWP.ask(request, new Reply() {

                @Override
                public void on(Object o) {
                    // The reply is cast to Response, and only its status is logged.
                    Response response = (Response) o;
                    TraceLogger.d("[Log] upload log file info result %s", response.status());
                }
            });

        } catch (Exception e) {
            // Any exception while building or sending the request is logged and swallowed, so a
            // failed report never reaches the upload listener.
            TraceLogger.e("[Log] upload error", e);
        }
    }

    static class UploadParams2 extends UploaderExtra {

        /**
         * Private constructor, reachable only from LogUploader through nested-class access.
         */
        private UploadParams2() {

        }

        @Override
        public void setDisableCRCCheck(boolean disableCRCCheck) {
            super.setDisableCRCCheck(disableCRCCheck);
        }
    }


}
