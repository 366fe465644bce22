/*
 * The ids of the app's notification channels, one per DtChannel: the channel's name in lower
 * case, prefixed with the app's package. register creates a channel with the system; unregister
 * drops a channel, after which getChannelId gives null for it. registerChannel creates an extra
 * channel with its own sound (a custom ringtone) under a channel group, and replaces it with one
 * under a new id when the sound it was made for changes.
 */
package taurus;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.android.dingtalkbase.notification.DtChannelGroup;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ChannelRegistry {
    private static final ChannelRegistry INSTANCE = new ChannelRegistry();

    private final Map<DtChannel, String> channelIds = new EnumMap<>(DtChannel.class);
    /** The sound tag each registered extra channel was created for, by key. */
    private final Map<String, String> registeredTags = new HashMap<>();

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

    /** Creates the channel with the system (Android O and later); a null channel is ignored. */
    public void register(NotificationChannel channel) {
        Context context = AppContext2.getContext();
        if (channel == null || context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    public synchronized void unregister(DtChannel channel) {
        channelIds.remove(channel);
    }

    /**
     * Makes sure the channel channelId exists with the sound: created (in the group) when missing,
     * replaced by a channel whose id carries the new tag when the tag of its sound differs from the
     * one it was made for. Returns the id of the channel in use.
     */
    public synchronized String registerChannel(String key, String soundTag, DtChannelGroup group, String channelId,
            Uri sound, CharSequence name) {
        Context context = AppContext2.getContext();
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return channelId;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return channelId;
        }
        String groupId = group.name().toLowerCase(Locale.ROOT);
        if (manager.getNotificationChannelGroup(groupId) == null) {
            manager.createNotificationChannelGroup(new NotificationChannelGroup(groupId, group.name()));
        }
        String id = soundChannelId(channelId, soundTag);
        String tag = registeredTags.get(key);
        if (tag == null ? soundTag != null : !tag.equals(soundTag)) {
            manager.deleteNotificationChannel(soundChannelId(channelId, tag));
        }
        NotificationChannel existing = manager.getNotificationChannel(id);
        if (existing == null) {
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            channel.setGroup(groupId);
            channel.setSound(sound, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            manager.createNotificationChannel(channel);
        }
        registeredTags.put(key, soundTag);
        return id;
    }

    /**
     * The id of the extra channel made from channelId for the sound tag: channelId itself when
     * there is no tag.
     */
    private static String soundChannelId(String channelId, String tag) {
        return tag == null ? channelId : channelId + "." + tag;
    }
}
