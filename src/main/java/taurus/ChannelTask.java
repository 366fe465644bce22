/*
 * Wraps one PcChannel in a Runnable whose run passes it to PcChannel.handleChannel, so the call
 * can be queued.
 */
package taurus;

final class ChannelTask implements Runnable {
    private final PcChannel channel;

    private ChannelTask(PcChannel pcChannel) {
        this.channel = pcChannel;
    }

    public static Runnable create(PcChannel pcChannel) {
        return new ChannelTask(pcChannel);
    }

    @Override
    public void run() {
        PcChannel.handleChannel(this.channel);
    }
}
