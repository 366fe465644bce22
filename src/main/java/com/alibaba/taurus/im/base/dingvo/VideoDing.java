/*
 * The body of a video DING: the cover picture's and the video's URLs, the size in pixels, the
 * duration in milliseconds and the file size in bytes.
 */
package com.alibaba.taurus.im.base.dingvo;

import taurus.DingContentVO;

public class VideoDing extends DingContentVO {

    public String coverPicPath;
    public String path;
    public int width;
    public int height;
    public long duration;
    public long fileSize;

    public VideoDing() {
    }

    public VideoDing(String coverPicPath, String path, int width, int height, long duration, long fileSize) {
        this.coverPicPath = coverPicPath;
        this.path = path;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.fileSize = fileSize;
    }
}
