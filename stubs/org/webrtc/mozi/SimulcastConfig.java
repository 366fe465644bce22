/*
 * Stand-in for the media engine's (WebRTC fork) simulcast settings, which no registry serves: the
 * "simulcast" section of McsConfig (enabled, lowest_valid_version, camera_layers, screen_layers).
 * The checks write their outcome back: simulcast is switched off when failover or the encoder
 * cannot carry it, and layers larger than the source are dropped.
 */
package org.webrtc.mozi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimulcastConfig extends McsConfigHelper.Section {
    private final long handle;

    SimulcastConfig(long handle) {
        super(handle, "simulcast");
        this.handle = handle;
    }

    public boolean isSimulcastEnabled() {
        return bool("enabled", false);
    }

    public long getLowestValidVersion() {
        return number("lowest_valid_version", 0);
    }

    public List<SimulcastLayerConfig> getCameraBitrateTable() {
        return layers("camera_layers");
    }

    public List<SimulcastLayerConfig> getScreenBitrateTable() {
        return layers("screen_layers");
    }

    private List<SimulcastLayerConfig> layers(String key) {
        List<SimulcastLayerConfig> result = new ArrayList<>();
        JSONArray array = json().optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject layer = array.optJSONObject(i);
                if (layer != null) {
                    result.add(SimulcastLayerConfig.fromJson(layer));
                }
            }
        }
        return result;
    }

    /** Simulcast stays on only when failover is supported and the encoder can do simulcast. */
    public void verifyVideoEncoderCapacity(boolean supportFailover, boolean encoderSupportSimulcast) {
        if (!supportFailover || !encoderSupportSimulcast) {
            put("enabled", false);
        }
    }

    /** Drops the layers of the source's table that are larger than the source. */
    public void verifySourcewResolution(int width, int height, boolean isScreen) {
        String key = isScreen ? "screen_layers" : "camera_layers";
        JSONArray array = json().optJSONArray(key);
        if (array == null) {
            return;
        }
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            JSONObject layer = array.optJSONObject(i);
            if (layer == null) {
                continue;
            }
            int layerLong = Math.max(layer.optInt("width"), layer.optInt("height"));
            int layerShort = Math.min(layer.optInt("width"), layer.optInt("height"));
            if (layerLong <= longSide && layerShort <= shortSide) {
                kept.put(layer);
            }
        }
        put(key, kept);
    }

    private void put(String key, Object value) {
        JSONObject store = McsConfig.store(handle);
        synchronized (store) {
            try {
                JSONObject section = store.optJSONObject("simulcast");
                if (section == null) {
                    section = new JSONObject();
                    store.put("simulcast", section);
                }
                section.put(key, value);
            } catch (JSONException e) {
                Logging.e("SimulcastConfig", e.getMessage());
            }
        }
    }

    /** Describes the simulcast layers for signalling. */
    public static class Helper {
        private final SimulcastConfig config;

        Helper(long handle) {
            this.config = new SimulcastConfig(handle);
        }

        /** The first "a=msid" video track id in an SDP, or null. */
        public String getFirstVideoTrackIdFromSessionDescription(String type, String sdp) {
            if (sdp == null) {
                return null;
            }
            boolean inVideo = false;
            for (String line : sdp.split("\r?\n")) {
                if (line.startsWith("m=")) {
                    inVideo = line.startsWith("m=video");
                } else if (inVideo && line.startsWith("a=msid:")) {
                    String[] parts = line.substring("a=msid:".length()).trim().split(" ");
                    if (parts.length > 1) {
                        return parts[1];
                    }
                }
            }
            return null;
        }

        /** The camera layers of the given track as a JSON text. */
        public String simulcastStream2String(String trackId) {
            JSONObject json = new JSONObject();
            try {
                json.put("track_id", trackId);
                json.put("layers", layersJson(config.getCameraBitrateTable()));
            } catch (JSONException e) {
                Logging.e("SimulcastConfig", e.getMessage());
            }
            return json.toString();
        }

        /** The layers a subscriber may choose from as a JSON text. */
        public String simulcastSubscription2String() {
            JSONObject json = new JSONObject();
            try {
                json.put("enabled", config.isSimulcastEnabled());
                json.put("layers", layersJson(config.getCameraBitrateTable()));
            } catch (JSONException e) {
                Logging.e("SimulcastConfig", e.getMessage());
            }
            return json.toString();
        }

        private static JSONArray layersJson(List<SimulcastLayerConfig> layers) throws JSONException {
            JSONArray array = new JSONArray();
            for (SimulcastLayerConfig layer : layers) {
                JSONObject json = new JSONObject();
                json.put("width", layer.getWidth());
                json.put("height", layer.getHeight());
                json.put("max_framerate", layer.getMaxFramerate());
                json.put("min_bitrate_kbps", layer.getMinBitrateKpbs());
                json.put("max_bitrate_kbps", layer.getMaxBitrateKpbs());
                json.put("enable", layer.getEnable());
                array.put(json);
            }
            return array;
        }
    }
}
