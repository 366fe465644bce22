/*
 * The video of the full-screen video viewer: where it comes from (type; 0 for a local file), its
 * address and its cover picture (may be empty).
 */
package com.alibaba.taurus.media.video.preview;

import java.io.Serializable;

public class VideoPreviewSource implements Serializable {

    private static final long serialVersionUID = 1L;

    public final int type;
    public final String url;
    public final String coverUrl;

    private VideoPreviewSource(int type, String url, String coverUrl) {
        this.type = type;
        this.url = url;
        this.coverUrl = coverUrl;
    }

    public static VideoPreviewSource obtain(int type, String url, String coverUrl) {
        return new VideoPreviewSource(type, url, coverUrl);
    }
}
