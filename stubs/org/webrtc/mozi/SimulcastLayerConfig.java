/*
 * Stand-in for the media engine's (WebRTC fork) simulcast layer, which no registry serves: size,
 * frame rate, bitrate range (kbps) and whether the layer is sent.
 */
package org.webrtc.mozi;

import org.json.JSONObject;

public class SimulcastLayerConfig {
    private final int width;
    private final int height;
    private final int maxFramerate;
    private final int minBitrateKpbs;
    private final int maxBitrateKpbs;
    private final boolean enable;

    public SimulcastLayerConfig(int width, int height, int maxFramerate, int minBitrateKpbs, int maxBitrateKpbs,
            boolean enable) {
        this.width = width;
        this.height = height;
        this.maxFramerate = maxFramerate;
        this.minBitrateKpbs = minBitrateKpbs;
        this.maxBitrateKpbs = maxBitrateKpbs;
        this.enable = enable;
    }

    static SimulcastLayerConfig fromJson(JSONObject json) {
        return new SimulcastLayerConfig(json.optInt("width"), json.optInt("height"), json.optInt("max_framerate"),
                json.optInt("min_bitrate_kbps"), json.optInt("max_bitrate_kbps"), json.optBoolean("enable", true));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMaxFramerate() {
        return maxFramerate;
    }

    public int getMinBitrateKpbs() {
        return minBitrateKpbs;
    }

    public int getMaxBitrateKpbs() {
        return maxBitrateKpbs;
    }

    public boolean getEnable() {
        return enable;
    }
}
