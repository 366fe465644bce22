/*
 * Process-wide singleton that counts registered PeerChannel objects and warns when they exceed
 * maxChannels. Past the limit, each register logs every tracked channel's stats id and calls the
 * listener with the new count. A limit of zero or less turns tracking off.
 */
package taurus;

import java.util.LinkedList;
import java.util.List;

import owt.base.log.OwtLog;

public class PcChannelGuard {
    private static final String LOG_TAG = "PCChannelGuard";
    private static final int MAX_PC_CHANNELS = 12;
    private List<PeerChannel> channels;
    private ChannelLimitListener listener;
    private int maxChannels;

    public interface ChannelLimitListener {
        void onTooManyChannels(int i);
    }

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and thread-safely on the first getInstance
     * call.
     */
    static final class Holder {
        private static final PcChannelGuard INSTANCE = new PcChannelGuard();

        private Holder() {
        }
    }

    private PcChannelGuard() {
        this.maxChannels = 12;
        this.channels = new LinkedList();
    }

    public static PcChannelGuard getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void setMaxChannels(int i) {
        this.maxChannels = i;
    }

    public void setListener(ChannelLimitListener channelLimitListener) {
        this.listener = channelLimitListener;
    }

    /**
     * Called only from synchronized methods, so maxChannels is read under the same lock
     * setMaxChannels uses.
     */
    private boolean isEnabled() {
        return this.maxChannels > 0;
    }

    /**
     * The channel is still added when over the limit. With the default 12, the 13th register logs
     * and reports 13, and each later one repeats.
     */
    public synchronized void register(PeerChannel channel) {
        if (isEnabled()) {
            if (channel != null) {
                this.channels.add(channel);
                if (this.channels.size() > this.maxChannels) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("too many pc channels ");
                    stringBuilder.append(this.channels.size());
                    stringBuilder.append(" : ");
                    for (PeerChannel existing : this.channels) {
                        if (existing != null) {
                            stringBuilder.append(existing.getStatsChannelId2());
                            stringBuilder.append(",");
                        }
                    }
                    OwtLog.e(LOG_TAG, stringBuilder.toString());
                    if (this.listener != null) {
                        this.listener.onTooManyChannels(this.channels.size());
                    }
                }
            }
        }
    }

    /**
     * Like register, does nothing while the limit is zero or less.
     */
    public synchronized void unregister(PeerChannel channel) {
        if (isEnabled()) {
            if (channel != null) {
                this.channels.remove(channel);
            }
        }
    }

    public synchronized int getChannelCount() {
        return this.channels.size();
    }
}
