/*
 * Holds video encoding settings, lets one config be overlaid onto another, and derives a
 * resolution from the first parameters entry.
 */
package com.alibaba.android.mozisdk.conf.config;

import java.io.Serializable;
import java.util.List;

import taurus.CollectionUtils2;

public class VideoConfig implements Serializable {

    /**
     * encode format
     */
    public VideoFormat format;

    /**
     * bitrate
     */
    public int maxBitrate;

    public List<VideoParameters> parameters;

    public boolean hardwareAccelerated;


    /**
     * Overlays source onto target in place: a null format, zero bitrate or empty parameters in
     * source keeps target's value, but hardwareAccelerated is always copied.
     */
    public static void merge(VideoConfig target, VideoConfig source) {
        if (target == null || source == null) {
            return;
        }
        if (source.format != null) {
            target.format = source.format;
        }
        if (source.maxBitrate != 0) {
            target.maxBitrate = source.maxBitrate;
        }
        if (!CollectionUtils2.isEmpty(source.parameters)) {
            target.parameters = source.parameters;
        }
        target.hardwareAccelerated = source.hardwareAccelerated;
    }

    /**
     * Returns null if parameters is empty or its first entry or resolution is null; otherwise
     * returns a copy whose fps is taken from that entry's framerate.
     */
    public VideoResolution getResolution() {
        if (CollectionUtils2.isEmpty(parameters)) {
            return null;
        }
        VideoParameters parameters1 = parameters.get(0);
        VideoResolution result = null;
        if (parameters1 != null && parameters1.resolution != null) {
            result = new VideoResolution(parameters1.resolution);
            result.fps = parameters1.framerate;
        }
        return result;
    }
}
