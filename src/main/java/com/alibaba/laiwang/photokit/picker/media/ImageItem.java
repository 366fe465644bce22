/*
 * One picture (or video) of the device's album as the photo picker lists it: where its content is,
 * how large it is, and whether it is a video (type 1) or a picture (type 0).
 */
package com.alibaba.laiwang.photokit.picker.media;

public class ImageItem {

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;

    private final String contentPath;
    private final long contentSize;
    private final int type;

    public ImageItem(String contentPath, long contentSize, int type) {
        this.contentPath = contentPath;
        this.contentSize = contentSize;
        this.type = type;
    }

    /** The file path of the picture. */
    public String getContentPath() {
        return contentPath;
    }

    /** The size of the picture's file in bytes. */
    public long getContentSize() {
        return contentSize;
    }

    public int getType() {
        return type;
    }

    /** What a thumbnail is loaded from: the picture's own file. */
    public String getShowThumbnailUrl() {
        return contentPath;
    }
}
