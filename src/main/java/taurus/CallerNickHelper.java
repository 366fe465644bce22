/*
 * Works out the caller nick a new conference carries: the caller's group nick in the conversation
 * the call starts from (as the IM group-nick service knows it locally, read the way
 * ImDisplayNameUtils reads it; null when unknown), or the caller's name in the current
 * organisation when the call starts from no conversation.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.GroupNickService;
import com.alibaba.wukong.im.IMEngine;

public final class CallerNickHelper {
    private CallerNickHelper() {
    }

    public static String resolveNick(final String cid, long uid) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }
        GroupNickService service = IMEngine.getIMService(GroupNickService.class);
        GroupNickObject nick = service == null ? null : service.getGroupNickSync(cid, uid, true);
        return nick == null || TextUtils.isEmpty(nick.getGroupNick()) ? null : nick.getGroupNick();
    }

    /** The current user's name in the current organisation, or null when there is none. */
    public static String getDefaultNick() {
        Long orgId = ContactUtils.getOrgId2();
        if (orgId == null || orgId <= 0) {
            return null;
        }
        String name = ContactUtils.getOrgUserName2(orgId);
        return TextUtils.isEmpty(name) ? null : name;
    }

    /** LWP corp users carry no organisation name: their own nick. */
    public static String getLwpDefaultNick() {
        return ContactUtils.getCurrentNick2();
    }
}
