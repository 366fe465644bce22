/*
 * Holds a channel and a MediaStream, and run passes both to the P2PPeerConnectionChannel.handleAddStream
 * overload for that pair; nothing checks the stream, so a null given to create is passed on as is.
 */
package taurus;

import org.webrtc.mozi.MediaStream;

import owt.p2p.P2PPeerConnectionChannel;

public final  class MediaStreamTask implements Runnable {

    private final P2PPeerConnectionChannel channel;
    private final MediaStream stream;

    private MediaStreamTask(P2PPeerConnectionChannel channel, MediaStream stream) {
        this.channel = channel;
        this.stream = stream;
    }

    public static Runnable create(P2PPeerConnectionChannel channel, MediaStream stream) {
        return new MediaStreamTask(channel, stream);
    }

    @Override
    public void run() {
        P2PPeerConnectionChannel.handleAddStream(channel, stream);
    }
}
