/*
 * The publication settings of a remote stream, read from the "media" part of its stream info: the
 * audio and video objects the server describes the tracks with (source, status, format,
 * parameters). JsonRemoteStream replaces it on each stream update; either part is null when the
 * stream has no such track.
 */
package taurus;

import org.json.JSONObject;

public class MediaSettings {
    public final JSONObject audio;
    public final JSONObject video;

    public MediaSettings(JSONObject mediaInfo) {
        this.audio = mediaInfo == null ? null : mediaInfo.optJSONObject("audio");
        this.video = mediaInfo == null ? null : mediaInfo.optJSONObject("video");
    }
}
