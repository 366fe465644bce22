/*
 * The @-tip of a message in a message list: a message that mentions the signed-in user, or
 * everyone, is summed up by that tip instead of its content.
 */
package taurus;

import com.alibaba.wukong.im.Message;

import java.util.Map;

public final class AtTipHelper {

    private static final AtTipHelper INSTANCE = new AtTipHelper();

    /** The tip a message list shows for a message. */
    public static class TipInfo {
        public final String tipText;

        public TipInfo(String tipText) {
            this.tipText = tipText;
        }
    }

    private AtTipHelper() {
    }

    public static AtTipHelper getInstance() {
        return INSTANCE;
    }

    /** The tip of a message that mentions the user or everyone; null for any other message. */
    public TipInfo getTip(Message message) {
        if (message == null) {
            return null;
        }
        Map<Long, String> atOpenIds = message.atOpenIds();
        if (atOpenIds != null && atOpenIds.containsKey(AccountProvider.currentUserId())) {
            return new TipInfo(AppContext2.getContext().getString(R.string.im_at_me_tip));
        }
        if (message.isAtAll()) {
            return new TipInfo(AppContext2.getContext().getString(R.string.im_at_all_tip));
        }
        return null;
    }
}
