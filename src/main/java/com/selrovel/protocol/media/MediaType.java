/*
 * The kind of file a media id names, with the code it carries in the id and its file extension.
 */
package com.selrovel.protocol.media;

public enum MediaType {
    FILE_UNKNOWN(0, ""),
    IMAGE_JPG(1, "jpg"),
    IMAGE_GIF(3, "gif");

    private final int code;
    private final String extension;

    MediaType(int code, String extension) {
        this.code = code;
        this.extension = extension;
    }

    public int getCode() {
        return code;
    }

    public String getExtension() {
        return extension;
    }

    public static MediaType fromCode(int code) {
        for (MediaType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return FILE_UNKNOWN;
    }
}
