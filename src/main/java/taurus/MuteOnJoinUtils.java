/*
 * setMuted forwards the flag and member state to session.setScreenShare, and
 * getMuteOnJoinThreshold reads the "mute_on_join" value from the session's quality stats.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;

public class MuteOnJoinUtils {

    public static void setMuted(IConfSession session, boolean muted, MemberStateInfo memberStateInfo) {
        if (session == null) {
            return;
        }
        session.setScreenShare(muted,memberStateInfo);
    }

    public static int getMuteOnJoinThreshold(IConfSession session) {
        if (session == null) {
            return Integer.MAX_VALUE;
        }

        String optionStr = session.getQualityStats().getValue("mute_on_join");
        int threshold;
        try {
            threshold = Integer.parseInt(optionStr);
        } catch (NumberFormatException e) {
            threshold = 0;
        }

        // A missing, unparsable or zero value means no threshold (Integer.MAX_VALUE), and
        // negatives clamp to 0, so "-3" gives 0 and "5" gives 5.
        if (threshold == 0) {
            threshold = Integer.MAX_VALUE;
        } else if (threshold < 0) {
            threshold = 0;
        }

        return threshold;
    }

}
