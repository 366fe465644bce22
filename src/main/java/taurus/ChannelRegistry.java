/*
 * The ids of the app's notification channels, one per DtChannel: the channel's name in lower
 * case, prefixed with the app's package. unregister drops a channel, after which getChannelId
 * gives null for it.
 */
package taurus;

import com.alibaba.android.dingtalkbase.notification.DtChannel;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

public class ChannelRegistry {
    private static final ChannelRegistry INSTANCE = new ChannelRegistry();

    private final Map<DtChannel, String> channelIds = new EnumMap<>(DtChannel.class);

    private ChannelRegistry() {
        for (DtChannel channel : DtChannel.values()) {
            channelIds.put(channel, AppContext2.getContext() == null ? channel.name().toLowerCase(Locale.ROOT)
                    : AppContext2.getContext().getPackageName() + "." + channel.name().toLowerCase(Locale.ROOT));
        }
    }

    public static ChannelRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized String getChannelId(DtChannel channel) {
        return channelIds.get(channel);
    }

    public synchronized void unregister(DtChannel channel) {
        channelIds.remove(channel);
    }
}
