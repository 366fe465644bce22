/*
 * Result of a finished upload: the media id under which the server stored the file, the
 * authorised media id it gave for an upload with access control (may be empty), and the file's md5.
 */
package com.selrovel.protocol.upload;

public class UploadResult {

    private final String mediaId;
    private final String authMediaId;
    private final String md5;

    public UploadResult(String mediaId, String authMediaId, String md5) {
        this.mediaId = mediaId;
        this.authMediaId = authMediaId;
        this.md5 = md5;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getAuthMediaId() {
        return authMediaId;
    }

    public String getMd5() {
        return md5;
    }
}
