/*
 * Audio encoding settings of a published stream: the format and the maximum bitrate.
 */
package com.alibaba.android.mozisdk.conf.config;

import java.io.Serializable;

public class AudioConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public AudioFormat format;
    public int maxBitrate;
}
