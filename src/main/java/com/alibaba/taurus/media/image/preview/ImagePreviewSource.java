/*
 * One picture of the full-screen image preview: where it comes from (type; 2 for a URL or local
 * path handed in by a page) and its address.
 */
package com.alibaba.taurus.media.image.preview;

import java.io.Serializable;

public class ImagePreviewSource implements Serializable {

    private static final long serialVersionUID = 1L;

    public final int type;
    public final String url;

    private ImagePreviewSource(int type, String url) {
        this.type = type;
        this.url = url;
    }

    public static ImagePreviewSource obtain(int type, String url) {
        return new ImagePreviewSource(type, url);
    }
}
