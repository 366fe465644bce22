/*
 * Resolves notification sound URIs (a raw sound resource of this app as an android.resource URI) and the
 * id of the notification channel each DtChannel is posted on.
 */
package taurus;

import android.net.Uri;

import com.alibaba.android.dingtalkbase.notification.DtChannel;

public final class ChannelIdProvider {

    private ChannelIdProvider() {
    }

    public static Uri getSoundUri(int rawId) {
        return Uri.parse("android.resource://" + AppContext2.getContext().getPackageName() + "/" + rawId);
    }

    public static String getChannelId(DtChannel channel) {
        return ChannelRegistry.getInstance().getChannelId(channel);
    }
}
