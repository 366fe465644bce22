/*
 * Stand-in for the media engine's (WebRTC fork) media stream, which no registry serves: an id and
 * its audio and video tracks.
 */
package org.webrtc.mozi;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    public final List<AudioTrack> audioTracks = new ArrayList<>();
    public final List<VideoTrack> videoTracks = new ArrayList<>();
    private final String id;
    private boolean disposed;

    public MediaStream(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** False once the stream is disposed. */
    public boolean isValid() {
        return !disposed;
    }

    public boolean addTrack(AudioTrack track) {
        return audioTracks.add(track);
    }

    public boolean addTrack(VideoTrack track) {
        return videoTracks.add(track);
    }

    public boolean removeTrack(AudioTrack track) {
        return audioTracks.remove(track);
    }

    public boolean removeTrack(VideoTrack track) {
        return videoTracks.remove(track);
    }

    public void dispose() {
        for (AudioTrack track : audioTracks) {
            track.dispose();
        }
        for (VideoTrack track : videoTracks) {
            track.dispose();
        }
        audioTracks.clear();
        videoTracks.clear();
        disposed = true;
    }
}
