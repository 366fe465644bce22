/*
 * The "focus" tab of the session list: the single chats with the user's specially followed users
 * (SpecialFocusModelManager), at most MAX_COUNT of them (the tab's empty tip names that count).
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

public class FocusTabLoader extends FilteredTabLoader {

    private static final int MAX_COUNT = 20;

    public static int getMaxCount() {
        return MAX_COUNT;
    }

    @Override
    protected boolean accept(Conversation conversation) {
        return conversation.getPeerId() != 0 && SpecialFocusModelManager.Companion.getInstance()
                .getSpecialFocusUserIds().contains(String.valueOf(conversation.getPeerId()));
    }

    @Override
    protected int maxCount() {
        return MAX_COUNT;
    }
}
