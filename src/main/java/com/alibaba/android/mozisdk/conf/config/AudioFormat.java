/*
 * The audio codec a stream is encoded with, its channel count and sample rate.
 */
package com.alibaba.android.mozisdk.conf.config;

import java.io.Serializable;

public class AudioFormat implements Serializable {
    private static final long serialVersionUID = 1L;

    public String codec;
    public int channelNum;
    public int sampleRate;
}
