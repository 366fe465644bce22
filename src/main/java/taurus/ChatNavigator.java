/*
 * Goes back to a conversation from the member list with the members (or roles) to mention: the
 * chat page gets the picked uids, the role id to name map and the at seed as extras.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.List;

public final class ChatNavigator {

    private ChatNavigator() {
    }

    public static void openChat(Activity activity, Conversation conversation, List<Long> uids, String atSeed) {
        ConversationNavigator.navToSettingPage(activity, ConversationNavigator.CONVERSATION_URL, conversation,
                buildExtras(null, uids, null, atSeed));
    }

    public static void openChat(Activity activity, String cid, List<Long> uids, HashMap<Long, String> atRoleMap,
                                String atSeed) {
        ConversationNavigator.navToSettingPage(activity, ConversationNavigator.CONVERSATION_URL, null,
                buildExtras(cid, uids, atRoleMap, atSeed));
    }

    private static Bundle buildExtras(String cid, List<Long> uids, HashMap<Long, String> atRoleMap, String atSeed) {
        Bundle extras = new Bundle();
        if (cid != null) {
            extras.putString("conversation_id", cid);
        }
        if (uids != null) {
            long[] atUids = new long[uids.size()];
            for (int i = 0; i < atUids.length; i++) {
                atUids[i] = uids.get(i);
            }
            extras.putLongArray(IMInterface.INTENT_KEY_AT_OPEN_IDS, atUids);
        }
        if (atRoleMap != null) {
            extras.putSerializable("intent_key_at_roles", atRoleMap);
        }
        extras.putString("intent_key_at_seed", atSeed);
        return extras;
    }
}
