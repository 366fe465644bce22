/*
 * Turns an IM conversation into the plain conversation data handed to other modules (its id,
 * title and type); a null conversation gives null.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

public class ConversationConverter {

    private ConversationConverter() {
    }

    public static SimpleConversationMenuData convert(Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        SimpleConversationMenuData data = new SimpleConversationMenuData();
        data.setConversationId(conversation.conversationId());
        data.setTitle(conversation.title());
        data.setType(conversation.type());
        return data;
    }
}
