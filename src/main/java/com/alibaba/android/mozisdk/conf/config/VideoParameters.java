/*
 * One video encoding layer: the resolution and the frame rate it is sent at.
 */
package com.alibaba.android.mozisdk.conf.config;

import java.io.Serializable;

public class VideoParameters implements Serializable {
    private static final long serialVersionUID = 1L;

    public VideoResolution resolution;
    public int framerate;
}
