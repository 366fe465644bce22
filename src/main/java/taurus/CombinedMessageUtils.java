/*
 * Reads combined messages: a merged-forward card (content type 6005) carries the messages it
 * combines, which the IM engine keeps in CombineMessageStore under the card's conversation and id.
 * The model splits them into those still shown and those recalled since.
 */
package taurus;

import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

public final class CombinedMessageUtils {

    private static final int TYPE_COMBINED = 6005;

    private CombinedMessageUtils() {
    }

    /** The messages of one combined message: those still shown and those recalled. */
    public static class Model {
        private final List<Message> displayMsgList = new ArrayList<>();
        private final List<Message> recalledMsgList = new ArrayList<>();

        public List<Message> getDisplayMsgList() {
            return displayMsgList;
        }

        public List<Message> getRecalledMsgList() {
            return recalledMsgList;
        }
    }

    public static boolean isCombined(Message message) {
        return message != null && message.messageContent() != null
                && message.messageContent().type() == TYPE_COMBINED;
    }

    /**
     * The combined messages of the card (empty lists when none are kept), or null when it is no
     * combined message.
     */
    public static Model getModel(Message message) {
        if (!isCombined(message) || message.conversation() == null) {
            return null;
        }
        List<Message> messages = CombineMessageStore.getInstance().queryMessages(
                message.conversation().conversationId(), message.messageId(), 0, Integer.MAX_VALUE);
        Model model = new Model();
        if (messages == null) {
            return model;
        }
        for (Message item : messages) {
            if (item.recallStatus() != 0) {
                model.recalledMsgList.add(item);
            } else if (!MessageUtils.isHiddenInCombineDetail(item)) {
                model.displayMsgList.add(item);
            }
        }
        return model;
    }
}
