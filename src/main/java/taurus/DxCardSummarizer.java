/*
 * The summary of a DX card message (type 6009) in the conversation list: the card's own text,
 * or null when it carries none.
 */
package taurus;

import com.alibaba.wukong.im.Message;

public final class DxCardSummarizer {

    private DxCardSummarizer() {
    }

    public static String getSummary(Message message) {
        return MessageUtils.getLastMessageText(message);
    }
}
