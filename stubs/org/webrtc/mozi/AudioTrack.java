/*
 * Stand-in for the media engine's (WebRTC fork) audio track, which no registry serves: a track and
 * the sinks that receive its level. No audio flows without the native engine, so sinks hear nothing.
 */
package org.webrtc.mozi;

import java.util.concurrent.CopyOnWriteArrayList;

public class AudioTrack extends MediaStreamTrack {
    private final CopyOnWriteArrayList<AudioSink> sinks = new CopyOnWriteArrayList<>();

    public AudioTrack(String id) {
        super(id);
    }

    public void addSink(AudioSink sink) {
        sinks.addIfAbsent(sink);
    }

    public void removeSink(AudioSink sink) {
        sinks.remove(sink);
    }
}
