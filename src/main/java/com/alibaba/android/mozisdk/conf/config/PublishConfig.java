/*
 * How the local streams of a meeting are published: the camera and screen-share video settings
 * and the audio settings, read from the "publishConfig" JSON the meeting server sends (resolve)
 * and overlaid onto the client's defaults (merge).
 */
package com.alibaba.android.mozisdk.conf.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class PublishConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Bitrate (kbps) used for a video stream whose config names none. */
    private static final int DEFAULT_VIDEO_BITRATE = 600;

    public VideoConfig camera;
    public VideoConfig screencast;
    public AudioConfig audio;

    /** Camera and screen share as H.264 at the default bitrate, and no audio settings. */
    public static PublishConfig createDefault() {
        PublishConfig config = new PublishConfig();
        config.camera = defaultVideo();
        config.screencast = defaultVideo();
        return config;
    }

    private static VideoConfig defaultVideo() {
        VideoConfig video = new VideoConfig();
        video.format = new VideoFormat();
        video.format.codec = "H264";
        video.maxBitrate = DEFAULT_VIDEO_BITRATE;
        return video;
    }

    /** Reads a config from its JSON; null JSON gives null. */
    public static PublishConfig resolve(JSONObject json) {
        if (json == null) {
            return null;
        }
        return JSON.toJavaObject(json, PublishConfig.class);
    }

    /** Overlays what source sets onto target, part by part. */
    public static void merge(PublishConfig target, PublishConfig source) {
        if (target == null || source == null) {
            return;
        }
        if (target.camera == null) {
            target.camera = source.camera;
        } else {
            VideoConfig.merge(target.camera, source.camera);
        }
        if (target.screencast == null) {
            target.screencast = source.screencast;
        } else {
            VideoConfig.merge(target.screencast, source.screencast);
        }
        if (source.audio != null) {
            target.audio = source.audio;
        }
    }
}
