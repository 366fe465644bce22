/*
 * Holds one channel, and run passes it to the static P2PPeerConnectionChannel.handleCallerConfirm; create is the
 * only way to build one.
 */
package taurus;

import owt.p2p.P2PPeerConnectionChannel;

public final  class ChannelCloseTask implements Runnable {

    private final P2PPeerConnectionChannel channel;

    private ChannelCloseTask(P2PPeerConnectionChannel channel) {
        this.channel = channel;
    }

    public static Runnable create(P2PPeerConnectionChannel channel) {
        return new ChannelCloseTask(channel);
    }

    @Override
    public void run() {
        P2PPeerConnectionChannel.handleCallerConfirm(channel);
    }
}
