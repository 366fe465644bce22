/*
 * Defers a call to PeerChannel.handleRemoteStream for one channel and media stream: create captures
 * both, and run forwards them on the thread that executes it.
 */
package taurus;

import org.webrtc.mozi.MediaStream;

final class StreamTask implements Runnable {
    private final PeerChannel channel;
    private final MediaStream stream;

    private StreamTask(PeerChannel pcChannel, MediaStream mediaStream) {
        this.channel = pcChannel;
        this.stream = mediaStream;
    }

    public static Runnable create(PeerChannel pcChannel, MediaStream mediaStream) {
        return new StreamTask(pcChannel, mediaStream);
    }

    @Override
    public void run() {
        PeerChannel.handleRemoteStream(this.channel, this.stream);
    }
}
