/*
 * Keeps, for one conference session in legacy participant mode (FeatureFlags off), the media
 * participants present in the media room (by participant id) next to the session's member list:
 * it is told of each participant the media client adds or removes, takes in the participants the
 * client already holds once the media join succeeds, and logs each media participant the member
 * list does not hold (yet), so that a missing member/participant pairing shows in the log.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class MemberSyncManager {

    private static final String TAG = "MemberSyncManager";

    private final IConfSession session;
    private final Set<String> participantIds = new CopyOnWriteArraySet<>();

    public MemberSyncManager(IConfSession session) {
        this.session = session;
    }

    /** Takes in the participants the media client holds after its join succeeded. */
    public void bindJoinListener(McsClient client) {
        if (client == null) {
            return;
        }
        client.forEachStreamGroup(new Filter4<RemoteParticipant>() {
            @Override
            public boolean accept(RemoteParticipant participant) {
                addMember(participant);
                return false;
            }
        });
    }

    public void addMember(RemoteParticipant participant) {
        if (participant == null || participant.isLocal()) {
            return;
        }
        String id = participant.getId();
        if (participantIds.add(id) && session != null && session.getMemberByPhone(id) == null) {
            DDLog.d(TAG, "media participant without member, pid:" + id);
        }
    }

    public void removeMember(RemoteParticipant participant) {
        if (participant != null) {
            participantIds.remove(participant.getId());
        }
    }

}
