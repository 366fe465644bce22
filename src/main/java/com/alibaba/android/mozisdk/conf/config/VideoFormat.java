/*
 * The video codec a stream is encoded with (for example "H264") and, for H.264, its profile.
 */
package com.alibaba.android.mozisdk.conf.config;

import java.io.Serializable;

public class VideoFormat implements Serializable {
    private static final long serialVersionUID = 1L;

    public String codec;
    public String profile;
}
