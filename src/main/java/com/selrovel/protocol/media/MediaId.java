/*
 * A media id: which stored file a message, avatar or card picture refers to. It holds the format
 * version, the media type, the server's sequence number for the file, the picture's width and
 * height, how access to it is authorised, and an extra type text.
 */
package com.selrovel.protocol.media;

public class MediaId {

    private MediaType type;
    private int version;
    private long sequence;
    private int width;
    private int height;
    private int authType;
    private String extType;

    public MediaId(MediaType type) {
        this.type = type == null ? MediaType.FILE_UNKNOWN : type;
    }

    public MediaType getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public String getExtType() {
        return extType;
    }

    public void setExtType(String extType) {
        this.extType = extType;
    }
}
