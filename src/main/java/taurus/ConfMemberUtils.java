/*
 * Looks up the media streams of a conference member through the session's network monitor. The
 * local member's streams come from the local stream provider whatever its attend state. Other
 * members must be Active and are resolved through ConfigKeys.getCommonCache, keyed by the member's
 * session id. Both methods return null whenever the monitor, the provider or the member is
 * missing. getTotalMemberCount counts the session's members as ConfMemberUtils2 does.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.LinkedList;
import java.util.List;

public class ConfMemberUtils {

    public static int getTotalMemberCount(IConfSession session) {
        return ConfMemberUtils2.getTotalMemberCount(session);
    }

    /**
     * @param session
     * @param member
     * @return  null if the member's streams are not available
     */
    public static List<Stream2> getMemberParticipants(IConfSession session, ConfMember member) {
        if (member == null || session == null || session.getNetworkMonitor() == null) {
            return null;
        }
        if (member.isSelf()) {
            StreamProvider provider = session.getNetworkMonitor().getStatsReporter();
            return provider != null ? provider.getStreams() : null;
        }
        // A remote member in any state other than Active gets null, not an empty list.
        if (member.getAttendState() != ConfMember.AttendState.Active) {
            return null;
        }
        StreamProvider<Stream2> streamProvider = ConfigKeys.getCommonCache(session.getNetworkMonitor(), member.getSessionId());
        return streamProvider != null ? streamProvider.getStreams() : null;
    }

    /**
     * Like getMemberParticipants, but for other members only streams with a type are returned
     *
     * @param session
     * @param member
     * @return
     */
    public static List<Stream2> getValidParticipants(IConfSession session, ConfMember member) {
        if (member == null || session == null || session.getNetworkMonitor() == null) {
            return null;
        }
        if (member.isSelf()) {
            StreamProvider provider = session.getNetworkMonitor().getStatsReporter();
            return provider != null ? provider.getStreams() : null;
        }
        if (member.getAttendState() != ConfMember.AttendState.Active) {
            return null;
        }
        StreamProvider<Stream2> streamProvider = ConfigKeys.getCommonCache(session.getNetworkMonitor(), member.getSessionId());
        if (streamProvider != null && streamProvider.getStreams() != null) {
            List<Stream2> validStreams = new LinkedList<>();
            for (Stream2 stream : streamProvider.getStreams()) {
                // isBlank only catches null or empty types, so a stream whose type is only
                // whitespace is kept.
                if (StringUtils3.isBlank(stream.getType())) {
                    continue;
                }
                validStreams.add(stream);
            }
            // A fresh list is returned, possibly empty, while the self branch above returns the
            // provider's own list unfiltered.
            return validStreams;
        }
        return null;
    }
}
