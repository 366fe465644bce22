/*
 * Helpers for notification channels: builds the system channel of a channel type and compares
 * channel sound URIs.
 */
package com.alibaba.android.dingtalkbase.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.net.Uri;

import taurus.ChannelRegistry;

public final class DtChannelUtils {

    private DtChannelUtils() {
    }

    /**
     * The system channel of a channel type: 1 messages, 2 DING, 3 calls, 4 the silent channel
     * (low importance, no sound); the others sound the given tone, or the default one when null.
     * Any other type gives null.
     */
    public static NotificationChannel createChannel(int type, Uri sound) {
        DtChannel[] channels = {DtChannel.Message, DtChannel.Ding, DtChannel.Telephone, DtChannel.Mute};
        if (type < 1 || type > channels.length) {
            return null;
        }
        DtChannel channel = channels[type - 1];
        boolean silent = channel == DtChannel.Mute;
        NotificationChannel result = new NotificationChannel(ChannelRegistry.getInstance().getChannelId(channel),
                channel.name(), silent ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_HIGH);
        if (silent) {
            result.setSound(null, null);
        } else if (sound != null) {
            result.setSound(sound, null);
        }
        return result;
    }

    /**
     * True when both URIs are null or both name the same resource.
     */
    public static boolean isSameUri(Uri first, Uri second) {
        if (first == null || second == null) {
            return first == second;
        }
        return first.toString().equals(second.toString());
    }
}
