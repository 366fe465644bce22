/*
 * Parameters of one file upload: the local file (and the original it was made from when its MD5
 * is checked), its conversation, MIME type, whether it is large (uploaded in parts) and uses the
 * newer upload path, the media id version, auth type and expiry, the business type, and whether
 * the result is a media id, private, or skips the CRC check. Saved as a breakpoint so an
 * interrupted upload can resume.
 */
package com.selrovel.protocol.upload;

public class UploaderExtra {

    private String filePath;
    private String originalFilePath;
    private String conversationId;
    private String mimeType;
    private boolean large;
    private boolean ng;
    private int mediaIdVer;
    private int authType;
    private long expiredTime;
    private String bizType;
    private boolean mediaId = true;
    private boolean isPrivate;
    private boolean disableCRCCheck;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getOriginalFilePath() {
        return originalFilePath;
    }

    public void setOriginalFilePath(String originalFilePath) {
        this.originalFilePath = originalFilePath;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isLarge() {
        return large;
    }

    public void setLarge(boolean large) {
        this.large = large;
    }

    public boolean isNg() {
        return ng;
    }

    public void setNg(boolean ng) {
        this.ng = ng;
    }

    public int getMediaIdVer() {
        return mediaIdVer;
    }

    public void setMediaIdVer(int mediaIdVer) {
        this.mediaIdVer = mediaIdVer;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public boolean isMediaId() {
        return mediaId;
    }

    public void setMediaId(boolean mediaId) {
        this.mediaId = mediaId;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public boolean isDisableCRCCheck() {
        return disableCRCCheck;
    }

    public void setDisableCRCCheck(boolean disableCRCCheck) {
        this.disableCRCCheck = disableCRCCheck;
    }
}
