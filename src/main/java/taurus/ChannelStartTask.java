/*
 * Holds one channel, and run passes it to the static P2PPeerConnectionChannel.handleSetSuccess; create is the
 * only way to build one.
 */
package taurus;

import owt.p2p.P2PPeerConnectionChannel;

public final  class ChannelStartTask implements Runnable {

    private final P2PPeerConnectionChannel channel;

    private ChannelStartTask(P2PPeerConnectionChannel channel) {
        this.channel = channel;
    }

    public static Runnable create(P2PPeerConnectionChannel channel) {
        return new ChannelStartTask(channel);
    }

    @Override
    public void run() {
        P2PPeerConnectionChannel.handleSetSuccess(channel);
    }
}
