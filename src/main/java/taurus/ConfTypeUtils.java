/*
 * Tells the kinds of conference session apart for the incoming and running call pages, from the
 * session's type and ConfInfo scene: a 1:1 video call, a video conference proper, a group voice
 * call (audio conference), a meeting of another scene, and a projection. Each kind is read the way
 * its callers treat it: the incoming page previews the camera only for a video talk, applies the
 * close-camera-on-video-conference switch to a video conference, joins a group call with the camera
 * off on the receiver, and shows a meeting's title and member count.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.IConfSession;

public class ConfTypeUtils {

    private static ConfInfo infoOf(IConfSession session) {
        return session == null ? null : session.getConfInfo();
    }

    /** A 1:1 video call. */
    public static boolean isVideoTalk(IConfSession session) {
        return ConfUtils2.isVideoTalk(session);
    }

    /** The running page starts in its video-call display mode for a 1:1 video call. */
    public static boolean isVideoCall(IConfSession session) {
        return isVideoTalk(session);
    }

    /** A video conference proper (VideoConf, scene blank or "video_conf"). */
    public static boolean isSingleTalk(IConfSession session) {
        return ConfUtils3.isConference(session);
    }

    /** A group voice call: an audio conference. */
    public static boolean isGroupCall(IConfSession session) {
        return ConfUtils3.isInfoFlagZ(session);
    }

    /** A meeting of any other VideoConf scene. */
    public static boolean isMeetingCall(IConfSession session) {
        ConfInfo info = infoOf(session);
        return info != null && info.isThirdPartyScene();
    }

    /** A conference rather than a 1:1 talk: a group voice call or a video conference. */
    public static boolean isConfCall(IConfSession session) {
        return isGroupCall(session) || isSingleTalk(session);
    }

    /** This device joined to cast its screen to a meeting room device. */
    public static boolean isProjection(IConfSession session) {
        return ConfUtils2.isProjectionSession(session);
    }
}
