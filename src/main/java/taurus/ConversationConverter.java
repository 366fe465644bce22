/*
 * Turns an IM conversation into the plain conversation data handed to other modules (its id,
 * title and type); a null conversation gives null. It also turns the conversations the AIM engine
 * lists into the IM SDK's conversations, looked up by id in the IM service's memory.
 */
package taurus;

import com.alibaba.android.ark.AIMConversation;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.List;

public class ConversationConverter {

    /** Decides which AIM conversations a converted list keeps. */
    public interface Filter {
        boolean accept(AIMConversation conversation);
    }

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

    /** The IM SDK's conversation with the AIM conversation's id, or null when none is held. */
    public static Conversation toConversation(AIMConversation conversation) {
        if (conversation == null) {
            return null;
        }
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        return service == null ? null : service.getConversationFromMemory(conversation.cid);
    }

    /**
     * The accepted conversations in order, at most limit of them (no bound when limit is not
     * positive); a null list gives null.
     */
    public static List<Conversation> toConversationList(List<AIMConversation> conversations, int limit, Filter filter) {
        if (conversations == null) {
            return null;
        }
        List<Conversation> list = new ArrayList<Conversation>();
        for (AIMConversation item : conversations) {
            if (limit > 0 && list.size() >= limit) {
                break;
            }
            if (filter != null && !filter.accept(item)) {
                continue;
            }
            Conversation conversation = toConversation(item);
            if (conversation != null) {
                list.add(conversation);
            }
        }
        return list;
    }
}
