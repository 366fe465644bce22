/*
 * The name a person is shown under in the contact picker: the memo (alias) the user gave them
 * first, then, inside a group conversation, their group nick there, then their own name.
 */
package taurus;

import com.alibaba.android.dingtalkim.utils.name.ImUserDisplaySituation;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.GroupNickService;
import com.alibaba.wukong.im.IMEngine;

public final class ContactTextHelper {

    private ContactTextHelper() {
    }

    public static String getDisplayName(String name, String memo, String conversationId, String uid) {
        String groupNick = null;
        GroupNickService service = IMEngine.getIMService(GroupNickService.class);
        if (service != null && conversationId != null) {
            try {
                GroupNickObject nick = service.getGroupNickSync(conversationId, Long.parseLong(uid), true);
                groupNick = nick != null ? nick.getGroupNick() : null;
            } catch (NumberFormatException e) {
                // An id that is not a number has no group nick.
            }
        }
        return DisplayNameFormatter.getDisplayName(ImUserDisplaySituation.MEMBER_GROUP_NORMAL, groupNick, memo, name);
    }
}
