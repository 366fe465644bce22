/*
 * What is known about a local video file: its duration (seconds and milliseconds), frame size,
 * file size and name, MIME type, frame rate, bitrate and the URL of its cover picture.
 */
package com.alibaba.android.dingtalkbase.video;

import java.io.Serializable;

public class VideoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Duration in seconds. */
    public long duration;
    public long millisecondsDuration;
    public int width;
    public int height;
    /** File size in bytes. */
    public long size;
    public String fileName;
    public String mime;
    public int frameRate;
    public int bitrate;
    public String picUrl;

    public VideoInfo() {
    }

    public VideoInfo(long duration, int width, int height) {
        this.duration = duration;
        this.width = width;
        this.height = height;
    }
}
