/*
 * What a media upload is: the file (path or content Uri, and the original before compression),
 * the business it belongs to and the conversation, how access to the uploaded file is
 * authorised and until when, which media id version to get back, and the upload's options (large
 * file, public, cache, copy, md5 and DLP checks, CSpace).
 */
package com.alibaba.wukong.upload;

import android.net.Uri;

public class UploadParams {

    /**
     * How the uploaded file may be read.
     */
    public enum AuthType {
        NO_AUTH(0),
        CDN_ONLY(1),
        TEMP_AUTH(2),
        STRICT_AUTH(3);

        private final int value;

        AuthType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Which kind of media id the upload returns.
     */
    public enum MediaIdVersion {
        V1(1),
        V2(2),
        CSPACE(3);

        public final int value;

        MediaIdVersion(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private String filePath;
    private String originalFilePath;
    private Uri uri;
    private String bizType;
    private String conversationId;
    private AuthType authType = AuthType.NO_AUTH;
    private long expiredTime;
    private MediaIdVersion mediaIdVersion = MediaIdVersion.V1;
    private boolean large;
    private boolean isPublic;
    private boolean needCache;
    private boolean copyMedia;
    private boolean checkMd5;
    private boolean checkDlp;
    private boolean cSpace;
    private boolean cspaceEnabled;
    private boolean fingerprintEnabled;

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

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public void setAuthType(AuthType authType) {
        this.authType = authType;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public MediaIdVersion getMediaIdVersion() {
        return mediaIdVersion;
    }

    public void setMediaIdVersion(MediaIdVersion mediaIdVersion) {
        this.mediaIdVersion = mediaIdVersion;
    }

    public boolean isLarge() {
        return large;
    }

    public void setLarge(boolean large) {
        this.large = large;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    public boolean isCopyMedia() {
        return copyMedia;
    }

    public void setCopyMedia(boolean copyMedia) {
        this.copyMedia = copyMedia;
    }

    public boolean isCheckMd5() {
        return checkMd5;
    }

    public void setCheckMd5(boolean checkMd5) {
        this.checkMd5 = checkMd5;
    }

    public boolean isCheckDlp() {
        return checkDlp;
    }

    public void setCheckDlp(boolean checkDlp) {
        this.checkDlp = checkDlp;
    }

    public boolean isCSpace() {
        return cSpace;
    }

    public void setCSpace(boolean cSpace) {
        this.cSpace = cSpace;
    }

    public boolean isCspaceEnabled() {
        return cspaceEnabled;
    }

    public void setCspaceEnabled(boolean cspaceEnabled) {
        this.cspaceEnabled = cspaceEnabled;
    }

    public boolean isFingerprintEnabled() {
        return fingerprintEnabled;
    }

    public void setFingerprintEnabled(boolean fingerprintEnabled) {
        this.fingerprintEnabled = fingerprintEnabled;
    }
}
