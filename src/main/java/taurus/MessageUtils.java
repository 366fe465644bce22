/*
 * Rules about single IM messages shared by the chat screens.
 */
package taurus;

import com.alibaba.wukong.im.Message;

public final class MessageUtils {

    private MessageUtils() {
    }

    /**
     * A message of a merged-forward card that its detail page leaves out: one that was recalled or
     * shielded after it was forwarded.
     */
    public static boolean isHiddenInCombineDetail(Message message) {
        return message == null || message.recallStatus() != 0 || message.shieldStatus() != 0;
    }
}
