/*
 * Value holder for a video width, height and frame rate, with copy construction, a null-tolerant
 * equality test and a comparison used to pick the higher of two resolutions.
 */
package com.alibaba.android.mozisdk.conf.config;

import java.io.Serializable;

import taurus.StringUtils3;

public class VideoResolution implements Serializable {

    public int width;

    public int height;

    public int fps;

    public VideoResolution() {
    }

    public VideoResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public VideoResolution(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    /**
     * A null argument leaves all fields at zero.
     */
    public VideoResolution(VideoResolution other) {
        if (other != null) {
            this.width = other.width;
            this.height = other.height;
            this.fps = other.fps;
        }
    }

    public static boolean equals(VideoResolution resolution1, VideoResolution resolution2) {
        if (resolution1 == null && resolution2 == null) {
            return true;
        }
        return resolution1 != null && resolution2 != null && resolution1.width == resolution2.width && resolution1.height == resolution2.height && resolution1.fps == resolution2.fps;
    }

    /**
     * Null-tolerant: when one argument is null it returns the other, and two nulls give null;
     * otherwise it defers to isHigherThan, so equal resolutions return other.
     */
    public static VideoResolution getHigher(VideoResolution one, VideoResolution other) {
        if (one == null) {
            return other;
        }
        if (other == null) {
            return one;
        }
        return one.isHigherThan(other) ? one : other;
    }

    @Override
    public String toString() {
        return StringUtils3.concat("VideoResolution{",
                "width=", String.valueOf(width),
                ", height=", String.valueOf(height),
                ", fps=", String.valueOf(fps),
                "}");
    }

    /**
     * True when any single field is larger, not all of them; so 1280x720 and 720x1280 are each
     * higher than the other, and getHigher returns whichever is passed first.
     */
    public boolean isHigherThan(VideoResolution other) {
        if (other == null) {
            return false;
        }
        return this.width > other.width || this.height > other.height || this.fps > other.fps;
    }
}
