/*
 * Wraps one PeerChannel in a Runnable whose run passes it to PeerChannel.handleChannel, so the call
 * can be queued.
 */
package taurus;

final class ChannelTask implements Runnable {
    private final PeerChannel channel;

    private ChannelTask(PeerChannel pcChannel) {
        this.channel = pcChannel;
    }

    public static Runnable create(PeerChannel pcChannel) {
        return new ChannelTask(pcChannel);
    }

    @Override
    public void run() {
        PeerChannel.handleChannel(this.channel);
    }
}
