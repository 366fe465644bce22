/*
 * Callbacks for when a conference session is created and when it is joined with a room code.
 */
package taurus;

import androidx.annotation.NonNull;

import com.alibaba.android.mozisdk.conf.IConfSession;

public interface ConfSessionListener {
    void onSessionCreated(@NonNull IConfSession confSession);

    void onSessionJoined(@NonNull IConfSession confSession, String newRoomCode);
}
