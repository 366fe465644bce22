/*
 * Holds one channel, and run passes it to the single-argument static P2PPeerConnectionChannel.handleDtlsHandshakeSuccess;
 * create is the only way to build one.
 */
package taurus;

import owt.p2p.P2PPeerConnectionChannel;

public final  class ChannelTask2 implements Runnable {

    private final P2PPeerConnectionChannel channel;

    private ChannelTask2(P2PPeerConnectionChannel channel) {
        this.channel = channel;
    }

    public static Runnable create(P2PPeerConnectionChannel channel) {
        return new ChannelTask2(channel);
    }

    @Override
    public void run() {
        P2PPeerConnectionChannel.handleDtlsHandshakeSuccess(channel);
    }
}
