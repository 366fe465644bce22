/*
 * Builds the link of the join-by-room-code page (the code-join mini app) that a room code opens
 * when the pre-join screen is not used; the room code, when given, travels as its roomCode
 * parameter.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.dingtalk.telebase.models.NavToJoinConfRoomCodeParams;

public final class JoinUrlBuilder {

    private JoinUrlBuilder() {
    }

    public static Uri buildJoinUri(NavToJoinConfRoomCodeParams params) {
        Uri uri = Uri.parse(ConferenceConstants.URL_MINI_APP_CODE_JOIN);
        if (params != null && !TextUtils.isEmpty(params.roomCode)) {
            uri = uri.buildUpon().appendQueryParameter(ConferenceConstants.ROOM_CODE, params.roomCode).build();
        }
        return uri;
    }
}
