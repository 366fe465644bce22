/*
 * The "sent" tab of the session list: the conversations whose last message the current user sent,
 * the most recent MAX_COUNT of them (the tab's empty tip names that count).
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

public class SentTabLoader extends FilteredTabLoader {

    private static final int MAX_COUNT = 50;

    public static int getMaxCount() {
        return MAX_COUNT;
    }

    @Override
    protected boolean accept(Conversation conversation) {
        return MessageUtils.isOutgoing(conversation.latestMessage());
    }

    @Override
    protected int maxCount() {
        return MAX_COUNT;
    }
}
