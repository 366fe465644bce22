/*
 * Resolves notification sound URIs: a raw sound resource of this app as an android.resource URI.
 */
package taurus;

import android.net.Uri;

public final class ChannelIdProvider {

    private ChannelIdProvider() {
    }

    public static Uri getSoundUri(int rawId) {
        return Uri.parse("android.resource://" + AppContext2.getContext().getPackageName() + "/" + rawId);
    }
}
