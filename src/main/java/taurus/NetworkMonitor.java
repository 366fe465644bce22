/*
 * Tells the open call-record lists to rebuild their rows, for example after the user let the app
 * read the call log and match it against contacts. The lists listen for the conference setting
 * broadcast (ConferenceConstants.ACTION_SETTING) inside this process and reload on it.
 */
package taurus;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class NetworkMonitor {

    private NetworkMonitor() {
    }

    public static void refresh() {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ConferenceConstants.ACTION_SETTING));
    }
}
