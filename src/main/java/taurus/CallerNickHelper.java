/*
 * Works out the caller nick a new conference carries: the caller's group nick in the conversation
 * the call starts from (read from what the IM group-nick service has answered; a missing entry is
 * fetched for the next call and null is returned meanwhile), or the caller's name in the current
 * organisation when the call starts from no conversation.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.GroupNickService;
import com.alibaba.wukong.im.IMEngine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CallerNickHelper {
    private static final Map<String, String> NICKS = new ConcurrentHashMap<>();

    private CallerNickHelper() {
    }

    public static String resolveNick(final String cid, long uid) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }
        final String key = cid + ":" + uid;
        String nick = NICKS.get(key);
        if (nick != null) {
            return nick;
        }
        GroupNickService service = IMEngine.getIMService(GroupNickService.class);
        if (service != null) {
            service.getGroupNick(cid, uid, new Callback<GroupNickObject>() {
                @Override
                public void onSuccess(GroupNickObject result) {
                    if (result != null && !TextUtils.isEmpty(result.getGroupNick())) {
                        NICKS.put(key, result.getGroupNick());
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    Logger6.log("CallerNickHelper", "getGroupNick failed " + code + " " + reason);
                }

                @Override
                public void onProgress(GroupNickObject data, int progress) {
                }
            });
        }
        return null;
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
