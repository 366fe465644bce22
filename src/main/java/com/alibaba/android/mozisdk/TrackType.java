/*
 * The kind of a media track: audio or video.
 */
package com.alibaba.android.mozisdk;

public enum TrackType {
    Audio,
    Video
}
