/*
 * Picks the name a user is shown under in IM from the names it has: the alias (memo) the current
 * user gave them comes first, then, in group situations, their group nick, then their own name.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.utils.name.ImUserDisplaySituation;

public final class DisplayNameFormatter {

    private DisplayNameFormatter() {
    }

    public static String getDisplayName(ImUserDisplaySituation situation, String groupNick, String alias, String name) {
        if (!TextUtils.isEmpty(alias)) {
            return alias;
        }
        if (situation != ImUserDisplaySituation.CHAT_SINGLE && !TextUtils.isEmpty(groupNick)) {
            return groupNick;
        }
        return name == null ? "" : name;
    }
}
