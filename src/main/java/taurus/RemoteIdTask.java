/*
 * Holds a channel and a String, and run passes them to P2PPeerConnectionChannel.handleCreateFailure
 * rather than handleSetFailure, which NameTask uses for the same pair of types.
 */
package taurus;

import owt.p2p.P2PPeerConnectionChannel;

public final  class RemoteIdTask implements Runnable {

    private final P2PPeerConnectionChannel channel;
    private final String remoteId;

    private RemoteIdTask(P2PPeerConnectionChannel channel, String remoteId) {
        this.channel = channel;
        this.remoteId = remoteId;
    }

    public static Runnable create(P2PPeerConnectionChannel channel, String remoteId) {
        return new RemoteIdTask(channel, remoteId);
    }

    @Override
    public void run() {
        P2PPeerConnectionChannel.handleCreateFailure(channel, remoteId);
    }
}
