/*
 * What a remote stream can be subscribed with, read from the "media" part of its stream info: the
 * optional video parameters the server offers (resolutions, frame rates, bitrate multipliers and
 * key-frame intervals), kept as CapabilityLimits with every list in ascending order.
 */
package taurus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class StreamCapabilities {
    public final CapabilityLimits capabilityLimits;

    public StreamCapabilities(JSONObject mediaInfo) {
        capabilityLimits = new CapabilityLimits();
        JSONObject video = mediaInfo == null ? null : mediaInfo.optJSONObject("video");
        JSONObject optional = video == null ? null : video.optJSONObject("optional");
        JSONObject parameters = optional == null ? null : optional.optJSONObject("parameters");
        if (parameters == null) {
            return;
        }
        JSONArray resolutions = parameters.optJSONArray("resolution");
        if (resolutions != null) {
            for (int i = 0; i < resolutions.length(); i++) {
                JSONObject item = resolutions.optJSONObject(i);
                if (item != null && item.has("width") && item.has("height")) {
                    HashMap<String, Integer> resolution = new HashMap<>();
                    resolution.put("width", item.optInt("width"));
                    resolution.put("height", item.optInt("height"));
                    capabilityLimits.resolutions.add(resolution);
                }
            }
        }
        readInts(parameters.optJSONArray("framerate"), capabilityLimits.frameRates);
        readInts(parameters.optJSONArray("keyFrameInterval"), capabilityLimits.keyFrameIntervals);
        JSONArray bitrates = parameters.optJSONArray("bitrate");
        if (bitrates != null) {
            for (int i = 0; i < bitrates.length(); i++) {
                // Multipliers come as "x0.8" or as plain numbers.
                String text = bitrates.optString(i, "").trim();
                boolean multiplier = text.startsWith("x");
                if (multiplier) {
                    text = text.substring(1);
                }
                try {
                    double value = Double.parseDouble(text);
                    capabilityLimits.bitRates.add(value);
                    if (multiplier) {
                        capabilityLimits.scaleFactors.add(value);
                    } else {
                        capabilityLimits.bitrates.add((int) value);
                    }
                } catch (NumberFormatException ignored) {
                }
            }
            Collections.sort(capabilityLimits.bitRates);
            Collections.sort(capabilityLimits.scaleFactors);
            Collections.sort(capabilityLimits.bitrates);
        }
    }

    private static void readInts(JSONArray array, List<Integer> out) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            Object value = array.opt(i);
            if (value instanceof Number) {
                out.add(((Number) value).intValue());
            }
        }
        Collections.sort(out);
    }

    /** The offered values; empty lists when the stream offers no choice. */
    public static class CapabilityLimits implements Serializable {
        public final List<HashMap<String, Integer>> resolutions = new ArrayList<>();
        public final List<Integer> frameRates = new ArrayList<>();
        public final List<Integer> keyFrameIntervals = new ArrayList<>();
        public final List<Double> bitRates = new ArrayList<>();
        /** The same entries split by form: "x0.8" multipliers, and plain bitrates. */
        public final List<Double> scaleFactors = new ArrayList<>();
        public final List<Integer> bitrates = new ArrayList<>();
    }
}
