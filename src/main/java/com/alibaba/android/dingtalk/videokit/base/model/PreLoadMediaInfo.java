/*
 * A request to download the start of one or more videos ahead of playback: how many bytes to
 * cache, and for each video its codec (for example "h264" or "h265"), its URL and the cache key the
 * player will look it up by. Instances are made with Builder; the video list is copied and cannot
 * be changed afterwards.
 */
package com.alibaba.android.dingtalk.videokit.base.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PreLoadMediaInfo {

    public static final class VideoInfo {
        private final String codec;
        private final String url;
        private final String cacheKey;

        public VideoInfo(String codec, String url, String cacheKey) {
            this.codec = codec;
            this.url = url;
            this.cacheKey = cacheKey;
        }

        public String getCodec() {
            return codec;
        }

        public String getUrl() {
            return url;
        }

        public String getCacheKey() {
            return cacheKey;
        }
    }

    public static final class Builder {
        private int cacheSize;
        private List<VideoInfo> videoInfoList;

        /** Number of bytes to download per video. */
        public Builder setCacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setVideoInfoList(List<VideoInfo> videoInfoList) {
            this.videoInfoList = videoInfoList;
            return this;
        }

        public PreLoadMediaInfo build() {
            return new PreLoadMediaInfo(cacheSize, videoInfoList);
        }
    }

    private final int cacheSize;
    private final List<VideoInfo> videoInfoList;

    private PreLoadMediaInfo(int cacheSize, List<VideoInfo> videoInfoList) {
        this.cacheSize = cacheSize;
        this.videoInfoList = videoInfoList == null
                ? Collections.<VideoInfo>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(videoInfoList));
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public List<VideoInfo> getVideoInfoList() {
        return videoInfoList;
    }
}
