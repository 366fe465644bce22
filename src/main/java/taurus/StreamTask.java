/*
 * Defers a call to PcChannel.handleRemoteStream for one channel and media stream: create captures
 * both, and run forwards them on the thread that executes it.
 */
package taurus;

import org.webrtc.mozi.MediaStream;

final class StreamTask implements Runnable {
    private final PcChannel channel;
    private final MediaStream stream;

    private StreamTask(PcChannel pcChannel, MediaStream mediaStream) {
        this.channel = pcChannel;
        this.stream = mediaStream;
    }

    public static Runnable create(PcChannel pcChannel, MediaStream mediaStream) {
        return new StreamTask(pcChannel, mediaStream);
    }

    @Override
    public void run() {
        PcChannel.handleRemoteStream(this.channel, this.stream);
    }
}
