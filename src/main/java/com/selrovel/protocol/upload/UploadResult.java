/*
 * Result of a finished upload: the media id under which the server stored the file.
 */
package com.selrovel.protocol.upload;

public class UploadResult {

    private final String mediaId;

    public UploadResult(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }
}
