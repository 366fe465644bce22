/*
 * Group nicknames of a new conference's callees in the conversation it starts from, by uid: the
 * nicknames the IM group-nick service already knows, read through CallerNickHelper. A uid whose
 * nickname is not known is left out.
 */
package taurus;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NicknameHelper {

    private NicknameHelper() {
    }

    /** Null when there is no conversation, no callee or no known nickname. */
    public static Map<String, String> getNicknameMap(String cid, List<String> uids) {
        if (TextUtils.isEmpty(cid) || uids == null || uids.isEmpty()) {
            return null;
        }
        Map<String, String> nicks = new HashMap<>();
        for (String uid : uids) {
            long id = LongParser.parse(uid, 0L);
            if (id == 0) {
                continue;
            }
            String nick = CallerNickHelper.resolveNick(cid, id);
            if (!TextUtils.isEmpty(nick)) {
                nicks.put(uid, nick);
            }
        }
        return nicks.isEmpty() ? null : nicks;
    }
}
