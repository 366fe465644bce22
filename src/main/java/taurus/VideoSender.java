/*
 * Sender side of a published video source: it reports its ids and kind, turns track kinds on or
 * off and applies encoding parameters with results through ActionCallback, and tells observers of
 * mute, unmute and end. EncodingParameters builds the JSON options body from its settings.
 */
package taurus;

import org.json.JSONException;
import org.json.JSONObject;

import owt.base.ActionCallback;
import owt.base.MediaConstraints;

public interface VideoSender {
    String getSourceId();
    String getKind();
    boolean isRunning();
    void applyParameters(EncodingParameters params, ActionCallback<Void> callback);
    void setTrackEnabled(MediaConstraints.TrackKind trackKind, ActionCallback<Void> callback);
    void setTrackDisabled(MediaConstraints.TrackKind trackKind, ActionCallback<Void> callback);
    void addObserver(final SenderObserver observer);
    void removeObserver(final SenderObserver observer);
    void release();
    String getId();
    interface SenderObserver {
        void onMuted(MediaConstraints.TrackKind trackKind);
        void onUnmuted(MediaConstraints.TrackKind trackKind);
        void onEnded();
    }

    /**
     * Every field defaults to zero, and toJson leaves out any setting that is still zero.
     */
    final class EncodingParameters {
        public int height = 0;
        public int width = 0;
        public int frameRate = 0;
        public int keyFrameInterval = 0;
        public double bitrateMultiplier = 0.0;

        public JSONObject toJson() throws JSONException {
            JSONObject options = new JSONObject();
            JSONObject video = new JSONObject();
            JSONObject parameters = new JSONObject();
            // Resolution is written only when both sides are nonzero; width 640 with height 0 adds
            // nothing.
            if (width != 0 && height != 0) {
                JSONObject resolution = new JSONObject();
                resolution.put("width", width);
                resolution.put("height", height);
                parameters.put("resolution", resolution);
            }
            if (frameRate != 0) {
                parameters.put("framerate", frameRate);
            }
            if (keyFrameInterval != 0) {
                parameters.put("keyFrameInterval", keyFrameInterval);
            }
            if (bitrateMultiplier != 0.0) {
                // The multiplier is sent as a string prefixed with x, so 1.5 becomes "x1.5".
                parameters.put("bitrate", "x" + bitrateMultiplier);
            }
            // The parameters object is always added, even when empty, so an all-default instance
            // yields {"video":{"parameters":{}}}.
            video.put("parameters", parameters);
            options.put("video", video);
            return options;
        }
    }
}
