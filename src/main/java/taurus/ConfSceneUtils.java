/*
 * Reads what a conference's scene (its biz type) means for the behaviours that follow the session:
 * whether a locker's biz type is the plain video conference of the session's type, and whether a
 * scene ends without the result page (a one-to-one call has none).
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;

public class ConfSceneUtils {

    private ConfSceneUtils() {
    }

    /** The biz type is that of a video conference proper (VideoConf, blank or "video_conf" scene). */
    public static boolean matchesBizType(ConfType confType, String bizType) {
        return confType == ConfType.VideoConf && ConfUtils3.isVideoConfType(bizType);
    }

    /** A one-to-one call (video or voice) shows no result page when it ends; a missing session skips too. */
    public static boolean shouldSkipResult(IConfSession session) {
        if (session == null) {
            return true;
        }
        String scene = session.getConfInfo() == null ? null : session.getConfInfo().getScene();
        return ConfUtils3.isTalkType(session.getConfType(), scene);
    }
}
