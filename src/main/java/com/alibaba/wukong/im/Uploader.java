/*
 * Uploads the file of a media message for the IM engine before the message is sent: the params
 * name the message and its local file; the listener hears the message content (with the
 * uploaded file's urls) or the error code and reason. Implementations are the upload channels
 * (QuicImageUploader, the encrypted-file SpaceEncryptUploader).
 */
package com.alibaba.wukong.im;

public interface Uploader {

    void upload(UploadParams params, UploadListener<MessageContent> listener);

    /** The message whose file is uploaded, and the path of that file. */
    class UploadParams {
        private final Message message;
        private final String filePath;

        public UploadParams(Message message, String filePath) {
            this.message = message;
            this.filePath = filePath;
        }

        public Message getMessage() {
            return message;
        }

        public String getFilePath() {
            return filePath;
        }
    }

    /** Hears the outcome of one upload. */
    interface UploadListener<T> {

        void onSuccess(T result);

        void onException(String code, String reason);
    }
}
