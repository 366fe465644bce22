/*
 * Holds a channel and a String, and run passes them to P2PPeerConnectionChannel.handleSetFailure;
 * RemoteIdTask carries the same pair of types but targets handleCreateFailure instead.
 */
package taurus;

import owt.p2p.P2PPeerConnectionChannel;

public final class NameTask implements Runnable {

    private final P2PPeerConnectionChannel channel;
    private final String name;

    private NameTask(P2PPeerConnectionChannel channel, String name) {
        this.channel = channel;
        this.name = name;
    }

    public static Runnable create(P2PPeerConnectionChannel channel, String name) {
        return new NameTask(channel, name);
    }

    @Override
    public void run() {
        P2PPeerConnectionChannel.handleSetFailure(channel, name);
    }
}
